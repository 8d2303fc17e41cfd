/*
 * Holds a single predicate over integer scene codes, and every value other than 1 yields false.
 */
package com.renvozo.uue.unity.utils;

/**
 * 跟unity场景相关的工具类
 */
public class UnitySceneUtils {

    /**
     * 是不是主场景（场景值 1 为主场景）
     */
    public static boolean isMainScene(int scene) {
        return scene == 1;
    }
}
