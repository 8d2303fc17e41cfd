/*
 * Shows a CommonWebView under a TopBarView. newInstance stores the start URL in the arguments.
 * onCreateView inflates the layout, and bindViews wires the top bar and the chrome and web view
 * clients, applies any pending Config once, and passes the start URL to webView.a. Page events
 * arrive through the CommonWebViewListener methods, which refresh the top bar, hide the web view
 * on an error, show it again on the next finished page and forward to the optional Callback. The
 * public top bar setters act on views that exist only after onCreateView, while setConfig stores
 * values that are applied when the view is built.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.renvozo.shanliao.builtinbrowser.widget.TopBarView;
import com.renvozo.uue.R;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

public class InnerBrowserFragment extends Fragment implements View.OnClickListener, CommonWebViewListener {

    private TopBarView topBar;

    private CommonWebView webView;

    /**
     * Set when the secondary left button triggers the back press.
     */
    private boolean leftSubClicked = false;

    /**
     * 拦截Uri
     */
    private UriInterceptor uriInterceptor;

    /**
     * Read from the "extra_data" argument in bindViews and passed with every URL given to
     * webView.a, both the start URL and later loadUrl calls. newInstance does not set this key, so
     * the value stays null unless the caller adds it to the arguments.
     */
    private String extraData;

    /**
     * Kept as a field so applyConfig can set its save directory. bindViews must create it before
     * applyConfig runs.
     */
    private FileChooserWebChromeClient chromeClient;

    /**
     * 是否允许下载Apk，默认允许
     */
    private boolean canDownloadApk = true;

    /**
     * 是否可以长按保存图片，默认允许
     */
    private boolean canSaveImageOnLongPress = true;

    /**
     * Optional receiver of page events, and every use is null-checked. applyConfig overwrites it
     * with the config's value, even when that value is null.
     */
    private Callback callback;

    /**
     * Pending settings that applyConfig applies once during bindViews and then drops. setConfig
     * therefore has an effect only when it is called before the view is created.
     */
    private Config config;

    /**
     * Copied from Config. onDestroy clears the cache only when the first flag is true, and passes
     * the second as clearCache's argument.
     */
    private boolean clearCacheOnDestroy = false;
    private boolean clearDiskCache = false;

    /**
     * Only init_url goes into the arguments. bindViews reads the arguments without a null check,
     * so the fragment needs an arguments bundle like the one this factory sets.
     */
    public static InnerBrowserFragment newInstance(String url) {
        InnerBrowserFragment browserFragment = new InnerBrowserFragment();
        Bundle args = new Bundle();
        args.putString("init_url", url);
        browserFragment.setArguments(args);
        return browserFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout parameters only; the fragment manager attaches the
        // returned view.
        View rootView = inflater.inflate(R.layout.fragment_inner_browser, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Order matters here. Views are bound first, then listeners and clients are set, then
     * applyConfig may replace top bar listeners, the web view listener and web settings. Only
     * after that is the start URL handed to webView.a, so the config's user agent and cache mode
     * are already in place.
     */
    private void bindViews(View rootView) {
        webView = (CommonWebView) rootView.findViewById(R.id.web_view);
        topBar = (TopBarView) rootView.findViewById(R.id.top_bar);
        topBar.setTextColor(Color.BLACK);
        // The fragment handles left and left-sub clicks itself until applyConfig replaces either
        // listener with one from the config.
        topBar.setOnLeftClickListener(this);
        topBar.setOnLeftSubClickListener(this);

        webView.setIsCanDownloadApk(canDownloadApk);
        // 长按保存图片
        webView.setIsCanSaveImageOnLongPress(canSaveImageOnLongPress);
        webView.setCommonWebViewListener(this);
        // Extends the file chooser client to send load progress to the top bar and page titles to
        // the callback. The super calls keep the client's own handling.
        chromeClient = new FileChooserWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                topBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (callback != null) {
                    callback.onTitleChanged(title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);

        // Overrides only to delegate to BrowserWebViewClient, so loading behaviour is unchanged.
        webView.setWebViewClient(new BrowserWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        webView.setUseCompatibleMode(true);

        applyConfig();

        Bundle arguments = getArguments();
        // Null unless the caller's arguments hold an extra_data entry.
        extraData = arguments.getString("extra_data");
        webView.a(arguments.getString("init_url"), null, null, extraData);
    }

    @Override
    public void onClick(View view) {
        // The right button is not registered with this fragment in bindViews, so its empty branch
        // is reached only if a caller registers the fragment for it.
        int id = view.getId();
        if (id == topBar.getLeftSubView().getId()) {
            // Both back buttons call the activity's onBackPressed; the left-sub one also records
            // the click.
            leftSubClicked = true;
            getActivity().onBackPressed();
        } else if (id == topBar.getRightView().getId()) {
            // 右边按钮没有默认处理
        } else if (id == topBar.getLeftView().getId()) {
            getActivity().onBackPressed();
        }
    }

    public void setUriInterceptor(UriInterceptor uriInterceptor) {
        this.uriInterceptor = uriInterceptor;
    }

    /**
     * Does nothing before the view exists. When the network is unavailable it does not reload: it
     * reports ERROR_HOST_LOOKUP with an address-unreachable description and the current URL
     * through the callback, as a failed load would. With no callback the call is silent.
     */
    public void reload() {
        if (webView != null) {
            if (NetworkUtils2.isNetworkAvailable(getActivity())) {
                webView.reload();
            } else if (callback != null) {
                callback.onError(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_ADDRESS_UNREACHABLE", webView.getUrl());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The web view is paused and resumed with the fragment. The null checks cover calls made
        // before onCreateView.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The cache is cleared before destroy because no other methods may be called on the web
        // view afterwards. super.onDestroy runs last.
        if (webView != null) {
            if (clearCacheOnDestroy) {
                webView.clearCache(clearDiskCache);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to webView.a whatever the request code, so results of
        // requests started elsewhere in the host also reach it.
        if (webView != null) {
            webView.a(requestCode, resultCode, data);
        }
    }

    /**
     * The ready, download and external URI events take no action here, and each returns false.
     */
    @Override
    public boolean onWebViewReady(CommonWebView commonWebView) {
        return false;
    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        return false;
    }

    @Override
    public boolean onOpenUri(CommonWebView commonWebView, Uri uri) {
        // Only a set interceptor and a non-null URI can make this return true; in every other case
        // the result is false.
        if (uriInterceptor != null && uri != null)
            return uriInterceptor.handleUri(uri);
        else
            return false;
    }

    @Override
    public boolean onOpenExternalUri(CommonWebView commonWebView, Uri uri) {
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (callback != null)
            callback.onPageStarted(url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The title comes from the WebView passed in, while visibility is checked on the
        // fragment's own field. For example, a failed load sets the view to GONE in
        // onReceivedError, and the next successful page finish makes it VISIBLE again.
        updateTopBar(webView.getTitle());
        if (this.webView.getVisibility() != View.VISIBLE)
            this.webView.setVisibility(View.VISIBLE);
        if (callback != null)
            callback.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        updateTopBar(webView.getTitle());
        // The view stays GONE until a later onPageFinished shows it. The error is still forwarded
        // to the callback.
        if (this.webView.getVisibility() == View.VISIBLE)
            this.webView.setVisibility(View.GONE);
        if (callback != null)
            callback.onError(errorCode, description, failingUrl);
    }

    /**
     * Sets the title and shows the secondary left button only while the web view has history to go
     * back to. For example, the button is hidden on the first page and shown after following one
     * link.
     */
    public void updateTopBar(String title) {
        topBar.setTitle(title);
        if (webView.canGoBack())
            topBar.showLeftSub();
        else
            topBar.hideLeftSub();
    }

    /**
     * These top bar helpers dereference topBar, which stays null until bindViews runs, so they
     * must be called after onCreateView.
     */
    public void showLeftSubView() {
        topBar.showLeftSub();
    }

    public void hideLeftSubView() {
        topBar.hideLeftSub();
    }

    public void showLeftView() {
        topBar.showLeft();
    }

    public void hideLeftView() {
        topBar.hideLeft();
    }

    public void showRightView() {
        topBar.showRight();
    }

    public void hideRightView() {
        topBar.hideRight();
    }

    public void setLeftSubIcon(String value, Integer iconRes) {
        topBar.setLeftSubResource(value, iconRes);
    }

    public void setLeftIcon(String value, Integer iconRes) {
        topBar.setLeftResource(value, iconRes);
    }

    public void setRightIcon(String value, Integer iconRes) {
        topBar.setRightResource(value, iconRes);
    }

    public void setLeftSubClickListener(View.OnClickListener onClickListener) {
        topBar.setOnLeftSubClickListener(onClickListener);
    }

    public void setLeftClickListener(View.OnClickListener onClickListener) {
        topBar.setOnLeftClickListener(onClickListener);
    }

    public void setRightClickListener(View.OnClickListener onClickListener) {
        topBar.setOnRightClickListener(onClickListener);
    }

    /**
     * Silently ignored before the view exists. Otherwise the URL goes to webView.a together with
     * the stored extraData.
     */
    public void loadUrl(String url) {
        if (webView != null)
            webView.a(url, null, null, extraData);
    }

    public CommonWebView getWebView() {
        return webView;
    }

    public void setTitle(String value) {
        topBar.setTitle(value);
    }

    /**
     * Ignored before the view exists. The given listener is passed to the web view after bindViews
     * registered the fragment itself.
     */
    public void setWebViewListener(CommonWebViewListener listener) {
        if (webView != null)
            webView.setCommonWebViewListener(listener);
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Runs once, from bindViews. Visibilities are always set from the config's flags, so with a
     * Config the secondary left button starts hidden and the left and right buttons start shown
     * unless changed. Click listeners and the web view listener are set only when non-null, while
     * the interceptor, callback and title are set even when null. Clearing config at the end makes
     * a second call do nothing.
     */
    private void applyConfig() {
        if (config != null) {
            if (config.leftVisible) showLeftView();
            else hideLeftView();
            if (config.leftSubVisible) showLeftSubView();
            else hideLeftSubView();
            if (config.rightVisible) showRightView();
            else hideRightView();

            setLeftIcon(config.leftIcon, config.leftIconRes);
            setLeftSubIcon(config.leftSubIcon, config.leftSubIconRes);
            setRightIcon(config.rightIcon, config.rightIconRes);

            if (config.leftClickListener != null) setLeftClickListener(config.leftClickListener);
            if (config.leftSubClickListener != null) setLeftSubClickListener(config.leftSubClickListener);
            if (config.rightClickListener != null) setRightClickListener(config.rightClickListener);

            if (config.webViewListener != null) setWebViewListener(config.webViewListener);
            setUriInterceptor(config.uriInterceptor);

            setCallback(config.callback);

            if (config.topBarColor != null) topBar.setTopBarBackgroundColor(config.topBarColor);

            // A null or empty suffix leaves the user agent unchanged. Otherwise the suffix is
            // appended after one space, so an agent "X" with suffix "app" becomes "X app".
            if (!TextUtils.isEmpty(config.userAgentSuffix))
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + config.userAgentSuffix);

            // Any value of zero or above is applied, including the field's default of 0. Only a
            // negative cacheMode keeps the web view's current mode.
            if (config.cacheMode > -1)
                webView.getSettings().setCacheMode(config.cacheMode);

            // The script listener is set even when it is null.
            webView.setMTCommandScriptListener(config.scriptListener);

            chromeClient.setSaveDirectory(config.bridgeName);

            clearCacheOnDestroy = config.clearCacheOnDestroy;
            clearDiskCache = config.clearDiskCache;

            setTitle(config.title);

            config = null;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Optional page event receiver. onError receives both web view errors and the offline case
     * reported by reload.
     */
    public interface Callback {
        void onPageStarted(String url, Bitmap favicon);
        void onPageFinished(String url);
        void onTitleChanged(String title);
        void onError(int errorCode, String description, String failingUrl);
    }

    /**
     * Consulted by onOpenUri, which returns this method's result.
     */
    public interface UriInterceptor {
        boolean handleUri(Uri uri);
    }

    /**
     * Settings that applyConfig reads directly. Callers fill them through the setters, each of
     * which returns this so calls can be chained.
     */
    public static final class Config {
        private String title; // 顶部Bar标题

        private boolean leftVisible = true; // 左边按钮显示（返回）
        private String leftIcon; // 左边按钮资源
        private Integer leftIconRes; // 左边按钮资源（ResId）
        private View.OnClickListener leftClickListener; // 左边按钮点击事件

        private boolean leftSubVisible = false; // 次级左边按钮显示
        private String leftSubIcon; // 次级左边按钮资源
        private Integer leftSubIconRes; // 次级左边按钮资源（ResId）
        private View.OnClickListener leftSubClickListener; // 次级左边按钮点击事件

        private boolean rightVisible = true; // 右边按钮显示
        private String rightIcon; // 右边按钮资源
        private Integer rightIconRes; // 右边按钮资源（ResId）
        private View.OnClickListener rightClickListener; // 右边按钮点击事件

        private CommonWebViewListener webViewListener;
        private UriInterceptor uriInterceptor;
        private Callback callback; // 回调

        private Integer topBarColor; // 顶部Bar背景颜色

        private String userAgentSuffix;

        private String bridgeName;
        private BridgeListener scriptListener;

        private int cacheMode;
        private boolean clearCacheOnDestroy = false;
        private boolean clearDiskCache = false;

        public Config setTopBarColor(Integer topBarColor) {
            this.topBarColor = topBarColor;
            return this;
        }

        public Config setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Config setUriInterceptor(UriInterceptor uriInterceptor) {
            this.uriInterceptor = uriInterceptor;
            return this;
        }

        public Config setRightVisible(boolean rightVisible) {
            this.rightVisible = rightVisible;
            return this;
        }

        public Config setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Config setScriptListener(BridgeListener scriptListener) {
            this.scriptListener = scriptListener;
            return this;
        }

        /**
         * The folder the camera option of the page's file chooser saves into.
         */
        public Config setBridgeName(String bridgeName) {
            this.bridgeName = bridgeName;
            return this;
        }

    }
}
