package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The hand-written login, relation and call-signalling messages survive writing and parsing,
 * including their nested messages, lists and maps.
 */
public class ImProtosTest {

    @Test
    public void loginReplyAndRelationListRoundTrip() throws Exception {
        PeerReference.LoginResponseProto login = PeerReference.LoginResponseProto.parseFrom(
                PeerReference.LoginResponseProto.newBuilder().setUid(5L).setStatus(1)
                        .setServerTime(1700000000000L).setResultString("expired").build().toByteArray());
        assertEquals(5L, login.getUid());
        assertEquals(1, login.getStatus());
        assertEquals("expired", login.getResultString());

        ImRelationProto.RelationMessage invite = ImRelationProto.RelationMessage.newBuilder()
                .setInvitation(RelationProtos.Invitation.newBuilder().setSource(2).setText("hi").build())
                .setSender(PeerInfoProtos.PeerInfo.newBuilder().setUserId(9L).build())
                .build();
        ImRelationProto.RelationMessageList list = ImRelationProto.RelationMessageList.parseFrom(
                ImRelationProto.RelationMessageList.newBuilder().addMessages(invite).addMessages(invite)
                        .setHasMore(true).build().toByteArray());
        assertEquals(2, list.getMessagesList().size());
        assertTrue(list.getHasMore());
        assertEquals("hi", list.getMessagesList().get(1).getInvitation().getText());
        assertEquals(9L, list.getMessagesList().get(0).getSender().getUserId());
    }

    @Test
    public void rtvUnreadMapRoundTrips() throws Exception {
        ImRtvProto.RtvMessage last = ImRtvProto.RtvMessage.newBuilder().setSessionId(44L)
                .setBody(ImRtvProto.RtvBody.newBuilder().setMessageId(3L).setPinned(true).build())
                .setOperation(ImRtvProto.OperationInfo.newBuilder().setType(2)
                        .setDetail(ProtoRtv.Operation.newBuilder().setCallType(1).build()).build())
                .build();
        ImRtvProto.UnreadSessionMap map = ImRtvProto.UnreadSessionMap.parseFrom(
                ImRtvProto.UnreadSessionMap.newBuilder()
                        .putSessions(44L, ImRtvProto.UnreadEntry.newBuilder().setLastMessage(last).setUnreadCount(3).build())
                        .build().toByteArray());
        ImRtvProto.UnreadEntry entry = map.getSessionsMap().get(44L);
        assertEquals(3, entry.getUnreadCount());
        assertEquals(3L, entry.getLastMessage().getBody().getMessageId());
        assertTrue(entry.getLastMessage().getBody().isPinned());
        assertEquals(1, entry.getLastMessage().getOperation().getDetail().getCallType());
    }
}
