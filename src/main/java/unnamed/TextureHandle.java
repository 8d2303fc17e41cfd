/*
 * Holds a GL texture id array and a FrameInfo; release deletes the first texture only while the
 * array is non-null, then nulls it.
 */
package unnamed;

import android.opengl.GLES20;

public class TextureHandle {
    private int[] textureIds;
    private FrameInfo texture;

    public void release() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
    }

    public FrameInfo getTexture() {
        return texture;
    }

    public int getTextureId() {
        return textureIds[0];
    }

    public int[] getTextureIds() {
        return textureIds;
    }
}
