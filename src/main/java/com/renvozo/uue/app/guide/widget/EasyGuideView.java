/*
 * A full-screen overlay that dims the screen with a mask and cuts see-through shapes out of it
 * over each GuideTarget area, optionally with a glow around a shape. Callers pass the targets to
 * setHighLightAreas. Every onDraw repaints the mask over screenWidth by screenHeight, then
 * switches fillPaint to CLEAR mode and erases one shape per target, choosing it from the target's
 * offsetX. The view is clickable, so it consumes touches on the overlay.
 */
package com.renvozo.uue.app.guide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

import unnamed.GuideTarget;
import unnamed.DisplayUtils;

/**
 * 引导视图控件。
 * <p/>
 * 通过指定高亮区域，创造出类似聚光灯的效果。
 */
public class EasyGuideView extends RelativeLayout {

    private final Context context;

    /**
     * 聚光灯背景色。
     */
    private int maskColor = 0xAA000000;

    /**
     * 阴影的半径。
     */
    private int shadowRadius = dp(1);

    private int fadeDuration = 100;

    private Paint fillPaint;
    /**
     * Set on fillPaint during onDraw, so each shape turns mask pixels fully transparent instead of
     * painting over them.
     */
    private Xfermode clearMode;

    /**
     * 高亮区域。
     */
    private RectF highlightRect;

    /**
     * 使用 {@link RectF#set(float, float, float, float)} 绘制圆角矩形时的缓存变量。
     */
    private RectF roundRectTemp;

    private Paint shadowPaint;
    /**
     * Read on every onDraw, so changes to this list appear on the next redraw.
     */
    private List<GuideTarget> highlightAreas;

    private Runnable dismissTask;

    private int screenWidth;
    private int screenHeight;

    public EasyGuideView(Context context) {
        this(context, null);
    }

    public EasyGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(this.context);
        screenHeight = DisplayUtils.getScreenHeight(this.context);
        initViews();
    }

    private void initViews() {
        // A software layer gives the view its own bitmap, so CLEAR leaves transparent pixels
        // through which the content below shows. It also lets shadow layers render around shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initPaints();

        highlightRect = new RectF();
        roundRectTemp = new RectF();

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        // Layouts skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        setClickable(true);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(maskColor);
        fillPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
    }

    public void setHighLightAreas(List<GuideTarget> highLightAreas) {
        this.highlightAreas = highLightAreas;
        if (highlightAreas == null || highlightAreas.isEmpty()) {
            return;
        }
        for(GuideTarget target : highlightAreas){
            // highlightRect is never reset, so it grows across calls: areas (10,10,50,50) and
            // (40,60,100,90) give (10,10,100,90). An empty starting rect simply takes the first
            // area.
            highlightRect.union(target.getArea());
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(final int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(final int screenHeight) {
        this.screenHeight = screenHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fillPaint.clearShadowLayer();
        // The previous pass leaves fillPaint in CLEAR mode; resetting it first keeps the mask
        // itself from being erased.
        fillPaint.setXfermode(null);
        canvas.drawRect(0, 0, screenWidth, screenHeight, fillPaint);

        if (highlightAreas == null || highlightAreas.size() == 0) {
            return;
        }
        fillPaint.setXfermode(clearMode);

        for (GuideTarget target : highlightAreas) {
            drawArea(canvas, target);
        }
    }

    private void drawArea(final Canvas canvas, final GuideTarget target) {
        RectF rect = target.getArea();
        if (target.isCircular()) {
            // isCircular decides whether a glow is drawn, and getPadding is read as a colour
            // resource id for it. shadowPaint is drawn only for targets that pass this same check.
            shadowPaint.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(target.getPadding()));
        }
        // offsetX picks the shape: 0 circle, 1 rectangle, 2 oval, 3 rounded rectangle; any other
        // value leaves the area masked.
        switch (target.getOffsetX()) {
            case 0:
                drawCircleArea(canvas, target, rect);
                break;
            case 1:
                drawRectArea(canvas, target, rect);
                break;
            case 2:
                drawOvalArea(canvas, target, rect);
                break;
            case 3:
                drawRoundRectArea(canvas, target, rect);
                break;
            default:
                break;
        }
    }

    private void drawRoundRectArea(final Canvas canvas, final GuideTarget target, final RectF rect) {
        if (target.isCircular()) {
            // offsetY serves as both corner radii.
            drawRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom, target.getOffsetY(), target.getOffsetY(), shadowPaint);
        }
        drawRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom, target.getOffsetY(), target.getOffsetY(), fillPaint);
    }

    private void drawOvalArea(final Canvas canvas, final GuideTarget target, final RectF rect) {
        if (target.isCircular()) {
            // The white shape with its shadow goes down first, and erasing the same shape right
            // after leaves only the blur that spreads past its edge.
            canvas.drawOval(rect, shadowPaint);
        }
        canvas.drawOval(rect, fillPaint);
    }

    private void drawRectArea(final Canvas canvas, final GuideTarget target, final RectF rect) {
        if (target.isCircular()) {
            canvas.drawRect(rect, shadowPaint);
        }
        canvas.drawRect(rect, fillPaint);
    }

    private void drawCircleArea(final Canvas canvas, final GuideTarget target, final RectF rect) {
        if (target.isCircular()) {
            // Radius is half the shorter side, centred in the area: a 100 by 60 area gives a
            // radius of 30.
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(target.getArea().width(), target.getArea().height()) / 2, shadowPaint);
        }
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(target.getArea().width(), target.getArea().height()) / 2, fillPaint);
    }

    public void cancelDismiss() {
        // Removes whatever dismissTask holds from this view's pending callbacks.
        removeCallbacks(dismissTask);
    }

    /**
     * Draws a round rectangle on the given Canvas.
     */
    private void drawRoundRect(final Canvas canvas, float left, float top, float right,
            float bottom, float rx, float ry, Paint paint) {
        // The float-coordinate drawRoundRect exists from API 21. Older versions reuse
        // roundRectTemp, so no RectF is allocated per draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
        } else {
            roundRectTemp.set(left, top, right, bottom);
            canvas.drawRoundRect(roundRectTemp, rx, ry, paint);
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels through DisplayUtils; the shadowRadius field initializer relies on
        // it.
        return DisplayUtils.dpToPx(dp);
    }
}
