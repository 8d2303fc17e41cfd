package com.renvozo.webview.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONTokener;

import java.util.Locale;
import java.util.Map;

import unnamed.BridgeCommandMatcher;
import unnamed.BridgeListener;
import unnamed.BrowserWebViewClient;
import unnamed.CommonWebViewListener;
import unnamed.JsBridgeScripts;
import unnamed.ResultCallback2;
import unnamed.ScriptRouter;
import unnamed.WebH5Config;

/**
 * The app's web view: the page's bridge (the MTJs script, injected on every finished page and
 * told of every resume), its command URLs routed to the host or to the MTCommand scripts, and
 * the chrome client's pickers answered through {@link #a(int, int, Intent)}.
 */
public class CommonWebView extends com.tencent.smtt.sdk.WebView {
    private static int softId;
    private static boolean writeLog;
    private static boolean isForTest;
    private static boolean isForDeveloper;
    private static Application application;
    private static WebH5Config webH5Config = new WebH5Config();

    /** Handles the bridge commands the page sends through prompt(). */
    public final BridgeHandler mBridgeHandler = new BridgeHandler();

    private CommonWebViewListener commonWebViewListener;
    private BridgeListener scriptListener;
    private CommonWebChromeClient commonWebChromeClient;
    private boolean canDownloadApk = true;
    private boolean canSaveImageOnLongPress = true;
    private boolean useCompatibleMode;
    private String extraData;
    private Map<String, String> extraJsInitParams;
    private boolean pageLoaded;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (application == null && context.getApplicationContext() instanceof Application) {
            // a view shown before the library was initialised (b) initialises it
            application = (Application) context.getApplicationContext();
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new BrowserWebViewClient());
        setWebChromeClient(new CommonWebChromeClient());
    }

    public static void setSoftId(int id) {
        softId = id;
    }

    public static int getSoftId() {
        return softId;
    }

    public static void setWriteLog(boolean write) {
        writeLog = write;
    }

    public static boolean isWriteLog() {
        return writeLog;
    }

    public static void setIsForTest(boolean test) {
        isForTest = test;
    }

    public static boolean getIsForTest() {
        return isForTest;
    }

    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    /**
     * Initialises the web view library with the application.
     */
    public static void b(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static WebH5Config getWebH5Config() {
        return webH5Config;
    }

    /**
     * Loads a page.
     *
     * @param headers     request headers, may be null
     * @param jsParams    extra keys for the bridge's _init_ event, may be null
     * @param extraData   JSON handed to the page as the _init_ event's data, may be null
     */
    public void a(String url, Map<String, String> headers, Map<String, String> jsParams, String extraData) {
        this.extraData = extraData;
        this.extraJsInitParams = jsParams;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (headers != null && !headers.isEmpty()) {
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    /**
     * Evaluates a script in the page; the callback gets its value as plain text (a string value
     * unquoted, null for undefined or null).
     */
    public void a(String script, final ResultCallback2 callback) {
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.onResult(unwrapJsValue(value));
                }
            }
        });
    }

    /**
     * The host's activity results, for the chrome client's pickers.
     */
    public void a(int requestCode, int resultCode, Intent data) {
        if (commonWebChromeClient != null) {
            commonWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    static String unwrapJsValue(String value) {
        if (value == null || "null".equals(value) || "undefined".equals(value)) {
            return null;
        }
        if (value.startsWith("\"")) {
            try {
                Object parsed = new JSONTokener(value).nextValue();
                return parsed instanceof String ? (String) parsed : value;
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        if (client instanceof CommonWebChromeClient) {
            commonWebChromeClient = (CommonWebChromeClient) client;
            commonWebChromeClient.setCommonWebView(this);
        } else {
            commonWebChromeClient = null;
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageLoaded) {
            loadUrl("javascript:" + JsBridgeScripts.getResumeScript());
        }
    }

    /**
     * Called by {@link BrowserWebViewClient} when a page finished: injects the bridge and sends
     * it the _init_ event.
     */
    public void injectBridge() {
        pageLoaded = true;
        loadUrl(JsBridgeScripts.getBridgeScript());
        loadUrl(JsBridgeScripts.getInitScript(this));
    }

    /**
     * Routes a URL the page opens.
     *
     * @return true when it was handled here and the page must not load it
     */
    public boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        if (BridgeCommandMatcher.isCommandUri(uri)) {
            if (commonWebViewListener != null && commonWebViewListener.onOpenUri(this, uri)) {
                return true;
            }
            ScriptRouter.handleScript(getActivity(), this, uri, scriptListener);
            return true;
        }
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "javascript".equals(scheme) || "about".equals(scheme) || "data".equals(scheme)) {
            return false;
        }
        if (commonWebViewListener != null && commonWebViewListener.onOpenExternalUri(this, uri)) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** The activity the view is shown in, or null. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setCommonWebViewListener(CommonWebViewListener listener) {
        commonWebViewListener = listener;
        if (listener != null) {
            listener.onWebViewReady(this);
        }
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return commonWebViewListener;
    }

    public void setMTCommandScriptListener(BridgeListener listener) {
        scriptListener = listener;
    }

    public BridgeListener getMTCommandScriptListener() {
        return scriptListener;
    }

    public void setIsCanDownloadApk(boolean can) {
        canDownloadApk = can;
    }

    public boolean isDownloadApkEnabled() {
        return canDownloadApk;
    }

    /** Who is told of downloads the page starts. */
    public CommonWebViewListener getDownloadApkListener() {
        return commonWebViewListener;
    }

    public void setIsCanSaveImageOnLongPress(boolean can) {
        canSaveImageOnLongPress = can;
    }

    public void setUseCompatibleMode(boolean compatible) {
        useCompatibleMode = compatible;
    }

    public String getExtraData() {
        return extraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return extraJsInitParams;
    }

    /** The language the page is told: the ISO 639-1 code of the device's language. */
    public String getWebLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The prompt() side of the bridge: the message is a command URL.
     */
    public class BridgeHandler {
        public void handleCommand(String message, String defaultValue) {
            handleUrl(message);
        }
    }
}
