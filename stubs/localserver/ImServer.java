package localserver;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslProvider;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.GlobalEventExecutor;

import unnamed.ChatMessageProtos;
import unnamed.ChatProtos;
import unnamed.ImRelationProto;
import unnamed.PeerInfoProtos;
import unnamed.PeerReference;
import unnamed.RelationProtos;
import server.ApiServer;
import server.SocialRoutes;

/**
 * Local IM server: stands in for the app's IM server on loopback. TLS with a certificate signed by
 * the CA the app ships as {@code assets/im.cer}; frames as the app writes them (8-byte system
 * header, 20-byte business header, protobuf-lite body). It keeps real state: accounts by token,
 * who is logged in on which connection, and each user's messages until the user acks them.
 *
 * <p>Answers: login 1/1 with 1/2 (status 0 ok, 1 token expired, 2 unknown token), and 1/62 to a
 * connection whose user logs in elsewhere; logout 1/3 with 1/4; heartbeat 4/61 with the server's
 * time; chat 3/21 with the ack 3/22, relayed as 3/28 to the peer with the sender's info (3/27 when
 * the peer is unknown); 3/29 acks; after login the pending messages are announced with 3/32, and
 * 3/35 is answered with 3/33. Relations (module 2): 2/11 is answered with 2/12 (2/18 when the peer is
 * unknown) and pushed to the peer as 2/13 with the sender's info; {@link #pushRelation} does the
 * same for a friend request or acceptance made on the API server ({@link #relayFriends}). Relation messages are kept for
 * their target until acked (2/14 one, 2/19 up to a server id); after login they are announced
 * with 2/15, and 2/16 is answered with 2/17. Module 6 (video calls and the matching pool) is
 * {@link RtvModule}. Other commands get no answer.
 *
 * <p>Accounts are added here, or shared with the local API server ({@link #shareAccounts}): a
 * token the API server knows as a registered account logs in as that account, one it answers as
 * expired (2000001) gets status 1.
 *
 * <p>Run on its own: {@code java localserver.ImServer [port] [token=uid[:name] ...]}.
 */
public class ImServer {

    /** Server certificate (CN=localhost, 127.0.0.1) followed by the CA of assets/im.cer. */
    private static final String CERT_CHAIN = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBrDCCAVKgAwIBAgIJAPalviwnNdiKMAoGCCqGSM49BAMCMBoxGDAWBgNVBAMT\n"
            + "D1VVRSBMb2NhbCBJTSBDQTAgFw0yMDAxMDEwMDAwMDBaGA8yMDY5MDQxMzAwMDAw\n"
            + "MFowFDESMBAGA1UEAxMJbG9jYWxob3N0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcD\n"
            + "QgAEgw2JEAnQuIQqNU0Z6shnsCvIMrd4bnz/mkKlkRM5w+6DU+0KNDQ54OcA5AeK\n"
            + "O/dSi85KOfkmVQjFa1K0xrgjnaOBhDCBgTAdBgNVHQ4EFgQU43/qDin3pMDbOAsz\n"
            + "Je1HfV4b4iAwDgYDVR0PAQH/BAQDAgeAMBoGA1UdEQQTMBGCCWxvY2FsaG9zdIcE\n"
            + "fwAAATAfBgNVHSMEGDAWgBTaWEw3hD/zyrpvQopgWU1VfgAU7TATBgNVHSUEDDAK\n"
            + "BggrBgEFBQcDATAKBggqhkjOPQQDAgNIADBFAiEAlicOuODkZlGGsvEJyt52ELnj\n"
            + "UTGA2c7/7u8AER7K4iwCIEwgN0idtswcPCZm4cNW6U3Exka4W1hcQpIADeTuaeib\n"
            + "-----END CERTIFICATE-----\n"
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBXTCCAQSgAwIBAgIIbE9UEEN5JqgwCgYIKoZIzj0EAwIwGjEYMBYGA1UEAxMP\n"
            + "VVVFIExvY2FsIElNIENBMCAXDTIwMDEwMTAwMDAwMFoYDzIwNjkwNDEzMDAwMDAw\n"
            + "WjAaMRgwFgYDVQQDEw9VVUUgTG9jYWwgSU0gQ0EwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAATi7SS9veUCzApU4iyUrul4WhFzQZTRzs1CoWYn6nuP9dI8OP8rhRVH\n"
            + "EbnUGY36/owSVP1o6ca1uMuPYYVKO/LhozIwMDAdBgNVHQ4EFgQU2lhMN4Q/88q6\n"
            + "b0KKYFlNVX4AFO0wDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiBF\n"
            + "MKb2iVEspC5TRWF+AcBB9+7mWAS3y0ja+9jtE0qTXwIgMG9P8B7OtvnOZQmeyUMA\n"
            + "FvCB83k+dyp/+2l66+0Il6k=\n"
            + "-----END CERTIFICATE-----\n";

