/*
 * Groups the SDK's integer error codes as constants inside a source-only annotation type.
 */
package com.renvozo.uue.unity.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UnityErrorCode {
    //未知错误
    int UNITY_COMMON_ERROR = 20100;
    /**
     * All codes derive from 20100: load-asset is 20145, the lab base is 10100 so its codes are
     * 10207, 10208, 10203 and 10204, and the client base is 30100.
     */
    int UNITY_LOAD_ASSET_ERROR = UNITY_COMMON_ERROR + 45;

    //Unity-Lab 基本错误码
    int UNITY_LAB_COMMON_ERROR = UNITY_COMMON_ERROR - 10000;
    //加载用户数据点错，点个数
    int UNITY_LAB_INIT_LOADUSERDATA_ORGANNUM = UNITY_LAB_COMMON_ERROR + 107;
    //加载用户数据点错，权重点个数
    int UNITY_LAB_INIT_LOADUSERDATA_ADJUSTNUM = UNITY_LAB_COMMON_ERROR + 108;
    //Unity检测器人脸个数
    int UNITY_LAB_INIT_LOADUSERDATA_FANUM = UNITY_LAB_COMMON_ERROR + 103;
    //人脸识别顶点个数
    int UNITY_LAB_INIT_LOADUSERDATA_VERTEXNUM = UNITY_LAB_COMMON_ERROR + 104;

    //端上参数问题
    int CLIENT_COMMON_ERROR = UNITY_COMMON_ERROR + 10000;
}
