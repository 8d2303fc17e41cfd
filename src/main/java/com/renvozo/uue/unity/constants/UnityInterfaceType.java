/*
 * Int codes naming each Unity method the app can request, with NONE as 0.
 */
package com.renvozo.uue.unity.constants;

/**
 * Unity方法调用常量
 */
public class UnityInterfaceType {
    public static final int NONE = 0;
    /**
     * 请求Unity初始化化身环境
     */
    public static final int INIT_AVATAR_ENV = 1;
    /**
     * 创建化身
     */
    public static final int CREATE_AVATAR = 2;
    /**
     * 设置切换场景所需要的Unity场景Loader所需的信息
     */
    public static final int SWITCHING_SCENE_LOADER_INFO = 3;
    /**
     * 设置主场景相机位置与旋转状态
     */
    public static final int CAMERA_FIXED_TRANSFORM = 4;
    /**
     * 尝试重建化身
     */
    public static final int REBUILD_AVATAR_FROM_FILE = 17;

    /**
     * The codes cover 0 through 17 with no gaps. REBUILD_AVATAR_FROM_FILE takes 17 although it is
     * declared among 1 to 4, so the next free code is 18, not 17.
     */
    public static final int CHANGE_BACKGROUND_TEXTURE = 5;

    public static final int CHANGE_APPEARANCE_ITEM = 6;

    public static final int CHANGE_APPEARANCE_COLOR = 7;

    public static final int CLIENT_LOAD_USER_DATA = 8;

    public static final int CLIENT_INIT_AVATAR = 9;

    public static final int CLIENT_SET_FACE_BLEND_SHAPE = 10;

    public static final int SET_FACE_BLEND_SHAPE_ALL = 11;

    public static final int CLIENT_SAVE_FINAL_FILE = 12;

    public static final int SET_PIXAR_ANIMATION = 13;

    public static final int SET_CHRACTER_FACE_SHAPE = 14;

    public static final int SET_PRESET_ANIMATION = 15;

    public static final int  SAVE_USER_DATA = 16;
}
