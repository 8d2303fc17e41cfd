package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.videocall.activity.MatchVideoCallActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import localserver.MediaChannels;
import server.ApiServer;
import server.SocialRoutes;
import server.ThemeRoutes;

/**
 * Random matching on the booted program, for a user signed in on the sign-in screen: a match
 * found is shown on the matching tab and accepted; its timed call counts down, gains a minute,
 * reports the peer, and stops counting once both have added each other. The server's pushes
 * reach the bus as CallApi and MessageDispatcher2 post them (the IM core stays unbound here,
 * see CallsScreenTest.signIn); the peer's side enters the RTC channel as the local IM server
 * puts it there. A user past the day's allowance of matched calls gets the time-limit gate.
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
        // Back on the matching tab, its theme guide seen before: matching starts.
        GuideStateStore.setShown(self, true);
        session.current().startActivity(new Intent(session.current(), MainActivity.class).putExtra("extra_show_tab", 2));
        session.exec("wait 500");

        // The server pairs ann with dan: its push (operation 1, session type 3) as CallApi hands it on.
        UserEntity dan = new UserEntity();
        dan.setUserId(SocialTestSupport.register(api, "local.dan", "Dan"));
        dan.setNickname("Dan");
        dan.setExt("{\"theme_name\":\"Games\",\"call_timeout\":60}");
        EventBus.getDefault().post(matchOperation(dan, self, 20, 1));
        String screen = session.exec("wait 3000");
        assertTrue(screen, screen.contains("id/match_result_name_tv \"Dan\"") && screen.contains("From \"Games\""));
        session.exec("tap match_result_chat_ll");
        // Both accepted (operation 6): the timed call opens; dan's side enters the RTC channel.
        EventBus.getDefault().post(matchOperation(dan, self, 39, 6));
        screen = session.exec("wait 500");
        assertTrue(screen, screen.startsWith("== " + MatchVideoCallActivity.class.getName()));
        MediaChannels.enter("6001", 1);
        session.exec("wait 2500");
        TextView count = (TextView) session.find("video_call_count_time_tv");
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("00:5"));

        // Add time: the request goes out (1025); the server's answer (1026) adds a minute.
        session.exec("tap match_video_add_time_tv");
        assertFalse(session.find("match_video_add_time_tv").isEnabled());
        EventBus.getDefault().post(sessionNotice(0));
        session.exec("wait 1500");
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("01:5"));
        assertTrue(session.find("match_video_add_time_tv").isEnabled());

        // Report: the reasons pop up, the first reaches the server.
        session.exec("tap match_video_report_iv");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView reasons = popup.getContentView().findViewById(R.id.mark_tag_container_fl);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        session.exec("wait 1000");
        List<Map<String, String>> reports = SocialRoutes.of(api).reports;
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals(dan.getUserId() + " 1 6001", report.get("uid") + " " + report.get("reasons") + " " + report.get("session_id"));

        // Add friend: both asked (1028): the countdown stops, "change person" replaces the buttons.
        session.exec("tap match_video_add_friend_tv");
        EventBus.getDefault().post(sessionNotice(1));
        session.exec("wait 1500");
        assertEquals(session.current().getString(R.string.match_vieo_add_friend_success_count), count.getText().toString());
        assertTrue(session.find("match_video_call_change_person_tv").isShown());

        // "Change person" ends the call and closes its screen.
        Activity call = session.current();
        session.exec("tap match_video_call_change_person_tv");
        assertTrue(call.isFinishing());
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

    private static MatchRtvEvent matchOperation(UserEntity peer, long self, int code, int operation) {
        MatchRtvEvent event = new MatchRtvEvent(code);
        event.setOperation(new RtvOperationEntity(peer, 90L + operation, operation, "6001", System.currentTimeMillis(), 0,
                2, 1, "key-6001", peer.getUserId(), self, 3));
        return event;
    }

    /** As MessageDispatcher2 posts the server's add-time (0) and add-friend (1) answers. */
    private static TextItem sessionNotice(int type) {
        TextItem item = TextItem.of(type);
        item.setText("6001");
        return item;
    }
}
