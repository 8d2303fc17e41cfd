// Stand-in for the app's HTTP API servers (the api, static and IM-route hosts), doing the real work
// on loopback with real state: accounts keyed by their Access-Token, their settings, feedback,
// uploaded and served files. Catalogue data comes from data/<path>.json beside this file.
// Start: stubs/server/start.sh [port], or server.ApiServer [port] [dataDir] [filesDir] [imHost:imPort]
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import localserver.MediaChannels;

public class ApiServer {
    /** Code the app reads as "account not registered yet". */
    public static final int NOT_REGISTERED = 3020004;
    /** Code of an update that changes the gender when no change is left. */
    public static final int GENDER_NOT_EDITABLE = 3020010;

    /** One route: answers with the envelope's data, or throws ApiError for an error envelope. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A reply sent as it is, without the envelope. */
    public static class Raw {
        final int status;
        final String json;

        public Raw(int status, String json) {
            this.status = status;
            this.json = json;
        }

        public Raw(String json) {
            this(200, json);
        }
    }

    /** An error envelope. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** What a route sees of one request. */
    public static class Call {
        public final String path;
        public final String token;
        public final Map<String, String> params;
        public final ApiServer server;
        /** The raw request body (POST), and its content type. */
        public byte[] body = new byte[0];
        public String contentType;

        Call(String path, String token, Map<String, String> params, ApiServer server) {
            this.path = path;
            this.token = token;
            this.params = params;
            this.server = server;
        }

        /** The caller's account; a token not seen before starts a new, unregistered one. */
        public Map<String, Object> account() throws ApiError {
            if (token == null || token.isEmpty()) {
                throw new ApiError(2000000, "Access-Token required");
            }
            return server.accounts.computeIfAbsent(accountKey(token), t -> new ConcurrentHashMap<>());
        }
    }

    /**
     * The account a token stands for: the account sign-in stand-in issues "local.<name>.<time>",
     * a new one at each sign-in and refresh, all for the account <name>; any other token is its
     * own account.
     */
    static String accountKey(String token) {
        int last = token.lastIndexOf('.');
        if (token.startsWith("local.") && last > "local.".length()) {
            return token.substring(0, last);
        }
        return token;
    }

    /** The static host's plain pages, from data/pages/. */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("/", "index.html");
        PAGES.put("/user-agreement/", "user-agreement.html");
        PAGES.put("/privacy-policy/", "privacy-policy.html");
        PAGES.put("/experience-plan/index.html", "experience-plan.html");
        PAGES.put("/share/index.html", "share.html");
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Accounts keyed by their Access-Token; "uid" is set once the account is created. */
    final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    /** Error codes a test switched on for a token (2000001 expired, 2000002 revoked...). */
    private final Map<String, Integer> tokenCodes = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The parameters (query and form) of the last request to each path, signature included. */
    public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final File dataDir;
    private final File filesDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer http;
    private String imAddress = "127.0.0.1:0";

    public ApiServer(File dataDir, File filesDir) {
        this.dataDir = dataDir;
        this.filesDir = filesDir;
        filesDir.mkdirs();
        addAccountRoutes();
        addResourceRoutes();
        UploadRoutes.install(this);
        SocialRoutes.install(this, dataDir);
        ThemeRoutes.install(this, dataDir);
        // Who is in a call's RTC channel, as the IM server put them there: the RTC stand-in asks.
        route("/rtc/members.json", c -> MediaChannels.members(c.params.get("channel")));
        // The web view policy: the system web view for the asking app.
        route("/webview/strategy", c -> new Raw("{\"Data\":{\"App\":" + gson.toJson(c.params.get("app"))
                + ",\"ReportRatio\":0,\"Ttl\":86400,\"Core\":\"system\",\"TBSVersion\":\"0\"}}"));
    }

    /** Adds or replaces the route for a path such as "/v1/friend/lists.json". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Makes every call with this token answer code (0 switches it off). */
    public void setTokenCode(String token, int code) {
        if (code == 0) {
            tokenCodes.remove(token);
        } else {
            tokenCodes.put(token, code);
        }
    }

    /** The "ip:port" that /im_server hands out. */
    public void setImAddress(String imAddress) {
        this.imAddress = imAddress;
    }

