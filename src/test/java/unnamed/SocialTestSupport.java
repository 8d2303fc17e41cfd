package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityEngine;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Accounts on the local API server and waiting for answers, for the social tests. */
final class SocialTestSupport {

    /** Runs the program until it shows the view (an id name, tag or text); the screen then. */
    static String waitFor(ProgramStart.Session session, String key) throws Exception {
        for (int i = 0; i < 50 && session.find(key) == null; i++) {
            session.exec("wait 100");
        }
        String screen = session.exec("screen");
        assertNotNull(screen, session.find(key));
        return screen;
    }

    static ApiServer server() throws Exception {
        ApiServer server = LocalApiServer.get();
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication(), "uue", false);
        return server;
    }

    /** Registers the account of token with this screen name, as the register screen does; its uid. */
    static long register(ApiServer server, String token, String screenName) throws Exception {
        return post(server, token, "/v1/account/create.json",
                "screen_name=" + URLEncoder.encode(screenName, "UTF-8") + "&gender=1&birthday=0")
                .getJSONObject("data").getLong("uid");
    }

    /**
     * The avatar of name's account made on another device: its data (a zip of Unity's user data)
     * and the JSON naming it and a hair of the catalogue are on the server as that device uploaded
     * them, the JSON the account's ar_url.
     */
    static void avatarMade(ApiServer server, String name) throws Exception {
        String files = server.getOrigin() + "/files/" + name;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(UnityEngine.USER_DATA_FILE));
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        put(files + ".zip", zip.toByteArray());
        put(files + ".json", ("{\"id\":1,\"gender\":\"m\",\"sdk_version\":1,\"useravatar_url\":\"" + files + ".zip\","
                + "\"background\":{\"background_id\":1,\"local_url\":\"Background/background_default\"},"
                + "\"stickers\":[{\"sticker_id\":301,\"name\":\"Short\",\"type\":\"Hair\",\"weight\":0,"
                + "\"android_package_url\":\"" + server.getOrigin() + "/files/packages/hair_301.zip\"}],"
                + "\"facials\":[]}").getBytes(StandardCharsets.UTF_8));
        post(server, "local." + name, "/v1/account/update.json", "ar_url=" + files + ".json");
    }

    private static void put(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
    }

    /** POSTs a form to the API server as the account of token; the reply. */
    static JSONObject post(ApiServer server, String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getOrigin() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Waits for a value, letting the main looper run meanwhile. */
    static <T> T await(AtomicReference<T> result) throws Exception {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private SocialTestSupport() {
    }
}
