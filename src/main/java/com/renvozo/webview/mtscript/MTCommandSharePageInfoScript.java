/*
 * Passes the page's share details to the host listener's share method. The details are an image
 * URL, a title, a description and a link. The values are logged first, along with the decoded
 * command URL. Nothing happens without a listener and an activity, and no reply is posted to the
 * page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.AppUtils;
import unnamed.BridgeListener;
import unnamed.JsCommand;

public class MTCommandSharePageInfoScript extends JsCommand {
    public MTCommandSharePageInfoScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean canHandle() {
        fetchParams(sharePageInfo);
        return true;
    }

    @Override
    public boolean needsUi() {
        return true;
    }

    private ModelCallback<Model> sharePageInfo = new ModelCallback<Model>(Model.class) {
        @Override
        public void onModel(Model model) {
            String shareContent = model.description;
            String shareImageUrl = model.image;
            String link = model.link;
            String title = model.title;

            // The decoded command URL is logged next to the share fields.
            AppUtils.logDebug("MTScript", "title==" + title + "==localUri=" + getDecodedUrl() + " shareContent=" + shareContent + " shareImageUrl=" + shareImageUrl + " link:" + link);

            Activity activity = getActivity();
            if (listener != null && activity != null) {
                // The anonymous ShareListener overrides nothing, so this command does not act on
                // the share's outcome.
                listener.share(activity, shareImageUrl, title, shareContent, link, new BridgeListener.ShareListener() {
                });
            }
        }
    };

    public static class Model implements UnProguard {
        public String image;
        public String title;
        public String description;
        public String link;
    }
}
