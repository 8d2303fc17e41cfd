/*
 * Holds the server endpoint addresses as public static strings, each built by joining a host with
 * a fixed path. refreshUrls rebuilds every field from the two private hosts, and configure swaps
 * in new hosts before calling it. Callers reading a field therefore see the new address only after
 * configure returns. RuntimeConfig.setBaseUrls is the public route into configure.
 */
package unnamed;

import android.text.TextUtils;

public class ApiUrls {

    public static String imServerUrl;
    public static String userShowUrl;
    public static String friendListsUrl;
    public static String friendCreateUrl;
    public static String friendAcceptUrl;
    public static String friendDeleteUrl;
    public static String requestUnreadListsUrl;
    public static String requestReadUrl;
    // 已收到的好友邀请
    public static String receiveUnreadListsUrl;
    public static String receiveReadUrl;

    public static String recentVideoUrl;
    public static String lastAccessIdUrl;

    /**
     * Static initializers run in textual order, so both hosts are read from AppConfig2 before the
     * static block below calls refreshUrls.
     */
    private static String apiHost = AppConfig2.getApiHost();
    private static String routeHost = AppConfig2.getImHost();

    static {
        // Builds the URLs from AppConfig2's hosts, so every field is non-null before any configure
        // call.
        refreshUrls();
    }

    protected static void configure(String newApiHost, String newRouteHost) {
        // TextUtils.isEmpty is true for null or "", so such a value keeps the current host;
        // configure("", h) changes only imServerUrl.
        if (!TextUtils.isEmpty(newApiHost)) {
            apiHost = newApiHost;
        }

        if (!TextUtils.isEmpty(newRouteHost)) {
            routeHost = newRouteHost;
        }

        refreshUrls();
    }

    private static void refreshUrls() {
        // Only this address uses routeHost; every other URL below is built on apiHost.
        imServerUrl = routeHost + "/im_server";
        userShowUrl = apiHost + "/v1/user/show.json";
        friendListsUrl = apiHost + "/v1/friend/lists.json";
        friendCreateUrl = apiHost + "/v1/friend/create.json";
        friendAcceptUrl = apiHost + "/v1/friend/accept.json";
        receiveUnreadListsUrl = apiHost + "/v1/friend/receive_unread_lists.json";
        receiveReadUrl = apiHost + "/v1/friend/receive_read.json";
        requestUnreadListsUrl = apiHost + "/v1/friend/request_unread_lists.json";
        requestReadUrl = apiHost + "/v1/friend/request_read.json";
        recentVideoUrl = apiHost + "/realtimevideo/recent";
        lastAccessIdUrl = apiHost + "/realtimevideo/lastAccessId";
        friendDeleteUrl = apiHost + "/v1/friend/delete.json";
    }
}
