/*
 * Sends one GET for a category's expression list, with the access token as a request header and
 * the category id and SDK version as query parameters.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ExpressionListRequest {

    /**
     * Built once when the class loads, so the host is read a single time.
     */
    private static final String EXPRESSION_LISTS_URL = AppConfig2.getApiHost() + "/v1/resource/expression_lists.json";

    public static void fetchExpressionLists(String accessToken, String unityVersion, int categoryId,
                                            SuccessCallback<String> successCallback,
                                            ErrorCallback errorCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("Access-Token", accessToken);

        Map<String, String> params = new HashMap<>();
        params.put("ar_id", String.valueOf(categoryId));
        params.put("unity_sdk_version", unityVersion);

        // The caller's callbacks are handed straight to ApiClient and receive the response or the
        // error.
        ApiClient.getInstance().get(EXPRESSION_LISTS_URL, map, params, successCallback, errorCallback);
    }
}
