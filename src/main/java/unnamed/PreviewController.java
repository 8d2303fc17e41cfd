/*
 * Turns camera preview frames into processed results and captured bitmaps. onCreate builds the
 * renderer from the size strategy and registers inner callback objects on it, and later lifecycle
 * events are forwarded to that renderer. On the worker thread, processCapture fills a pooled
 * ProcessedFrame through the optional face detector, extra-data processor and frame-data
 * processor. onFrameResult then hands the face data and extra data back out, returns the pooled
 * objects and runs the enabled face filters. captureFrameWithFaces can raise the texture to full
 * scale for one capture, and its callbacks restore the scale, transform the bitmap and post
 * results on the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.renvozo.core.facedetect.MTFaceUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A CameraComponent whose lifecycle overrides call into the renderer; it also passes itself as the
 * listener of primaryHandler.
 */
public class PreviewController extends CameraComponent implements FpsCounter.Listener {

    /**
     * Holds construction options with defaults: DefaultAdapterFactory.getDefault() for
     * sizeStrategy, 1.0 for previewScale and ORIENTATION_AUTO for orientationMode; the other
     * fields start null.
     */
    public static final class Builder {
        private AdapterFactory sizeStrategy = DefaultAdapterFactory.getDefault();
        private TimestampListener timestampListener;
        private CameraState cameraConfig;
        private CaptureCallback captureCallback;
        private float previewScale = 1.0f;
        private OrientationMode orientationMode = defaultOrientationMode;

        /**
         * Each builder field is copied into the new controller, so changing the builder later
         * leaves controllers already built unchanged.
         */
        public PreviewController build() {
            return new PreviewController(this);
        }

        /**
         * With a null callback, captureFrameWithFaces returns at once and produces no capture or
         * callbacks.
         */
        public Builder setCaptureCallback(CaptureCallback captureCallback) {
            this.captureCallback = captureCallback;
            return this;
        }

        /**
         * ORIENTATION_AUTO lets updateOrientation follow the device; a fixed mode pins the
         * processing rotation and makes capture callbacks rotate the bitmap by the device
         * orientation.
         */
        public Builder setOrientationMode(OrientationMode orientationMode) {
            this.orientationMode = orientationMode;
            return this;
        }
    }

    private static final TextureMode defaultTextureMode = TextureMode.TEXTURE_MODE_OES;

    private static final OrientationMode defaultOrientationMode = OrientationMode.ORIENTATION_AUTO;

    /**
     * Notified in insertion order by onGlInit and onGlRelease; addGlListener keeps it free of null
     * and duplicates.
     */
    @NonNull
    private final List<GlLifecycleListener> faceListeners = new ArrayList<>(10);

    /**
     * Each listener gets onCaptureStart when a capture begins and onCaptureEnd from the capture
     * action that finishes it.
     */
    @NonNull
    private final List<CaptureFrameListener> captureListeners = new ArrayList<>(10);

    /**
     * Called on the worker thread when a SurfaceTexture becomes available or is released, right
     * after the camera call for it is posted to the main thread.
     */
    @NonNull
    private final List<TextureLifecycleListener> textureListeners = new ArrayList<>(10);

    /**
     * Receives every buffer at the end of processCapture, including frames whose uvData is null.
     */
    @NonNull
    private final List<FrameDataListener> glListeners = new ArrayList<>(10);

    /**
     * Gets each TextureParams in onFrameResult before any face or extra data is delivered.
     */
    @NonNull
    private final List<PreviewResultListener> previewResultListeners = new ArrayList<>(10);

    /**
     * Bound to the main looper so that camera texture calls, timestamps and capture callbacks
     * leave the worker thread.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CameraState cameraConfig;
    /**
     * Last size sent through renderer.onPreviewSizeChanged; null means none sent yet, which makes
     * the next applyPreviewScale push a size.
     */
    private MTCamera.u textureSize;
    private AdapterFactory sizeStrategy;
    private CaptureCallback captureCallback;
    /**
     * Created in onCreate; some callers check it for null, while onSurfaceSizeChanged,
     * onCameraStarted, postToRender and captureFrameWithFaces rely on onCreate having run.
     */
    private CameraEventAdapter renderer;
    private FrameRenderer frameRenderer;
    private FrameDataProcessor frameDataProcessor;
    @Nullable
    private FaceDetector2 faceDetector;
    private TimestampListener timestampListener;
    private ExtraDataProcessor extraDataProcessor;

    private AudioManager audioManager;
    private FrameCounter frameCounter;

    /**
     * Multiplier from the camera preview size to the surface texture size; 0.5 with a preview of
     * 1280 by 720 gives 640 by 360.
     */
    private float previewScale = 1.0f;
    private OrientationMode orientationMode = defaultOrientationMode;

    /**
     * Set while a capture runs at scale 1.0 and cleared by the capture action that restores
     * previewScale.
     */
    private boolean previewScaled = false;
    private int unusedCounterY = 0;
    private int unusedCounterZ = 0;

    /**
     * Starts true so the first processPreviewFrame builds activeFilters; setFaceFilters sets it
     * when the new array differs in length or in any element's identity.
     */
    private boolean filtersChanged = true;
    /**
     * The array last passed to setFaceFilters, held by reference; only its enabled filters are
     * copied into activeFilters.
     */
    private FaceFilter[] previewFilters;
    /**
     * Searched from its end by updateFilterIndex for the last enabled filter, whose position in
     * activeFilters becomes activeFilterIndex.
     */
    private FaceFilter[] fallbackFilters;
    /**
     * Enabled filters in their original order, rebuilt only when filtersChanged is set; onDestroy
     * clears it and sets it to null.
     */
    private List<FaceFilter> activeFilters = new ArrayList<>();
    /**
     * -2 means the renderer is notified before the first filter runs; any other value is the
     * filter position after which the renderer is notified.
     */
    private int activeFilterIndex = -2;
    /**
     * Set whenever activeFilters is rebuilt, so that activeFilterIndex is computed again once.
     */
    private boolean filterIndexDirty = true;

