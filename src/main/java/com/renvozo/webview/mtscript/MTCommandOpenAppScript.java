/*
 * Handles a page request to open another app, and installs it first when needed. needsInstall
 * checks the package and version. If an install is needed, the URL decides what happens: an APK
 * link is downloaded or the app-store page is opened, any other link is loaded in the same
 * WebView, and with no URL the store page is opened. If no install is needed, a non-empty scheme
 * is launched with ACTION_VIEW. Failing that, the app is launched by package name when it is
 * installed. preferDirectDownload comes from the WebView's setting and chooses between downloading
 * an APK and going to the store.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.ApkDownloader;
import unnamed.AppInfo2;
import unnamed.AppUtils;
import unnamed.JsCommand;

/**
 * 打开第三方应用
 */
public class MTCommandOpenAppScript extends JsCommand {
    /**
     * Keeps its default of true only when the command is built without a WebView.
     */
    private boolean preferDirectDownload = true; // download apk directly or go to store

    @Override
    public boolean canHandle() {
        fetchParams(openApp);
        return true;
    }

    @Override
    public boolean needsUi() {
        return true;
    }

    public MTCommandOpenAppScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        if (webView != null) {
            preferDirectDownload = webView.isDownloadApkEnabled();
        }
    }

    private ModelCallback<Model> openApp = new ModelCallback<Model>(Model.class) {
        @Override
        public void onModel(Model model) {
            openApp(model);
        }
    };

    /**
     * Returns true on every path, including when nothing is started.
     */
    protected boolean openApp(Model model) {
        String packageName = model.packageName;
        String scheme = model.scheme;
        String url = model.url;

        Activity activity = getActivity();
        // The install branch is only reachable when packageName is non-empty, because needsInstall
        // returns false otherwise.
        if (needsInstall(model)) {
            if (!TextUtils.isEmpty(url)) {
                if (AppUtils.isApkUrl(url)) {
                    if (preferDirectDownload) {
                        CommonWebView webView = getWebView();
                        // With no WebView, the download starts without a listener.
                        ApkDownloader.download(url, webView != null ? webView.getDownloadApkListener() : null);
                    } else {
                        AppUtils.goToMarket(activity, packageName);
                    }
                } else {
                    // A URL that is not an APK link is treated as a web page and loaded in place
                    // of the current one.
                    loadUrlInView(getWebView(), url);
                }
            } else {
                AppUtils.goToMarket(activity, packageName);
            }
        } else if (activity != null && !TextUtils.isEmpty(scheme)) { // 启动应用
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(scheme));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(packageName) && AppInfo2.isInstalled(packageName)) {
            AppInfo2.launchApp(activity, packageName);
        }
        return true;
    }

    protected void loadUrlInView(CommonWebView webView, String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Example: version 5 with installed version code 3 gives true. With version 0 only the
     * installed check counts, and an empty package always gives false.
     */
    private boolean needsInstall(Model model) {
        boolean result = false;
        if (!TextUtils.isEmpty(model.packageName)) {
            if (!AppInfo2.isInstalled(model.packageName)) {
                result = true;
            } else if (model.version > 0 && AppUtils.getVersionCode(model.packageName) < model.version) {
                result = true;
            }
        }
        return result;
    }

    public static class Model implements UnProguard {
        /**
         * Maps the JSON key "package", which cannot be a Java field name, onto packageName.
         */
        @SerializedName("package")
        public String packageName;
        public String scheme;
        public String url;
        public int version;
        /**
         * These push_ fields are parsed but not read anywhere in this class.
         */
        public String push_title;
        public String push_installed;
        public String push_not_installed;
    }

}
