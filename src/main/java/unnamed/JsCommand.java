/*
 * Base for handlers of one bridge URL sent from a page. It holds the page's Activity and web view
 * weakly, plus the command URI. It gives subclasses query parsing, handler lookup and ways to
 * answer the page; canHandle and needsUi tell callers whether and how a subclass runs. fetchParams
 * either hands getParamsScript to the web view with a callback, or, when the URI has no handler,
 * builds the params from the query string. Either way the JSON is then parsed into a model for a
 * ModelCallback.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象的命令
 */
public abstract class JsCommand {
    /**
     * Weak references keep the command from holding a closed screen. Once either is cleared, UI
     * posts and web view calls through these refs silently do nothing.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<CommonWebView> viewRef;
    private final Uri uri;

    public JsCommand(Activity activity, CommonWebView webView, Uri uri) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.viewRef = new WeakReference<CommonWebView>(webView);
        this.uri = uri;
    }

    /**
     * 判断能否处理
     */
    public abstract boolean canHandle();

    /**
     * 是否需要UI相关
     */
    public abstract boolean needsUi();

    public void runOnUiThread(Runnable r) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /**
     * Empty URLs are ignored. The load is posted to the UI thread and skipped if the Activity or
     * the web view has been collected.
     */
    public synchronized void loadUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonWebView wv = viewRef.get();
                    if (wv != null) wv.loadUrl(url);
                }
            });
        }
    }


    public String getDecodedUrl() {
        return uri == null ? null : Uri.decode(uri.toString());
    }

    public String getPostMessageScript() {
        return "javascript:MTJs.postMessage({handler: " + JSONObject.quote(getHandler()) + "});";
    }

    /**
     * 检测URL是否安全
     */
    public boolean isTrustedPage() {
        CommonWebView wv = viewRef.get();
        // Checks the web view's current URL, not this command's URI, so the answer reflects
        // whatever page is loaded at call time.
        return wv != null && RequestCache.isTrustedUrl(wv.getUrl());
    }

    public String getQueryParam(String key) {
        if (uri != null) {
            String query = escapeHash(uri.toString());
            Uri _uri = Uri.parse(query);
            String value = _uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return unescapeHash(value);
            }
        }
        return null;
    }

    public HashMap<String, Object> getParamMap() {
        if (uri != null) {
            String query = escapeHash(uri.toString());
            Uri _uri = Uri.parse(query);
            final Set<String> nameList = _uri.getQueryParameterNames();
            if (nameList != null && nameList.size() > 0) {
                HashMap<String, Object> params = new HashMap<String, Object>(nameList.size());
                for (String k : nameList) {
                    // Each value is tried first as a JSON object, turned into nested maps and
                    // lists. It is then tried as a JSON array, with elements turned into strings,
                    // and otherwise kept as a string. Example: a={"n":1} gives a map with n=1,
                    // b=[1,2] gives "1","2", and c=abc stays "abc".
                    String v = getQueryParam(k);
                    if (TextUtils.isEmpty(v)) {
                        params.put(k, v);
                        continue;
                    }
                    try {
                        // 尝试解析成JSONObject
                        JSONObject jsonObject = new JSONObject(v);
                        params.put(k, toPlain(jsonObject));
                        FileLogger.info("MTScript", "getParamMap, is jsonObject");
                    } catch (Exception e) {
                        try {
                            // 尝试解析成JSONArray
                            JSONArray jsonArray = new JSONArray(v);
                            ArrayList<String> list = new ArrayList<String>(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.getString(i));
                            }
                            params.put(k, list);
                            FileLogger.info("MTScript", "getParamMap, is jsonArray");
                        } catch (Exception ex) {
                            // 同时也只能是普通数据
                            params.put(k, v);
                            FileLogger.info("MTScript", "getParamMap, is normal string");
                        }
                    }

                }
                return params;
            }
        }
        return null;
    }

    /**
     * 获取回调Handler
     * 默认为 0
     */
    public String getHandler() {
        String handler = getQueryParam("handler");
        return TextUtils.isEmpty(handler) ? "0" : handler;
    }

    /**
     * 是否有Handler值
     */
    public boolean hasHandler() {
        String handler = getQueryParam("handler");
        return !TextUtils.isEmpty(handler);
    }

    protected String toJson2(Object o) {
        return o == null ? "{}" : GsonHolder.getGson().toJson(o);
    }

    public String getParamsScript() {
        // When evaluated in the page, this returns the params that nativeCall stored under this
        // command's handler.
        return "MTJs.getParams(" + JSONObject.quote(getHandler()) + ")";
    }

    /**
     * A non-static inner class, so each callback is tied to the command that created it. The model
     * class needs an accessible no-arg constructor: in debug builds checkModel throws at
     * construction without one, and parseAndDeliver uses it as a fallback.
     */
    public abstract class ModelCallback<T extends UnProguard> {

        private Class<T> modelClass;

        public ModelCallback(Class<T> modelClass) {
            this.modelClass = modelClass;
            checkModel();
        }

        protected void checkModel() {
            if (AppUtils.isDebug() && modelClass != null) {
                try {
                    modelClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("代码错误:当前的参数模型class, " +
                            "对外不可见! 请修改class的可见性 eg:" +
                            "[public static class Model implements UnProguard]");
                }
            }
        }

        /**
         * Null JSON, malformed JSON or a null parse result all fall back to a fresh instance;
         * onModel is skipped only when that instance cannot be created either.
         */
        protected void parseAndDeliver(String json) {
            FileLogger.info("MTScript", "Auto parse json:" + json);
            T model = GsonHolder.fromJson2(json, modelClass);
            if (model == null) {
                FileLogger.error("MTScript", "Auto parse json to model failed, use the default model instance.");
                try {
                    model = modelClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (model != null) onModel(model);
        }

        protected abstract void onModel(T t);
    }

    public <T extends UnProguard> void fetchParams(final ModelCallback<T> callback) {
        if (callback == null) {
            return;
        }

        // With a handler, delivery happens only if the web view invokes the supplied callback, and
        // nothing happens when the web view is gone. Without one, params come from the URI and are
        // delivered before this method returns.
        if (hasHandler()) {
            CommonWebView wv = getWebView();
            if (wv != null)
                wv.a(getParamsScript(), new ResultCallback2() {
                    @Override
                    public void onResult(String json) {
                        callback.parseAndDeliver(json);
                    }
                });
        } else {
            HashMap<String, Object> map = getParamMap();
            // No query parameters give null JSON, which parseAndDeliver turns into a default
            // model.
            String json = map != null ? GsonHolder.getGson().toJson(map) : null;
            callback.parseAndDeliver(json);
        }
    }


    private String escapeHash(String value) {
        return value.replaceAll("#", "@_@");
    }

    private Object toPlain(Object value) throws JSONException {
        // JSON null becomes Java null, and nested objects and arrays are converted recursively so
        // Gson later sees only maps, lists and plain values.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                String key = String.valueOf(iter.next());
                map.put(key, toPlain(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                list.add(toPlain(arr.get(i)));
            }
            return list;
        }
        return value;
    }

    private String unescapeHash(String value) {
        return value.replaceAll("@_@", "#");
    }


    public BridgeListener listener;

    public void setListener(BridgeListener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public CommonWebView getWebView() {
        return viewRef.get();
    }

    public Uri getUri() {
        return uri;
    }
}
