/*
 * Mutable int box. Instances come only from of, and value can be read or written directly.
 */
package unnamed;

/**
 * 整形基础类型包装类
 */

public class IntHolder {
    public int value;

    public static IntHolder of(int value) {
        IntHolder holder = new IntHolder();
        holder.setValue(value);
        return holder;
    }

    private IntHolder() {
    }

    public void setValue(int value) {
        this.value = value;
    }
}
