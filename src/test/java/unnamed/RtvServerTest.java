package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.ssl.SslHandler;
import localserver.ImServer;
import server.ApiServer;
import server.ThemeRoutes;

/**
 * Call signalling on the local IM server (module 6), spoken as the app's frames: a contact call
 * between friends (with the RTC engine stand-in seeing the peer the server put in the channel),
 * a call to a non-friend, a missed call kept for login, and the matching pool of the API server
 * with add-time and add-friend in the match call.
 */
@RunWith(RobolectricTestRunner.class)
public class RtvServerTest {
    private ImServer server;
    private ApiServer api;
    private int port;
    private NioEventLoopGroup group;

    @Before
    public void setUp() throws Exception {
        server = new ImServer(0);
        server.addAccount("tok-ann", 1001L, "Ann");
        server.addAccount("tok-ben", 1002L, "Ben");
        server.addAccount("tok-cat", 1003L, "Cat");
        server.addFriends(1001L, 1002L);
        port = server.start();
        api = new ApiServer(new java.io.File("stubs/server/data"),
                Files.createTempDirectory("api-files").toFile()).start(0);
        server.serveMatching(api);
        group = new NioEventLoopGroup(1);
    }

    @After
    public void tearDown() {
        AgoraManager.getInstance().destroy();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        server.stop();
        api.stop();
    }

    private Conn conn(String token) throws Exception {
        return new Conn(group, port, token);
    }

    /** A logged-in connection speaking the app's frames (another user's device, for the screen tests). */
    static class Conn {
        final BlockingQueue<PackageEntity> received = new LinkedBlockingQueue<>();
        final Channel channel;

        Conn(NioEventLoopGroup group, int port, String token) throws Exception {
            channel = ImServerTest.connect(group, port, received);
            send(1, 1, (short) 1, PeerReference.LoginRequestProto.newBuilder().setToken(token)
                    .setPlatform(PeerReference.Platform.ANDROID).build());
            assertEquals(2, next().getBizHeader().getCommand());
        }

        void send(int module, int command, short seq, com.google.protobuf.MessageLite body) {
            channel.writeAndFlush(Unpooled.wrappedBuffer(FrameCodingTest.frame(module, command, 0L, seq, body.toByteArray())));
        }

        PackageEntity next(int command) throws InterruptedException {
            PackageEntity p = next();
            assertEquals(command, p.getBizHeader().getCommand());
            return p;
        }

        PackageEntity next() throws InterruptedException {
            PackageEntity p = received.poll(5, TimeUnit.SECONDS);
            assertNotNull("no package from the server", p);
            return p;
        }

        /** A pushed operation (6/83), acked as the app acks it. */
        ImRtvProto.RtvMessage push() throws Exception {
            ImRtvProto.RtvMessage m = ImRtvProto.RtvMessage.parseFrom(next(83).getBody());
            send(6, 84, (short) 0, ImRtvProto.RtvAck.newBuilder().setSessionId(m.getSessionId())
                    .setMessageId(m.getBody().getMessageId()).build());
            return m;
        }

        void create(long to, int type, short seq) {
            send(6, 81, seq, ImRtvProto.ChannelCreate.newBuilder().setUserId(0).setSessionId(to)
                    .setChannelType(type).setOperation(ImRtvProto.ChannelOperationType.CREATE_CHANNEL).build());
        }

        /** Operation op on a session, as ChannelMessageHandler builds it; answered by 6/84. */
        void operate(long to, int type, int op, long session, short seq) throws Exception {
            send(6, 83, seq, ImRtvProto.ChannelRequest.newBuilder().setSessionId(to).setChannelType(type)
                    .setMessage(ImRtvProto.ChannelMessageInfo.newBuilder().setOperationContent(String.valueOf(session)).build())
                    .setOperation(ImRtvProto.ChannelOperation.newBuilder().setOperationType(op).setSessionType(type).build())
                    .build());
            assertEquals(seq, next(84).getBizHeader().getSeqNum());
        }
    }

