/*
 * Proxies an HTTP GET or POST for the page script and returns the response to it. Parameters are
 * parsed by hand from JSON. The URI host chooses the method: postproxy and mtpostproxy mean POST,
 * and anything else means GET. The two mt hosts also require a trusted page. handleRequest
 * prepares the URL, query or body, headers and options, optionally shows a loading indicator, and
 * starts a new thread that asks the listener to perform the request. A response that passes
 * RequestCache.isValid may be cached under cache_key and is posted to the page as a JavaScript
 * message. A null or invalid response posts error code 110 and may show an error. requestUrl is an
 * instance field, so the worker thread and showError read the final URL with its query string
 * appended.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.JsBridgeScripts;
import unnamed.JsCommand;
import unnamed.NetworkUtils2;
import unnamed.RequestCache;
import unnamed.RequestOptions;

public class MTCommandRequestProxyScript extends JsCommand {
    private static final String TAG = "CommonWebView[MTCommandRequestProxyScript]";

    /**
     * Holds the final request URL, including any appended query, for the worker thread and
     * showError.
     */
    private String requestUrl;

    public MTCommandRequestProxyScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean canHandle() {
        fetchParams(new ModelCallback<Model>(Model.class) {
            @Override
            protected void parseAndDeliver(String data) {
                if (data != null) {
                    Model model = new Model();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        model.data = jsonObject.optString("data");
                        model.url = jsonObject.optString("url");
                        model.cache_key = jsonObject.optString("cache_key");
                        model.show_loading = jsonObject.optBoolean("show_loading");
                        model.show_error = jsonObject.optBoolean("show_error");
                        model.headers = jsonObject.optString("headers");
                        model.timeoutInterval = jsonObject.optInt("timeoutInterval");
                    } catch (Exception e) {
                    }

                    onModel(model);
                }
            }

            @Override
            public void onModel(Model model) {
                AppUtils.logDebug(TAG, "onReceiveValue:" + model);
                handleRequest(model);
            }
        });
        return true;
    }

    @Override
    public boolean needsUi() {
        return false;
    }

    private boolean handleRequest(Model model) {
        boolean handled = false;
        Uri uri = getUri();
        // With no URI the method returns false and the page gets no reply.
        if (uri == null) {
            AppUtils.logWarn(TAG, "uri == null , return");
            return handled;
        }
        String host = uri.getHost();
        // Example: host "mtpostproxy" sets both flags, "postproxy" gives a plain POST,
        // "mtgetproxy" gives a checked GET, and any other host gives a plain GET. The comparison
        // ignores case.
        final boolean isPostRequest = host != null && ("postproxy".equalsIgnoreCase(host) || "mtpostproxy".equalsIgnoreCase(host));
        final boolean mtproxy = host != null && ("mtgetproxy".equalsIgnoreCase(host) || "mtpostproxy".equalsIgnoreCase(host));

        // An untrusted page on an mt host gets no request and no reply; true is returned so the
        // command still counts as handled.
        if (mtproxy && !isTrustedPage()) {
            AppUtils.logWarn(TAG, "current url is not in WHITE LIST.");
            return true;
        }

        requestUrl = model.url;
        // An empty URL returns false before any loading indicator or thread is started.
        if (TextUtils.isEmpty(requestUrl)) {
            AppUtils.logWarn(TAG, "mRequestURL isEmpty , return");
            return handled;
        }

        handled = true;
        final boolean showError = model.show_error;
        final boolean showLoading = model.show_loading;
        final String cacheKey = model.cache_key;
        // Headers come from a JSON string. Empty values are dropped, and an empty string or "{}"
        // gives null.
        final HashMap<String, String> headers = unescapeHash(model.headers);

        final RequestOptions requestOptions = new RequestOptions();
        // The options record whether this is a checked (mt) request, along with the original URL
        // before any query is appended.
        requestOptions.enabled = mtproxy;
        requestOptions.url = model.url;
        // Shown before the thread starts; both outcomes hide it again when show_loading was set.
        if (showLoading && listener != null) {
            listener.setLoading(getActivity(), true);
        }

        final HashMap<String, String> postParams;
        if (isPostRequest) {
            // For POST, the data map is used both as the body parameters and as
            // requestOptions.headers.
            postParams = escapeHash(model.data);
            requestOptions.headers = postParams;
        } else {
            postParams = null;
            // Example: requestUrl "a?x=1" with data {"y":"2"} gives queryStr "?y=2". Because the
            // URL already has "?", "&y=2" is appended, giving "a?x=1&y=2". For "a" the result is
            // "a?y=2". With several pairs, their order follows HashMap iteration and is
            // unspecified.
            HashMap<String, String> queryParams = escapeHash(model.data);
            String queryStr = buildQueryString(queryParams);
            requestOptions.headers = queryParams;
            if (!TextUtils.isEmpty(queryStr)) {
                requestUrl += requestUrl.contains("?") ? "&" + queryStr.substring(1) : queryStr;
            }
        }
        // set timeout only when valid
        if (model.timeoutInterval > 0) {
            requestOptions.timeout = model.timeoutInterval;
        }

        // The listener's request runs on a new plain thread, so it may block. Listener UI calls
        // are posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.logDebug(TAG, "start request");
                String result = null;
                // With no network the result stays null and the error branch runs.
                if (NetworkUtils2.isNetworkAvailable(BaseApplication.getApplication())) {
                    if (isPostRequest) {
                        // Without a listener the result also stays null and is treated as an
                        // error.
                        if (listener != null) {
                            result = listener.postRequest(getActivity(), requestUrl, postParams, headers, requestOptions);
                        }
                    } else {
                        if (listener != null) {
                            result = listener.getRequest(getActivity(), requestUrl, headers, requestOptions);
                        }
                    }
                } else {
                    AppUtils.logError(TAG, "NetUtils.canNetworking == false");
                }

                // Null results and results rejected by RequestCache.isValid both send code 110 to
                // the page's handler.
                if (result == null || !RequestCache.isValid(result)) {
                    AppUtils.logWarn(TAG, "request data is not valid");
                    loadUrl(JsBridgeScripts.buildPostCodeScript(getHandler(), 110));
                    if (showLoading) {
                        hideLoading();
                    }
                    if (showError) {
                        showError();
                    }
                } else {
                    AppUtils.logDebug(TAG, "request data is valid");
                    // The response is cached only when both a cache key and a non-empty result
                    // exist.
                    if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(result)) {
                        RequestCache.put(cacheKey, result);
                    }
                    // The response text is inserted as a raw JavaScript expression, not quoted, so
                    // it must already be valid script such as a JSON value.
                    loadUrl(buildJsMessage(result));
                    if (showLoading) {
                        hideLoading();
                    }
                }
            }
        }, "CommonWebView-MTCommandRequestProxyScript").start();

        return handled;
    }

    private String buildQueryString(HashMap<String, String> params) {
        // Pairs with an empty key or value are skipped, and keys and values are URI-encoded.
        // Example: {"a b":"1"} gives "?a%20b=1". Null is returned when no pair qualifies.
        String query = null;
        if (params != null) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    if (TextUtils.isEmpty(query)) {
                        query = "?" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                    } else {
                        query += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                    }
                }
            }
        }
        return query;
    }

    /**
     * Turns a JSON object string into a map, keeping empty values but dropping empty keys. Null is
     * returned for empty or unparsable input or when no key qualifies. No encoding is done here;
     * that happens in buildQueryString.
     */
    private HashMap<String, String> escapeHash(String data) {
        HashMap<String, String> params = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator iter = jsonObject.keys();
                String key;
                String value;
                while (iter.hasNext()) {
                    key = (String) iter.next();
                    // optString gives the string form of numbers, booleans and nested objects.
                    value = jsonObject.optString(key);

                    if (!TextUtils.isEmpty(key)) {
                        if (params == null) {
                            params = new HashMap<String, String>();
                        }
                        params.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Unlike escapeHash, empty values are also dropped, and "{}" is treated as having no headers.
     */
    private HashMap<String, String> unescapeHash(String data) {
        HashMap<String, String> params = null;
        if (!TextUtils.isEmpty(data) && !"{}".equals(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator iter = jsonObject.keys();
                String key;
                String value;
                while (iter.hasNext()) {
                    key = (String) iter.next();
                    value = jsonObject.optString(key);

                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (params == null) {
                            params = new HashMap<String, String>();
                        }
                        params.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private String buildJsMessage(String result) {
        if (TextUtils.isEmpty(result)) {
            // An empty result becomes an empty JavaScript string literal so the generated script
            // stays valid. Example: handler 5 and result {"a":1} give
            // javascript:MTJs.postMessage({handler: 5, data: {"a":1}});
            result = " '' ";
        }
        return "javascript:MTJs.postMessage({handler: " + getHandler() + ", data: " + result + "});";
    }

    private void hideLoading() {
        // Called from the worker thread, so the listener call is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setLoading(getActivity(), false);
                }
            }
        });
    }

    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Receives requestUrl with any GET query already appended.
                    listener.showError(getActivity(), getWebView(), requestUrl);
                }
            }
        });
    }

    public static class Model implements UnProguard {
        public String data;
        public String url;
        public String cache_key;
        public boolean show_loading;
        public boolean show_error;
        public String headers;
        public int timeoutInterval; // 请求超时时间

        @Override
        public String toString() {
            // Used by the debug log in onModel to print every parsed field.
            return "Model{" +
                    "data='" + data + '\'' +
                    ", url='" + url + '\'' +
                    ", cache_key='" + cache_key + '\'' +
                    ", show_loading=" + show_loading +
                    ", show_error=" + show_error +
                    ", headers='" + headers + '\'' +
                    ", timeoutInterval=" + timeoutInterval +
                    '}';
        }
    }
}
