// Stand-in for the preview engine's shader program (FlyCamera): draws a texture into a framebuffer
// over GLES20 (which draws nothing under Robolectric). The type picks the texture target the
// program samples (0: the camera's external texture, others: 2D textures).
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class FrameProcessor {
    private static final String VERTEX = "attribute vec4 aPosition;\nattribute vec4 aCoord;\n"
            + "uniform mat4 uMatrix;\nvarying vec2 vCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vCoord = (uMatrix * aCoord).xy;\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\nvarying vec2 vCoord;\n"
            + "uniform sampler2D uTexture;\nvoid main() {\n  gl_FragColor = texture2D(uTexture, vCoord);\n}\n";
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vCoord;\nuniform samplerExternalOES uTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vCoord);\n}\n";

    private int program;

    public FrameProcessor(int type) {
        program = GlUtils.createProgram(VERTEX, type == 0 ? FRAGMENT_OES : FRAGMENT_2D);
    }

    /**
     * Draws textureIds[0] (of the given target) into the framebuffer (0: the window) with these
     * vertex and texture coordinates; coords, when given, replace the texture coordinates.
     */
    public void draw(FloatBuffer vertexBuffer, FloatBuffer textureBuffer, int[] textureIds, int target,
                     int framebuffer, float[] coords, float[] matrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aCoord");
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        FloatBuffer texture = coords != null ? GlUtils.createFloatBuffer(coords) : textureBuffer;
        texture.position(0);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false,
                matrix != null && matrix.length >= 16 ? matrix : GlConstants.DEFAULT_MATRIX, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ? target : GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
