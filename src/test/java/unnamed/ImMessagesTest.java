package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the main process keeps of IM pushes, through the converters and stores the dispatchers
 * use: a comment record (type 1029) relayed as 3/28 is stored under the comment session, and a
 * friend request pushed as 2/13 becomes a pending InvitationEntity row and the friend-request
 * session, until it is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessagesTest {
    private final List<SessionEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(SessionEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        DbManager.getInstance().init(RuntimeEnvironment.getApplication(), 1002);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
    }

    @Test
    public void commentRecordIsStoredUnderTheCommentSession() throws Exception {
        // The 3/28 body as the local IM server relays it: the sender in extra, its server id.
        ChatMessageProtos.ChatMessage relayed = ChatMessageProtos.ChatMessage.newBuilder()
                .setMsgId(5L)
                .setContent(ChatMessageProtos.MessageContent.newBuilder().setType(1029)
                        .setBody(ChatMessageProtos.MessageBody.newBuilder()
                                .setCustomMsgBody("{\"tags\":[\"kind\",\"funny\"]}").build()).build())
                .setExtra(PeerInfoProtos.PeerInfo.newBuilder().setUserId(1001L).setScreenName("Ann").build())
                .setOptions(ChatMessageProtos.MessageOptions.newBuilder().setServerId(1234L).setExpireTime(99L).build())
                .build();
        NotifyMessage push = NotifyMessage.fromEnvelope(ChatMessageProtos.ChatMessage.parseFrom(relayed.toByteArray()));
        assertEquals(1234L, push.sourceId);

        // As MessageDispatcher2.dispatch stores a 1029.
        CommentRecordMessage record = new CommentRecordMessage(MessageConverter.toMessageEntity(push));
        DbManager.getInstance().saveMessage(record);
        SessionManager.getInstance().updateSessionFromMessage(record);

        String key = EntityChangeEngine.getSessionKey(1002L, 1002);
        List<CommentRecordMessage> stored = DbManager.getInstance().listCommentRecords(key);
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).getNickName());
        assertEquals(2, stored.get(0).getTags().size());
        assertEquals(1001L, stored.get(0).getFromId());
        assertEquals(1002L, stored.get(0).getToId());
        SessionEntity session = SessionManager.getInstance().getCachedSession(key);
        assertEquals(1002, session.getSessionType());
        assertEquals(1, SessionManager.getInstance().getOtherUnreadCount());
        assertEquals(SessionEvent.SESSION_ITEM_UPDATE_TO_TOP, events.get(events.size() - 1));

        SessionManager.getInstance().resetCommentUnread();
        assertEquals(0, DbManager.getInstance().getSession(key).getUnReadCount());
    }

    @Test
    public void friendRequestBecomesAPendingInvitationUntilAccepted() throws Exception {
        // The 2/13 body as the local IM server pushes a friend request, read as PackageRouter reads it.
        ChatMessage2 message = relation(1001L, 2001L, 1, "hello");
        InvitationEntity invitation = MessageConverter.toInvitationEntity(message);
        assertFalse(DbManager.getInstance().isInvitedSince(invitation.getMsgId(), invitation.getPeerId()));
        // As ContactManager handles a request (source 1).
        DbManager.getInstance().saveInvitation(invitation);
        SessionManager.getInstance().updateInvitationSession(invitation);

        List<InvitationEntity> pending = DbManager.getInstance().listPendingInvitations();
        assertEquals(1, pending.size());
        assertEquals("Ann", pending.get(0).getNickname());
        assertEquals("hello", pending.get(0).getReason());
        assertEquals(1, pending.get(0).getSourceType());
        assertEquals(1, DbManager.getInstance().countUnreadInvitations());
        assertEquals(1, SessionManager.getInstance().getCachedSession(
                EntityChangeEngine.getSessionKey(1001L, 1001)).getUnReadCount());
        // The same push again is recognised as handled.
        assertTrue(DbManager.getInstance().isInvitedSince(invitation.getMsgId(), invitation.getPeerId()));

        // Accepted (ContactManager's accept reply): the row turns to status 2 and is read.
        DbManager.getInstance().updateInvitationStatus(1001L);
        DbManager.getInstance().markInvitationsRead();
        assertEquals(Integer.valueOf(2), DbManager.getInstance().listPendingInvitations().get(0).getStatus());
        assertEquals(0, DbManager.getInstance().countUnreadInvitations());
        assertEquals(2001L, DbManager.getInstance().getLatestInvitationMsgId());

        // An acceptance (source 2) and a deletion (source 3) map to their source types.
        assertEquals(6, MessageConverter.toInvitationEntity(relation(1003L, 2002L, 2, "")).getSourceType());
        assertEquals(8, MessageConverter.toInvitationEntity(relation(1003L, 2003L, 3, "")).getSourceType());
    }

    private static ChatMessage2 relation(long from, long serverId, int source, String text) throws Exception {
        ImRelationProto.RelationMessage pushed = ImRelationProto.RelationMessage.newBuilder()
                .setOptions(ChatMessageProtos.MessageOptions.newBuilder().setServerId(serverId).setExpireTime(500L).build())
                .setInvitation(RelationProtos.Invitation.newBuilder().setSource(source).setText(text).build())
                .setSender(PeerInfoProtos.PeerInfo.newBuilder().setUserId(from).setScreenName("Ann").build())
                .setContent(text)
                .build();
        ImRelationProto.RelationMessage m = ImRelationProto.RelationMessage.parseFrom(pushed.toByteArray());
        ChatMessage2 message = new ChatMessage2(m.getOptions().getServerId(), UserInfo.fromProto(m.getSender()),
                m.getContent(), InvitationInfo.fromValue(m.getInvitation()));
        message.setAckSeq(m.getOptions().getExpireTime());
        return message;
    }
}
