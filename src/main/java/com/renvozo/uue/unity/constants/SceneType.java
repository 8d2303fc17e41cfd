/*
 * Int identifiers for scenes, numbered consecutively from MAIN at 1 to AVATAR_SYSTEM_FACE at 9. No
 * constant takes 0.
 */
package com.renvozo.uue.unity.constants;

public class SceneType {
    public static final int MAIN = 1;
    public static final int PERSONAL_PAGE = 2;
    public static final int VIDEO_CHAT = 3;
    public static final int VIDEO_RECORD = 4;
    public static final int CREATE_AVATAR = 5;
    public static final int GUEST_AVATAR_PAGE = 6;
    public static final int FACE_AND_BLEND_SHAPE = 7;
    public static final int SETTING_AVATAR = 8;
    public static final int AVATAR_SYSTEM_FACE = 9;
}
