/*
 * Hosts an InnerBrowserFragment web page and acts as its native bridge (WebLauncher). onCreate
 * reads the URL and cache mode from the intent, adds or reuses the fragment, and always installs a
 * fresh Config wired to this activity. Page errors show a NetworkErrorView, and a retry reloads
 * the page. Navigations to command URIs go to WebCommandRouter and then ScriptRouter.
 * Script-issued HTTP calls go through RequestHelper, which checks RequestCache, runs the ApiClient
 * request, toggles the loading dialog, and writes the result back into the page as JavaScript.
 * getRequest and postRequest instead block on HttpManager and return the body, or null on failure.
 */
package com.renvozo.uue.app.common.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseToolsProcActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.BridgeListener;
import unnamed.Defaults;
import unnamed.DebugHelper;
import unnamed.ErrorCallback;
import unnamed.FileLogger;
import unnamed.ForegroundTracker;
import unnamed.HttpManager;
import unnamed.ImagePathUtils;
import unnamed.InnerBrowserFragment;
import unnamed.JsBridgeUtils;
import unnamed.NetworkErrorView;
import unnamed.RequestCache;
import unnamed.RequestOptions;
import unnamed.ScriptRouter;
import unnamed.SuccessCallback;
import unnamed.ThreadPoolTaskExecutor;
import unnamed.WebCommandRouter;
import unnamed.WebFlags;
import unnamed.WebLauncher;

public class BrowserActivity extends BaseToolsProcActivity implements WebLauncher {

    /**
     * Stays empty when the intent has no non-empty "extra_key_url" extra.
     */
    private String url = "";

    private FrameLayout container;
    private InnerBrowserFragment webFragment;
    private NetworkErrorView placeholderView;
    /**
     * Ends up as 0, the field default, when the intent has no extras at all, and as -1 when extras
     * exist but lack "extra_key_cache_mode".
     */
    private int cacheMode;

    public BrowserActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        // intent
        Bundle args = getIntent().getExtras();
        if (args != null) {
            String value = args.getString("extra_key_url");
            if (!TextUtils.isEmpty(value)) {
                url = value;
            }
            cacheMode = args.getInt("extra_key_cache_mode", -1);
        }

        // init
        initContainer();

