/*
 * Renders a GL texture offscreen and reads it back as RGBA bytes. Each renderFrame makes the
 * offscreen surface current and binds it. It builds the copy program and an optional drawable
 * overlay on first use, draws the texture and then blends the overlay on top. Finally it reads the
 * pixels into a buffer that is reused between calls. release deletes the GL objects from a
 * callback handed to UnityManager and drops the buffer at once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.support.annotation.DrawableRes;

import com.renvozo.uue.app.pixareffect.record.EGLException;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.nio.ByteBuffer;

import static android.opengl.GLES20.*;

public final class GlFrameRenderer {
    private Context appContext;
    private int lastWidth;
    private int lastHeight;
    /**
     * Returned to callers as is, so each renderFrame overwrites what the previous call handed out.
     * It is reallocated only when the frame size changes.
     */
    private ByteBuffer pixelBuffer;
    private GlTextureProgram filterProgram;
    private GlTextureProgram overlayFilter;
    private OffscreenSurface offscreenSurface;
    /**
     * A value of -1 means no overlay is drawn.
     */
    private int filterResId;
    private int lastFilterId = -1;

    public GlFrameRenderer(Context context, int filterId) {
        appContext = context.getApplicationContext();
        filterResId = filterId;
    }

    private void prepareFilters(int textureId, int width, int height, float scaleRatio) {
        // Programs are built only on the first call, or while a requested overlay is still
        // missing. Their viewport and vertices therefore keep the size from that call.
        if (filterProgram == null
                || (overlayFilter == null && -1 != filterResId)) {
            String vs = GlUtils.readShaderAsset("no_filter_vs.glsl", appContext);
            String fs = GlUtils.readShaderAsset("no_filter_fs.glsl", appContext);
            if (-1 != filterResId) {
                overlayFilter = createOverlayFilter(appContext, filterResId, vs, fs, width, height, scaleRatio);
            }
            // The main quad uses the no-alpha fragment shader. The overlay, built just above,
            // keeps the plain one.
            fs = GlUtils.readShaderAsset("no_filter_no_alpha_fs.glsl", appContext);
            filterProgram = createFilter(vs, fs, width, height);
        }
        // The texture changes every frame. setTextureId marks it as not owned, so release leaves
        // the caller's texture alone.
        filterProgram.setTextureId(textureId);
    }

    private GlTextureProgram createFilter(String vs, String fs, int width, int height) {
        GlTextureProgram filter = new GlTextureProgram(vs, fs);
        filter.setViewport(width, height);
        // A quad covering the whole viewport in pixel units, matching the orthographic matrix. v
        // is 1 at y=0 and 0 at y=height, the reverse of the overlay quad.
        final float[] vertices = {
                // position(x, y), texture coords(u, v)
                0, 0, 0f, 1f,
                width, 0, 1f, 1f,
                0, height, 0f, 0f,
                width, height, 1f, 0f,
        };
        filter.setVertices(vertices);
        return filter;
    }

    private GlTextureProgram createOverlayFilter(Context context,
                                                 @DrawableRes int resId,
                                                 String vs,
                                                 String fs,
                                                 int width,
                                                 int height, float scaleRatio) {
        // load filter frame bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
        // The overlay is dpToPx(37.5) by dpToPx(31.75), scaled by scaleRatio. With a ratio of 1.5
        // each side grows by half.
        int filterWidth = (int) (DisplayUtils.dpToPx(75 / 2f) * scaleRatio);
        int filterHeight = (int) (DisplayUtils.dpToPx(127 / 4f) * scaleRatio);
        float filterMarginLeft = 10;
        float filterMarginBottom = 18;
        GlTextureProgram filter = new GlTextureProgram(vs, fs);
        filter.setViewport(width, height);
        // top shifts the quad along x by dpToPx(10), and left shifts it along y by dpToPx(18).
        // Together they place the overlay near the origin corner of the frame.
        int top = DisplayUtils.dpToPx(filterMarginLeft);
        int left = DisplayUtils.dpToPx(filterMarginBottom);
        final float[] vertices = {
                // position(x, y), texture coords(u, v)
                0 + top, left, 0f, 0f,
                filterWidth + top, left, 1f, 0f,
                0 + top, filterHeight + left, 0f, 1f,
                filterWidth + top, filterHeight + left, 1f, 1f,
        };
        filter.setVertices(vertices);
        filter.setTexture(bitmap);
        return filter;
    }

    private void drawOverlay(boolean needAlpha) {
        // Blending is enabled only around the overlay draw, so the main quad overwrites the
        // cleared frame.
        if (overlayFilter != null && -1 != filterResId) {
            overlayFilter.beginDraw();
            glEnable(GL_BLEND);
            if (needAlpha) {
                // Standard alpha blending: an overlay pixel with alpha 0.25 contributes a quarter
                // of its color.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                // Additive blending: a source channel of 0.4 over a destination of 0.5 gives 0.9,
                // clamped at 1.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
            }
            overlayFilter.endDraw();
            glDisable(GL_BLEND);
        }
    }

    public byte[] renderFrameBytes(final int textureId,
                                   final int width, final int height,
                                   boolean forcePredraw, boolean needAlpha, float scaleRatio) {
        ByteBuffer buffer = renderFrame(textureId, width, height, needAlpha, scaleRatio);
        // The buffer is heap-allocated, so this returns its backing array. That is the same array
        // the next render overwrites.
        return buffer.array();
    }

    public ByteBuffer renderFrame(final int textureId,
                                  final int width, final int height, boolean needAlpha, float scaleRatio) throws EGLException {
        // Compared before the fields are updated below. On the first call both are 0, so any
        // non-zero size counts as changed.
        boolean sizeChanged = !(width == lastWidth && height == lastHeight);
        if (offscreenSurface == null) {
            offscreenSurface = new OffscreenSurface();
        }
        // create runs on every frame with the current size.
        offscreenSurface.create(width, height);
        offscreenSurface.makeCurrent();
        offscreenSurface.bind();
        glClearColor(0, 0, 0, 1);
        prepareFilters(textureId, width, height, scaleRatio);
        glViewport(0, 0, width, height);
        glClear(GL_COLOR_BUFFER_BIT);
        filterProgram.beginDraw();
        filterProgram.endDraw();
        drawOverlay(needAlpha);
        if (pixelBuffer == null || sizeChanged) {
            lastWidth = width;
            lastHeight = height;
            // Four bytes per RGBA pixel: a 720×1280 frame needs 3,686,400 bytes.
            pixelBuffer = ByteBuffer.allocate(width * height * 4);
        }
        // Rewinds the buffer so glReadPixels fills it from the start.
        pixelBuffer.position(0);
        // Rows arrive bottom row first, as GL reads them.
        glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, pixelBuffer);
        offscreenSurface.unbind();
        return pixelBuffer;
    }


    void release() {
        // Deleting the GL objects waits for this callback. offscreenSurface is released but not
        // set to null, so a later renderFrame calls create on the same object again.
        UnityManager.getInstance().runCallbackInUnity(new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object data) {
                if (null != overlayFilter) {
                    overlayFilter.release();
                    overlayFilter = null;
                }
                if (null != filterProgram) {
                    filterProgram.release();
                    filterProgram = null;
                }
                if (null != offscreenSurface) {
                    offscreenSurface.release();
                }
                FileLogger.info("GLRender", "GL resource released.");
            }

            @Override
            public void onInvokeFailure(int errorCode, String msg) {
                FileLogger.debug("GLRender", "onInvokeFailure" + msg);
            }
        });

        // Dropped right away, not inside the callback, so the next renderFrame allocates a new
        // buffer.
        pixelBuffer = null;
    }
}
