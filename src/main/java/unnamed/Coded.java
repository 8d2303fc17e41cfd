/*
 * Abstract base holding one integer code, set by the constructor and read through getCode.
 */
package unnamed;

public abstract class Coded {

    public Coded(int c) {
        code = c;
    }

    public int getCode() {
        return this.code;
    }

    public int code;

}
