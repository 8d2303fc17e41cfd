/*
 * Lets page script take a photo with the camera app and returns the photo to the page. The
 * callback caches the requested width, height and handler key in static fields. It checks that
 * storage can be written, creates a new file path, stores it in the static imagePath, and starts
 * the capture with that file as output. After the capture, openCamera must be called. On a
 * background thread it builds two result scripts from the cached values and either the given path
 * or the saved imagePath. It then loads both scripts into the WebView and resets the cached size
 * and key. The static state means only the latest request is tracked.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.ImagePathUtils;
import unnamed.JsBridgeScripts;
import unnamed.JsCommand;
import unnamed.StorageUtils;

public class MTCommandOpenCameraScript extends JsCommand {
    /**
     * Set when a capture starts and consumed by openCamera when no explicit path is given; it is
     * cleared once read so it is not used twice.
     */
    private static String imagePath = null;
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    private static String cachedKey = "0";

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean canHandle() {
        fetchParams(startCamera);
        return true;
    }

    @Override
    public boolean needsUi() {
        return true;
    }

    private ModelCallback<Model> startCamera = new ModelCallback<Model>(Model.class) {
        @Override
        public void onModel(Model model) {
            cachedHeight = model.height;
            cachedWidth = model.width;
            // The handler key routes the later result to the page call that started the capture.
            cachedKey = getHandler();

            Activity activity = getActivity();
            if (activity != null) {
                HashMap params = model.data;
                // If the listener intercepts, the camera is not started and imagePath is left
                // untouched, while the cached size and key are still updated.
                if (listener != null && listener.interceptCamera(activity, toJson2(params))) {
                    return;
                }

                // With storage unavailable, only a warning is logged and no result is ever sent
                // back to the page.
                if (StorageUtils.isStorageMounted() && StorageUtils.isStorageWritable()) {
                    try {
                        imagePath = ImagePathUtils.newCameraFilePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT tells the camera app to write the full image to this file
                        // rather than returning a thumbnail.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                        activity.startActivityForResult(intent, 680);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.logWarn("MTScript", "无法读写存储卡, 不能启动相机");
                }
            }
        }
    };

    public static void openCamera(WebView webView, String filePath) {
        AsyncTask<Void, Void, String[]> execTask = new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                // An empty or null filePath means "use the photo saved at launch". Example: after
                // a capture to a new path, openCamera(view, null) builds scripts for that path and
                // sets imagePath back to null.
                if (TextUtils.isEmpty(filePath)) {
                    String savedPath = imagePath;
                    imagePath = null;
                    return JsBridgeScripts.getCameraResultScripts(cachedKey, savedPath, cachedWidth, cachedHeight);
                }
                return JsBridgeScripts.getCameraResultScripts(cachedKey, filePath, cachedWidth, cachedHeight);
            }

            @Override
            protected void onPostExecute(String[] result) {
                // The reset runs on the UI thread after the scripts are built, whether or not a
                // WebView was given.
                cachedWidth = 0;
                cachedHeight = 0;
                cachedKey = "0";

                if (webView != null) {
                    // The result array must hold at least two scripts; both are loaded in order.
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