    @Test
    public void aCallToAFriendRingsJoinsAndEnds() throws Exception {
        Conn ann = conn("tok-ann");
        Conn ben = conn("tok-ben");
        ann.create(1002L, 0, (short) 5);
        PackageEntity created = ann.next(82);
        assertEquals(5, created.getBizHeader().getSeqNum());
        ImRtvProto.RtvMessage channel = ImRtvProto.RtvMessage.parseFrom(created.getBody());
        assertEquals(1002L, channel.getSessionId());
        long session = Long.parseLong(channel.getBody().getContent());
        int annRtc = channel.getRtvInfo().getAgoraSenderId();
        int benRtc = channel.getRtvInfo().getAgoraReceiverId();
        assertTrue(annRtc > 0 && benRtc > 0 && annRtc != benRtc);

        // Ben's phone rings: operation 1 from Ann, with the same channel and key.
        ImRtvProto.RtvMessage ring = ben.push();
        assertEquals(1, ring.getOperation().getType());
        assertEquals(0, ring.getChatType());
        assertEquals(1001L, ring.getOperation().getSender().getUserId());
        assertEquals(1001L, ring.getSessionId());
        assertEquals(channel.getRtvInfo().getChannelKey(), ring.getRtvInfo().getChannelKey());

        // Ben accepts and joins; Ann hears it and joins the RTC channel, which has Ben in it (the
        // engine asks the API server the setting names).
        LocalApiServer.get();
        ben.operate(1001L, 0, 2, session, (short) 2);
        assertEquals(2, ann.push().getOperation().getType());
        AgoraManagerTest.Recorder presenter = new AgoraManagerTest.Recorder();
        AgoraManager agora = AgoraManager.getInstance();
        agora.init(RuntimeEnvironment.getApplication());
        agora.setCallback(presenter);
        agora.joinChannel(channel.getRtvInfo().getChannelKey(), String.valueOf(session), annRtc);
        assertEquals("joined", presenter.next());
        assertEquals("user joined", presenter.next());
        assertEquals("first video " + benRtc + " 120x160", presenter.next());

        // Ben hangs up: Ann gets the leave by signalling and from the engine.
        ben.operate(1001L, 0, 3, session, (short) 3);
        assertEquals(3, ann.push().getOperation().getType());
        assertEquals("user offline dropped=false", presenter.next());
        agora.leaveChannel();
        assertEquals("left", presenter.next());
    }

    @Test
    public void aNonFriendIsRefusedAndAMissedCallWaitsForLogin() throws Exception {
        Conn cat = conn("tok-cat");
        cat.create(1001L, 0, (short) 7);
        PackageEntity refused = cat.next(86);
        assertEquals(7, refused.getBizHeader().getSeqNum());
        assertEquals(1, ImRtvProto.RtvError.parseFrom(refused.getBody()).getCode());

        // Ann calls Ben while he is offline, two minutes before he logs in.
        Conn ann = conn("tok-ann");
        server.shiftCallClock(-120_000L);
        ann.create(1002L, 0, (short) 8);
        ann.next(82);
        server.shiftCallClock(0);
        Conn ben = conn("tok-ben");
        ImRtvProto.UnreadEntry missed = ImRtvProto.UnreadSessionMap.parseFrom(ben.next(87).getBody())
                .getSessionsMap().get(1001L);
        assertEquals(1, missed.getUnreadCount());
        assertEquals(1, missed.getLastMessage().getOperation().getType());
        assertTrue(System.currentTimeMillis() - missed.getLastMessage().getTimestamp() > 90_000L);

        ben.send(6, 88, (short) 4, ImRtvProto.RtvUnread.newBuilder().setUserId(1002L).setReceiverId(1001L)
                .setSessionType(0).setCount(20).build());
        ImRtvProto.UnreadMessageList list = ImRtvProto.UnreadMessageList.parseFrom(ben.next(89).getBody());
        assertEquals(1, list.getMessagesList().size());
        assertFalse(list.getHasMore());
    }

