package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the Unity texture into an MP4 (H.264): each frame Unity hands over is drawn, with the
 * watermark, into the encoder's input surface through an EGL context shared with Unity's, and the
 * encoded stream is written by a MediaMuxer.
 * <p>
 * prepare sets up the encoder and the file, start begins taking frames, renderFrame (on Unity's GL
 * thread) draws one, stop finishes the file and tells the listener. pause stops taking frames
 * until resume; release frees everything, finishing a file in progress without telling the
 * listener.
 */
public class PixarSessionManager {
    private static final String TAG = "PixarSessionManager";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;
    private static final int BIT_RATE = 2_000_000;
    private static final long TIMEOUT_US = 10_000;

    private static volatile PixarSessionManager instance;

    private Context context;
    private String outputPath;
    private int videoWidth;
    private int videoHeight;
    private int watermarkRes = -1;

    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private int trackIndex = -1;
    private boolean muxerStarted;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private GlTextureProgram frameProgram;
    private GlTextureProgram watermarkProgram;

    private volatile boolean recording;
    private volatile boolean paused;
    private boolean needResume;
    private long startNanos;
    private long pausedNanos;
    private RecordListener listener;

    public static PixarSessionManager getInstance() {
        if (instance == null) {
            synchronized (PixarSessionManager.class) {
                if (instance == null) {
                    instance = new PixarSessionManager();
                }
            }
        }
        return instance;
    }

    public interface RecordListener {
        void onStart();

        void onEnd();

        void onError();
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Sets up an H.264 encoder of width x height taking frames from a surface, and the MP4 file
     * dir + name. With watermark set, the watermarkRes drawable is drawn over each frame.
     */
    public synchronized void prepare(Context context, String dir, String name, int width, int height,
                                     boolean watermark, int watermarkRes) {
        releaseEncoder(false);
        this.context = context.getApplicationContext();
        this.outputPath = dir + name;
        this.videoWidth = width;
        this.videoHeight = height;
        this.watermarkRes = watermark ? watermarkRes : -1;
        try {
            new File(dir).mkdirs();
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = encoder.createInputSurface();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            trackIndex = -1;
            muxerStarted = false;
        } catch (IOException | RuntimeException e) {
            FileLogger.error(TAG, "prepare failed: " + e);
            releaseEncoder(false);
            notifyError();
        }
    }

