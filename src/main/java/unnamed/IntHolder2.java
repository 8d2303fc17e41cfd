/*
 * Wraps one int value exposed through a read-only getter.
 */
package unnamed;

public class IntHolder2{
    private int value;

    public int getValue() {
        return value;
    }
}
