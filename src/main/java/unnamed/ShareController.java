/*
 * Base for share controllers. The constructor creates an intent sender and a platform helper on
 * the same activity. Subclasses store their params through setParams and set shareType, and share
 * dispatches to shareImage or shareVideo. The listener setters forward to the matching sender, and
 * release frees only the platform side.
 */
package unnamed;

import android.app.Activity;

public abstract class ShareController {

    protected int shareType;

    protected IntentShareSender intentShare;
    protected PlatformShareHelper platformShare;

    protected Activity activity;

    public ShareController(Activity activity) {
        this.activity = activity;
        platformShare = new PlatformShareHelper(activity);
        intentShare = new IntentShareSender(activity);
    }

    public abstract void setParams(ShareParams shareParams);

    public abstract void shareImage();

    public abstract void shareVideo();

    /**
     * Any shareType other than 0 or 1 does nothing. An unset shareType is 0, which shares an
     * image.
     */
    public void share() {
        switch (shareType) {
            case 0: // 图片
                shareImage();
                break;
            case 1: // 视频
                shareVideo();
                break;
        }
    }

    /**
     * 注册App未安装处理监听器
     */
    public void setShareListener(AppNotInstalledListener listener) {
        // Null is ignored, so this method cannot clear an existing listener.
        if (listener != null)
            intentShare.setShareListener(listener);
    }

    public void setShareResultListener(ShareCallback listener) {
        if (listener != null)
            platformShare.setCallback(listener);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (platformShare != null) {
            platformShare.release(activity);
        }
    }
}
