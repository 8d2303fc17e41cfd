/*
 * Shows a view in its own toast-type window through WindowManager rather than through Toast. show
 * posts an add and schedules a remove on one static Handler. The remove detaches the view and
 * drops its reference, so each show after a hide needs setView again.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class CustomToast {
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            addToWindow();
        }
    };
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeFromWindow();
        }
    };
    /**
     * Created when the class loads and bound to that thread's Looper; every instance posts its add
     * and remove to it.
     */
    private static Handler handler = new Handler();
    private View view;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private long duration;
    private int gravity;

    CustomToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        gravity = Gravity.BOTTOM;
    }

    @TargetApi(17)
    public CustomToast setPosition(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        layoutParams.y = yOffset;
        layoutParams.x = xOffset;
        return this;
    }

    /**
     * Values 0 and 1 match Toast.LENGTH_SHORT and LENGTH_LONG and become 2000 and 3500 ms. Any
     * other value is taken as milliseconds, and a negative one is clamped to 0 first, so
     * setDuration(-5) gives 2000.
     */
    public CustomToast setDuration(long duration) {
        if (duration < 0) {
            duration = 0;
        }

        if (duration == 0) {
            this.duration = 2000;
        } else if (duration == 1) {
            this.duration = 3500;
        } else {
            this.duration = duration;
        }

        return this;
    }

    public CustomToast setView(View view) {
        // A different view detaches the current one first, so the old view does not stay on screen
        // with no reference left to remove it.
        if (this.view != view) {
            removeFromWindow();
        }
        this.view = view;
        return this;
    }

    public void show() {
        if (handler != null) {
            // Cancelling the pending hide before scheduling a new one lets a repeated show restart
            // the countdown instead of being cut short by the earlier one.
            handler.removeCallbacks(hideRunnable);
            handler.post(showRunnable);
            handler.postDelayed(hideRunnable, duration);
        }
    }

    private void addToWindow() {
        if (view != null) {
            int layoutDir;
            if (Build.VERSION.SDK_INT >= 17) {
                Configuration config = view.getContext().getResources().getConfiguration();
                // Resolves relative START and END gravity against the view's layout direction,
                // which needs API 17.
                layoutDir = Gravity.getAbsoluteGravity(gravity, config.getLayoutDirection());
            } else {
                layoutDir = gravity;
            }
            layoutParams.gravity = layoutDir;
            // A weight of 1 lets the window take the extra space on any axis whose gravity is
            // FILL.
            if ((layoutDir & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }

            if ((layoutDir & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }

            // addView fails on a view that already has a parent, so a repeated show detaches the
            // view before adding it back.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            windowManager.addView(view, layoutParams);
        }
    }

    private void removeFromWindow() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view = null;
        }
    }
}
