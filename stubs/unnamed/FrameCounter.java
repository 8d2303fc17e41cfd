// Stand-in for the camera SDK's capture frame counter.
package unnamed;

public class FrameCounter {
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public void resetCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void release() {
        count = 0;
    }
}
