package com.renvozo.uue.baseui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvozo.uue.baseui.sidebar.ListViewSidebar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The A–Z index as the contacts screen wires it: a list with one header row.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewSidebarTest {

    /** Names grouped by first letter; sections are A, C and M. */
    static class NameAdapter extends ArrayAdapter<String> implements SectionIndexer {
        NameAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1,
                    Arrays.asList("Ann", "Amy", "Carl", "Cleo", "Mia"));
        }

        @Override
        public Object[] getSections() {
            return new String[]{"A", "C", "M"};
        }

        @Override
        public int getPositionForSection(int section) {
            return new int[]{0, 2, 4}[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            return position < 2 ? 0 : position < 4 ? 1 : 2;
        }
    }

    static class RecordingListView extends ListView {
        int selection = -1;

        RecordingListView(Context context) {
            super(context);
        }

        @Override
        public void setSelection(int position) {
            selection = position;
            super.setSelection(position);
        }
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }

    @Test
    public void touchShowsTheLetterUnderItAndJumpsToItsSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListView list = new RecordingListView(activity);
        list.addHeaderView(new TextView(activity));
        list.setAdapter(new NameAdapter(activity));
        TextView floatLetter = new TextView(activity);

        ListViewSidebar sidebar = new ListViewSidebar(activity, null);
        sidebar.setContainHeader(true);
        sidebar.setListView(list);
        sidebar.setFloatLetterText(floatLetter);
        sidebar.setSectionTextSpace(4);
        sidebar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        // 28 rows: "↑", A..Z, "#"; row i spans [i * pitch, (i + 1) * pitch).
        float pitch = sidebar.getMeasuredHeight() / 28f;

        sidebar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, pitch * 3.5f)); // "C"
        assertEquals("C", floatLetter.getText().toString());
        assertEquals(View.VISIBLE, floatLetter.getVisibility());
        assertEquals(2 + 1, list.selection); // section C plus the header row

        sidebar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, pitch * 13.5f)); // "M"
        assertEquals("M", floatLetter.getText().toString());
        assertEquals(4 + 1, list.selection);

        sidebar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, pitch * 2.5f)); // "B": no section
        assertEquals("B", floatLetter.getText().toString());
        assertEquals(4 + 1, list.selection);

        sidebar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, pitch * 40)); // below the view
        assertEquals("#", floatLetter.getText().toString());

        sidebar.onTouchEvent(touch(MotionEvent.ACTION_UP, pitch * 40));
        assertEquals(View.INVISIBLE, floatLetter.getVisibility());
    }
}
