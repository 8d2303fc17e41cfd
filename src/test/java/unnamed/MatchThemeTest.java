package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;
import server.SocialRoutes;
import server.ThemeRoutes;

@RunWith(RobolectricTestRunner.class)
public class MatchThemeTest {

    /** Answers a ResultCallback into a reference: the value, or "error:" and the message. */
    private static <T> ResultCallback<T> into(AtomicReference<Object> result) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onError(String errorMsg) {
                result.set("error:" + errorMsg);
            }
        };
    }

    /**
     * The theme page lists the server's themes, the first selected for a new account; the user
     * picks another, and the selection the server keeps comes back marked in the next list.
     */
    @Test
    public void listAndSelectThemes() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "theme-a", "Ann");
        ThemeDataManager repository = new ThemeDataManager();

        AtomicReference<Object> listed = new AtomicReference<>();
        repository.fetchThemes("theme-a", into(listed));
        @SuppressWarnings("unchecked")
        List<VideoCallMatchThemeEntity> themes = (List<VideoCallMatchThemeEntity>) SocialTestSupport.await(listed);
        assertEquals(5, themes.size());
        // A new account starts with the catalogue's first theme selected.
        assertEquals("1", repository.getSelectedIds());

        repository.toggleTheme(2, repository.getTheme(2));
        assertEquals("1,3", repository.getSelectedIds());
        AtomicReference<Object> selected = new AtomicReference<>();
        repository.selectThemes("theme-a", repository.getSelectedIds(), into(selected));
        assertEquals("", SocialTestSupport.await(selected));
        assertEquals("1,3", ThemeRoutes.of(server).selectedOf("theme-a"));

        ThemeDataManager again = new ThemeDataManager();
        listed.set(null);
        again.fetchThemes("theme-a", into(listed));
        SocialTestSupport.await(listed);
        assertEquals(2, again.getSelectedCount());
        assertEquals("1,3", again.getSelectedIds());
        // The list was cached: a new page shows it before the network answers.
        assertEquals(5, new ThemeDataManager().loadCachedThemes().size());
    }

    /**
     * The theme rows show each theme's name and online count; a tap on a row's mark reports that
     * row, and the row redrawn after the toggle shows it selected.
     */
    @Test
    public void themeRowsShowAndToggle() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "theme-c", "Cal");
        ThemeDataManager repository = new ThemeDataManager();
        AtomicReference<Object> listed = new AtomicReference<>();
        repository.fetchThemes("theme-c", into(listed));
        @SuppressWarnings("unchecked")
        List<VideoCallMatchThemeEntity> themes = (List<VideoCallMatchThemeEntity>) SocialTestSupport.await(listed);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AtomicReference<Integer> tapped = new AtomicReference<>();
        final MatchThemeAdapter[] adapter = new MatchThemeAdapter[1];
        adapter[0] = new MatchThemeAdapter(themes, (position, entity) -> {
            tapped.set(position);
            repository.toggleTheme(position, entity);
            adapter[0].updateTheme(position, repository.getTheme(position));
        });
        ThemeItemViewHolder row = adapter[0].createHolder(list, 0);
        adapter[0].bindHolder(row, 1);
        assertEquals("Movies", ((TextView) row.itemView.findViewById(R.id.theme_name_tv)).getText().toString());
        assertEquals(activity.getString(R.string.theme_item_online_user_count, 86L),
                ((TextView) row.itemView.findViewById(R.id.theme_online_count_tv)).getText().toString());
        assertFalse(row.itemView.findViewById(R.id.theme_item_selected).isSelected());

        row.itemView.findViewById(R.id.theme_item_selected).performClick();
        assertEquals(Integer.valueOf(1), tapped.get());
        assertEquals("1,2", repository.getSelectedIds());
        adapter[0].bindHolder(row, 1);
        assertTrue(row.itemView.findViewById(R.id.theme_item_selected).isSelected());
    }

    /** A selection of none or of more than three themes is refused with the server's message. */
    @Test
    public void selectionOutsideOneToThreeIsRefused() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "theme-b", "Bea");
        ThemeDataManager repository = new ThemeDataManager();
        AtomicReference<Object> result = new AtomicReference<>();
        repository.selectThemes("theme-b", "1,2,3,4", into(result));
        assertTrue(String.valueOf(SocialTestSupport.await(result)).startsWith("error:"));
        assertEquals("1", ThemeRoutes.of(server).selectedOf("theme-b"));
    }

    /** A report from the match call reaches the server with the reason id and the session. */
    @Test
    public void reportReachesServer() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "report-a", "Ann");
        long bob = SocialTestSupport.register(server, "report-b", "Bob");
        ThemeDataSource reportService = new ThemeDataManager();
        AtomicReference<Object> result = new AtomicReference<>();
        reportService.reportUser("report-a", bob, 5, into(result), "s-42");
        assertEquals("", SocialTestSupport.await(result));
        Map<String, String> report = SocialRoutes.of(server).reports.get(SocialRoutes.of(server).reports.size() - 1);
        assertEquals(String.valueOf(bob), report.get("uid"));
        assertEquals("5", report.get("reasons"));
        assertEquals("s-42", report.get("session_id"));
    }

    /** The time window comes in the "ret" envelope: off, then limited to the windows set. */
    @Test
    public void timeWindowFromServer() throws Exception {
        ApiServer server = SocialTestSupport.server();
        AtomicReference<Object> reply = new AtomicReference<>();
        ErrorCallback failed = e -> reply.set("error:" + e);
        ThemeRoutes.of(server).setTimeLimit(false);
        LimitedTimeThemeApi.fetchLimitedTime("limit-a", reply::set, failed);
        JSONObject off = new JSONObject((String) SocialTestSupport.await(reply));
        assertEquals(0, off.getInt("ret"));
        assertEquals(0, off.getJSONObject("data").getInt("is_limited"));

        ThemeRoutes.of(server).setTimeLimit(true, new String[] {"2026-01-01", "2026-12-31", "20:00", "22:00"});
        reply.set(null);
        LimitedTimeThemeApi.fetchLimitedTime("limit-a", reply::set, failed);
        JSONObject data = new JSONObject((String) SocialTestSupport.await(reply)).getJSONObject("data");
        assertEquals(1, data.getInt("is_limited"));
        TimeLimitInfo info = TimeLimitInfo.fromJson(data);
        assertEquals("20:00", info.getItems().get(0).getStartTime());
        assertFalse(info.getItems().isEmpty());
        ThemeRoutes.of(server).setTimeLimit(false);
    }
}
