/*
 * Shared string constants: an extra key, and the log tag used throughout the Android-Unity flow.
 */
package com.renvozo.uue.unity.constants;

public class Constants {
    public static final String KEY_IS_JUMP_AFTER_TAKE_SHOT = "key_is_jump_after_take_shot";

    /**
     * Android与Unity交互流程的日志标签
     */
    public static final String TAG_ANDROID_UNITY_FLOW = "tag_android_unity_flow";
}
