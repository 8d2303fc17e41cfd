/*
 * Wraps one shader program that draws a single textured quad from an interleaved vertex buffer.
 * Callers set the viewport and vertices, then supply a texture by bitmap or by id. After that,
 * each draw is beginDraw, followed by optional state changes, followed by endDraw. release frees
 * the vertex buffer, and frees the texture only if this object loaded it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class GlTextureProgram {
    /**
     * -1 means no buffer has been generated yet.
     */
    private int vertexBufferId = -1;
    private int textureId = -1;
    /**
     * True only for a texture that setTexture loaded; an id handed in stays its owner's.
     */
    private boolean ownsTexture;
    private int positionLocation;
    private int texCoordLocation;
    private int inputTextureLocation;
    private int mvpLocation;
    private int programId;
    private FloatBuffer vertexBuffer;
    /**
     * Orthographic projection from pixel coordinates; setViewport fills it.
     */
    private float[] mvpMatrix = new float[16];

    public GlTextureProgram(String vs, String fs) {
        programId = GlUtils.createProgram(vs, fs);
        positionLocation = glGetAttribLocation(programId, "position");
        texCoordLocation = glGetAttribLocation(programId, "inputTextureCoordinate");
        inputTextureLocation = glGetUniformLocation(programId, "inputImageTexture");
        mvpLocation = glGetUniformLocation(programId, "mvpMatrix");
    }

    public void setViewport(int width, int height) {
        glViewport(0, 0, width, height);
        // Maps x from 0 to width and y from 0 to height onto -1 to 1. With a width of 720, x=360
        // lands at 0.
        Matrix.orthoM(mvpMatrix, 0, 0, width, 0, height, -1, 1f);
    }

    public void beginDraw() {
        glUseProgram(programId);
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferId);
        // set vertex position
        glEnableVertexAttribArray(positionLocation);
        // Each vertex is four floats, a 16-byte stride. Position is read at offset 0 and texture
        // coordinates at offset 8.
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false,
                4 * Float.BYTES, 0);
        // set vertex texture coordinates
        glEnableVertexAttribArray(texCoordLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false,
                4 * Float.BYTES, 2 * Float.BYTES);
        // set texture
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        // Points the sampler at texture unit 0, the unit activated just above.
        glUniform1i(inputTextureLocation, 0);
        // set mvp matrix
        glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
    }

    public void endDraw() {
        // draw
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        // Unbinding keeps later GL calls from changing this program's buffer or texture.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    public void setVertices(float[] vertices) {
        // The buffer is generated once. Later calls replace its data in place.
        if (vertexBufferId == -1) {
            int[] buffer = new int[1];
            glGenBuffers(1, buffer, 0);
            vertexBufferId = buffer[0];
        }
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferId);
        vertexBuffer = GlUtils.createFloatBuffer(vertices);
        // copy vertices to vertex buffer object
        int bytes = vertexBuffer.capacity() * Float.BYTES;
        glBufferData(GL_ARRAY_BUFFER, bytes, vertexBuffer, GL_STATIC_DRAW);
    }

    public void setTexture(Bitmap texture) {
        textureId = GlUtils.loadTexture(texture, textureId, true);
        ownsTexture = true;
    }

    /**
     * release leaves an id set here to its owner.
     */
    public void setTextureId(int id) {
        textureId = id;
        ownsTexture = false;
    }

    public void release() {
        // Only the owned texture is deleted. An id given through setTextureId is left alive.
        if (vertexBuffer != null) {
            vertexBuffer.clear();
        }
        if (vertexBufferId != -1) {
            glDeleteBuffers(1, new int[]{vertexBufferId}, 0);
            vertexBufferId = -1;
        }
        if (ownsTexture && textureId != -1) {
            glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
