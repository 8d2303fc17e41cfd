package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Coordinates and matrices of the GL preview: a full-screen quad as a triangle strip
 * (bottom-left, bottom-right, top-left, top-right), its texture coordinates for each turn of the
 * picture, and identity and turn matrices.
 */
public class GlConstants {

    public static final float[] VERTEX_COORDS_DEFAULT = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** The quad upside down. */
    public static final float[] VERTEX_COORDS_FLIP_V = {-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f};

    public static final float[] VERTEX_COORDS_0 = VERTEX_COORDS_DEFAULT;
    public static final float[] VERTEX_COORDS_90 = {1f, -1f, 1f, 1f, -1f, -1f, -1f, 1f};
    public static final float[] VERTEX_COORDS_180 = {1f, 1f, -1f, 1f, 1f, -1f, -1f, -1f};
    public static final float[] VERTEX_COORDS_270 = {-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f};

    public static final float[] TEXTURE_COORDS_0 = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    public static final float[] TEXTURE_COORDS_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
    public static final float[] TEXTURE_COORDS_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    /** Texture coordinates when drawing to the screen (y down) and to a frame buffer (y up). */
    public static final float[] SCREEN_TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    public static final float[] FBO_TEXTURE_COORDS = TEXTURE_COORDS_0;

    public static final FloatBuffer VERTEX_BUFFER = createFloatBuffer(VERTEX_COORDS_DEFAULT);
    public static final FloatBuffer TEXTURE_BUFFER = createFloatBuffer(TEXTURE_COORDS_0);
    public static final FloatBuffer VERTEX_COORDS = VERTEX_BUFFER;
    public static final FloatBuffer TEXTURE_COORDS = TEXTURE_BUFFER;

    public static final float[] DEFAULT_MATRIX = identity();
    public static final float[] VERTEX_MATRIX = identity();
    public static final float[] TEXTURE_MATRIX = identity();

    /** Turns by 0, 90, 180 and 270 degrees about the z axis. */
    public static final float[][] ROTATION_MATRICES = {rotation(0), rotation(90), rotation(180), rotation(270)};

    private static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static float[] identity() {
        return rotation(0);
    }

    private static float[] rotation(int degrees) {
        double r = Math.toRadians(degrees);
        float c = (float) Math.round(Math.cos(r));
        float s = (float) Math.round(Math.sin(r));
        return new float[]{c, s, 0, 0, -s, c, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }
}
