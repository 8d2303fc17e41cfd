package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirara.msg.protobuf.helper.EntityChangeEngine;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.SocialRoutes;

/**
 * The friend-requests screen as FriendRequestsFragment drives it: start() lists the requests
 * ContactManager keeps (pushed over IM) and marks them read, here and on the server; a new push
 * reloads the list; accepting one makes both friends on the server and shows it accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsPresenterTest {

    private FriendRequestsPresenter presenter;

    @After
    public void tearDown() {
        if (presenter != null) {
            presenter.stop();
        }
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
    }

    @Test
    public void listsMarksReadReloadsAndAccepts() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialRoutes social = SocialRoutes.of(server);
        long ann = SocialTestSupport.register(server, "freq-a", "Ann");
        long bob = SocialTestSupport.register(server, "freq-b", "Bob");
        LoginManager2.getInstance().init(RuntimeEnvironment.getApplication());
        LoginManager2.getInstance().setLoginToken("freq-b");
        DbManager.getInstance().init(RuntimeEnvironment.getApplication(), bob);

        // Ann's request reaches Bob as the IM relation push (source 1) ContactManager handles.
        ContactManager.getInstance().processMessage(relation(ann, "Ann", 7001L, "Hi Bob, it's Ann"));
        String sessionKey = EntityChangeEngine.getSessionKey(1001L, 1001);
        assertEquals(1, SessionManager.getInstance().getCachedSession(sessionKey).getUnReadCount());

        FakeView view = new FakeView();
        presenter = new FriendRequestsPresenter(view, new FriendRequestsModel());
        assertTrue(view.presenter == presenter);
        presenter.start();
        assertEquals(1, view.requests.size());
        assertEquals("Ann", view.requests.get(0).getNickname());
        assertEquals("Hi Bob, it's Ann", view.requests.get(0).getReason());
        assertEquals(Integer.valueOf(1), view.requests.get(0).getStatus());
        assertEquals(0, DbManager.getInstance().countUnreadInvitations());
        assertEquals(0, SessionManager.getInstance().getCachedSession(sessionKey).getUnReadCount());
        for (int i = 0; i < 500 && !social.receiveReads.contains(bob); i++) {
            Thread.sleep(10);
        }
        assertTrue(social.receiveReads.contains(bob));

        // A second request while the screen is open shows at once.
        ContactManager.getInstance().processMessage(relation(4004L, "Carol", 7002L, "hello"));
        assertEquals(2, view.requests.size());

        // Accepting Ann's request: friends on both sides, the row turns accepted (status 2).
        InvitationEntity fromAnn = find(view.requests, ann);
        int shown = view.shownCount;
        presenter.accept(fromAnn);
        for (int i = 0; i < 500 && view.shownCount == shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(social.areFriends(ann, bob) && social.areFriends(bob, ann));
        assertEquals(Integer.valueOf(2), find(view.requests, ann).getStatus());
        assertEquals(Integer.valueOf(1), find(view.requests, 4004L).getStatus());
    }

    private static InvitationEntity find(List<InvitationEntity> requests, long uid) {
        for (InvitationEntity request : requests) {
            if (request.getUserId() == uid) {
                return request;
            }
        }
        throw new AssertionError("no request from " + uid);
    }

    /** The 2/13 relation push as PackageRouter reads it. */
    static ChatMessage2 relation(long from, String name, long serverId, String text) throws Exception {
        ImRelationProto.RelationMessage m = ImRelationProto.RelationMessage.newBuilder()
                .setOptions(ChatMessageProtos.MessageOptions.newBuilder().setServerId(serverId).setExpireTime(500L).build())
                .setInvitation(RelationProtos.Invitation.newBuilder().setSource(1).setText(text).build())
                .setSender(PeerInfoProtos.PeerInfo.newBuilder().setUserId(from).setScreenName(name).build())
                .setContent(text)
                .build();
        ChatMessage2 message = new ChatMessage2(m.getOptions().getServerId(), UserInfo.fromProto(m.getSender()),
                m.getContent(), InvitationInfo.fromValue(m.getInvitation()));
        message.setAckSeq(m.getOptions().getExpireTime());
        return message;
    }

    static class FakeView implements FriendRequestsContract.View {
        FriendRequestsContract.Presenter presenter;
        volatile List<InvitationEntity> requests;
        volatile int shownCount;

        @Override
        public void setPresenter(FriendRequestsContract.Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void showRequests(List<InvitationEntity> requests) {
            this.requests = requests;
            shownCount++;
        }

        @Override
        public void showEmpty() {
            requests = null;
            shownCount++;
        }

        @Override
        public void showError(String message) {
        }
    }
}
