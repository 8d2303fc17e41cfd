/*
 * Lets pages in the web view pick an image from the camera or the gallery and hands the chosen Uri
 * back to the page. The single-Uri openFileChooser path and the Uri-array onShowFileChooser path
 * both store their callback and open a PicSourceDialog. The dialog's listener starts a camera or
 * gallery activity under the matching request code, and onActivityResult resolves the returned
 * Uri, answers the stored callback once and clears it. setCommonWebView must be called first,
 * since every step reads the context from webView, and the camera option also needs
 * setSaveDirectory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.uue.R;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileChooserWebChromeClient extends CommonWebChromeClient {

    private static final int REQ_PICTURE = 693;
    /**
     * Request code 694 marks the Uri-array path and REQ_PICTURE the single-Uri path;
     * onActivityResult uses the code to pick which callback to answer.
     */
    private static final int REQ_API5_PICTURE = REQ_PICTURE + 1;

    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> uriArrayCallback;
    /**
     * File Uri the camera was asked to write to; it becomes the result when the returned Intent
     * carries no data, and it is cleared after every result.
     */
    private Uri cameraUri;
    private PicSourceDialog chooserDialog;
    /**
     * Folder for camera captures; while it is null or empty, onCameraSelected launches nothing.
     */
    private String saveDirectory;

    private CommonWebView webView;

    public void setSaveDirectory(String aPath) {
        saveDirectory = aPath;
    }

    @Override
    public void setCommonWebView(CommonWebView mWebView) {
        super.setCommonWebView(mWebView);
        webView = mWebView;
    }

    @Override
    public CommonWebView getCommonWebView() {
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent aIntent) {
        // The album and camera commands' results (681, 680) are answered by the base client.
        super.onActivityResult(requestCode, resultCode, aIntent);
        if (requestCode == 1001) {
            return;
        }

        // On cancel or failure the pending callback is still answered, with null for the
        // single-Uri path and an empty array for the array path, and then dropped so it is not
        // answered twice.
        if (Activity.RESULT_OK != resultCode) {
            if (requestCode == REQ_PICTURE) {
                if (uriCallback != null) {
                    uriCallback.onReceiveValue(null);
                    uriCallback = null;
                }
            } else if (requestCode == REQ_API5_PICTURE) {
                if (uriArrayCallback != null) {
                    uriArrayCallback.onReceiveValue(new Uri[]{});
                    uriArrayCallback = null;
                }
            }
            cameraUri = null;
            return;
        }

        Context context = webView.getContext();

        Uri resultUri;
        // Gallery results carry a data Uri, which becomes a file Uri when MediaStore gives a path
        // that exists on disk and is otherwise passed on unchanged. A camera result without data
        // falls back to cameraUri, e.g. saveDirectory/<timestamp>.jpg.
        if (aIntent != null && aIntent.getData() != null) {
            // Gets selected file.
            String path = getRealPathFromUri(context, aIntent.getData());
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    resultUri = Uri.fromFile(f);
                } else {
                    resultUri = aIntent.getData();
                }
            } else {
                resultUri = aIntent.getData();
            }
        } else {
            // Gets URI to taken picture.
            resultUri = cameraUri;
        }
        if (requestCode == REQ_PICTURE) {
            if (uriCallback != null) {
                Log.d("WTWebChromeClient", "Taken picture uri:" + cameraUri + ", result:" + resultUri);
                uriCallback.onReceiveValue(resultUri);
                uriCallback = null;
            }
        } else if (requestCode == REQ_API5_PICTURE) {
            if (uriArrayCallback != null) {
                Log.d("WTWebChromeClient", "5.0 Taken picture uri:" + cameraUri + ", result:" + resultUri);
                // A null result is sent as an empty array, so the array callback never receives a
                // null element.
                if (resultUri != null) {
                    uriArrayCallback.onReceiveValue(new Uri[]{resultUri});
                } else {
                    uriArrayCallback.onReceiveValue(new Uri[]{});
                }
                uriArrayCallback = null;
            }
        }
        cameraUri = null;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uriCallback = uploadMsg;
        startFileChooser(REQ_PICTURE);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        openFileChooser(uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        uriArrayCallback = filePathCallback;
        startFileChooser(REQ_API5_PICTURE);
        return true;
    }

    @Override
    protected void startFileChooser(int aRequestCode) {
        Log.d("WTWebChromeClient", "startFileChooser");
        showChooser(aRequestCode);
    }

    private void showChooser(int aRequestCode) {
        // One dialog instance is reused across requests; only its listener is replaced for each
        // request.
        if (chooserDialog == null) {
            chooserDialog = new PicSourceDialog();
        }
        Context context = webView.getContext();
        // Without a FragmentActivity context no dialog is shown and nothing is launched.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // The listener is installed before the visibility check, so even when the dialog is
            // already showing, its choices use the newest request code.
            setupChooserCallbacks(aRequestCode);
            if (!chooserDialog.isVisible()) {
                chooserDialog.show(activity.getSupportFragmentManager(), PicSourceDialog.TAG);
            }
        }
    }

    /**
     * Builds a listener whose three choices close over aRequestCode, so the activity result comes
     * back under the code of the request that opened the dialog.
     */
    private void setupChooserCallbacks(final int aRequestCode) {
        if (chooserDialog != null) {
            PicSourceDialog.SourceListener sourceListener = new PicSourceDialog.SourceListener() {
                @Override
                public void onCameraSelected() {
                    Context context = webView.getContext();
                    if (context instanceof Activity && !TextUtils.isEmpty(saveDirectory)) {
                        final String title = context.getString(R.string.title_choose_picture_source);
                        File saveFolder = new File(saveDirectory);
                        String lFileName = ImageFileNamer.buildImageFileName();
                        File saveFile = new File(saveFolder, lFileName);
                        // Stored before the launch so that onActivityResult can return this Uri,
                        // since EXTRA_OUTPUT asks the camera app to write the picture to this
                        // file.
                        cameraUri = Uri.fromFile(saveFile);
                        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                        final Intent chooserIntent = Intent.createChooser(captureIntent, title);
                        try {
                            ((Activity) context).startActivityForResult(chooserIntent, aRequestCode);
                        } catch (Exception aE) {
                            aE.printStackTrace();
                            // A failed launch is routed through the cancel path, so the web
                            // callback is answered and cameraUri is cleared.
                            onActivityResult(aRequestCode, Activity.RESULT_CANCELED, null);
                        }
                    }
                }

                @Override
                public void onAlbumSelected() {
                    Context context = webView.getContext();
                    if (context instanceof Activity) {
                        String title = getCommonWebView().getContext().getString(R.string.title_choose_picture_source);
                        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        galleryIntent.setType("image/*");

                        final Intent chooserIntent = Intent.createChooser(galleryIntent, title);
                        try {
                            ((Activity) context).startActivityForResult(chooserIntent, aRequestCode);
                        } catch (Exception aE) {
                            aE.printStackTrace();
                            onActivityResult(aRequestCode, Activity.RESULT_CANCELED, null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // Dismissing the dialog without a choice answers the callback the same way as
                    // a cancelled activity.
                    onActivityResult(aRequestCode, Activity.RESULT_CANCELED, null);
                }
            };
            chooserDialog.setSourceListener(sourceListener);
        }
    }

    /**
     * Queries the Uri for the MediaStore DATA column and reads the first row. It returns null when
     * the query gives no cursor, and also when the column is missing or there is no row, since
     * those cases throw inside the try. The cursor is closed on every path.
     */
    private String getRealPathFromUri(Context aContext, Uri aContentUri) {
        String filePath = null;
        Log.d("WTWebChromeClient", "uri:" + aContentUri);
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor lCursor = aContext.getContentResolver().query(aContentUri, projection, null, null, null);
        if (lCursor != null) {
            try {
                int lColumnIndex = lCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                lCursor.moveToFirst();
                filePath = lCursor.getString(lColumnIndex);
            } catch (Exception aE) {
                aE.printStackTrace();
            } finally {
                lCursor.close();
            }
        }
        return filePath;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }

    public static final class ImageFileNamer {

        /**
         * Formats the current time as yyyyMMddHHmmss in the default locale and appends ".jpg",
         * giving a 14-digit name with that extension.
         */
        static String buildImageFileName() {
            Date curDate = new Date();
            SimpleDateFormat lDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String wt = lDateFormat.format(curDate);
            StringBuilder fileName = new StringBuilder();
            fileName.append(wt)
                    .append(".")
                    .append("jpg");
            return fileName.toString();
        }

    }
}
