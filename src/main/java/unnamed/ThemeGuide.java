/*
 * Shows the theme selection tip once per user: a text bubble below a given view, with that view
 * highlighted and clickable through the overlay. The static currentGuide holds the one guide on
 * screen, and each new request clears it first.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;

public class ThemeGuide {

    private static GuideOverlay currentGuide;

    public static boolean showThemeTip(long uid, String themeName, Activity activity,
                                       View from, GuideListener listener) {

        // Removes any guide from an earlier call, so at most one exists.
        dismiss();

        // Returns false without showing when the stored flag says this user has already seen the
        // tip.
        if (GuideStateStore.isShown(uid)) {
            return false;
        }

        final TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.guide_theme_select_tip_bg);
        Resources res = activity.getResources();
        textView.setTextColor(res.getColor(R.color.primary_white_100));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(res.getString(R.string.theme_guide_tip, themeName));

        int[] offset = new int[2];
        from.getLocationInWindow(offset);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(246f),
                dpToPx(80f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The tip sits below `from`: its window y, plus its measured height, plus 14.5dp. For
        // example, y 300 px and height 48 px give 348 px plus 14.5dp.
        lp.topMargin = offset[1] + from.getMeasuredHeight() + dpToPx(14.5f);
        lp.rightMargin = dpToPx(13f);

        GuideTarget target = new GuideTarget(from, 0, 0, 0, false);
        // getArea returns the target's own rectangle, so the edits below apply to it directly.
        // Each side grows by the 8dp padding p, so a 40 by 30 px view becomes (40 + 2p) by (30 +
        // 2p).
        RectF r = target.getArea();
        int padding = dpToPx(8f);
        r.left -= padding;
        r.top -= padding;
        r.bottom += padding;
        r.right += padding;
        target.setArea(r);

        // Click-through makes a tap on the padded area also click `from`.
        currentGuide = new GuideOverlay.Builder(activity)
                .addTarget(target)
                .addView(textView, lp)
                .setClickThrough(true)
                .build();
        currentGuide.setListener(listener);
        currentGuide.show();

        return true;
    }

    public static boolean isShowing() {
        return currentGuide != null && currentGuide.isShowing();
    }

    public static void dismiss() {
        if (currentGuide != null && currentGuide.isShowing()) {
            currentGuide.dismiss();
        }
        // Cleared even when the guide was no longer showing, so isShowing then reads false.
        currentGuide = null;
    }

    private static int dpToPx(float value) {
        return DisplayUtils.dpToPx(value);
    }
}
