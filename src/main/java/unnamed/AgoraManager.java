/*
 * Wraps one RtcWorkerThread behind a lazily created singleton. init starts the thread and blocks
 * until the engine is built. The channel, audio, video and callback methods delegate to that
 * thread. destroy stops and joins it, then clears the field so a later init starts a new one.
 * Calls are expected in the order init, then the callbacks, joinChannel, frame pushes,
 * leaveChannel and destroy. Most delegates tolerate a missing thread by logging, or by returning
 * -1 or false.
 */
package unnamed;

import android.content.Context;

import io.agora.rtc.RtcEngineEx;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.AgoraVideoFrame;

/**
 * Agora RTC sdk 作为会话层网络模块按需加载和释放
 */
public final class AgoraManager {
    private static final String TAG = AgoraManager.class.getSimpleName();

    private Context appContext;

    /**
     * Created on the first getInstance call and kept for the process; the private constructor
     * stops other code from making another.
     */
    private static AgoraManager instance;
    private RtcWorkerThread workerThread;

    public static AgoraManager getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both passed the outer test from each creating an instance.
        if (instance == null) {
            synchronized (AgoraManager.class) {
                if (instance == null) {
                    instance = new AgoraManager();
                }
            }
        }
        return instance;
    }

    private void initWorkerThread(Context ctx, boolean swap) {
        // The application context is kept, so an Activity passed in is not held by the singleton.
        appContext = ctx.getApplicationContext();
        FileLogger.error(TAG, "init mWorkerThread == null: " + (workerThread == null), true);
        // A repeated init while a thread exists only refreshes appContext; the running thread and
        // its engine are kept.
        if (workerThread == null) {
            workerThread = new RtcWorkerThread(appContext, swap);
            workerThread.start();
            // Blocks until run() has prepared its Looper, handler and engine, so messages posted
            // right after init have a handler to go to.
            workerThread.waitForReady();
            FileLogger.error(TAG, "mWorkerThread start ok", true);
        }
    }

    // call this method to start the worker thread
    public void init(Context ctx) {
        initWorkerThread(ctx, true);
    }

    /**
     * Requires init to have run, as workerThread is used directly.
     */
    public void setRemoteVideoRenderer(int uid, IVideoSink render) {
        workerThread.setRemoteVideoRenderer(uid, render);
    }

    public int muteLocalAudio(boolean mute) {
        // -1 means there is no thread or no engine; otherwise the engine's own result code is
        // returned.
        int flag = -1;
        if (workerThread != null) {
            RtcEngineEx engine = workerThread.getRtcEngine();
            if (engine != null) {
                flag = engine.muteLocalAudioStream(mute);
            } else {
                FileLogger.error(TAG, "muteLocalAudioStream mWorkerThread.getRtcEngine() == null", true);
            }
        }
        return flag;
    }

    public int enableVideo() {
        int code = -1;
        if (workerThread != null) {
            RtcEngineEx engine = workerThread.getRtcEngine();
            if (engine != null) {
                FileLogger.debug("camera_tag", "enableVideo");
                code = engine.enableVideo();
            } else {
                FileLogger.error(TAG, "enableVideo mWorkerThread.getRtcEngine() == null", true);
            }
        }
        return code;
    }

    // call this method to join channel
    public void joinChannel(String channel, String token, int uid) {
        if (workerThread != null) {
            workerThread.joinChannel(channel, token, uid);
        } else {
            FileLogger.error(TAG, "mWorkerThread is null while joinChannel.", true);
        }
    }

    // call this method to leave channel
    public void leaveChannel() {
        if (workerThread != null) {
            workerThread.leaveChannel();
        }
    }

    public boolean pushVideoFrame(AgoraVideoFrame frame) {
        // false when not initialised; otherwise the worker decides.
        return workerThread != null && workerThread.pushVideoFrame(frame);
    }

    public void setErrorCallback(ChannelErrorListener callback) {
        if (workerThread != null) {
            workerThread.setErrorCallback(callback);
        } else {
            FileLogger.error(TAG, "setRtcEngineErrorCallBack mWorkerThread == null", true);
        }
    }

    public void destroy() {
        FileLogger.info(TAG, "destroy", true);
        if (workerThread != null) {
            FileLogger.info(TAG, "destroy null != mWorkerThread", true);
            // Called from this thread, exit only posts a quit message; join then waits until the
            // worker's Looper has quit and the engine is destroyed.
            workerThread.exit();
            try {
                workerThread.join();
            } catch (InterruptedException e) {
                FileLogger.error(TAG, "mWorkerThread InterruptedException", true);
                e.printStackTrace();
            }
            // Cleared so that a later init builds a fresh worker thread.
            workerThread = null;
            FileLogger.info(TAG, "mWorkerThread = null", true);
        }
    }

    /**
     * Requires init to have run, as workerThread is used directly.
     */
    public void setCallback(VideoCallEventHandler handler) {
        workerThread.setCallback(handler);
    }

    private AgoraManager() {

    }

}
