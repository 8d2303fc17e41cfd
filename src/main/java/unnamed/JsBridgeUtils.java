package unnamed;

import android.text.TextUtils;

public class JsBridgeUtils {

    /**
     * js bridge callback
     * @param strId callback id
     */
    public static String callJsHandler(String strId, String data) {
       return "javascript:WebviewJsBridge.postMessage({handler: " + strId + ", data: " + (TextUtils.isEmpty(data) ? " '' " : data) + "});";
    }

    /**
     * js bridge callback, just response a message
     */
    public static String callJsHandlerCode(String strId) {
        return "javascript:WebviewJsBridge.postMessage({handler: " + strId + ", data: { code:110}});";
    }
}
