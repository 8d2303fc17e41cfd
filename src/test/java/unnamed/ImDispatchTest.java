package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.prirara.msg.message.entity.CommentRecordMessage;
import com.prirara.msg.relation.entity.InvitationEntity;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat through the real path: Ann is the engine as MainImManager wires its push listener (with the
 * engine and PackageRouter as in ImEngineTest), Ben a raw connection. Ann's text goes out through
 * MessageDispatcher (3/21) and reaches Ben as 3/28; Ben's comment record pushed to Ann is handed to
 * MessageDispatcher2, stored and acked (3/29); one sent while Ann was offline comes by the unread
 * sync (3/32 → 3/35 → 3/33).
 */
@RunWith(RobolectricTestRunner.class)
public class ImDispatchTest {

    private ImServer server;
    private int port;
    private NioEventLoopGroup group;
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(16);

    private final ResponseCallback2 collect = new ResponseCallback2() {
        @Override
        public void onResult(boolean success, Object request, Object response) {
            results.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ImServer(0);
        server.addAccount("tok-ann", 1001L, "Ann");
        server.addAccount("tok-ben", 1002L, "Ben");
        port = server.start();
        group = new NioEventLoopGroup(1);

        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DbManager.getInstance().init(context, 1001);
        new MainImManager().init(context, 3, false, true);
        // The main process's engine hands its packages to the core; here the engine sends itself.
        ImManager.getInstance()
                .setImEngine(new ImEngine(context, null) {
                    @Override
                    public void init(Context context) {
                    }
                }.setReceiveDispatcher(new PackageRouter()))
                .setRequestInterceptor(collect);
    }

    @After
    public void tearDown() {
        ImManager.getInstance().getAuthClient().disconnect();
        ImManager.getInstance().stopHeartbeat();
        ImManager.getInstance().setPushListener(null);
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        server.stop();
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
    }

    private void loginAnn() throws Exception {
        SocketClient client = ImManager.getInstance().getAuthClient();
        client.connect("127.0.0.1", String.valueOf(port), System.currentTimeMillis(), client.getListener());
        new LoginRequest(1001L, "tok-ann", false).enqueue(collect);
        assertEquals(0, ((LoginResponse) next()).status);
    }

    private Object next() throws InterruptedException {
        Object result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no response", result);
        return result;
    }

    private static ChatMessageProtos.ChatMessage commentRecord(long to) {
        return ChatMessageProtos.ChatMessage.newBuilder()
                .setMsgId(9L)
                .setSendTime(System.currentTimeMillis())
                .setContent(ChatMessageProtos.MessageContent.newBuilder().setType(1029)
                        .setBody(ChatMessageProtos.MessageBody.newBuilder()
                                .setCustomMsgBody("{\"tags\":[\"kind\"]}").build()).build())
                .setExtra(PeerInfoProtos.PeerInfo.newBuilder().setUserId(to).build())
                .build();
    }

    /** Waits for Ann's stored comment records and for the server to see Ann's ack. */
    private List<CommentRecordMessage> storedAndAcked() throws InterruptedException {
        List<CommentRecordMessage> stored = MessageDispatcher2.getInstance().getCommentRecords();
        for (int i = 0; i < 50 && (stored.isEmpty() || server.pendingCount(1001L) > 0); i++) {
            Thread.sleep(100);
            stored = MessageDispatcher2.getInstance().getCommentRecords();
        }
        assertEquals(0, server.pendingCount(1001L));
        return stored;
    }

    @Test
    public void textReachesThePeerAndItsPushIsDispatchedAndAcked() throws Exception {
        Raw ben = new Raw();
        ben.login("tok-ben");
        loginAnn();

        TextMsgBody text = new TextMsgBody().setText("hi Ben");
        UserInfo peer = new UserInfo(1002L, "", "Ben", "", "", "", 0L, "", "");
        new GroupCallback(peer, 77L, 0, 1, text).enqueue(collect);
        GroupResponse sent = (GroupResponse) next();
        assertEquals(0, sent.errorCode);
        assertTrue(sent.request.getCreateTime() > 0);

        PackageEntity push = ben.next();
        assertEquals(28, push.getBizHeader().getCommand());
        ChatMessageProtos.ChatMessage relayed = ChatMessageProtos.ChatMessage.parseFrom(push.getBody());
        assertEquals(77L, relayed.getMsgId());
        assertEquals(1001L, relayed.getExtra().getUserId());
        assertEquals("hi Ben", relayed.getContent().getBody().getTextMsgBody().getText());

        ben.send(3, 21, (short) 2, commentRecord(1001L));
        List<CommentRecordMessage> stored = storedAndAcked();
        assertEquals(1, stored.size());
        assertEquals(1002L, stored.get(0).getFromId());
        assertEquals("Ben", stored.get(0).getNickName());
    }

    @Test
    public void messageSentWhileOfflineComesByTheUnreadSync() throws Exception {
        Raw ben = new Raw();
        ben.login("tok-ben");
        ben.send(3, 21, (short) 2, commentRecord(1001L));
        assertEquals(22, ben.next().getBizHeader().getCommand());
        assertEquals(1, server.pendingCount(1001L));

        loginAnn();
        List<CommentRecordMessage> stored = storedAndAcked();
        assertEquals(1, stored.size());
        assertEquals(1002L, stored.get(0).getFromId());
        assertEquals(1, stored.get(0).getTags().size());
    }

    /**
     * Each chat type 1-10 sent through MessageDispatcher (media with their upload already done) is
     * relayed to the peer as 3/28 and reads back through NotifyMessage as the same kind of body.
     */
    @Test
    public void eachChatTypeReachesThePeerAsItsBody() throws Exception {
        Raw ben = new Raw();
        ben.login("tok-ben");
        loginAnn();
        DoodleMsgBody.Point2 point = new DoodleMsgBody.Point2();
        point.setX(0.25f);
        point.setY(0.75f);
        DoodleMsgBody.Stroke stroke = new DoodleMsgBody.Stroke();
        stroke.setPoints(java.util.Collections.singletonList(point));
        DoodleMsgBody doodle = new DoodleMsgBody().setExt("sketch");
        doodle.setStrokes(java.util.Collections.singletonList(stroke));
        MessageBody[] bodies = {
                new TextMsgBody().setText("hi"),
                new ImageMsgBody().setFileName("i.png").setCaption("pic").setUrl("/files/i.png").setSecret("s"),
                new VideoMsgBody().setFileName("v.mp4").setCaption("clip").setUrl("/files/v.mp4").setSecret("s"),
                new AudioMsgBody().setFileName("a.amr").setContent("said").setUrl("/files/a.amr").setSecret("s"),
                doodle,
                new EmoticonMsgBody().setGroupId(3).setText("/files/e.gif"),
                new LbsMsgBody().setLat(31.5f).setLon(121.25f),
                new CommonFileBody().setFileName("doc.pdf").setCaption("Doc").setUrl("/files/doc.pdf").setSecret("s"),
                new InstructionMsgBody().setType(4).setText("open").setExt("{}"),
                new ActionBody(7, "title", "notice"),
        };
        List<MessageBody> read = new java.util.ArrayList<>();
        UserInfo peer = new UserInfo(1002L, "", "Ben", "", "", "", 0L, "", "");
        for (int type = 1; type <= 10; type++) {
            new GroupCallback(peer, 100L + type, 0, type, bodies[type - 1]).enqueue(collect);
            assertEquals(0, ((GroupResponse) next()).errorCode);
            NotifyMessage got = NotifyMessage.fromEnvelope(ChatMessageProtos.ChatMessage.parseFrom(ben.next().getBody()));
            assertEquals(type, got.messageType);
            assertEquals(1001L, got.sender.userId);
            read.add(got.body);
        }
        assertEquals("hi", ((TextMsgBody) read.get(0)).getText());
        assertEquals("pic", ((ImageMsgBody) read.get(1)).getCaption());
        assertEquals("/files/v.mp4", ((VideoMsgBody) read.get(2)).getUrl());
        assertEquals("said", ((AudioMsgBody) read.get(3)).getContent());
        assertEquals(0.75f, ((DoodleMsgBody) read.get(4)).getStrokes().get(0).getPoints().get(0).getY(), 0f);
        assertEquals(3, ((EmoticonMsgBody) read.get(5)).getGroupId());
        assertEquals(31.5f, ((LbsMsgBody) read.get(6)).getLat(), 0f);
        assertEquals("/files/doc.pdf", ((CommonFileBody) read.get(7)).getUrl());
        assertEquals(4, ((InstructionMsgBody) read.get(8)).getType());
        assertEquals("notice", ((ActionBody) read.get(9)).getContent());
    }

    /** Waits until the condition holds, at most five seconds. */
    private static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Relations pushed as 2/13 reach ContactManager through MainImManager's relation listener: Ben's
     * request becomes a pending invitation row (acked with the batch 2/19), Cat's acceptance makes
     * her a stored friend and her deletion removes her again, each acked with 2/14.
     */
    @Test
    public void relationPushesBecomeInvitationRowsAndAreAcked() throws Exception {
        server.addAccount("tok-cat", 1003L, "Cat");
        loginAnn();
        DbManager db = DbManager.getInstance();

        server.pushRelation(1002L, 1001L, 1, "hi Ann", "");
        await("invitation row", () -> db.countUnreadInvitations() == 1);
        InvitationEntity row = db.listPendingInvitations().get(0);
        assertEquals(1002L, row.getPeerId());
        assertEquals("hi Ann", row.getReason());
        assertEquals(Integer.valueOf(1), row.getStatus());
        assertEquals(1, server.pendingRelations(1001L));
        ContactManager.getInstance().ackAllRelations();
        await("batch ack", () -> server.pendingRelations(1001L) == 0);

        server.pushRelation(1003L, 1001L, 2, "", "");
        await("accepted and acked", () -> db.getUser(1003L) != null && server.pendingRelations(1001L) == 0);
        assertEquals("Cat", db.getUser(1003L).getNickname());

        server.pushRelation(1003L, 1001L, 3, "", "");
        await("deleted and acked", () -> db.getUser(1003L) == null && server.pendingRelations(1001L) == 0);
        assertEquals(1, db.listPendingInvitations().size());
    }

    /** A bare connection with the app's trust setup, frame decoder and header entities. */
    private class Raw {
        final BlockingQueue<PackageEntity> received = new LinkedBlockingQueue<>();
        final Channel channel;

        Raw() throws Exception {
            channel = ImServerTest.connect(group, port, received);
        }

        void send(int module, int command, short seq, com.google.protobuf.MessageLite body) {
            channel.writeAndFlush(Unpooled.wrappedBuffer(
                    FrameCodingTest.frame(module, command, 0L, seq, body.toByteArray())));
        }

        PackageEntity next() throws InterruptedException {
            PackageEntity p = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no package from the server", p);
            return p;
        }

        void login(String token) throws Exception {
            send(1, 1, (short) 1, PeerReference.LoginRequestProto.newBuilder().setToken(token)
                    .setPlatform(PeerReference.Platform.ANDROID).build());
            assertEquals(2, next().getBizHeader().getCommand());
        }
    }
}
