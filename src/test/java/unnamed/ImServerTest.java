package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

/**
 * The local IM server over TLS, trusting only assets/im.cer, with frames made and read by the
 * app's header entities and {@link PackageDecoder}: login by token, heartbeat with the server's
 * time, a chat message kept for an offline peer and announced at its login, a live relay, and the
 * kick of a second login.
 */
@RunWith(RobolectricTestRunner.class)
public class ImServerTest {

    private ImServer server;
    private int port;
    private NioEventLoopGroup group;

    @Before
    public void setUp() throws Exception {
        server = new ImServer(0);
        server.addAccount("tok-ann", 1001L, "Ann");
        server.addAccount("tok-ben", 1002L, "Ben");
        port = server.start();
        group = new NioEventLoopGroup(1);
    }

    @After
    public void tearDown() {
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        server.stop();
    }

    /** A bare connection: the app's trust setup, frame decoder and header entities. */
    /** A bare TLS connection to the local IM server that trusts the app's im.cer; frames it receives go to received. */
    static Channel connect(NioEventLoopGroup group, int port, BlockingQueue<PackageEntity> received) throws Exception {
        KeyStore trust = KeyStore.getInstance("BKS");
        trust.load(null, null);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("im.cer")) {
            trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        return new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        SSLEngine engine = ssl.createSSLEngine("127.0.0.1", port);
                        engine.setUseClientMode(true);
                        ch.pipeline().addLast(new SslHandler(engine));
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(100 * 4096, 4, 4, -8, 0));
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<io.netty.buffer.ByteBuf>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, io.netty.buffer.ByteBuf msg) {
                                received.add(new PackageDecoder().convert(msg));
                            }
                        });
                    }
                }).connect("127.0.0.1", port).sync().channel();
    }

    class Conn {
        final BlockingQueue<PackageEntity> received = new LinkedBlockingQueue<>();
        final Channel channel;

        Conn() throws Exception {
            channel = connect(group, port, received);
        }

        void send(int module, int command, short seq, com.google.protobuf.MessageLite body) {
            byte[] bytes = FrameCodingTest.frame(module, command, 0L, seq,
                    body == null ? new byte[0] : body.toByteArray());
            channel.writeAndFlush(Unpooled.wrappedBuffer(bytes));
        }

        PackageEntity next() throws InterruptedException {
            PackageEntity p = received.poll(5, TimeUnit.SECONDS);
            assertNotNull("no package from the server", p);
            return p;
        }

        PeerReference.LoginResponseProto login(String token, short seq) throws Exception {
            send(1, 1, seq, PeerReference.LoginRequestProto.newBuilder().setToken(token)
                    .setPlatform(PeerReference.Platform.ANDROID).build());
            PackageEntity reply = next();
            assertEquals(2, reply.getBizHeader().getCommand());
            assertEquals(seq, reply.getBizHeader().getSeqNum());
            return PeerReference.LoginResponseProto.parseFrom(reply.getBody());
        }
    }

    static ChatMessageProtos.ChatMessage text(long msgId, long to, String text) {
        return ChatMessageProtos.ChatMessage.newBuilder()
                .setMsgId(msgId)
                .setContent(ChatMessageProtos.MessageContent.newBuilder().setType(1)
                        .setBody(ChatMessageProtos.MessageBody.newBuilder()
                                .setTextMsgBody(ChatMessageProtos.TextMsgBody.newBuilder().setText(text).build())
                                .build()).build())
                .setExtra(PeerInfoProtos.PeerInfo.newBuilder().setUserId(to).build())
                .build();
    }

    @Test
    public void loginPingAndChatWithAnOfflinePeer() throws Exception {
        Conn ann = new Conn();
        PeerReference.LoginResponseProto login = ann.login("tok-ann", (short) 3);
        assertEquals(0, login.getStatus());
        assertEquals(1001L, login.getUid());

        long before = System.currentTimeMillis();
        ann.send(4, 61, (short) 4, ChatProtos.Receipt.createBuilder().setSequence(1L).setRead(true).build());
        PackageEntity pong = ann.next();
        assertEquals(61, pong.getBizHeader().getCommand());
        assertEquals(4, pong.getBizHeader().getSeqNum());
        assertTrue(ChatProtos.Receipt.parseFromBytes(pong.getBody()).getSequence() >= before);

        ann.send(3, 21, (short) 5, text(77L, 1002L, "hi Ben"));
        PackageEntity ack = ann.next();
        assertEquals(22, ack.getBizHeader().getCommand());
        assertEquals(5, ack.getBizHeader().getSeqNum());
        long serverId = ChatMessageProtos.MessageQuery.parseFrom(ack.getBody()).getContactId();
        assertEquals(1, server.pendingCount(1002L));

        // Ben logs in later: the missed message is announced, then fetched.
        Conn ben = new Conn();
        assertEquals(0, ben.login("tok-ben", (short) 1).getStatus());
        PackageEntity unread = ben.next();
        assertEquals(32, unread.getBizHeader().getCommand());
        ChatMessageProtos.Conversation conversation =
                ChatMessageProtos.ConversationList.parseFrom(unread.getBody()).getContactsMap().get(1001L);
        assertEquals(1, conversation.getUnreadCount());

        ben.send(3, 35, (short) 2, ChatMessageProtos.ContactQuery.newBuilder().setTargetId(1001L).setLimit(20).build());
        PackageEntity list = ben.next();
        assertEquals(33, list.getBizHeader().getCommand());
        ChatMessageProtos.ChatMessage missed =
                ChatMessageProtos.ChatMessageList.parseFrom(list.getBody()).getMessagesList().get(0);
        assertEquals(1001L, missed.getExtra().getUserId());
        assertEquals("Ann", missed.getExtra().getScreenName());
        assertEquals(serverId, missed.getOptions().getServerId());
        assertEquals("hi Ben", missed.getContent().getBody().getTextMsgBody().getText());

        ben.send(3, 29, (short) 0, ChatMessageProtos.MessageQuery.newBuilder().setContactId(serverId).build());
        ben.send(4, 61, (short) 3, ChatProtos.Receipt.createBuilder().setSequence(2L).build());
        assertEquals(61, ben.next().getBizHeader().getCommand()); // the ack before it is handled
        assertEquals(0, server.pendingCount(1002L));

        // Ben is online now: the next message is relayed at once.
        ann.send(3, 21, (short) 6, text(78L, 1002L, "again"));
        assertEquals(22, ann.next().getBizHeader().getCommand());
        PackageEntity push = ben.next();
        assertEquals(28, push.getBizHeader().getCommand());
        assertEquals(0, push.getBizHeader().getSeqNum());
        assertEquals(78L, ChatMessageProtos.ChatMessage.parseFrom(push.getBody()).getMsgId());
        assertEquals(1, server.pendingCount(1002L));
    }

    @Test
    public void badTokensAndASecondLogin() throws Exception {
        Conn stranger = new Conn();
        assertEquals(2, stranger.login("nobody", (short) 1).getStatus());

        server.setTokenExpired("tok-ben", true);
        assertEquals(1, new Conn().login("tok-ben", (short) 1).getStatus());
        assertTrue(!server.isOnline(1002L));

        Conn first = new Conn();
        assertEquals(0, first.login("tok-ann", (short) 1).getStatus());
        Conn second = new Conn();
        assertEquals(0, second.login("tok-ann", (short) 1).getStatus());
        PackageEntity kick = first.next();
        assertEquals(62, kick.getBizHeader().getCommand());
        assertEquals(1001L, ChatProtos.SessionRequest.parseFromBytes(kick.getBody()).getSessionId());

        second.send(1, 3, (short) 2, null);
        assertEquals(4, second.next().getBizHeader().getCommand());
        assertTrue(!server.isOnline(1001L));
        assertNull(stranger.received.poll());
    }

    @Test
    public void sharesTheApiServersAccounts() throws Exception {
        ApiServer api = LocalApiServer.get();
        server.shareAccounts(api.getOrigin());
        HttpURLConnection create = (HttpURLConnection) new URL(api.getOrigin() + "/v1/account/create.json").openConnection();
        create.setRequestMethod("POST");
        create.setDoOutput(true);
        create.setRequestProperty("Access-Token", "tok-im-cat");
        try (OutputStream out = create.getOutputStream()) {
            out.write("screen_name=Cat".getBytes(StandardCharsets.UTF_8));
        }
        long uid = new JsonParser().parse(new InputStreamReader(create.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("uid").getAsLong();

        PeerReference.LoginResponseProto login = new Conn().login("tok-im-cat", (short) 1);
        assertEquals(0, login.getStatus());
        assertEquals(uid, login.getUid());
        assertEquals(2, new Conn().login("tok-im-unregistered", (short) 1).getStatus());

        api.setTokenCode("tok-im-cat", 2000001);
        try {
            assertEquals(1, new Conn().login("tok-im-cat", (short) 2).getStatus());
        } finally {
            api.setTokenCode("tok-im-cat", 0);
        }
    }

    /** Registers an account on the API server; returns its uid. */
    static long register(ApiServer api, String token, String name) throws Exception {
        return post(api, "/v1/account/create.json", token, "screen_name=" + name).get("uid").getAsLong();
    }

    static com.google.gson.JsonObject post(ApiServer api, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.getOrigin() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        com.google.gson.JsonObject reply = new JsonParser().parse(
                new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return reply.get("error_code").getAsInt() == 0 ? reply.getAsJsonObject("data") : reply;
    }

    @Test
    public void friendRequestsOverHttpReachThePeerAsRelations() throws Exception {
        ApiServer api = LocalApiServer.get();
        server.shareAccounts(api.getOrigin());
        server.relayFriends(api);
        long dan = register(api, "tok-rel-dan", "Dan");
        long eve = register(api, "tok-rel-eve", "Eve");

        // Eve is offline: the request is kept, announced at her login (2/15) and fetched (2/16 -> 2/17).
        // Dan has not logged in here: his name comes from the API server.
        post(api, "/v1/friend/create.json", "tok-rel-dan", "uid=" + eve + "&verify_message=hello&source_type=2");
        assertEquals(1, server.pendingRelations(eve));
        Conn eveConn = new Conn();
        assertEquals(0, eveConn.login("tok-rel-eve", (short) 1).getStatus());
        PackageEntity unread = eveConn.next();
        assertEquals(15, unread.getBizHeader().getCommand());
        assertEquals(1, ImRelationProto.ContactSessionMap.parseFrom(unread.getBody()).getSessionsMap()
                .get(dan).getUnreadCount());
        eveConn.send(2, 16, (short) 2, RelationProtos.SessionMessagesProto.newBuilder().setId(dan).setLimit(50).build());
        PackageEntity list = eveConn.next();
        assertEquals(17, list.getBizHeader().getCommand());
        ImRelationProto.RelationMessage request =
                ImRelationProto.RelationMessageList.parseFrom(list.getBody()).getMessagesList().get(0);
        assertEquals(1, request.getInvitation().getSource());
        assertEquals("hello", request.getInvitation().getText());
        assertEquals(dan, request.getSender().getUserId());
        assertEquals("Dan", request.getSender().getScreenName());

        // Eve accepts over HTTP: both are friends, Dan is told live (2/13), and Eve's ack clears hers.
        Conn danConn = new Conn();
        danConn.login("tok-rel-dan", (short) 3);
        assertEquals("Dan", post(api, "/v1/friend/accept.json", "tok-rel-eve", "uid=" + dan).get("screen_name").getAsString());
        PackageEntity accepted = danConn.next();
        assertEquals(13, accepted.getBizHeader().getCommand());
        assertEquals(0, accepted.getBizHeader().getSeqNum());
        assertEquals(2, ImRelationProto.RelationMessage.parseFrom(accepted.getBody()).getInvitation().getSource());
        assertEquals(3030003, post(api, "/v1/friend/accept.json", "tok-rel-eve", "uid=" + dan).get("error_code").getAsInt());
        eveConn.send(2, 19, (short) 0, RelationProtos.BatchRelationAckProto.newBuilder()
                .setId(request.getOptions().getServerId()).build());
        eveConn.send(4, 61, (short) 4, ChatProtos.Receipt.createBuilder().setSequence(1L).build());
        assertEquals(61, eveConn.next().getBizHeader().getCommand());
        assertEquals(0, server.pendingRelations(eve));

        // A relation request over IM to an unknown user is refused with 2/18.
        server.shareAccounts(null);
        danConn.send(2, 11, (short) 5, RelationProtos.RelationRequestProto.newBuilder().setUserId(999999L).build());
        PackageEntity refused = danConn.next();
        assertEquals(18, refused.getBizHeader().getCommand());
        assertEquals(5, refused.getBizHeader().getSeqNum());
    }
}
