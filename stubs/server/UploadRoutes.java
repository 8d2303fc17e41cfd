// Part of the local API server (ApiServer): the upload service. GET /v1/upload/token.json
// (token = the user's access token) hands out an upload token whose one line ("qiniu") points at
// this server's /upload; POST /upload (multipart form: token, key, file) stores the file under
// filesDir/uploads and answers {"data":url,"url":url,"secret":s}; the file is then served at url.
// POST /v1/report/save_material.json keeps a face-data report (its four urls) on the account.
package server;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadRoutes {
    private static final Gson gson = new Gson();
    private static final Map<ApiServer, UploadRoutes> byServer =
            Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Upload tokens handed out. */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger failures = new AtomicInteger();
    private final AtomicInteger uploadCalls = new AtomicInteger();

    static void install(ApiServer server) {
        UploadRoutes routes = new UploadRoutes();
        byServer.put(server, routes);
        server.route("/v1/upload/token.json", routes::token);
        server.route("/upload", routes::upload);
        server.route("/v1/report/save_material.json", routes::saveMaterial);
    }

    /** The upload state of a server. */
    public static UploadRoutes of(ApiServer server) {
        return byServer.get(server);
    }

    /** Makes the next n uploads answer 503 (a server error the uploader retries). */
    public void failNextUploads(int n) {
        failures.set(n);
    }

    /** How many upload requests came in. */
    public int getUploadCalls() {
        return uploadCalls.get();
    }

    private Object token(ApiServer.Call call) throws ApiServer.ApiError {
        String accessToken = call.params.get("token");
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ApiServer.ApiError(2000000, "token required");
        }
        String type = call.params.getOrDefault("type", "file");
        String suffix = call.params.get("suffix");
        String uploadToken = UUID.randomUUID().toString();
        tokens.add(uploadToken);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("key", type + "/" + UUID.randomUUID() + (suffix == null || suffix.isEmpty() ? "" : "." + suffix));
        line.put("token", uploadToken);
        line.put("url", call.server.getOrigin() + "/upload");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order", Arrays.asList("qiniu"));
        data.put("qiniu", line);
        return data;
    }

    @SuppressWarnings("unchecked")
    private Object saveMaterial(ApiServer.Call call) throws ApiServer.ApiError {
        Map<String, Object> account = call.account();
        Map<String, String> report = new LinkedHashMap<>();
        for (String field : new String[]{"origin_image", "demo_image", "refine_image", "package_url"}) {
            String value = call.params.get(field);
            if (value == null || value.isEmpty()) {
                throw new ApiServer.ApiError(2000001, field + " required");
            }
            report.put(field, value);
        }
        ((List<Map<String, String>>) account.computeIfAbsent("materials",
                k -> Collections.synchronizedList(new ArrayList<>()))).add(report);
        return new LinkedHashMap<>();
    }

    private Object upload(ApiServer.Call call) throws Exception {
        uploadCalls.incrementAndGet();
        if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return new ApiServer.Raw(503, "{\"error\":\"service unavailable\"}");
        }
        Map<String, byte[]> parts = parseMultipart(call.body, call.contentType);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        if (!tokens.contains(token)) {
            return new ApiServer.Raw(401, "{\"error\":\"bad token\"}");
        }
        byte[] file = parts.get("file");
        if (file == null) {
            return new ApiServer.Raw(400, "{\"error\":\"no file\"}");
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
                : UUID.randomUUID().toString();
        File target = new File(call.server.getFilesDir(), "uploads/" + key);
        if (!target.getCanonicalPath().startsWith(call.server.getFilesDir().getCanonicalPath() + File.separator)) {
            return new ApiServer.Raw(400, "{\"error\":\"bad key\"}");
        }
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), file);
        String url = call.server.getOrigin() + "/files/uploads/" + key;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", url);
        reply.put("url", url);
        reply.put("secret", UUID.randomUUID().toString().replace("-", ""));
        return new ApiServer.Raw(200, gson.toJson(reply));
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                // the content ends before the CRLF that precedes the next delimiter
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
