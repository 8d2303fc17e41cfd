package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.buffer.Unpooled;

/**
 * A call pushed over the IM socket (6/83) reaches the call listener as a Message2 that carries its
 * channel (the RTC uids and key, the call id, the sender), and is acked (6/84).
 */
@RunWith(RobolectricTestRunner.class)
public class RtvPushTest {

    @After
    public void clearListener() {
        ImManager.getInstance().getSyncClient().setListener(null);
        ImManager.getInstance().setImEngine(null);
    }

    @Test
    public void aPushedCallCarriesItsChannelAndIsAcked() throws Exception {
        final BlockingQueue<Message2> heard = new LinkedBlockingQueue<>();
        final List<PackageEntity> sent = CallApiTest.keepSends();
        ImManager.getInstance().getSyncClient().setListener(new PushListener2() {
            @Override public void onNotify(Message2 message) { heard.add(message); }
            @Override public void onBatch(List<GroupMemberItem> messages) { }
            @Override public void onEvent(Event event) { }
        });

        // As the local IM server pushes Ann's call to Ben.
        ImRtvProto.RtvMessage push = ImRtvProto.RtvMessage.newBuilder()
                .setSessionId(1001L).setTimestamp(5000L).setChatType(0)
                .setOperation(ImRtvProto.OperationInfo.newBuilder().setType(1).setTargetId(1002L)
                        .setSender(PeerInfoProtos.PeerInfo.newBuilder().setUserId(1001L).setScreenName("Ann").build()).build())
                .setBody(ImRtvProto.RtvBody.newBuilder().setMessageId(90001L).setContent("7001").setCreateTime(5000L).build())
                .setRtvInfo(ImRtvProto.RtvInfo.newBuilder().setAgoraSenderId(101).setAgoraReceiverId(102).setChannelKey("key-7001").build())
                .build();
        PackageEntity pkg = new PackageDecoder().convert(Unpooled.wrappedBuffer(
                FrameCodingTest.frame(6, 83, 1002L, (short) 0, push.toByteArray())));
        new PackageRouter().route(pkg);

        Message2 call = heard.poll(5, TimeUnit.SECONDS);
        assertNotNull("the call listener heard nothing", call);
        assertEquals(1, call.operation);
        assertEquals("7001", call.sessionId);
        assertEquals(1001L, call.senderId);
        assertEquals(102, call.rtvInfo.getAgoraReceiverId());
        assertEquals("key-7001", call.rtvInfo.getChannelKey());
        assertEquals(5000L, call.getCreatedAt());
        synchronized (sent) {
            assertEquals(1, sent.size());
            assertEquals(84, sent.get(0).getBizHeader().getCommand());
            assertEquals(90001L, ImRtvProto.RtvAck.parseFrom(sent.get(0).getBody()).getMessageId());
        }
    }

    @Test
    public void theCallerSurvivesTheNotificationJson() throws Exception {
        // The incoming-call notification carries the caller as JSON; the call screen reads it back.
        com.prirara.msg.db.entity.UserEntity ann = UserJsonParser.parseUser(new org.json.JSONObject(
                "{\"uid\":1001,\"screen_name\":\"Ann\",\"avatar_url\":\"http://a/1.png\",\"gender\":2,"
                        + "\"birthday\":631152000000,\"location\":\"Paris\"}"));
        com.prirara.msg.db.entity.UserEntity back = UserJsonCodec.fromJsonString(UserJsonCodec.toJson(ann).toString());
        assertEquals(1001L, back.getUserId());
        assertEquals("Ann", back.getNickname());
        assertEquals("http://a/1.png", back.getPeerKey());
        assertEquals(ann.getGender(), back.getGender());
        assertEquals(631152000000L, back.getBirthday());
        assertEquals("Paris", back.getLocation());
        assertEquals(null, UserJsonCodec.fromJsonString("busy"));
    }
}
