/*
 * Custom button that paints an animated camera shutter: a filled shape with an icon that shrinks
 * into rings, rings that slide up or down, rings that swell on press, and an optional recording
 * progress arc. The current Section chooses what onDraw paints, and startSection or setAnimSection
 * changes it. Two ValueAnimators drive the sunrise, sunset and press phases through the shared
 * animValue and animFraction, while ENTER advances its own frame counter from inside onDraw. The
 * animating flag blocks new sections and some touches until an animator ends or the ENTER rings
 * reach full size. Touches become a click, a long press reported through ActionListener, or a
 * quick sideways drag handed to the parent.
 */
package com.renvozo.uue.app.pixareffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import com.renvozo.uue.R;

import unnamed.DeviceInfo2;

/**
 * Camera button drawing animated rings for each {@link Section}.
 * <ul>
 * <li>It keep the circle shape when state changed</li>
 * <li>It unify the pivot point, which is always at the center of the ring</li>
 * </ul>
 */
public class CameraAnimationView extends Button {

    /**
     * onDraw picks one drawing routine per value; SUNSET and CANCEL_PRESSED replay the SUNRISE and
     * PRESSED frames with the fraction reversed.
     */
    public enum Section {
        INIT, ENTER, SUNRISE, SUNSET, PRESSED, CANCEL_PRESSED
    }

    /**
     * Called only when an ENTER animation has grown the rings to full size; no other section
     * reports through it.
     */
    public interface SectionListener {
        void onSectionChanged(Section section);
    }

    /**
     * onCameraClick fires for an UP within TIME_PRESS_TRIGGER of the down. onPressStart fires once
     * the finger has stayed down that long. onPressEnd fires TIME_LONG_PRESS after such a long
     * press is lifted or cancelled.
     */
    public interface ActionListener {

        void onCameraClick();

        void onPressStart();

        void onPressEnd();
    }

    /**
     * Duration in milliseconds of the sunrise and sunset animator.
     */
    private static final int TIME_CHANGE_SECTION = 300;
    /**
     * Length of the ENTER shrink phase in elapsedTime units, not a fixed time. Because elapsedTime
     * grows by STEP per drawn frame, 0 to 150 takes 16 frames.
     */
    private static final int TIME_ENTER_SCALE = 150;
    /**
     * Duration of the press animator, and the delay before onPressEnd is reported after a long
     * press ends.
     */
    private static final int TIME_LONG_PRESS = 250;
    // Touch time separating a click from a long press
    private static final int TIME_PRESS_TRIGGER = 300;

    /**
     * Amount drawEnter adds to elapsedTime on each frame while animating.
     */
    private static final int STEP = 10;

    // Padding bottom of ring to the bottom edge
    private int paddingBottom = 0;
    // Distance of ring when sunrise to bottom edge
    private int sunriseDistance;
    // Radius of ring
    private int radius;
    // Width of ring border around the main ring
    private float ringBorderWidth;
    // Width of main ring itself
    private float strokeWidth;
    // Alpha of the inner ring's dim color
    private float dimAlpha;
    // Width and height of the canvas
    private int viewWidth;
    private int viewHeight;

    // Camera icon
    private @DrawableRes
    int cameraIconRes;
    /**
     * Decoded once per resource in setCameraIcon; while it is null, the ENTER frames are drawn
     * without an icon.
     */
    private Bitmap cameraIcon;
    private Paint iconPaint;
    private Matrix iconMatrix;
    /**
     * Ratio of the requested icon width to the bitmap's own width, e.g. 48 for a 96-pixel bitmap
     * gives 0.5.
     */
    private float iconScale;

    private Section section = Section.INIT;

    /**
     * Shared rectangle. onSizeChanged sets it to the whole view, and each frame overwrites it with
     * the area it clips to. dispatchTouchEvent tests DOWN events against it, so the touchable area
     * follows the last drawn shape.
     */
    private RectF bounds;
    private final Paint ringPaint;
    private ValueAnimator sunAnimator;
    private ValueAnimator pressAnimator;

    /**
     * Interpolated animator value. With the press animator's overshoot interpolator it briefly
     * passes 1 before settling.
     */
    private float animValue;
    /**
     * Animator fraction, read only to blend ring colors during SUNRISE and SUNSET.
     */
    private float animFraction;
    /**
     * Frame counter for ENTER in pseudo-milliseconds, reset by resetSection and by every INIT
     * frame.
     */
    private int elapsedTime;
    /**
     * True from startSection until an animator ends or is cancelled, or until ENTER reaches
     * full-size rings; while it is set, startSection is ignored.
     */
    private boolean animating;

