package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Starts the client as the program's start does. */
    private static ApiClient startClient() throws Exception {
        LocalApiServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient client = ApiClient.getInstance();
        client.init(app, "uue", true);
        client.setEventSink(new ResponseHandler());
        client.setChannel("local");
        client.setLatitude(31.25);
        client.setLongitude(121.5);
        return client;
    }

    private static JSONObject call(boolean post, String path, String token, Map<String, String> params) throws Exception {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", token);
        SuccessCallback<String> ok = new SuccessCallback<String>() {
            @Override
            public void onSuccess(String body) {
                result.add(body);
            }
        };
        ErrorCallback error = new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                result.add(e);
            }
        };
        String url = AppConfig2.getApiHost() + path;
        if (post) {
            ApiClient.getInstance().post(url, headers, params, ok, error);
        } else {
            ApiClient.getInstance().get(url, headers, params, ok, error);
        }
        Object body = result.poll(10, TimeUnit.SECONDS);
        if (body instanceof Exception) {
            throw (Exception) body;
        }
        return new JSONObject((String) body);
    }

    private static void assertSignedWithBaseParams(Map<String, String> sent) {
        assertEquals("local", sent.get("client_channel_id"));
        assertEquals("31.25", sent.get("latitude"));
        assertEquals("121.5", sent.get("longitude"));
        assertEquals("android", sent.get("os_type"));
        assertFalse(sent.get("sig").isEmpty());
        assertFalse(sent.get("sigTime").isEmpty());
        assertFalse(sent.get("sigVersion").isEmpty());
    }

    @Test
    public void signedGetAndPostReachTheServerAndHandBackTheBody() throws Exception {
        startClient();
        ApiServer server = LocalApiServer.get();
        assertEquals(server.getOrigin(), AppConfig2.getApiHost());

        JSONObject info = call(false, "/v1/account/info.json", "token-new", new HashMap<String, String>());
        assertEquals(ApiServer.NOT_REGISTERED, info.getInt("error_code"));
        assertSignedWithBaseParams(server.lastParams.get("/v1/account/info.json"));

        Map<String, String> form = new HashMap<>();
        form.put("screen_name", "Ann");
        form.put("gender", "2");
        form.put("birthday", "946684800000");
        JSONObject created = call(true, "/v1/account/create.json", "token-new", form);
        assertEquals(0, created.getInt("error_code"));
        assertSignedWithBaseParams(server.lastParams.get("/v1/account/create.json"));

        info = call(false, "/v1/account/info.json", "token-new", new HashMap<String, String>());
        assertEquals("Ann", info.getJSONObject("data").getString("screen_name"));
        assertEquals(946684800000L, info.getJSONObject("data").getLong("birthday"));
    }

    public static class Events {
        final BlockingQueue<ResultEvent> events = new LinkedBlockingQueue<>();

        @Subscribe
        public void onResult(ResultEvent event) {
            events.add(event);
        }
    }

    @Test
    public void tokenCodesBecomeResultEvents() throws Exception {
        startClient();
        ApiServer server = LocalApiServer.get();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            server.setTokenCode("token-expired", 2000001);
            call(false, "/v1/account/info.json", "token-expired", new HashMap<String, String>());
            assertEquals(1, events.events.poll(5, TimeUnit.SECONDS).getCode());

            server.setTokenCode("token-revoked", 2000002);
            call(false, "/v1/account/setting.json", "token-revoked", new HashMap<String, String>());
            ResultEvent kicked = events.events.poll(5, TimeUnit.SECONDS);
            assertEquals(2, kicked.getCode());
            assertEquals("token error", kicked.getMessage());

            call(false, "/v1/account/info.json", "token-fine", new HashMap<String, String>());
            assertTrue(events.events.isEmpty());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
