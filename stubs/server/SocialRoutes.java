// Part of the local API server (ApiServer): users, friends and tags, kept in memory.
// Users are the server's accounts (keyed by Access-Token, found by "uid"). Friend requests wait
// in a pending list until the receiver accepts; friendship is kept both ways. Phone numbers are
// given to accounts by setPhone. Tags come from data/v1/tag/can_create_lists.json; each user's
// received counts are kept per tag id. The animation list reads data/v1/resource/animation_lists.json
// and answers with "ret" (as the app reads it); its packages are served from files/packages/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SocialRoutes {
    public static final int ALREADY_ACCEPTED = 3030003;
    public static final int NOT_FRIEND = 3030016;
    public static final int NO_SUCH_USER = 3010001;

    /** Told of each friend request sent and each one accepted (an IM server pushes them on). */
    public interface FriendListener {
        void onRequest(long fromUid, long toUid, String verifyMessage);

        void onAccepted(long accepterUid, long requesterUid);
    }

    private static final Map<ApiServer, SocialRoutes> byServer =
            Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ApiServer server;
    private final File dataDir;
    /** uid to the uids of its friends. */
    private final Map<Long, Set<Long>> friends = new ConcurrentHashMap<>();
    /** Pending requests: {from, to, verify_message, create_time}. */
    public final List<Map<String, Object>> requests = Collections.synchronizedList(new ArrayList<>());
    /** phone number (without country code) to uid. */
    private final Map<String, Long> phones = new ConcurrentHashMap<>();
    /** uid to (tag id to count). */
    private final Map<Long, Map<Long, Integer>> tags = new ConcurrentHashMap<>();
    /** The SMS invitations and reports received, in order. */
    public final List<Map<String, String>> smsInvites = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    /** The uids that marked their received friend requests read, in order. */
    public final List<Long> receiveReads = Collections.synchronizedList(new ArrayList<>());
    private volatile FriendListener listener;

    private SocialRoutes(ApiServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    static void install(ApiServer server, File dataDir) {
        SocialRoutes routes = new SocialRoutes(server, dataDir);
        byServer.put(server, routes);
        server.route("/v1/user/show.json", routes::show);
        server.route("/v1/search/user.json", routes::search);
        server.route("/v1/friend/lists.json", routes::list);
        server.route("/v1/friend/create.json", routes::create);
        server.route("/v1/friend/accept.json", routes::accept);
        server.route("/v1/friend/delete.json", routes::delete);
        server.route("/v1/friend/receive_read.json", routes::receiveRead);
        server.route("/v1/friend/show_batch_by_phones.json", routes::byPhones);
        server.route("/v1/friend/sms_invite.json", routes::smsInvite);
        server.route("/v1/tag/received.json", routes::received);
        server.route("/v1/tag/all_lists.json", routes::allLists);
        server.route("/v1/tag/can_create_lists.json", routes::canCreate);
        server.route("/v1/tag/create.json", routes::createTags);
        server.route("/v1/user/report.json", routes::report);
        server.route("/v1/resource/animation_lists.json", routes::animations);
    }

    /** The social state of a server. */
    public static SocialRoutes of(ApiServer server) {
        return byServer.get(server);
    }

    public void setListener(FriendListener listener) {
        this.listener = listener;
    }

    /** Gives the account with this uid a phone number (as the address book holds it, no country code). */
    public void setPhone(long uid, String phone) {
        phones.put(phone, uid);
    }

    public boolean areFriends(long a, long b) {
        return friendsOf(a).contains(b);
    }

    private Set<Long> friendsOf(long uid) {
        return friends.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static long uid(Map<String, Object> account) {
        return ((Number) account.get("uid")).longValue();
    }

    private long me(ApiServer.Call c) throws ApiServer.ApiError {
        Map<String, Object> account = c.account();
        if (!account.containsKey("uid")) {
            throw new ApiServer.ApiError(ApiServer.NOT_REGISTERED, "account not registered");
        }
        return uid(account);
    }

    private Map<String, Object> account(long uid) {
        for (Map<String, Object> account : server.accounts.values()) {
            Object id = account.get("uid");
            if (id instanceof Number && ((Number) id).longValue() == uid) {
                return account;
            }
        }
        return null;
    }

    /** The screen name of the account uid ("" for none). */
    public String screenName(long uid) {
        Map<String, Object> account = account(uid);
        return account == null || account.get("screen_name") == null ? "" : String.valueOf(account.get("screen_name"));
    }

    private static long param(ApiServer.Call c, String key) throws ApiServer.ApiError {
        try {
            return Long.parseLong(c.params.get(key));
        } catch (RuntimeException e) {
            throw new ApiServer.ApiError(400, "bad " + key);
        }
    }

    /** The public "user" object of an account. */
    private static Map<String, Object> user(Map<String, Object> account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", account.get("uid"));
        for (String key : new String[]{"screen_name", "avatar_url", "gender", "birthday", "ar_url", "location", "longitude", "latitude"}) {
            if (account.containsKey(key)) {
                user.put(key, account.get(key));
            }
        }
        return user;
    }

    private Map<String, Object> userOrError(long uid) throws ApiServer.ApiError {
        Map<String, Object> account = account(uid);
        if (account == null) {
            throw new ApiServer.ApiError(NO_SUCH_USER, "no such user");
        }
        return account;
    }

    private boolean hasRequest(long from, long to) {
        synchronized (requests) {
            for (Map<String, Object> r : requests) {
                if (((Long) r.get("from")) == from && ((Long) r.get("to")) == to) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 2 friends, 3 my request waits for them, else 1. */
    private int relation(long me, long other) {
        if (areFriends(me, other)) {
            return 2;
        }
        return hasRequest(me, other) ? 3 : 1;
    }

    private Object show(ApiServer.Call c) throws Exception {
        c.account();
        return user(userOrError(param(c, "uid")));
    }

    private Object search(ApiServer.Call c) throws Exception {
        long me = me(c);
        String keyword = String.valueOf(c.params.get("keyword")).trim().toLowerCase();
        List<Map<String, Object>> items = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Map<String, Object> account : server.accounts.values()) {
                if (!account.containsKey("uid") || uid(account) == me) {
                    continue;
                }
                String name = String.valueOf(account.get("screen_name")).toLowerCase();
                Long byPhone = phones.get(keyword);
                if (name.contains(keyword) || String.valueOf(account.get("uid")).equals(keyword)
                        || (byPhone != null && byPhone == uid(account))) {
                    Map<String, Object> item = user(account);
                    item.put("friend_relation", relation(me, uid(account)));
                    items.add(item);
                }
            }
        }
        return Collections.singletonMap("items", items);
    }

    /** Pages of "count" friends; the cursor is the index of the next one, "" after the last page. */
    private Object list(ApiServer.Call c) throws Exception {
        long me = me(c);
        List<Long> all = new ArrayList<>(friendsOf(me));
        Collections.sort(all);
        String cursor = c.params.get("cursor");
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        String count = c.params.get("count");
        int to = Math.min(all.size(), from + (count == null || count.isEmpty() ? 200 : Integer.parseInt(count)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (long uid : all.subList(Math.min(from, to), to)) {
            Map<String, Object> account = account(uid);
            if (account != null) {
                items.add(user(account));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("friend_version", all.size());
        data.put("items", items);
        data.put("next_cursor", to < all.size() ? String.valueOf(to) : "");
        return data;
    }

    private Object create(ApiServer.Call c) throws Exception {
        long me = me(c);
        long to = param(c, "uid");
        userOrError(to);
        String message = c.params.get("verify_message");
        if (!areFriends(me, to) && !hasRequest(me, to)) {
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("from", me);
            request.put("to", to);
            request.put("verify_message", message);
            request.put("create_time", System.currentTimeMillis());
            requests.add(request);
        }
        FriendListener l = listener;
        if (l != null) {
            l.onRequest(me, to, message);
        }
        return new HashMap<>();
    }

    /** Accepts the request the user "uid" sent to me. */
    private Object accept(ApiServer.Call c) throws Exception {
        long me = me(c);
        long from = param(c, "uid");
        Map<String, Object> requester = userOrError(from);
        if (areFriends(me, from)) {
            throw new ApiServer.ApiError(ALREADY_ACCEPTED, "already accepted");
        }
        synchronized (requests) {
            requests.removeIf(r -> ((Long) r.get("from")) == from && ((Long) r.get("to")) == me);
        }
        friendsOf(me).add(from);
        friendsOf(from).add(me);
        FriendListener l = listener;
        if (l != null) {
            l.onAccepted(me, from);
        }
        return user(requester);
    }

    private Object delete(ApiServer.Call c) throws Exception {
        long me = me(c);
        long other = param(c, "uid");
        if (!areFriends(me, other)) {
            throw new ApiServer.ApiError(NOT_FRIEND, "not a friend");
        }
        friendsOf(me).remove(other);
        friendsOf(other).remove(me);
        return new HashMap<>();
    }

    /** The received friend requests were read (the app keeps the read state itself). */
    private Object receiveRead(ApiServer.Call c) throws Exception {
        receiveReads.add(me(c));
        return new HashMap<>();
    }

    /** phones = "num|cc,num|cc": the registered ones, with their relation to me. */
    private Object byPhones(ApiServer.Call c) throws Exception {
        long me = me(c);
        List<Map<String, Object>> items = new ArrayList<>();
        String phonesParam = c.params.get("phones");
        for (String entry : phonesParam == null ? new String[0] : phonesParam.split(",")) {
            String[] parts = entry.split("\\|");
            Long uid = phones.get(parts[0]);
            Map<String, Object> account = uid == null ? null : account(uid);
            if (account == null || uid == me) {
                continue;
            }
            Map<String, Object> item = user(account);
            item.put("friend_relation", relation(me, uid));
            item.put("create_time", System.currentTimeMillis());
            item.put("phone", parts[0]);
            item.put("phone_cc", parts.length > 1 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : 86);
            items.add(item);
        }
        return Collections.singletonMap("items", items);
    }

    private Object smsInvite(ApiServer.Call c) throws Exception {
        me(c);
        if (c.params.get("phone") == null || c.params.get("phone").isEmpty()) {
            throw new ApiServer.ApiError(400, "phone required");
        }
        smsInvites.add(new HashMap<>(c.params));
        return new HashMap<>();
    }

    private JsonArray catalogueTags() throws Exception {
        String text = new String(Files.readAllBytes(new File(dataDir, "/v1/tag/can_create_lists.json").toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject().getAsJsonArray("items");
    }

    /** Every catalogue tag with the number of times uid received it. */
    private List<Map<String, Object>> tagsOf(long uid, boolean receivedOnly) throws Exception {
        Map<Long, Integer> counts = tags.getOrDefault(uid, Collections.emptyMap());
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement e : catalogueTags()) {
            JsonObject tag = e.getAsJsonObject();
            long id = tag.get("id").getAsLong();
            int number = counts.getOrDefault(id, 0);
            if (receivedOnly && number == 0) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("tag_name", tag.get("tag_name").getAsString());
            item.put("number", number);
            items.add(item);
        }
        return items;
    }

    private Object received(ApiServer.Call c) throws Exception {
        return Collections.singletonMap("items", tagsOf(me(c), true));
    }

    private Object allLists(ApiServer.Call c) throws Exception {
        c.account();
        long uid = param(c, "uid");
        List<Map<String, Object>> items = tagsOf(uid, false);
        int received = 0;
        for (Map<String, Object> item : items) {
            received += (Integer) item.get("number");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("received_tag_number", received);
        data.put("items", items);
        return data;
    }

    private Object canCreate(ApiServer.Call c) throws Exception {
        c.account();
        return Collections.singletonMap("items", tagsOf(-1, false));
    }

    /** uid receives one more of each tag in tag_ids. */
    private Object createTags(ApiServer.Call c) throws Exception {
        me(c);
        long uid = param(c, "uid");
        userOrError(uid);
        Map<Long, Integer> counts = tags.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
        String ids = c.params.get("tag_ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (id.matches("\\d+")) {
                counts.merge(Long.parseLong(id), 1, Integer::sum);
            }
        }
        return new HashMap<>();
    }

    private Object report(ApiServer.Call c) throws Exception {
        me(c);
        reports.add(new HashMap<>(c.params));
        return new HashMap<>();
    }

    private Object animations(ApiServer.Call c) throws Exception {
        c.account();
        String text = new String(Files.readAllBytes(new File(dataDir, "/v1/resource/animation_lists.json").toPath()), StandardCharsets.UTF_8);
        return new ApiServer.Raw("{\"ret\":0,\"msg\":\"\",\"data\":" + text.replace("{origin}", server.getOrigin()) + "}");
    }
}
