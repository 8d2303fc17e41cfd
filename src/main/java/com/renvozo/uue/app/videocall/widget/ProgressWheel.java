/*
 * Draws a circular progress ring. It can draw a full background circle, then a bar arc whose sweep
 * is progress relative to maxProgress, starting at the top and running clockwise. XML attributes
 * set the bar width and colors on a single shared Paint. onMeasure recomputes the inset drawing
 * rectangle, and onDraw draws, notifies the listener and, while spinning, advances progress and
 * schedules the next frame. setProgress stops spinning and requests a redraw.
 */
package com.renvozo.uue.app.videocall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.uue.R;

import unnamed.FileLogger;

public class ProgressWheel extends View {

    private int barWidth;
    private int backgroundColor;
    private int barColor;
    private RectF bounds;

    /**
     * Each progress unit spans 360/maxProgress degrees, so 3.6 degrees at the default of 100.
     */
    private int maxProgress = 100;
    private float progressIncrement;
    private long frameDelay;
    private ProgressUpdateListener progressUpdateListener;
    private boolean isSpinning;
    private float progress;

    /**
     * One Paint serves both circles, and onDraw switches its color before each arc.
     */
    private Paint paint = new Paint();

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProgressWheel(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // loadAttributes recycles this TypedArray, so it must not be used after that call.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressWheel);
        loadAttributes(typedArray);
        initPaint();
    }

    private void loadAttributes(TypedArray typedArray) {
        // Defaults are the current field values, which are still 0 here, so a missing attribute
        // gives width 0 or color 0.
        barWidth = (int) typedArray.getDimension(3,
                barWidth);
        barColor = typedArray.getColor(0, barColor);
        backgroundColor = typedArray.getColor(1, backgroundColor);
        FileLogger.debug("ProgressRoundImageView", "barWidth " + barWidth);
        FileLogger.debug("ProgressRoundImageView", "barColor " + barColor);
        typedArray.recycle();
    }

    private void updateBounds(int width, int height) {
        // Inset by barWidth on every side. For example, a 200x200 view with barWidth 10 gives the
        // rectangle (10,10)-(190,190).
        bounds = new RectF(barWidth, barWidth, width - barWidth,
                height - barWidth);
    }

    private void initPaint() {
        paint.setColor(barColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A backgroundColor of 0, the default when the attribute is absent, skips the background
        // circle.
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            canvas.drawArc(bounds, 0f, 360, false, paint);
        }
        paint.setColor(barColor);
        // Example: progress 25 of 100 gives 25 * 3.6 = 90 degrees, a quarter ring. The int cast
        // truncates fractions.
        int sweepAngle = (int) (progress * (360f / maxProgress));
        // Rotating -90 degrees about the centre moves the arc's 0-degree start from three o'clock
        // to twelve o'clock.
        canvas.rotate(-90, bounds.centerX(), bounds.centerY());
        canvas.drawArc(bounds, 0f, sweepAngle, false, paint);
        // Called on every draw, including spin frames, not only after setProgress.
        if (progressUpdateListener != null) {
            progressUpdateListener.onProgressUpdate(progress);
        }
        if (isSpinning) {
            spin();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Bounds follow the raw spec sizes of each measure pass.
        updateBounds(width, height);
    }

    /**
     * Each frame adds progressIncrement and schedules another onDraw after frameDelay
     * milliseconds, so spinning continues frame by frame through onDraw.
     */
    private void spin() {
        progress += progressIncrement;
        postInvalidateDelayed(frameDelay);
    }

    public ProgressUpdateListener getListener() {
        return progressUpdateListener;
    }

    public void setProgressUpdateListener(
            ProgressUpdateListener progressUpdateListener) {
        this.progressUpdateListener = progressUpdateListener;
    }

    /**
     * Uses postInvalidate, so it can be called from a non-UI thread.
     */
    public void setProgress(float progress) {
        isSpinning = false;
        this.progress = progress;
        postInvalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // No redraw is requested here. The new maximum applies at the next draw.
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public interface ProgressUpdateListener {
        void onProgressUpdate(float progress);

    }
}
