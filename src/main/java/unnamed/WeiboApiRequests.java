/*
 * Builds Weibo HTTP API requests and hands each one to the shared RequestExecutor instance, with
 * the outcome reported to the given RequestListener. Calls with a body fill a map with
 * access_token and their own fields, while the lookup calls put every value into the URL query
 * string and pass a null map. A boolean on the params object, or showUser's cache argument, picks
 * executeCached over execute. The two methods taking a Context read the token, and for
 * showFriendship the uid, from WeiboTokenStore, so these must have been saved there first.
 */
package unnamed;

import android.content.Context;

import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Weibo API request builders and dispatch helpers
 */
public class WeiboApiRequests {
    public static void revokeToken(String token, PlatformSinaWeibo.d params, RequestListener listener) {
        var requestParams = new HashMap<String, Object>();
        requestParams.put("access_token", token);
        var request = new WeiboRequest("https://api.weibo.com/oauth2/revokeoauth2", requestParams);
        if (params.a) {
            RequestExecutor.getInstance().executeCached(listener, request);
        } else {
            RequestExecutor.getInstance().execute(listener, request);
        }
    }

    public static void uploadStatusWithPic(String token, PlatformSinaWeibo.e params, RequestListener listener) {
        var requestParams = new HashMap<String, Object>();
        requestParams.put("access_token", token);
        requestParams.put("status", params.l);
        // The picture goes in as a File built from params.k; the path is not checked here, so a
        // wrong path only surfaces when the executor runs the request.
        requestParams.put("pic", new File(params.k));
        // Latitude and longitude are sent only as a pair: if either params.b or params.c is null,
        // neither lat nor long is added.
        if (params.b != null && params.c != null) {
            requestParams.put("lat", params.b);
            requestParams.put("long", params.c);
        }
        var request = new WeiboRequest("https://upload.api.weibo.com/2/statuses/upload.json", requestParams);
        if (params.a) {
            RequestExecutor.getInstance().executeCached(listener, request);
        } else {
            RequestExecutor.getInstance().execute(listener, request);
        }
    }

    public static void searchAtUsers(String token, PlatformSinaWeibo.a params, RequestListener listener) {
        // Only the query text is URL-encoded, through the single-argument URLEncoder.encode, which
        // uses the platform default charset; count, type and range are fixed for every call.
        String url = "https://api.weibo.com/2/search/suggestions/at_users.json?access_token=" + token + "&q=" + URLEncoder.encode(params.a) + "&count=50&type=0&range=2";
        var request = new WeiboRequest(url, null);
        if (params.b) {
            RequestExecutor.getInstance().executeCached(listener, request);
        } else {
            RequestExecutor.getInstance().execute(listener, request);
        }
    }

    public static void showFriendship(Context context, PlatformSinaWeibo.b params, RequestListener listener) {
        String token = WeiboTokenStore.readAccessToken(context);
        String uid = WeiboTokenStore.readUid(context);
        // params.a becomes source_id and the stored uid becomes target_id; with no uid saved,
        // readUid returns an empty string and target_id is sent empty.
        String url = "https://api.weibo.com/2/friendships/show.json?access_token=" + token + "&source_id=" + params.a + "&target_id=" + uid;
        var request = new WeiboRequest(url, null);
        if (params.b) {
            RequestExecutor.getInstance().executeCached(listener, request);
        } else {
            RequestExecutor.getInstance().execute(listener, request);
        }
    }

    public static void createFriendship(Context context, PlatformSinaWeibo.c params, RequestListener listener) {
        String token = WeiboTokenStore.readAccessToken(context);
        var requestParams = new HashMap<String, Object>();
        requestParams.put("access_token", token);
        requestParams.put("uid", params.a);
        var request = new WeiboRequest("https://api.weibo.com/2/friendships/create.json", requestParams);
        if (params.b) {
            RequestExecutor.getInstance().executeCached(listener, request);
        } else {
            RequestExecutor.getInstance().execute(listener, request);
        }
    }

    public static void showUser(String token, String uid, boolean cache, RequestListener listener) {
        String url = "https://api.weibo.com/2/users/show.json?access_token=" + token + "&uid=" + uid;
        var request = new WeiboRequest(url, null);
        if (cache) {
            RequestExecutor.getInstance().executeCached(listener, request);
        } else {
            RequestExecutor.getInstance().execute(listener, request);
        }
    }
}
