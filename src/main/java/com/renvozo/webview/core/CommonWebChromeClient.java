/*
 * Extends the SDK's WebChromeClient so pages can pick images, show full-screen custom views and
 * reach native code through JavaScript prompts. File picking spans calls: openFileChooser or
 * onShowFileChooser stores the page's callback, and startFileChooser launches a chooser activity.
 * The host must then pass the result to onActivityResult with the same request code, which answers
 * and clears the stored callback and camera path. Full-screen mode swaps the web view for a custom
 * view added to the web view's parent, and onHideCustomView reverses it. setCommonWebView must be
 * called before choosers or custom views are used.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.webview.WebViewResources;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BridgeCommandMatcher;
import unnamed.ClientImageSaver;
import unnamed.ImagePathUtils;
import unnamed.AppUtils;

/**
 * WebChromeClient 包装
 * 用于实现H5一些常用接口的客户
 * H5调用Client方法的功能，比如要调用系统相册或者拍照功能等
 */
public class CommonWebChromeClient extends WebChromeClient {
    private static final String TAG = "CommonWebChromeClient";
    //包含该 CommonWebChromeClient 的 CommonWebView
    private CommonWebView mCommonWebView;
    //启动图片选择的标志（openFileChooser）
    private static final int FILE_CHOOSER_RESULT_CODE = 693;
    //启动图片选择的标志（onShowFileChooser）
    private static final int FILE_CHOOSER_RESULT_CODE_L = 694;
    /**
     * Single-Uri callback stored by openFileChooser; it is held until the FILE_CHOOSER_RESULT_CODE
     * result arrives and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Uri-array callback stored by onShowFileChooser; it is answered with zero or one Uri on the
     * FILE_CHOOSER_RESULT_CODE_L result.
     */
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Output path given to camera apps by startFileChooser; it is the fallback result when the
     * returned intent has no data, and it is cleared after each chooser result.
     */
    private String mCameraFilePath;
    //该 Client 弹出的自定义视图
    private View mCustomView;
    /**
     * Callback for the custom view now shown; onHideCustomView tells it the view is hidden and
     * then drops it.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    public void setCommonWebView(CommonWebView commonWebView) {
        mCommonWebView = commonWebView;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    /**
     * Routes results by request code. The two chooser codes answer their stored callback; on
     * RESULT_OK, 680 starts the camera script and 681 passes the returned Uri to the album script.
     * Any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // openFileChooser 的结果
            if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent, or one without data, leaves result null so the camera file
                    // below can take its place.
                    Uri result = intent == null ? null : intent.getData();
                    // 没有返回数据时，使用拍照得到的图片
                    if (result == null && mCameraFilePath != null) {
                        File file = new File(mCameraFilePath);
                        // The existence check covers a camera path that was reserved but never
                        // written; then result stays null and the callback receives null.
                        if (file.exists()) {
                            result = Uri.fromFile(file);
                            AppUtils.logDebug(mCameraFilePath);
                        }
                    }
                    try {
                        // Exceptions thrown by the page's callback are logged, so the field reset
                        // below still runs.
                        mUploadMessage.onReceiveValue(result);
                    } catch (Exception e) {
                        AppUtils.logError(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mUploadMessage.onReceiveValue(null);
                    } catch (Exception e) {
                        AppUtils.logError(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                }
                // Clearing both fields means each callback is answered at most once, and an old
                // camera path cannot leak into the next chooser.
                mUploadMessage = null;
                mCameraFilePath = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_L) {
            // onShowFileChooser 的结果
            if (mUploadMessageL != null) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = intent == null ? null : intent.getData();
                    // 没有返回数据时，使用拍照得到的图片
                    if (result == null && mCameraFilePath != null) {
                        File file = new File(mCameraFilePath);
                        if (file.exists()) {
                            result = Uri.fromFile(file);
                            AppUtils.logDebug(mCameraFilePath);
                        }
                    }
                    try {
                        // The array form never receives null; for example, one picked Uri gives a
                        // one-element array and nothing picked gives an empty array.
                        if (result != null) {
                            mUploadMessageL.onReceiveValue(new Uri[]{result});
                        } else {
                            mUploadMessageL.onReceiveValue(new Uri[0]);
                        }
                    } catch (Exception e) {
                        AppUtils.logError(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Cancellation is also answered with an empty array rather than null.
                        mUploadMessageL.onReceiveValue(new Uri[0]);
                    } catch (Exception e) {
                        AppUtils.logError(TAG, "mUploadMessage.onReceiveValue failure");
                        e.printStackTrace();
                    }
                }
                mUploadMessageL = null;
                mCameraFilePath = null;
            }
        } else if (requestCode == 680) {
            // Any result other than RESULT_OK for 680 or 681 is dropped without a call.
            if (resultCode == Activity.RESULT_OK) {
                MTCommandOpenCameraScript.openCamera(getCommonWebView(), null);
            }
        } else if(requestCode == 681){
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK with a null intent has no Uri to forward, so it is skipped.
                if(intent != null){
                    MTCommandOpenAlbumScript.openAlbumByUri(getCommonWebView(), intent.getData());
                }
            }
        }
    }

    /**
     * Overwrites any callback still pending before launching; the two overloads below funnel here
     * and ignore acceptType and capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        startFileChooser(FILE_CHOOSER_RESULT_CODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }

    /**
     * Stores the array callback and returns true, telling the WebView that this client will answer
     * it; fileChooserParams is ignored, so the picker always filters to images.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageL = filePathCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE_L);
        return true;
    }

    /**
     * Builds one chooser: an ACTION_GET_CONTENT image picker plus one capture intent per activity
     * that handles ACTION_IMAGE_CAPTURE, added only when hasCameraPermissions allows it. All
     * capture intents write to the same new mCameraFilePath. Only an Activity context can launch
     * it; any other context starts nothing.
     */
    protected void startFileChooser(int requestCode) {
        Context context = mCommonWebView.getContext();
        if (context instanceof Activity) {
            List<Intent> extraIntents = null;
            if (hasCameraPermissions(context)) {
                extraIntents = new ArrayList<>();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
                // A camera path is reserved only when at least one capture activity resolved;
                // otherwise mCameraFilePath keeps its earlier value.
                if (resInfos != null && resInfos.size() > 0) {
                    //相机可用
                    mCameraFilePath = ImagePathUtils.newCameraFilePath();
                    Intent cameraIntent;
                    File cameraFile;
                    for (ResolveInfo resolveInfo : resInfos) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        // Each copy is pinned to one resolved activity by component and package,
                        // while every copy shares the same output file.
                        cameraIntent = new Intent(intent);
                        cameraFile = new File(mCameraFilePath);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                        cameraIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        cameraIntent.setPackage(packageName);
                        extraIntents.add(cameraIntent);
                    }
                }
            }

            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(fileIntent, context.getString(WebViewResources.StringResIds.meitu_webview_choose_file));
            if (extraIntents != null && extraIntents.size() > 0) {
                // Camera intents go in as initial intents, so they are offered beside the picker's
                // own targets.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[0]));
            }
            ((Activity) context).startActivityForResult(chooserIntent, requestCode);
        }
    }

    /**
     * Returns false only when CAMERA is declared in the manifest but not granted, or when the
     * package lookup throws; below API 23, or when CAMERA is not declared, it returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasCameraPermissions(Context context) {
        // Android 6.0  以上需要动态判断权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean result = true;
        String permission = "android.permission.CAMERA";
        try {
            // The GET_PERMISSIONS flag is needed for requestedPermissions to be filled in.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissionList = packageInfo.requestedPermissions;
            boolean hasPermission = false;
            if (permissionList != null) {
                for (String part : permissionList) {
                    if (permission.equals(part)) {
                        hasPermission = true;
                        break;
                    }
                }
            }

            if (hasPermission) {
                // Runtime check against this process's own pid and uid.
                int perm = context.checkPermission(Manifest.permission.CAMERA,
                        Process.myPid(), Process.myUid());
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 显示网页请求的全屏自定义视图
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // While one custom view is shown, a second request is refused by telling its callback that
        // it is already hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The web view is hidden first, so only the custom view shows inside the shared parent.
        mCommonWebView.setVisibility(View.GONE);

        //第一步首先隐藏系统栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // SYSTEM_UI_FLAG_FULLSCREEN exists from API 16, which is why the version check guards
            // this call.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Hook for subclasses; the base version only logs.
        onWebViewRequestFullScreen(true);

        // Assumes the web view's parent is a ViewGroup; addView appends the custom view as that
        // parent's last child.
        ViewGroup rootView = (ViewGroup) mCommonWebView.getParent();
        rootView.addView(view);
        mCustomView = view;
        mCustomViewCallback = callback;
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
        // Returns at once when nothing is shown, so repeated calls do nothing.
        if (mCustomView == null)
            return;

        mCustomView.setVisibility(View.GONE);
        onWebViewRequestFullScreen(false);

        ViewGroup rootView = (ViewGroup) mCommonWebView.getParent();
        rootView.removeView(mCustomView);
        // mCustomView is cleared before the callback runs, so a new onShowCustomView made from
        // inside that callback passes the guard.
        mCustomView = null;

        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

        // Restores the web view that onShowCustomView hid.
        mCommonWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Called with true on entering full screen and false on leaving it.
     */
    protected void onWebViewRequestFullScreen(boolean isFullScreen) {
        AppUtils.logDebug(TAG, "onWebViewRequestFullScreen " + isFullScreen);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // Prompts double as a native channel keyed on the message text. Matched messages cancel
        // the prompt and return true, so no dialog appears; others fall through to the default
        // prompt.
        if (BridgeCommandMatcher.isBridgeCommand(message)) {
            // Bridge 调用
            if (mCommonWebView != null && mCommonWebView.mBridgeHandler != null) {
                // With no bridge handler, the command is dropped but the prompt is still
                // cancelled.
                mCommonWebView.mBridgeHandler.handleCommand(message, defaultValue);
            }
            jsPromptResult.cancel();
            return true;
        } else if ("MTJs:saveToClient".equals(message)) {
            // For both MTJs commands, the prompt's defaultValue carries the payload.
            ClientImageSaver.saveToClient(defaultValue);
            jsPromptResult.cancel();
            return true;
        } else if("MTJs:saveShareImage".equals(message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
            jsPromptResult.cancel();
            return true;
        }

        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }
}
