/*
 * Draws a divider drawable after RecyclerView children and reserves room for it. getItemOffsets
 * adds the drawable's intrinsic height below each item in vertical mode, or its intrinsic width to
 * the right in horizontal mode. onDraw paints the drawable into that gap. The orientation is
 * checked when set and selects which draw pass runs; left and right insets are accepted only for
 * vertical lists. Indices given to addSkipIndices are not painted, though their space is still
 * reserved.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

/**
 * RecycleView中的自定义分割线
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    /**
     * The single theme attribute read by the Context constructor; its value lands at index 0 of
     * the TypedArray.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private int orientation;
    private int leftOffset;
    private int rightOffset;

    private SparseIntArray skipIndices;

    public ListDivider(Context context, int orientation) {
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        // The TypedArray is recycled right after the drawable is taken from it.
        array.recycle();
        setOrientation(orientation);
    }

    public ListDivider(int orientation, Drawable divider) {
        this.divider = divider;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants throws.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setLeftOffset(int leftOffset) {
        // Throws unless the orientation is already vertical, so any orientation change must come
        // before setting insets.
        if (orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("only supported in VERTICAL orientation");
        }
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(int rightOffset) {
        if (orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("only supported in VERTICAL orientation");
        }
        this.rightOffset = rightOffset;
    }

    /**
     * Key and value are the same index, so a lookup with default -1 tells presence. With {2}
     * stored, get(2,-1) returns 2, which equals i, so child 2 is skipped; get(3,-1) returns -1, so
     * child 3 is drawn. Index 0 also works, since get(0,-1) returns 0. Duplicates just overwrite.
     */
    public void addSkipIndices(int[] indices) {
        if (skipIndices == null) {
            skipIndices = new SparseIntArray();
        }
        for (int i = 0; i < indices.length; i++) {
            skipIndices.put(indices[i], indices[i]);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + leftOffset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightOffset;

        final int childCount = parent.getChildCount();
        // Stops at childCount-1, so no line follows the last attached child; the horizontal pass
        // draws after every child.
        for (int i = 0; i < childCount-1; i++) {
            // Skip indices are compared with the child's index among attached views, not its
            // adapter position.
            if (skipIndices == null || i != skipIndices.get(i, -1)) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                // The line starts just under the child's bottom margin and follows its
                // translationY. For bottom 200, margin 8 and no translation, top is 208 and bottom
                // is 208 plus the drawable height.
                int top = child.getBottom() + params.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private int topOffset;
    private int bottomOffset;

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop() + topOffset;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - bottomOffset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (skipIndices == null || i != skipIndices.get(i, -1)) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                // Mirrors the vertical case along x: the divider starts after the right margin
                // plus translationX.
                int left = child.getRight() + params.rightMargin +
                        Math.round(ViewCompat.getTranslationX(child));
                int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, including skipped ones and the last, gets this space at its bottom or
            // right edge.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
