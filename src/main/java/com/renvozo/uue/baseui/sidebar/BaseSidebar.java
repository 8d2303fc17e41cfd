package com.renvozo.uue.baseui.sidebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 一个侧拉列表，可用来展示索引。这个父类可以被继承以适配各种数据。
 * You can swip on this view to change the current item of the ListView.
 */
public abstract class BaseSidebar extends View {

    /**
     * The paint used to draw letters.
     */
    private Paint paint;
    /**
     * A float value to indicate the letter height.
     */
    private float letterHeight;

    private float sectionTextSpace;

    protected String[] letters;
    /**
     * Indicate the height of the view.
     */
    private int measuredHeight;

    protected TextView floatLetterText;

    private int sideTextBackground;

    private Context context;

    public BaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    private void initialize() {
        // Index 0 is the "↑" entry, then A to Z, then "#" (28 rows). RecyclerViewSidebar treats
        // letters[0] as "scroll to the very top".
        letters = new String[]{"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // 10sp is converted with the system display metrics, not this view's context. This is only
        // the default until setSideTextSize is called.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                Resources.getSystem().getDisplayMetrics());
        paint.setTextSize(textSize);
    }

    public void setTextColor(int id) {
        // id is a color resource id, not an ARGB value. It is resolved through the context passed
        // to the constructor.
        paint.setColor(context.getResources().getColor(id));
        invalidate();
    }

    public void setSideTextSize(float textSize) {
        Context context = getContext();
        Resources r = context == null ? Resources.getSystem() : context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, r.getDisplayMetrics());
        if (px != paint.getTextSize()) {
            paint.setTextSize(px);
        }
    }

    public void setSideTextBackgroundColor(@DrawableRes int id) {
        this.sideTextBackground = id;
    }

    public void setSectionTextSpace(float sectionTextSpace) {
        this.sectionTextSpace = sectionTextSpace;
    }

    public void setFloatLetterText(TextView floatLetterText) {
        this.floatLetterText = floatLetterText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height = heightSize;
        // Each row's pitch is letterHeight plus sectionTextSpace. Both onDraw and getLetterIndex
        // use that pitch, so they always agree.
        letterHeight = paint.measureText("A");
        // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is MeasureSpec.AT_MOST. Under
        // UNSPECIFIED the given height is kept.
        if (heightMode == 1073741824) {
            height = heightSize;
        } else if (heightMode == -2147483648) {
            // Wraps to exactly fit all rows. For example, 28 letters with letterHeight 20 and
            // space 4 give 672px.
            height = (int) ((letterHeight + sectionTextSpace) * letters.length);
        }
        setMeasuredDimension(width, height);
        measuredHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startX = getWidth() / 2;
        /***
         * Draw the letters on the side panel in reversed order, from the last letter (#) to the first.
         */
        for (int i = letters.length - 1; i > -1; i--) {
            // Row i's baseline is at the bottom of its slot. With a pitch of 24, "↑" (i=0) sits at
            // y=24 and "#" (i=27) at y=672.
            float startY = (letterHeight + sectionTextSpace) * (i + 1);
            canvas.drawText(letters[i], startX, startY, paint);
        }
    }

    /**
     * Get the index of the letter at the position which the current y indicates.
     *
     * @param y The y of the touch position on the side panel.
     * @return The index of the letter, clamped to the range of the letters.
     */
    protected int getLetterIndex(float y) {
        // This inverts the draw layout by truncating y / pitch: y=50 with pitch 24 gives 2, which
        // is "B". Touches dragged above or below the view are clamped to the first or last letter.
        int letterIndex = (int) (y / (letterHeight + sectionTextSpace));
        if (letterIndex < 0) {
            letterIndex = 0;
        }
        if (letterIndex > letters.length - 1) {
            letterIndex = letters.length - 1;
        }
        return letterIndex;
    }

    /**
     * Shows the floating letter and the background while touched, and hides them on release or cancel.
     *
     * @param event Touch Event generated when users slide on the side panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHeaderTextAndScroll(event);
                if (floatLetterText != null) {
                    floatLetterText.setVisibility(View.VISIBLE);
                }
                // If no background was ever set, sideTextBackground is 0, and
                // setBackgroundResource(0) just clears the background.
                setBackgroundResource(sideTextBackground);
                break;
            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndScroll(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (floatLetterText != null) {
                    floatLetterText.setVisibility(View.INVISIBLE);
                }
                setBackgroundColor(Color.TRANSPARENT);
                break;
            case MotionEvent.ACTION_UP:
                if (floatLetterText != null) {
                    floatLetterText.setVisibility(View.INVISIBLE);
                }
                setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                // Only unhandled actions go to super. Returning true for ACTION_DOWN is what keeps
                // the MOVE and UP events arriving here.
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Called on ACTION_DOWN and ACTION_MOVE. It should map event.getY() to a letter, update
     * floatLetterText and scroll the attached list.
     */
    protected abstract void setHeaderTextAndScroll(MotionEvent event);
}
