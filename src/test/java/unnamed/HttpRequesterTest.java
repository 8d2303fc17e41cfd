package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    @Test
    public void blockingGetReturnsBodyAndStatus() throws Exception {
        ApiServer server = LocalApiServer.get();
        HttpRequester requester = HttpRequester.create();
        HttpRequest request = new HttpRequest.Builder(server.getOrigin() + "/v1/common/version.json")
                .addParam("app", "com.renvozo.uue")
                .addParam("q", "a b")
                .build();
        assertTrue(request.getUrl().endsWith("?app=com.renvozo.uue&q=a%20b"));

        String body = requester.execute(request);
        assertEquals(200, requester.getResponseCode());
        JSONObject data = new JSONObject(body).getJSONObject("data");
        assertEquals(server.getOrigin() + "/files/app.apk", data.getString("download_url"));

        requester.execute(new HttpRequest.Builder(server.getOrigin() + "/nothing").build());
        assertEquals(404, requester.getResponseCode());
    }
}
