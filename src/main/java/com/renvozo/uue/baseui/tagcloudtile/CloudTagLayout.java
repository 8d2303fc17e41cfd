package com.renvozo.uue.baseui.tagcloudtile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseLayout;
import unnamed.CloudTag;
import unnamed.TagAdapter2;
import unnamed.TagCloudLayout;

/**
 * Shows the views of a TagAdapter2 as a cloud: each child is measured, wrapped in a CloudTag with
 * its priority and placed by a BaseLayout (a TagCloudLayout spiral).
 */
public class CloudTagLayout extends ViewGroup implements TagAdapter2.OnDataChangedListener {

    private TagAdapter2 adapter;
    private BaseLayout layout = new TagCloudLayout();
    private final List<CloudTag> tags = new ArrayList<>();

    public CloudTagLayout(Context context) {
        this(context, null);
    }

    public CloudTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter2 adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        removeAllViews();
        tags.clear();
        layout = new TagCloudLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, this);
            addView(view);
            tags.add(new CloudTag(view, adapter.getCountAt(i)));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layout.layoutItems(getPaddingLeft(), getPaddingTop(), r - l - getPaddingLeft() - getPaddingRight(),
                b - t - getPaddingTop() - getPaddingBottom(), new ArrayList<>(tags));
    }
}
