/*
 * Singleton bridge between Android code and a Unity player. Each outgoing call registers its
 * callback with mCallbackManager to get a funKey, then sends the request through
 * mUnityAndroidProxy or UnitySendMessage. Unity replies through unityClientCallback or
 * unityClientProgressCallback with that key under funcKey, which routes the result back to the
 * caller. A type 3 main-scene reply also stores the build version and, on a pool thread, sends the
 * init config; that outcome sets the initialized flag and reaches main-scene listeners. The last
 * avatar uid and scene are remembered so repeats are answered without Unity. init and
 * unitySetUnityAndroidProxy must run before the main scene loads.
 */
package com.renvozo.uue.unity.sdk;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.uue.unity.FaceInfoPools;
import com.renvozo.uue.unity.RebuildUnityMessage;
import com.renvozo.uue.unity.UAvatarModelingUnityMessage;
import com.renvozo.uue.unity.callback.IUnityMethodCallback;
import com.renvozo.uue.unity.callback.SwitchSceneUnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.TryRebuildUnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityCallbackManager;
import com.renvozo.uue.unity.callback.UnityMainSceneLoadCallback;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityMethodInvokeProgressCallback;
import com.renvozo.uue.unity.callback.UnityTouchEventListener;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.utils.SchemeUtils;
import com.renvozo.uue.unity.utils.UnityJsonUtils;
import com.renvozo.uue.unity.utils.UnitySceneUtils;
import com.unity3d.player.UnityPlayer;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileLogger;
import unnamed.ThreadPoolTaskExecutor;

/**
 * Fields are instance state shared between the Android-to-Unity calls and the callbacks Unity
 * makes into this object, so a value set by one path, such as the avatar uid or the scene, is read
 * by the other.
 */
public class UnityManager {

    private static final String TAG = "UnityManager";
    /**
     * JSON key read from every result string Unity sends back. Its value is the funKey that
     * mCallbackManager handed out when the request was made, and it is how a reply finds its
     * caller's callback.
     */
    private static final String UNITY_CALLBACK_FUNCTION_KEY = "funcKey";
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile UnityManager sInstance;

    /**
     * Set to true only on the initConfig success path in initUnity, and no method resets it.
     */
    private boolean mIsUnityInitialized = false;
    /**
     * Listeners receive the combined outcome of the main-scene load and the init config, in
     * registration order.
     */
    private List<UnityMainSceneLoadCallback> mMainSceneLoadCallbacks = new ArrayList<>();
    //回调管理
    private UnityCallbackManager mCallbackManager = new UnityCallbackManager();
    private List<UnityTouchEventListener> mUnityTouchEventListeners = new ArrayList<>();
    //Android功能和Unity接口代理
    private UnityAndroidProxy mUnityAndroidProxy;
    /**
     * Stays 0 until Unity reports a main scene load whose result carries a BuildVersion field.
     */
    private long mUnityBuildVersion;

    //初始化Unity的配置信息
    private UnityInitConfig mInitConfig;

    /**
     * 上一个建模的uid
     */
    private long mCurrentAvatarUid = -1;

    //表情数据池
    private FaceInfoPools mFaceInfoPools = new FaceInfoPools();

    //捏脸
    private UAvatarModelingUnityMessage mUAvatarModelingUnityMessage = new UAvatarModelingUnityMessage();
    //重新建模
    private RebuildUnityMessage mRebuildUnityMessage = new RebuildUnityMessage();

    /**
     * Captured from the thread of the first unityUpdateTexture call and reused for every later
     * texture. It is never refreshed.
     */
    private EGLContext mSharedEGLContext;

    /**
     * Holds a single callback, so registerUpdateTextureCallback replaces any earlier one rather
     * than adding to it.
     */
    private UnityUpdateTextureCallback mUpdateTextureCallback;


