// Stand-in for the maker's share library (libmtsns): a share platform. It hands the share on to
// Android's ACTION_SEND, limited to the platform's app and shown through the system chooser, and
// answers the listener: 0 once the intent is sent, APP_NOT_INSTALLED when the app is missing.
package com.renvozo.libmtsns;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SocialPlatform {
    public static final int ACTION_SHARE = 1;
    /** Message sent on release. */
    public static final int MSG_RELEASE = 65536;

    private final Activity activity;
    private PlatformActionListener actionListener;

    protected SocialPlatform(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActionListener(PlatformActionListener listener) {
        this.actionListener = listener;
    }

    /** The package of the platform's app. */
    protected abstract String getPackageName();

    /** Sends one of the platform's parameter objects. */
    public abstract void share(Object params);

    public void sendMessage(int what) {
        if (what == MSG_RELEASE) {
            actionListener = null;
        }
    }

    /** Sends text (its non-empty parts on separate lines) and an optional image file or bitmap. */
    protected void send(String imagePath, Bitmap image, String... texts) {
        if (!isInstalled()) {
            answer(PlatformResponse.APP_NOT_INSTALLED);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : texts) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(getPackageName());
        intent.setType("text/plain");
        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        File file = imagePath == null ? null : new File(imagePath);
        if (image != null) {
            file = saveImage(image);
        }
        if (file != null && file.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooser);
        answer(0);
    }

    private boolean isInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private File saveImage(Bitmap image) {
        File file = new File(activity.getCacheDir(), "share/share_image.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private void answer(int code) {
        if (actionListener != null) {
            actionListener.onResult(this, ACTION_SHARE, new PlatformResponse(code));
        }
    }
}
