package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Accounts on the local API server and waiting for answers, for the social tests. */
final class SocialTestSupport {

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
