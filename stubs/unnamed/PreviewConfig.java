// Stand-in for the camera SDK's preview-engine per-frame render config (FlyCamera): the frame the
// face filters run on, and the GL engine's render context (its buffer size and textures).
package unnamed;

import android.opengl.GLES20;

public class PreviewConfig {
    private int width;
    private int height;
    private int rotation;
    private int format;
    private int stride;
    private int flags;
    private int filterResult;

    public PreviewConfig() {
    }

    public PreviewConfig(int width, int height, int rotation, int format, int stride, int flags) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.stride = stride;
        this.flags = flags;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFormat() {
        return format;
    }

    public int getStride() {
        return stride;
    }

    public int getFlags() {
        return flags;
    }

    public int getFilterResult() {
        return filterResult;
    }

    public void setFilterResult(int filterResult) {
        this.filterResult = filterResult;
    }

    // The GL engine's render context: a double buffer of the render size, its textures and FBOs.
    private int bufferWidth;
    private int bufferHeight;
    private final int[] textures = new int[4];
    private final int[] framebuffers = new int[2];
    private int current;

    /** Sets the buffer size; true rebuilds the buffers even when the size is the same. */
    public void resize(int width, int height, boolean dirty) {
        if (width == bufferWidth && height == bufferHeight && !dirty) {
            return;
        }
        bufferWidth = width;
        bufferHeight = height;
        if (isInputReady()) {
            release();
            prepareInput();
        }
    }

    public void onRenderSizeChanged(int width, int height, boolean dirty) {
        resize(width, height, dirty);
    }

    public void onSourceSizeChanged() {
    }

    public boolean isInputReady() {
        return textures[0] != 0;
    }

    /** Makes the textures and framebuffers (GL context needed). */
    public void prepareInput() {
        GLES20.glGenTextures(textures.length, textures, 0);
        GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
    }

    public void release() {
        if (isInputReady()) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        }
        java.util.Arrays.fill(textures, 0);
        java.util.Arrays.fill(framebuffers, 0);
    }

    public int getBufferWidth() {
        return bufferWidth;
    }

    public int getBufferHeight() {
        return bufferHeight;
    }

    public int getViewWidth() {
        return bufferWidth;
    }

    public int getViewHeight() {
        return bufferHeight;
    }

    public int getFilteredWidth() {
        return bufferWidth;
    }

    public int getFilteredHeight() {
        return bufferHeight;
    }

    /** The framebuffer the camera texture is drawn into. */
    public int getInputMode() {
        return framebuffers[current];
    }

    public int getInputTexture() {
        return textures[2];
    }

    public int getPreviewTexture() {
        return textures[3];
    }

    public int getProcessFbo() {
        return framebuffers[current];
    }

    public int getProcessTexture() {
        return textures[current];
    }

    public int getOutputFbo() {
        return framebuffers[1 - current];
    }

    public int getOutputTexture() {
        return textures[current];
    }

    public int getResultTexture() {
        return textures[current];
    }

    /** The modifier's output becomes the current texture. */
    public void swapTextures() {
        current = 1 - current;
    }

    public void unbindFbo() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
