package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The home session list as SessionListFragment drives it: start(), live session events from
 * SessionManager over the IM database, and the popup's delete action (onSessionClick).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionListPresenterTest {

    @After
    public void tearDown() {
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
    }

    @Test
    public void showsNewChatAndFriendRequestAndDeletesOne() throws Exception {
        DbManager.getInstance().init(RuntimeEnvironment.getApplication(), 1001);
        FakeView view = new FakeView();
        SessionListPresenter presenter = new SessionListPresenter(new SessionDataSourceImpl(), view);
        assertTrue(view.presenter == presenter);
        presenter.start();
        waitFor(view, 1);
        assertEquals("empty", view.calls.get(0));

        // A new chat: the user's session comes to the top of the list.
        UserEntity bob = UserJsonParser.parseUser(new JSONObject(
                "{\"uid\":\"2002\",\"screen_name\":\"Bob\",\"avatar_url\":\"b.png\"}"));
        SessionManager.getInstance().updateSessionFromUser(bob);
        // A friend request: the request session comes to the top.
        InvitationEntity invitation = new InvitationEntity(null, 5L, 3003L, "Carol", "Carol", "c.png", 2,
                "hi", 50L, 0, 1, 0, false);
        SessionManager.getInstance().updateInvitationSession(invitation);
        idle();
        assertEquals(2, view.added.size());
        assertEquals(0, view.added.get(0).getKind());
        assertEquals(EntityChangeEngine.getSessionKey(2002L, 0), view.added.get(0).getLabel());
        assertEquals(2002L, view.added.get(0).getUserId());
        assertEquals(1001, view.added.get(1).getKind());

        // Deleting the chat from its popup reloads the list: only the request is left.
        view.calls.clear();
        presenter.onSessionClick(view.added.get(0));
        waitFor(view, 2);
        assertEquals("content", view.calls.get(0));
        assertEquals(1, view.shown.size());
        assertEquals(1001, view.shown.get(0).getKind());
        assertEquals(1, SessionManager.getInstance().getSessions().size());
        presenter.stop();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(FakeView view, int calls) throws InterruptedException {
        for (int i = 0; i < 500 && view.calls.size() < calls; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static class FakeView implements SessionContract.View2 {
        SessionContract.Presenter presenter;
        final List<String> calls = new ArrayList<>();
        final List<PeerProfile> added = new ArrayList<>();
        List<PeerProfile> shown = new ArrayList<>();

        @Override
        public void setPresenter(SessionContract.Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void showSessions(List<PeerProfile> sessions) {
            shown = sessions;
            calls.add("sessions");
        }

        @Override
        public void showContent() {
            calls.add("content");
        }

        @Override
        public void showEmptyView() {
            calls.add("empty");
        }

        @Override
        public void addSession(PeerProfile session) {
            added.add(session);
        }

        @Override
        public void updateSession(PeerProfile session) {
        }

        @Override
        public void removeSession(String sessionKey) {
        }

        @Override
        public void refreshUser(UserEntity user) {
        }

        @Override
        public void showConnectingStatus() {
        }

        @Override
        public void showNetworkStatus() {
        }

        @Override
        public void showConnectFailed() {
        }

        @Override
        public void showPopupMenu(View anchorView, PeerProfile profile) {
        }

        @Override
        public void showDeleteDialog(PeerProfile session) {
        }
    }
}
