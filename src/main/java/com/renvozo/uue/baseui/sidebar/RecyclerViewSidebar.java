/*
 * Drives a RecyclerView from the letter strip. The touched letter is shown in the floating text
 * view and matched against the adapter's SectionIndexer sections, then the list scrolls so that
 * section's first item sits at the top. A WrappedSectionAdapter is unwrapped to reach the indexer
 * and to shift positions by its header count. Touches do nothing until setRecyclerView has been
 * called.
 */
package com.renvozo.uue.baseui.sidebar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import unnamed.WrappedSectionAdapter;

/**
 * 用来控制 RecyclerView 的快速导航侧边栏。
 */
public class RecyclerViewSidebar extends BaseSidebar {

    private RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setHeaderTextAndScroll(MotionEvent event) {
        if (recyclerView == null) {
            return;
        }
        String currentLetter = letters[getLetterIndex(event.getY())];
        if (floatLetterText != null) {
            floatLetterText.setText(currentLetter);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        SectionIndexer sectionIndexer;
        int headerCount = 0;
        // Section positions come from the wrapped adapter and do not count headers, so headerCount
        // is added later; with 2 headers and section C at position 10, the scroll target is 12.
        if (recyclerView.getAdapter() instanceof WrappedSectionAdapter) {
            WrappedSectionAdapter wrappedSectionAdapter = (WrappedSectionAdapter) recyclerView.getAdapter();
            headerCount = wrappedSectionAdapter.getHeaderCount();
            sectionIndexer = (SectionIndexer) wrappedSectionAdapter.getWrappedAdapter();
        } else {
            sectionIndexer = (SectionIndexer) recyclerView.getAdapter();
        }
        String[] sections = (String[]) sectionIndexer.getSections();
        try {
            // Searching from the end means that if several sections share the letter, the last of
            // them is used; a letter with no section leaves the list where it is.
            for (int i = sections.length - 1; i > -1; i--) {
                if (sections[i].equals(currentLetter)) {
                    if (manager instanceof LinearLayoutManager) {
                        // The first strip letter always jumps to position 0, so any headers show
                        // too; offset 0 puts the target item flush with the top.
                        int positionForSection = sectionIndexer.getPositionForSection(i);
                        ((LinearLayoutManager) manager).scrollToPositionWithOffset(
                                currentLetter.equals(letters[0]) ? 0 : positionForSection + headerCount, 0);
                    } else {
                        // This is caught by the catch below and only printed, so other layout
                        // managers never scroll.
                        throw new IllegalArgumentException("only used in RecyclerView with LinearLayoutManager");
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
