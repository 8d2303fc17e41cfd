package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Sets a TextView's compound drawables at their own sizes (left, top, right, bottom; null clears).
 */
public class TextViewUtils {

    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public static void setDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setCompoundDrawables(view, left, top, right, bottom);
    }
}
