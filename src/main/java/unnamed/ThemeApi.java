/*
 * Static wrappers for the theme, match, report and tag endpoints. Each method builds a fresh
 * header map holding the caller's token under Access-Token and a parameter map with that call's
 * fields, then hands both to the shared ApiClient. The two list queries use GET and the rest use
 * POST. Replies and failures go straight to the supplied callbacks; nothing is parsed here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ThemeApi {

    public static void fetchThemeLists(String accessToken, SuccessCallback<String> responseCallback,
                                       ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        // The list query sends no parameters, but the empty map is still passed.
        ApiClient.getInstance().get(ThemeUrls.listsUrl, headers, params, responseCallback, errorCallback);
    }

    public static void selectThemes(String accessToken, String ids, SuccessCallback<String> responseCallback,
                                    ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        // ids is sent unchanged as theme_ids. ThemeDataManager.getSelectedIds builds it as a
        // comma-separated list such as "3,7,12".
        params.put("theme_ids", ids);
        ApiClient.getInstance().post(ThemeUrls.selectUrl, headers, params, responseCallback, errorCallback);
    }

    public static void startMatch(String accessToken, SuccessCallback<String> responseCallback,
                                  ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        // Starting a match and quitting one both send only the token header and an empty parameter
        // map.
        ApiClient.getInstance().post(ThemeUrls.matchUrl, headers, params, responseCallback, errorCallback);
    }

    public static void quitMatch(String accessToken, SuccessCallback<String> responseCallback,
                                 ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        ApiClient.getInstance().post(ThemeUrls.quitMatchUrl, headers, params, responseCallback, errorCallback);
    }

    public static void reportUser(String accessToken, String sessionId, long accid, int reasonId,
                                  SuccessCallback<String> responseCallback,
                                  ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        // Numeric ids are sent as decimal strings, so accid 1024 becomes "1024" and reasonId 2
        // becomes "2". sessionId is put as given.
        params.put("uid", String.valueOf(accid));
        params.put("reasons", String.valueOf(reasonId));
        params.put("session_id", sessionId);
        ApiClient.getInstance().post(ThemeUrls.reportUrl, headers, params, responseCallback, errorCallback);
    }

    public static void checkCanCreateLists(String accessToken, long accid,
                                           SuccessCallback<String> responseCallback,
                                           ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(accid));
        // Unlike the other GET, this one sends the user id as uid.
        ApiClient.getInstance().get(ThemeUrls.canCreateListsUrl, headers, params, responseCallback, errorCallback);
    }

    public static void createTags(String accessToken, long accid, String tagIds, String sessionId,
                                  SuccessCallback<String> responseCallback,
                                  ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(accid));
        // tagIds goes out as tag_ids in whatever format the caller built.
        params.put("tag_ids", tagIds);
        params.put("session_id", sessionId);
        ApiClient.getInstance().post(ThemeUrls.createTagUrl, headers, params, responseCallback, errorCallback);
    }

}
