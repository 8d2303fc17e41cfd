// Part of the local API server (ApiServer): the random-match themes and the matching time window.
// Themes come from data/v1/theme/lists.json; each account's selection (1 to 3 ids) is kept in the
// account under "theme_ids". The time window (limited_time_chat.json, answered with "ret" as the app
// reads it) is off until a test or the start command sets it with setTimeLimit; an account that has
// talked in matched calls for its daily allowance (data/v1/theme/daily_allowance.json) today is
// limited with no open window, and the matching pool refuses it (3060006).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ThemeRoutes {
    /** Code for a selection of no theme or more than three. */
    public static final int BAD_SELECTION = 3060001;
    /** Code for matching outside the time window. */
    public static final int NOT_OPEN = 3060006;

    private static final Map<ApiServer, ThemeRoutes> byServer =
            Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final ApiServer server;
    private final File dataDir;
    /** is_limited, and the windows {start_date, end_date, start_time, end_time}. */
    private volatile boolean limited;
    private volatile List<String[]> windows = new ArrayList<>();
    /** Seconds of matched calls each uid had today: {day, seconds}. */
    private final Map<Long, long[]> talked = new java.util.HashMap<>();

    private ThemeRoutes(ApiServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    static void install(ApiServer server, File dataDir) {
        ThemeRoutes routes = new ThemeRoutes(server, dataDir);
        byServer.put(server, routes);
        server.route("/v1/theme/lists.json", routes::lists);
        server.route("/v1/theme/select.json", routes::select);
        server.route("/v1/theme/limited_time_chat.json", routes::limitedTime);
    }

    /** The theme state of a server. */
    public static ThemeRoutes of(ApiServer server) {
        return byServer.get(server);
    }

    /**
     * Switches the matching window: limited with windows of
     * {start_date "yyyy-MM-dd", end_date, start_time "HH:mm", end_time}, or not limited.
     */
    public void setTimeLimit(boolean limited, String[]... windows) {
        this.windows = new ArrayList<>(Arrays.asList(windows));
        this.limited = limited;
    }

    /** A matched call of this many seconds ended for uid. */
    public synchronized void addCallTime(long uid, long seconds) {
        long[] today = talked.get(uid);
        if (today == null || today[0] != day()) {
            today = new long[]{day(), 0};
            talked.put(uid, today);
        }
        today[1] += seconds;
    }

    /** Whether uid has used up today's allowance of matched calls. */
    public synchronized boolean usedUp(long uid) throws Exception {
        long[] today = talked.get(uid);
        String text = new String(Files.readAllBytes(new File(dataDir, "/v1/theme/daily_allowance.json").toPath()),
                StandardCharsets.UTF_8);
        return today != null && today[0] == day()
                && today[1] >= new JsonParser().parse(text).getAsJsonObject().get("seconds").getAsLong();
    }

    private static long day() {
        return java.time.LocalDate.now().toEpochDay();
    }

    /** The theme ids an account selected, as it sent them ("" for none). */
    public String selectedOf(String token) throws ApiServer.ApiError {
        return new ApiServer.Call("", token, Collections.emptyMap(), server).account()
                .getOrDefault("theme_ids", "").toString();
    }

    /** The id of the catalogue's first theme, which a new account starts with selected. */
    String firstId() throws Exception {
        return new JsonParser().parse(catalogue()).getAsJsonArray().get(0).getAsJsonObject().get("theme_id").getAsString();
    }

    /** The theme catalogue's text, data/v1/theme/lists.json. */
    private String catalogue() throws java.io.IOException {
        return new String(Files.readAllBytes(new File(dataDir, "/v1/theme/lists.json").toPath()), StandardCharsets.UTF_8);
    }

    /** The name of a theme of the catalogue ("" when there is no such theme). */
    public String nameOf(String themeId) {
        try {
            for (JsonElement item : new JsonParser().parse(catalogue()).getAsJsonArray()) {
                if (item.getAsJsonObject().get("theme_id").getAsString().equals(themeId)) {
                    return item.getAsJsonObject().get("name").getAsString();
                }
            }
        } catch (Exception e) {
            // no catalogue: no name
        }
        return "";
    }

    private Object lists(ApiServer.Call c) throws Exception {
        List<String> selected = Arrays.asList(c.account().getOrDefault("theme_ids", "").toString().split(","));
        JsonArray items = new JsonParser().parse(catalogue().replace("{origin}", server.getOrigin())).getAsJsonArray();
        for (JsonElement item : items) {
            JsonObject theme = item.getAsJsonObject();
            theme.addProperty("selected", selected.contains(theme.get("theme_id").getAsString()) ? 1 : 0);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return new ApiServer.Raw("{\"error_code\":0,\"msg\":\"\",\"data\":" + data + "}");
    }

    private Object select(ApiServer.Call c) throws Exception {
        Map<String, Object> account = c.account();
        String ids = c.params.getOrDefault("theme_ids", "");
        int count = ids.isEmpty() ? 0 : ids.split(",").length;
        if (count < 1 || count > 3) {
            throw new ApiServer.ApiError(BAD_SELECTION, "select one to three themes");
        }
        account.put("theme_ids", ids);
        return null;
    }

    private Object limitedTime(ApiServer.Call c) throws Exception {
        if (c.token == null || c.token.isEmpty()) {
            return new ApiServer.Raw("{\"ret\":2000000,\"msg\":\"Access-Token required\",\"data\":null}");
        }
        JsonObject data = new JsonObject();
        Object uid = c.account().get("uid");
        boolean usedUp = uid != null && usedUp(((Number) uid).longValue());
        data.addProperty("is_limited", limited || usedUp ? 1 : 0);
        JsonArray items = new JsonArray();
        for (String[] w : usedUp ? new ArrayList<String[]>() : windows) {
            JsonObject item = new JsonObject();
            item.addProperty("start_date", w[0]);
            item.addProperty("end_date", w[1]);
            item.addProperty("start_time", w[2]);
            item.addProperty("end_time", w[3]);
            items.add(item);
        }
        data.add("items", items);
        return new ApiServer.Raw("{\"ret\":0,\"msg\":\"\",\"data\":" + data + "}");
    }
}
