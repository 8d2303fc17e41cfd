package com.renvozo.uue.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.uue.R;
import com.renvozo.uue.baseui.topbar.CommonTopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTopBarTest {

    @Test
    public void barFromLayoutShowsTitleAndSideViewsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "Contacts")
                .addAttribute(R.attr.leftText, "Back")
                .addAttribute(R.attr.rightText, "Add")
                .addAttribute(R.attr.subtitleVisibility, "gone")
                .build();
        CommonTopBar bar = new CommonTopBar(activity, attrs);

        assertEquals("Contacts", bar.getTopBarTitle().toString());
        assertEquals("Back", bar.getTopBarLeftText().toString());
        assertEquals("Add", bar.getTopBarRightText().toString());
        assertEquals(View.VISIBLE, bar.getTopBarLeftContainerVisibility());
        assertEquals(View.VISIBLE, bar.getTopBarRightContainerVisibility());
        // DefaultCommonTopBarStyle: the title's colour, one line, ellipsized at the end.
        assertEquals(activity.getResources().getColor(R.color.top_bar_title), bar.getTopBarTitleTvColor());
        assertEquals(TextUtils.TruncateAt.END, bar.getTopBarTitleTv().getEllipsize());
        assertEquals(1, bar.getTopBarTitleTv().getMaxLines());
        assertEquals(View.GONE, bar.getTopBarSubTitleVisibility());

        // As BaseAppCompatActivity sets them.
        final StringBuilder clicks = new StringBuilder();
        bar.setTopBarSubTitle("3 online");
        bar.setTopBarSubTitleVisibility(View.VISIBLE);
        bar.setTopBarRightContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.append("right");
            }
        });
        bar.setTopBarRightContainerVisibility(false);
        bar.setTopBarRightContainerVisibility(true);
        assertTrue(bar.findViewById(R.id.common_top_bar_right_container).performClick());

        assertEquals("3 online", bar.getTopBarSubTitle().toString());
        assertEquals(View.VISIBLE, bar.getTopBarSubTitleVisibility());
        assertEquals("right", clicks.toString());
    }
}
