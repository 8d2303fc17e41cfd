/*
 * Overlay layout that, while running, spawns pairs of icon views and flies each one along a random
 * cubic Bézier path, fading it out and removing it when the path ends. start2 posts the first tick
 * after 300 ms. Each tick adds two icons on the same edge of generateArea, either the bottom edge
 * or the right edge, then reposts itself every 200 ms until stop clears running and the pending
 * ticks. setFlyIconList and setGenerateArea must be called before ticks fire, because the spawn
 * code reads icons and generateArea without checks. onLayout supplies the measured size that the
 * tick guard and end-point offsets depend on.
 */
package com.renvozo.uue.app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class FlyIconAnimation extends RelativeLayout {

    private Context context;
    /**
     * Shared by edge choice, icon choice and end-point offsets; randomBetween makes its own fresh
     * Random instead.
     */
    private Random random = new Random();
    /**
     * Stays zero until the first onLayout call, which is what the tick guard tests.
     */
    private int measuredWidth;
    private int measuredHeight;

    private Drawable[] icons;

    /**
     * Its right and bottom edges are the spawn lines; its right edge also bounds the upward
     * flight's x values.
     */
    private RectF generateArea;
    private boolean running;

    /**
     * Built with no Looper argument, so ticks run on the thread that constructed the view, where
     * child views are added.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No icons before the first layout, since end points need nextInt(measuredWidth / 2)
            // and the upward branch uses measuredHeight.
            if (measuredWidth != 0 && measuredHeight != 0) {
                if (random.nextInt(2) == 0) {
                    //横向
                    addFlyIcon(getHorizontalPointF());
                    addFlyIcon(getHorizontalPointF());
                } else {
                    //竖向
                    addFlyIcon(getVerticalPointF());
                    addFlyIcon(getVerticalPointF());
                }
            }
            // Rescheduling comes after spawning, so a stop called during a tick still ends the
            // chain.
            if (running) {
                handler.sendMessageDelayed(Message.obtain(), 200L);
            }
        }
    };

    public FlyIconAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * set icon
     *
     * @param icons
     */
    public void setFlyIconList(Drawable[] icons) {
        this.icons = icons;
    }

    /**
     * 设置生成区域
     */
    public void setGenerateArea(RectF rect) {
        this.generateArea = rect;
    }

    /**
     * 生成区域是否合法
     *
     * @return
     */
    public boolean isGenerateAreaValid() {
        // Only zero width or height fails; negative extents pass. Nothing in this class calls it.
        if (generateArea == null || (generateArea.bottom - generateArea.top) == 0 || (generateArea.right - generateArea.left) == 0) {
            return false;
        }
        return true;
    }

    /**
     * 生成随机点
     *
     * @return
     */
    private PointF getVerticalPointF() {
        // Right-edge point with y from randomBetween(bottom / 3, bottom); for bottom 900 that is
        // 300 to 899, whatever generateArea.top is.
        float x = generateArea.right;
        float y = randomBetween((int) generateArea.bottom / 3, (int) generateArea.bottom);
        return new PointF(x, y);
    }

    /**
     * 生成随机点
     *
     * @return
     */
    private PointF getHorizontalPointF() {
        // Bottom-edge point; y equals bottom exactly, which is how createPathAnimator tells these
        // starts apart.
        float x = randomBetween((int) generateArea.left, (int) generateArea.right);
        float y = generateArea.bottom;
        return new PointF(x, y);
    }

    /**
     * Whole number in [start, end) returned as a float, or 0 when end <= start; (300, 900) gives
     * 300 to 899, while (900, 300) gives 0.
     */
    private float randomBetween(int start, int end) {
        float result = 0;
        int size = end - start;
        if (size > 0) {
            result = new Random().nextInt(size) + start;
        }
        return result;
    }

    /**
     * add an icon
     *
     * @param pointF
     */
    private void addFlyIcon(PointF pointF) {
        ImageView ivChild = new ImageView(context);
        Drawable image = getRandomIconDrawable();
        // Offset by half the intrinsic size so the icon's centre sits on the spawn point.
        ivChild.setX(pointF.x - image.getIntrinsicWidth() / 2f);
        ivChild.setY(pointF.y - image.getIntrinsicHeight() / 2f);
        ivChild.setImageDrawable(image);
        addView(ivChild);
        //start animation
        AnimatorSet animatorSet = createIconAnimator(ivChild, pointF, image);
        animatorSet.start();
    }

    public void start2() {
        if (!running) {
            // The guard keeps repeated calls from posting a second tick chain.
            running = true;
            handler.sendMessageDelayed(Message.obtain(), 300l);
        }
    }

    public void stop() {
        running = false;
        // A null token removes every pending tick; icons already in flight still finish.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 构造动画
     *
     * @param view
     * @return
     */
    private AnimatorSet createIconAnimator(final ImageView view, PointF start,
                                           Drawable icon) {
        // Pop-in from 20% to full size over the first 200 ms, alongside the 2000 ms path.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{0.2f, 1f});
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{0.2f, 1f});
        scaleX.setDuration(200);
        scaleY.setDuration(200);

        final ValueAnimator bezierValueAnimator = createPathAnimator(view,
                start, icon);

        bezierValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished child keeps views from piling up in the layout.
                removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // This replaces the AccelerateInterpolator set inside createPathAnimator, so the path runs
        // at linear timing.
        bezierValueAnimator.setInterpolator(new LinearInterpolator());

        // 组合动画
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, bezierValueAnimator);
        return set;
    }

    /**
     * 为图标构建贝塞尔曲线的动画
     *
     * @param view
     * @return
     */
    private ValueAnimator createPathAnimator(final ImageView view,
                                             PointF start, Drawable icon) {

        // 初始化两个贝塞尔点
        PointF point1;
        PointF point2;
        PointF startHead;
        PointF end;

        // Right-edge starts have y below bottom and take this branch; bottom-edge starts have y
        // equal to bottom and take the else branch.
        if (start.y < generateArea.bottom) {
            //从下方开始的：
            //head start
            startHead = new PointF(start.x - icon.getIntrinsicWidth() / 2, start.y - icon.getIntrinsicHeight() / 2);
            // startHead sits half an icon up and left of the spawn point, matching the view's
            // placement. The end lies right and down by width-based offsets: for width 1080, dx is
            // 360 to 899 and dy is 540 to 1079.
            end = new PointF(start.x + measuredWidth / 3 + random.nextInt(measuredWidth / 2), start.y + measuredWidth / 2 + random.nextInt(measuredWidth / 2));
            // The first control point comes from the half of the start-to-end box nearest the
            // start, the second from the half nearest the end, so the curve heads steadily toward
            // its end.
            float cpx1 = randomBetween((int) startHead.x, (int) (startHead.x + (end.x - startHead.x) / 2));
            float cpy1 = randomBetween((int) startHead.y, (int) (startHead.y + (end.y - startHead.y) / 2));
            point1 = new PointF(cpx1, cpy1);
            float cpx2 = randomBetween((int) (startHead.x + (end.x - startHead.x) / 2), (int) end.x);
            float cpy2 = randomBetween((int) (startHead.y + (end.y - startHead.y) / 2), (int) end.y);
            point2 = new PointF(cpx2, cpy2);
        } else {
            //从右方飞出的：有两个方向，向右下飞出或向上方飞出
            startHead = new PointF(start.x - icon.getIntrinsicWidth() / 2, start.y - icon.getIntrinsicHeight() / 2);
            // Bottom-edge starts split evenly between the same down-right flight and an upward
            // one.
            if (random.nextInt(2) == 1) {
                //右下飞出
                end = new PointF(start.x + measuredWidth / 3 + random.nextInt(measuredWidth / 2), start.y + measuredWidth / 2 + random.nextInt(measuredWidth / 2));
                float cpx1 = randomBetween((int) startHead.x, (int) (startHead.x + (end.x - startHead.x) / 2));
                float cpy1 = randomBetween((int) startHead.y, (int) (startHead.y + (end.y - startHead.y) / 2));
                point1 = new PointF(cpx1, cpy1);
                float cpx2 = randomBetween((int) (startHead.x + (end.x - startHead.x) / 2), (int) end.x);
                float cpy2 = randomBetween((int) (startHead.y + (end.y - startHead.y) / 2), (int) end.y);
                point2 = new PointF(cpx2, cpy2);
            } else {
                //向上方飞出
                end = new PointF(randomBetween(1, (int) generateArea.right), randomBetween(measuredHeight / 2, (int) (measuredHeight * 3 / 5f)));
                // The upward end has y between half and three fifths of the height (1000 to 1199
                // for height 2000). Control x values range over [1, right) so the path can sway.
                // When end is above startHead, the y ranges run backwards and randomBetween yields
                // 0.
                float cpx1 = randomBetween(1, (int) generateArea.right);
                float cpy1 = randomBetween((int) startHead.y, (int) (startHead.y + (end.y - startHead.y) / 2));
                point1 = new PointF(cpx1, cpy1);
                float cpx2 = randomBetween(1, (int) generateArea.right);
                float cpy2 = randomBetween((int) (startHead.y + (end.y - startHead.y) / 2), (int) end.y);
                point2 = new PointF(cpx2, cpy2);
            }
        }

        // 初始化一个BezierEvaluator
        BezierEvaluator typeEvaluator = new BezierEvaluator(point1, point2);

        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(
                typeEvaluator, startHead, end);

        bezierValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                view.setX(pointF.x);
                view.setY(pointF.y);
                // Alpha drops from 1 toward 0 with the animated fraction and reaches 0 on the last
                // frame, just before removal.
                view.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        bezierValueAnimator.setTarget(view);
        bezierValueAnimator.setInterpolator(new AccelerateInterpolator());
        bezierValueAnimator.setDuration(2000L);

        return bezierValueAnimator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The animator's start and end values are the curve's end points; the two constructor points
     * are its control points.
     */
    static class BezierEvaluator implements TypeEvaluator {

        private PointF pointF1;
        private PointF pointF2;

        @Override
        public Object evaluate(float time, Object startValue, Object endValue) {
            return interpolate(time, (PointF) startValue, (PointF) endValue);
        }

        BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        public PointF interpolate(float time, PointF startValue,
                                  PointF endValue) {
            // Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 sum to 1; at t = 0.5 they
            // are 0.125, 0.375, 0.375, 0.125, and t = 0 or 1 returns exactly the start or end.
            float timeLeft = 1.0f - time;
            PointF result = new PointF();// 结果
            result.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                    + 3 * timeLeft * timeLeft * time * (pointF1.x) + 3
                    * timeLeft * time * time * (pointF2.x) + time * time * time
                    * (endValue.x);

            result.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                    + 3 * timeLeft * timeLeft * time * (pointF1.y) + 3
                    * timeLeft * time * time * (pointF2.y) + time * time * time
                    * (endValue.y);
            return result;
        }
    }

    //随机取一个
    private Drawable getRandomIconDrawable() {
        // icons must be non-empty, since nextInt(0) throws IllegalArgumentException.
        return icons[random.nextInt(icons.length)];
    }
}