    /**
     * 判断我们的当前UID是否重建过
     * mHasRebuildInCurAvatarUidEntry.getKey() 当前的UID
     * mHasRebuildInCurAvatarUidEntry.getValue() 是否已经重建过
     */
    private AbstractMap.SimpleEntry<Long, Boolean> mHasRebuildInCurAvatarUidEntry;

    /**
     * 当前场景中展示的会话标识
     */
    private String mDisplayedSessionInCurScene;


    /**
     * 记录当前切换到模型的哪一个场景
     */
    private int mCurrentSwitchedSceneName;

    /**
     * The unsynchronized first read keeps later calls lock-free. The second null check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static UnityManager getInstance() {
        if (sInstance == null) {
            synchronized (UnityManager.class) {
                if (sInstance == null) {
                    sInstance = new UnityManager();
                }
            }
        }
        return sInstance;
    }

    private UnityManager() {
        FileLogger.warn(TAG, "Constructor, this = " + this);
    }

    /**
     * 初始化Unity
     *
     * @param width            自定义分辨率宽
     * @param height           自定义分辨率高
     * @param avatarConfigPath unity的配置文件路径
     * @param isPrintLog       是否打印日志
     */
    public void init(String avatarConfigPath, int width, int height, boolean isPrintLog) {
        // Only stores the configuration, and nothing reaches Unity here. initUnity sends
        // mInitConfig once Unity reports the main scene loaded, so this must run before then or
        // initConfig receives null. The log level is 3 when printing is on and 0 otherwise.
        mInitConfig = new UnityInitConfig();
        mInitConfig.setAvatarBasicDataPath(avatarConfigPath);
        mInitConfig.setDisplayWidth(width);
        mInitConfig.setDisplayHeight(height);
        mInitConfig.setLogLevel(isPrintLog ? 3 : 0);
    }

    /**
     * Unity 配置初始化成功后为true
     */
    public boolean isUnityInitialized() {
        return mIsUnityInitialized;
    }

    /**
     * 保存Unity代理
     * 要想使用Unity和Android通信，就必须先初始化代理
     */
    public void unitySetUnityAndroidProxy(UnityAndroidProxy proxy) {
        // Every method that goes through mUnityAndroidProxy dereferences it directly, so calling
        // one before this is set throws NullPointerException. Calls built on sendUnityMessage do
        // not need the proxy.
        mUnityAndroidProxy = proxy;
        FileLogger.warn(TAG, "unitySetUnityAndroidProxy this = " + this);
        FileLogger.warn(TAG, "unitySetUnityAndroidProxy proxy=" + proxy);
    }

    public long getUnityBuildVersion() {
        return mUnityBuildVersion;
    }

    /**
     * Android层获得Unity的配置信息接口
     */
    public UnityInitConfig unityGetInitConfig() {
        return mInitConfig;
    }

    /**
     * unity 纹理更新，转交给纹理回调
     */
    public void unityUpdateTexture(int textureId, int w, int h) {
        FileLogger.warn(TAG, "unityUpdateTexture " + textureId + ", width = " + w + ", height = " + h);
        // The first call fixes the context for all later calls. A texture reported later from
        // another thread still comes with the originally captured context.
        if (mSharedEGLContext == null) {
            mSharedEGLContext = EGL14.eglGetCurrentContext();
        }
        // Without a registered callback the update is only logged, but the context has already
        // been captured.
        if (mUpdateTextureCallback != null) {
            mUpdateTextureCallback.onUpdateTexture(mSharedEGLContext, textureId, w, h);
        }
    }


    /**
     * Unity 背景单击，分发给触摸监听
     */
    public void unityBackgroundSingleTab() {
        FileLogger.warn(TAG, "unityBackgroundSingleTab ");
        // Listeners are called in registration order, and null entries added through
        // registerUnityTouchEventListener are skipped.
        for (final UnityTouchEventListener listener : mUnityTouchEventListeners) {
            if (listener != null) {
                listener.onBackgroundSingleTab();
            }
        }
    }

