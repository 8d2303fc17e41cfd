/*
 * Pairs a view with the layout params used to add it to the guide view when the overlay is shown.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 用于存放视图及视图位置信息
 */
public class GuideExtraView {

    public View view;
    public ViewGroup.LayoutParams layoutParams;
    private int index = -1;

    public GuideExtraView(View view, ViewGroup.LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;
    }
}
