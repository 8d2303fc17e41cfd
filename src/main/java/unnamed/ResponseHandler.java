/*
 * Reads the error_code of a server JSON response and, for a few specific codes, posts a
 * ResultEvent on the default EventBus so that subscribers elsewhere can react.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 服务器错误处理
 */

public class ResponseHandler implements ResponseCallback3 {

    @Override
    public void onResponse(String statusLine, JSONObject response) {
        // optInt returns 0 when the key is missing or not numeric, so such responses are treated
        // as success and post nothing.
        int errorCode = response.optInt("error_code");
        if (errorCode == 0) {
            /* success request */
        } else {
            String message;
            switch (errorCode) {
                // These four codes post event code 2 carrying the response's msg. 2000001 posts
                // code 1 and 1000005 posts 0x10001 (65537), both without a message. Any other
                // nonzero code is ignored.
                case 2000000:
                case 2000002:
                case 2000003:
                case 2000004:
                    message = response.optString("msg");
                    ResultEvent re = ResultEvent.ofCode(2);
                    re.setMessage(message);
                    EventBus.getDefault().post(re);
                    break;
                case 2000001:
                    EventBus.getDefault().post(ResultEvent.ofCode(1));
                    break;
                case 1000005:
                    EventBus.getDefault().post(ResultEvent.ofCode(0x10001));
                    break;
                default:
                    break;
            }
        }
    }
}
