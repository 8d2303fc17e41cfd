/*
 * Runs GL rendering on a dedicated HandlerThread: public calls post messages to callbackHandler,
 * which start points at the render thread, and EngineHandler dispatches them to the handle
 * methods. The state moves from THREAD_QUITED to THREAD_RUNNING in start. It becomes GL_CREATED
 * once handlePrepare builds an EglCore sharing the given context and attaches each output, returns
 * to THREAD_RUNNING when handleStop frees GL resources, and ends as THREAD_QUITED in
 * handleDestroy. Offered frames go through a two-slot queue; consumeFrame draws a frame, runs the
 * inputs and then the outputs, or reads bitmaps when the frame asks for a capture, and reports a
 * result code to LifeListener. The package-private Async methods run the same handlers on the
 * caller's own thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.renvozo.flycamera.gles.exception.MTEglCheckRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;

/**
 * Gl相关的具体操作都在该管理类中完成
 */
public class RenderEngine2 {
    /**
     * At most two frames wait; put in offerFrame blocks the caller while both slots are full,
     * until the render thread polls one.
     */
    private final int queueCapacity = 2;

    /**
     * Inputs draw the frame and outputs then consume it, each in list order; after construction
     * the output list changes only through the add and remove handlers.
     */
    private final List<InputReceiver> inputs = new ArrayList<>();
    private final List<OutputReceiver> outputs = new ArrayList<>();
    private final TextureHandle snapshotHelper = new TextureHandle();

    /**
     * renderHandler, when set, targets the render thread and is used by destroy; callbackHandler
     * carries the other messages and is set to the same handler by start, replacing any handler
     * from setCallbackHandler.
     */
    private Handler renderHandler;
    private HandlerThread renderThread;
    private EglCore eglCore;
    private RenderPrograms frameBufferManager;
    /**
     * Set only by start and never reset, so later calls to start do nothing.
     */
    private volatile boolean running;
    private PreviewConfig renderer;
    private PrepareParams prepareParams;
    private ArrayBlockingQueue<PreviewContext> consumeQueue;
    /**
     * Last orientation seen by applyFrameSize, reset to 90 by start.
     */
    private int lastRotation;
    private ErrorCallback errorCallback;
    /**
     * Read between render steps so a stop request from another thread cuts the current frame
     * short; handleStop clears it.
     */
    private volatile boolean stopping = false;
    private LifeListener lifeListener;
    @NonNull
    private ThreadState state = ThreadState.THREAD_QUITED;
    /**
     * Set through setForceRedraw; while true, renderFrame rejects each frame that is not marked
     * dirty.
     */
    private volatile boolean paused = false;
    private Handler callbackHandler;

    /**
     * The given lists are copied, so later changes to them do not reach the engine.
     */
    public RenderEngine2(List<InputReceiver> inputReceivers, List<OutputReceiver> outputReceivers) {
        inputs.addAll(inputReceivers);
        outputs.addAll(outputReceivers);
        consumeQueue = new ArrayBlockingQueue<>(queueCapacity);
    }

    public void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setLifeListener(LifeListener listener) {
        lifeListener = listener;
    }

    /**
     * Posted so the list is changed on the handler's thread; callbackHandler must already be set.
     */
    public void addOutputReceiver(OutputReceiver receiver) {
        Message msg = callbackHandler.obtainMessage(EngineMsgConfig.MSG_ADD_OUTPUT_RECEIVER, receiver);
        callbackHandler.sendMessage(msg);
    }

    public void removeOutputReceiver(OutputReceiver receiver) {
        Message msg = callbackHandler.obtainMessage(EngineMsgConfig.MSG_REMOVE_OUTPUT_RECEIVER, receiver);
        callbackHandler.sendMessage(msg);
    }

    public void start() {
        FileLogger.info("MTRenderEngine", "start");
        if (!running) {
            running = true;
            // getLooper waits until the new thread's looper exists, so the handler is bound to the
            // render thread.
            renderThread = new HandlerThread("MTRenderEngine", Process.THREAD_PRIORITY_FOREGROUND);
            renderThread.start();
            renderHandler = new EngineHandler(renderThread.getLooper());
            callbackHandler = renderHandler;
            lastRotation = 90;
            frameBufferManager = new RenderPrograms();
            state = ThreadState.THREAD_RUNNING;
        }
    }

