/*
 * Maps a gender between a one-letter code and an integer value. Each lookup scans values() and
 * returns Unknown when nothing matches, so fromValue(7) and fromCode("x") both give Unknown.
 */
package unnamed;

public enum Gender {

    Male("m", 1), Female("f", 2), Unknown("n", 3);

    Gender(String code, int value) {
        this.code = code;
        this.value = value;
    }

    public static Gender fromCode(String code) {
        for (Gender g : values()) {
            // code.equals is called on the argument, so a null code throws NullPointerException
            // instead of returning Unknown.
            if (code.equals(g.code)) {
                return g;
            }
        }

        return Unknown;
    }

    public static Gender fromValue(int intValue) {
        for (Gender g : values()) {
            if (intValue == g.value) {
                return g;
            }
        }

        return Unknown;
    }

    public static Gender fromNumber(int intValue) {
        for (Gender g : values()) {
            if (intValue == g.value) {
                return g;
            }
        }

        return Unknown;
    }

    public int getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    int value;
    String code;
}