    /** The server certificate's key (local test data, generated once for this server). */
    private static final String KEY = "-----BEGIN PRIVATE KEY-----\n"
            + "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCDZbqa/f0mINfi0Gmp7\n"
            + "NoT3PbGrB8jKh5ZnOufPCHieiQ==\n"
            + "-----END PRIVATE KEY-----\n";

    private static final AttributeKey<Long> UID = AttributeKey.valueOf("im.uid");

    /** A registered account. */
    public static class Account {
        public final long uid;
        public String name;
        public boolean expired;
        public long lastLoginAt;

        Account(long uid, String name) {
            this.uid = uid;
            this.name = name;
        }
    }

    /** A message kept for its recipient until acked. */
    private static class Stored {
        final long serverId;
        final long senderUid;
        final long time;
        final ChatMessageProtos.ChatMessage message;

        Stored(long serverId, long senderUid, long time, ChatMessageProtos.ChatMessage message) {
            this.serverId = serverId;
            this.senderUid = senderUid;
            this.time = time;
            this.message = message;
        }
    }

    /** A relation message kept for its target until acked. */
    private static class StoredRelation {
        final long serverId;
        final long senderUid;
        final long time;
        final ImRelationProto.RelationMessage message;

        StoredRelation(long serverId, long senderUid, long time, ImRelationProto.RelationMessage message) {
            this.serverId = serverId;
            this.senderUid = senderUid;
            this.time = time;
            this.message = message;
        }
    }

    private final int requestedPort;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Long, Account> accountsByUid = new HashMap<>();
    private final Map<Long, Channel> online = new HashMap<>();
    private final Map<Long, List<Stored>> inbox = new HashMap<>();
    private final Map<Long, List<StoredRelation>> relations = new HashMap<>();
    private long nextServerId = 1000;
    private String apiOrigin;
    private final RtvModule rtv = new RtvModule(this);

    private NioEventLoopGroup boss;
    private NioEventLoopGroup workers;
    private ChannelGroup connections;
    private Channel serverChannel;

    public ImServer(int port) {
        this.requestedPort = port;
    }

    /**
     * Registers an account (or updates it); its token logs in as uid.
     */
    public synchronized Account addAccount(String token, long uid, String name) {
        Account account = accountsByUid.get(uid);
        if (account == null) {
            account = new Account(uid, name);
            accountsByUid.put(uid, account);
        }
        accounts.put(token, account);
        return account;
    }

    /**
     * Also checks login tokens against the local API server at this origin (its account info).
     */
    public synchronized ImServer shareAccounts(String apiOrigin) {
        this.apiOrigin = apiOrigin;
        return this;
    }

    /** Makes two users friends, between whom contact video calls may be opened (module 6). */
    public synchronized void addFriends(long a, long b) {
        rtv.addFriends(a, b);
    }

    /** Serves the matching pool on the API server (/v1/theme/match.json, quit_match.json). */
    public ImServer serveMatching(ApiServer api) {
        rtv.serveMatching(api);
        return this;
    }

    public synchronized boolean isMatching(long uid) {
        return rtv.inPool(uid);
    }

    /** Moves the time of later call records by this much (a test's missed calls). */
    public synchronized void shiftCallClock(long millis) {
        rtv.clockOffset = millis;
    }

    public synchronized void setTokenExpired(String token, boolean expired) {
        Account account = accounts.get(token);
        if (account != null) {
            account.expired = expired;
        }
    }

    public synchronized boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** Messages kept for uid that it has not acked yet. */
    public synchronized int pendingCount(long uid) {
        List<Stored> list = inbox.get(uid);
        return list == null ? 0 : list.size();
    }