    public File getFilesDir() {
        return filesDir;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getOrigin() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void addAccountRoutes() {
        route("/v1/account/info.json", c -> registered(c.account()));
        route("/v1/account/create.json", c -> {
            Map<String, Object> account = c.account();
            synchronized (account) {
                account.putIfAbsent("uid", nextUid.getAndIncrement());
                account.putIfAbsent("gender_editable_times", 1);
                account.putIfAbsent("theme_ids", ThemeRoutes.of(ApiServer.this).firstId());
                putAll(account, c.params, "screen_name", "gender", "birthday", "ar_url", "avatar_url", "experience_plan");
            }
            return account;
        });
        route("/v1/account/update.json", c -> {
            Map<String, Object> account = registered(c.account());
            // A change of gender uses up one of the account's gender_editable_times.
            String gender = c.params.get("gender");
            if (gender != null && !gender.equals(String.valueOf(account.get("gender")))) {
                synchronized (account) {
                    int times = ((Number) account.getOrDefault("gender_editable_times", 0)).intValue();
                    if (times <= 0) {
                        throw new ApiError(GENDER_NOT_EDITABLE, "gender can no longer be changed");
                    }
                    account.put("gender_editable_times", times - 1);
                }
            }
            putAll(account, c.params, "screen_name", "gender", "birthday", "ar_url", "avatar_url");
            return account;
        });
        route("/v1/account/setting.json", c -> settings(registered(c.account())));
        route("/v1/account/update_setting.json", c -> {
            Map<String, Object> settings = settings(registered(c.account()));
            putAll(settings, c.params, "message_voice", "message_vibration", "video_invite_voice");
            return settings;
        });
        route("/v1/account/update_experience_plan.json", c -> {
            Map<String, Object> account = registered(c.account());
            putAll(account, c.params, "experience_plan");
            return account;
        });
        // The update check: an update is offered when the latest version is newer than the
        // caller's version_code.
        route("/v1/common/version.json", c -> {
            com.google.gson.JsonObject version = catalogue("/v1/common/version.json").getAsJsonObject();
            String code = c.params.get("version_code");
            long current = code != null && code.matches("\\d{1,9}") ? Long.parseLong(code) : 0;
            version.addProperty("upgrade_remind", version.get("latest_version_code").getAsLong() > current);
            return version;
        });
        route("/v1/feedback/create.json", c -> {
            c.account();
            feedback.add(new HashMap<>(c.params));
            return new HashMap<>();
        });
    }

    /** The face-data reports posted to /v1/report/save_material.json, in order. */
    public final List<Map<String, String>> materials = Collections.synchronizedList(new ArrayList<>());

    /**
     * The materials catalogue: the categories in data/v1/resource/sticker_category.json (only the
     * asked types when "type" is sent), the stickers of the asked category_ids from
     * sticker_lists.json. Their packages are served from files/packages/.
     */
    private void addResourceRoutes() {
        route("/v1/resource/sticker_category.json", c -> {
            JsonElement all = catalogue("/v1/resource/sticker_category.json");
            String types = c.params.get("type");
            if (types != null && !types.isEmpty()) {
                com.google.gson.JsonArray kept = new com.google.gson.JsonArray();
                List<String> wanted = java.util.Arrays.asList(types.split(","));
                for (JsonElement item : all.getAsJsonObject().getAsJsonArray("items")) {
                    if (wanted.contains(item.getAsJsonObject().get("type").getAsString())) {
                        kept.add(item);
                    }
                }
                all.getAsJsonObject().add("items", kept);
            }
            return all;
        });
        route("/v1/resource/sticker_lists.json", c -> {
            JsonElement all = catalogue("/v1/resource/sticker_lists.json");
            String ids = c.params.get("category_ids");
            com.google.gson.JsonObject items = all.getAsJsonObject().getAsJsonObject("items");
            com.google.gson.JsonObject kept = new com.google.gson.JsonObject();
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (items.has(id)) {
                    kept.add(id, items.get(id));
                }
            }
            all.getAsJsonObject().add("items", kept);
            return all;
        });
        // The expression effects: this endpoint answers in the {ret, msg, data} envelope.
        route("/v1/resource/expression_lists.json", c -> {
            if (c.token == null || c.token.isEmpty()) {
                return new Raw("{\"ret\":2000000,\"msg\":\"Access-Token required\",\"data\":null}");
            }
            return new Raw("{\"ret\":0,\"msg\":\"\",\"data\":"
                    + catalogue("/v1/resource/expression_lists.json") + "}");
        });
        route("/v1/report/save_material.json", c -> {
            c.account();
            materials.add(new HashMap<>(c.params));
            return new HashMap<>();
        });
    }

    /** Edits to the catalogue between syncs: each key's text in the data files is served as its value. */
    public final Map<String, String> catalogueEdits = new java.util.concurrent.ConcurrentHashMap<>();

