/*
 * Sends a GET for limited-time theme data, with the access token in the Access-Token header and no
 * request parameters. The response goes to responseCallback and failures go to errorCallback.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class LimitedTimeThemeApi {

    /**
     * Built once when the class loads, from the host AppConfig2 reports at that moment.
     */
    private static final String LIMITED_TIME_URL =
            AppConfig2.getApiHost() + "/v1/theme/limited_time_chat.json";

    public static void fetchLimitedTime(String access_token, SuccessCallback<String> responseCallback,
                                        ErrorCallback errorCallback) {
        Map<String, String> header = new HashMap<>();
        header.put("Access-Token", access_token);

        HashMap<String, String> requestParams = new HashMap<>();
        ApiClient.getInstance()
                .get(LIMITED_TIME_URL, header, requestParams, responseCallback, errorCallback);
    }
}
