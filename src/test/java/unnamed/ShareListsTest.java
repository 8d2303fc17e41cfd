package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.pixareffect.share.data.ShareBean;
import com.renvozo.uue.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share popup of the settings invite, the invite rows of the friend search, and WeChat's
 * callback entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListsTest {

    @Test
    public void sharePopupListsThePlatformsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        SharePopupWindow popup = new SharePopupWindow(activity, ShareHelper.shareBeansWithCopyLink());
        popup.setOnShareListener(new SharePopupWindow.OnShareListener() {
            @Override
            public void onShareClick(ShareBean shareBean) {
                events.add(shareBean.getPlatform());
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        LinearLayout platforms = (LinearLayout) popup.getContentView().findViewById(R.id.share_popup_platforms_ll);
        assertEquals(6, platforms.getChildCount());
        TextView moments = (TextView) platforms.getChildAt(1).findViewById(R.id.share_popup_item_name_tv);
        assertEquals(activity.getString(R.string.share_wechat_moment), moments.getText().toString());
        platforms.getChildAt(5).performClick();
        popup.getContentView().findViewById(R.id.share_popup_cancel_tv).performClick();
        assertEquals(Arrays.asList("copy_link", "dismiss"), events);
    }

    @Test
    public void inviteRowsShowTheirPlatformAndReportClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        InvitePlatformAdapter adapter = new InvitePlatformAdapter(
                Arrays.asList(InvitePlatform.INVITE_QQ_FRIEND, InvitePlatform.INVITE_WECHAT_FRIEND));
        final List<InvitePlatform> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new InvitePlatformAdapter.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(int position, InvitePlatform platform) {
                clicked.add(platform);
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        TextView name = (TextView) list.getChildAt(1).findViewById(R.id.invite_new_friend_platform_name_tv);
        assertEquals(activity.getString(R.string.search_for_friend_invite_wechat_friend), name.getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(InvitePlatform.INVITE_WECHAT_FRIEND), clicked);
    }

    @Test
    public void weChatEntryHandsItsIntentOnAndFinishes() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertEquals(true, entry.isFinishing());
    }
}
