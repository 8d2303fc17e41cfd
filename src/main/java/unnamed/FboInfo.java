/*
 * Manages one GL framebuffer and two color textures, one allocated as w×h and the other as h×w, so
 * a rotation that swaps width and height only switches which texture is attached instead of
 * reallocating. The constructor generates the framebuffer. Each resize with nonzero sizes either
 * toggles between the pair or recreates it, then attaches the chosen texture. release deletes the
 * framebuffer and both textures. Every method issues GLES20 calls and needs a current GL context
 * on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import com.renvozo.flycamera.GLUtils;

public class FboInfo {
    private int framebufferId = 0;
    /**
     * Index 0 holds the w×h texture and index 1 the h×w one; null until the first nonzero resize.
     */
    private int[] textureIds = null;
    private int currentIndex = -1;
    private int width = 0;
    /**
     * Compared in resize: a different id makes updateSize rebuild or switch even when the size is
     * unchanged.
     */
    private int bufferId = 0;
    private int height = 0;

    public FboInfo(int bindingBufferId) {
        bufferId = bindingBufferId;
        createFramebuffer();
    }

    /**
     * Leaves the framebuffer bound; an incomplete status is only logged, never thrown.
     */
    private static void attachTexture(int firstId, int secondId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, secondId, 0);
        int i = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (i != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("FBOInfo", "frame buffer status:" + i);
        }
    }

    private void releaseTextures() {
        Log.d("FBOInfo", "releaseTexture");
        if (textureIds != null) {
            GLES20.glDeleteTextures(2, textureIds, 0);
            textureIds = null;
        }
        currentIndex = -1;
        width = 0;
        height = 0;
    }

    private void releaseFramebuffer() {
        Log.d("FBOInfo", "releaseFBO");
        int[] ids = new int[1];
        if (framebufferId != 0) {
            ids[0] = framebufferId;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            framebufferId = 0;
        }
    }

    private void createFramebuffer() {
        Log.d("FBOInfo", "createFBO");
        if (framebufferId != 0) {
            throw new RuntimeException("fbo already created");
        }

        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
    }

    private void bindCurrentTexture() {
        attachTexture(framebufferId, textureIds[currentIndex]);
    }

    /**
     * Throws if textures exist, so releaseTextures must run first; createTextures(1280, 720)
     * yields texture 0 at 1280x720 and texture 1 at 720x1280.
     */
    private void createTextures(int w, int h) {
        Log.d("FBOInfo", "createTexture:" + w + "," + h);
        if (textureIds != null) {
            throw new RuntimeException("texture already created");
        }
        int[] ids = new int[1];
        textureIds = new int[2];
        GLUtils.createTexture(ids, w, h);
        textureIds[0] = ids[0];
        GLUtils.createTexture(ids, h, w);
        textureIds[1] = ids[0];
    }

    public void resize(int bufferId, int w, int h) {
        boolean sizeChanged = (this.bufferId != bufferId);
        if (sizeChanged) {
            Log.w("FBOInfo", "see this log only if using 1:1 resolution and rotating the device");
        }
        this.bufferId = bufferId;
        updateSize(w, h, sizeChanged);
    }

    /**
     * Zero sizes are ignored and keep the old state. With width 1280, height 720 and index 0,
     * updateSize(720, 1280, false) only flips the index to 1. A forced call with a square size
     * also takes the swap branch.
     */
    private void updateSize(int w, int h, boolean forceRecreate) {
        if (w == 0 || h == 0) {
            FileLogger.debug("FBOInfo", "resize w == 0 || h == 0");
            return;
        }

        if (width != w || height != h || forceRecreate) {
            if (width == h && height == w) {
                // alright, switch
                FileLogger.debug("FBOInfo", "swapTexture");
                currentIndex = 1 - currentIndex;
            } else {
                //纹理设置
                releaseTextures();
                //创建两个纹理（宽高与高宽各一个）
                createTextures(w, h);
                currentIndex = 0;
            }

            // Reattaching after either branch makes the framebuffer target the texture that
            // matches the new size.
            bindCurrentTexture();

            width = w;
            height = h;
        }
    }

    public void release() {
        releaseFramebuffer();
        releaseTextures();
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    /**
     * Valid only after a nonzero resize has created the textures.
     */
    public int getTextureId() {
        return textureIds[currentIndex];
    }

    public int getWidth() {
        return width;
    }
}
