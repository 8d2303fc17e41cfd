// Stand-in for the camera SDK's small object pool: acquire gives a released object or null.
package unnamed;

import java.util.ArrayDeque;

public class ObjectPool<T> {
    private final ArrayDeque<T> items = new ArrayDeque<>();
    private final int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }

    public synchronized T acquire() {
        return items.pollFirst();
    }

    public synchronized void release(T item) {
        if (item != null && items.size() < capacity && !items.contains(item)) {
            items.addLast(item);
        }
    }
}