    public void prepare(PrepareParams params) {
        FileLogger.info("MTRenderEngine", "prepare");
        // The work happens in handlePrepare on the handler's thread.
        Message prepare = callbackHandler.obtainMessage(EngineMsgConfig.MSG_PREPARE, params);
        callbackHandler.sendMessage(prepare);
    }

    /**
     * One message is posted per queued frame; if put is interrupted, nothing is queued and no
     * message is sent.
     */
    public void offerFrame(PreviewContext task) {
        try {
            consumeQueue.put(task);
            Message frameAvailable = callbackHandler.obtainMessage(EngineMsgConfig.MSG_ON_FRAME_AVAILABLE, task);
            callbackHandler.sendMessage(frameAvailable);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FileLogger.error("MTRenderEngine", "put in consume queue failed");
        }
    }

    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }


    /**
     * A wrong state is only logged; MSG_STOP is sent regardless.
     */
    public void stop() {
        FileLogger.info("MTRenderEngine", "stop");
        if (!state.equals(ThreadState.GL_CREATED)) {
            FileLogger.error("MTRenderEngine", "try stop error, state error! the curr state is " + state.getLabel());
        }
        callbackHandler.sendMessage(callbackHandler.obtainMessage(EngineMsgConfig.MSG_STOP));
    }

    /**
     * Goes through renderHandler, which is null before start and after handleDestroy.
     */
    public void destroy() {
        FileLogger.info("MTRenderEngine", "[Lifecycle] destroy,the curr state is " + state.getLabel());
        if (!state.equals(ThreadState.THREAD_RUNNING)) {
            FileLogger.error("MTRenderEngine", "[Lifecycle] destroy error! current state error");
        }
        renderHandler.sendMessage(renderHandler.obtainMessage(EngineMsgConfig.MSG_DESTROY));
    }

    private void handlePrepare(PrepareParams params) {
        FileLogger.info("MTRenderEngine", "handlePrepare " + " mState:" + this.state.getLabel());
        // 重置强制刷新相机帧数据标记
        setForceRedraw(false);
        EGLContext config = params.getConfig();
        FileLogger.info("MTRenderEngine", "handlePrepare " + " " + config + " output size:" + outputs.size());
        prepareParams = params;
        // A previous EglCore is released first, so prepare can be repeated without a stop in
        // between.
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        // EGL_BAD_MATCH is reported through errorCallback with code 1, and the method returns with
        // no EglCore and the state unchanged; any other EGL error is rethrown on the render
        // thread.
        try {
            eglCore = new EglCore.Builder().setSharedContext(config).build();
        } catch (MTEglCheckRuntimeException eglE) {
            FileLogger.error("MTRenderEngine", "egl core build error!" + eglE.a());
            eglE.printStackTrace();
            switch (eglE.a()) {
                case EGL10.EGL_BAD_MATCH:
                    errorCallback.onError(1, eglE.toString());
                    break;
                default:
                    throw eglE;
            }
            return;
        }

        FileLogger.debug("MTRenderEngine", "[EGLLifecycle] EglCore build:" + eglCore);
        int size = this.outputs.size();
        // Each output is reset and then attached to the new EglCore with the tag from the params.
        for (int i = 0; i < size; i++) {
            OutputReceiver receiver = this.outputs.get(i);
            receiver.reset();
            Object tag = params.getTag();
            receiver.attach(eglCore, tag);
        }

        this.renderer = new PreviewConfig();
        this.frameBufferManager.initPrograms();

        // Frames queued before this prepare are dropped.
        consumeQueue.clear();
        notifyPrepareSuccess(config);
        // GL_CREATED is set only after onPrepared has returned.
        state = ThreadState.GL_CREATED;
    }

    /**
     * poll does not wait, so a message whose frame was cleared by prepare or stop finds an empty
     * queue. Then, or if interrupted, there is no frame to render or hand back, so the message
     * is skipped and the listener is not called.
     */
    private void consumeFrame() {
        PreviewContext frame = null;
        try {
            frame = consumeQueue.poll(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FileLogger.error("MTRenderEngine", "take fbo from consume queue failed");
        }
        if (frame == null) {
            return;
        }
        int ret = renderFrame(frame);
        if (lifeListener != null) {
            lifeListener.onFrameRendered(ret, frame);
        }
    }

    /**
     * Result codes: -1 when the frame has no fbo, the state is not GL_CREATED, stopping is set, a
     * non-dirty frame arrives while paused, the buffer width is zero, or a stop cuts drawing
     * short; 2 after a capture; 1 after a full draw of a frame marked ready; 0 after any other
     * full draw.
     */
    private int renderFrame(PreviewContext frame) {
        int ret = 0;
        FboInfo fbo = frame == null ? null : frame.fbo;
        if (fbo == null) {
            ret = -1;
        } else {
            CameraParams.TextureParams textureParams = frame.frameParams;
            // The engine's PreviewConfig is written into the frame's params so inputs and outputs
            // read the current sizes from it.
            textureParams.previewConfig = this.renderer;
            // && binds tighter than ||, so a paused engine still renders dirty frames: paused with
            // dirty false gives -1, while paused with dirty true goes on to capture.
            if (!state.equals(ThreadState.GL_CREATED) || stopping || paused && !frame.dirty) {
                FileLogger.info("MTRenderEngine", "handleMessage MSG_ON_FRAME_AVAILABLE error, " +
                        "the curr state is " + state.getLabel() + " mIsStopping:" + stopping);
                ret = -1;
            } else {
                PreviewInfo previewInfo = frame.previewInfo;
                int orientation = previewInfo.getRawOrientation();
                // Resizing holds GlLock.LOCK, so it does not overlap other code holding that lock.
                synchronized (GlLock.LOCK) {
                    applyFrameSize(this.renderer, orientation, previewInfo.getOutputWidth(), previewInfo.getOutputHeight());
                }

                if (textureParams.previewConfig.getBufferWidth() == 0) {
                    FileLogger.error("MTRenderEngine", "doubleBuffer width is null, return");
                    // With no buffer, the default framebuffer is bound and cleared instead of
                    // drawing.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    ret = -1;
                } else {
                    if (frame.dirty) {
                        // A dirty frame also clears paused, so following frames render normally
                        // again.
                        setForceRedraw(false);
                        takeCapture(frame, fbo);
                        ret = 2;
                    } else {
                        // The camera texture is drawn first, then the inputs draw, then the
                        // outputs consume the result; the value handed to outputs as
                        // frameBufferHeight comes from getFilteredHeight.
                        previewInfo.getViewRegion().apply();
                        drawToTexture(fbo.getTextureId(), textureParams.previewConfig.getViewWidth());
                        // stopping is rechecked after each stage because another thread can set it
                        // mid-frame.
                        if (this.stopping) {
                            FileLogger.error("MTRenderEngine", "draw dispatcherDrawTexture begin, return .the curr state is stopping");
                            ret = -1;
                        } else {
                            dispatchDraw(frame.previewInfo, textureParams);
                            int targetId = textureParams.previewConfig.getFilteredHeight();
                            if (this.stopping) {
                                FileLogger.error("MTRenderEngine", "draw dispatcherOutputTexture begin, return .the curr state is stopping");
                                ret = -1;
                            } else {
                                dispatchOutput(frame.previewInfo, textureParams, targetId);
                                if (frame.ready) {
                                    ret = 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The texture id is written into the first slot of the array shared through
     * frameBufferManager, then drawn with the fixed full-quad coordinates and matrices.
     */
    private void drawToTexture(int textureId, int textureSize) {
        FrameProcessor program = this.frameBufferManager.getFirstProgram();
        int[] tmp = this.frameBufferManager.getTmpArray();
        tmp[0] = textureId;
        program.draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, tmp, GLES20.GL_TEXTURE_2D, textureSize, GlConstants.VERTEX_MATRIX, GlConstants.TEXTURE_MATRIX);
    }

    /**
     * Each output gets the engine itself, the frame's info and params, and the given height.
     */
    private void dispatchOutput(PreviewInfo previewInfo, CameraParams.TextureParams textureParams, int frameBufferHeight) {
        int size = this.outputs.size();
        for (int i = 0; i < size; i++) {
            this.outputs.get(i).output(this, previewInfo, textureParams, frameBufferHeight);
        }
    }

    private void dispatchDraw(PreviewInfo previewInfo, CameraParams.TextureParams textureParams) {
        int size = this.inputs.size();
        for (int i = 0; i < size; i++) {
            this.inputs.get(i).draw(this, previewInfo, textureParams);
        }
    }

    /**
     * The listener receives the shared context the new EglCore was built with.
     */
    private void notifyPrepareSuccess(EGLContext config) {
        if (null != lifeListener) {
            lifeListener.onPrepared(config);
        } else {
            FileLogger.info("MTRenderEngine", "notifyPrepareSuccess OnEngineLifeListener is null");
        }
    }

    private void notifyStateChange(ThreadState state) {
        if (lifeListener != null) {
            lifeListener.onStateChanged(state);
        } else {
            FileLogger.info("MTRenderEngine", "notifyPrepareSuccess OnEngineLifeListener is null");
        }
    }

    /**
     * Called after GL resources are freed, with the state held before the stop.
     */
    private void notifyStopAfter(ThreadState state) {
        if (lifeListener != null) {
            lifeListener.onStateStopped(state);
        } else {
            FileLogger.info("MTRenderEngine", "notifyStopAfter OnEngineLifeListener is null");
        }
    }


    /**
     * The old state is saved, state drops to THREAD_RUNNING and stopping is cleared before
     * onStateChanged. GL objects are released only if the old state was GL_CREATED, so a stop
     * before prepare, or a second stop, just notifies. Outputs, renderer, programs and snapshot
     * are released before the EglCore itself.
     */
    private void handleStop() {
        FileLogger.info("MTRenderEngine", "[Lifecycle] handleStop");
        if (!state.equals(ThreadState.GL_CREATED)) {
            FileLogger.error("MTRenderEngine", "the curr state is " + state.getLabel() + ", try stop error!");
        }

        ThreadState finishState = this.state;
        this.state = ThreadState.THREAD_RUNNING;
        setStopping(false);
        notifyStateChange(finishState);
        FileLogger.info("MTRenderEngine", "[Lifecycle] handleStop notifyStopBefore end");

        if (finishState.equals(ThreadState.GL_CREATED)) {
            int size = this.outputs.size();
            for (int i = 0; i < size; i++) {
                this.outputs.get(i).release();
            }

            if (this.renderer != null) {
                this.renderer.release();
            }

            if (this.frameBufferManager != null) {
                this.frameBufferManager.release();
            }

            if (this.consumeQueue != null) {
                this.consumeQueue.clear();
            }

            if (this.snapshotHelper != null) {
                this.snapshotHelper.release();
            }

            if (this.eglCore != null) {
                this.eglCore.release();
                this.eglCore = null;
            }
        }
        notifyStopAfter(finishState);
        FileLogger.info("MTRenderEngine", "[Lifecycle] handleStop end");
    }

    /**
     * Pending messages, including undelivered frame messages, are removed before the thread quits;
     * quitSafely is used from API 18, quit below that. GL resources are freed only by handleStop,
     * not here.
     */
    private void handleDestroy() {
        FileLogger.info("MTRenderEngine", "[Lifecycle] handleDestroy");
        this.state = ThreadState.THREAD_QUITED;
        this.renderHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= 18) {
            this.renderThread.quitSafely();
        } else {
            this.renderThread.quit();
        }

        this.renderThread = null;
        this.renderHandler = null;
    }

    /**
     * Runs the action on callbackHandler's thread; the action is dropped when no handler is set.
     */
    public void post(Runnable action) {
        if (callbackHandler != null) {
            callbackHandler.post(action);
        }
    }

    /**
     * A receiver not in the list is only logged; its GL resources are released only in GL_CREATED,
     * since outputs are attached only then and are released on stop.
     */
    private void handleRemoveReceiver(OutputReceiver receiver) {
        FileLogger.info("MTRenderEngine", "handleRemoveOutputReceiver");
        if (!this.outputs.remove(receiver)) {
            FileLogger.info("MTRenderEngine", "handleRemoveOutputReceiver failed, it is not exist!");
        } else {
            if (!state.equals(ThreadState.GL_CREATED)) {
                FileLogger.info("MTRenderEngine", "the curr state is " + state.getLabel() + ",it isn't required to release the output gl resource");
            } else {
                receiver.release();
            }
        }
    }

    /**
     * Duplicates are ignored; a new receiver is attached at once with the saved prepare tag when
     * GL_CREATED, or otherwise at the next prepare.
     */
    private void handleAddReceiver(OutputReceiver receiver) {
        FileLogger.info("MTRenderEngine", "handleAddOutputReceiver");
        if (this.outputs.contains(receiver)) {
            FileLogger.info("MTRenderEngine", "handleAddOutputReceiver failed, it was added!");
        } else {
            this.outputs.add(receiver);
            if (!state.equals(ThreadState.GL_CREATED)) {
                FileLogger.info("MTRenderEngine", "the curr state is " + state.getLabel() + ",it isn't required to release the output gl resource");
            } else {
                receiver.attach(eglCore, prepareParams.getTag());
            }
        }
    }

    /**
     * Reads the frame back into bitmaps for the primary and secondary callbacks, then resets the
     * render params so the capture runs once.
     */
    private void takeCapture(PreviewContext frame, FboInfo message) {
        FileLogger.info("MTRenderEngine", "takeCapture");
        CameraParams.TextureParams textureParams = frame.frameParams;
        RenderParams renderParams = frame.renderParams;
        PreviewInfo previewInfo = frame.previewInfo;
        // The read is flipped only when the preview both disables auto mirror and has the hint
        // set.
        boolean flipped = previewInfo.isDisableAutoMirror() && previewInfo.isHint();
        // For index 0 the rotation is 90 minus the processing orientation, e.g. 0 gives 90 and 90
        // gives 0; any other index reads without rotation.
        int rotation = renderParams.index == 0 ? 90 - previewInfo.getProcessOrientation() : 0;
        Object tag = null;

        if (null != textureParams.processed) {
            tag = textureParams.processed.payload;
        }
        PixelReader reader = new PixelReader(frameBufferManager.getFirstProgram());
        PixelReader.ReadOptions options = new PixelReader.ReadOptions();
        options.width = renderer.getBufferWidth();
        options.height = renderer.getBufferHeight();
        options.rotation = rotation;
        options.flipped = flipped;
        // With flipped set, the read also uses the snapshot texture with its rotation and size,
        // which fall back to 0 and null when no snapshot exists.
        if (renderParams.flipped) {
            FrameInfo texture = snapshotHelper.getTexture();
            options.textureId = snapshotHelper.getTextureId();
            options.faceRotation = (texture != null) ? texture.getRotation() : 0;
            options.faceSize = (texture != null) ? texture.getSize() : null;
        }

        Bitmap bitmap;
        // When mirrored, the camera texture is redrawn before reading, and the inputs run again
        // before the secondary read; otherwise the current contents are read as they are.
        if (renderParams.mirrored) {
            options.width = textureParams.previewConfig.getBufferWidth();
            options.height = textureParams.previewConfig.getBufferHeight();
            FileLogger.info("MTRenderEngine", "capture buffer w,h:" + options.width + "," + options.height
                    + " SurfaceTextureSize w,h:" + previewInfo.getSurfaceSize().width + " " + previewInfo.getSurfaceSize().height
                    + " forceRefresh:" + renderParams.mirrored);

            previewInfo.getViewRegion().apply();
            drawToTexture(message.getTextureId(), textureParams.previewConfig.getViewWidth());
            FileLogger.info("MTRenderEngine", "takeCapture draw2DTextureToTarget end");
            if (renderParams.primary != null) {
                // The primary image is read at the view size, the secondary at the filtered size.
                options.readWidth = textureParams.previewConfig.getViewWidth();
                options.readHeight = textureParams.previewConfig.getViewHeight();
                bitmap = reader.read(options);
                FileLogger.info("MTRenderEngine", "takeCapture originalImage read end");
                renderParams.primary.onParamChange(bitmap, tag);
                FileLogger.info("MTRenderEngine", "takeCapture originalImage onCaptureCompleted end");
            }

            if (renderParams.secondary != null) {
                dispatchDraw(frame.previewInfo, frame.frameParams);
                FileLogger.info("MTRenderEngine", "takeCapture filteredImageCallback dispatcherDrawTexture end");
                options.readWidth = textureParams.previewConfig.getFilteredWidth();
                options.readHeight = textureParams.previewConfig.getFilteredHeight();
                bitmap = reader.read(options);
                FileLogger.info("MTRenderEngine", "takeCapture filteredImageCallback read end");
                renderParams.secondary.onParamChange(bitmap, tag);
                FileLogger.info("MTRenderEngine", "takeCapture filteredImageCallback onCaptureCompleted end");
            }
        } else {
            if (renderParams.primary != null) {
                options.readWidth = textureParams.previewConfig.getViewWidth();
                options.readHeight = textureParams.previewConfig.getViewHeight();
                bitmap = reader.read(options);
                FileLogger.info("MTRenderEngine", "takeCapture originalImage read end");
                renderParams.primary.onParamChange(bitmap, tag);
                FileLogger.info("MTRenderEngine", "takeCapture originalImage onCaptureCompleted end");
            }

            if (renderParams.secondary != null) {
                options.readWidth = textureParams.previewConfig.getFilteredWidth();
                options.readHeight = textureParams.previewConfig.getFilteredHeight();
                bitmap = reader.read(options);
                FileLogger.info("MTRenderEngine", "takeCapture filteredImageCallback read end");
                renderParams.secondary.onParamChange(bitmap, tag);
                FileLogger.info("MTRenderEngine", "takeCapture filteredImageCallback onCaptureCompleted end");
            }
        }

        renderParams.reset();
        FileLogger.info("MTRenderEngine", "takeCapture end");
    }

    /**
     * Stored in paused; see renderFrame for its effect on frames not marked dirty.
     */
    public void setForceRedraw(boolean force) {
        paused = force;
    }

    /**
     * Only a change of orientation sets dirtyBit: after start lastRotation is 90, so a frame at
     * 270 resizes with true and stores 270, and the next frame at 270 resizes with false.
     */
    private void applyFrameSize(PreviewConfig config, int orientation, int width, int height) {

        if (config == null) {
            FileLogger.error("MTRenderEngine", "not initialized");
        } else {
            final boolean dirtyBit = this.lastRotation != orientation;
            if (dirtyBit) {
                this.lastRotation = orientation;
                FileLogger.debug("MTRenderEngine", "see this log only if using 1:1 resolution and rotating the device");
            }

            config.resize(width, height, dirtyBit);
        }
    }

    /**
     * Null when no snapshot texture is held.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public FrameInfo getCurrentSnapshot() {
        return snapshotHelper == null ? null : snapshotHelper.getTexture();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public TextureHandle getSnapshotHelper() {
        return snapshotHelper;
    }

    public RenderPrograms getFrameBufferManager() {
        return frameBufferManager;
    }

    /**
     * These run the handlers directly on the calling thread instead of posting to the render
     * thread.
     */
    void prepareAsync(PrepareParams params) {
        handlePrepare(params);
    }

    void stopAsync() {
        handleStop();
    }

    /**
     * The frame is queued and consumed at once, so with an empty queue this same frame is
     * rendered; put blocks when both slots are already full.
     */
    void offerFrameAsync(PreviewContext frame) {
        try {
            consumeQueue.put(frame);
            consumeFrame();
        } catch (InterruptedException e) {
            e.printStackTrace();
            FileLogger.error("MTRenderEngine", "put in consume queue failed");
        }
    }

    /**
     * config is the EGL context the new EglCore shares; tag is given to every output's attach.
     */
    public static class PrepareParams {
        private Object tag;
        private EGLContext config;

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public EGLContext getConfig() {
            return config;
        }

        public void setConfig(EGLContext config) {
            this.config = config;
        }
    }

    /**
     * onFrameRendered gets renderFrame's result code; onStateChanged and onStateStopped both get
     * the state held before a stop.
     */
    public interface LifeListener {
        void onFrameRendered(int result, PreviewContext frame);

        void onPrepared(EGLContext config);

        void onStateChanged(ThreadState state);

        void onStateStopped(ThreadState state);
    }

    /**
     * The only code sent from this class is 1, for EGL_BAD_MATCH while building the EglCore.
     */
    public interface ErrorCallback {
        void onError(int error, String msg);
    }

    /**
     * Message codes passed from the public methods to EngineHandler.
     */
    private static abstract class EngineMsgConfig {
        private static final int MSG_PREPARE = 1;
        private static final int MSG_ON_FRAME_AVAILABLE = 2;
        private static final int MSG_STOP = 3;
        private static final int MSG_DESTROY = 4;
        private static final int MSG_ADD_OUTPUT_RECEIVER = 5;
        private static final int MSG_REMOVE_OUTPUT_RECEIVER = 6;
    }

    /**
     * Runs on the render thread's looper; a frame message ignores its object and polls the queue
     * head, and unknown codes are ignored.
     */
    class EngineHandler extends Handler {

        EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EngineMsgConfig.MSG_PREPARE:
                    handlePrepare((RenderEngine2.PrepareParams) msg.obj);
                    break;
                case EngineMsgConfig.MSG_ON_FRAME_AVAILABLE:
                    consumeFrame();
                    break;
                case EngineMsgConfig.MSG_STOP:
                    handleStop();
                    break;
                case EngineMsgConfig.MSG_DESTROY:
                    handleDestroy();
                    break;
                case EngineMsgConfig.MSG_ADD_OUTPUT_RECEIVER:
                    handleAddReceiver((OutputReceiver) msg.obj);
                    break;
                case EngineMsgConfig.MSG_REMOVE_OUTPUT_RECEIVER:
                    handleRemoveReceiver((OutputReceiver) msg.obj);
                    break;
                default:
            }
        }
    }
}
