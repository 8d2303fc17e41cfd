/*
 * Shares through the platform classes of the imported libmtsns library rather than through
 * intents. Each share method fills that platform's parameter object, fetches the platform from
 * PlatformManager, attaches the shared result listener when a ShareCallback is set, and calls
 * share. The last platform used is kept for release. Results come back through the listener, which
 * first checks that the matching app is installed and then turns the result code into a success or
 * failure callback. The methods after the platform calls map the controllers' names onto them.
 */
package unnamed;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renvozo.libmtsns.Meipai.PlatformMeipai;
import com.renvozo.libmtsns.PlatformActionListener;
import com.renvozo.libmtsns.PlatformManager;
import com.renvozo.libmtsns.PlatformResponse;
import com.renvozo.libmtsns.SocialPlatform;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;

import java.util.ArrayList;

public class PlatformShareHelper extends ShareBase {

    private Activity activity;
    /**
     * Checked only when a share starts. A share made without a callback registers no listener, so
     * its result is never reported.
     */
    private ShareCallback callback;
    /**
     * The platform of the most recent share. release works on it and then clears it.
     */
    private SocialPlatform platform;

    /**
     * One listener shared by every platform. It uses whatever callback the field holds when a
     * result arrives.
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onCancel(SocialPlatform socialPlatform, int i) {
            callback.onShareCancel();
        }

        @Override
        public void onResult(SocialPlatform socialPlatform, int action, PlatformResponse platformResponse, Object... objects) {
            // Maps the reporting platform to its app package. Other platform types leave the
            // package null and skip the install check.
            String packageName = null;
            if (socialPlatform instanceof PlatformTencent) {
                packageName = PackageNames.QQ_PACKAGE;
            } else if (socialPlatform instanceof PlatformWeixin) {
                packageName = PackageNames.WECHAT_PACKAGE;
            } else if (socialPlatform instanceof PlatformWeiboSSOShare) {
                packageName = PackageNames.WEIBO_PACKAGE;
            } else if (socialPlatform instanceof PlatformMeipai) {
                packageName = PackageNames.MEIPAI_PACKAGE;
            }

            // The install check runs on the result. A missing app is therefore reported as
            // onAppNotInstalled instead of whatever result code came back, and the switch is
            // skipped.
            if ((!TextUtils.isEmpty(packageName) && !AppInstallUtils.isAppInstalled(activity, packageName))) {
                if (callback != null)
                    callback.onAppNotInstalled();
                return;
            }

            // Only these five negative codes and 0 produce a callback, and each failure passes its
            // own code on. For example, -1005 gives onShareFailed(-1005), while an unlisted code
            // such as -1 reports nothing.
            switch (platformResponse.getResultCode()) {
                case -1011: {
                    callback.onShareFailed(-1011);
                    break;
                }
                case -1007: {
                    callback.onShareFailed(-1007);
                    break;
                }
                case -1006: {
                    callback.onShareFailed(-1006);
                    break;
                }
                case -1005: {
                    callback.onShareFailed(-1005);
                    break;
                }
                case -1004: {
                    callback.onShareFailed(-1004);
                    break;
                }
                case 0: {
                    callback.onShareSuccess();
                    break;
                }
            }
        }
    };

    /**
     * Only the activity is kept; a platform is fetched anew for each share.
     */
    public PlatformShareHelper(Activity activity) {
        this.activity = activity;
    }

