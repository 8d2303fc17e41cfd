package unnamed;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    /** The web view policy fetch, made as TbsLoader makes it. */
    @Test
    public void blockingGetReturnsBodyAndStatus() throws Exception {
        LocalApiServer.get();
        HttpRequester requester = HttpRequester.create();
        HttpRequest request = new HttpRequest.Builder(AppConfig2.getStaticHost() + "/webview/strategy")
                .addParam("app", "com.renvozo.uue")
                .addParam("app_version", "1 0")
                .build();
        assertEquals(AppConfig2.getStaticHost() + "/webview/strategy?app=com.renvozo.uue&app_version=1%200",
                request.getUrl());

        String body = requester.execute(request);
        assertEquals(200, requester.getResponseCode());
        JSONObject data = new JSONObject(body).getJSONObject("Data");
        assertEquals("com.renvozo.uue", data.getString("App"));
        assertEquals(86400, data.getInt("Ttl"));

        requester.execute(new HttpRequest.Builder(AppConfig2.getStaticHost() + "/nothing").build());
        assertEquals(404, requester.getResponseCode());
    }
}
