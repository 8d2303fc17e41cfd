/*
 * Places tag views from a TagAdapter on a rotating sphere computed by TagCloudEngine, and turns
 * drags, trackball motion and a timer into rotation. Every configuration setter calls relayout,
 * which posts a rebuild: it reads the view's size, passes radius and colours to the engine, makes
 * one TagItem and child view per adapter entry, then adds them as children. Rotation changes go
 * through updateRotation, which updates the engine and re-adds the children, and onLayout
 * positions and scales each child from the engine's tag at the same index. The timer runs on a
 * main-looper Handler between attach and detach, and in auto-scroll mode 1 it slowly damps the
 * rotation.
 */
package com.renvozo.uue.baseui.tagcloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renvozo.uue.R;
import unnamed.SimpleTagAdapter;
import unnamed.TagItem;
import unnamed.TagCloudEngine;
import unnamed.TagAdapter;

public class TagCloudView extends ViewGroup implements TagAdapter.OnDataChangedListener, Runnable {

    private OnTagClickListener onTagClickListener;
    /**
     * Multiplier for touch and trackball rotation; the timer does not use it.
     */
    private float scrollSpeed = 2.0f;

    /**
     * Rotation amounts handed to the engine; touch sets them from drag distance, and auto-scroll
     * mode 1 decays them toward zero.
     */
    private float rotationX = 0.5f;
    private float rotationY = 0.5f;

    /**
     * Smaller screen side in pixels, read once in init; it is the default diameter when the
     * measured size is not exact.
     */
    private int layoutSize;

    /**
     * Centre of this view in its own coordinates, set inside the posted rebuild; every tag
     * position in onLayout is offset from it.
     */
    private float centerX;
    private float centerY;

    /**
     * min(centerX, centerY) times radiusPercent; it sets the sphere radius and is the divisor for
     * drag rotation.
     */
    private float radius;
    private float radiusPercent = 0.9f;

    /**
     * Colours as {r, g, b, a} floats in 0..1, passed to the engine on each rebuild.
     */
    private float[] darkColor = new float[]{ 1, 0, 0, 1};
    private float[] lightColor = new float[]{ 0.9412f, 0.7686f, 0.2f, 1};

    private TagAdapter adapter;
    private TagCloudEngine engine;
    /** xml layout */
    public int autoScrollMode;

    /**
     * Cached on first measure; the layout params must be MarginLayoutParams or the cast throws.
     */
    private MarginLayoutParams marginParams;

    /**
     * Where the finger went down; drag rotation is measured from here rather than from the
     * previous event.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * True between down and up or cancel, so the timer leaves the rotation alone while a finger is
     * down.
     */
    private boolean touching = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 初始化入口
     */
    public void relayout() {
        layoutTags();
    }

    /**
     * Timer tick that re-posts itself every 50 ms, even while touching or in mode 0. Mode 0
     * applies no rotation. Mode 1 moves each axis 0.02 toward zero until it is within 0.04; for
     * example rotationX 0.5 needs about 23 ticks, roughly 1.2 s. Any other non-zero mode
     * re-applies the current rotation unchanged.
     */
    @Override
    public void run() {
        if (!touching && autoScrollMode != 0) {
            if (autoScrollMode == 1) {
                if (rotationX > 0.04f) {
                    rotationX -= 0.02f;
                }
                if (rotationY > 0.04f) {
                    rotationY -= 0.02f;
                }
                if (rotationX < -0.04f) {
                    rotationX += 0.02f;
                }
                if (rotationY < -0.04f) {
                    rotationY += 0.02f;
                }
            }
            updateRotation();
        }
        handler.postDelayed(this, 50);
    }

    public interface OnTagClickListener {
        /**
         * Called when the tag has been clicked.
         *
         * @param parent The TagCloudView that contains the label.
         * @param view The label within the TagCloudView on which the click was performed.
         * @param pos The position of the view in the TagCloudView.
         */
        void onTagClick(ViewGroup parent, View view, int pos);
    }