    /**
     * When present, deleted as two GL textures by onGlRelease, which also resets the size fields
     * below to 0.
     */
    private int[] textureIds = null;
    private int textureWidth = 0;
    private int textureHeight = 0;

    /**
     * Passed to createEventAdapter only through isSurfaceTextureEnabled, which also requires API
     * level 19.
     */
    private boolean surfaceTextureEnabled = true;

    /**
     * Face data and frame results are reused between frames to avoid frequent allocations.
     */
    private ObjectPool<FaceData> faceDataPool = new ObjectPool<>(4);
    /**
     * Receives a copy of the matching pooled detection result so the pooled object can be released
     * at once; its contents are overwritten on the next matching frame, so receivers must not keep
     * it.
     */
    private FaceData faceDataCopy = new FaceData();
    /**
     * acquireResult draws from this pool and creates a fresh frame when it returns null;
     * onFrameResult gives frames back.
     */
    private ObjectPool<ProcessedFrame> resultPool = new ObjectPool<>(4);

    /**
     * Reports to this controller, and its getFps value is shown on the layout in onFrameResult;
     * secondaryHandler has no listener and feeds layout.setInputFps on each available frame.
     */
    private final FpsCounter primaryHandler;
    private final FpsCounter secondaryHandler;

    /**
     * Processing rotation last sent through onDisplayRotated; it is 0 when onCreate sends it,
     * unless updateOrientation ran first.
     */
    private int orientation;

    private PreviewController(Builder builder) {
        cameraConfig = builder.cameraConfig;
        sizeStrategy = builder.sizeStrategy;
        previewScale = builder.previewScale;
        timestampListener = builder.timestampListener;
        orientationMode = builder.orientationMode;
        captureCallback = builder.captureCallback;
        primaryHandler = new FpsCounter(this, null);
        secondaryHandler = new FpsCounter(null, null);
    }

