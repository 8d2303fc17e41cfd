// Part of the local API server (ApiServer): users and friends, kept as real state. GET
// /v1/user/show.json?uid=, GET /v1/friend/lists.json (cursor, count) -> {friend_version, items,
// next_cursor}, POST /v1/friend/create.json (uid, verify_message, source_type), accept.json (uid),
// delete.json (uid). Once linked to the local IM server (linkIm), a request, an acceptance and a
// deletion also reach the other user as an IM relation message (2/13).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import localserver.ImServer;

public class FriendRoutes {
    /** Code the app reads as "already friends" (accepting again). */
    public static final int ALREADY_FRIENDS = 3030003;
    /** Code the app reads as "not friends" (deleting again). */
    public static final int NOT_FRIENDS = 3030016;
    public static final int NO_SUCH_USER = 3030001;
    public static final int NO_REQUEST = 3030004;

    private static final Map<ApiServer, FriendRoutes> byServer =
            Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ApiServer server;
    private volatile ImServer im;
    /** uid -> friends' uids. */
    private final Map<Long, Set<Long>> friends = new LinkedHashMap<>();
    /** target uid -> requester uid -> verify message. */
    private final Map<Long, Map<Long, String>> requests = new LinkedHashMap<>();
    private long friendVersion = 1;

    private FriendRoutes(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        FriendRoutes routes = new FriendRoutes(server);
        byServer.put(server, routes);
        server.route("/v1/user/show.json", routes::show);
        server.route("/v1/friend/lists.json", routes::lists);
        server.route("/v1/friend/create.json", routes::create);
        server.route("/v1/friend/accept.json", routes::accept);
        server.route("/v1/friend/delete.json", routes::delete);
    }

    /** Relation changes made over HTTP are pushed to the other user through this IM server. */
    public static void linkIm(ApiServer server, ImServer im) {
        byServer.get(server).im = im;
    }

    /** Whether the two users are friends. */
    public static boolean areFriends(ApiServer server, long uid, long other) {
        FriendRoutes routes = byServer.get(server);
        synchronized (routes) {
            return routes.friendsOf(uid).contains(other);
        }
    }

    private Object show(ApiServer.Call c) throws ApiServer.ApiError {
        c.account();
        return user(userById(uid(c)));
    }

    private synchronized Object lists(ApiServer.Call c) throws ApiServer.ApiError {
        long me = me(c);
        List<Long> ids = new ArrayList<>(friendsOf(me));
        int from = c.params.get("cursor") == null || c.params.get("cursor").isEmpty()
                ? 0 : Integer.parseInt(c.params.get("cursor"));
        int count = c.params.get("count") == null ? 20 : Math.max(1, Integer.parseInt(c.params.get("count")));
        List<Object> items = new ArrayList<>();
        for (int i = from; i < Math.min(ids.size(), from + count); i++) {
            items.add(user(userById(ids.get(i))));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("friend_version", friendVersion);
        data.put("items", items);
        data.put("next_cursor", from + count < ids.size() ? String.valueOf(from + count) : "");
        return data;
    }

    private Object create(ApiServer.Call c) throws ApiServer.ApiError {
        long me = me(c);
        long target = uid(c);
        userById(target);
        String message = c.params.get("verify_message");
        String sourceType = c.params.get("source_type");
        synchronized (this) {
            if (friendsOf(me).contains(target)) {
                throw new ApiServer.ApiError(ALREADY_FRIENDS, "already friends");
            }
            requests.computeIfAbsent(target, k -> new LinkedHashMap<>()).put(me, message == null ? "" : message);
        }
        ImServer imServer = im;
        if (imServer != null) {
            imServer.pushRelation(me, target, 1, message, sourceType);
        }
        return new LinkedHashMap<>();
    }

    private Object accept(ApiServer.Call c) throws ApiServer.ApiError {
        long me = me(c);
        long requester = uid(c);
        Map<String, Object> peer = userById(requester);
        synchronized (this) {
            if (friendsOf(me).contains(requester)) {
                throw new ApiServer.ApiError(ALREADY_FRIENDS, "already friends");
            }
            Map<Long, String> mine = requests.get(me);
            if (mine == null || mine.remove(requester) == null) {
                throw new ApiServer.ApiError(NO_REQUEST, "no friend request from this user");
            }
            friendsOf(me).add(requester);
            friendsOf(requester).add(me);
            friendVersion++;
        }
        ImServer imServer = im;
        if (imServer != null) {
            imServer.pushRelation(me, requester, 2, "", "");
        }
        return user(peer);
    }

    private Object delete(ApiServer.Call c) throws ApiServer.ApiError {
        long me = me(c);
        long other = uid(c);
        synchronized (this) {
            if (!friendsOf(me).remove(other)) {
                throw new ApiServer.ApiError(NOT_FRIENDS, "not friends");
            }
            friendsOf(other).remove(me);
            friendVersion++;
        }
        ImServer imServer = im;
        if (imServer != null) {
            imServer.pushRelation(me, other, 3, "", "");
        }
        return new LinkedHashMap<>();
    }

    private Set<Long> friendsOf(long uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static long me(ApiServer.Call c) throws ApiServer.ApiError {
        Object uid = c.account().get("uid");
        if (uid == null) {
            throw new ApiServer.ApiError(ApiServer.NOT_REGISTERED, "account not registered");
        }
        return ((Number) uid).longValue();
    }

    private static long uid(ApiServer.Call c) throws ApiServer.ApiError {
        String uid = c.params.get("uid");
        if (uid == null || !uid.matches("\\d{1,18}")) {
            throw new ApiServer.ApiError(NO_SUCH_USER, "uid required");
        }
        return Long.parseLong(uid);
    }

    private Map<String, Object> userById(long uid) throws ApiServer.ApiError {
        for (Map<String, Object> account : server.accounts.values()) {
            Object id = account.get("uid");
            if (id != null && ((Number) id).longValue() == uid) {
                return account;
            }
        }
        throw new ApiServer.ApiError(NO_SUCH_USER, "no such user");
    }

    /** The public "user" object of an account (its settings left out). */
    private static Map<String, Object> user(Map<String, Object> account) {
        Map<String, Object> user = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "screen_name", "avatar_url", "gender", "birthday", "ar_url",
                "location", "longitude", "latitude"}) {
            if (account.containsKey(key)) {
                user.put(key, account.get(key));
            }
        }
        return user;
    }
}