    /**
     * Sets the callback to be invoked when a tag is clicked.
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public TagCloudView(Context context) {
        super(context);
        init(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        setFocusableInTouchMode(true);
        adapter = new SimpleTagAdapter();
        engine = new TagCloudEngine();
        // Each setter called here posts its own rebuild; every rebuild clears the engine and the
        // children first, so the last one decides the result.
        if (attrs != null) {
            // 读取 layout 文件中的配置
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagCloudView);
            autoScrollMode = Integer.valueOf(ta.getString(R.styleable.TagCloudView_autoScrollMode));
            setLightColor(ta.getColor(R.styleable.TagCloudView_lightColor, 0xffffffff));
            setDarkColor(ta.getColor(R.styleable.TagCloudView_darkColor, 0xff000000));
            setRadiusPercent(ta.getFloat(R.styleable.TagCloudView_radiusPercent, this.radiusPercent));
            setScrollSpeed(ta.getFloat(R.styleable.TagCloudView_scrollSpeed, 2f));
            ta.recycle();
        }
        // 取得屏幕的宽高，较小的值为直径
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Display.getSize needs API 13; older releases use the older width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(point);
        } else {
            point.x = wm.getDefaultDisplay().getWidth();
            point.y = wm.getDefaultDisplay().getHeight();
        }
        // For a 1080 x 1920 screen, layoutSize becomes 1080.
        int sw = point.x;
        int sh = point.y;
        // 使用小的一边作为布局的宽
        layoutSize = sh >= sw ? sw : sh;
    }

    public void setAutoScrollMode(int mode) {
        this.autoScrollMode = mode;
    }

    public int getAutoScrollMode() {
        return autoScrollMode;
    }

    /**
     * Set an adapter.
     *
     * @param adapter
     *            The adapter for this TagCloudView.
     */
    public final void setAdapter(TagAdapter adapter) {
        // 设置数据源适配器
        this.adapter = adapter;
        // Registering this view as the listener lets adapter changes reach it, and relayout
        // rebuilds all children from the new adapter.
        this.adapter.setOnDataChangedListener(this);
        relayout();
    }

    /**
     * Converts an ARGB int to floats in 0..1 and rebuilds; 0xFF808080 gives r = g = b = 128/255 ≈
     * 0.502 and a = 1. The array order is r, g, b, a, not the int's a, r, g, b.
     */
    public void setLightColor(int color){
        // 获取 RGBA 浮点型四个数字
        float a = Color.alpha(color)/1f/255f;
        float r = Color.red(color)/1f/255f;
        float g = Color.green(color)/1f/255f;
        float b = Color.blue(color)/1f/255f;
        lightColor =  new float[] { r, g, b, a } ;
        relayout();
    }

    public void setDarkColor(int color){
        // 获取 RGBA 浮点型四个数字
        float a = Color.alpha(color)/1f/255f;
        float r = Color.red(color)/1f/255f;
        float g = Color.green(color)/1f/255f;
        float b = Color.blue(color)/1f/255f;
        darkColor =  new float[] { r, g, b, a } ;
        relayout();
    }

    /**
     * 修改原数据的按比例修改方法，范围 0 ~ 1
     * @param percent
     */
    public void setRadiusPercent(float percent) {
        // Both bounds are inclusive, and an out-of-range value throws before any state changes.
        if (percent > 1.0f || percent < 0.0f) {
            throw new IllegalArgumentException("percent value not in range 0 to 1");
        }
        radiusPercent = percent;
        relayout();
    }

