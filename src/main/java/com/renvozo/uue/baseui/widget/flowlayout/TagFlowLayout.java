package com.renvozo.uue.baseui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.TagAdapter3;

/**
 * A FlowLayout filled from a TagAdapter3. A tap selects or unselects a tag; with a max select
 * count above 0, a tap beyond the limit is refused and reported to the OnMaxSelectListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter3.OnDataChangedListener {

    public interface OnMaxSelectListener {
        void onMaxSelected(int maxSelectCount);
    }

    private TagAdapter3 adapter;
    private int maxSelectCount = -1;
    private OnMaxSelectListener maxSelectListener;
    private final Set<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter3 adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        selected.clear();
        changeAdapter();
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setMaxSelectListener(OnMaxSelectListener listener) {
        maxSelectListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @Override
    public void onDataChanged() {
        selected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            if (adapter.setSelected(i, adapter.getItem(i))) {
                selected.add(i);
                adapter.onSelected(i, tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position, tagView);
                }
            });
        }
    }

    private void toggle(int position, View tagView) {
        if (selected.contains(position)) {
            selected.remove(position);
            adapter.onUnselected(position, tagView);
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            if (maxSelectListener != null) {
                maxSelectListener.onMaxSelected(maxSelectCount);
            }
        } else {
            selected.add(position);
            adapter.onSelected(position, tagView);
        }
    }
}
