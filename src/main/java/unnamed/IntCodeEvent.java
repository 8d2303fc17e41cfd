/*
 * A TypedItem that carries only its int type and is built through create().
 */
package unnamed;

public class IntCodeEvent extends TypedItem {
    private IntCodeEvent(int type) {
        super(type);
    }

    public static IntCodeEvent create(int type) {
        return new IntCodeEvent(type);
    }

}