    private boolean fullscreen = false; // 全屏模式
    private int touchSlop; // 触发拖拽的最小距离

    private boolean ignoreTouch; // 拖拽后, 忽略后续的Down事件
    private boolean recording = false; // 录制模式, 按住录制
    private int progress = 0; // 录制进度
    private int maxProgress = 100; // 最大录制进度
    /**
     * Reused for every progress arc so drawing allocates no rectangle.
     */
    private RectF arcBounds;

    private SectionListener sectionListener;
    private ActionListener actionListener;

    private ColorScheme colors = new ColorScheme();
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * X of the last accepted DOWN, the reference for the sideways-drag test in ACTION_MOVE.
     */
    private float downX;

    class ColorScheme {
        int enterSectionColor = getResources().getColor(R.color.white);
        int sunColor = Color.parseColor("#59B4FF");
        int dimColor = Color.parseColor("#3e3f42");
        int highlightColor = Color.WHITE;
        int recordColor = Color.parseColor("#DFF1FF");

        /**
         * Keeps the color's RGB and replaces its alpha with 255 * alpha truncated, e.g. 0.6 gives
         * 153; the color's own alpha is dropped.
         */
        int blendColor(int color, float alpha) {
            return Color.argb((int) (255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
        }

        /**
         * Always rebuilds sunColor from the fixed base, so repeated dimming does not compound.
         * Touch handling dims to 0.6 on DOWN and restores 1 on release, drag hand-off or long
         * press.
         */
        void applyAlpha(float alpha) {
            sunColor = blendColor(Color.parseColor("#59B4FF"), alpha);
        }
    }

    public CameraAnimationView(Context context) {
        this(context, null);
    }

    public CameraAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The main ring stroke is a fixed 1 pixel while the border is 5dp converted to pixels. The
     * touch slop comes from the device's view configuration.
     */
    public CameraAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setFilterBitmap(true);
        iconMatrix = new Matrix();
        arcBounds = new RectF();

        strokeWidth = 1f;
        ringBorderWidth = DeviceInfo2.dpToPx(context, 5f);
        dimAlpha = 0.6f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initAnimators();
    }

