// Stand-in for the maker's launcher-badge library's exception (not served).
package com.renvozo.destopcorner;

public class BadgeException extends Exception {
    public BadgeException(String message) {
        super(message);
    }

    public BadgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
