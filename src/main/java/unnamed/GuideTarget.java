/*
 * Holds a view to highlight in a guide and its on-screen rectangle. The rectangle is computed once
 * at construction from the view's screen position and size, and setArea can replace it. Offsets,
 * padding and the circular flag are only stored and returned; they do not enter the rectangle.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;

public class GuideTarget {

    private RectF area;
    private View view;
    private int offsetX;
    private int offsetY;
    private int padding;
    private boolean circular;

    public GuideTarget(View view, int offsetX, int offsetY, int padding, boolean circular) {
        this.view = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.padding = padding;
        this.circular = circular;

        // Computed once, so the view must already be laid out; later moves of the view are not
        // reflected.
        area = computeArea(view);
    }

    private RectF computeArea(View view) {
        RectF rect = new RectF();

        // A null view leaves an all-zero rectangle. A view at screen (100, 200) sized 40 by 30
        // gives left 100, top 200, right 140, bottom 230.
        if (view != null) {
            int[] position = new int[2];
            view.getLocationOnScreen(position);

            rect.left = position[0];
            rect.top = position[1];
            rect.right = position[0] + view.getWidth();
            rect.bottom = position[1] + view.getHeight();
        }

        return rect;
    }

    /**
     * Returns the stored rectangle itself, so a caller that edits it changes this target's area.
     */
    public RectF getArea() {
        return area;
    }

    public void setArea(RectF area) {
        this.area = area;
    }

    public View getView() {
        return view;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getPadding() {
        return padding;
    }

    public boolean isCircular() {
        return circular;
    }
}