    /**
     * Both animators share one update listener and one end listener, so whichever runs writes the
     * same animValue and animFraction and clears animating when it stops. elapsedTime is advanced
     * here too, but only drawEnter reads it.
     */
    private void initAnimators() {
        ValueAnimator.AnimatorUpdateListener l = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = animation.getAnimatedFraction();
                animValue = (float) animation.getAnimatedValue();
                elapsedTime += 10;
                invalidate();
            }
        };

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        };

        sunAnimator = ValueAnimator.ofFloat(0f, 1f);
        sunAnimator.setDuration(TIME_CHANGE_SECTION);
        sunAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sunAnimator.addUpdateListener(l);
        sunAnimator.addListener(listener);

        pressAnimator = ValueAnimator.ofFloat(0f, 1f);
        pressAnimator.setInterpolator(new OvershootInterpolator());
        pressAnimator.setDuration(TIME_LONG_PRESS);
        pressAnimator.addUpdateListener(l);
        pressAnimator.addListener(listener);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // bounds is created lazily on the first size change; drawing and touch tests dereference
        // it, so they depend on this having run.
        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.set(0, 0, w, h);
        viewWidth = w;
        viewHeight = h;
    }

    public void setCameraIcon(int cameraIcon, int iconWidth) {
        // Decodes only when the resource id differs from the last one, so passing a new iconWidth
        // with the same resource leaves iconScale unchanged.
        if (cameraIconRes != cameraIcon) {
            cameraIconRes = cameraIcon;
            this.cameraIcon = BitmapFactory.decodeResource(getResources(), cameraIcon);
            if (this.cameraIcon != null) {
                iconScale = iconWidth * 1f / this.cameraIcon.getWidth();
            }
        }
    }

    public void setEnterSectionColorRes(@ColorRes int colorId) {
        int color = getResources().getColor(colorId);
        setEnterSectionColor(color);
    }

    public void setEnterSectionColor(int color) {
        if (colors.enterSectionColor != color) {
            colors.enterSectionColor = color;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (section) {
            case INIT:
                drawInit(canvas);
                break;
            case ENTER:
                drawEnter(canvas);
                break;
            case SUNSET:
                drawSunset(canvas);
                break;
            case SUNRISE:
                drawSunrise(canvas);
                break;
            case PRESSED:
                drawPressed(canvas);
                break;
            case CANCEL_PRESSED:
                drawCancelPressed(canvas);
                break;
        }
    }

    /**
     * Resetting elapsedTime on every frame pins INIT to the first ENTER frame: the whole view
     * filled with enterSectionColor and the icon at full size in its center.
     */
    private void drawInit(Canvas canvas) {
        elapsedTime = 0;
        drawEnter(canvas);
    }

    private void drawPressed(Canvas canvas) {
        drawPressFrame(canvas, animValue);
    }

    private void drawCancelPressed(Canvas canvas) {
        drawPressFrame(canvas, 1 - animValue);
    }

    private void drawSunrise(Canvas canvas) {
        drawSunriseFrame(canvas, animValue);
    }

    private void drawSunset(Canvas canvas) {
        drawSunriseFrame(canvas, 1 - animValue);
    }


    /**
     * Draws the rings moved up towards the sunrise position by the given fraction.
     *
     * @param canvas   the canvas
     * @param fraction animation fraction
     */
    private void drawSunriseFrame(Canvas canvas, float fraction) {
        float targetScale = 1f;
        // With targetScale 1 the radius terms cancel, leaving fraction * (sunriseDistance -
        // paddingBottom). E.g. viewHeight 400, paddingBottom 20, radius 50 and sunriseDistance 100
        // move the center from 330 to 250, leaving the ring's bottom 100 above the bottom edge.
        float translateY = fraction * (sunriseDistance + radius * targetScale - paddingBottom - radius);
        float borderScale = 1f;

        drawClippedFrame(canvas, fraction, targetScale, translateY, borderScale);
    }

    private void drawPressFrame(Canvas canvas, float fraction) {
        // The radius goes from radius to 1.2 * radius as the fraction goes from 0 to 1. The
        // overshoot can push it slightly past that, and CANCEL_PRESSED's 1 - animValue can dip
        // slightly below radius.
        float targetScale = 1.2f;
        float translateY = 0;
        float borderScale = 1f;
        drawClippedFrame(canvas, fraction, targetScale, translateY, borderScale);
    }

    private void drawClippedFrame(Canvas canvas, float fraction, float targetScale, float translateY, float borderScale) {
        canvas.save();
        // Linear blend from this.radius at fraction 0 to this.radius * targetScale at fraction 1.
        float radius = this.radius * (1f - (1f - targetScale) * fraction);

        float pivotX = viewWidth / 2f;
        // The center uses the unscaled radius, so scaling grows the ring around a fixed point
        // instead of from its bottom edge.
        float pivotY = viewHeight - paddingBottom - this.radius - translateY;
        float ringBorderWidth = this.ringBorderWidth * borderScale;
        float strokeWidth = this.strokeWidth;

        bounds.set(pivotX - radius, pivotY - radius, pivotX + radius, pivotY + radius);
        // Clipping to the ring's square keeps this frame from painting outside the current
        // circle's box.
        canvas.clipRect(bounds);
        drawRings(canvas, radius, pivotX, pivotY, ringBorderWidth, strokeWidth);
        canvas.restore();
    }

    private void drawEnter(Canvas canvas) {

        // time is read before the increment, so the first ENTER frame draws at 0 and each later
        // frame is STEP further on.
        long time = (long) elapsedTime;
        if (animating) {
            elapsedTime += STEP;
        }
        // Shrink phase: the filled shape goes from the whole view to a square of side 2 *
        // startRadius raised by 1.2 * paddingBottom. Its corner radius grows to startRadius, so it
        // ends as a circle of 0.8 * radius. E.g. with a 200x300 view, radius 50 and paddingBottom
        // 20, at frac 1 the bounds are (60, 196, 140, 276), a circle of radius 40.
        if (time <= TIME_ENTER_SCALE) {

            float startRadius = this.radius * 0.8f;
            float startY = this.paddingBottom * 1.2f;

            final float frac = time * 1.0f / TIME_ENTER_SCALE;
            float offsetX = frac * (viewWidth - (startRadius * 2));
            float offsetY = frac * (viewHeight - (startRadius * 2));
            float rectWidth = viewWidth - offsetX;
            float rectHeight = viewHeight - offsetY;
            float rectroundX = startRadius * frac; //圆角的横坐标
            float startYOffset = startY * frac;
            bounds.set(offsetX / 2, offsetY - startYOffset, offsetX / 2 + rectWidth, offsetY + rectHeight - startYOffset);
            canvas.clipRect(bounds);
            ringPaint.setColor(colors.enterSectionColor);
            ringPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, rectroundX, rectroundX, ringPaint);
            if (cameraIcon != null) {
                // The icon fades and shrinks in step with the shape, e.g. at frac 0.5 it is drawn
                // at half iconScale with alpha 127, centered in the current rectangle.
                float imgAlpha = 1f - frac;
                iconPaint.setAlpha((int) (imgAlpha * 255));
                iconMatrix.reset();
                float scale = iconScale * imgAlpha;
                iconMatrix.postScale(scale, scale);

                float centerX = bounds.left + (rectWidth - scale * cameraIcon.getWidth()) / 2;
                float centerY = bounds.top + (rectHeight - scale * cameraIcon.getHeight()) / 2;
                iconMatrix.postTranslate(centerX, centerY);
                canvas.drawBitmap(cameraIcon, iconMatrix, iconPaint);
            }

        } else {
            // Grow phase over 80 units, i.e. 8 frames at STEP 10: time 160 gives 0.125, time 230
            // reaches 1, and larger values are clamped to 1.
            final float frac = (time - TIME_ENTER_SCALE) * 1.0f / 80f;
            float fraction = frac >= 1 ? 1 : frac;
            drawScaledRings(canvas, fraction);
            // The end of ENTER is detected here in onDraw rather than by an animator, so the
            // listener runs on the drawing pass that paints full-size rings.
            if (fraction == 1 && animating) {
                animating = false;
                if (sectionListener != null) {
                    sectionListener.onSectionChanged(section);
                }
            }
        }

        // Requesting the next frame from inside onDraw is what keeps ENTER moving, as no animator
        // drives it.
        if (animating)
            invalidate();
    }

    /**
     * Border and stroke widths scale by the same 0.8-to-1 factor as the radius. The center is
     * fixed at paddingBottom + radius above the bottom edge, where the sunrise and press frames
     * also start.
     */
    private void drawScaledRings(Canvas canvas, float fraction) {
        canvas.save();
        // Rings grow from 0.8 to full size
        float radius = this.radius * (0.8f + (1f - 0.8f) * fraction);
        float pivotX = viewWidth / 2f;
        float pivotY = viewHeight - paddingBottom - this.radius;
        float ringBorderWidth = this.ringBorderWidth * (0.8f + (1f - 0.8f) * fraction);
        float strokeWidth = this.strokeWidth * (0.8f + (1f - 0.8f) * fraction);

        bounds.set(pivotX - radius, pivotY - radius, pivotX + radius, pivotY + radius);
        canvas.clipRect(bounds);
        drawRings(canvas, radius, pivotX, pivotY, ringBorderWidth, strokeWidth);
        canvas.restore();
    }

    /**
     * Draw the main ring and inner ring
     *
     * @param canvas           the canvas
     * @param radius           radius of ring
     * @param pivotX           pivot point's x
     * @param pivotY           pivot point's y
     * @param ringBorderWidth  ring border width
     * @param ringStrokeWidth ring stroke width
     */
    private void drawRings(Canvas canvas, float radius, float pivotX, float pivotY, float ringBorderWidth, final float ringStrokeWidth) {

        // Main ring
        float ringRadius = radius - ringStrokeWidth / 2;
        // The rings nest from the edge inward: a thin circle flush with radius, the thick border
        // ring just inside it, then a second thin circle inside that. E.g. radius 50, stroke 1 and
        // border 10 give a thin ring at 49 to 50, a border at 39 to 49 and an inner thin ring at
        // 38 to 39.
        float ringBorderRadius = ringRadius - ringStrokeWidth / 2 - ringBorderWidth / 2;

        ringPaint.setStyle(Paint.Style.STROKE);

        ringPaint.setStrokeWidth(ringBorderWidth);
        ringPaint.setColor(getRingColor());
        canvas.drawCircle(pivotX, pivotY, ringBorderRadius, ringPaint);

        ringPaint.setStrokeWidth(ringStrokeWidth);
        // Both thin circles share the inner ring color, which is fully transparent outside
        // fullscreen except during SUNRISE and SUNSET.
        ringPaint.setColor(getInnerRingColor());
        canvas.drawCircle(pivotX, pivotY, ringBorderRadius - ringBorderWidth / 2 - ringStrokeWidth / 2, ringPaint);
        canvas.drawCircle(pivotX, pivotY, ringRadius, ringPaint);
        if (recording) {
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(ringBorderWidth);
            ringPaint.setColor(getArcColor());
            arcBounds.set(pivotX - ringBorderRadius, pivotY - ringBorderRadius,
                          pivotX + ringBorderRadius, pivotY + ringBorderRadius);
            // The arc follows the border ring's center line, starting at the top (-90 degrees) and
            // sweeping clockwise by the progress share of 360.
            canvas.drawArc(arcBounds, -90, getSweepAngle(), false, ringPaint);
        }
    }

    private float getSweepAngle() {
        // 用进度来评估角度
        return 360 * progress / maxProgress;
    }

    private int getArcColor() {
        return getRecordingColor();
    }

    private int getRecordingColor() {
        return colors.recordColor;
    }

    private int getRingColor() {
        // Fullscreen takes precedence over the section: the highlight color, or the highlight at
        // 0.3 alpha while recording. Otherwise SUNRISE blends from sun to highlight by
        // animFraction, SUNSET does the reverse, and every other section uses sunColor, which
        // touch dimming changes.
        if (fullscreen) {
            return recording ? colors.blendColor(colors.highlightColor, 0.3f) : colors.highlightColor;
        }

        if (section == Section.SUNRISE) {

            return (int) colorEvaluator.evaluate(animFraction, colors.sunColor, colors.highlightColor);

        } else if (section == Section.SUNSET) {

            return (int) colorEvaluator.evaluate(animFraction, colors.highlightColor, colors.sunColor);
        }

        return colors.sunColor;
    }

    private int getInnerRingColor() {
        // Outside fullscreen the inner rings are transparent (0), except that SUNRISE fades them
        // in to the dim color at dimAlpha and SUNSET fades them out.
        if (fullscreen) {
            return colors.blendColor(colors.dimColor, dimAlpha);
        }
        if (section == Section.SUNRISE) {
            return (int) colorEvaluator.evaluate(animFraction, 0, colors.blendColor(colors.dimColor, dimAlpha));

        } else if (section == Section.SUNSET) {

            return (int) colorEvaluator.evaluate(animFraction, colors.blendColor(colors.dimColor, dimAlpha), 0);
        }

        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Touches are refused in INIT and while ENTER or CANCEL_PRESSED are still animating;
        // refusing the DOWN sends the rest of that gesture elsewhere.
        if (section == Section.INIT || (animating && (section == Section.ENTER || section == Section.CANCEL_PRESSED))) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && !bounds.contains(event.getX(), event.getY())) {
            // Don't process touch events if it was not in the bounds of this view
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ignoreTouch is set when a drag is handed to the parent; the next DOWN reaching
                // this view is refused and clears the flag.
                if (ignoreTouch) { // 上次有拖拽事件，清零. 这个Down事件不处理
                    ignoreTouch = false;
                    return false;
                }
                // Record it, for Move use
                downX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing always restores the undimmed sun color, even when the gesture was
                // handed off and this view then returns false.
                colors.applyAlpha(1f);
                postInvalidate();
                if (ignoreTouch) { // 拖拽事件已经被接管，这里不处理
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves never reach onTouchEvent, because this case returns before super. A
                // sideways move beyond touchSlop within 300 ms of the down hands the gesture over.
                // With a slop of 24, a 30-pixel move at 200 ms is handed off, while the same move
                // at 400 ms keeps the long press.
                long deltaTime = event.getEventTime() - event.getDownTime();
                float deltaX = Math.abs(event.getX() - downX);
                // 如果在时间内移动距离过大，则把滑动交给parent
                if (deltaTime <= TIME_PRESS_TRIGGER && deltaX > touchSlop) {
                    // 重置状态
                    colors.applyAlpha(1f);
                    postInvalidate();
                    // 交由parent处理
                    ignoreTouch = true;
                    // Removing the pending long press keeps onPressStart from firing for a gesture
                    // the parent now owns.
                    getHandler().removeCallbacks(pressRunnable);
                    // The parent gets a fresh DOWN at the current position, so it can start its
                    // own gesture from this point.
                    MotionEvent newEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(), MotionEvent.ACTION_DOWN,
                                                              event.getX(), event.getY(), event.getMetaState());
                    ((ViewGroup) getParent()).dispatchTouchEvent(newEvent);
                    return false;
                }
                return true;
        }

        return super.dispatchTouchEvent(event);
    }

    // 长按
    private Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            colors.applyAlpha(1f);
            if (actionListener != null) {
                actionListener.onPressStart();
            }
        }
    };

    /**
     * Posted TIME_LONG_PRESS after a long press is lifted or cancelled, and reports onPressEnd.
     */
    private Runnable releaseRunnable = new Runnable() {

        @Override
        public void run() {
            onPressReleased();
            if (actionListener != null) {
                actionListener.onPressEnd();
            }
        }

    };

    /**
     * Always returns true so the view keeps receiving the gesture. DOWN dims the ring and
     * schedules the long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                colors.applyAlpha(0.6f);
                postInvalidate();
                getHandler().postDelayed(pressRunnable, TIME_PRESS_TRIGGER);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onPressReleased();

                // A release within TIME_PRESS_TRIGGER, the boundary included, counts as a tap: the
                // long press is removed, and a click is reported only for UP, not CANCEL. A later
                // release ends the long press after a further delay.
                if (event.getEventTime() - event.getDownTime() <= TIME_PRESS_TRIGGER) {
                    getHandler().removeCallbacks(pressRunnable);
                    if (actionListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        actionListener.onCameraClick();
                    }
                } else {
                    getHandler().postDelayed(releaseRunnable, TIME_LONG_PRESS);
                }
                break;
        }

        return true;
    }

    private void onPressReleased() {
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setSunriseDistance(int sunriseDistance) {
        this.sunriseDistance = sunriseDistance;
    }

    /**
     * Ignored while any animation runs. SUNRISE and SUNSET use the 300 ms accelerate-decelerate
     * animator, and PRESSED and CANCEL_PRESSED the 250 ms overshoot animator. INIT and ENTER only
     * request a redraw, after which ENTER advances itself frame by frame in drawEnter.
     */
    public void startSection(Section section) {
        if (animating) {
            // don't interrupt a running animation
            return;
        }

        animating = true;
        resetSection(section);
        switch (section) {
            case SUNSET:
            case SUNRISE:
                sunAnimator.start();
                break;
            case PRESSED:
            case CANCEL_PRESSED:
                pressAnimator.start();
                break;
            default:
                postInvalidate();
                break;
        }
    }

    public Section getAnimSection() {
        return section;
    }

    /**
     * Jumps to a section without animating: animating is cleared and the counters reset. An ENTER
     * set here stays on its first frame, and SUNRISE is drawn at its starting position because
     * animValue is 0.
     */
    public void setAnimSection(Section section) {
        animating = false;
        resetSection(section);
        postInvalidate();
    }

    private void resetSection(Section section) {
        this.section = section;
        elapsedTime = 0;
        animValue = 0;
    }

    public void setOnAnimListener(SectionListener listener) {
        sectionListener = listener;
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        if (fullscreen != fullscreenMode) {
            fullscreen = fullscreenMode;
            postInvalidate();
        }
    }

    /**
     * Toggling recording either way resets progress to 0. While recording, the progress arc is
     * drawn and the fullscreen border ring is dimmed to 0.3 alpha.
     */
    public void setRecording(boolean recording) {
        if (this.recording != recording) {
            this.recording = recording;
            progress = 0;
            postInvalidate();
        }
    }

    public void setProgress(int progress) {
        // Values outside 0 to maxProgress are dropped, not clamped.
        if (progress < 0 || progress > maxProgress) {
            return;
        }
        if (this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setMaxProgress(int max) {
        // Non-positive values are ignored, which keeps getSweepAngle's divisor above zero; the
        // current progress is not rescaled.
        if (max > 0) {
            maxProgress = max;
        }
    }

    public void setOnCameraActionListener(ActionListener l) {
        actionListener = l;
    }
}
