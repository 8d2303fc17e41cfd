/*
 * Sends shares to other apps through ACTION_SEND intents. Every share call builds a ComponentName
 * and goes through dispatchShare. dispatchShare first checks that the package is installed, then
 * picks the MIME type and stream from a type code, and starts either that exact component or a
 * system chooser. The send methods at the end map the controllers' names onto these calls. A set
 * AppNotInstalledListener is told about a missing app, while a missing media file ends the share
 * without notice.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class IntentShareSender extends ShareBase {

    /**
     * An Activity when created by ShareController. It is used for the install check, file URIs and
     * startActivity.
     */
    private Context context;
    private AppNotInstalledListener listener;

    public IntentShareSender(Context context) {
        super();
        this.context = context;
    }

    private void dispatchShare(ComponentName componentName, String subject, String text, int type, String mediaPath) {
        // The install check comes first, so a missing app is reported even when the media file is
        // also missing. With no listener the call simply returns.
        if (!AppInstallUtils.isAppInstalled(context, componentName.getPackageName())) {
            if (listener != null) listener.onAppNotInstalled();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (type == 0)
            intent.setType("text/plain");
        else if (type ==1){
            // A missing file ends the share silently, without telling the listener.
            if (!new File(mediaPath).exists())return;
            intent.setType("image/*");
            Uri uri;
            File file = new File(mediaPath);
            // Images always go through FileUriUtils.getUriForFile. Videos use FileUriUtils only
            // from API 24 and fall back to a plain file URI below that.
            uri = FileUriUtils.getUriForFile(context, file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }else if (type ==2){
            if (!new File(mediaPath).exists())return;
            intent.setType("video/*");
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24){
                uri =FileUriUtils.getUriForPath(context, mediaPath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else {
                uri =Uri.fromFile(new File(mediaPath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        // Subject and text are set for every type, null values included. For an image with text,
        // such as a Weibo image post, the text travels alongside the stream.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty package or class name means there is no fixed target. The chooser is shown with
        // the subject as its title and is not limited to that package. For example,
        // shareTextToWeibo passes "" as the class, so after the install check the user may pick
        // any app that accepts text/plain.
        if (componentName.getPackageName().isEmpty() || componentName.getClassName().isEmpty()) {
            context.startActivity(Intent.createChooser(intent, subject));
        } else {
            intent.setComponent(componentName);
            context.startActivity(intent);
        }
    }

    /**
     * Passing null clears the listener, after which missing apps are no longer reported.
     */
    public void setShareListener(AppNotInstalledListener listener) {
        this.listener = listener;
    }

    //    QQ分享		图片分享	图片文件
    public void shareImageToQq(String imagePath) {
        dispatchShare(new ComponentName(PackageNames.QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity"), null, null, 1, imagePath);
    }

    //    视频分享
    public void shareVideoToQq(String path) {
        dispatchShare(new ComponentName(PackageNames.QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity"), null, null, 2, path);
    }

    //    音频分享
    public void shareAudioToQq(String path) {

    }

    //    QQ空间分享		图片分享	图片文件
    public void shareImageToDefault(String imagePath) {
        // The empty class name sends this call and shareTextToDefault through the chooser, after
        // the QZONE package passes the install check.
        dispatchShare(new ComponentName(PackageNames.QZONE_PACKAGE, ""), null, null, 1, imagePath);
    }

    public void shareTextToQq(String text) {
        // Text shares pass "" as mediaPath, which type 0 never reads.
        dispatchShare(new ComponentName(PackageNames.QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity"), null, text, 0, "");
    }

    public void shareTextToDefault(String text) {
        dispatchShare(new ComponentName(PackageNames.QZONE_PACKAGE, ""), null, text, 0, "");
    }

    //    微信分享				文本分享	文本
    public void shareTextToWeChat(String text) {
        dispatchShare(new ComponentName(PackageNames.WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"), null, text, 0, "");
    }

    //    微信分享				图片分享	图片文件
    public void shareImageToWeChat(String imagePath) {
        dispatchShare(new ComponentName(PackageNames.WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"), null, null, 1, imagePath);
    }

    //    微信分享				视频分享	视频文件
    public void shareVideoToWeChat(String path) {
        dispatchShare(new ComponentName(PackageNames.WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"), null, null, 2, path);
    }

    //    微信朋友圈分享		文本分享	文本
    public void shareTextToWeChatTimeline(String text) {

    }

    //    微信朋友圈分享		图片分享	图片文件
    public void shareImageToTimeline(String imagePath) {
        dispatchShare(new ComponentName(PackageNames.WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"), null, null, 1, imagePath);
    }

    //    微博分享		文本分享	文本
    public void shareTextToWeibo(String text) {
        dispatchShare(new ComponentName(PackageNames.WEIBO_PACKAGE, ""), null, text, 0, "");
    }

    //    微博分享		图片分享	图片文件
    public void shareImageToWeibo(String imagePath, String text) {
        dispatchShare(new ComponentName(PackageNames.WEIBO_PACKAGE, ""), null, text, 1, imagePath);
    }

    // The controllers' names for the calls above. "Source" is QQ (primary) and the chooser
    // (secondary), "Target" WeChat friend (primary) and Moments (secondary), "App" Weibo.

    public void sendPrimarySourceText(String text) {
        shareTextToQq(text);
    }

    public void sendSecondarySourceText(String text) {
        shareTextToDefault(text);
    }

    public void sendPrimarySourceSummary(String summary) {
        shareTextToQq(summary);
    }

    public void sendSecondarySourceSummary(String summary) {
        shareTextToDefault(summary);
    }

    public void sendPrimarySourceImage(String imagePath) {
        shareImageToQq(imagePath);
    }

    public void sendSecondarySourceImage(String imagePath) {
        shareImageToDefault(imagePath);
    }

    public void sendPrimaryTargetText(String text) {
        shareTextToWeChat(text);
    }

    public void sendSecondaryTargetText(String text) {
        shareTextToWeChatTimeline(text);
    }

    public void sendPrimaryTargetSummary(String summary) {
        shareTextToWeChat(summary);
    }

    public void sendSecondaryTargetSummary(String summary) {
        shareTextToWeChatTimeline(summary);
    }

    public void sendPrimaryTargetImage(String imagePath) {
        shareImageToWeChat(imagePath);
    }

    /**
     * @param imagePath a local image, or empty for a text share
     * @param text      the text of the post
     */
    public void sendAppText(String imagePath, String text) {
        if (imagePath == null || imagePath.isEmpty()) {
            shareTextToWeibo(text);
        } else {
            shareImageToWeibo(imagePath, text);
        }
    }

    public void sendAppSummary(String summary) {
        shareTextToWeibo(summary);
    }
}
