// Stand-in for the camera SDK's layout com.renvozo.library.camera.MTCameraLayout (obfuscated
// names kept as the app calls them): it holds the preview view and a cover, works out where the
// camera frame (preview rect) and the visible part (display rect) lie, and reports taps.
package com.renvozo.library.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.library.camera.util.MTGestureDetector;

public class MTCameraLayout extends FrameLayout {

    /** Told when the rects change and when the layout is tapped. */
    public interface LayoutCallback {
        void onLayoutChanged(MTCameraLayout layout, Rect previewRect, Rect displayRect);

        void onTouch(MotionEvent event);
    }

    private final Rect previewRect = new Rect();
    private final Rect displayRect = new Rect();
    private final View cover;
    private View previewView;
    private MTCamera.t previewParams = new MTCamera.t();
    private MTCamera.v previewSize;
    private LayoutCallback callback;
    private MTGestureDetector gestureDetector;
    private boolean fpsEnabled;
    private boolean animEnabled;
    private boolean cameraOpened;
    private long fps;
    private long inputFps;

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new View(context);
        cover.setBackgroundColor(Color.BLACK);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPreviewView(View view, ViewGroup.LayoutParams params) {
        if (previewView != null) {
            removeView(previewView);
        }
        previewView = view;
        if (view != null) {
            addView(view, 0, params);
        }
    }

    public void setPreviewParams(MTCamera.t params) {
        if (params != null) {
            previewParams = params.a();
        }
    }

    public void setPreviewSize(MTCamera.v size) {
        previewSize = size;
    }

    /** Updates the display rect from the preview params. */
    public void a() {
        updateRects();
    }

    /** Whether the camera frame size is known, so the surface rect can follow it. */
    public boolean b() {
        return previewSize != null;
    }

    /** Updates the preview (surface) rect from the preview size. */
    public void c() {
        updateRects();
    }

    /** Shows the cover over the preview. */
    public void d() {
        cover.setVisibility(VISIBLE);
    }

    /** Hides the cover. */
    public void e() {
        cover.setVisibility(GONE);
    }

    /** Whether the frame rate is shown. */
    public boolean f() {
        return fpsEnabled;
    }

    public void setFpsEnabled(boolean enabled) {
        fpsEnabled = enabled;
    }

    public void setFps(long fps) {
        this.fps = fps;
    }

    public void setInputFps(long fps) {
        this.inputFps = fps;
    }

    public void setExtraGestureDetector(MTGestureDetector detector) {
        gestureDetector = detector;
    }

    public void setAnimEnabled(boolean enabled) {
        animEnabled = enabled;
    }

    public void setCameraOpened(boolean opened) {
        cameraOpened = opened;
    }

    public void setCameraLayoutCallback(LayoutCallback callback) {
        this.callback = callback;
    }

    /** The display rect relative to the preview rect (0..1 on each axis). */
    public RectF getDisplayRectOnSurface() {
        if (previewRect.isEmpty()) {
            return new RectF(0, 0, 1, 1);
        }
        float w = previewRect.width();
        float h = previewRect.height();
        return new RectF((displayRect.left - previewRect.left) / w, (displayRect.top - previewRect.top) / h,
                (displayRect.right - previewRect.left) / w, (displayRect.bottom - previewRect.top) / h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
            callback.onTouch(event);
        }
        return true;
    }

    /**
     * Display rect: the view less the margins, at the params' ratio (height over width) from the
     * top margin. Preview rect: the camera frame, upright (its long side vertical), scaled to
     * cover the display rect and centred on it.
     */
    private void updateRects() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int left = previewParams.c;
        int top = previewParams.d;
        int right = w - previewParams.e;
        int bottom = h - previewParams.f;
        MTCamera.b ratio = previewParams.i;
        if (ratio != null && ratio != MTCamera.b.FULL_SCREEN) {
            bottom = Math.min(h, top + Math.round((right - left) * ratio.b()));
        }
        displayRect.set(left, top, right, bottom);

        if (previewSize != null && previewSize.b > 0 && previewSize.c > 0) {
            float frameW = Math.min(previewSize.b, previewSize.c);
            float frameH = Math.max(previewSize.b, previewSize.c);
            float scale = Math.max(displayRect.width() / frameW, displayRect.height() / frameH);
            int pw = Math.round(frameW * scale);
            int ph = Math.round(frameH * scale);
            int cx = displayRect.centerX();
            int cy = displayRect.centerY();
            previewRect.set(cx - pw / 2, cy - ph / 2, cx - pw / 2 + pw, cy - ph / 2 + ph);
        } else {
            previewRect.set(displayRect);
        }
        if (callback != null) {
            callback.onLayoutChanged(this, new Rect(previewRect), new Rect(displayRect));
        }
    }
}
