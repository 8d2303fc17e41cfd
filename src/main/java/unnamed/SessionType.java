package unnamed;

/**
 * Kinds of session a peer belongs to; the code is stored in the SESSION table's SESSION_TYPE.
 */
public enum SessionType {
    SESSION_TYPE_SINGLE(0);

    private final int code;

    SessionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
