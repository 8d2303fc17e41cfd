/*
 * Ordered log level codes, from NONE at 0 through ERROR, WARNING and NORMAL to MAX at 4.
 */
package com.renvozo.uue.unity.constants;

public class UnityLogLevel {
    public static final int NONE = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int NORMAL = 3;
    public static final int MAX = 4;

}
