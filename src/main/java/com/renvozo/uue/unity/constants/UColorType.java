/*
 * Int indices for colorable makeup areas: eye makeup, cheek and lip, starting at 0.
 */
package com.renvozo.uue.unity.constants;

public class UColorType {
    public static final int EYE_MAKEUP = 0;
    public static final int CHEEK = 1;
    public static final int LIP = 2;
}
