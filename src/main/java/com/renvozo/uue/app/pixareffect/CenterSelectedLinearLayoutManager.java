/*
 * Adds equal left and right padding to a linear layout so the first and last items can scroll to
 * the container's horizontal center. Both widths are fixed at construction.
 */
package com.renvozo.uue.app.pixareffect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CenterSelectedLinearLayoutManager extends LinearLayoutManager {

    private int containerWidth;
    private int itemWidth;

    public CenterSelectedLinearLayoutManager(Context context, int containerWidth,
            int itemWidth) {
        super(context);
        this.containerWidth = containerWidth;
        this.itemWidth = itemWidth;
    }

    public CenterSelectedLinearLayoutManager(Context context, int orientation, boolean reverseLayout,
            int containerWidth, int itemWidth) {
        super(context, orientation, reverseLayout);
        this.containerWidth = containerWidth;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getPaddingLeft() {
        // Half the container minus half an item, e.g. container 1080 and item 200 give 540 - 100 =
        // 440. Float division keeps odd widths from truncating before rounding. An item wider than
        // the container gives negative padding.
        return Math.round(containerWidth / 2f - itemWidth / 2f);
    }

    @Override
    public int getPaddingRight() {
        return getPaddingLeft();
    }
}
