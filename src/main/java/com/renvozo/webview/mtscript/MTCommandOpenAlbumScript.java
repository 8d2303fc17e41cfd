/*
 * Lets page script open the system image picker and later hands the picked image back to the page.
 * The instance callback runs first: it stores the page's requested width, height and handler key
 * in static fields, then starts the picker. After a picture has been chosen, openAlbumByUri or
 * openAlbum must be called. They read those statics on a background thread, build two result
 * scripts, and load both into the WebView. The statics are then reset to 0, 0 and "0". Because the
 * state is static, only the most recent request is remembered, and a second request made before
 * delivery overwrites the first.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.renvozo.webview.WebViewResources;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import unnamed.JsBridgeScripts;
import unnamed.JsCommand;
import unnamed.UriResolver;

public class MTCommandOpenAlbumScript extends JsCommand {
    /**
     * Shared between the instance callback and the static delivery methods, so these values
     * survive from the picker launch until its result comes back.
     */
    private static int cachedWidth;
    private static int cachedHeight;
    private static String cachedKey;

    static {
        cachedWidth = 0;
        cachedHeight = 0;
        cachedKey = "0";
    }

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean canHandle() {
        // fetchParams parses the page's parameters into a Model and passes it to
        // startAlbumChooser; canHandle reports true whatever the parameters hold.
        fetchParams(startAlbumChooser);
        return true;
    }

    @Override
    public boolean needsUi() {
        return true;
    }

    private ModelCallback<Model> startAlbumChooser = new ModelCallback<Model>(Model.class) {
        @Override
        public void onModel(Model model) {
            cachedHeight = model.height;
            cachedWidth = model.width;
            // The handler key is stored here and later passed to the result scripts, so the reply
            // reaches the page call that asked for it.
            cachedKey = getHandler();

            Activity activity = getActivity();
            if (activity != null) {
                HashMap params = model.data;
                // When the listener intercepts, no system picker is shown, but the cached size and
                // key stay set for a later delivery.
                if (listener != null && listener.interceptAlbum(activity, toJson2(params))) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                Intent chooser = Intent.createChooser(intent, activity.getString(WebViewResources.StringResIds.meitu_webview_choose_file));
                // The activity's result handling must match this request code to recognise the
                // picker's reply.
                activity.startActivityForResult(chooser, 681);
            }
        }
    };

    public static void openAlbumByUri(WebView webView, Uri uri) {
        // resolvePath turns the returned content Uri into a file path, which is passed unchanged
        // to openAlbum.
        String path = UriResolver.resolvePath(webView.getContext(), uri);
        openAlbum(webView, path);
    }

    public static void openAlbum(WebView webView, String filePath) {
        AsyncTask<Void, Void, String[]> execTask = new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                // Builds the scripts off the UI thread from the cached key and size together with
                // the given path.
                return JsBridgeScripts.getCameraResultScripts(cachedKey, filePath, cachedWidth, cachedHeight);
            }

            @Override
            protected void onPostExecute(String[] result) {
                // onPostExecute runs on the UI thread after the build, so the reset happens only
                // once the cached values have been used. It happens even when webView is null.
                cachedWidth = 0;
                cachedHeight = 0;
                cachedKey = "0";

                if (webView != null) {
                    // Both scripts are loaded in order, so the result array must hold at least two
                    // entries.
                    webView.loadUrl(result[0]);
                    webView.loadUrl(result[1]);
                }
            }
        };

        execTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class Model implements UnProguard {
        public int width;
        public int height;
        public HashMap data;
    }
}
