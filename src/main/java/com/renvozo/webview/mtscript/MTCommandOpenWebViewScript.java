/*
 * Opens a page for the page script, either inside the app through the host listener or in the
 * system browser. It then reports back to the script. The requested type is normalised to 1 or 2
 * before branching. After either branch, a local URL that names a missing file gets an error-code
 * script, and every other case gets the standard post-message script. The in-app route does
 * nothing without a listener and an activity, though the reply is still sent.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import unnamed.FileUtils;
import unnamed.JsBridgeScripts;
import unnamed.JsCommand;
import unnamed.WebFlags;

public class MTCommandOpenWebViewScript extends JsCommand {

    public MTCommandOpenWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean canHandle() {
        fetchParams(receiveValue);
        return true;
    }

    ModelCallback<Model> receiveValue = new ModelCallback<Model>(Model.class) {
        @Override
        public void onModel(Model model) {
            openWebView(model);
        }
    };

    protected void openWebView(Model model) {
        String url = model.url;
        int type = model.type;
        // Any type other than 1 or 2, including 0 when the key is absent, falls back to opening in
        // the app. Example: type 3 becomes 1.
        if (type != 1 && type != 2) {
            type = 1;
        }

        switch (type) {
            case 1: // open inside the app
                WebFlags webFlags = new WebFlags();
                webFlags.allowBack = model.show_shareButton;
                webFlags.allowRefresh = model.hideHeader;
                // islocal, the URL, the data map as JSON and the flags are handed to openPage
                // unchanged.
                openPage(model.islocal, url, toJson2(model.data), webFlags);
                break;

            case 2: // open in the system browser
                Activity activity = getActivity();
                // Skipped silently when there is no activity or the URL is empty.
                if (activity != null && !TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
        }

        // Runs after both branches. For a local page, model.url is checked as a file path, and a
        // missing file sends code 110 to the handler instead of the normal reply.
        if (model.islocal && !FileUtils.fileExists(model.url)) {
            loadUrl(JsBridgeScripts.buildPostCodeScript(getHandler(), 110));
        } else {
            loadUrl(getPostMessageScript());
        }
    }

    @Override
    public boolean needsUi() {
        return true;
    }

    public void openPage(boolean isLocal, String url, String jsonData, WebFlags webFlags) {
        Activity activity = getActivity();
        // Without a listener or an activity the page is not opened.
        if (listener != null && activity != null) {
            listener.openPage(activity, isLocal, url, jsonData, webFlags);
        }
    }

    public static class Model implements UnProguard {
        public boolean islocal;
        public String url;
        public HashMap data;
        public int type;
        public boolean show_shareButton;
        public boolean hideHeader;
    }
}
