package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.baseui.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LikeTagTest {

    /**
     * After a match, the tag popup lists the tags that can be given, takes at most three, and the
     * chosen ones are counted on the other user's tags.
     */
    @Test
    public void markTagsOfMatchedUserAtMostThree() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "tag-a", "Ann");
        long bob = SocialTestSupport.register(server, "tag-b", "Bob");
        ThemeDataManager repository = new ThemeDataManager();

        AtomicReference<List<LikeTag>> offered = new AtomicReference<>();
        repository.fetchReportedUsers("tag-a", bob, new ResultCallback<List<LikeTag>>() {
            @Override
            public void onSuccess(List<LikeTag> tags) {
                offered.set(tags);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        List<LikeTag> tags = SocialTestSupport.await(offered);
        assertEquals(6, tags.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarkTagPopup popup = new MarkTagPopup(activity, tags, "Bob");
        AtomicReference<List<LikeTag>> chosen = new AtomicReference<>();
        popup.setListener(new MarkTagPopup.OnTagSelectListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(List<LikeTag> selectedList) {
                chosen.set(selectedList);
            }
        });
        View content = popup.getContentView();
        TagFlowLayout flow = content.findViewById(R.id.mark_tag_container_fl);
        assertEquals(6, flow.getChildCount());
        flow.getChildAt(0).performClick();
        flow.getChildAt(2).performClick();
        flow.getChildAt(4).performClick();
        flow.getChildAt(5).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_text_tv);
        assertEquals(activity.getString(R.string.tag_select_max_limited_tip), toast.getText().toString());
        assertEquals(LikeTagParser.getColor(2), ((TextView) flow.getChildAt(2)).getCurrentTextColor());
        content.findViewById(R.id.mark_tag_confirm__btn).performClick();
        List<LikeTag> selected = chosen.get();
        assertEquals(3, selected.size());

        StringBuilder ids = new StringBuilder();
        for (LikeTag tag : selected) {
            ids.append(ids.length() == 0 ? "" : ",").append(tag.getId());
        }
        AtomicReference<String> marked = new AtomicReference<>();
        repository.markUser("tag-a", bob, ids.toString(), "session-1", new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                marked.set("ok");
            }

            @Override
            public void onError(String errorMsg) {
                marked.set("error " + errorMsg);
            }
        });
        assertEquals("ok", SocialTestSupport.await(marked));

        // Bob's tags: every tag of the list, the three given counted once.
        AtomicReference<String> answer = new AtomicReference<>();
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        headers.put("Access-Token", "tag-b");
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("uid", String.valueOf(bob));
        ApiClient.getInstance().get(AppConfig2.getApiHost() + "/v1/tag/all_lists.json", headers, params,
                answer::set, e -> answer.set(e.toString()));
        org.json.JSONObject data = new org.json.JSONObject(SocialTestSupport.await(answer)).getJSONObject("data");
        assertEquals(3, data.getInt("received_tag_number"));
        List<LikeTag> received = new ArrayList<>();
        for (LikeTag tag : LikeTagParser.parseTags(data.getJSONArray("items"))) {
            if (tag.getCount() > 0) {
                received.add(tag);
            }
        }
        assertEquals(3, received.size());
        assertTrue(received.get(0).getId() == tags.get(0).getId() && received.get(2).getId() == tags.get(4).getId());
    }
}