    //    QQ分享		图文分享	标题链接图片
    public void shareQqArticle(String title, String link, String imageUrl, String summary) {
        final PlatformTencent.h params = new PlatformTencent.h();
        params.d = title;
        params.k = link;
        params.b = imageUrl;
        params.c = summary;
        params.a = 1;
        params.f = false;

        // Every share method follows this order: fetch the platform, register the listener if a
        // callback exists, then call share.
        platform = PlatformManager.getPlatform(activity, PlatformTencent.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    QQ分享		图片分享	图片文件
    public void shareQqImage(String imagePath) {
        final PlatformTencent.g params = new PlatformTencent.g();
        params.k = imagePath;
        params.a = 1;
        params.d = false;

        platform = PlatformManager.getPlatform(activity, PlatformTencent.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    QQ分享		音频分享	音频地址
    public void shareQqAudio(String audioUrl) {
    }

    //    QQ分享		视频分享	视频地址
    public void shareQqVideo(String videoUrl) {
        // Built like shareQqImage, with the URL in params.k and params.a set to 2 instead of 1.
        final PlatformTencent.g params = new PlatformTencent.g();
        params.k = videoUrl;
        params.a = 2;
        params.d = false;

        platform = PlatformManager.getPlatform(activity, PlatformTencent.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    QQ空间分享		图文分享	标题链接图片
    public void shareQzone(String title, String link, String imageUrl, String summary) {
        final PlatformTencent.e params = new PlatformTencent.e();
        // The link is wrapped in a one-item list. A null link, as passed by the secondary source
        // text and image wrappers, gives a list holding null.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(link);
        params.c = title;
        params.d = urls;
        params.a = imageUrl;
        params.b = summary;
        params.e = false;

        platform = PlatformManager.getPlatform(activity, PlatformTencent.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    QQ音乐分享		音乐分享
    public void shareQqMusic(String fileUrl) {
        final PlatformTencent.j params = new PlatformTencent.j();
        params.c = fileUrl;
        params.a = 2;
        params.d = false;

        platform = PlatformManager.getPlatform(activity, PlatformTencent.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    微信分享				图文分享	标题链接图片
    public void shareWeixinWebpage(String title, String imagePath, String link, String summary) {
        final PlatformWeixin.i params = new PlatformWeixin.i();
        params.f = true;
        params.l = link;
        params.g = summary;
        params.c = title;
        params.e = false;
        // decodeFile loads the image at full size and returns null when the path cannot be
        // decoded, which leaves params.d null.
        params.d = BitmapFactory.decodeFile(imagePath);
        params.a = false;

        platform = PlatformManager.getPlatform(activity, PlatformWeixin.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }


    //    微信分享				文本分享	文本
    public void shareWeixinTextSession(String text) {
        final PlatformWeixin.g params = new PlatformWeixin.g();
        params.k = text;
        params.a = false;

        platform = PlatformManager.getPlatform(activity, PlatformWeixin.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    微信分享				文本分享	文本
    public void shareWeixinText(String text) {
        final PlatformWeixin.g params = new PlatformWeixin.g();
        params.k = text;
        params.a = false;

        platform = PlatformManager.getPlatform(activity, PlatformWeixin.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }


    //    微信朋友圈分享		文本分享	文本
    public void shareWeixinTextTimeline(String text) {
        // Same as shareWeixinText except that params.d is also set to true.
        final PlatformWeixin.g params = new PlatformWeixin.g();
        params.k = text;
        params.d = true;
        params.a = false;

        platform = PlatformManager.getPlatform(activity, PlatformWeixin.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }


    //    微信朋友圈分享		图文分享	标题链接图片
    public void shareWeixinTimeline(String title, String imagePath, String link, String summary) {
        // Built like shareWeixinWebpage except that params.e is true instead of false.
        final PlatformWeixin.i params = new PlatformWeixin.i();
        params.f = true;
        params.l = link;
        params.g = summary;
        params.c = title;
        params.e = true;
        params.a = false;
        params.d = BitmapFactory.decodeFile(imagePath);

        platform = PlatformManager.getPlatform(activity, PlatformWeixin.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    微博分享		文本分享	文本
    public void shareWeibo(String text) {
        final PlatformWeiboSSOShare.b params = new PlatformWeiboSSOShare.b();
        params.l = text;
        params.b = false;

        platform = PlatformManager.getPlatform(activity, PlatformWeiboSSOShare.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    微博分享		图片分享	图片文件
    public void shareWeiboImage(String imagePath, String text) {
        final PlatformWeiboSSOShare.b params = new PlatformWeiboSSOShare.b();
        // Decoded through BitmapUtils2.decodeSampledFile with a 1000 by 1000 request, against 200
        // by 200 for the article thumbnail below.
        params.c = BitmapUtils2.decodeSampledFile(imagePath, 1000, 1000);
        params.l = text;
        params.b = false;

        platform = PlatformManager.getPlatform(activity, PlatformWeiboSSOShare.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    微博分享		图文分享	标题链接图片
    public void shareWeiboArticle(String title, String imagePath, String link, String summary, String url) {
        final PlatformWeiboSSOShare.d params = new PlatformWeiboSSOShare.d();
        params.e = BitmapUtils2.decodeSampledFile(imagePath, 200, 200);
        params.f = title;
        params.l = url;
        params.d = summary;
        params.c = link;
        params.b = false;

        platform = PlatformManager.getPlatform(activity, PlatformWeiboSSOShare.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    //    美拍分享
    public void shareMeipai(String videoPath) {
        // The path goes into the parameter constructor rather than into a field.
        final PlatformMeipai.a params = new PlatformMeipai.a(videoPath);

        platform = PlatformManager.getPlatform(activity, PlatformMeipai.class);
        if (callback != null)
            platform.setActionListener(listener);
        platform.share(params);
    }

    // The controllers' names for the calls above. "Source" is QQ (primary) and QZone (secondary),
    // "Target" WeChat friend (primary) and Moments (secondary), "App" Weibo. Text and image
    // shares carry a local image path. Link shares take (link, iconPath, title, description).

    public void sharePrimarySourceText(String imagePath) {
        // Primary and secondary source text shares carry only the image path, so they send the
        // same content as the image variants.
        shareQqImage(imagePath);
    }

    public void shareSecondarySourceText(String imagePath) {
        // Only the image slot of shareQzone is filled; title, link and summary are null.
        shareQzone(null, null, imagePath, null);
    }

    public void sharePrimarySourceImage(String imagePath) {
        shareQqImage(imagePath);
    }

    public void shareSecondarySourceImage(String imagePath) {
        shareQzone(null, null, imagePath, null);
    }

    public void sharePrimarySourceLink(String link, String iconPath, String title, String description) {
        shareQqArticle(title, link, iconPath, description);
    }

    public void shareSecondarySourceLink(String link, String iconPath, String title, String description) {
        shareQzone(title, link, iconPath, description);
    }

    public void sharePrimaryTargetText(String imagePath) {
        // Only the thumbnail is filled, so the webpage share goes out with a null title, link and
        // summary.
        shareWeixinWebpage(null, imagePath, null, null);
    }

    public void shareSecondaryTargetText(String imagePath) {
        shareWeixinTimeline(null, imagePath, null, null);
    }

    public void shareSecondaryTargetImage(String imagePath) {
        shareWeixinTimeline(null, imagePath, null, null);
    }

    /**
     * The icon path becomes the thumbnail that shareWeixinWebpage decodes, and the description
     * becomes its summary.
     */
    public void sharePrimaryTargetLink(String link, String iconPath, String title, String description) {
        shareWeixinWebpage(title, iconPath, link, description);
    }

    public void shareSecondaryTargetLink(String link, String iconPath, String title, String description) {
        shareWeixinTimeline(title, iconPath, link, description);
    }

    public void shareAppSummary(String summary) {
        shareWeibo(summary);
    }

    /**
     * @param imagePath a local image, or empty for a text share
     * @param text      the text of the post
     */
    public void shareAppText(String imagePath, String text) {
        // TextUtils.isEmpty treats null and "" alike, so both choose the text-only post.
        if (TextUtils.isEmpty(imagePath)) {
            shareWeibo(text);
        } else {
            shareWeiboImage(imagePath, text);
        }
    }

    public void shareAppLink(String link, String iconPath, String title, String description, String text) {
        // The link fills both the link and the url arguments of shareWeiboArticle.
        shareWeiboArticle(title, iconPath, link, description, link);
    }

    /**
     * Must be set before a share is started for that share to register the result listener.
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Acts only if a share has run and an activity is given. Nulling platform makes a second call
     * do nothing until the next share. PlatformManager releases the activity passed here, not the
     * field.
     */
    public void release(Activity activity) {
        if (platform != null && activity != null) {
            platform.sendMessage(65536);
            PlatformManager.clearPlatforms(true, true);
            PlatformManager.releaseActivity(activity);
            platform = null;
        }
    }
}
