/*
 * Owns the Agora RtcEngine on a dedicated Looper thread. run() prepares the Looper, creates the
 * WorkerHandler, builds and configures the engine, sets ready and then loops; waitForReady lets
 * the starting thread block until that point. joinChannel, leaveChannel and exit can be called
 * from any thread. Off the worker thread they post a message and return, and the handler calls the
 * same method again on the worker thread, where the work is done. exit quits the Looper, detaches
 * the handler so queued messages are ignored, and destroys the engine. pushVideoFrame and
 * setRemoteVideoRenderer call the engine on the caller's thread.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineEx;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.AgoraVideoFrame;

import java.io.File;
import java.util.Locale;

class RtcWorkerThread extends Thread {
    private static final String TAG = RtcWorkerThread.class.getSimpleName();

    private final Context context;
    private final RtcEventHandler eventHandler;

    /**
     * volatile so the thread polling in waitForReady sees the write made in run().
     */
    private volatile boolean ready;
    private WorkerHandler handler;

    private final boolean swapWidthHeight;
    private ChannelErrorListener errorCallback;

    private RtcEngineEx rtcEngine;

    RtcWorkerThread(Context ctx, boolean swap) {
        context = ctx;
        eventHandler = new RtcEventHandler();
        swapWidthHeight = swap;
    }

    void setErrorCallback(ChannelErrorListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    final void waitForReady() {
        long start = System.currentTimeMillis();
        // Polls every 20 ms; an interrupt is printed and polling continues.
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        FileLogger.debug(TAG, "waitForReady time: " + (System.currentTimeMillis() - start) + " ms");
    }

    @Override
    public void run() {
        Looper.prepare();

        handler = new WorkerHandler(this);

        // The engine is created here on the worker thread, before ready is set.
        configureEngine(38, null, null);

        ready = true;

        Looper.loop();
    }

    public void setRemoteVideoRenderer(int peerUid, IVideoSink render) {
        rtcEngine.setRemoteVideoRenderer(peerUid, render);
    }

    private void configureEngine(int cfg, String vendorKey, String vendorIv) {
        // createEngine reuses an existing engine, so later calls only reapply the client role and
        // video profile.
        createEngine();

        // Both callers pass null, so the encryption steps run only if a key is supplied.
        if (!TextUtils.isEmpty(vendorKey)) {
            rtcEngine.setEncryptionMode(vendorIv);
            rtcEngine.setEncryptionSecret(vendorKey);
        }

        FileLogger.debug("camera_tag", "setClientRole");
        rtcEngine.setClientRole(1);
        FileLogger.debug("camera_tag", "setVideoProfile");
        rtcEngine.setVideoProfile(cfg, swapWidthHeight);
    }

    final void joinChannel(String channelName, String token, int uid) {
        // Off-thread, the channel and token travel in obj as a String[2] and the uid travels in
        // arg1; the handler unpacks them and calls back in on the worker thread.
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_JOIN_CHANNEL;
            envelop.obj = new String[]{channelName, token};
            envelop.arg1 = uid;
            handler.sendMessage(envelop);
            return;
        }

        configureEngine(38, null, null);

        FileLogger.debug("camera_tag", "joinChannel");
        int code = rtcEngine.joinChannel(channelName, token, null, uid);
        // Only a negative join result is reported to errorCallback; non-negative codes report
        // nothing.
        if (code < 0 && errorCallback != null) {
            errorCallback.onCreateChannelError(code);
        }
    }

    final void leaveChannel() {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_LEAVE_CHANNEL;

            handler.sendMessage(envelop);
            return;
        }

        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    private RtcEngine createEngine() {
        // Built once; later calls return the same engine.
        if (rtcEngine == null) {
            String appId = AppConfig2.getRtcAppId();
            // An empty app id throws instead of creating an engine.
            if (!TextUtils.isEmpty(appId)) {
                try {
                    rtcEngine = (RtcEngineEx) RtcEngine.create(context, appId, eventHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FileLogger.debug("camera_tag", "setChannelProfile");
                rtcEngine.setChannelProfile(1);

                // Debug builds widen SDK logging and write it to log/agora-rtc.log under a folder
                // named after the package on external storage, creating that folder if it is
                // absent.
                if (AppConfig2.isDebug()) {
                    rtcEngine.setParameters(String.format(Locale.US, "{\"rtc.log_filter\":65535}"));
                    rtcEngine.setLogFilter(32783);
                    rtcEngine.setLogFile(Environment.getExternalStorageDirectory() + File.separator
                            + context.getPackageName() + "/log/agora-rtc.log");
                    File f = new File(Environment.getExternalStorageDirectory() + File.separator
                            + context.getPackageName() + "/log/");
                    if (!f.exists()) {
                        try {
                            f.mkdirs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                rtcEngine.enableVideo();
                boolean support = rtcEngine.isTextureEncodeSupported();
                // Devices without texture encoding support make engine creation throw.
                if (!support) {
                    throw new RuntimeException("Can not work on device do not supporting texture"
                            + rtcEngine.isTextureEncodeSupported());
                }

                // Video comes from frames the app pushes through pushVideoFrame rather than from
                // the engine's own capture.
                rtcEngine.setExternalVideoSource(true, true, true);
                FileLogger.debug("camera_tag", "setExternalVideoSource");
                rtcEngine.setVideoQualityParameters(true);
            } else {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }
        }
        return rtcEngine;
    }

    boolean pushVideoFrame(AgoraVideoFrame frame) {
        // false until the engine exists and ready is set, and again after exit clears ready.
        return rtcEngine != null && ready && rtcEngine.pushExternalVideoFrame(frame);
    }

    final void exit() {
        if (Thread.currentThread() != this) {
            FileLogger.warn(TAG, "exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        // ready is cleared first so pushVideoFrame stops feeding the engine before it is
        // destroyed.
        ready = false;
        Looper.myLooper().quit();
        // After detach, handleMessage ignores anything still queued.
        handler.detach();

        RtcEngine.destroy();
        FileLogger.debug("camera_tag", "destroy");
    }

    final void setCallback(VideoCallEventHandler mVideoCallEventHandler) {
        eventHandler.setCallback(mVideoCallEventHandler);
    }

    RtcEngineEx getRtcEngine() {
        return rtcEngine;
    }

    /**
     * The what codes handleMessage understands; any other code is ignored.
     */
    private final static int ACTION_WORKER_THREAD_QUIT = 0x1010;

    private final static int ACTION_JOIN_CHANNEL = 0x2010;
    private final static int ACTION_LEAVE_CHANNEL = 0x2011;

    static final class WorkerHandler extends Handler {

        /**
         * Cleared by detach; while it is null, handleMessage returns at once.
         */
        private RtcWorkerThread worker;

        WorkerHandler(RtcWorkerThread w) {
            this.worker = w;
        }

        public void detach() {
            worker = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (worker == null) {
                return;
            }

            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    worker.exit();
                    break;
                case ACTION_JOIN_CHANNEL:
                    String[] cfg = (String[]) msg.obj;
                    worker.joinChannel(cfg[0], cfg[1], msg.arg1);
                    break;
                case ACTION_LEAVE_CHANNEL:
                    worker.leaveChannel();
                    break;
                default:
                    break;
            }
        }
    }
}