    /**
     * Starts the encoder and begins taking frames. Without a prepared encoder it only reports an
     * error.
     */
    public synchronized void start() {
        if (encoder == null) {
            notifyError();
            return;
        }
        try {
            encoder.start();
        } catch (RuntimeException e) {
            FileLogger.error(TAG, "start failed: " + e);
            releaseEncoder(false);
            notifyError();
            return;
        }
        startNanos = System.nanoTime();
        paused = false;
        recording = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * An encoder is prepared or recording.
     */
    public synchronized boolean isActive() {
        return encoder != null;
    }

    /**
     * Stops taking frames; a recording in progress resumes with resume().
     */
    public synchronized void pause() {
        if (recording && !paused) {
            paused = true;
            needResume = true;
            pausedNanos = System.nanoTime();
        }
    }

    public synchronized boolean needResume() {
        return needResume;
    }

    public synchronized void resume() {
        needResume = false;
        if (paused) {
            startNanos += System.nanoTime() - pausedNanos;
        }
        paused = false;
    }

    /**
     * Draws Unity's texture (width x height) into the encoder's surface and writes what the
     * encoder has ready. Runs on Unity's GL thread with Unity's context current; the watermark
     * size scales by scale.
     */
    public synchronized void renderFrame(int textureId, int width, int height, float scale) {
        if (!recording || paused) {
            return;
        }
        EGLDisplay unityDisplay = EGL14.eglGetCurrentDisplay();
        EGLContext unityContext = EGL14.eglGetCurrentContext();
        EGLSurface unityDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface unityRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        if (eglSurface == EGL14.EGL_NO_SURFACE && !setUpEgl(unityContext, scale)) {
            return;
        }
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        GLES20.glViewport(0, 0, videoWidth, videoHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        frameProgram.setTextureId(textureId);
        frameProgram.beginDraw();
        frameProgram.endDraw();
        if (watermarkProgram != null) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            watermarkProgram.beginDraw();
            watermarkProgram.endDraw();
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, System.nanoTime() - startNanos);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        if (unityContext != null && unityContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglMakeCurrent(unityDisplay, unityDraw, unityRead, unityContext);
        }
        drainEncoder(false);
    }

    /**
     * Ends the recording: the encoder is drained to its end, the MP4 finished, and the listener's
     * onEnd called.
     */
    public void stop() {
        RecordListener endListener;
        synchronized (this) {
            if (!recording) {
                return;
            }
            recording = false;
            releaseEncoder(true);
            endListener = listener;
        }
        if (endListener != null) {
            endListener.onEnd();
        }
    }

    /**
     * Frees the encoder, the muxer and the GL objects. A recording in progress is finished without
     * calling the listener.
     */
    public synchronized void release() {
        recording = false;
        paused = false;
        needResume = false;
        releaseEncoder(true);
    }

    private boolean setUpEgl(EGLContext sharedContext, float scale) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            FileLogger.error(TAG, "eglInitialize failed");
            notifyError();
            return false;
        }
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0],
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], inputSurface,
                new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        String vs = GlUtils.readShaderAsset("no_filter_vs.glsl", context);
        frameProgram = new GlTextureProgram(vs, GlUtils.readShaderAsset("no_filter_no_alpha_fs.glsl", context));
        frameProgram.setViewport(videoWidth, videoHeight);
        // Unity's texture is upside down against the surface: v runs from 1 at the bottom.
        frameProgram.setVertices(new float[]{
                0, 0, 0f, 1f,
                videoWidth, 0, 1f, 1f,
                0, videoHeight, 0f, 0f,
                videoWidth, videoHeight, 1f, 0f,
        });
        if (watermarkRes != -1) {
            Bitmap mark = BitmapFactory.decodeResource(context.getResources(), watermarkRes);
            if (mark != null) {
                // The still's watermark box, scaled to the video's width, 10dp from the left and
                // 18dp from the bottom.
                float ratio = scale * videoWidth / 720f;
                int w = (int) (DisplayUtils.dpToPx(75 / 2f) * ratio);
                int h = (int) (DisplayUtils.dpToPx(127 / 4f) * ratio);
                int x = (int) (DisplayUtils.dpToPx(10) * ratio);
                int y = (int) (DisplayUtils.dpToPx(18) * ratio);
                watermarkProgram = new GlTextureProgram(vs, GlUtils.readShaderAsset("no_filter_fs.glsl", context));
                watermarkProgram.setViewport(videoWidth, videoHeight);
                watermarkProgram.setVertices(new float[]{
                        x, y, 0f, 0f,
                        x + w, y, 1f, 0f,
                        x, y + h, 0f, 1f,
                        x + w, y + h, 1f, 1f,
                });
                watermarkProgram.setTexture(mark);
            }
        }
        return true;
    }

    /**
     * Moves what the encoder has ready into the muxer; at the end, waits for the end of stream.
     */
    private void drainEncoder(boolean endOfStream) {
        if (encoder == null) {
            return;
        }
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        for (int idle = 0; idle < (endOfStream ? 100 : 1); ) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                idle++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!muxerStarted) {
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else {
                idle++;
            }
        }
    }

    private void releaseEncoder(boolean finish) {
        if (encoder != null) {
            try {
                if (finish) {
                    drainEncoder(true);
                }
                encoder.stop();
            } catch (RuntimeException e) {
                FileLogger.error(TAG, "encoder stop: " + e);
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                FileLogger.error(TAG, "muxer stop: " + e);
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
        if (frameProgram != null) {
            frameProgram.release();
            frameProgram = null;
        }
        if (watermarkProgram != null) {
            watermarkProgram.release();
            watermarkProgram = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }
}
