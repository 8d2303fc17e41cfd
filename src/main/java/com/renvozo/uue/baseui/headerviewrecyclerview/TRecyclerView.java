package com.renvozo.uue.baseui.headerviewrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.WrappedSectionAdapter;

/**
 * A RecyclerView with header views above its items: the adapter it is given is wrapped in a
 * WrappedSectionAdapter holding the headers, whichever of setAdapter and addHeaderView comes first.
 */
public class TRecyclerView extends RecyclerView {

    private final List<View> headers = new ArrayList<>();
    private Adapter innerAdapter;

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (innerAdapter != null) {
            wrap();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
        } else {
            wrap();
        }
    }

    private void wrap() {
        super.setAdapter(new WrappedSectionAdapter(innerAdapter, headers.toArray(new View[0])));
    }
}