    /** 基础布局 */
    private void layoutTags() {
        // Posted so it runs after the current layout pass, when the view's edges give its real
        // size. A 600 x 400 view with percent 0.9 gives centre (300, 200) and radius min(270, 180)
        // = 180.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Container center = { X, Y }, 完全居中
                centerX = (getRight() - getLeft()) / 2;
                centerY = (getBottom() - getTop()) / 2;
                radius = Math.min(centerX * radiusPercent, centerY * radiusPercent);
                engine.setRadius((int) radius);
                engine.setLightColor(lightColor);
                engine.setDarkColor(darkColor);
                // Clearing the engine and removing all children keeps repeated rebuilds from
                // piling up tags.
                engine.clear();
                // start tag list setup
                removeAllViews();
                // 如果有数据，遍历数据切片
                for (int i = 0; i < adapter.getCount(); i++) {
                    TagItem tag = new TagItem(adapter.getWeight(i));
                    View view = adapter.getView(getContext(), i, TagCloudView.this);
                    // 封装子 view 的布局数据点
                    tag.setView(view);
                    // engine setting
                    engine.add(tag);
                    // click listener setting
                    bindClickListener(view, i);
                }
                // Re-applying the current rotation after build keeps the sphere's orientation
                // across rebuilds before the views are added.
                engine.build(true);
                engine.setRotationX(rotationX);
                engine.setRotationY(rotationY);
                engine.update();
                addTagViews();
            }
        }, 0);
    }

    /**
     * 绑定点击监听
     *
     * @param view
     * @param pos
     */
    private void bindClickListener(View view, final int pos) {
        // 子 view 已有自己的点击监听时不覆盖
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // On API 15 and later a child's own click listener is kept. The listener is read when
            // this runs, so setOnTagClickListener must be called before the rebuild runs for tags
            // to get it.
            if (!view.hasOnClickListeners() && onTagClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClickListener.onTagClick(TagCloudView.this, v, pos);
                    }
                });
            }
        } else {
            // hasOnClickListeners does not exist below API 15, so here any existing listener on
            // the child is replaced.
            if (onTagClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClickListener.onTagClick(TagCloudView.this, v, pos);
                    }
                });
                Log.e("TagCloudView", "Build version is less than 15, the OnClickListener may be overwritten.");
            }
        }
    }


    /**
     * Set scroll speed.
     */
    public void setScrollSpeed(float fs) {
        scrollSpeed = fs;
    }

    /** 添加点到 view */
    private void addTagViews() {
        // Removing and re-adding every child requests a new layout, which is how onLayout gets to
        // apply the engine's new positions and scales.
        removeAllViews();
        for (TagItem tag : engine.getTagList()) {
            addView(tag.getView());
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = heightSize;
        int width = widthSize;
        // 布局约束, 直径
        if (marginParams == null) {
            // Cached once; a parent that does not supply MarginLayoutParams makes this cast throw.
            marginParams = (MarginLayoutParams) getLayoutParams();
        }
        // Without an exact size the width is the smaller screen side minus the margins, e.g. 1080
        // - 20 - 20 = 1040.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = layoutSize - marginParams.leftMargin - marginParams.rightMargin;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = layoutSize - marginParams.leftMargin - marginParams.rightMargin;
        }
        setMeasuredDimension(width, height);
        // A spec of 0 is UNSPECIFIED with size 0, so each tag measures to its natural size for the
        // centring in onLayout.
        measureChildren(0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the 50 ms timer; detaching removes every pending callback of this handler, which
        // stops it.
        handler.post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i is paired with engine.get(i); addTagViews adds the children in the order of
            // engine.getTagList().
            TagItem tag = engine.get(i);
            if (child != null && child.getVisibility() != View.GONE) {

                // 循环设置子 view 的数据，进度模型，及 view 的缩放
                adapter.applyColor(child, tag.getColor());
                child.setScaleX(tag.getScale());
                child.setScaleY(tag.getScale());

                // Engine coordinates are relative to the centre, and subtracting half the measured
                // size centres the child on that point; centre 300, tag x -50 and width 80 give
                // left 210.
                int x = (int) (centerX + tag.getX()) - child.getMeasuredWidth() / 2;
                int y = (int) (centerY + tag.getY()) - child.getMeasuredHeight() / 2;

                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        final float xMove = event.getX();
        final float yMove = event.getY();
        // Trackball values are scaled by speed times 10; x motion turns about the y axis with the
        // sign inverted.
        rotationX = yMove * scrollSpeed * 10;
        rotationY = -xMove * scrollSpeed * 10;
        engine.setRotationX(rotationX);
        engine.setRotationY(rotationY);
        engine.update();
        addTagViews();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Rotation is tracked while events pass through, but the view never intercepts, so
        // children still get taps.
        handleTouch(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    /** 触摸移动反应 */
    private void handleTouch(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touching = true;
            // ACTION_DOWN falls through to here with a delta of 0, which is within the slop, so a
            // down only records the start point.
            case MotionEvent.ACTION_MOVE:
                final float xMove = event.getX() - touchDownX;
                final float yMove = event.getY() - touchDownY;
                if (isBeyondTouchSlop(xMove, yMove)) {
                    // Rotation grows with drag distance over the radius; a 150 px downward drag
                    // with radius 300 and speed 2 gives rotationX = 150 / 300 * 2 * 0.8 = 0.8 and
                    // rotationY = 0.
                    rotationX = yMove / radius * scrollSpeed * 0.8f;
                    rotationY = -xMove / radius * scrollSpeed * 0.8f;
                    updateRotation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing the flag hands rotation back to the timer, which in mode 1 starts
                // decaying it.
                touching = false;
                break;
            default:
                break;
        }
    }

    /**
     * Checks if this motion (x/y position) is considered big enough in order to
     * move the tags.
     *
     * @param motionX
     *            The x position.
     * @param motionY
     *            The y position.
     */
    private boolean isBeyondTouchSlop(final float motionX, final float motionY) {
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        final int touchSlop = vc.getScaledTouchSlop();

        // Either axis moving past the system touch slop counts, so small jitter during a tap does
        // not spin the tags.
        return Math.abs(motionX) > touchSlop || Math.abs(motionY) > touchSlop;
    }

    /**
     * Update the rotation event.
     */
    private void updateRotation() {
        // Pushes the current rotation to the engine and then re-adds the children so the next
        // layout places them.
        if (engine != null) {
            engine.setRotationX(rotationX);
            engine.setRotationY(rotationY);
            engine.update();
        }
        addTagViews();
    }
}