        // 拦截 Uri 页面，自己处理逻辑
        FragmentManager fm = getSupportFragmentManager();
        InnerBrowserFragment fragment = (InnerBrowserFragment) fm.findFragmentById(R.id.container_fl);
        if (fragment == null) {
            fragment = InnerBrowserFragment.newInstance(url);
            fm.beginTransaction().add(R.id.container_fl, fragment, "AboutUsFragment").commit();
        }
        // setConfig runs on both paths, so a fragment restored after recreation still gets
        // callbacks and interceptors bound to this new activity instance rather than none.
        fragment.setConfig(createFragmentConfig(fragment));
        webFragment = fragment;
    }

    /**
     * The pickers the page's scripts start report here; the web view's chrome client answers them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onVideoCall() {

    }

    private void initContainer() {
        // The same container that hosts the fragment, so a NetworkErrorView added later sits on
        // top of the web content.
        container = (FrameLayout) findViewById(R.id.container_fl);
    }

    private InnerBrowserFragment.Config createFragmentConfig(final InnerBrowserFragment fragment) {
        InnerBrowserFragment.Config config = new InnerBrowserFragment.Config();
        config.setRightVisible(false);
        config.setTopBarColor(getResources().getColor(R.color.white));
        config.setCacheMode(cacheMode);
        config.setScriptListener(this);
        // The bridge name is the parent directory of a newly generated camera file path.
        config.setBridgeName(new File(ImagePathUtils.newCameraFilePath()).getParent());
        config.setCallback(new InnerBrowserFragment.Callback() {
            @Override
            public void onTitleChanged(String title) {
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // Starting a new load, for example after a retry, hides any error view left over
                // from a previous failure.
                if (placeholderView != null) {
                    placeholderView.hide();
                }
            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onError(int errCode, String msg, String failingUrl) {
                // The error view is built and attached once, on the first error, and every later
                // error only shows it again.
                if (placeholderView == null) {
                    placeholderView = new NetworkErrorView(mContext);
                    placeholderView.setRetryListener(new NetworkErrorView.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            // Retries reload the fragment captured when this config was built.
                            fragment.reload();
                        }
                    });
                    container.addView(placeholderView.getView());
                }
                placeholderView.show();
            }
        });
        // URL 跳转拦截
        config.setUriInterceptor(new InnerBrowserFragment.UriInterceptor() {
            @Override
            public boolean handleUri(Uri uri) {
                return BrowserActivity.this.handleUri(uri);
            }
        });
        return config;
    }

    /**
     * 处理 JS 跳转
     */
    private boolean handleUri(final Uri uri) {
        // Returns true whenever the URI is a command URI and is handled by WebCommandRouter or
        // ScriptRouter, or when WebCommandRouter declines it while the activity is finishing. It
        // returns false for non-command URIs and for command URIs that neither router handles. For
        // example, a command URI that WebCommandRouter rejects during finish skips the script step
        // and still returns true.
        FileLogger.debug("WebviewJsBridge", "Receive uri -> " + uri);
        // 判断 Uri 是否 Native 内部协议
        if (WebCommandRouter.isCommandUri(uri)) {
            // 处理外部跳转协议
            if (!WebCommandRouter.handleUri(this, webFragment.getWebView(), uri, this, true) && !isFinishing()) {
                if (!ScriptRouter.handleScript(this, webFragment.getWebView(), uri, this)) {
                    // 没有处理
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugHelper.showToast(ForegroundTracker.getInstance().getContext(), R.string.browser_unsupported_script);
                        }
                    });
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Error path: calls the page's JavaScript handler with only the callback id and no data; the
     * call is dropped if the fragment is gone.
     */
    private void sendJsResult(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webFragment != null) {
                    webFragment.loadUrl(JsBridgeUtils.callJsHandlerCode(id));
                }
            }
        });
    }

    /**
     * Success path: passes the response data to the JavaScript handler registered under the
     * callback id.
     */
    private void sendJsResultWithId(final String data, final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webFragment != null) {
                    webFragment.loadUrl(JsBridgeUtils.callJsHandler(id, data));
                }
            }
        });
    }

    /**
     * One helper per script request. It holds the activity weakly so a slow network call does not
     * keep a closed page alive, and it carries the callbackId that ties the response back to the
     * script's handler.
     */
    static class RequestHelper {
        private final WeakReference<BrowserActivity> activityRef;
        private final String callbackId;

        private RequestHelper(BrowserActivity activity, String id) {
            activityRef = new WeakReference<>(activity);
            callbackId = id;
        }

        private void sendRequest(String method,
                @NonNull final String url,
                @NonNull Map<String, String> headers,
                @NonNull Map<String, String> params,
                @Nullable String cacheId,
                final boolean showLoading,
                final boolean showError,
                int timeout) {

            // A non-empty cached value answers the script at once, without a loading dialog or
            // network call. For example, a cacheId whose cached value is empty still goes to the
            // network.
            if (cacheId != null) {
                final String cachedValue = RequestCache.getCached(cacheId);
                if (!TextUtils.isEmpty(cachedValue)) {
                    onResult(cachedValue);
                    return;
                }
            }

            // Only "post" and "get" send anything; any other method returns without calling back
            // the script.
            if ("post".equals(method)) {
                // show loading
                if (showLoading) {
                    showLoading();
                }
                // do request
                ApiClient.getInstance().post(url, headers, params,
                        new SuccessCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // hide loading
                                if (showLoading) {
                                    hideLoading();
                                }
                                // callback
                                onResult(data);
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onError(Exception exception) {
                                // hide loading
                                if (showLoading) {
                                    hideLoading();
                                }
                                // show error
                                if (showError) {
                                    // The URL toast is shown only when the script asked for error
                                    // display; the script is notified through onError either way.
                                    reportError(url);
                                }
                                // callback
                                RequestHelper.this.onError();
                                FileLogger.error("BrowserActivity", "RequestProxy error:" + exception.toString());
                            }
                        });
            } else if ("get".equals(method)) {
                // show loading
                if (showLoading) {
                    showLoading();
                }
                // do request
                ApiClient.getInstance().get(url, headers, params,
                        new SuccessCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // hide loading
                                if (showLoading) {
                                    hideLoading();
                                }
                                // callback
                                onResult(data);
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onError(Exception exception) {
                                // hide loading
                                if (showLoading) {
                                    hideLoading();
                                }
                                if (showError) {
                                    reportError(url);
                                }
                                // callback
                                RequestHelper.this.onError();
                                FileLogger.error("BrowserActivity", "RequestProxy error:" + exception);
                            }
                        });
            }
        }

        @WorkerThread
        private void showLoading() {
            // The loading toggle is posted to the thread pool, which calls setLoading, and
            // setLoading then moves the dialog work onto the UI thread.
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BrowserActivity activity = activityRef.get();
                    if (isActivityAlive(activity)) {
                        activity.setLoading(activity, true);
                    }
                }
            });
        }

        @WorkerThread
        private void hideLoading() {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BrowserActivity activity = activityRef.get();
                    if (isActivityAlive(activity)) {
                        activity.setLoading(activity, false);
                    }
                }
            });
        }

        @WorkerThread
        private void reportError(final String url) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DebugHelper.showToast(ForegroundTracker.getInstance().getContext(), "requestUrl:" + url + " onRequestProxyShowError");
                }
            });
        }


        /**
         * The result is dropped when the activity has been destroyed, is finishing, or was
         * collected.
         */
        @WorkerThread
        private void onResult(String data) {
            final BrowserActivity activity = activityRef.get();
            if (isActivityAlive(activity)) {
                activity.sendJsResultWithId(data, callbackId);
            }
        }

        private void onError() {
            final BrowserActivity activity = activityRef.get();
            if (isActivityAlive(activity)) {
                activity.sendJsResult(callbackId);
            }
        }

        /**
         * isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older devices fall back to
         * isFinishing alone, so a destroyed but not finishing activity counts as alive there.
         */
        private static boolean isActivityAlive(Activity activity) {
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        return true;
                    }
                } else {
                    if (!activity.isFinishing()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /***
     * Web request functions
     */

    /**
     * 代理 POST 请求
     */
    @Override
    public void openPage(@NonNull final String url,
            @NonNull Map<String, String> headers,
            @NonNull Map<String, String> params,
            @Nullable String cacheId,
            @NonNull String callbackId,
            boolean showLoading,
            boolean showError,
            int timeout) {
        // Each script call gets its own helper, so concurrent requests keep separate callback ids.
        new RequestHelper(this, callbackId)
                .sendRequest("post", url, headers, params, cacheId, showLoading, showError, timeout);
    }

    /**
     * 代理 GET 请求
     */
    @Override
    public void openPageInNewTask(@NonNull final String url,
            @NonNull Map<String, String> headers,
            @NonNull Map<String, String> params,
            @Nullable String cacheId,
            @NonNull String callbackId,
            boolean showLoading,
            boolean showError,
            int timeout) {
        new RequestHelper(this, callbackId)
                .sendRequest("get", url, headers, params, cacheId, showLoading, showError, timeout);
    }

    @Override
    public void onSimpleRequest(Context context, String first, String second, BridgeListener.LoadListener listener) {

    }

    @Override
    public void share(Context context, String first, String second, String third, String fourth, BridgeListener.ShareListener listener) {

    }

    @Override
    public void onPermissionRequest(Context context, String first, String second, int value, BridgeListener.ShareListener listener) {

    }

    @Override
    public void onLoadRequest(Context context, String first, HashMap<String, String> params) {

    }

    @Override
    public void openPage(Context context, boolean flag, String first, String second, WebFlags flags) {

    }

    /**
     * 可用来返回数据
     */
    @Override
    public String getRequest(Context context, String cmd, HashMap<String, String> params, RequestOptions options) {
        // Params go in the query string and no form body is sent.
        return doRequest("GET", cmd, params, null, options);
    }

    /**
     * 执行请求并返回响应内容，失败时返回 null
     */
    private String doRequest(String method, String uri, Map<String, String> queryParams, Map<String, String> formParams, RequestOptions options) {
        // Request options override only the timeout, and only when options are given; otherwise
        // HttpManager uses its own defaults. Any exception from executing the request or reading
        // the body returns null.
        ApiRequest request = new ApiRequest(method, uri, queryParams, formParams);
        try {
            Defaults overridingOptions = null;
            if (options != null) {
                overridingOptions = new Defaults();
                overridingOptions.setTimeout(options.timeout);
            }
            return HttpManager.getInstance().execute(request, overridingOptions).getBody();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 可用来返回数据
     */
    @Override
    public String postRequest(Context context, String cmd, HashMap<String, String> fParams, HashMap<String, String> qParams, RequestOptions option) {
        // fParams become the form body and qParams the query string.
        return doRequest("POST", cmd, qParams, fParams, option);
    }

    @Override
    public void showError(Context context, WebView webView, String url) {
        DebugHelper.showToast(context, "requestUrl:" + url + " onRequestProxyShowError");
    }

    /**
     * 显示或隐藏 loading
     */
    @Override
    public void setLoading(Context context, final boolean loading) {
        // Can be called from any thread, because the dialog is shown or dismissed through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    /* show loading */
                    showLoadingDialog(BrowserActivity.this, getString(R.string.common_loading));
                } else {
                    /* dismiss loading */
                    dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public boolean interceptAlbum(Context context, String url) {
        return false;
    }

    @Override
    public boolean interceptCamera(Context context, String url) {
        return false;
    }

    @Override
    public void onProgress(Context context, boolean flag) {

    }
}
