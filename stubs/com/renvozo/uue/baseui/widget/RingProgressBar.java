// Stand-in for the maker's ring progress widget (com.renvozo.uue.baseui.widget.RingProgressBar):
// a plain View that keeps the progress, colours and sizes it is given.
package com.renvozo.uue.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    private int progress;
    private int unfilledColor;
    private int filledColor;
    private int radius;
    private int strokeWidth;

    public RingProgressBar(Context context) {
        super(context);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setupColor(int unfilledColor, int filledColor) {
        this.unfilledColor = unfilledColor;
        this.filledColor = filledColor;
    }

    public void setupProgressBarSize(int radius, int strokeWidth) {
        this.radius = radius;
        this.strokeWidth = strokeWidth;
    }
}
