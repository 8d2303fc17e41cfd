package com.renvozo.uue.baseui.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A side panel which can be used beside a list view.
 * <p/>
 * ListViewSidebar uses the SectionIndexer of the adapter to obtain the sections of the
 * List Content and the position of the touched section.
 * <p/>
 * SectionIndexer#getPositionForSection 返回的位置不包括 header，设置了 containHeader 时
 * 需要加 1 再移动。
 */
public class ListViewSidebar extends BaseSidebar {

    private ListView listView;

    private boolean containHeader = false;

    public ListViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setContainHeader(boolean containHeader) {
        this.containHeader = containHeader;
    }

    @Override
    protected void setHeaderTextAndScroll(MotionEvent event) {
        if (listView == null) {
            return;
        }
        // Uses the same clamped index as the drawing, so a touch outside the view still picks a
        // valid letter.
        String currentLetter = letters[getLetterIndex(event.getY())];
        if (floatLetterText != null) {
            floatLetterText.setText(currentLetter);
        }
        SectionIndexer sectionIndexer;
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter. The
        // adapter inside must implement SectionIndexer, or this cast throws ClassCastException.
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        } else {
            sectionIndexer = (SectionIndexer) listView.getAdapter();
        }
        // The sections must be Strings that equal the sidebar letters exactly. A letter with no
        // matching section leaves the list where it is.
        String[] sections = (String[]) sectionIndexer.getSections();
        try {
            for (int i = sections.length - 1; i > -1; i--) {
                if (sections[i].equals(currentLetter)) {
                    if (containHeader) {
                        // Exactly one header row is accounted for.
                        listView.setSelection(sectionIndexer.getPositionForSection(i) + 1);
                    } else {
                        listView.setSelection(sectionIndexer.getPositionForSection(i));
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
