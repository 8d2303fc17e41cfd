/*
 * Wires up a camera preview pipeline. The constructor builds a render engine with two processing
 * stages and one output receiver, plus a surface engine and one inner listener that relays events
 * between them; it then starts both engines and attaches a SurfaceView callback. The surface
 * engine is told its surface exists only once the SurfaceView has been created and onResume has
 * run, and the two may happen in either order. Frames fed in go to the surface engine, pass
 * through the listener to the render engine, and come back after rendering. Pausing or losing the
 * surface blocks the caller until the stop path signals; a render error in double-thread mode
 * switches to single-thread mode and prepares again.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.flycamera.engine.MTSurfaceView;
import com.renvozo.flycamera.gles.exception.MTEglRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览管理类，管理 SurfaceView、SurfaceEngine 与 RenderEngine
 */
public class CameraPreviewManager {
    /**
     * Created last in the constructor; its holder callback sets surfaceCreated and can trigger the
     * stop path.
     */
    private MTSurfaceView surfaceView;

    /**
     * One object registered as every listener on both engines, so all hand-offs between the
     * engines, and the wait/notify monitors they use, live in it.
     */
    private EngineListener engineListener;

    private SurfaceEngine surfaceEngine;

    private RenderEngine2 renderEngine;
    private RenderHelper renderHelper;

    private SegmentDetectorStage segmentDetector;
    private TextureModifierStage textureModifier;

    /**
     * Never reassigned in this class, so onPrepared creates a GLResourceLoader after each
     * render-engine prepare.
     */
    private boolean glResourceEnabled = true;
    /**
     * Set in onPrepared and cleared in onStateChanged, which can run on different threads, hence
     * volatile; a non-null value at prepare time is only logged before being replaced.
     */
    private volatile GLResourceLoader glResourceLoader = null;
    private CameraParams.GLListener glListener;


    private ErrorListener errorListener;

    /**
     * Written by SurfaceCallback and read in notifySurfaceCreatedIfReady, which onFrameAvailable
     * can also call from an engine thread.
     */
    private volatile boolean surfaceCreated = false;//SurfaceView创建标志位

    /**
     * Starts true, so a surface created before onResume is held back until onResume calls
     * notifySurfaceCreatedIfReady.
     */
    private boolean paused = true;//onResume之后会设置为false

