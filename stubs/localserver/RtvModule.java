package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.netty.channel.Channel;
import server.ApiServer;
import server.SocialRoutes;
import server.ThemeRoutes;
import unnamed.ChatMessageProtos;
import unnamed.ImRtvProto;
import unnamed.PeerInfoProtos;
import unnamed.ProtoRtv;

/**
 * Module 6 of the local IM server: video calls. A contact call (session type 0) is opened between
 * two friends (made here, or on the API server's friend routes) (6/81 answered with 6/82, or 6/86 code 1 when they are not friends) and pushed to
 * the callee as operation 1 (6/83); joins, leaves, rejects, busy and changes (6/83) are acked
 * (6/84) and relayed. A push stays on the recipient's list until it acks it, so missed calls are
 * announced at login (6/87) and listed on request (6/88 → 6/89). The API server's
 * /v1/theme/match.json and quit_match.json enter and leave a pool that pairs two waiting users in
 * a match session (type 3): operation 1 to both (the sender's PeerInfo carrying its ext: theme
 * name, tags, info, call_timeout), then 6 once both joined; in a match call,
 * add-time (chat type 1025) is answered with 1026 and add-friend (1027) with 1028 once both asked.
 *
 * <p>Each session is one RTC channel, named by its id; who is in it is kept in
 * {@link MediaChannels} (the caller from the start, the callee once it joins), which the RTC
 * engine stand-in reads.
 */
final class RtvModule {
    static final int NOT_FRIENDS = 1;

    /** One call: its two users, their RTC uids and the channel key. */
    static class Session {
        long id;
        int type;
        long caller;
        long callee;
        int callerRtc;
        int calleeRtc;
        String key;
        final Set<Long> joined = new HashSet<>();
        final Set<Long> friendAsked = new HashSet<>();
        /** Of a match: when both had joined (0 before, and once its time is counted). */
        long talkingSince;
        /** Of a match: each user's profile ext as its peer is shown it. */
        final Map<Long, String> ext = new HashMap<>();

        long peerOf(long uid) {
            return uid == caller ? callee : caller;
        }

        int rtcOf(long uid) {
            return uid == caller ? callerRtc : calleeRtc;
        }
    }

    /** A push kept until its recipient acks it. */
    static class Pending {
        final long from;
        final ImRtvProto.RtvMessage message;

        Pending(long from, ImRtvProto.RtvMessage message) {
            this.from = from;
            this.message = message;
        }
    }

    private final ImServer server;
    private final Set<String> friendships = new HashSet<>();
    private final Map<Long, Session> sessions = new HashMap<>();
    private final Map<Long, List<Pending>> pending = new HashMap<>();
    private final List<Long> pool = new ArrayList<>();
    /** The ext each waiting user is shown to its match with. */
    private final Map<Long, String> poolExt = new HashMap<>();
    private long nextSession = 7000;
    private long nextMessage = 90000;
    private int nextRtc = 100;
    private ApiServer api;
    /** Added to the time of new pushes (a test ages missed calls with it). */
    long clockOffset;

    RtvModule(ImServer server) {
        this.server = server;
    }

    /** Also takes the API server's friends (its friend routes) as friends. */
    void useFriendsOf(ApiServer api) {
        this.api = api;
    }

    private boolean friends(long a, long b) {
        return friendships.contains(Math.min(a, b) + ":" + Math.max(a, b))
                || (api != null && SocialRoutes.of(api).areFriends(a, b));
    }

    /** The server stops: its calls' channels are emptied. */
    void close() {
        for (Session session : sessions.values()) {
            MediaChannels.exit(String.valueOf(session.id), session.callerRtc);
            MediaChannels.exit(String.valueOf(session.id), session.calleeRtc);
        }
        sessions.clear();
    }

    void addFriends(long a, long b) {
        friendships.add(Math.min(a, b) + ":" + Math.max(a, b));
    }

    boolean inPool(long uid) {
        return pool.contains(uid);
    }