    @Override
    protected void onCreate(@NonNull CameraHost host, @Nullable Bundle savedInstanceState) {
        super.onCreate(host, savedInstanceState);

        Context context = getContext();

        // isSurfaceTextureEnabled yields true only on API 19 or higher with surfaceTextureEnabled
        // set.
        renderer = sizeStrategy.createEventAdapter(context, isSurfaceTextureEnabled(), cameraConfig);
        renderer.onHandlerAttached(getCamera().a());
        renderer.onFrameSizeSelected(new TextureListener());
        renderer.onFocusStateChanged(new PreviewStartListener());
        renderer.onSizeSelected(new CaptureStateListener());
        renderer.onFpsRangeSelected(new FrameResultListener());
        renderer.onCaptureResult(new PreviewDataCallback());
        renderer.onDisplayRotated(orientation);
        renderer.onStateChanged(cameraConfig);

        frameCounter = new FrameCounter();
        frameCounter.setCount(0);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onSurfaceSizeChanged(@NonNull MTCamera.u size) {
        super.onSurfaceSizeChanged(size);

        renderer.onZoomSet(size.b, size.c);
    }

    @Override
    protected void onDestroy(@NonNull CameraHost host) {
        super.onDestroy(host);

        if (renderer != null)
            renderer.onPreviewReady();

        releaseFilters();

        frameCounter.release();
    }

    @Override
    protected void onLayoutReady(@NonNull CameraHost host, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        super.onLayoutReady(host, layout, savedInstanceState);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The renderer's view fills the camera layout in both directions.
        layout.setPreviewView(renderer.createView(), params);
    }

    @Override
    protected void onResume(@NonNull CameraHost host) {
        super.onResume(host);

        if (renderer != null)
            renderer.onCameraReady();
    }

    @Override
    protected void onPause(@NonNull CameraHost host) {
        super.onPause(host);

        if (renderer != null)
            renderer.onPreviewStarted();
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.f params) {
        super.onCameraOpened(camera, params);

        // Capture is switched off before camera.j() is handed to the renderer.
        setCaptureEnabled(false);

        if (renderer != null)
            renderer.onSizeSelected(camera.j());
    }

    @AnyThread
    public boolean addGlListener(GlLifecycleListener listener) {
        return listener != null && !faceListeners.contains(listener) && faceListeners.add(listener);
    }

    @WorkerThread
    protected void onGlInit() {
        for (int i = 0; i < faceListeners.size(); i++) {
            faceListeners.get(i).onGlCreated();
        }
    }

    @WorkerThread
    protected void onGlRelease() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(2, textureIds, 0);
            textureIds = null;
        }
        textureWidth = 0;
        textureHeight = 0;
        for (int i = 0; i < faceListeners.size(); i++) {
            faceListeners.get(i).onGlDestroyed();
        }
    }

    /**
     * Notify surface texture available to main thread.
     */
    @WorkerThread
    protected void onSurfaceTextureAvailable(@NonNull final SurfaceTexture texture) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getCamera().a(texture);
            }
        });

        for (int i = 0; i < textureListeners.size(); i++) {
            textureListeners.get(i).onTextureAvailable(texture);
        }
    }

    /**
     * Notify surface texture release to main thread.
     */
    @WorkerThread
    protected void onSurfaceTextureDestroyed(@NonNull final SurfaceTexture texture) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getCamera().b(texture);
            }
        });

        for (int i = 0; i < textureListeners.size(); i++) {
            textureListeners.get(i).onTextureReleased(texture);
        }
    }

    @Override
    @WorkerThread
    protected void onPreviewFrame(byte[] yuv) {
        super.onPreviewFrame(yuv);
        if (renderer != null)
            renderer.onPreviewData(yuv);
    }

    @WorkerThread
    @Override
    public void onTimestamp(final long timestamp) {
        if (timestampListener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    timestampListener.onTimestamp(timestamp);
                }
            });
    }

    @WorkerThread
    protected ProcessedFrame processCapture(CaptureEvents.FrameBuffer buffer) {
        ProcessedFrame result = acquireResult();
        // The cast holds because acquireResult gives every new frame a FaceResult payload.
        FaceResult faceResult = (FaceResult) result.payload;
        faceResult.faces = null;
        faceResult.extraData = null;
        result.faceCount = 0;

        if (buffer.uvData != null) {
            int faceCount = 0;
            FaceData faceData = detectFaces(buffer.rotation, buffer.yData, buffer.uvData, buffer.width, buffer.height, previewScale, buffer.mirrored);
            faceResult.faces = faceData;
            if (faceData != null) {
                faceCount = faceData.getFaceCount();
            }
            result.faceCount = faceCount;
            result.sessionId = getCamera().j();
        }

        if (buffer.yData != null && buffer.needsExtra) {
            faceResult.extraData = extractExtraData(buffer.yData, buffer.dataWidth, buffer.dataHeight, buffer.rotation, buffer.mirrored, buffer.format);
        }

        if (buffer.uvData != null) {
            processFrameData(buffer.uvData, buffer.width, buffer.height, buffer.format);
        }

        for (int i = 0; i < glListeners.size(); i++) {
            glListeners.get(i).onFrameData(buffer.uvData, buffer.format, buffer.width, buffer.height);
        }

        return result;
    }

    @WorkerThread
    private FaceData detectFaces(int rotation, byte[] yData, byte[] uvData, int width, int height, float scale, boolean mirrored) {
        FaceData faceData = null;
        if (faceDetector != null && faceDetector.isEnabled()) {
            FaceData data = faceDetector.detectFaces(rotation, yData, uvData, width, height, scale, mirrored);
            if (data != null) {
                faceData = acquireFaceData();
                data.copyTo(faceData);
            }
        }
        return faceData;
    }

    @WorkerThread
    private Object extractExtraData(byte[] yData, int width, int height, int rotation, boolean mirrored, int format) {
        Object extraData = null;
        if (extraDataProcessor != null && extraDataProcessor.isActive()) {
            extraData = extraDataProcessor.extract(yData, width, height, rotation, mirrored, format);
        }
        return extraData;
    }

    @WorkerThread
    private void processFrameData(byte[] uvData, int width, int height, int format) {
        // Skipped when the processor is missing or disabled, and nothing is returned to the frame
        // result.
        if (frameDataProcessor != null && frameDataProcessor.isEnabled()) {
            frameDataProcessor.processFrameData(uvData, width, height, format);
        }
    }

    @WorkerThread
    private void renderFrame(PreviewInfo info, byte[] yData, byte[] vData, int width, int height, int vStride, int vIndex, int cropRight, int cropBottom, int dst, int src, int textureWidth, boolean textureHeight, int mirrored) {
        if (frameRenderer != null && frameRenderer.isRenderEnabled()) {
            frameRenderer.renderFrame(info, yData, vData, width, height, vStride, vIndex, cropRight, cropBottom, dst, src, textureWidth, textureHeight, mirrored);
        }
    }

    @WorkerThread
    public void onFrameResult(CameraParams.TextureParams textureParams) {
        PreviewConfig config = textureParams.previewConfig;
        MTCameraLayout layout = getLayout();
        if (layout != null && layout.f()) {
            layout.setFps(primaryHandler.getFps());
        }
        notifyFrameResult(textureParams);
        ProcessedFrame result = textureParams.processed;
        if (result != null) {
            FaceResult faceResult = (FaceResult) result.payload;
            if (faceResult != null) {
                FaceData faceData = faceResult.faces;
                // A frame id of 41 against a texture frame id of 42 still passes when the result's
                // sessionId equals the camera's current j().
                if (faceData != null && (result.frameId == textureParams.frameId || result.sessionId == getCamera().j())) {
                    faceData.copyTo(this.faceDataCopy);
                    // The pooled FaceData is released only after its copy, so the next detection
                    // can reuse it.
                    releaseFaceData(faceData);
                    notifyFaceResult(this.faceDataCopy, textureParams);
                } else {
                    // The detector still hears of the frame, with null face data, when faces are
                    // missing or the result does not match.
                    notifyFaceResult(null, textureParams);
                }
                notifyExtraData(faceResult.extraData, textureParams.frameId, textureParams.mirrored);
            }
            // Released after all reads of the payload, since processCapture may reuse the object
            // for the next frame.
            releaseResult(result);
        }
        processPreviewFrame(config);
    }

    private void notifyFrameResult(CameraParams.TextureParams textureParams) {
        for (int i = 0; i < previewResultListeners.size(); i++) {
            previewResultListeners.get(i).onResult(textureParams);
        }
    }

    private void notifyExtraData(Object extraData, int frameId, boolean mirrored) {
        // The value is passed on even when null, whenever a processor is set, whether or not it is
        // active.
        if (extraDataProcessor != null) {
            extraDataProcessor.consume(extraData, frameId, mirrored);
        }
    }

    @WorkerThread
    private void notifyFaceResult(FaceData faceData, CameraParams.TextureParams textureParams) {
        if (faceDetector != null) {
            MTCamera.f params = getCameraParams();
            assert params != null;
            MTCamera.g cameraSetting = params.c();
            faceDetector.onFaceDataReady(faceData, textureParams.frameData, textureParams.width, textureParams.height, textureParams.frameId, textureParams.mirrored, cameraSetting);
        }
    }

    @Override
    protected void onCameraStarted(@NonNull MTCamera camera) {
        super.onCameraStarted(camera);

        updateOrientation();

        MTCamera.f params = getCameraParams();
        if (params != null) {
            MTCamera.u previewSize = params.j();
            if (previewSize != null) {
                textureSize = null;
                // The preview size's b and c fields are passed with the constant 0x11.
                renderer.onZoomChanged(previewSize.b, previewSize.c, 0x11);
                int[] renderPreviewSize = computePreviewSize(previewSize);
                renderer.onCaptureStarted(new FaceProcessCallback(), renderPreviewSize[0], renderPreviewSize[1]);
                applyPreviewScale(previewScale);
            } else {
                // Capture and scaling are skipped when the camera reports no preview size.
                FileLogger.warn("MTCameraPreviewManager", "Failed to setup preview size.");
            }
        }
    }

    @Override
    protected void onCameraStopped(@NonNull MTCamera camera) {
        super.onCameraStopped(camera);

        renderer.onPreviewStopped();
    }

    /**
     * Leaves the size unchanged when its shorter side is 480 or less. Otherwise both sides are
     * scaled so the shorter one is 480, and the results are truncated: 1280 by 720 gives a scale
     * of 0.667 and 853 by 480, while 640 by 480 stays as it is.
     */
    private int[] computePreviewSize(MTCamera.u previewSize) {
        int w = previewSize.b;
        int h = previewSize.c;
        int[] renderSize;
        int shortSide = Math.min(w, h);
        if (shortSide <= 480) {
            renderSize = new int[]{w, h};
        } else {
            float scale = 480.0f / shortSide;
            renderSize = new int[]{(int) (scale * w), (int) (scale * h)};
        }
        return renderSize;
    }

    /**
     * Returns true only when a new size was sent to the renderer. It returns false when params,
     * the renderer or the preview size is missing, or when the scaled size equals textureSize.
     * With scale 0.5 and 1920 by 1080 it sends 960 by 540, and a second call returns false.
     */
    private boolean applyPreviewScale(float scale) {
        MTCamera.f params = getCameraParams();
        if (params != null && renderer != null) {
            MTCamera.u previewSize = params.j();
            if (previewSize != null) {
                int width = (int) (scale * previewSize.b);
                int height = (int) (scale * previewSize.c);

                if (textureSize == null || textureSize.b != width || textureSize.c != height) {
                    FileLogger.info("MTCameraPreviewManager", "Set surface texture size: " + width + "x" + height);
                    renderer.onPreviewSizeChanged(width, height);
                    textureSize = new MTCamera.u(width, height);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the same size arithmetic as applyPreviewScale but neither sends nor stores the size. It
     * returns null when the size already equals textureSize, so with previewScale at 1.0 no
     * capture size is produced.
     */
    private MTCamera.u createCaptureSize(float scale) {
        MTCamera.f params = getCameraParams();
        if (params != null && renderer != null) {
            MTCamera.u previewSize = params.j();
            if (previewSize != null) {
                int width = (int) (scale * previewSize.b);
                int height = (int) (scale * previewSize.c);

                if (textureSize == null || textureSize.b != width || textureSize.c != height) {
                    FileLogger.info("MTCameraPreviewManager", "getCapture surface texture size: " + width + "x" + height);
                    return new MTCamera.u(width, height);
                }
            }
        }
        return null;
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);

        updateOrientation();
    }

    @Override
    protected void onDisplayRectChanged(@NonNull Rect previewRect, @NonNull Rect displayRect) {
        super.onDisplayRectChanged(previewRect, displayRect);
        MTCameraLayout layout = getLayout();
        if (layout != null) {
            RectF rectF = layout.getDisplayRectOnSurface();
            renderer.onRegionChanged(rectF);
        }
    }

    @Override
    protected void onPreviewRectChanged(@NonNull Rect previewRect, @NonNull Rect displayRect) {
        super.onPreviewRectChanged(previewRect, displayRect);
        MTCameraLayout layout = getLayout();
        if (layout != null) {
            RectF rectF = layout.getDisplayRectOnSurface();
            renderer.onRegionChanged(rectF);
        }
    }

    /**
     * Adds 90 degrees and wraps at 360. In auto mode a device orientation of 270 gives 0; a fixed
     * ORIENTATION_180 gives 270. Nothing happens before the renderer exists.
     */
    private void updateOrientation() {
        if (renderer != null) {
            if (orientationMode == OrientationMode.ORIENTATION_AUTO) {
                orientation = (getDeviceOrientation() + 90) % 360;
                renderer.onDisplayRotated(orientation);
                FileLogger.info("MTCameraPreviewManager", "Update process orientationA: " + orientation);
            } else {
                orientation = (orientationMode.getAngle() + 90) % 360;
                renderer.onDisplayRotated(orientation);
                FileLogger.info("MTCameraPreviewManager", "Update process orientationB: " + orientation);
            }
        }
    }

    /**
     * Delegates to the renderer, so this needs onCreate to have run.
     */
    public void postToRender(Runnable runnable) {
        renderer.postOnCameraThread(runnable);
    }

    /**
     * Falls back to a new FaceData when the pool returns null.
     */
    private FaceData acquireFaceData() {
        FaceData faceData = faceDataPool.acquire();
        return faceData == null ? new FaceData() : faceData;
    }

    /**
     * A null argument is ignored rather than pooled.
     */
    private void releaseFaceData(FaceData faceData) {
        if (faceData != null)
            faceDataPool.release(faceData);
    }

    /**
     * Only new frames get a FaceResult payload; pooled ones keep the payload they already had.
     */
    private ProcessedFrame acquireResult() {
        ProcessedFrame result = resultPool.acquire();
        if (result == null) {
            result = new ProcessedFrame();
            result.payload = new FaceResult();
        }
        return result;
    }

    private void releaseResult(ProcessedFrame result) {
        if (result != null)
            resultPool.release(result);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFaceDetector(@Nullable FaceDetector2 detector) {
        faceDetector = detector;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFrameRenderer(@Nullable FrameRenderer frameRenderer) {
        this.frameRenderer = frameRenderer;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean addCaptureFrameListener(CaptureFrameListener listener) {
        return listener != null && !captureListeners.contains(listener) && captureListeners.add(listener);
    }

    /**
     * Runs the enabled filters in order, and each filter's int result is stored on the config.
     * With activeFilterIndex -2 the renderer is notified before the first filter; otherwise it is
     * notified after that position unless that is the last filter. Three filters with index 1 run
     * filters 0 and 1, notify, then run filter 2; index 2 gives no notification, and an empty list
     * gives none at all.
     */
    private void processPreviewFrame(PreviewConfig config) {
        updateFilters();

        updateFilterIndex();

        int size = activeFilters.size();
        for (int i = 0; i < size; i++) {
            if (i == 0 && activeFilterIndex == -2) {
                notifyPreviewFrame(config, config.getRotation());
            }

            FaceFilter filter = activeFilters.get(i);
            int result = filter.filter(config.getWidth(),
                    config.getHeight(),
                    config.getRotation(),
                    config.getFormat(),
                    config.getStride(),
                    config.getFlags());

            config.setFilterResult(result);

            if (i == activeFilterIndex && i != size - 1) {
                notifyPreviewFrame(config, config.getRotation());
            }
        }
    }

    /**
     * An empty call is ignored and the earlier filters stay. Change is judged by identity: [A, B]
     * then [A, C] rebuilds the list, while passing [A, B] again does not. An isEnabled change
     * inside an unchanged array therefore takes effect only at the next rebuild.
     */
    public void setFaceFilters(@NonNull FaceFilter... faceFilters) {
        if (faceFilters.length == 0) {
            return;
        }

        if (previewFilters != null) {
            if (previewFilters.length == faceFilters.length) {
                for (int i = 0; i < previewFilters.length; ++i) {
                    if (previewFilters[i] != faceFilters[i]) {
                        filtersChanged = true;
                        break;
                    }
                }
            } else {
                filtersChanged = true;
            }
        } else {
            filtersChanged = true;
        }

        previewFilters = faceFilters;
    }

    /**
     * Sends the config with the given rotation when a renderer exists.
     */
    private void notifyPreviewFrame(PreviewConfig config, int orientation) {
        if (renderer != null) {
            renderer.onPreviewConfigured(config, orientation);
        }
    }

    /**
     * isEnabled is read only at rebuild time, so the result is a snapshot of which filters were
     * enabled at that moment.
     */
    private void updateFilters() {
        if (filtersChanged) {
            activeFilters.clear();

            if (previewFilters != null) {
                for (int i = 0; i < previewFilters.length; ++i) {
                    FaceFilter faceFilter = previewFilters[i];
                    if (faceFilter.isEnabled()) {
                        activeFilters.add(previewFilters[i]);
                    }
                }
            }

            filterIndexDirty = true;
            filtersChanged = false;
        }
    }

    /**
     * Scans fallbackFilters backward and stops at the last enabled one. Its position in
     * activeFilters becomes the index, or -2 if it is absent, and -2 is also used when none is
     * enabled. With fallbackFilters null or empty, or activeFilters empty, the index keeps its
     * previous value. For [X, Y] with Y disabled and X at position 1, the index is 1.
     */
    private void updateFilterIndex() {
        if (filterIndexDirty) {
            int i;
            if (fallbackFilters != null && fallbackFilters.length > 0) {
                for (i = fallbackFilters.length - 1; i >= 0; i--) {
                    FaceFilter filter = fallbackFilters[i];
                    if (filter.isEnabled()) {
                        for (int j = 0; j < activeFilters.size(); j++) {
                            if (activeFilters.get(j) == filter) {
                                activeFilterIndex = j;
                                break;
                            }
                            if (j == activeFilters.size() - 1) {
                                activeFilterIndex = -2;
                            }
                        }
                        break;
                    } else if (i == 0) {
                        activeFilterIndex = -2;
                    }
                }
            }
            filterIndexDirty = false;
        }
    }

    /**
     * After this activeFilters is null, so updateFilters and processPreviewFrame must not run
     * again.
     */
    private void releaseFilters() {
        if (previewFilters != null) {
            previewFilters = null;
        }

        if (activeFilters != null) {
            activeFilters.clear();
            activeFilters = null;
        }
    }

    /**
     * Captures with the counter left alone and with flashDisabled true.
     */
    public void captureFrame(boolean duration, boolean multipleCapture) {
        captureFrameWithFlags(duration, multipleCapture, false, true);
    }

    /**
     * Passes 0 for both width and height on to BitmapUtils.scale.
     */
    public void captureFrameWithFlags(boolean duration, boolean multipleCapture, boolean resetCounter, boolean flashDisabled) {
        captureFrameWithFaces(duration, multipleCapture, resetCounter, flashDisabled, 0, 0);
    }

    /**
     * The flag named duration selects the onCaptured pair of callbacks and multipleCapture selects
     * the onCaptureEnded pair. The method returns early when both flags are false, or when no
     * callback or layout exists. On API 18 and up it may first ask for a full-scale texture. It
     * then builds one action per requested pair and hands both to the renderer.
     */
    public void captureFrameWithFaces(boolean duration, final boolean multipleCapture, boolean resetCounter, boolean flashDisabled, final int width, final int height) {
        if (!duration && !multipleCapture) {
            return;
        }

        final MTCameraLayout layout = getLayout();
        if (captureCallback == null || layout == null) {
            return;
        }

        final int displayOrientation = getDeviceOrientation();

        final MTCamera camera = getCamera();
        final boolean needFlash = !flashDisabled;
        // needFlash is the inverse of flashDisabled and reaches the renderer before any other
        // capture step.
        renderer.onFlashChanged(needFlash);

        // The counter is reset only when the notification stream volume is not zero.
        if (resetCounter) {
            resetFrameCounter();
        }

        // When camera.i() is false the caller still gets each requested callback pair, posted with
        // a null bitmap and null face data.
        if (!camera.i()) {
            if (duration) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        captureCallback.onCaptured(null, displayOrientation);
                        captureCallback.onCapturedWithFaces(null, displayOrientation, null);
                    }
                });
            }
            if (multipleCapture) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        captureCallback.onCaptureEnded(null, displayOrientation);
                        captureCallback.onCaptureEndedWithFaces(null, displayOrientation, null);
                    }
                });
            }
            return;
        }

        final CameraParams.ParamChange beginAction;
        final CameraParams.ParamChange finalAction;
        final boolean needScaleChange;
        ParamsSnapshot snapshot = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            needScaleChange = true;
            FileLogger.info("MTCameraPreviewManager", "Set preview size scale to 1.0 before capture frame.");
            // A null result means the texture is already at full size, so snapshot stays null and
            // previewScaled is unchanged. needScaleChange is still true, and the later
            // applyPreviewScale call then returns false.
            MTCamera.u captureSize = createCaptureSize(1.0f);
            if (captureSize != null) {
                snapshot = new ParamsSnapshot(captureSize.b, captureSize.c);
                previewScaled = true;
            }
        } else {
            needScaleChange = false;
        }

        // Listeners hear onCaptureStart before the actions exist, so they are called even if the
        // renderer never runs an action.
        for (int i = 0; i < captureListeners.size(); i++) {
            captureListeners.get(i).onCaptureStart();
        }

        if (duration) {
            // When both flags are set, this action skips restoring the scale and onCaptureEnd, and
            // finalAction does both, so each happens once per capture.
            beginAction = new CameraParams.ParamChange() {
                @Override
                public void onParamChange(final Bitmap bitmap, final Object data) {
                    if (needScaleChange && !multipleCapture) {
                        FileLogger.info("MTCameraPreviewManager", "Set preview size scale to " + previewScale + " after capture frame.");
                        applyPreviewScale(previewScale);
                        previewScaled = false;
                    }

                    if (!multipleCapture) {
                        for (int i = 0; i < captureListeners.size(); i++) {
                            captureListeners.get(i).onCaptureEnd();
                        }
                    }

                    // Stays 0 in auto mode; otherwise the device orientation is wrapped into 0 to
                    // 359, so -90 would become 270.
                    int rotation = 0;

                    if (orientationMode != OrientationMode.ORIENTATION_AUTO) {
                        rotation = (getDeviceOrientation() + 360) % 360;
                    }

                    RectF displayRect = layout.getDisplayRectOnSurface();
                    RectF rectF;
                    // For 90 and 270 the axes swap: left 0.1, top 0.2, right 0.9, bottom 0.8
                    // becomes left 0.2, top 0.1, right 0.8, bottom 0.9.
                    if (displayOrientation == 0 || displayOrientation == 180) {
                        rectF = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
                    } else {
                        rectF = new RectF(displayRect.top, displayRect.left, displayRect.bottom, displayRect.right);
                    }
                    // The bitmap is rotated first and then scaled to the requested width and
                    // height.
                    final Bitmap transformedBitmap = BitmapUtils.scale(BitmapUtils.rotate(bitmap, rotation, true), width, height, true);
                    FaceData faceData;
                    // Face data stays null unless the payload is a FaceResult with faces.
                    // Otherwise a copy is cropped to the display region, with fractions turned
                    // into detection pixels: 0.25 of a detect width of 480 is 120.
                    if (data == null || !(data instanceof FaceResult) || (faceData = ((FaceResult) data).faces) == null) {
                        faceData = null;
                    } else {
                        faceData = faceData.copy();
                        MTFaceUtils.cutFaceData(faceData, new Rect(
                                (int) (faceData.getDetectWidth() * rectF.left),
                                (int) (faceData.getDetectHeight() * rectF.top),
                                (int) (faceData.getDetectWidth() * rectF.right),
                                (int) (faceData.getDetectHeight() * rectF.bottom)));
                    }
                    final FaceData finalFaceData = faceData;
                    // Both callbacks of the pair run together on the main thread and receive the
                    // same bitmap.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            captureCallback.onCaptured(transformedBitmap, displayOrientation);
                            captureCallback.onCapturedWithFaces(transformedBitmap, displayOrientation, finalFaceData);
                        }
                    });
                }
            };
        } else {
            beginAction = null;
        }
        if (multipleCapture) {
            // This action restores the scale and notifies onCaptureEnd on every run, because it is
            // the one that ends a capture whenever multipleCapture is set.
            finalAction = new CameraParams.ParamChange() {
                @Override
                public void onParamChange(final Bitmap bitmap, final Object data) {
                    if (needScaleChange) {
                        FileLogger.info("MTCameraPreviewManager", "Set preview size scale to " + previewScale + " after capture frame.");
                        applyPreviewScale(previewScale);
                        previewScaled = false;
                    }

                    for (int i = 0; i < captureListeners.size(); i++) {
                        captureListeners.get(i).onCaptureEnd();
                    }

                    int rotation = 0;

                    if (orientationMode != OrientationMode.ORIENTATION_AUTO) {
                        rotation = (getDeviceOrientation() + 360) % 360;
                    }

                    RectF displayRect = layout.getDisplayRectOnSurface();
                    RectF rectF;
                    if (displayOrientation == 0 || displayOrientation == 180) {
                        rectF = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
                    } else {
                        rectF = new RectF(displayRect.top, displayRect.left, displayRect.bottom, displayRect.right);
                    }
                    final Bitmap transformedBitmap = BitmapUtils.scale(BitmapUtils.rotate(bitmap, rotation, true), width, height, true);
                    FaceData faceData;
                    if (data == null || !(data instanceof FaceResult) || (faceData = ((FaceResult) data).faces) == null) {
                        faceData = null;
                    } else {
                        faceData = faceData.copy();
                        MTFaceUtils.cutFaceData(faceData, new Rect(
                                (int) (faceData.getDetectWidth() * rectF.left),
                                (int) (faceData.getDetectHeight() * rectF.top),
                                (int) (faceData.getDetectWidth() * rectF.right),
                                (int) (faceData.getDetectHeight() * rectF.bottom)));
                    }
                    final FaceData finalFaceData = faceData;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            captureCallback.onCaptureEnded(transformedBitmap, displayOrientation);
                            captureCallback.onCaptureEndedWithFaces(transformedBitmap, displayOrientation, finalFaceData);
                        }
                    });
                }
            };
        } else {
            finalAction = null;
        }
        // Either action may be null, and the snapshot is null when no full-scale size was needed
        // or the API level is below 18.
        renderer.onParamsChanged(beginAction, finalAction, false, orientationMode == OrientationMode.ORIENTATION_AUTO, snapshot);
    }

    private void resetFrameCounter() {
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            frameCounter.resetCount(0);
        }
    }

    /**
     * True only on API 19 or higher with surfaceTextureEnabled set.
     */
    private boolean isSurfaceTextureEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && surfaceTextureEnabled;
    }

    /**
     * Keeps the texture from onTextureCreated so that onTextureDestroyed reports the same
     * instance.
     */
    final class TextureListener implements CameraParams.FrameSize {

        private SurfaceTexture texture;

        private TextureListener() {
        }

        @Override
        @WorkerThread
        public void onTextureCreated(SurfaceTexture surface) {
            texture = surface;
            onSurfaceTextureAvailable(texture);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                texture.setOnFrameAvailableListener(new FrameAvailableListener(), getCamera().a());
            } else {
                texture.setOnFrameAvailableListener(new FrameAvailableListener());
            }
        }

        @Override
        @WorkerThread
        public void onTextureDestroyed() {
            onSurfaceTextureDestroyed(texture);
        }
    }

    /**
     * Moves the first-frame event to the main thread before calling notifyPreviewStarted.
     */
    final class PreviewStartListener implements CaptureEvents.FirstFrameCallback {
        private PreviewStartListener() {
        }

        @Override
        public void onPreviewStarted() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPreviewStarted();
                }
            });
        }
    }

    /**
     * Maps the renderer's GL start and stop onto onGlInit and onGlRelease.
     */
    final class CaptureStateListener implements CameraParams.GLListener {

        private CaptureStateListener() {
        }

        @Override
        public void onGlStart() {
            onGlInit();
        }

        @Override
        public void onGlStop() {
            onGlRelease();
        }
    }

    /**
     * Registered in onCameraStarted; the ProcessedFrame it returns comes back later in
     * TextureParams.processed.
     */
    final class FaceProcessCallback implements CaptureEvents.CaptureStart {

        private FaceProcessCallback() {
        }

        @Override
        public ProcessedFrame onProcessFrame(CaptureEvents.FrameBuffer buffer) {
            return processCapture(buffer);
        }
    }

    /**
     * Forwards the renderer's frame arguments to renderFrame unchanged.
     */
    final class PreviewDataCallback implements CaptureEvents.CaptureResult {
        private PreviewDataCallback() {
        }

        @Override
        public void onPreviewData(PreviewInfo info, byte[] yData, byte[] vData, int width, int height, int vStride, int vIndex, int cropRight, int cropBottom, int dst, int src, int textureWidth, boolean textureHeight, int mirrored) {
            renderFrame(info,yData, vData, width, height, vStride, vIndex, cropRight, cropBottom, dst, src, textureWidth, textureHeight, mirrored);
        }
    }

    /**
     * For each available frame it calls renderer.onCameraError, then shows secondaryHandler's FPS
     * as the layout's input FPS. Nothing happens when there is no renderer.
     */
    final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
        private FrameAvailableListener() {
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (renderer != null) {
                renderer.onCameraError();

                MTCameraLayout layout = getLayout();
                long fps = secondaryHandler.getFps();
                if (layout != null)
                    layout.setInputFps(fps);
            }
        }
    }

    /**
     * Registered through onFpsRangeSelected and delegates each result to the outer onFrameResult.
     */
    final class FrameResultListener implements CameraParams.FpsRange {
        private FrameResultListener() {
        }

        @Override
        public void onFrameResult(CameraParams.TextureParams textureParams) {
            PreviewController.this.onFrameResult(textureParams);
        }
    }

    /**
     * The payload type of ProcessedFrame; its private constructor means only this controller
     * creates it, in acquireResult.
     */
    final class FaceResult {

        /** 人脸数据 */
        @Nullable
        private FaceData faces;

        /**
         * Output of ExtraDataProcessor.extract, handed back to consume with the frame id.
         */
        @Nullable
        private Object extraData;

        private FaceResult() {
        }
    }

    /**
     * Every method is a no-op, so subclasses override only what they need. All four are called on
     * the main thread, and each pair is called together with the same bitmap.
     */
    public abstract static class CaptureCallback {

        protected void onCaptured(@Nullable Bitmap bitmap, int displayOrientation) {

        }

        protected void onCaptureEnded(@Nullable Bitmap bitmap, int displayOrientation) {

        }

        protected void onCapturedWithFaces(@Nullable Bitmap bitmap, int displayOrientation, @Nullable FaceData data) {

        }

        protected void onCaptureEndedWithFaces(@Nullable Bitmap bitmap, int displayOrientation, @Nullable FaceData data) {

        }
    }

    /**
     * Called through mainHandler, so implementations run on the main thread.
     */
    @MainThread
    public interface TimestampListener {

        void onTimestamp(long timestamp);
    }

    /**
     * Both callbacks run on the renderer's GL thread, in insertion order.
     */
    public interface GlLifecycleListener {

        @WorkerThread
        void onGlCreated();

        @WorkerThread
        void onGlDestroyed();
    }

    /**
     * Called on the worker thread and may run before the camera has received or released the
     * texture.
     */
    public interface TextureLifecycleListener {

        @WorkerThread
        void onTextureAvailable(@NonNull SurfaceTexture texture);

        @WorkerThread
        void onTextureReleased(@NonNull SurfaceTexture texture);
    }

    /**
     * onCaptureEnd comes from beginAction when only the first capture flag is set, and from
     * finalAction otherwise.
     */
    public interface CaptureFrameListener {

        void onCaptureStart();

        void onCaptureEnd();
    }

    /**
     * Receives each TextureParams before face data or the filter chain is handled.
     */
    public interface PreviewResultListener {

        void onResult(CameraParams.TextureParams params);
    }

    /**
     * isEnabled is read only when the filter list is rebuilt or the fallback index is computed.
     */
    public interface FaceFilter {

        @AnyThread
        boolean isEnabled();

        @WorkerThread
        int filter(int width, int len, int rotation, int stride, int format, int flags);
    }

    /**
     * The byte array can be null when the frame had no uvData.
     */
    public interface FrameDataListener {

        @WorkerThread
        void onFrameData(byte[] bytes, int width, int stride, int format);
    }

    /**
     * isActive gates only extract; consume is called for each frame result whenever a processor is
     * set.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface ExtraDataProcessor {

        @WorkerThread
        Object extract(byte[] yData, int width, int height, int rotation, boolean mirrored, int format);

        boolean isActive();

        @WorkerThread
        void consume(Object extraData, int frameId, boolean mirrored);
    }

    /**
     * isEnabled is checked on every frame before processFrameData is called.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface FrameDataProcessor {

        boolean isEnabled();

        @WorkerThread
        void processFrameData(byte[] uvData, int width, int height, int format);
    }

    /**
     * detectFaces is called only when isEnabled is true, but onFaceDataReady is called for each
     * frame result with a processed payload, even with null data.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface FaceDetector2 {

        boolean isEnabled();

        @WorkerThread
        FaceData detectFaces(int rotation, byte[] yData, @NonNull byte[] uvData, int width, int height, float scale, boolean mirrored);

        @WorkerThread
        void onFaceDataReady(@Nullable FaceData data, byte[] yuvData, int width, int height, int frameId, boolean mirrored, MTCamera.g cameraSetting);
    }

    /**
     * isRenderEnabled is checked on each frame before renderFrame is called.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface FrameRenderer {

        boolean isRenderEnabled();

        @WorkerThread
        void renderFrame(PreviewInfo info, byte[] yData, byte[] vData, int width, int height, int vStride, int vIndex, int cropRight, int cropBottom, int dst, int src, int textureWidth, boolean textureHeight, int mirrored);
    }

    /**
     * Each mode stores its int code in value.
     */
    enum TextureMode {

        TEXTURE_MODE_OES(0), TEXTURE_MODE_YUV(1);

        private int value;

        TextureMode(int value) {
            this.value = value;
        }
    }

    /**
     * ORIENTATION_AUTO's angle of -1 is never used as an angle, because updateOrientation branches
     * on the mode. A fixed mode adds 90, so ORIENTATION_0 gives 90 and ORIENTATION_270 gives 0.
     */
    public enum OrientationMode {

        ORIENTATION_AUTO(-1),

        ORIENTATION_90(90),

        ORIENTATION_180(180),

        ORIENTATION_270(270),

        ORIENTATION_0(0);

        private int angle;

        OrientationMode(int angle) {
            this.angle = angle;
        }

        public int getAngle() {
            return angle;
        }
    }
}
