/*
 * Turns a script call from a web page into a network request sent through the page's WebLauncher.
 * canHandle reads the call's JSON parameters into a RequestProxyModel through fetchParams, and the
 * callback then passes that model to sendRequest. sendRequest prefixes the URL with the API host
 * from AppConfig2 and builds headers that always include the user's Access-Token. It converts the
 * data JSON into a string map and picks a launcher method by host: "WTPostProxy" goes to openPage,
 * and any other host goes to openPageInNewTask.
 */
package com.renvozo.uue.app.common.browser.script;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig2;
import unnamed.CallbackWebScript;
import unnamed.FileLogger;
import unnamed.UserManager;
import unnamed.WebLauncher;

/**
 * 封装网络请求
 */
public class WheeRequestProxyScript extends CallbackWebScript {
    public WheeRequestProxyScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean canHandle() {
        // Returns true as soon as both the URI and the launcher exist, before any request is sent,
        // because the request runs later in the fetchParams callback; with either one null,
        // nothing is sent and false is returned.
        Uri uri = getUri();
        WebLauncher launcher = getCallback();
        if (uri != null && launcher != null) {
            String host = uri.getHost();
            // The match is exact and case-sensitive, so a host of "wtpostproxy" takes the
            // openPageInNewTask path.
            final boolean isPostProxy = host != null && "WTPostProxy".equals(host);
            fetchParams(new ModelCallback<RequestProxyModel>(RequestProxyModel.class) {
                @Override
                protected void onModel(RequestProxyModel requestProxyModel) {
                    sendRequest(requestProxyModel, isPostProxy);
                }

                @Override
                protected void parseAndDeliver(String params) {
                    // Missing keys take the org.json defaults: "" for strings, false for booleans,
                    // 0 for the timeout.
                    RequestProxyModel requestProxyModel = new RequestProxyModel();
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        requestProxyModel.data = jsonObject.optString("data");
                        requestProxyModel.url = jsonObject.optString("url");
                        requestProxyModel.cache_key = jsonObject.optString("cache_key");
                        requestProxyModel.show_loading = jsonObject.optBoolean("show_loading");
                        requestProxyModel.show_error = jsonObject.optBoolean("show_error");
                        requestProxyModel.headers = jsonObject.optString("headers");
                        requestProxyModel.timeoutInterval = jsonObject.optInt("timeoutInterval");
                    } catch (JSONException e) {
                        // Malformed JSON is only logged: onModel still runs with the default
                        // model, and its null url makes sendRequest return without sending
                        // anything.
                        e.printStackTrace();
                    }

                    onModel(requestProxyModel);
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Rewrites model.url in place, so sending the same model twice would prefix the API host
     * twice.
     */
    final void sendRequest(RequestProxyModel model, boolean isPost) {
        if (TextUtils.isEmpty(model.url)) {
            return;
        }

        WebLauncher launcher = getCallback();
        if (launcher == null) {
            return;
        }

        // On Android File.separator is "/", so "user/show" and "/user/show" both become host +
        // "/user/show".
        if (!model.url.startsWith(File.separator)) {
            model.url = AppConfig2.getApiHost() + File.separator + model.url;
        } else {
            model.url = AppConfig2.getApiHost() + model.url;
        }
        Map<String, String> headers = buildHeaders(model.headers);
        if (isPost) {
            Map<String, String> params = parseJsonToMap(model.data);
            launcher.openPage(model.url, headers, params, model.cache_key, getHandler(),
                    model.show_loading, model.show_error, model.timeoutInterval);
        } else {
            Map<String, String> params = escapeHash(model.data);
            launcher.openPageInNewTask(model.url, headers, params, model.cache_key, getHandler(),
                    model.show_loading, model.show_error, model.timeoutInterval);
        }
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and then decoded again; for ordinary text the
     * round trip gives back the input, e.g. "a b&c" becomes "a+b%26c" and then "a b&c" again.
     * Empty or invalid JSON yields an empty map.
     */
    private Map<String, String> escapeHash(String params) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String trueKey = encodeUrl(key);
                    String value = jsonObject.optString(key);
                    String trueValue = encodeUrl(value);
                    // encodeUrl returns null only for null input or an unsupported charset, and
                    // such a pair is skipped.
                    if (trueKey != null && trueValue != null) {
                        map.put(unescapeHash(trueKey), unescapeHash(trueValue));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * If the charset is not supported, the input is returned unchanged.
     */
    private String unescapeHash(String hash) {
        try {
            hash = URLDecoder.decode(hash, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    private static String encodeUrl(String url) {
        String prefix = null;
        try {
            if (url != null) {
                prefix = URLEncoder.encode(url, "utf8");
            }
        } catch (UnsupportedEncodingException e) {
            FileLogger.debug("MTScript", "encode exception");
        }
        return prefix;
    }

    @NonNull
    private Map<String, String> parseJsonToMap(String params) {
        Map<String, String> map;
        if (TextUtils.isEmpty(params)) {
            map = new HashMap<String, String>();
        } else {
            map = new HashMap<String, String>();
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key);
                    if (key != null && value != null) {
                        map.put(key, value);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    @NonNull
    private Map<String, String> buildHeaders(String headersStr) {
        Map<String, String> headMap = new HashMap<String, String>();

        // 添加ACCESS TOKEN
        headMap.put("Access-Token", UserManager.getInstance().getAccessToken());

        if (TextUtils.isEmpty(headersStr) || "{}".equals(headersStr)) {
            return headMap;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(headersStr);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key);
                    if (key != null && value != null) {
                        headMap.put(key, value);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return headMap;
    }

    @Override
    public boolean needsUi() {
        return false;
    }

    /**
     * Filled in parseAndDeliver from JSON keys of the same names; the field names must match those
     * keys.
     */
    public static class RequestProxyModel implements UnProguard {
        String data;
        String url;
        String cache_key;
        boolean show_loading;
        boolean show_error;
        String headers;
        int timeoutInterval;
    }
}
