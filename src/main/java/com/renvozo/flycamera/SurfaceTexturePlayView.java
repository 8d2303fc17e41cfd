/*
 * Renders frames delivered into an external GL texture through a SurfaceTexture and then draws the
 * result to the view. glViewListener routes GL-thread lifecycle events here. Surface creation
 * builds the SurfaceTexture, notifies context listeners, optionally starts a shared-context render
 * thread and initialises renderer with a fresh PreviewConfig. Each draw latches the newest image
 * and draws it into the renderer's process texture. It then lets a subclass publish frame data in
 * onFrameUpdate and, once frameReady is set, runs the optional texture modifier and draws to
 * screen. Setters called off the GL thread use queueEvent for any GL work, and onDestroy releases
 * everything so a later surface creation can rebuild it.
 */
package com.renvozo.flycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.FloatBuffer;

import unnamed.CameraParams;
import unnamed.CaptureEvents;
import unnamed.FlipUtils;
import unnamed.GLViewListener;
import unnamed.GLViewport;
import unnamed.ParamsSnapshot;
import unnamed.PreviewConfig;
import unnamed.ProcessedFrame;
import unnamed.SharedRenderThread;
import unnamed.TextureRenderer2;

public class SurfaceTexturePlayView extends GLSurfaceViewEGL14 {

    /**
     * Volatile because listeners may read it from other threads while the GL thread recreates or
     * releases it.
     */
    protected volatile SurfaceTexture surfaceTexture;
    protected PreviewConfig renderContext;
    protected TextureRenderer2 renderer;

    protected int[] textureIds;

    /**
     * Set by subclasses in onFrameUpdate and passed to the texture modifier each frame.
     */
    protected volatile ProcessedFrame processedFrame;
    /**
     * CPU-side bytes for the current frame, forwarded unchanged to the modifier.
     */
    protected byte[] frameBytes;

    /**
     * Gates the modifier pass, screen output and the first-frame callback in drawFrame; this class
     * only reads it, so subclasses must set it.
     */
    protected boolean frameReady;
    private CameraParams.GLListener glListener;
    private GLContextListener glContextListener = null;
    private TextureListener textureListener = null;

    private CaptureEvents.FirstFrameCallback firstFrameCallback;
    /**
     * Informed when the SurfaceTexture is created or destroyed; volatile since it can be set from
     * the UI thread.
     */
    private volatile CameraParams.FrameSize surfaceTextureListener;


    /**
     * Adapter that forwards each GL-thread lifecycle event to the matching method here;
     * onDrawFrame always returns true.
     */
    private GLViewListener glViewListener = new GLViewListener() {
        @Override
        public void onSurfaceCreated() {
            SurfaceTexturePlayView.this.onSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            SurfaceTexturePlayView.this.onSurfaceChanged(width, height);
        }

        @Override
        public boolean onDrawFrame() {
            SurfaceTexturePlayView.this.drawFrame();
            return true;
        }

        @Override
        public void onSurfaceDestroyed() {
            SurfaceTexturePlayView.this.onDestroy();
        }
    };


    /**
     * Receives the EGL context as soon as the GL surface is created, before the renderer is
     * initialised.
     */
    public interface GLContextListener {
        void onGLContextCreated(EGLContext context);
    }

    /**
     * Receives the output texture id and the renderer's texture coordinates after each ready
     * frame.
     */
    public interface TextureListener {
        void onTextureUpdated(int textureId, float[] textureCoords);
    }

    public SurfaceTexturePlayView(Context context) {
        super(context);

        init();
    }

    public SurfaceTexturePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void setGLContextListener(GLContextListener listener) {
        glContextListener = listener;
    }

    public void setTextureListener(TextureListener listener) {
        textureListener = listener;
    }

    /**
     * Registers for recording and lifecycle callbacks and sizes the one-element texture id array
     * used by the SurfaceTexture.
     */
    private void init() {
        Log.d("FLY_STPlayView", "init");
        setRecordable(true);
        setGLViewListener(glViewListener);
        textureIds = new int[1];

        renderer = new TextureRenderer2();
    }

    public void setGLListener(CameraParams.GLListener listener) {
        Log.d("FLY_STPlayView", "setGLListener:" + (listener==null?"null":"non null"));
        glListener = listener;
    }

    protected CameraParams.FpsRange textureModifier = null;

    public void setTextureModifier(final CameraParams.FpsRange modifier) {
        Log.d("FLY_STPlayView", "setTextureMidifier:" + (modifier==null?"null":"non null"));
        textureModifier = modifier;
    }

    public void setSurfaceTextureListener(CameraParams.FrameSize listener) {
        Log.d("FLY_STPlayView", "setSurfaceTextureListener");
        surfaceTextureListener = listener;
    }