    @Test
    public void twoUsersInThePoolAreMatchedAndBothJoin() throws Exception {
        Conn ann = conn("tok-ann");
        Conn cat = conn("tok-cat");
        post("/v1/theme/match.json", "tok-cat");
        assertTrue(server.isMatching(1003L));
        post("/v1/theme/quit_match.json", "tok-cat");
        assertFalse(server.isMatching(1003L));

        post("/v1/theme/match.json", "tok-cat");
        post("/v1/theme/match.json", "tok-ann");
        ImRtvProto.RtvMessage toCat = cat.push();
        ImRtvProto.RtvMessage toAnn = ann.push();
        assertEquals(3, toCat.getChatType());
        assertEquals(1, toCat.getOperation().getType());
        assertEquals(1001L, toCat.getOperation().getSender().getUserId());
        assertEquals(1003L, toAnn.getOperation().getSender().getUserId());
        assertEquals(toCat.getBody().getContent(), toAnn.getBody().getContent());
        assertFalse(server.isMatching(1001L) || server.isMatching(1003L));

        long session = Long.parseLong(toCat.getBody().getContent());
        cat.operate(1001L, 3, 2, session, (short) 2);
        assertEquals(2, ann.push().getOperation().getType());
        ann.operate(1003L, 3, 2, session, (short) 3);
        assertEquals(2, cat.push().getOperation().getType());
        assertEquals(6, cat.push().getOperation().getType());
        assertEquals(6, ann.push().getOperation().getType());

        // In the call: add-time is granted to both; add-friend needs both to ask.
        String json = "{\"session_id\":\"" + session + "\"}";
        cat.send(3, 21, (short) 4, custom(1, 1001L, 1025, json));
        assertEquals(22, cat.next().getBizHeader().getCommand());
        assertEquals("[1025, 1026]", chatTypes(ann, 2));
        assertEquals("[1026]", chatTypes(cat, 1));
        cat.send(3, 21, (short) 5, custom(2, 1001L, 1027, json));
        assertEquals(22, cat.next().getBizHeader().getCommand());
        assertEquals("[1027]", chatTypes(ann, 1));
        ann.send(3, 21, (short) 6, custom(3, 1003L, 1027, json));
        assertEquals(22, ann.next().getBizHeader().getCommand());
        assertEquals("[1027, 1028]", chatTypes(cat, 2));
        assertEquals("[1028]", chatTypes(ann, 1));

        // The call's time counts against both users' daily allowance (1800 s in the data): used
        // up, the pool refuses them as outside the time window.
        server.shiftCallClock(1_800_000L);
        ann.operate(1003L, 3, 3, session, (short) 7);
        assertTrue(post("/v1/theme/match.json", "tok-cat").contains("\"error_code\":" + ThemeRoutes.NOT_OPEN));
    }

    static ChatMessageProtos.ChatMessage custom(long msgId, long to, int type, String json) {
        return ChatMessageProtos.ChatMessage.newBuilder()
                .setMsgId(msgId)
                .setContent(ChatMessageProtos.MessageContent.newBuilder().setType(type)
                        .setBody(ChatMessageProtos.MessageBody.newBuilder().setCustomMsgBody(json).build()).build())
                .setExtra(PeerInfoProtos.PeerInfo.newBuilder().setUserId(to).build())
                .build();
    }

    /** The types of the next n chat pushes (3/28). */
    static String chatTypes(Conn conn, int n) throws Exception {
        java.util.List<Integer> types = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            types.add(ChatMessageProtos.ChatMessage.parseFrom(conn.next(28).getBody()).getContent().getType());
        }
        return types.toString();
    }

    private String post(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.getOrigin() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Access-Token", token);
        c.setDoOutput(true);
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