    /** The matching routes of the API server; a token known here or there names the user. */
    void serveMatching(final ApiServer api) {
        useFriendsOf(api);
        api.route("/v1/theme/match.json", call -> {
            long uid = server.uidOf(call);
            if (ThemeRoutes.of(api) != null && ThemeRoutes.of(api).usedUp(uid)) {
                throw new ApiServer.ApiError(ThemeRoutes.NOT_OPEN, "today's matching time is used up");
            }
            String ext = matchExt(api, call);
            synchronized (server) {
                match(uid, ext);
            }
            return null;
        });
        api.route("/v1/theme/quit_match.json", call -> {
            long uid = server.uidOf(call);
            synchronized (server) {
                pool.remove(uid);
                poolExt.remove(uid);
            }
            return null;
        });
    }

    /** The callee of 6/81 and the peer of 6/83 is the request's session id (the conversation). */
    void handle(Channel ch, long uid, ImServer.Frame f) throws InvalidProtocolBufferException {
        switch (f.command) {
            case 81:
                create(ch, uid, f.seq, ImRtvProto.ChannelCreate.parseFrom(f.body));
                break;
            case 83:
                operate(ch, uid, f.seq, ImRtvProto.ChannelRequest.parseFrom(f.body));
                break;
            case 84:
                acked(uid, ImRtvProto.RtvAck.parseFrom(f.body).getMessageId());
                break;
            case 88:
                list(ch, uid, f.seq, ImRtvProto.RtvUnread.parseFrom(f.body));
                break;
            case 90:
                read(uid, ImRtvProto.ReadAck.parseFrom(f.body).getSessionId());
                break;
            default:
                break;
        }
    }

    /** 6/87 at login: per conversation (peer), the missed pushes still on the user's list. */
    void announce(Channel ch, long uid) {
        List<Pending> list = pending.get(uid);
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<Long, ImRtvProto.UnreadEntry> bySession = new LinkedHashMap<>();
        Map<Long, Integer> counts = new HashMap<>();
        for (Pending p : list) {
            long session = p.message.getSessionId();
            int count = counts.containsKey(session) ? counts.get(session) + 1 : 1;
            counts.put(session, count);
            bySession.put(session, ImRtvProto.UnreadEntry.newBuilder()
                    .setLastMessage(p.message)
                    .setUnreadCount(count)
                    .build());
        }
        ImRtvProto.UnreadSessionMap.Builder map = ImRtvProto.UnreadSessionMap.newBuilder();
        for (Map.Entry<Long, ImRtvProto.UnreadEntry> e : bySession.entrySet()) {
            map.putSessions(e.getKey(), e.getValue());
        }
        server.send(ch, 6, 87, uid, (short) 0, map.build().toByteArray());
    }

    private void create(Channel ch, long uid, short seq, ImRtvProto.ChannelCreate request) {
        long to = request.getSessionId();
        int type = request.getChannelType();
        if (type == 0 && !friends(uid, to)) {
            ImRtvProto.RtvError error = ImRtvProto.RtvError.newBuilder()
                    .setCode(NOT_FRIENDS).setMessage("not friends").build();
            server.send(ch, 6, 86, uid, seq, error.toByteArray());
            return;
        }
        Session session = open(uid, to, type);
        ImRtvProto.RtvMessage created = message(session, 1, uid);
        server.send(ch, 6, 82, uid, seq, created.toBuilder().setSessionId(to).build().toByteArray());
        push(to, uid, created);
    }