    /**
     * The size is applied on the GL thread; if that runs before onSurfaceCreated or after
     * onDestroy, renderContext is null and the size is dropped with an error log.
     */
    public void setSurfaceTextureSize(final int width, final int height) {
        Log.d("FLY_STPlayView", "setSurfaceTextureSize:" + Integer.toString(width) + "," + Integer.toString(height));
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderContext == null) {
                    Log.e("FLY_STPlayView", "not inited");
                    return;
                }
                renderer.setSourceSize(width, height);
            }
        });
    }

    /**
     * Only the value 5 changes drawing: it makes drawFrame use the custom viewport.
     */
    protected int clippingMode = -1;
    public void setClippingMode(int mode) {
        Log.d("FLY_STPlayView", "setClippingMode:" + mode);
        clippingMode = mode;
    }

    /**
     * Used only when clippingMode is 5.
     */
    protected GLViewport viewport = new GLViewport();
    public void setViewport(int x, int y, int width, int height) {
        viewport.x = x;
        viewport.y = y;
        viewport.width = width;
        viewport.height = height;
    }

    /**
     * Applied on the GL thread; the same RectF object is read later, so the caller should not
     * change it afterwards.
     */
    public void setValidRect(final RectF rect) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setValidRect(rect);
            }
        });
    }

    /**
     * Holds the modifier's result texture; it stays 0 until a texture modifier has run.
     */
    protected int[] outputTextureIds = new int[1];


    /**
     * Rotation handed to the renderer; correctedOrientation is its flip-adjusted counterpart that
     * becomes displayOrientation.
     */
    protected int processOrientation = 90;
    protected int correctedOrientation = 90;
    protected boolean mirrored = false;

    public void setProcessOrientation(int orientation) {
        // Repeated calls with the same value do nothing, so no GL work is queued.
        if(processOrientation != orientation) {
            Log.d("FLY_STPlayView", "new processOrientation:" + Integer.toString(orientation));
            processOrientation = orientation;
            updateOrientation();
        }
    }

    /**
     * Runs on the GL thread via updateOrientation, so displayOrientation is written there too.
     */
    protected void applyOrientation() {
        Log.d("FLY_STPlayView", "handleOrientationChanged");
        renderer.setOrientation(processOrientation);
        displayOrientation = correctedOrientation;
    }

    /**
     * Unlike setProcessOrientation, this always recomputes and requeues, even if the value is
     * unchanged.
     */
    public void setHint(boolean mirror) {
        Log.d("FLY_STPlayView", "setHint");
        mirrored = mirror;
        updateOrientation();
    }

    private void updateOrientation() {
        if(FlipUtils.shouldFlip(mirrored)) {
            // Flipping adds half a turn, wrapping at 360: 90 becomes 270 and 270 becomes 90.
            correctedOrientation = (processOrientation + 180) % 360;
            Log.d("FLY_STPlayView", "corrected orientation:" + Integer.toString(correctedOrientation));
        } else {
            correctedOrientation = processOrientation;
        }
        Log.d("FLY_STPlayView", "corrected orientation:" + Integer.toString(correctedOrientation));
        // The renderer is touched only on the GL thread, so the new values are applied through the
        // event queue.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                applyOrientation();
            }
        });
    }

    /**
     * Does nothing if no SurfaceTexture exists, so it is safe to call before creation and again on
     * destroy.
     */
    private void releaseSurfaceTexture() {
        Log.d("FLY_STPlayView", "deleteSurfaceTexture");
        if (surfaceTexture != null) {
            // The listener is told before release so it can stop using the texture while it is
            // still valid.
            if(surfaceTextureListener != null) {
                surfaceTextureListener.onTextureDestroyed();
            }
            surfaceTexture.release();
            surfaceTexture = null;
            GLES20.glDeleteTextures(1, textureIds, 0);
        }
    }

    private void createSurfaceTexture() {
        Log.d("FLY_STPlayView", "initSurfaceTexture");
        // Clears any previous texture first, so repeated surface creation does not leave an old
        // SurfaceTexture behind.
        releaseSurfaceTexture();
        GLUtils.createExternalTexture(textureIds);
        // GLUtils.createExternalTexture must have written a texture id into textureIds[0], which
        // becomes the texture the SurfaceTexture feeds.
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        if(surfaceTextureListener != null) {
            Log.d("FLY_STPlayView", "surfaceTextureCreated");
            surfaceTextureListener.onTextureCreated(surfaceTexture);
        }
    }

    /**
     * Orientation reported to the modifier and subclasses; it follows correctedOrientation once
     * applyOrientation runs.
     */
    protected int displayOrientation = 90;
    protected Rect clipRect = new Rect();
    protected float zoomScale = 1.0F;
    protected int spareIndexA = 0;
    protected int spareIndexB = 0;

    protected void onFrameUpdate() {
    }

    /**
     * Filled each frame by SurfaceTexture.getTransformMatrix as a 4x4 matrix in column-major order
     * and passed to drawTexture.
     */
    float[] transformMatrix = new float[16];
    protected SharedRenderThread sharedRenderThread = null;
    /**
     * Stores x, y, right and bottom in that order.
     */
    private int[] scissorRange = {0, 0, 100, 100};
    private boolean scissorEnabled = false;
    private boolean useGles3 = false;
    public void setScissorRange(int x, int y, int right, int bottom) {
        scissorRange[0] = x;
        scissorRange[1] = y;
        scissorRange[2] = right;
        scissorRange[3] = bottom;
    }

    /**
     * True until the first ready frame reaches screen; onDestroy sets it back so the callback
     * fires again after a surface is recreated.
     */
    protected boolean pendingFirstFrame = true;
    public void setFirstFrameRenderCallback(CaptureEvents.FirstFrameCallback callback) {
        this.firstFrameCallback = callback;
    }

    /**
     * When true, onSurfaceCreated starts a SharedRenderThread that uses the view's EGL context.
     */
    private boolean shareContextThread = true;

    public void setShouldCreateSharedContextThread(boolean shouldCreate) {
        shareContextThread = shouldCreate;
    }

    private boolean disableAutoMirrorWhenCapturing = false;

    public void setDisableAutoMirrorWhenCapturing(boolean disable) {
        disableAutoMirrorWhenCapturing = disable;
    }

    protected ParamsSnapshot surfaceSize = new ParamsSnapshot();

    protected ParamsSnapshot watermarkSize = null;
    protected int watermarkPosition = 0;
    protected int[] watermarkTextureIds = null;


    /**
     * Order matters: the SurfaceTexture and listeners come first, and renderContext is created
     * last, which is why queued setters check it for null.
     */
    protected void onSurfaceCreated() {
        Log.i("FLY_STPlayView", "onSurfaceCreated");
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // A blend function is set up front but blending stays off until some later code enables
        // it.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glClearColor(0, 0, 0, 1);
        createSurfaceTexture();

        // The current context and read/draw surfaces are captured so they can be made current
        // again after listener or thread code switches contexts.
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);

        // listener code may switch contexts, so restore ours afterwards
        if (glContextListener != null) {
            glContextListener.onGLContextCreated(eglContext);
            Log.d("FLY_STPlayView", "make current after context callback");
            EGL14.eglMakeCurrent(eglDisplay, drawSurface, readSurface, eglContext);
        }

        if (glListener != null) {
            Log.d("FLY_STPlayView", "initGLResources");
            glListener.onGlStart();
        }

        if (shareContextThread) {
            // The shared thread gets this view's context, display and EGL config, plus a GLES
            // major version of 3 or 2 chosen by useGles3.
            EGLConfig config = glThread.eglHelper.eglConfig;
            sharedRenderThread = new SharedRenderThread(eglContext, eglDisplay, config, this,
                    useGles3 ? 3 : 2);

            Log.d("FLY_STPlayView", "make current after thread callback");
            EGL14.eglMakeCurrent(eglDisplay, drawSurface, readSurface, eglContext);
        }

        renderContext = new PreviewConfig();

        renderer.init(renderContext);
    }

    /**
     * Only the renderer's target size changes; the SurfaceTexture and contexts stay as they are.
     */
    protected void onSurfaceChanged(int width, int height) {
        Log.d("FLY_STPlayView", "onSurfaceChanged:" + width + "," + height);
        renderer.setTargetSize(width, height);
    }


    /**
     * Releases resources in reverse dependency order: the camera texture and watermark first, then
     * the shared thread, listener, renderer and renderContext.
     */
    protected void onDestroy() {
        Log.i("FLY_STPlayView", "onDestroy");
        releaseSurfaceTexture();
        if(watermarkTextureIds != null) {
            GLES20.glDeleteTextures(1, watermarkTextureIds, 0);
        }

        watermarkTextureIds = null;

        if (sharedRenderThread != null) {
            sharedRenderThread.release();
            sharedRenderThread = null;
        }

        if (glListener != null) {
            glListener.onGlStop();
        }

        // Re-arms the first-frame callback for the next surface.
        pendingFirstFrame = true;

        if(renderer != null) {
            renderer.release();
        }

        if(renderContext != null) {
            renderContext.release();
        }

        renderContext = null;
    }

    /**
     * Per-frame GL-thread path: latch the image, draw it into the process texture, let the
     * subclass publish data, then output only if frameReady.
     */
    protected void drawFrame() {
        updateFrameTexture();
        renderer.update();
        // With no process texture yet, the screen is just cleared and onFrameUpdate is not called.
        if(renderContext.getProcessTexture() == 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return ;
        }


        // The external texture is drawn with the SurfaceTexture transform so orientation and
        // cropping from the producer are honoured.
        renderer.drawTexture(textureIds[0], transformMatrix);

        onFrameUpdate();
        if (frameReady) {
            applyTextureModifier();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if(textureListener != null) {
                // glFinish makes all GL work up to here complete before the texture id is handed
                // out, so a consumer on another context reads finished pixels.
                GLES20.glFinish();
                textureListener.onTextureUpdated(outputTextureIds[0], renderer.getTextureCoords());
            }

            if(scissorEnabled)
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);


            // Mode 5 draws into the custom viewport; any other mode passes null and lets the
            // renderer choose.
            if(clippingMode == 5) {
                renderer.drawFrame(viewport);
            } else {
                renderer.drawFrame((GLViewport) null);
            }

            if(scissorEnabled)
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

            // Fires once after the first frame actually drawn to screen, and only when frameReady
            // was set.
            if(pendingFirstFrame && firstFrameCallback != null) {
                Log.d("FLY_STPlayView", "onFirstFrameRendered");
                firstFrameCallback.onPreviewStarted();
                pendingFirstFrame = false;
            }
        }
    }

    /**
     * A RuntimeException from updateTexImage is logged and the draw continues with the previous
     * image and a freshly read matrix.
     */
    private void updateFrameTexture() {
        try {
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    /**
     * One instance is reused every frame; the modifier should not keep it past onFrameResult.
     */
    CameraParams.TextureParams textureParams = new CameraParams.TextureParams();

    /**
     * Packs the current frame state for the modifier, then swaps renderContext textures so the
     * modifier's output becomes the result texture used for display and the texture listener.
     */
    private void applyTextureModifier() {
        if(textureModifier != null) {
            textureParams.previewConfig = renderContext;
            textureParams.frameData = frameBytes;
            textureParams.processed = processedFrame;
            textureParams.displayOrientation = displayOrientation;
            textureParams.width = surfaceSize.width;
            textureParams.height = surfaceSize.height;
            textureModifier.onFrameResult(textureParams);
            renderContext.swapTextures();
            renderContext.unbindFbo();
            outputTextureIds[0] = renderContext.getResultTexture();
        }
    }

    /**
     * Position and size are stored at once on the caller thread, while the texture upload waits
     * for the GL thread; the bitmap must stay usable until then.
     */
    public void setWaterMark(final Bitmap bitmap, int position, ParamsSnapshot size) {
        Log.d("FLY_STPlayView", "post setWaterMark");
        watermarkPosition = position;
        watermarkSize = size;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.d("FLY_STPlayView", "setWaterMark");
                // The first call allocates the id array, and later calls delete the old texture
                // before creating a new one.
                if(watermarkTextureIds == null) {
                    watermarkTextureIds = new int[1];
                } else {
                    GLES20.glDeleteTextures(1, watermarkTextureIds, 0);
                }

                // Allocates a texture at the bitmap's size, then uploads the bitmap into mip level
                // 0.
                GLUtils.createTexture(watermarkTextureIds, bitmap.getWidth(), bitmap.getHeight());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, watermarkTextureIds[0]);
                android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }
        });
    }

    public void setWaterMarkPosition(int position) {
        watermarkPosition = position;
    }

    public void setWaterMarkSize(ParamsSnapshot size) {
        watermarkSize = size;
    }


    /**
     * Builds a quad in normalized device coordinates, where the full width and height each span 2
     * units.
     */
    protected FloatBuffer createWatermarkVertices(int position, ParamsSnapshot watermark, ParamsSnapshot target, boolean flip) {
        float left = -1.0f, bottom;
        // A 100x50 mark on a 400x200 target gives sizeX 0.5 and sizeY 0.5.
        float sizeX = (float) watermark.width / (float) target.width * 2.0f;
        float sizeY = (float) watermark.height / (float) target.height * 2.0f;

        // a flipped image moves the mark to the diagonally opposite corner
        if(flip) {
            // Maps 0 to 2, 1 to 3 and back, swapping top and bottom while keeping the left or
            // right side.
            position = (position + 2) % 4;
        }

        // With y pointing up, 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; in the
        // 0.5 example, case 1 gives left 0.5 and bottom 0.5. Any other value throws.
        switch (position) {
            case 0:
                bottom = 1.0f - sizeY;
                break;
            case 1:
                left = 1.0f - sizeX;
                bottom = 1.0f - sizeY;
                break;
            case 2:
                bottom = -1.0f;
                break;
            case 3:
                left = 1.0f - sizeX;
                bottom = -1.0f;
                break;
            default:
                throw new RuntimeException("invalid water mark position");
        }

        float right = sizeX + left;
        float top = sizeY + bottom;
        // Vertices come in the order bottom-left, bottom-right, top-left, top-right.
        return GLUtils.createFloatBuffer(new float[] {left, bottom, right, bottom, left, top, right, top});
    }
}
