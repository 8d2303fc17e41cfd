/*
 * Mutable box for one int, built only through of; the public field allows direct access besides
 * the getter and setter.
 */
package unnamed;

/**
 * 持有一个int值的简单类
 */
public class ValueHolder {
    public int value;

    public static ValueHolder of(int value) {
        ValueHolder holder = new ValueHolder();
        holder.setValue(value);
        return holder;
    }

    private ValueHolder() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
