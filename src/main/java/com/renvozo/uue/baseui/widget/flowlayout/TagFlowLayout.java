package com.renvozo.uue.baseui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.TagAdapter3;

/**
 * A FlowLayout filled from a TagAdapter3. Tapping a tag selects or unselects it; with a maximum
 * set, a tap beyond it selects nothing and tells the max-select listener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter3.OnDataChangedListener {

    public interface OnMaxSelectListener {
        void onMaxSelected(int maxSelectCount);
    }

    private TagAdapter3<?> adapter;
    private final Set<Integer> selected = new LinkedHashSet<>();
    /** 0 means tags are not selectable; -1 means no limit. */
    private int maxSelectCount = -1;
    private OnMaxSelectListener maxSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter3<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        selected.clear();
        rebuild();
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public void setMaxSelectListener(OnMaxSelectListener listener) {
        this.maxSelectListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<>(selected);
    }

    @Override
    public void onDataChanged() {
        selected.clear();
        rebuild();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        removeAllViews();
        TagAdapter3 tags = adapter;
        for (int i = 0; i < tags.getCount(); i++) {
            final int position = i;
            final View tagView = tags.getView(this, i, tags.getItem(i));
            if (tags.setSelected(i, tags.getItem(i))) {
                selected.add(i);
                tags.onSelected(i, tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position, tagView);
                }
            });
            addView(tagView);
        }
    }

    private void toggle(int position, View tagView) {
        if (selected.remove(position)) {
            adapter.onUnselected(position, tagView);
            return;
        }
        if (maxSelectCount == 0) {
            return;
        }
        if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            if (maxSelectListener != null) {
                maxSelectListener.onMaxSelected(maxSelectCount);
            }
            return;
        }
        selected.add(position);
        adapter.onSelected(position, tagView);
    }
}
