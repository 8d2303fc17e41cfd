// Stand-in for the maker's share library (libmtsns): the result of one share. 0 is success.
package com.renvozo.libmtsns;

public class PlatformResponse {
    /** The platform's app is not installed. */
    public static final int APP_NOT_INSTALLED = -1006;

    private final int resultCode;

    public PlatformResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