    /** Relation messages kept for uid that it has not acked yet. */
    public synchronized int pendingRelations(long uid) {
        List<StoredRelation> list = relations.get(uid);
        return list == null ? 0 : list.size();
    }

    /**
     * Friend requests and acceptances made on the API server reach the other user from here as
     * relation messages (2/13); tags given there reach the tagged user as a comment record (chat
     * type 1029, text {"tags": [names]}).
     */
    public ImServer relayFriends(ApiServer api) {
        rtv.useFriendsOf(api);
        SocialRoutes.of(api).setListener(new SocialRoutes.FriendListener() {
            @Override
            public void onRequest(long fromUid, long toUid, String verifyMessage) {
                pushRelation(fromUid, toUid, 1, verifyMessage, "");
            }

            @Override
            public void onAccepted(long accepterUid, long requesterUid) {
                pushRelation(accepterUid, requesterUid, 2, "", "");
            }

            @Override
            public void onTagged(long fromUid, long toUid, List<String> tagNames) {
                JsonObject text = new JsonObject();
                text.add("tags", new Gson().toJsonTree(tagNames));
                ChatMessageProtos.ChatMessage comment = ChatMessageProtos.ChatMessage.newBuilder()
                        .setOptions(ChatMessageProtos.MessageOptions.newBuilder().setExpireTime(System.currentTimeMillis()).build())
                        .setContent(ChatMessageProtos.MessageContent.newBuilder().setType(1029)
                                .setBody(ChatMessageProtos.MessageBody.newBuilder().setCustomMsgBody(text.toString()).build())
                                .build())
                        .build();
                synchronized (ImServer.this) {
                    deliver(fromUid, toUid, comment);
                }
            }
        });
        return this;
    }

    /**
     * Sends a relation message from one user to another (invitation source 1 = friend request,
     * 2 = accepted, 3 = deleted). Returns the message's server id.
     */
    public synchronized long pushRelation(long fromUid, long toUid, int source, String text, String extra) {
        RelationProtos.Invitation invitation = RelationProtos.Invitation.newBuilder()
                .setSource(source)
                .setText(text == null ? "" : text)
                .setExtra(extra == null ? "" : extra)
                .build();
        return relate(fromUid, toUid, invitation, text);
    }

    private long relate(long fromUid, long toUid, RelationProtos.Invitation invitation, String content) {
        long now = System.currentTimeMillis();
        long serverId = ++nextServerId;
        PeerInfoProtos.PeerInfo sender = peerInfo(fromUid);
        ChatMessageProtos.MessageOptions options = ChatMessageProtos.MessageOptions.newBuilder()
                .setServerId(serverId)
                .setCreateTime(now)
                .setExpireTime(now)
                .build();
        ImRelationProto.RelationMessage message = ImRelationProto.RelationMessage.newBuilder()
                .setOptions(options)
                .setInvitation(invitation)
                .setSender(sender)
                .setContent(content == null ? "" : content)
                .build();
        List<StoredRelation> list = relations.get(toUid);
        if (list == null) {
            list = new ArrayList<>();
            relations.put(toUid, list);
        }
        list.add(new StoredRelation(serverId, fromUid, now, message));
        Channel peerChannel = online.get(toUid);
        if (peerChannel != null) {
            send(peerChannel, 2, 13, toUid, (short) 0, message.toByteArray());
        }
        return serverId;
    }

