package com.renvozo.uue.unity.sdk;

/**
 * Calls into Unity. Most take objName as the target object; getAdjustWeights, onReceiveCameraInfo,
 * runCallbackInUnity and getOrganType do not.
 */
public interface UnityAndroidProxy {

    /**
     * 加载特效
     * @param params 特效参数
     */
    void loadFXEffect(String objName, String params);

    /**
     * 停止特效
     */
    void stopFXEffect(String objName);

    /**
     * The order is width, near, height, pitch. Putting height where near goes still compiles,
     * because an int widens to float.
     */
    void cameraFixedTransform(String objName, int width, float near, int height, int pitch);

    /**
     * Preset animation
     *
     * @param objName
     */
    void playPresetAnimation(String objName);

    /**
     * stop preset animation
     *
     * @param objName
     */
    void stopPresetAnimation(String objName);

    /**
     * Pixal animation
     *
     * @param objName
     * @param animScript
     */
    void playPixalAnimation(String objName, String animScript);

    /**
     * stop Pixal animation
     */
    void stopPixalAnimation(String objName);

    /**
     * adjust weights
     */
    float[] getAdjustWeights();

    /**
     * 获取Unity当前帧画面
     */
    void getUnityCurrentFrameFigure(String objName, int width, int height);

    /**
     * notify that the model resources are prepared
     *
     * @param objName
     */
    void notifyModelResourcePrepared(String objName);

    void addPixarAnimation(String objName, String pixarAnim, String pixarAnimFile, int speechFlag, float priority);

    void removePixarAnimation(String objName, String pixarAnim);

    /**
     * Save avatar user data
     *
     * @param objName
     * @param absolutePath
     * @param needAAM
     */
    int saveUserData(String objName, String absolutePath, boolean needAAM);

    /**
     * create avatar
     *
     * @param objName
     * @param faceData
     * @param texture_width
     * @param texture_height
     * @param male
     * @param hairIndex
     */
    float[] createAvatar(String objName, FaceSourceData faceData, int texture_width, int texture_height, boolean male, int hairIndex);

    /**
     * rebuild avatar
     *
     * @param objName
     * @param absolutePath
     * @param encodeDataFlag
     */
    float[] rebuildAvatarFromFile(String objName, String absolutePath, boolean encodeDataFlag);

    /**
     * @param objName
     */
    void getHairProperty(String objName, String path);

    /**
     * @param objName
     */
    void changeBackground(String objName, int width, int height, String absolutePath);

    void loadGuestAnimItem(String objName, String key);

    void loadAppearenItem(String objName, String key);

    void setCharacterColor(String objName, float var, int value);

    void setCharacterHairColor(String objName, float hue, float saturation, float brightness);

    /**
     * Sends the texture size with a FaceInfo whose arrays are shared with the caller.
     */
    void onReceiveCameraInfo(int texture_width, int texture_height, FaceInfo faceInfo);

    void initConfig(String objName, UnityInitConfig unityInitConfig);

    void setVideoRecordFlag(String objName, boolean isRecording, int fps, int duration);

    void setVideoLiveFlag(String objName, boolean isNeedLive, int fps, int duration);

    void setFaceShapeItem(String objName, int eNDLabRobotHeadItemType_value, int v);

    /**
     * If this info is parceled, only its data array goes across and subType does not.
     */
    void setFaceBlendShapeAll(String objName, FaceBlendShapeInfo faceBlendShapeInfo);

    /**
     * Takes a method name only, with no target object or arguments.
     */
    void runCallbackInUnity(String methodName);

    /**
     * 场景加载后需要切换到特定状态
     * @param sceneType
     */
    void switchingSceneLoaderInfo(String animNmae, int sceneType);

    /**
     * 获取器官类型
     */
    int[] getOrganType();
}