    /**
     * @param context          SurfaceView 需要的 context
     * @param isDoubleThread   传给 SurfaceEngine 的构造参数
     * @param listener         错误回调
     */
    public CameraPreviewManager(Context context, final boolean isDoubleThread, ErrorListener listener) {
        //1.bind two managers
        this.errorListener = listener;

        // The stages go to RenderEngine2 in list order: segment detector first, then texture
        // modifier.
        List<InputReceiver> stages = createStages();//创建Stage
        List<OutputReceiver> receivers = createReceivers();
        renderEngine = new RenderEngine2(stages, receivers);
        surfaceEngine = new SurfaceEngine(isDoubleThread);
        engineListener = new EngineListener();
        //2.bind listeners
        surfaceEngine.setEngineListener(engineListener);
        // The same listener serves as both the engine listener and the frame sink of the surface
        // engine.
        surfaceEngine.setFrameSink(engineListener);

        renderEngine.setLifeListener(engineListener);
        renderEngine.setErrorCallback(engineListener);
        //3.start render & surface engine
        engineListener.releaseEngines();

        // RenderHelper exists only on API 18+; below that, or if creating it fails, renderHelper
        // stays null and setEngineFilter does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//Android 4.3 及以上
            // Any failure here, including a missing class, is logged and reported to errorListener
            // as code 17 instead of thrown, so construction still finishes and the view is
            // created.
            try {
                renderHelper = new RenderHelper();
                renderHelper.setRenderEngine(renderEngine);
                surfaceEngine.addSurfaceTextureListener(renderHelper);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
                FileLogger.error("CameraPreviewManager", "hardcode initialization failure! NoClassDefFoundError mMTErrorNotifier：" + errorListener);
                if (errorListener != null) {
                    errorListener.onError(17, e.toString());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                FileLogger.error("CameraPreviewManager", "hardcode initialization failure! Throwable");
                if (errorListener != null) {
                    errorListener.onError(17, throwable.toString());
                }
            }
        }

        // The view and its holder callback are created after both engines' start calls, so surface
        // callbacks reach engines that have already been started.
        surfaceView = new MTSurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    /**
     * 创建 Frame-Stage 列表
     *
     * @return Frame-Stage-Queue
     */
    private List<InputReceiver> createStages() {
        // Each stage is also kept in a field so setSegmentDetectCallback and setTextureModifier
        // can reach it later.
        List<InputReceiver> stages = new ArrayList<>();
        segmentDetector = new SegmentDetectorStage();
        stages.add(segmentDetector);
        textureModifier = new TextureModifierStage();
        stages.add(textureModifier);
        return stages;
    }

    /**
     * 创建 output receivers
     *
     * @return Output-Receiver-Queue
     */
    private List<OutputReceiver> createReceivers() {
        // Only one receiver is registered.
        List<OutputReceiver> receivers = new ArrayList<>();
        receivers.add(new DefaultOutputReceiver());
        return receivers;
    }

    public View getView() {
        return surfaceView;
    }

    /**
     * Activity onResume
     */
    public void onResume() {
        FileLogger.debug("CameraPreviewManager", "[Lifecycle] onResume");
        // Clearing paused first lets the check pass right away if the surface already exists;
        // otherwise the later surfaceCreated callback triggers it.
        paused = false;
        notifySurfaceCreatedIfReady();
    }
    /**
     * Activity onPause
     */
    public void onPause() {
        FileLogger.debug("CameraPreviewManager", "[Lifecycle] onPause");
        // Setting paused before stopping means a later surfaceDestroyed does not call stopEngine a
        // second time.
        paused = true;
        // Blocks the calling thread inside stopEngine until onConfigChanged notifies releaseLock.
        engineListener.stopEngine();
    }
    /**
     * Activity onDestroy
     */
    public void onDestroy() {
        // Only the surface engine is destroyed here; the render engine is destroyed when the
        // listener's onFinish runs.
        FileLogger.debug("CameraPreviewManager", "[Lifecycle] onDestroy");
        //stop SurfaceEngine
        engineListener.destroyEngine();
    }

    public void initYuv(int width, int height, int frameRate) {
        FileLogger.debug("CameraPreviewManager", "initYUV");
        surfaceEngine.initYuv(width, height, frameRate);
    }

    public void startPreview() {
        // Only requests a draw from the surface engine; frames still arrive through feedFrame.
        surfaceEngine.requestDraw();
    }

    public void feedFrame(byte[] data) {
        surfaceEngine.feedYuv(data);
    }

    public void runOnRenderThread(Runnable runnable) {
        renderEngine.post(runnable);
    }

    public void setEngineFilter(PreviewConfig glEngine, int filterIndex) {
        // Null-checked because renderHelper is not created below API 18 or when its setup threw.
        if (renderHelper != null) {
            renderHelper.setFilter(glEngine, filterIndex);
        }
    }

    /**
     * 开始截图
     */
    public void capture(CameraParams.ParamChange captureCallback, CameraParams.ParamChange hintCallback, int degrees, boolean isFlipH, boolean fromArScene, ParamsSnapshot scale) {
        FileLogger.debug("CameraPreviewManager", "capture");
        surfaceEngine.captureImage(captureCallback, hintCallback, degrees, isFlipH, fromArScene, scale);
        renderEngine.setForceRedraw(true);
    }

    public void setDisableAutoMirror(boolean isDisable) {
        FileLogger.debug("CameraPreviewManager", "setDisableAutoMirrorWhenCapturing");
        surfaceEngine.setDisableAutoMirror(isDisable);
    }

    public void setProcessOrientation(int orientation) {
        FileLogger.debug("CameraPreviewManager", "setProcessOrientation");
        surfaceEngine.setProcessOrientation(orientation);
    }

    public void setHint(boolean hint) {
        FileLogger.debug("CameraPreviewManager", "setHint");
        surfaceEngine.setHint(hint);
    }

    public void setSurfaceTextureSize(final int width, final int height) {
        FileLogger.debug("CameraPreviewManager", "setSurfaceTextureSize");
        surfaceEngine.setSurfaceTextureSize(width, height);
    }

    public void setValidRect(RectF rectF) {
        FileLogger.debug("CameraPreviewManager", "setValidRect");
        surfaceEngine.setValidRect(rectF);
    }

    public void setFrameDataCallback(CaptureEvents.CaptureStart frameSize, final int frameDataFormat, int mode) {
        FileLogger.debug("CameraPreviewManager", "setFrameDataCallback");
        surfaceEngine.setCameraConfig(frameSize, frameDataFormat, mode);
    }

    public void setSurfaceTextureListener(CameraParams.FrameSize listener) {
        FileLogger.debug("CameraPreviewManager", "setSurfaceTextureListener");
        surfaceEngine.addSurfaceTextureListener(listener);
    }

    public void resetIsFirstFrame() {
        FileLogger.debug("CameraPreviewManager", "resetIsFirstFrame");
        surfaceEngine.resetFirstFrame();
    }

    public void setFirstFrameRenderCallback(CaptureEvents.FirstFrameCallback firstFrameRenderCallback) {
        FileLogger.debug("CameraPreviewManager", "setFirstFrameRenderCallback");
        surfaceEngine.setFirstFrameCallback(firstFrameRenderCallback);
    }

    public void setSegmentDetectCallback(CaptureEvents.CaptureResult segmentDetectCallback) {
        FileLogger.debug("CameraPreviewManager", "setSegmentDetectCallback");
        // segmentDetector is assigned in the constructor, so it is non-null here.
        segmentDetector.setCallback(segmentDetectCallback);
    }

    public void setTextureModifier(CameraParams.FpsRange textureModifier) {
        FileLogger.debug("CameraPreviewManager", "setTextureModifier");
        this.textureModifier.setModifier(textureModifier);
    }

    /**
     * 设置OpenGL资源加载的监听器
     */
    public void setGLListener(CameraParams.GLListener glListener) {
        FileLogger.debug("CameraPreviewManager", "setGLListener");
        // EngineListener copies this field into a local before each use, so a change made during a
        // callback does not lead to a null call.
        this.glListener = glListener;
    }

    public void setPreviewSize(int width, int height) {
        FileLogger.debug("CameraPreviewManager", "setPreviewSize");
        // The preview size is forwarded as the surface engine's surface size.
        surfaceEngine.setSurfaceSize(width, height);
    }
    /**
     * if all condition ready notify surface is surfaceCreated
     */
    private void notifySurfaceCreatedIfReady() {
        FileLogger.debug("CameraPreviewManager", "[Lifecycle] tryNotifySurfaceCreated invoked");
        // Surface creation and Activity resume arrive independently, and whichever comes second
        // passes this check; onFrameAvailable also calls this after falling back to single-thread
        // mode.
        if (surfaceCreated && !paused) {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] notify MTSurfaceEngine surface is created");
            surfaceEngine.onSurfaceCreated(surfaceView.getHolder());
        } else {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] can not notify MTSurfaceEngine surfaceCreated due to " +
                    "mIsPaused=" + paused + " mSurfaceCreated=" + surfaceCreated);
        }
    }

    public void setHandler(Handler outerHandler) {
        surfaceEngine.setCameraHandler(outerHandler);
    }

    public void setErrorListener(ErrorListener listener) {
        // Unlike the listener passed to the constructor, this one is also handed to the surface
        // engine.
        this.errorListener = listener;
        surfaceEngine.setErrorListener(listener);
    }

    /**
     * EngineListener
     */
    class EngineListener implements FrameSink, RenderEngine2.LifeListener, RenderEngine2.ErrorCallback, FrameListener {
        /**
         * Starts true and is set only to false, in onError; once switched, the engines stay in
         * single-thread mode, with async prepare, stop and frame calls.
         */
        private volatile boolean doubleThreadMode = true;
        /**
         * Set in onError together with the prepareLock notify, and read and cleared by
         * onFrameAvailable after it wakes.
         */
        private volatile boolean needsRecreate = false;

        /**
         * Three monitors pair a waiter with a notifier: prepareLock links onFrameAvailable with
         * onPrepared or onError, stopLock links onConfigChanged with onStateStopped, and
         * releaseLock links stopEngine with onConfigChanged's finally.
         */
        private final Object stopLock = new Object();
        private final Object prepareLock = new Object();
        private final Object releaseLock = new Object();

        private EngineListener() {}

        /**
         * SurfaceEngine 的 EGL 上下文创建完成后准备 RenderEngine
         */
        @Override
        public void onFrameAvailable(EGLContext context) {

            FileLogger.debug("CameraPreviewManager", "onSurfaceEngineEglContextCreated");
            RenderEngine2.PrepareParams prepareParams = new RenderEngine2.PrepareParams();
            prepareParams.setConfig(context);
            prepareParams.setTag(surfaceView.getHolder());//携带对应的SurfaceHolder
            long time = System.currentTimeMillis();
            //1. prepare & wait render engine prepare completed
            if (doubleThreadMode) {
                // In double-thread mode this thread blocks until onPrepared signals success or
                // onError signals the switch to single-thread mode.
                synchronized (prepareLock) {
                    try {
                        renderEngine.prepare(prepareParams);
                        //WaitPrepare
                        prepareLock.wait();
                        // Only onError sets this: the mode is now single-thread, so the surface
                        // engine is notified again and the render engine is prepared
                        // asynchronously, then the flag is cleared.
                        if (needsRecreate) {
                            //切换为单线程后重新准备
                            notifySurfaceCreatedIfReady();

                            renderEngine.prepareAsync(prepareParams);
                            needsRecreate = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        FileLogger.error("CameraPreviewManager", "render engine prepare interrupted exception!");
                    } finally {
                        FileLogger.debug("CameraPreviewManager", "surface prepare wait cost time:" + (System.currentTimeMillis() - time));
                    }
                }
            } else {
                // Single-thread mode prepares without waiting.
                renderEngine.prepareAsync(prepareParams);
            }
        }

        @Override
        public void onConfigChanged(ThreadState released) {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] onSurfaceEngineStopBefore");
            long time = System.currentTimeMillis();
            //1.stop render engine
            synchronized (stopLock) {
                try {

                    // Double-thread mode waits on stopLock until onStateStopped signals;
                    // single-thread mode uses stopAsync and does not wait.
                    if (doubleThreadMode) {
                        renderEngine.stop();
                        stopLock.wait();
                    } else {
                        renderEngine.stopAsync();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    FileLogger.error("CameraPreviewManager", "[Lifecycle] handleStop interrupted!");
                } finally {
                    FileLogger.debug("CameraPreviewManager", "[Lifecycle] stop others. cost time:" + (System.currentTimeMillis() - time));
                    //唤醒在 stopEngine 中等待的线程
                    synchronized (releaseLock) {
                        // Runs in finally, so the thread waiting in stopEngine is released even if
                        // the stop wait was interrupted.
                        releaseLock.notifyAll();
                    }
                }
            }


        }

        @Override
        public void onFinish() {
            FileLogger.debug("CameraPreviewManager", "onSurfaceEngineDestroy");
            // This is where the render engine is destroyed; onDestroy only destroys the surface
            // engine.
            renderEngine.destroy();
        }

        @Override
        public void onSurfaceEngineEvent(PreviewContext task) {
            //将FrameTask送入RenderEngine
            if (doubleThreadMode) {
                // The call is picked to match the current thread mode, as with prepare and stop.
                renderEngine.offerFrame(task);
            } else {
                renderEngine.offerFrameAsync(task);
            }
        }


        @Override
        public void onFrameRendered(int index, PreviewContext frame) {
            // Hands the buffer index and frame back to the surface engine once the render engine
            // has drawn them.
            surfaceEngine.returnFbo(index, frame);//返回到SurfaceEngine
        }

        /**
         * RenderEngine 准备完成后创建资源加载线程并唤醒等待线程
         */
        @Override
        public void onPrepared(EGLContext config) {
            FileLogger.debug("CameraPreviewManager", "onRenderEnginePrepareAfter");
            // The GLResourceLoader constructor blocks until its own thread has tried to build a
            // context shared with config, so the loader is ready before the waiter is woken below.
            if (glResourceEnabled) {
                //应在onRenderEngineStopBefore中置为了null
                if (glResourceLoader != null) {
                    FileLogger.error("CameraPreviewManager", "has it finished the onRenderEngineStopAfter method??");
                }
                glResourceLoader = new GLResourceLoader(config, surfaceEngine.getHandler());
            }
            //notify GLListener
            CameraParams.GLListener listener = glListener;
            if (listener != null) {
                listener.onGlStart();
            }
            //4. notify thread continue
            synchronized (prepareLock) {
                // Wakes onFrameAvailable only after the loader is built and onGlStart has run.
                prepareLock.notifyAll();
            }
        }

        @Override
        public void onStateChanged(ThreadState state) {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] onRenderEngineStopBefore");
            //release all GL resources 释放OpenGL资源
            if (glResourceLoader != null) {
                glResourceLoader.release();
                glResourceLoader = null;
            }
            //notify GLListener
            if (state.equals(ThreadState.GL_CREATED)) {
                CameraParams.GLListener listener = glListener;
                if (listener != null) {
                    listener.onGlStop();
                }
            }
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] releaseGLResources success");
        }

        @Override
        public void onStateStopped(ThreadState stage) {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] onRenderEngineStopAfter");
            //4.notify thread continue
            synchronized (stopLock) {
                // Wakes the wait in onConfigChanged so it can go on to release stopEngine's
                // waiter.
                stopLock.notifyAll();//通知继续
            }
        }

        void releaseEngines() {
            // Starts both engines, render engine first; the constructor calls this before the view
            // exists.
            renderEngine.start();
            surfaceEngine.start();
        }

        /**
         * onPause 或 surface 销毁时调用，等待资源释放完成
         */
        void stopEngine() {
            // If onConfigChanged runs on another thread, its synchronized notify waits until this
            // thread's wait releases releaseLock, so the signal cannot arrive before this thread
            // is waiting.
            long time = System.currentTimeMillis();
            //wait surface release
            synchronized (releaseLock) {
                //1.stop render engine
                renderEngine.setStopping(true);
                //2.stop camera engine
                surfaceEngine.stop();
                //3.等待 onConfigChanged 中的通知
                try {
                    releaseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    FileLogger.debug("CameraPreviewManager", "[Lifecycle] stopEngine wait ar release cost time:" + (System.currentTimeMillis() - time));
                }
            }
        }

        void destroyEngine() {
            surfaceEngine.destroy();
        }

        @Override
        public void onError(int type, String message) {
            FileLogger.error("CameraPreviewManager", "onRenderEngineError!" + type);
            // Only type 1 is acted on; every other type is logged and ignored.
            switch (type) {
                case 1:
                    FileLogger.error("CameraPreviewManager", "onRenderEngineError mIsDoubleThreadMode:" + doubleThreadMode);
                    if (doubleThreadMode) {
                        //双线程下报错切换为单线程
                        renderEngine.setCallbackHandler(surfaceEngine.getHandler());
                        doubleThreadMode = false;
                        needsRecreate = true;

                        synchronized (prepareLock) {
                            // Wakes the waiter in onFrameAvailable so it sees needsRecreate and
                            // prepares again; the app then receives code 18 with the message.
                            prepareLock.notify();
                        }

                        if (errorListener != null) {
                            errorListener.onError(18, message);
                        }
                    } else {
                        // A failure that happens already in single-thread mode has no further
                        // fallback and is thrown.
                        throw new MTEglRuntimeException("single thread mode init error! " + message);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * SurfaceView callback
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        private SurfaceCallback() {}

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] surfaceCreated");
            // Set before the check so notifySurfaceCreatedIfReady sees it.
            surfaceCreated = true;
            notifySurfaceCreatedIfReady();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] surfaceChanged");
            surfaceEngine.onSurfaceChanged(holder, format, width, height);

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            FileLogger.debug("CameraPreviewManager", "[Lifecycle] surfaceDestroyed");
            surfaceCreated = false;
            // When paused, onPause has already stopped the engines, so only a surface lost while
            // running stops them here.
            if (!paused) {
                FileLogger.debug("CameraPreviewManager", "[Lifecycle] surfaceDestroyed mIsPaused is false, try stopEngine");
                engineListener.stopEngine();
            }
        }
    }

}
