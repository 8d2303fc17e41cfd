package com.renvozo.uue.unity.sdk;

/**
 * Unity的初始化配置，主场景加载后通过initConfig交给Unity
 */
public class UnityInitConfig {

    //化身基础数据所在的路径
    private String avatarBasicDataPath;
    //自定义分辨率宽
    private int displayWidth;
    //自定义分辨率高
    private int displayHeight;
    //日志级别，见UnityLogLevel
    private int logLevel;

    public String getAvatarBasicDataPath() {
        return avatarBasicDataPath;
    }

    public void setAvatarBasicDataPath(String avatarBasicDataPath) {
        this.avatarBasicDataPath = avatarBasicDataPath;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