    /**
     * Unity执行结束后，执行回调
     * Unity执行接口结束后，Unity使用回调通知Android
     *
     * @param type         回调的类型
     * @param errorCode    错误码
     * @param errorMessage 错误描述
     * @param result       unity回传的数据
     */
    public void unityClientCallback(final int type, final int errorCode, final String errorMessage, String result) {
        FileLogger.warn(TAG, "unityClientCallback type=" + type + ", errCode=" + errorCode + ", errMessage = " + errorMessage + ", args=" + result);
        // Only type 3 gets special handling. Every type, including type 3, still reaches the
        // funcKey lookup below.
        switch (type) {
            case 3:
                // A type 3 reply for a scene that is not the main scene is ignored here. The build
                // version is stored before initUnity is queued, so it is already readable when
                // listeners hear the load result.
                if (UnitySceneUtils.isMainScene(UnityJsonUtils.getIntValue(result, "Scene"))) {
                    mUnityBuildVersion = UnityJsonUtils.getLongValue(result, "BuildVersion");
                    // initUnity is posted to the task executor rather than called inline, so this
                    // callback returns without waiting for initConfig to be dispatched or for
                    // listeners to run.
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            initUnity(errorCode, errorMessage);
                        }
                    });
                }
                break;
            default:
                break;
        }

        // This runs for every callback type, including the main-scene case above. The reply's
        // funcKey therefore still resolves the caller's callback, separately from the deferred
        // initUnity.
        notifyMethodInvokeCallback(errorCode, errorMessage, result);

    }

    /**
     * Unity执行进度回调
     * Unity执行接口的中间进度后，Unity使用回调通知Android
     *
     * @param type     回调的类型
     * @param progress 进度
     * @param result   unity回传的数据
     */
    public void unityClientProgressCallback(int type, int progress, String result) {
        FileLogger.warn(TAG, "unityClientProgressCallback type=" + type + ", progress=" + progress + ", args=" + result);
        // Progress never completes a request; only unityClientCallback does that.
        notifyProgressCallback(progress, result);
    }

    /**
     * 主场景加载后，初始化Unity配置
     */
    private void initUnity(final int errorCode, final String errorMessage) {
        // Success reports the original scene-load code and message. Failure reports the initConfig
        // failure code and message. mIsUnityInitialized becomes true only on
        // success.
        initConfig(mInitConfig, new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object data) {
                FileLogger.warn(TAG, "initConfig  onInvokeSuccess");
                // The flag is set before listeners are notified, so a listener that calls
                // isUnityInitialized sees true.
                mIsUnityInitialized = true;
                notifyMainSceneLoadResult(errorCode, errorMessage);
            }

            @Override
            public void onInvokeFailure(int failureCode, String failureMessage) {
                FileLogger.warn(TAG, "initConfig  onInvokeFailure");
                notifyMainSceneLoadResult(failureCode, failureMessage);
            }


        });

    }

    /**
     * 注册场景加载回调
     */
    public void registerMainSceneLoadListener(UnityMainSceneLoadCallback callback) {
        // There is no duplicate check, so a callback registered twice hears each result twice.
        // ArrayList.remove drops only one occurrence.
        mMainSceneLoadCallbacks.add(callback);
    }

    /**
     * 取消场景加载回调
     */
    public void unregisterMainSceneLoadListener(UnityMainSceneLoadCallback callback) {
        mMainSceneLoadCallbacks.remove(callback);
    }

    /**
     * 通知场景加载结果
     */
    private void notifyMainSceneLoadResult(int errorCode, final String errorMessage) {
        // Zero is the only success code. For example, errorCode 0 calls onLoadSuccess(null) on
        // each listener, while 5 calls onLoadFailure(5, message). Listeners stay registered after
        // being notified.
        if (errorCode == 0) {
            for (UnityMainSceneLoadCallback callback : mMainSceneLoadCallbacks) {
                callback.onLoadSuccess(null);
            }
        } else {
            for (UnityMainSceneLoadCallback callback : mMainSceneLoadCallbacks) {
                callback.onLoadFailure(errorCode, errorMessage);
            }
        }
    }

    /**
     * 注册touch事件给调用者
     */
    public void registerUnityTouchEventListener(UnityTouchEventListener listener) {
        // There is no duplicate or null check. unregisterUnityTouchEventListener removes a single
        // matching entry.
        mUnityTouchEventListeners.add(listener);
    }

    /**
     * 取消touch事件注册
     */
    public void unregisterUnityTouchEventListener(UnityTouchEventListener listener) {
        mUnityTouchEventListeners.remove(listener);
    }

    /**
     * Unity接口结束后，通知调用者回调
     */
    private void notifyMethodInvokeCallback(int errorCode, String errorMessage, String result) {
        // The caller is found by the funcKey inside the result JSON, not by the callback type. A
        // reply whose key resolves to no callback notifies nobody.
        String funKey = UnityJsonUtils.getStringValue(result, UNITY_CALLBACK_FUNCTION_KEY);
        IUnityMethodCallback callback = mCallbackManager.popCallback(funKey);
        // Callbacks that are not UnityMethodInvokeCallback are ignored. For example, errorCode 0
        // with a result carrying funcKey k calls onInvokeSuccess(result) on the callback stored
        // under k, passing the raw JSON string as data. Any other code passes only the code and
        // message.
        if (callback != null && callback instanceof UnityMethodInvokeCallback) {
            UnityMethodInvokeCallback methodCallback = (UnityMethodInvokeCallback) callback;
            if (errorCode == 0) {
                methodCallback.onInvokeSuccess(result);
            } else {
                methodCallback.onInvokeFailure(errorCode, errorMessage);
            }
        }
    }

    /**
     * Unity接口进度监听，通知进度给调用者
     */
    private void notifyProgressCallback(int progress, String result) {
        String funKey = UnityJsonUtils.getStringValue(result, UNITY_CALLBACK_FUNCTION_KEY);
        // The lookup here uses peekCallback, while the final reply in notifyMethodInvokeCallback
        // uses popCallback. Only callbacks that implement UnityMethodInvokeProgressCallback are
        // told the progress.
        IUnityMethodCallback callback = mCallbackManager.peekCallback(funKey);
        if (callback != null && callback instanceof UnityMethodInvokeProgressCallback) {
            UnityMethodInvokeProgressCallback progressCallback = (UnityMethodInvokeProgressCallback) callback;
            progressCallback.onProgress(progress, result);
        }

    }

    public void registerUpdateTextureCallback(UnityUpdateTextureCallback callback) {
        mUpdateTextureCallback = callback;
    }

    public UnityUpdateTextureCallback getUpdateTextureCallback() {
        return mUpdateTextureCallback;
    }

    public void unregisterUpdateTextureCallback(UnityUpdateTextureCallback callback) {
        // The single slot is cleared only while it still holds the callback passed in.
        if (mUpdateTextureCallback == callback) {
            mUpdateTextureCallback = null;
        }
    }


    /**
     * Android向Unity发送消息
     */
    public static void sendUnityMessage(String msg) {
        // Delivers msg as the argument of OnReciveAndroidFunction on Unity's GameEntry object. The
        // JSON message builders and the face data use this path instead of mUnityAndroidProxy.
        UnityPlayer.UnitySendMessage("GameEntry", "OnReciveAndroidFunction", msg);
    }

    /**
     * 以下的所有函数，均为Android 调用Unity的接口
     */
    // ======================== Android to Unity Start ============================
    public void initConfig(UnityInitConfig initConfig, UnityMethodInvokeCallback callback) {
        // This is the pattern for the calls below. The callback is registered to obtain a funKey,
        // and that key goes to Unity so its later unityClientCallback can be routed back.
        // initUnity calls this with mInitConfig after the main scene loads.
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "initConfig funKey: " + funKey);
        mUnityAndroidProxy.initConfig(funKey, initConfig);
    }

    /**
     * 通知unity二进制文件已经准备好
     *
     * @param callback unity的回调函数
     */
    public void notifyModelResourcePrepared(UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "notifyModelResourcePrepared funKey: " + funKey);
        mUnityAndroidProxy.notifyModelResourcePrepared(funKey);
    }

    /**
     * Unity从文件初始化数据
     *
     * @param modelBinFilePath 二进制文件的路径
     * @param isMale           是否是男性
     */
    public void tryRebuildAvatarFromFile(final long newUid, final String modelBinFilePath, final boolean isMale, final TryRebuildUnityMethodInvokeCallback callback) {
        // Worked case: with mCurrentAvatarUid at 42, a call with uid 42 succeeds at once with null
        // data and sends nothing. A call with uid 43 records 43, clears the rebuild entry and
        // sends the rebuild. The skip reports onInvokeSuccess, while a real rebuild reports
        // onUnityRebuildSuccess.
        if (newUid == mCurrentAvatarUid) {
            FileLogger.warn(TAG, "tryRebuildAvatarFromFile the same uid!");
            callback.onInvokeSuccess(null);
        } else {
            // The uid is recorded before Unity answers. A failed rebuild therefore still leaves
            // this uid current, and a retry with the same uid takes the skip above.
            mCurrentAvatarUid = newUid;
            setRebuildInCurAvatarUidMap(null);
            rebuildAvatarFromFile(modelBinFilePath, isMale, new UnityMethodInvokeCallback() {
                @Override
                public void onInvokeSuccess(Object data) {
                    callback.onUnityRebuildSuccess(data);
                }


                @Override
                public void onInvokeFailure(int errorCode, String errorMessage) {
                    callback.onInvokeFailure(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Unity创建模型
     */
    @MainThread
    public void createAvatar(long uid, @NonNull FaceSourceData faceSourceData, int tglPercent, int tgHeight, final boolean isMale, int version, UnityMethodInvokeCallback callback) {
        // Recording the uid here makes a following tryRebuildAvatarFromFile call for the same uid
        // skip the file rebuild.
        mCurrentAvatarUid = uid;
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "createAvatar funKey: " + funKey + ",uid : " + uid + ", gender: " + isMale + ", eyelid: " + version);
        mUnityAndroidProxy.createAvatar(funKey, faceSourceData, tglPercent, tgHeight, isMale, version);
    }

    /**
     * 保存捏脸文件
     *
     * @param savePathName 二进制文件保存的路径（带相对路径和文件名的绝对路径）
     * @param compact      是否保存为压缩文件
     * @return 错误码
     */
    @MainThread
    public int saveUserData(@NonNull String savePathName, boolean compact, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "saveUserData funKey: " + funKey + ", userPath: " + savePathName);
        // Returns the proxy's immediate code. The callback is resolved later through
        // unityClientCallback, so both report on the same save.
        return mUnityAndroidProxy.saveUserData(funKey, savePathName, compact);
    }

    /**
     * 获取器官类型
     */
    @MainThread
    public int[] getOrganType() {
        // A synchronous query answered directly by the proxy, with no funKey or callback.
        // getAdjustWeights below works the same way.
        return mUnityAndroidProxy.getOrganType();
    }

    /**
     * 获取调整权重
     */
    @MainThread
    public float[] getAdjustWeights() {
        return mUnityAndroidProxy.getAdjustWeights();
    }

    /**
     * Unity从文件初始化数据,内部
     */
    @MainThread
    private void rebuildAvatarFromFile(@NonNull String path, boolean isMale, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "rebuildAvatarFromFile funKey: " + funKey + ", filePath: " + path + ", gender: " + isMale);
        // Sent through sendUnityMessage as JSON built by mRebuildUnityMessage rather than through
        // the proxy. It still carries the funKey, so the reply is routed like the others.
        sendUnityMessage(mRebuildUnityMessage.constructReuild(funKey, path, isMale));
    }

    /**
     * 接收表情数据
     */
    @MainThread
    public void onReceiveCameraInfo(int cameraW, int cameraH, float[] faceColorData, float[] faceRectData, float[] faceColorRangeData, boolean isBackCamera) {
        String json = mFaceInfoPools.constructFaceInfoJsonData(cameraW, cameraH, faceColorData, faceRectData, faceColorRangeData, isBackCamera);
        // A null or empty JSON result from mFaceInfoPools is logged and dropped. This call
        // registers no callback.
        if (!TextUtils.isEmpty(json)) {
            sendUnityMessage(json);
        } else {
            FileLogger.warn(TAG, "onReceiveCameraInfo json data is invalid");
        }
    }

    /**
     * 加载外观素材
     */
    @MainThread
    public void loadAppearenItem(@NonNull String assetBundleFolderURL, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "loadAppearenItem funKey: " + funKey + ", assetBundleFolderURL: " + assetBundleFolderURL);
        // The folder URL passes through SchemeUtils.ensureFileScheme before reaching Unity.
        // loadGuestAnimItem, changeBackground and addPixarAnimation do the same, while
        // playPixalAnimation and loadFXEffect pass their url unchanged.
        mUnityAndroidProxy.loadAppearenItem(funKey, SchemeUtils.ensureFileScheme(assetBundleFolderURL));
    }

    /**
     * 设置捏脸参数
     */
    @MainThread
    public void setFaceShapeItem(int partType, int subType, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "setFaceShapeItem funKey: " + funKey + ",faceType: " + partType + ",partType: " + subType);
        // The face-shape change goes as JSON from mUAvatarModelingUnityMessage through
        // sendUnityMessage, like setFaceBlendShapeAll.
        sendUnityMessage(mUAvatarModelingUnityMessage.constructFaceShapeItem(funKey, partType, subType));
    }


    /**
     * 加载动作
     */
    @MainThread
    public void loadGuestAnimItem(@NonNull String assetBundleFolderURL, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "loadGuestAnimItem funKey: " + funKey + ",assetBundleFolderURL: " + assetBundleFolderURL);
        mUnityAndroidProxy.loadGuestAnimItem(funKey, SchemeUtils.ensureFileScheme(assetBundleFolderURL));
    }

    @MainThread
    public void cameraFixedTransform(int type, float ratio, int width, int height, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "cameraFixedTransform funKey: " + funKey);
        mUnityAndroidProxy.cameraFixedTransform(funKey, type, ratio, width, height);
    }

    /**
     * 设置角色颜色
     */
    @MainThread
    public void setCharacterColor(@NonNull float reload, int type, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "setCharacterColor funKey: " + funKey);
        mUnityAndroidProxy.setCharacterColor(funKey, reload, type);
    }

    /**
     * 设置头发颜色
     */
    @MainThread
    public void setCharacterHairColor(float r, float g, float b, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "setCharacterColor funKey: " + funKey);
        mUnityAndroidProxy.setCharacterHairColor(funKey, r, g, b);
    }


    /**
     * 切换场景到模型位置
     */
    @MainThread
    public void switchingSceneLoaderInfo(@NonNull final int sceneName,
                                         final SwitchSceneUnityMethodInvokeCallback callback) {

        // Worked case: mCurrentSwitchedSceneName starts at 0, and clearCurrentScene also sets it
        // to 0. In that state a request for scene 0 gets onInvokeSuccess(null) and never reaches
        // Unity, while a request for scene 2 sends the switch and records 2.
        if (mCurrentSwitchedSceneName == sceneName) {
            FileLogger.warn(TAG, "ignore switching same scene!");
            callback.onInvokeSuccess(null);
        } else {
            // The wrapper turns Unity's success into onUnitySwitchSceneSuccess, which is distinct
            // from the onInvokeSuccess used for a skipped switch.
            String funKey = mCallbackManager.addCallback(new UnityMethodInvokeCallback() {
                @Override
                public void onInvokeSuccess(Object data) {
                    callback.onUnitySwitchSceneSuccess(data);

                }

                @Override
                public void onInvokeFailure(int errorCode, String errorMessage) {
                    callback.onInvokeFailure(errorCode, errorMessage);
                }

            });
            FileLogger.debug(TAG, "switchingSceneLoaderInfo funKey: " + funKey + ", sceneName: " + sceneName);
            mUnityAndroidProxy.switchingSceneLoaderInfo(funKey, sceneName);
            // The scene is recorded right after dispatch, before Unity replies. A failed switch
            // therefore still counts as current, and repeating it is skipped.
            mCurrentSwitchedSceneName = sceneName;
        }
    }

    /**
     * 调节参数id以及比例
     */
    @MainThread
    public void setFaceBlendShapeAll(@NonNull FaceBlendShapeInfo blendShapeInfo, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "setFaceBlendShapeAll funKey: " + funKey);
        // The subtype and data are read from blendShapeInfo and sent as JSON built by
        // mUAvatarModelingUnityMessage.
        sendUnityMessage(mUAvatarModelingUnityMessage.constructBlendShapeInfo(funKey, blendShapeInfo.getSubType(), blendShapeInfo.getData()));
    }


    /**
     * 传背景过去
     */
    @MainThread
    public void changeBackground(@NonNull String bgTexturePath, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "changeBackground funKey: " + funKey + ", bgTexturePath: " + bgTexturePath);
        // The container width and height are read from UnityPlayerManager at call time, so Unity
        // receives the size the container has when the background is sent.
        mUnityAndroidProxy.changeBackground(funKey, UnityPlayerManager.getInstance().getUnityContainerWidth(), UnityPlayerManager.getInstance().getUnityContainerHeight(), SchemeUtils.ensureFileScheme(bgTexturePath));
    }

    /**
     * 加载Pixar动画
     */
    @MainThread
    public void addPixarAnimation(@NonNull String bundleUrl, @NonNull String typeName, int resourceGapCount, float startX, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "addPixarAnimation funKey: " + funKey);
        mUnityAndroidProxy.addPixarAnimation(funKey, SchemeUtils.ensureFileScheme(bundleUrl), typeName, resourceGapCount, startX);
    }


    /**
     * 移除Pixar动画
     */
    @MainThread
    public void removePixarAnimation(@NonNull String typeName, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "removePixarAnimation funKey: " + funKey);
        mUnityAndroidProxy.removePixarAnimation(funKey, typeName);
    }

    /**
     * 设置视频录制标志
     */
    @MainThread
    public void setVideoRecordFlag(boolean enable, UnityMethodInvokeCallback callback, int photoWidth, int photoHeight) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "setVideoRecordFlag funKey: " + funKey);
        // Registers the callback and forwards the enable flag with the photo size.
        // setVideoLiveFlag below follows the same steps for live mode.
        mUnityAndroidProxy.setVideoRecordFlag(funKey, enable, photoWidth, photoHeight);
    }

    /**
     * 设置视频直播标志
     */
    @MainThread
    public void setVideoLiveFlag(boolean enable, UnityMethodInvokeCallback callback, int photoWidth, int photoHeight) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "setVideoLiveFlag funKey: " + funKey);
        mUnityAndroidProxy.setVideoLiveFlag(funKey, enable, photoWidth, photoHeight);
    }

    @MainThread
    public void playPresetAnimation(UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "playPresetAnimation funKey: " + funKey);
        mUnityAndroidProxy.playPresetAnimation(funKey);
    }

    @MainThread
    public void stopPresetAnimation(UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "stopPresetAnimation funKey: " + funKey);
        mUnityAndroidProxy.stopPresetAnimation(funKey);
    }

    @MainThread
    public void getUnityCurrentFrameFigure(int needRefresh, int targetSceneInt, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "getUnityCurrentFrameFigure funKey: " + funKey);
        // needRefresh and targetSceneInt are forwarded unchanged, and the frame arrives as the
        // data of onInvokeSuccess.
        mUnityAndroidProxy.getUnityCurrentFrameFigure(funKey, needRefresh, targetSceneInt);
    }

    @MainThread
    public void clearCurrentAvatarUID() {
        // Resets to 0 rather than the initial -1. A later rebuild with uid 0 is then treated as
        // the same avatar and skipped.
        mCurrentAvatarUid = 0;
    }

    @MainThread
    public void clearCurrentScene() {
        // Resets to 0, the same as the initial value. See the scene 0 case in
        // switchingSceneLoaderInfo.
        mCurrentSwitchedSceneName = 0;
    }

    public void getHairFeatures(final UnityMethodInvokeCallback callback, String hairResourceQueryByName) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "getHairFeatures funKey: " + funKey + ",hairResourceJson:" + hairResourceQueryByName);
        // The query string goes to the proxy's getHairProperty under this funKey, and the answer
        // arrives as the data of onInvokeSuccess.
        mUnityAndroidProxy.getHairProperty(funKey, hairResourceQueryByName);
    }

    public void playPixalAnimation(String url, UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "playPixalAnimation funKey: " + funKey);
        mUnityAndroidProxy.playPixalAnimation(funKey, url);
    }

    public void stopPixalAnimation(UnityMethodInvokeCallback callBack) {
        String funKey = mCallbackManager.addCallback(callBack);
        FileLogger.debug(TAG, "stopPixalAnimation funKey: " + funKey);
        mUnityAndroidProxy.stopPixalAnimation(funKey);

    }

    public void loadFXEffect(String url, UnityMethodInvokeCallback callBack) {
        String funKey = mCallbackManager.addCallback(callBack);
        FileLogger.debug(TAG, "loadFXEffect funKey:" + funKey);
        mUnityAndroidProxy.loadFXEffect(funKey, url);
    }

    public void stopFXEffect(UnityMethodInvokeCallback callBack) {
        String funKey = mCallbackManager.addCallback(callBack);
        FileLogger.debug(TAG, "stopFXEffect funKey: " + funKey);
        mUnityAndroidProxy.stopFXEffect(funKey);
    }

    @MainThread
    public void generateSessionInCurScene() {
        // The session id is the current time in milliseconds, as a string. Two calls within the
        // same millisecond produce the same id.
        mDisplayedSessionInCurScene = String.valueOf(System.currentTimeMillis());
    }

    @MainThread
    public String getCurDisplayedSession() {
        return mDisplayedSessionInCurScene;
    }


    public int getCurrentSwitchedSceneName() {
        return mCurrentSwitchedSceneName;
    }

    public void runCallbackInUnity(UnityMethodInvokeCallback callback) {
        String funKey = mCallbackManager.addCallback(callback);
        FileLogger.debug(TAG, "runCallbackInUnity" + funKey);
        // Only the funKey goes to Unity. The callback fires when Unity answers through
        // unityClientCallback.
        mUnityAndroidProxy.runCallbackInUnity(funKey);
    }

    // ======================== Android to Unity End ============================

    public AbstractMap.SimpleEntry<Long, Boolean> getRebuildInCurAvatarUidMap() {
        // The key is an avatar uid and the value is whether that uid has been rebuilt. The entry
        // is null after tryRebuildAvatarFromFile moves to a new uid, until a caller stores a new
        // one.
        return mHasRebuildInCurAvatarUidEntry;
    }

    public void setRebuildInCurAvatarUidMap(AbstractMap.SimpleEntry<Long, Boolean> mHasRebuildInCurAvatarUidMap) {
        // The entry is stored as given, with no check that its key matches mCurrentAvatarUid.
        this.mHasRebuildInCurAvatarUidEntry = mHasRebuildInCurAvatarUidMap;
    }
}