    private void operate(Channel ch, long uid, short seq, ImRtvProto.ChannelRequest request) {
        int op = request.getOperation().getOperationType();
        Session session = sessions.get(parse(request.getMessage().getOperationContent()));
        ImRtvProto.RtvMessage relayed = session == null ? null : message(session, op, uid);
        ImRtvProto.RtvAck ack = ImRtvProto.RtvAck.newBuilder()
                .setSessionId(request.getSessionId())
                .setMessageId(relayed == null ? ++nextMessage : relayed.getBody().getMessageId())
                .setCreateTime(now())
                .build();
        server.send(ch, 6, 84, uid, seq, ack.toByteArray());
        if (session == null || (uid != session.caller && uid != session.callee)) {
            return;
        }
        String channel = String.valueOf(session.id);
        long peer = session.peerOf(uid);
        switch (op) {
            case 2:
                MediaChannels.enter(channel, session.rtcOf(uid));
                session.joined.add(uid);
                break;
            case 3:
            case 7:
                MediaChannels.exit(channel, session.rtcOf(uid));
                // A match call's time counts against both users' daily allowance.
                if (session.talkingSince > 0 && api != null && ThemeRoutes.of(api) != null) {
                    long seconds = (now() - session.talkingSince) / 1000;
                    ThemeRoutes.of(api).addCallTime(session.caller, seconds);
                    ThemeRoutes.of(api).addCallTime(session.callee, seconds);
                    session.talkingSince = 0;
                }
                break;
            case 4:
            case 5:
                // Refused: the call is over for both.
                MediaChannels.exit(channel, session.callerRtc);
                MediaChannels.exit(channel, session.calleeRtc);
                sessions.remove(session.id);
                break;
            default:
                break;
        }
        push(peer, uid, relayed);
        if (op == 2 && session.type == 3 && session.joined.size() == 2) {
            session.talkingSince = now();
            push(session.caller, session.callee, message(session, 6, session.callee));
            push(session.callee, session.caller, message(session, 6, session.caller));
        }
    }

    /** The call's time limit, in seconds, a match is given. */
    static final int MATCH_CALL_TIMEOUT = 180;

    /**
     * The ext JSON a matched user is shown with: {"theme_name" (its first selected theme), "tags",
     * "info", "call_timeout"}.
     */
    private static String matchExt(ApiServer api, ApiServer.Call call) throws ApiServer.ApiError {
        JsonObject ext = new JsonObject();
        String selected = ThemeRoutes.of(api) == null ? "" : ThemeRoutes.of(api).selectedOf(call.token);
        ext.addProperty("theme_name", ThemeRoutes.of(api) == null ? "" : ThemeRoutes.of(api).nameOf(selected.split(",")[0]));
        ext.add("tags", new JsonArray());
        ext.addProperty("info", "");
        ext.addProperty("call_timeout", MATCH_CALL_TIMEOUT);
        return ext.toString();
    }

    private void match(long uid, String ext) {
        if (pool.contains(uid)) {
            return;
        }
        for (Iterator<Long> it = pool.iterator(); it.hasNext(); ) {
            long other = it.next();
            it.remove();
            Session session = open(other, uid, 3);
            session.ext.put(uid, ext);
            session.ext.put(other, poolExt.remove(other));
            push(uid, other, message(session, 1, other));
            push(other, uid, message(session, 1, uid));
            return;
        }
        pool.add(uid);
        poolExt.put(uid, ext);
    }

    private Session open(long caller, long callee, int type) {
        Session session = new Session();
        session.id = ++nextSession;
        session.type = type;
        session.caller = caller;
        session.callee = callee;
        session.callerRtc = ++nextRtc;
        session.calleeRtc = ++nextRtc;
        session.key = "key-" + session.id;
        sessions.put(session.id, session);
        // The caller is in the channel from the start; a match has no caller.
        if (type != 3) {
            MediaChannels.enter(String.valueOf(session.id), session.callerRtc);
        }
        return session;
    }

    /**
     * One operation of a session, sent by from. As on the chat module, the message's session id is
     * the conversation, named by the peer (here the sender); the call's own id is the content and
     * the RTC channel's name.
     */
    private ImRtvProto.RtvMessage message(Session session, int op, long from) {
        long time = now();
        long to = session.peerOf(from);
        ImRtvProto.RtvInfo info = ImRtvProto.RtvInfo.newBuilder()
                .setAgoraSenderId(session.rtcOf(from))
                .setAgoraReceiverId(session.rtcOf(to))
                .setChannelKey(session.key)
                .build();
        ProtoRtv.Operation detail = ProtoRtv.Operation.newBuilder()
                .setMediaServerUri(session.key)
                .setCallType(session.rtcOf(from))
                .setMediaType(session.rtcOf(to))
                .build();
        ImRtvProto.OperationInfo operation = ImRtvProto.OperationInfo.newBuilder()
                .setType(op)
                .setSender(session.ext.containsKey(from)
                        ? server.peerInfo(from).toBuilder().setExt(session.ext.get(from)).build()
                        : server.peerInfo(from))
                .setTargetId(to)
                .setDetail(detail)
                .build();
        ImRtvProto.RtvBody body = ImRtvProto.RtvBody.newBuilder()
                .setMessageId(++nextMessage)
                .setContent(String.valueOf(session.id))
                .setCreateTime(time)
                .build();
        return ImRtvProto.RtvMessage.newBuilder()
                .setSessionId(from)
                .setTimestamp(time)
                .setChatType(session.type)
                .setOperation(operation)
                .setBody(body)
                .setRtvInfo(info)
                .build();
    }