    /** A catalogue data file with {origin} filled in. */
    private JsonElement catalogue(String path) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, path).toPath()), StandardCharsets.UTF_8);
        for (Map.Entry<String, String> edit : catalogueEdits.entrySet()) {
            text = text.replace(edit.getKey(), edit.getValue());
        }
        return new JsonParser().parse(text.replace("{origin}", getOrigin()));
    }

    /** A catalogue package (or the update's .apk): a zip holding one config.json that names it. */
    private static void writePackage(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            zip.write(("{\"name\":\"" + file.getName() + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (file.getName().startsWith("expression_")) {
                // An expression effect also holds its animation: 200 KB of frames, stored as they
                // are, so a download of it reports progress.
                zip.putNextEntry(new java.util.zip.ZipEntry("animation.bytes"));
                byte[] frames = new byte[200_000];
                new java.util.Random(file.getName().hashCode()).nextBytes(frames);
                zip.write(frames);
                zip.closeEntry();
            }
        }
    }

    /** A catalogue cover: a 64x64 PNG of one solid colour. */
    private static void writeCover(File file) throws IOException {
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, 0x3F7FBF);
            }
        }
        javax.imageio.ImageIO.write(image, "png", file);
    }

    private static Map<String, Object> registered(Map<String, Object> account) throws ApiError {
        if (!account.containsKey("uid")) {
            throw new ApiError(NOT_REGISTERED, "account not registered");
        }
        return account;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> settings(Map<String, Object> account) {
        return (Map<String, Object>) account.computeIfAbsent("settings", k -> {
            Map<String, Object> s = new ConcurrentHashMap<>();
            s.put("message_voice", 1L);
            s.put("message_vibration", 1L);
            s.put("video_invite_voice", 1L);
            return s;
        });
    }

    /** Copies the named params that were sent; whole numbers are kept as numbers. */
    private static void putAll(Map<String, Object> to, Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null) {
                to.put(key, value.matches("-?\\d{1,18}") ? (Object) Long.parseLong(value) : value);
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                // A thumbnail style of the image host ("<url>!thumbwebp250", "<url>!webp") gets the image itself.
                serveFile(ex, path.substring("/files/".length()).replaceFirst("!(thumbwebp\\d+|webp)$", ""));
                return;
            }
            if (path.equals("/im_server")) {
                send(ex, 200, "{\"errcode\":0,\"data\":{\"im_server\":[\"" + imAddress
                        + "\"],\"RecentCertVersion\":\"1.0\",\"RecentCertUrl\":\"\"}}");
                return;
            }
            String page = PAGES.get(path);
            if (page != null) {
                byte[] html = Files.readAllBytes(new File(dataDir, "pages/" + page).toPath());
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, html.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(html);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = "POST".equals(ex.getRequestMethod()) ? readAll(ex.getRequestBody()) : new byte[0];
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || !contentType.startsWith("multipart/")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            lastParams.put(path, params);
            String token = ex.getRequestHeaders().getFirst("Access-Token");
            Integer forced = token == null ? null : tokenCodes.get(token);
            if (forced != null) {
                send(ex, 200, envelope(forced, null, "token error"));
                return;
            }
            Route route = routes.get(path);
            File data = new File(dataDir, path);
            Object result;
            if (route != null) {
                Call call = new Call(path, token, params, this);
                call.body = body;
                call.contentType = contentType;
                result = route.handle(call);
                if (result instanceof Raw) {
                    send(ex, ((Raw) result).status, ((Raw) result).json);
                    return;
                }
            } else if (data.isFile()) {
                String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
                result = new JsonParser().parse(text.replace("{origin}", getOrigin()));
            } else {
                send(ex, 404, envelope(404, null, "no route " + path));
                return;
            }
            send(ex, 200, envelope(0, result, ""));
        } catch (ApiError e) {
            send(ex, 200, envelope(e.code, null, e.getMessage()));
        } catch (Exception e) {
            send(ex, 500, envelope(500, null, String.valueOf(e)));
        }
    }

    /**
     * GET reads a file under filesDir with its Content-Length (a "bytes=a-b" Range gives 206);
     * POST or PUT stores the body.
     */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(filesDir, name);
        if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
            send(ex, 403, "");
            return;
        }
        if ("POST".equals(ex.getRequestMethod()) || "PUT".equals(ex.getRequestMethod())) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), readAll(ex.getRequestBody()));
            send(ex, 200, envelope(0, Collections.singletonMap("url", getOrigin() + "/files/" + name), ""));
            return;
        }
        if (!file.isFile() && name.startsWith("packages/") && (name.endsWith(".zip") || name.endsWith(".apk"))) {
            writePackage(file);
        }
        if (!file.isFile() && name.startsWith("covers/") && name.endsWith(".png")) {
            writeCover(file);
        }
        if (!file.isFile()) {
            send(ex, 404, "");
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0]);
            if (!ends[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(ends[1]));
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        try (OutputStream out = ex.getResponseBody(); java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    private String envelope(int code, Object data, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error_code", code);
        body.put("data", data instanceof JsonElement ? data : gson.toJsonTree(data));
        body.put("msg", msg);
        body.put("error", code == 0 ? "" : msg);
        return gson.toJson(body);
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File filesDir = new File(args.length > 2 ? args[2] : "target/server-files");
        ApiServer server = new ApiServer(dataDir, filesDir).start(port);
        if (args.length > 3) {
            server.setImAddress(args[3]);
        }
        System.out.println("api server on " + server.getOrigin());
    }
}
