package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.videocall.activity.MatchVideoCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.netty.channel.nio.NioEventLoopGroup;
import server.ApiServer;
import server.SocialRoutes;
import server.ThemeRoutes;

/**
 * Random matching on the booted program, for a user signed in on the sign-in screen: a match
 * found is shown on the matching tab and accepted; its timed call counts down, gains a minute,
 * reports the peer, and stops counting once both have added each other; once it ends, the tags
 * given to the peer reach the server and the call is in the meet records. The peer, Dan, is on his
 * own device (a connection of his to the local IM server); the server's pairing and answers reach
 * the program through its IM core. A user past the day's allowance of matched calls gets the
 * time-limit gate.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = WheeApplication.class)
public class MatchScreenTest {

    @Test
    public void matchAcceptedThenTimedCallAddsTimeFriendAndReport() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = CallsScreenTest.signIn(api);
        long self = CallsScreenTest.giveAvatar(api);
        long dan = SocialTestSupport.register(api, "local.dan", "Dan");
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            // Dan waits in the matching pool; ann's matching tab, its theme guide seen before, matches.
            RtvServerTest.Conn danPhone = new RtvServerTest.Conn(group, ProgramStart.imServer.getPort(), "local.dan");
            SocialTestSupport.post(api, "local.dan", "/v1/theme/match.json", "");
            GuideStateStore.setShown(self, true);
            session.current().startActivity(new Intent(session.current(), MainActivity.class).putExtra("extra_show_tab", 2));
            for (int i = 0; i < 50 && danPhone.received.isEmpty(); i++) {
                session.exec("wait 100");
            }
            long call = Long.parseLong(danPhone.push().getBody().getContent());
            danPhone.operate(self, 3, 2, call, (short) 2);
            String screen = SocialTestSupport.waitFor(session, "match_result_name_tv");
            assertTrue(screen, screen.contains("id/match_result_name_tv \"Dan\""));
            // Dan, a new account, has the catalogue's first theme.
            assertTrue(screen, screen.contains("id/match_result_theme_tv \"On \"Music\"\""));
            // The card covers the theme icon: a tap there opens no theme screen under a live card.
            session.exec("tap match_select_theme_iv");
            assertTrue(session.find("common_top_bar") == null);
            // Both accepted: the timed call opens, with Dan in its channel.
            session.exec("tap match_result_chat_ll");
            SocialTestSupport.waitFor(session, "video_call_count_time_tv");
            TextView count = (TextView) session.find("video_call_count_time_tv");
            // Dan is in the call: it goes on past the wait for a peer to join (20 s).
            session.exec("wait 23000");
            assertTrue(session.current() instanceof MatchVideoCallActivity);
            assertTrue(count.getText().toString(), count.getText().toString().startsWith("02:3"));

            // Add time: the request goes out (1025); the server's answer (1026) adds a minute.
            session.exec("tap match_video_add_time_tv");
            assertFalse(session.find("match_video_add_time_tv").isEnabled());
            session.exec("wait 1500");
            assertTrue(count.getText().toString(), count.getText().toString().startsWith("03:3"));
            assertTrue(session.find("match_video_add_time_tv").isEnabled());

            // Report: the reasons pop up, the first reaches the server.
            session.exec("tap match_video_report_iv");
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView reasons = popup.getContentView().findViewById(R.id.mark_tag_container_fl);
            reasons.performItemClick(reasons.getChildAt(0), 0, 0);
            session.exec("wait 1000");
            List<Map<String, String>> reports = SocialRoutes.of(api).reports;
            Map<String, String> report = reports.get(reports.size() - 1);
            assertEquals(dan + " 1 " + call, report.get("uid") + " " + report.get("reasons") + " " + report.get("session_id"));

            // Add friend: both asked (1028): the countdown stops, "change person" replaces the buttons.
            session.exec("tap match_video_add_friend_tv");
            danPhone.send(3, 21, (short) 3, RtvServerTest.custom(1, self, 1027, "{\"session_id\":\"" + call + "\"}"));
            session.exec("wait 1500");
            assertEquals(session.current().getString(R.string.match_vieo_add_friend_success_count), count.getText().toString());
            assertTrue(session.find("match_video_call_change_person_tv").isShown());

            // "Change person" ends the call and closes its screen.
            Activity callScreen = session.current();
            session.exec("tap match_video_call_change_person_tv");
            assertTrue(callScreen.isFinishing());

            // Back on the matching tab, the tags for Dan pop up; the one picked reaches the server.
            View tag = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.mark_tag_container_fl);
            while (!(tag instanceof TextView)) {
                tag = ((ViewGroup) tag).getChildAt(0);
            }
            String name = ((TextView) tag).getText().toString();
            session.exec("tap " + name);
            session.exec("tap mark_tag_confirm__btn");
            session.exec("wait 500");
            String received = SocialTestSupport.post(api, "local.dan", "/v1/tag/received.json", "").toString();
            assertTrue(received, received.contains("\"tag_name\":\"" + name + "\",\"number\":1"));
            // The call is in the meet records, whose session row names Dan and the call's length.
            session.exec("tap home_session_rl");
            assertTrue(session.screen(), session.find("Dan 00:") != null);
        } finally {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void aUserPastTodaysAllowanceGetsTheGate() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = CallsScreenTest.signIn(api);
        long self = CallsScreenTest.giveAvatar(api);
        GuideStateStore.setShown(self, true);
        // Ann has talked in matched calls for today's allowance (data/v1/theme/daily_allowance.json).
        ThemeRoutes.of(api).addCallTime(self, 1800);
        session.current().startActivity(new Intent(session.current(), MainActivity.class).putExtra("extra_show_tab", 2));
        session.exec("wait 1000");
        // Matching asks first: the gate's dialog is up (the update offer may cover it on the screen).
        String gate = session.current().getString(R.string.time_limit_chat_not_open);
        boolean gated = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.base_whee_dialog_title_tv);
            gated |= dialog.isShowing() && title != null && gate.equals(title.getText().toString());
        }
        assertTrue(gated);
    }
}