    /** 6/83 to an online user; the push stays on its list until acked (6/84). */
    private void push(long to, long from, ImRtvProto.RtvMessage message) {
        List<Pending> list = pending.get(to);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(to, list);
        }
        list.add(new Pending(from, message));
        Channel channel = server.channelOf(to);
        if (channel != null) {
            server.send(channel, 6, 83, to, (short) 0, message.toByteArray());
        }
    }

    private void acked(long uid, long messageId) {
        List<Pending> list = pending.get(uid);
        if (list != null) {
            for (Iterator<Pending> it = list.iterator(); it.hasNext(); ) {
                if (it.next().message.getBody().getMessageId() == messageId) {
                    it.remove();
                }
            }
        }
    }

    private void read(long uid, long sessionId) {
        List<Pending> list = pending.get(uid);
        if (list != null) {
            for (Iterator<Pending> it = list.iterator(); it.hasNext(); ) {
                if (it.next().message.getSessionId() == sessionId) {
                    it.remove();
                }
            }
        }
    }

    /** 6/89: the missed pushes from one peer after the given message id, up to count. */
    private void list(Channel ch, long uid, short seq, ImRtvProto.RtvUnread request) {
        ImRtvProto.UnreadMessageList.Builder reply = ImRtvProto.UnreadMessageList.newBuilder();
        List<Pending> list = pending.get(uid);
        int added = 0;
        boolean more = false;
        if (list != null) {
            for (Pending p : list) {
                if (p.from != request.getReceiverId() || p.message.getBody().getMessageId() <= request.getLastMsgId()) {
                    continue;
                }
                if (added == request.getCount()) {
                    more = true;
                    break;
                }
                reply.addMessages(p.message);
                added++;
            }
        }
        server.send(ch, 6, 89, uid, seq, reply.setHasMore(more).build().toByteArray());
    }

    /**
     * A custom chat message of a match call ({"session_id":…}): add-time 1025 is answered with
     * 1026 to both; add-friend 1027 (relayed as any chat message) makes them friends once both
     * asked, and 1028 goes to both.
     */
    void onChat(long from, long to, ChatMessageProtos.ChatMessage message) {
        int type = message.getContent().getType();
        if (type != 1025 && type != 1027) {
            return;
        }
        String json = message.getContent().getBody().getCustomMsgBody();
        long id;
        try {
            id = new JsonParser().parse(json).getAsJsonObject().get("session_id").getAsLong();
        } catch (RuntimeException e) {
            return;
        }
        Session session = sessions.get(id);
        if (session == null || session.type != 3 || session.peerOf(from) != to) {
            return;
        }
        if (type == 1025) {
            server.deliver(to, from, custom(1026, json));
            server.deliver(from, to, custom(1026, json));
        } else if (session.friendAsked.add(from) && session.friendAsked.size() == 2) {
            addFriends(from, to);
            server.deliver(to, from, custom(1028, json));
            server.deliver(from, to, custom(1028, json));
        }
    }

    private static ChatMessageProtos.ChatMessage custom(int type, String json) {
        return ChatMessageProtos.ChatMessage.newBuilder()
                .setContent(ChatMessageProtos.MessageContent.newBuilder().setType(type)
                        .setBody(ChatMessageProtos.MessageBody.newBuilder().setCustomMsgBody(json).build())
                        .build())
                .build();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static long parse(String content) {
        try {
            return Long.parseLong(content.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