    /** Binds on loopback and returns the port. */
    public int start() throws Exception {
        final SslContext ssl = SslContextBuilder
                .forServer(stream(CERT_CHAIN), stream(KEY))
                .sslProvider(SslProvider.JDK)
                .build();
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        connections = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        connections.add(ch);
                        ch.pipeline().addLast(ssl.newHandler(ch.alloc()));
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(100 * 4096, 4, 4, -8, 0));
                        ch.pipeline().addLast(new FrameHandler());
                    }
                });
        serverChannel = bootstrap.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort))
                .sync().channel();
        return getPort();
    }

    public int getPort() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /** Closes every client connection; the server keeps listening. */
    public void dropConnections() {
        connections.close().awaitUninterruptibly();
    }

    public void stop() {
        synchronized (this) {
            rtv.close();
        }
        if (serverChannel != null) {
            serverChannel.close().awaitUninterruptibly();
        }
        if (connections != null) {
            connections.close().awaitUninterruptibly();
        }
        if (workers != null) {
            workers.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
            boss.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    private static ByteArrayInputStream stream(String pem) {
        return new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII));
    }

    /** One decoded frame. */
    static class Frame {
        int appId;
        int module;
        int command;
        long uid;
        short seq;
        byte[] body;
    }

    static Frame decode(ByteBuf in) {
        Frame f = new Frame();
        in.readByte(); // magic
        in.readByte(); // version
        int headerLen = in.readShort();
        int packageLen = in.readInt();
        if (headerLen > 28) {
            in.skipBytes(headerLen - 28); // trace header
        }
        in.readShort(); // business header version
        f.appId = in.readInt();
        f.module = in.readShort();
        f.command = in.readShort();
        f.uid = in.readLong();
        f.seq = in.readShort();
        f.body = new byte[Math.max(0, packageLen - headerLen)];
        in.readBytes(f.body);
        return f;
    }

    static ByteBuf encode(int module, int command, long uid, short seq, byte[] body) {
        ByteBuf out = Unpooled.buffer(28 + body.length);
        out.writeByte(0xAA);
        out.writeByte(2);
        out.writeShort(28);
        out.writeInt(28 + body.length);
        out.writeShort(1);
        out.writeInt(0);
        out.writeShort(module);
        out.writeShort(command);
        out.writeLong(uid);
        out.writeShort(seq);
        out.writeBytes(body);
        return out;
    }

    void send(Channel ch, int module, int command, long uid, short seq, byte[] body) {
        ch.writeAndFlush(encode(module, command, uid, seq, body));
    }

    private class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) throws Exception {
            Frame f = decode(msg);
            synchronized (ImServer.this) {
                handle(ctx.channel(), f);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (ImServer.this) {
                Long uid = ctx.channel().attr(UID).get();
                if (uid != null && online.get(uid) == ctx.channel()) {
                    online.remove(uid);
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private void handle(Channel ch, Frame f) throws InvalidProtocolBufferException, IOException {
        Long uid = ch.attr(UID).get();
        if (f.module == 1 && f.command == 1) {
            login(ch, f);
        } else if (f.module == 4 && f.command == 61) {
            ChatProtos.Receipt reply = ChatProtos.Receipt.createBuilder()
                    .setSequence(System.currentTimeMillis()).build();
            send(ch, 4, 61, uid == null ? 0 : uid, f.seq, reply.toByteArray());
        } else if (uid == null) {
            // Not logged in: nothing but login and heartbeat is answered.
        } else if (f.module == 1 && f.command == 3) {
            online.remove(uid);
            ch.attr(UID).set(null);
            send(ch, 1, 4, uid, f.seq, new byte[0]);
        } else if (f.module == 2) {
            relation(ch, uid, f);
        } else if (f.module == 6) {
            rtv.handle(ch, uid, f);
        } else if (f.module == 3 && f.command == 21) {
            chat(ch, uid, f);
        } else if (f.module == 3 && f.command == 29) {
            ack(uid, ChatMessageProtos.MessageQuery.parseFrom(f.body));
        } else if (f.module == 3 && f.command == 35) {
            ChatMessageProtos.ContactQuery query = ChatMessageProtos.ContactQuery.newBuilder()
                    .mergeFrom(f.body).build();
            ChatMessageProtos.ChatMessageList.Builder list =
                    ChatMessageProtos.ChatMessageList.parseFrom(new byte[0]).toBuilder();
            List<Stored> pending = inbox.get(uid);
            if (pending != null) {
                for (Stored s : pending) {
                    if (s.senderUid == query.getTargetId()) {
                        list.addMessages(s.message);
                    }
                }
            }
            send(ch, 3, 33, uid, f.seq, list.setHasMore(false).build().toByteArray());
        }
    }

    private void relation(Channel ch, long uid, Frame f) throws InvalidProtocolBufferException {
        if (f.command == 11) {
            RelationProtos.RelationRequestProto request = RelationProtos.RelationRequestProto.parseFrom(f.body);
            long peer = request.getUserId();
            if (!accountsByUid.containsKey(peer) && (apiOrigin == null || peer <= 0)) {
                ImRelationProto.RelationError error = ImRelationProto.RelationError.newBuilder()
                        .setCode(3030003).setMessage("no such user").build();
                send(ch, 2, 18, uid, f.seq, error.toByteArray());
                return;
            }
            relate(uid, peer, request.getInvitation(), request.getInvitation().getText());
            ImRelationProto.SessionResult result = ImRelationProto.SessionResult.newBuilder()
                    .setResult(0).setCreateTime(System.currentTimeMillis()).build();
            send(ch, 2, 12, uid, f.seq, result.toByteArray());
        } else if (f.command == 14) {
            // One relation message (its server id) is acked.
            RelationProtos.RelationAckProto ack = RelationProtos.RelationAckProto.parseFrom(f.body);
            List<StoredRelation> list = relations.get(uid);
            if (list != null) {
                for (Iterator<StoredRelation> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().serverId == ack.getId()) {
                        it.remove();
                    }
                }
            }
        } else if (f.command == 16) {
            // The kept relation messages from one peer (id), from a time (start) on, oldest first.
            RelationProtos.SessionMessagesProto query = RelationProtos.SessionMessagesProto.parseFrom(f.body);
            ImRelationProto.RelationMessageList.Builder reply = ImRelationProto.RelationMessageList.newBuilder();
            List<StoredRelation> list = relations.get(uid);
            int limit = query.getLimit() > 0 ? query.getLimit() : Integer.MAX_VALUE;
            int count = 0;
            boolean more = false;
            if (list != null) {
                for (StoredRelation r : list) {
                    if (query.getId() != 0 && r.senderUid != query.getId() || r.time < query.getStart()) {
                        continue;
                    }
                    if (count == limit) {
                        more = true;
                        break;
                    }
                    reply.addMessages(r.message);
                    count++;
                }
            }
            send(ch, 2, 17, uid, f.seq, reply.setHasMore(more).build().toByteArray());
        } else if (f.command == 19) {
            // Every relation message up to a server id (the largest number named) is acked; none
            // named acks them all.
            RelationProtos.BatchRelationAckProto ack = RelationProtos.BatchRelationAckProto.parseFrom(f.body);
            long upTo = ack.getId();
            for (String part : ack.getUserIds().split("[,; ]+")) {
                if (part.matches("\\d+")) {
                    upTo = Math.max(upTo, Long.parseLong(part));
                }
            }
            List<StoredRelation> list = relations.get(uid);
            if (list != null) {
                for (Iterator<StoredRelation> it = list.iterator(); it.hasNext(); ) {
                    if (upTo == 0 || it.next().serverId <= upTo) {
                        it.remove();
                    }
                }
            }
        }
    }

    /** 2/15: per peer, the count of kept relation messages and the last one's time and text. */
    private void announceRelations(Channel ch, long uid) {
        List<StoredRelation> list = relations.get(uid);
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<Long, ImRelationProto.ContactSession.Builder> byPeer = new LinkedHashMap<>();
        Map<Long, Integer> counts = new HashMap<>();
        for (StoredRelation r : list) {
            int count = counts.containsKey(r.senderUid) ? counts.get(r.senderUid) + 1 : 1;
            counts.put(r.senderUid, count);
            byPeer.put(r.senderUid, ImRelationProto.ContactSession.newBuilder()
                    .setUnreadCount(count)
                    .setLastTime(r.time)
                    .setLastContent(r.message.getContent()));
        }
        ImRelationProto.ContactSessionMap.Builder map = ImRelationProto.ContactSessionMap.newBuilder();
        for (Map.Entry<Long, ImRelationProto.ContactSession.Builder> e : byPeer.entrySet()) {
            map.putSessions(e.getKey(), e.getValue().build());
        }
        send(ch, 2, 15, uid, (short) 0, map.build().toByteArray());
    }

    private void login(Channel ch, Frame f) throws InvalidProtocolBufferException {
        PeerReference.LoginRequestProto request = PeerReference.LoginRequestProto.parseFrom(f.body);
        Account account = accounts.get(request.getToken());
        if (account == null && apiOrigin != null) {
            account = fromApi(request.getToken());
        }
        long now = System.currentTimeMillis();
        PeerReference.LoginResponseProto.Builder reply = PeerReference.LoginResponseProto.newBuilder()
                .setServerTime(now);
        if (account == null) {
            reply.setStatus(2).setResultString("invalid token");
        } else if (account.expired) {
            reply.setStatus(1).setResultString("token expired");
        } else {
            reply.setStatus(0).setUid(account.uid).setLastLoginAt(account.lastLoginAt).setResultString("ok");
            account.lastLoginAt = now;
            Channel previous = online.get(account.uid);
            if (previous != null && previous != ch) {
                previous.attr(UID).set(null);
                send(previous, 1, 62, account.uid, (short) 0, kick(account.uid, now));
            }
            online.put(account.uid, ch);
            ch.attr(UID).set(account.uid);
        }
        send(ch, 1, 2, account == null ? 0 : account.uid, f.seq, reply.build().toByteArray());
        if (account != null && !account.expired) {
            announce(ch, account.uid);
            announceRelations(ch, account.uid);
            rtv.announce(ch, account.uid);
        }
    }

    /**
     * Asks the API server for the token's account: a registered one is known here from then on
     * (by uid, for routing), an expired token gives an expired account, anything else null.
     */
    private Account fromApi(String token) {
        try {
            JsonObject reply = apiGet("/v1/account/info.json", token);
            int code = reply.get("error_code").getAsInt();
            if (code == 0) {
                JsonObject data = reply.getAsJsonObject("data");
                long uid = data.get("uid").getAsLong();
                Account account = accountsByUid.get(uid);
                if (account == null) {
                    account = new Account(uid, "");
                    accountsByUid.put(uid, account);
                }
                account.name = data.has("screen_name") ? data.get("screen_name").getAsString() : "";
                return account;
            }
            if (code == 2000001) {
                Account expired = new Account(0, "");
                expired.expired = true;
                return expired;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("im server: account lookup failed: " + e);
        }
        return null;
    }

    Channel channelOf(long uid) {
        return online.get(uid);
    }

    /** A GET of the local API server with this Access-Token; its reply. */
    private JsonObject apiGet(String path, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(apiOrigin + path).openConnection();
        connection.setRequestProperty("Access-Token", token);
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /**
     * The sender's info: with shared accounts the API server's user (its name, avatar, gender and
     * birthday, also for a user not logged in here yet), else the name of the account here.
     */
    PeerInfoProtos.PeerInfo peerInfo(long uid) {
        Account account = accountsByUid.get(uid);
        PeerInfoProtos.PeerInfo.Builder info = PeerInfoProtos.PeerInfo.newBuilder()
                .setUserId(uid)
                .setScreenName(account == null || account.name == null ? "" : account.name);
        if (apiOrigin != null) {
            try {
                JsonElement data = apiGet("/v1/user/show.json?uid=" + uid, "im-server").get("data");
                JsonObject user = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                if (user.has("screen_name")) {
                    info.setScreenName(user.get("screen_name").getAsString());
                }
                if (user.has("avatar_url")) {
                    info.setAvatar(user.get("avatar_url").getAsString());
                }
                if (user.has("gender")) {
                    info.setGender(user.get("gender").getAsString());
                }
                if (user.has("birthday")) {
                    info.setBirthday(user.get("birthday").getAsLong());
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("im server: user lookup failed: " + e);
            }
        }
        return info.build();
    }

    /** The user an API request comes from: by a token known here, else the API server's account. */
    long uidOf(ApiServer.Call call) throws ApiServer.ApiError {
        synchronized (this) {
            Account account = accounts.get(call.token);
            if (account != null) {
                return account.uid;
            }
        }
        Object uid = call.account().get("uid");
        if (uid == null) {
            throw new ApiServer.ApiError(ApiServer.NOT_REGISTERED, "not registered");
        }
        return ((Number) uid).longValue();
    }

    /** 1/62 body: ChatProtos.SessionRequest {sessionId = uid, username = platform, expiresAt = time}. */
    private static byte[] kick(long uid, long time) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeInt64(1, uid);
            out.writeString(3, "android");
            out.writeInt64(4, time);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void chat(Channel ch, long uid, Frame f) throws InvalidProtocolBufferException {
        ChatMessageProtos.ChatMessage message = ChatMessageProtos.ChatMessage.parseFrom(f.body);
        long peer = message.getExtra().getUserId();
        Account to = accountsByUid.get(peer);
        // With shared accounts a peer may not have logged in here yet: its messages wait for it.
        if (to == null && (apiOrigin == null || peer <= 0)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            try {
                out.writeInt64(1, peer);
                out.writeEnum(4, 1);
                out.writeString(5, "no such user");
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            send(ch, 3, 27, uid, f.seq, bytes.toByteArray());
            return;
        }
        long now = System.currentTimeMillis();
        long serverId = ++nextServerId;
        PeerInfoProtos.PeerInfo sender = peerInfo(uid);
        ChatMessageProtos.ChatMessage relayed = message.toBuilder()
                .setExtra(sender)
                .setOptions(message.getOptions().toBuilder().setServerId(serverId).setCreateTime(now).build())
                .build();
        List<Stored> list = inbox.get(peer);
        if (list == null) {
            list = new ArrayList<>();
            inbox.put(peer, list);
        }
        list.add(new Stored(serverId, uid, now, relayed));

        ChatMessageProtos.MessageQuery ack = ChatMessageProtos.MessageQuery.newBuilder()
                .setContactId(serverId)
                .setMsgId(message.getMsgId())
                .setCount(now)
                .build();
        send(ch, 3, 22, uid, f.seq, ack.toByteArray());

        Channel peerChannel = online.get(peer);
        if (peerChannel != null) {
            send(peerChannel, 3, 28, peer, (short) 0, relayed.toByteArray());
        }
        rtv.onChat(uid, peer, message);
    }

    /** A message the server writes from one user to another: kept until acked, pushed if online. */
    void deliver(long from, long to, ChatMessageProtos.ChatMessage message) {
        long now = System.currentTimeMillis();
        long serverId = ++nextServerId;
        ChatMessageProtos.ChatMessage relayed = message.toBuilder()
                .setExtra(peerInfo(from))
                .setOptions(message.getOptions().toBuilder().setServerId(serverId).setCreateTime(now).build())
                .build();
        List<Stored> list = inbox.get(to);
        if (list == null) {
            list = new ArrayList<>();
            inbox.put(to, list);
        }
        list.add(new Stored(serverId, from, now, relayed));
        Channel channel = online.get(to);
        if (channel != null) {
            send(channel, 3, 28, to, (short) 0, relayed.toByteArray());
        }
    }

    /**
     * 3/29: a single ack names the server id (enabled false); a batch ack names the peer and the
     * send time (the app's message timestamp) up to which its messages were read (enabled true).
     */
    private void ack(long uid, ChatMessageProtos.MessageQuery ack) {
        List<Stored> list = inbox.get(uid);
        if (list == null) {
            return;
        }
        for (Iterator<Stored> it = list.iterator(); it.hasNext(); ) {
            Stored s = it.next();
            if (ack.getEnabled()
                    ? s.senderUid == ack.getMsgId() && s.message.getSendTime() <= ack.getContactId()
                    : s.serverId == ack.getContactId()) {
                it.remove();
            }
        }
    }

    /** 3/32: per peer, the count of pending messages and the last one. */
    private void announce(Channel ch, long uid) throws InvalidProtocolBufferException {
        List<Stored> list = inbox.get(uid);
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<Long, ChatMessageProtos.Conversation.Builder> byPeer = new LinkedHashMap<>();
        Map<Long, Integer> counts = new HashMap<>();
        for (Stored s : list) {
            int count = counts.containsKey(s.senderUid) ? counts.get(s.senderUid) + 1 : 1;
            counts.put(s.senderUid, count);
            byPeer.put(s.senderUid, ChatMessageProtos.Conversation.getDefaultInstance().toBuilder()
                    .setTargetId(s.senderUid)
                    .setUnreadCount(count)
                    .setContactMsg(s.message));
        }
        ChatMessageProtos.ConversationList.Builder map =
                ChatMessageProtos.ConversationList.parseFrom(new byte[0]).toBuilder();
        for (Map.Entry<Long, ChatMessageProtos.Conversation.Builder> e : byPeer.entrySet()) {
            map.putContacts(e.getKey(), e.getValue().build());
        }
        send(ch, 3, 32, uid, (short) 0, map.build().toByteArray());
    }

    public static void main(String[] args) throws Exception {
        ImServer server = new ImServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            String[] uidName = kv[1].split(":", 2);
            server.addAccount(kv[0], Long.parseLong(uidName[0]), uidName.length > 1 ? uidName[1] : "");
        }
        int port = server.start();
        System.out.println("im server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
