/*
 * Runs a camera-preview render loop on its own HandlerThread. Public calls either post runnables
 * or send messages to EngineHandler, so GL work and frameParams changes happen on that one thread.
 * Once a surface exists and a size has arrived, handlePrepareGL builds the EGL context, the camera
 * SurfaceTexture and a pool of two PreviewContext objects in producerQueue. Each draw takes a
 * context from the pool, renders the camera texture into its FBO and hands it to frameSink in
 * onFrameProduced; returnFbo puts it back. start must come first, because work sent before it is
 * dropped, and stop is meant to come before destroy.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.SurfaceHolder;

import com.renvozo.flycamera.GLUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class SurfaceEngine implements YuvCallback, OrientationProvider, ExceptionListener {
    private static final String TAG = "MTSurfaceEngine";
    private static final int MESSAGE_SURFACE_CREATED = 1;
    private static final int MESSAGE_DRAW = 2;
    private static final int MESSAGE_STOP = 3;
    private static final int MESSAGE_DESTROY = 6;

    private final PreviewInfo frameParams = new PreviewInfo();
    private EglCore eglCore;
    private WindowSurface windowSurface;
    private EngineHandler renderHandler;
    private Handler cameraHandler;
    /**
     * Pool size. Two PreviewContext objects exist, so if the sink holds both, drawFrame blocks in
     * take() until returnFbo puts one back.
     */
    private final int queueCapacity = 2;
    /**
     * Volatile because below API 21 the texture is created on the camera thread and then read on
     * the render thread.
     */
    private volatile SurfaceTexture cameraSurfaceTexture;
    private int[] textureIds;
    private float[] textureMatrix = new float[16];

    /**
     * producerQueue holds only free contexts. renderTasks keeps every allocated context, so
     * handleStop can release all FBOs, including those still held by the sink.
     */
    private ArrayBlockingQueue<PreviewContext> producerQueue;
    private List<PreviewContext> renderTasks = new LinkedList<>();

    /**
     * frameInFlight is true while a drawn frame waits for face data. Draw requests arriving
     * meanwhile only set drawRequested, and onFrameProduced merges them into one redraw.
     */
    private boolean frameInFlight;
    private boolean drawRequested;
    private FrameProcessor drawProgram;

    private RenderPrograms renderPrograms;

    private PreviewContext currentTask;

    private FboInfo outputRenderer;

    private HandlerThread renderThread;
    /**
     * Two parties: the render thread and the camera thread meet here in initSurfaceTexture.
     */
    private CyclicBarrier surfaceBarrier;
    private FrameListener engineListener;
    /**
     * GL is prepared only when surfaceCreated and surfaceReady are both true. glPrepared then
     * blocks a second preparation until handleStop clears all three flags.
     */
    private volatile boolean surfaceCreated = false;
    private boolean glPrepared = false;
    private boolean surfaceReady = false;
    private int surfaceWidth;
    private int surfaceHeight;
    private final List<CameraParams.FrameSize> textureListeners = new ArrayList<>();

    /**
     * True selects ImageReaderProducer. While it is true, no RenderPrograms or outputRenderer is
     * built and drawFrame skips drawOutput; rebuildProcessor sets it false.
     */
    private boolean yuvMode;

    private CaptureEvents.CaptureStart cameraConfig = null;
    private CaptureEvents.FrameBuffer renderConfig = new CaptureEvents.FrameBuffer();
    /**
     * Cleared by initYuv and set again on the render thread once the frame size is stored; face
     * data is fetched only while it is true.
     */
    private boolean yuvReady = false;
    private boolean captureRequested = false;
    private final RenderParams captureParams = new RenderParams();
    private CaptureEvents.FirstFrameCallback firstFrameCallback;
    /**
     * When set, the next packed context is marked ready. drawFrame then finishes that frame
     * synchronously, and returnFbo later fires the first-frame callback for it.
     */
    private volatile boolean isFirstFrame = false;
    private volatile boolean stopping = false;
    private RenderEngine processor;
    private volatile ProcessedFrame faceData;
    private ErrorListener errorListener;
    private FrameSink frameSink;
    private volatile ThreadState state = ThreadState.THREAD_QUITED;
    /**
     * Serialises feedYuv against rebuildProcessor, which swaps the processor instance.
     */
    private final Object yuvLock = new Object();

    public SurfaceEngine(boolean yuvMode) {
        init(yuvMode);
    }

    /**
     * A true flag picks ImageReaderProducer and also registers this engine as its render callback;
     * otherwise YUVPreviewDataProducer is used. Both kinds get this engine as filter and state
     * listener. The barrier and the pool queue are made here, once per instance, and reused across
     * stop and start.
     */
    private void init(boolean yuv) {
        yuvMode = yuv;
        surfaceBarrier = new CyclicBarrier(2);
        if (yuv) {
            processor = new ImageReaderProducer();
            processor.setRenderCallback(this);
        } else {
            processor = new YUVPreviewDataProducer();
        }
        processor.setFilterListener(this);
        processor.setOnStateListener(this);
        producerQueue = new ArrayBlockingQueue<>(queueCapacity);
    }

    /**
     * The state check only logs; a new HandlerThread and handler are still created. Before this
     * call renderHandler is null, and post and sendMessage silently drop work.
     */
    public void start() {
        FileLogger.debug(TAG, "start");
        if (state.isAtLeast(ThreadState.THREAD_RUNNING)) {
            FileLogger.error(TAG, "state error! the curr state is " + state.getLabel());
        }
        renderThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_FOREGROUND);
        renderThread.start();
        renderHandler = new EngineHandler(renderThread.getLooper());
        state = ThreadState.THREAD_RUNNING;
    }

    @Override
    public void onError(Exception e) {
        if (errorListener != null) {
            errorListener.onError(16, e.toString());
        }
        rebuildProcessor();
    }

    /**
     * Replaces the processor with a YUVPreviewDataProducer. The old processor's output and input
     * sizes carry over, and its isReady result is passed as the disable-auto-mirror flag. capture
     * is then re-issued with the current frameParams. The window surface is recreated on the
     * existing eglCore and made current, and the non-YUV programs and output FBO are built, so
     * later draws run drawOutput. Holding yuvLock keeps feedYuv from reaching a half-configured
     * processor.
     */
    private void rebuildProcessor() {
        synchronized (yuvLock) {
            windowSurface.release();
            ParamsSnapshot outputSize = processor.getOutputSize();
            ParamsSnapshot srcSize = processor.getInputSize();
            boolean disableAutoMirror = processor.isReady();
            processor = new YUVPreviewDataProducer();
            processor.setSize(outputSize.width, outputSize.height);
            processor.setPreviewSize(srcSize.width, srcSize.height);
            processor.setDisableAutoMirror(disableAutoMirror);
            processor.capture(cameraConfig, renderConfig, frameParams.getFrameSize(), stopping,
                    frameParams.isHint(), frameParams.getCorrectedOrientation(),
                    frameParams.getProcessOrientation());
            processor.setFilterListener(this);
            processor.setOnStateListener(this);
            processor.resume();
            windowSurface = processor.createSurface(eglCore, getHandler(), surfaceWidth, surfaceHeight);
            windowSurface.makeCurrent();
            renderPrograms = new RenderPrograms();
            renderPrograms.initPrograms();
            outputRenderer = new FboInfo(frameParams.getRawOrientation());
            yuvMode = false;
        }
    }

    public void stop() {
        FileLogger.debug(TAG, "stop the curr state is " + state.getLabel());
        // Set at once on the caller's thread, so drawFrame and onFrameProduced bail out
        // before the STOP message is handled. handleStop clears it again.
        stopping = true;
        processor.finish();
        sendMessage(obtainMessage(MESSAGE_STOP));
    }

    /**
     * The state check only logs. Handler messages run in order, so a STOP sent earlier is handled
     * before this DESTROY.
     */
    public void destroy() {
        FileLogger.debug(TAG, "[Lifecycle] destroy");
        if (!state.equals(ThreadState.THREAD_RUNNING)) {
            FileLogger.error(TAG, "[Lifecycle] destroy error!, the curr state is " + state.getLabel());
        }
        sendMessage(obtainMessage(MESSAGE_DESTROY));
    }

    /**
     * Returns every flag to its pre-GL value and sets isFirstFrame, so the first frame after the
     * next preparation is marked ready. GL objects are released only if the state was GL_CREATED,
     * since otherwise none were made.
     */
    private void handleStop() {
        FileLogger.debug(TAG, "[Lifecycle] handleStop");
        if (!state.equals(ThreadState.GL_CREATED)) {
            FileLogger.error(TAG, "the curr state is " + state.getLabel() + ", try stop error!");
        }
        ThreadState lastThreadState = state;
        // Going back to THREAD_RUNNING makes drawFrame and onFrameProduced reject work, even
        // though stopping is cleared on the next line.
        state = ThreadState.THREAD_RUNNING;
        stopping = false;
        captureRequested = false;
        if (engineListener != null) {
            engineListener.onConfigChanged(lastThreadState);
        }
        FileLogger.debug(TAG, "[Lifecycle] handleStop onSurfaceEngineStopBefore");
        if (renderHandler != null) {
            // Drops queued draws so none runs against the GL objects released below.
            renderHandler.removeMessages(MESSAGE_DRAW);
        }
        yuvReady = false;
        surfaceCreated = false;
        surfaceReady = false;
        glPrepared = false;
        isFirstFrame = true;
        if (lastThreadState.equals(ThreadState.GL_CREATED)) {
            // The SurfaceTexture and its GL texture go first, while the EGL context still exists;
            // eglCore is released only afterwards.
            deleteSurfaceTexture();
            // renderTasks also holds contexts still out with the sink, so their FBOs are freed
            // too; the queue is then emptied so a new preparation starts from a fresh pool.
            for (PreviewContext context : renderTasks) {
                context.fbo.release();
            }
            renderTasks.clear();
            if (producerQueue != null) {
                producerQueue.clear();
            }
            if (drawProgram != null) {
                drawProgram.release();
            }
            if (windowSurface != null) {
                windowSurface.release();
            }
            if (eglCore != null) {
                eglCore.release();
            }
            if (processor != null) {
                processor.destroy();
            }
            if (outputRenderer != null) {
                outputRenderer.release();
            }
            if (renderPrograms != null) {
                renderPrograms.release();
            }
        }
        FileLogger.debug(TAG, "[Lifecycle] handleStop success");
    }

    /**
     * Clears every pending message and runnable, then quits the looper. quitSafely, on API 18 and
     * later, lets messages that are already due run first. Nulling the handler afterwards makes
     * later post and sendMessage calls do nothing.
     */
    private void handleDestroy() {
        FileLogger.debug(TAG, "handleDestroy");
        state = ThreadState.THREAD_QUITED;

        if (engineListener != null) {
            engineListener.onFinish();
        }

        if (renderHandler != null) {
            renderHandler.removeCallbacksAndMessages(null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            renderThread.quitSafely();
        } else {
            renderThread.quit();
        }
        renderThread = null;
        renderHandler = null;
    }

    /**
     * The surface and its size can arrive in either order, and whichever comes second triggers
     * preparation. For example, after setSurfaceSize(1080, 1920) this message finds both
     * dimensions positive and prepares GL at once.
     */
    private void handleSurfaceCreated() {
        FileLogger.debug(TAG, "[Lifecycle] handleSurfaceCreated");
        surfaceCreated = true;
        surfaceReady = surfaceWidth > 0 && surfaceHeight > 0;
        if (surfaceReady && !glPrepared) {
            handlePrepareGL();
        }
    }

    /**
     * Stores portrait dimensions: setSurfaceSize(1920, 1080) gives surfaceWidth 1080 and
     * surfaceHeight 1920. If GL is not yet prepared and the surface exists, this prepares it.
     */
    public void setSurfaceSize(final int width, final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                // Unlike handleSurfaceCreated, this marks the size ready even when width or height
                // is zero.
                surfaceReady = true;
                int lastWidth = surfaceWidth;
                int lastHeight = surfaceHeight;
                if (width > height) {
                    surfaceWidth = height;
                    surfaceHeight = width;
                } else {
                    surfaceWidth = width;
                    surfaceHeight = height;
                }
                if (surfaceCreated && surfaceReady && !glPrepared) {
                    handlePrepareGL();
                } else if (surfaceCreated && lastWidth != 0 && lastHeight != 0 && (lastWidth != surfaceWidth
                        || lastHeight != surfaceHeight) && Build.VERSION.SDK_INT >= 19 && processor instanceof ImageReaderProducer
                        && windowSurface != null) {
                    windowSurface.release();
                    windowSurface = processor.createSurface(eglCore, getHandler(), surfaceWidth, surfaceHeight);
                    windowSurface.makeCurrent();
                }
            }
        });
    }

    /**
     * Order matters here. The old surface and core are released, then a new core and window
     * surface are made current before any GLES20 call or texture creation, since those need a
     * current context. The camera texture, the draw program and the pool come last. drawFrame
     * accepts work once the state is GL_CREATED.
     */
    private void handlePrepareGL() {
        FileLogger.debug(TAG, "[Lifecycle] handlePrepareGL mState:" + state.getLabel());
        state = ThreadState.GL_CREATED;
        glPrepared = true;
        frameInFlight = false;
        drawRequested = false;
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        eglCore = new EglCore.Builder().build();
        FileLogger.info(TAG, "[EGLLifecycle] EglCore build:" + eglCore);
        windowSurface = processor.createSurface(eglCore, getHandler(), surfaceWidth, surfaceHeight);
        FileLogger.info(TAG, "[EGLLifecycle] Surface mVideoWindowSurface create:" + windowSurface);
        windowSurface.makeCurrent();
        if (engineListener != null) {
            // Hands the new EGL context to the listener, so it can share it.
            engineListener.onFrameAvailable(eglCore.getEglContext());
        }
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        initSurfaceTexture();

        drawProgram = new FrameProcessor(0);

        int orientation = frameParams.getProcessOrientation();

        renderTasks.clear();
        producerQueue.clear();
        // Each pooled context gets its own FboInfo built for the current process orientation. An
        // interrupt stops the loop and leaves a smaller pool.
        for (int i = 0; i < queueCapacity; i++) {
            FboInfo fboInfo = new FboInfo(orientation);
            PreviewContext context = new PreviewContext(fboInfo);
            try {
                producerQueue.put(context);
                renderTasks.add(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
                FileLogger.error(TAG, "init produce queue failed");
                break;
            }
        }

        // The second pass (RenderPrograms plus outputRenderer) exists only for the non-YUV
        // producer.
        if (!yuvMode) {
            renderPrograms = new RenderPrograms();
            renderPrograms.initPrograms();
            outputRenderer = new FboInfo(orientation);
        }
        FileLogger.debug(TAG, "[Lifecycle] handlePrepareGL success:" + state.getLabel());
    }

    /**
     * Below API 21, when a camera handler is set, the SurfaceTexture is constructed on the camera
     * thread through postAtFrontOfQueue. The render thread then waits on the barrier until it
     * exists; otherwise it is constructed right here. Either way, registered listeners receive the
     * new texture afterwards.
     */
    private void initSurfaceTexture() {
        FileLogger.debug(TAG, "[Lifecycle] initSurfaceTexture");
        textureIds = new int[1];
        deleteSurfaceTexture();
        GLUtils.createExternalTexture(textureIds);
        final Handler handler = cameraHandler;
        if (handler != null && Build.VERSION.SDK_INT < 21) {
            FileLogger.debug(TAG, "[Lifecycle] initSurfaceTexture cameraHandler obj:" + handler);
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    FileLogger.debug(TAG, "[Lifecycle] initSurfaceTexture cameraHandler run");
                    cameraSurfaceTexture = new SurfaceTexture(textureIds[0]);
                    try {
                        surfaceBarrier.await();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } catch (BrokenBarrierException e1) {
                        e1.printStackTrace();
                    }
                    FileLogger.debug(TAG, "[Lifecycle] initSurfaceTexture cameraHandler run success");
                }
            });

            try {
                // wait until the camera thread has created the SurfaceTexture
                surfaceBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        } else {
            cameraSurfaceTexture = new SurfaceTexture(textureIds[0]);
        }
        FileLogger.debug(TAG, "[Lifecycle] mCameraSurfaceTexture create success");
        synchronized (textureListeners) {
            if (!textureListeners.isEmpty()) {
                FileLogger.debug(TAG, "surfaceTextureCreated");
                int size = textureListeners.size();
                for (int i = 0; i < size; i++) {
                    textureListeners.get(i).onTextureCreated(cameraSurfaceTexture);
                }
            }
        }
    }

    /**
     * Does nothing when no texture exists. Otherwise listeners are told before the texture is
     * released, then the GL texture ids are deleted.
     */
    private void deleteSurfaceTexture() {
        FileLogger.debug(TAG, "deleteSurfaceTexture");
        if (cameraSurfaceTexture != null) {
            synchronized (textureListeners) {
                if (!textureListeners.isEmpty()) {
                    for (int i = 0, size = textureListeners.size(); i < size; i++) {
                        textureListeners.get(i).onTextureDestroyed();
                    }
                }
            }
            cameraSurfaceTexture.release();
            cameraSurfaceTexture = null;
            GLES20.glDeleteTextures(1, textureIds, 0);
        }
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        FileLogger.debug(TAG, "surfaceCreated Surface:" + holder.getSurface());
        sendMessage(obtainMessage(MESSAGE_SURFACE_CREATED));
    }

    /**
     * Updates only the display size in frameParams; the surface size used for GL preparation comes
     * from setSurfaceSize.
     */
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        FileLogger.debug(TAG, "surfaceChanged");
        setScreenSize(width, height);
    }

    public void post(Runnable runnable) {
        if (renderHandler != null) {
            renderHandler.post(runnable);
        }
    }

    private Message obtainMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return message;
    }

    private void sendMessage(Message message) {
        if (renderHandler != null) {
            renderHandler.sendMessage(message);
        }
    }

    public void requestDraw() {
        sendMessage(obtainMessage(MESSAGE_DRAW));
    }

    /**
     * Main render step, run on the render thread. While a frame awaits onFrameProduced, a new
     * request only sets drawRequested. For a capture, the surface size is swapped to the capture
     * size for this one frame and restored in packRenderParam. The step latches the camera image,
     * takes a free context (blocking if none), lays out and resizes the FBOs, renders into the
     * context's FBO and packs its parameters.
     */
    private void drawFrame() {
        if (!state.equals(ThreadState.GL_CREATED) || stopping) {
            FileLogger.error(TAG, "drawFrame return .the curr state is " + state.getLabel() + " mIsStopping:" + stopping);
            return;
        }
        if (frameInFlight) {
            drawRequested = true;
            return;
        }
        if (captureRequested) {
            FileLogger.debug(TAG, "skip updateTexImage when need capture");
            ParamsSnapshot lastSurfaceTextureSize = frameParams.getSurfaceSize();
            frameParams.setLastSurfaceSize(lastSurfaceTextureSize);
            ParamsSnapshot captureSurfaceTextureSize = frameParams.getCaptureSurfaceSize();
            frameParams.setSurfaceSize(captureSurfaceTextureSize.width, captureSurfaceTextureSize.height);
        }
        updateTexture();
        try {
            currentTask = producerQueue.take();
            FboInfo drawingFBO = currentTask.fbo;
            frameParams.updateLayout();
            // stop may set stopping from another thread after the check at the top, so it is read
            // again before being passed to the processor.
            boolean stopped = !state.equals(ThreadState.GL_CREATED) || stopping;
            processor.capture(cameraConfig, renderConfig, frameParams.getFrameSize(), stopped,
                    frameParams.isHint(), frameParams.getCorrectedOrientation(),
                    frameParams.getProcessOrientation());
            // Both resizes happen under the global GlLock.LOCK, so code that locks on it does not
            // see an FBO mid-resize.
            synchronized (GlLock.LOCK) {
                drawingFBO.resize(frameParams.getProcessOrientation(), frameParams.getOutputWidth(), frameParams.getOutputHeight());
                if (!yuvMode && outputRenderer != null) {
                    outputRenderer.resize(frameParams.getProcessOrientation(), frameParams.getOutputWidth(), frameParams.getOutputHeight());
                }
            }
            // A zero-width FBO cannot be drawn, so the default framebuffer is cleared and the
            // context goes back to the pool unpacked.
            if (drawingFBO.getWidth() == 0) {
                FileLogger.debug(TAG, "draw error!drawingFBO width equal zero!");
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                producerQueue.put(currentTask);
                return;
            }
            renderFrame(frameParams, textureIds, drawingFBO, textureMatrix);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            FileLogger.error(TAG, "take fbo from produce queue failed");
        }
        packRenderParam();
        if (!yuvMode) {
            drawOutput(currentTask.fbo);
        }
        // A frame marked ready is finished synchronously and passed on without face data. Any
        // other frame leaves frameInFlight set and pauses the processor until onFrameProduced
        // is called back.
        if (currentTask.ready) {
            GLES20.glFinish();
            onFrameProduced();
        } else {
            frameInFlight = true;
            // With ImageReaderProducer on API 19 or later, the camera texture is also drawn
            // straight to the window, with the reader's size as viewport, and swapped. Other
            // producers just flush.
            if (Build.VERSION.SDK_INT >= 19 && processor instanceof ImageReaderProducer) {
                ImageReaderProducer producerImageReader = (ImageReaderProducer) processor;
                drawToScreen(this.textureIds, this.textureMatrix, producerImageReader.getWidth(),
                        producerImageReader.getHeight());
                windowSurface.swapBuffers();
            } else {
                GLES20.glFlush();
            }
            processor.pause();
        }
    }

    /**
     * Sets the viewport from the draw region, then draws the camera texture through drawProgram
     * into the destination FBO's framebuffer. Crop texture coordinates come from previewInfo, and
     * the matrix is the SurfaceTexture transform.
     */
    private FboInfo renderFrame(PreviewInfo previewInfo, int[] textureIds, FboInfo dstFboInfo, float[] matrix) {
        previewInfo.getDrawRegion().apply();
        drawProgram.draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, textureIds, 36197, dstFboInfo.getFramebufferId(),
                previewInfo.getTextureCoords(), matrix);
        return dstFboInfo;
    }

    /**
     * Framebuffer 0 is the current window surface, and the viewport covers the given size from the
     * origin.
     */
    private void drawToScreen(int[] textureIds, float[] matrix, int windowWidth, int windowHeight) {
        GLES20.glViewport(0, 0, windowWidth, windowHeight);
        drawProgram.draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, textureIds, 36197, 0,
                GlConstants.SCREEN_TEXTURE_COORDS, matrix);
    }

    /**
     * Second pass: copies the context's FBO texture, as a 2D texture with the default matrix, into
     * outputRenderer's framebuffer through the first program.
     */
    private void drawOutput(FboInfo inputFBO) {
        renderPrograms.getFirstProgram().draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS,
                new int[]{inputFBO.getTextureId()}, GLES20.GL_TEXTURE_2D, outputRenderer.getFramebufferId(),
                GlConstants.FBO_TEXTURE_COORDS, GlConstants.DEFAULT_MATRIX);
    }

    @Override
    public void onFrameProduced() {
        if (!state.equals(ThreadState.GL_CREATED) || stopping) {
            FileLogger.error(TAG, "onFrameProduced startFaceDetect return .the curr state is " + state.getLabel());
            return;
        }
        fetchFaceData();
        fillRenderParam();
        if (!state.equals(ThreadState.GL_CREATED) || stopping) {
            FileLogger.error(TAG, "onFrameProduced send output frame return .the curr state is " + state.getLabel());
            return;
        }
        // From here the sink holds the context until it comes back through returnFbo.
        frameSink.onSurfaceEngineEvent(currentTask);
        frameInFlight = false;
        if (drawRequested) {
            drawRequested = false;
            if (renderHandler.hasMessages(MESSAGE_DRAW)) {
                return;
            }
            requestDraw();
        }
    }

    /**
     * Latches the newest camera image. A failure is only logged and the matrix is still read, so
     * the draw reuses the previous image.
     */
    private void updateTexture() {
        try {
            cameraSurfaceTexture.updateTexImage();
        } catch (RuntimeException rE) {
            rE.printStackTrace();
        }
        cameraSurfaceTexture.getTransformMatrix(textureMatrix);
    }

    /**
     * A null buffer only clears the colour buffer on the calling thread; nothing reaches the
     * processor.
     */
    public void feedYuv(byte[] bytes) {
        synchronized (yuvLock) {
            if (bytes == null) {
                FileLogger.info(TAG, "yuv data is null!!!");
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                processor.feedFrame(bytes);
            }
        }
    }

    /**
     * Face data is taken only once initYuv's size has reached the render thread and the frame is
     * not a ready one; otherwise the context's processed field ends up null.
     */
    private void fetchFaceData() {
        if (yuvReady && !currentTask.ready) {
            faceData = processor.getRenderer();
        } else {
            faceData = null;
        }
    }

    /**
     * Copies renderConfig into the context, then resets it, so each value in renderConfig goes out
     * with a single frame.
     */
    private void fillRenderParam() {
        CameraParams.TextureParams target = currentTask.frameParams;
        target.primary = renderConfig.primary;
        target.mirrored = renderConfig.mirrored;
        target.secondary = renderConfig.secondary;
        target.index = renderConfig.index;
        target.flipped = renderConfig.flipped;
        target.rotation = renderConfig.rotation;
        target.processed = faceData;
        renderConfig.reset();
    }

    /**
     * Runs after the FBO render. The first frame after a start or resetFirstFrame is marked ready.
     * For a capture, the context is marked dirty and carries the capture parameters, and the
     * surface size saved in drawFrame comes back. For example, with a 1280x720 preview and a
     * 4000x3000 capture, one frame is laid out at 4000x3000, then 1280x720 is restored.
     */
    private void packRenderParam() {
        currentTask.frameParams.correctedOrientation = frameParams.getCorrectedOrientation();

        if (isFirstFrame) {
            currentTask.ready = true;
            isFirstFrame = false;
        }
        currentTask.previewInfo.copyFrom(frameParams);
        if (captureRequested) {
            currentTask.dirty = true;
            currentTask.renderParams.copyFrom(captureParams);
            captureRequested = false;
            frameParams.setSurfaceSizeFrom(frameParams.getLastSurfaceSize());
            FileLogger.debug(TAG, "packRenderParamInfo SurfaceTextureSize w,h:" + frameParams.getSurfaceSize().width
                    + " " + frameParams.getSurfaceSize().height);
        } else {
            currentTask.dirty = false;
            currentTask.renderParams.reset();
        }
    }

    @Override
    public int getOrientation() {
        return frameParams != null ? frameParams.getCorrectedOrientation() : 90;
    }

    public Handler getHandler() {
        return renderHandler;
    }

    public void setEngineListener(FrameListener listener) {
        this.engineListener = listener;
    }

    public void setFrameSink(FrameSink frameSink) {
        this.frameSink = frameSink;
    }

    /**
     * Duplicates are detected with contains and ignored. A listener added after the texture exists
     * learns of it only at the next initSurfaceTexture.
     */
    public void addSurfaceTextureListener(CameraParams.FrameSize stListener) {
        FileLogger.debug(TAG, "addSurfaceTextureListener");
        synchronized (this.textureListeners) {
            if (this.textureListeners.contains(stListener)) {
                FileLogger.debug(TAG, "stListener is exist, ignore.");
                return;
            }
            this.textureListeners.add(stListener);
        }
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Applied at once on the caller's thread, not posted to the render thread.
     */
    public void setCameraConfig(CaptureEvents.CaptureStart sizeConfig, int rawWidth, int rawHeight) {
        this.cameraConfig = sizeConfig;
        this.processor.setPreviewSize(rawWidth, rawHeight);
    }

    /**
     * resume and setSize run on the caller's thread before the format check, and only NV21 passes
     * it. yuvReady is cleared at once and set again on the render thread together with the frame
     * size, so face fetching waits until frameParams holds the new size.
     */
    public void initYuv(final int width, final int height, int imageFormat) {
        FileLogger.debug(TAG, "initYUV:" + width + "," + height);
        processor.resume();
        processor.setSize(width, height);
        if (imageFormat != ImageFormat.NV21) {
            throw new RuntimeException("YUVProcessor support NV21 format only");
        }
        yuvReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                yuvReady = true;
                frameParams.setFrameSize(width, height);
            }
        });
    }

    public void setFirstFrameCallback(CaptureEvents.FirstFrameCallback firstFrameCallback) {
        this.firstFrameCallback = firstFrameCallback;
    }

    public void resetFirstFrame() {
        post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug(TAG, "handle resetIsFirstFrame");
                isFirstFrame = true;
            }
        });
    }

    /**
     * Only ready contexts pass. Clearing ready makes the callback fire once per such context, and
     * the callback itself runs on the render thread.
     */
    private void notifyFirstFrame(PreviewContext content) {
        if (!content.ready) {
            return;
        }
        content.ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug(TAG, "onFirstFrameRendered");
                if (firstFrameCallback != null) {
                    firstFrameCallback.onPreviewStarted();
                }
            }
        });
    }

    public void setSurfaceTextureSize(final int width, final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug(TAG, "setSurfaceTextureSize w,h:" + width + "," + height);
                frameParams.setSurfaceSize(width, height);
            }
        });
    }

    public void setScreenSize(final int viewWidth, final int viewHeight) {
        post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug(TAG, "handle setScreenSize");
                frameParams.setDisplaySize(new ParamsSnapshot(viewWidth, viewHeight));
            }
        });
    }

    public void setDisableAutoMirror(final boolean disable) {
        post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug(TAG, "handle setDisableAutoMirrorWhenCapturing");
                frameParams.setDisableAutoMirror(disable);
            }
        });
    }

    public void setValidRect(final RectF rectF) {
        post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug(TAG, "handle setValidRect");
                frameParams.setCropRect(rectF);
            }
        });
    }

    public void setProcessOrientation(final int orientation) {
        FileLogger.debug(TAG, "new processOrientation:" + orientation);
        post(new Runnable() {
            @Override
            public void run() {
                frameParams.setProcessOrientation(orientation);
            }
        });
    }

    public void setHint(final boolean hint) {
        FileLogger.debug(TAG, "setHint");
        post(new Runnable() {
            @Override
            public void run() {
                frameParams.setHint(hint);
            }
        });
    }

    /**
     * A null captureSize falls back to the current surface size. The draw is issued right away on
     * the render thread; if a frame is in flight, it is deferred through drawRequested, and
     * captureRequested stays set until a frame is packed.
     */
    public void captureImage(final CameraParams.ParamChange primary, final CameraParams.ParamChange secondary, final int index,
                             final boolean mirrored, final boolean flipped, final ParamsSnapshot captureSize) {
        post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug(TAG, "need capture image " + captureSize);
                ParamsSnapshot size = captureSize;
                if (captureSize == null) {
                    size = frameParams.getSurfaceSize();
                }
                frameParams.setCaptureSurfaceSize(size.width, size.height);
                captureParams.primary = primary;
                captureParams.secondary = secondary;
                captureParams.index = index;
                captureParams.mirrored = mirrored;
                captureParams.flipped = flipped;
                captureRequested = true;
                drawFrame();
            }
        });
    }

    /**
     * Must be set before GL preparation for the camera-thread path in initSurfaceTexture to be
     * taken.
     */
    public void setCameraHandler(Handler handler) {
        FileLogger.debug(TAG, "setCameraHandler");
        cameraHandler = handler;
    }

    /**
     * Every context taken in drawFrame has to come back here, or drawFrame eventually blocks on
     * take. fromType 2 skips the first-frame notice, and fromType 1 skips feeding the primary and
     * secondary values back to the processor. A null content makes put throw NullPointerException,
     * which is logged, and nothing is queued.
     */
    public void returnFbo(int fromType, PreviewContext content) {
        if (fromType != 2) {
            notifyFirstFrame(content);
        }
        try {
            if (fromType != 1 && content != null && content.frameParams != null) {
                this.processor.feedFrameYuv(content.frameParams.primary, content.frameParams.secondary);
            }
            producerQueue.put(content);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FileLogger.error(TAG, "return fbo into produce queue failed");
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            FileLogger.error(TAG, "return fbo into produce queue failed ,renderParam is null");
        }
    }

    public void restart() {
        rebuildProcessor();
    }

    /**
     * Dispatches lifecycle and draw messages on the render thread's looper and ignores unknown
     * codes.
     */
    class EngineHandler extends Handler {
        public EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MESSAGE_SURFACE_CREATED:
                    handleSurfaceCreated();
                    break;
                case MESSAGE_DRAW:
                    SurfaceEngine.this.drawFrame();
                    break;
                case MESSAGE_STOP:
                    handleStop();
                    break;
                case MESSAGE_DESTROY:
                    handleDestroy();
                    break;
                default:
                    break;
            }
        }
    }
}
