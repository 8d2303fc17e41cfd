/*
 * Puts a full-screen guide view over an activity's decor view, showing highlighted targets and
 * extra views such as a tip, and removes it on a qualifying tap. Builder collects targets and
 * extra views. show must run before dismiss or isShowing, because it creates the guide view they
 * use. A tap is checked against targets, then highlight rectangles, and otherwise dismisses only
 * when cancelable. A hit notifies the listener, may forward the click to the target view, and
 * dismisses.
 */
package unnamed;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvozo.uue.app.guide.widget.EasyGuideView;

import java.util.ArrayList;
import java.util.List;

public class GuideOverlay {

    private EasyGuideView guideView;
    private GuideExtraView topView;
    private List<GuideTarget> targets = new ArrayList<>();
    private List<RectF> highlightRects = new ArrayList<>();
    private List<GuideExtraView> extraViews;
    private FrameLayout decorView;
    private GuideListener listener;
    private boolean cancelable;
    private boolean clickThrough;
    private Activity activity;

    private GuideOverlay(Activity activity, GuideExtraView topView, List<GuideTarget> targets,
                         List<GuideExtraView> extraViews, List<RectF> highlightRects,
                         boolean cancelable, boolean clickThrough) {
        this.activity = activity;
        this.targets = targets;
        this.extraViews = extraViews;
        this.cancelable = cancelable;
        this.clickThrough = clickThrough;
        this.highlightRects = highlightRects;
        this.topView = topView;

        // The cast requires the window's decor view to be a FrameLayout.
        decorView = (FrameLayout) this.activity.getWindow().getDecorView();
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void show() {
        guideView = new EasyGuideView(activity);
        guideView.setScreenHeight(decorView.getHeight());
        guideView.setHighLightAreas(targets);

        // Extra views go inside the guide view, each with its own params.
        for (GuideExtraView v : extraViews) {
            guideView.addView(v.view, v.layoutParams);
        }

        // guide view
        if (topView != null) decorView.addView(topView.view, topView.layoutParams);
        // An optional top view is added before the guide view, so the guide view is drawn above
        // it.
        decorView.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // view click
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is handled; other actions return false. The || chain stops at the
                // first hit, so a target tap never reaches the rectangle or outside checks.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // clickThrough 仅对引导区生效
                    return hitsTarget(event) || hitsHighlightRect(event) || onOutsideTouch();
                }

                return false;
            }
        });

        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * When not cancelable, an outside tap is left unconsumed and the overlay stays.
     */
    private boolean onOutsideTouch() {
        if (cancelable) {
            dismiss();
            return true;
        }

        return false;
    }

    private boolean hitsHighlightRect(MotionEvent event) {
        if (highlightRects == null || highlightRects.size() == 0) {
            return false;
        }

        // A rectangle has no view, so a hit reports null to onTargetClick, then dismisses.
        for (RectF r : highlightRects) {
            if (contains(r, event)) {
                if (listener != null) {
                    listener.onTargetClick(null);
                }
                dismiss();
                return true;
            }
        }

        return false;
    }

    private boolean hitsTarget(MotionEvent event) {
        if (targets == null || targets.size() == 0) {
            return false;
        }

        // The first target that contains the tap wins. The listener hears of it before the click
        // is forwarded, and the overlay is removed after both.
        for (GuideTarget t : targets) {
            if (contains(t.getArea(), event)) {

                View v = t.getView();

                if (listener != null) {
                    listener.onTargetClick(v);
                }

                // With clickThrough the tapped view also gets its own click, so one tap both
                // closes the guide and acts on the view.
                if (v != null && clickThrough) {
                    v.performClick();
                }

                dismiss();

                return true;
            }
        }

        return false;
    }

    public void dismiss() {
        guideView.cancelDismiss();

        // The guide view is added after the decor view's existing content, so its index is above 0
        // while attached and -1 once removed; a second dismiss therefore does nothing.
        if (decorView.indexOfChild(guideView) > 0) {

            if (topView != null) {
                decorView.removeView(topView.view);
            }
            decorView.removeView(guideView);
            // callback
            if (listener != null) {
                listener.onDismiss();
            }
            // Once dropped after onDismiss, the listener hears nothing from a later show unless it
            // is set again.
            clearListener();
        }
    }

    private void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public boolean isShowing() {
        return decorView.indexOfChild(guideView) > 0;
    }

    private boolean contains(RectF r, MotionEvent event) {
        // Edges count as inside: for a rectangle from x 10 to 50, a tap at x 50 hits.
        return !(event.getX() < r.left || event.getX() > r.right || event.getY() < r.top || event.getY() > r.bottom);
    }

    /**
     * Collects targets and extra views for a GuideOverlay; each adder returns the builder for
     * chaining.
     */
    public static class Builder {

        private GuideExtraView topView;
        List<GuideTarget> targets = new ArrayList<>();
        List<RectF> rects = new ArrayList<>();
        List<GuideExtraView> extraViews = new ArrayList<>();
        Activity activity;
        boolean clickThrough;
        boolean cancelable = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addTarget(GuideTarget target) {
            targets.add(target);
            return this;
        }

        /**
         * RelativeLayout params, passed to the guide view unchanged.
         */
        public Builder addView(View view, RelativeLayout.LayoutParams lp) {
            extraViews.add(new GuideExtraView(view, lp));
            return this;
        }

        public Builder setClickThrough(boolean clickThrough) {
            this.clickThrough = clickThrough;
            return this;
        }

        public GuideOverlay build() {
            return new GuideOverlay(activity, topView, targets, extraViews, rects,
                    cancelable, clickThrough);
        }
    }
}
