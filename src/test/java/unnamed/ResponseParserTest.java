package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private static List<Object> parse(String body) {
        final List<Object> out = new ArrayList<>();
        ResponseParser.parseResponse(body, new ResponseParser.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject dataJson) {
                out.add(dataJson);
            }

            @Override
            public void onError(int errorCode, String error, String message) {
                out.add(errorCode);
                out.add(error);
                out.add(message);
            }
        });
        return out;
    }

    @Test
    public void successHandsOverTheDataObject() {
        List<Object> out = parse("{\"error_code\":0,\"data\":{\"items\":[1]},\"msg\":\"\",\"error\":\"\"}");
        assertEquals(1, ((JSONObject) out.get(0)).optJSONArray("items").length());
    }

    @Test
    public void errorCodesAndBrokenBodiesReachOnError() {
        List<Object> out = parse("{\"error_code\":3020004,\"data\":null,\"msg\":\"not registered\",\"error\":\"e\"}");
        assertEquals(3020004, out.get(0));
        assertEquals("e", out.get(1));
        assertEquals("not registered", out.get(2));

        out = parse("{\"data\":{}}");
        assertEquals(-1, out.get(0));

        out = parse("<html>");
        assertEquals(-1, out.get(0));
        assertNull(out.get(2));
    }
}
