package unnamed;

import android.graphics.Color;
import android.view.View;

/**
 * One tag of a TagCloudView: its point on the sphere (x, y, z around the centre), where that
 * point falls on the screen, its scale from the depth, and its colour as {r, g, b, a} in 0..1.
 */
public class TagItem {

    private final int weight;
    private View view;
    private float sphereX;
    private float sphereY;
    private float sphereZ;
    private float x;
    private float y;
    private float scale = 1f;
    private float[] colorComponents = new float[]{1f, 1f, 1f, 1f};

    public TagItem(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    void setSpherePoint(float x, float y, float z) {
        sphereX = x;
        sphereY = y;
        sphereZ = z;
    }

    float getSphereX() {
        return sphereX;
    }

    float getSphereY() {
        return sphereY;
    }

    float getSphereZ() {
        return sphereZ;
    }

    void setScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Offset from the view's centre, in pixels. */
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    void setColorComponents(float[] rgba) {
        colorComponents = rgba;
    }

    public int getColor() {
        return Color.argb((int) (colorComponents[3] * 255), (int) (colorComponents[0] * 255),
                (int) (colorComponents[1] * 255), (int) (colorComponents[2] * 255));
    }
}
