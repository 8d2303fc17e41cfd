/*
 * Starts social shares and supplies platform metadata for share menus. Each share method fills a
 * params object for its kind of content and stores a new controller in currentShareTask. It then
 * attaches the params and a listener and calls share(). cancelShare releases whichever controller
 * was stored last. The static helpers copy a bundled default icon into the share cache directory,
 * map platform id strings to name, label and icon resources, and build the default platform list,
 * optionally extended with a copy-link or "maipai" entry.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;
import com.renvozo.uue.R;
import com.renvozo.uue.app.pixareffect.share.data.ShareBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 */
public class ShareHelper {
    /**
     * Computed once when the class is first loaded, so a later change to the static host does not
     * change this value.
     */
    public final static String shareIndexUrl = AppConfig2.getStaticHost() + "/share/index.html";
    /**
     * Holds only the most recent controller; each share call overwrites it, so cancelShare reaches
     * just that one.
     */
    private ShareController currentShareTask;

    /**
     * 取消分享
     */
    public void cancelShare() {
        // Null until the first share call, so cancelling before any share does nothing.
        if (null != currentShareTask) {
            currentShareTask.release();
        }
    }

    /**
     * 分享
     *
     * @param activity     activity
     * @param title        title
     * @param sourceIndex  sourceIndex
     * @param shareResult 分享监听
     */
    public void shareWebPageWithCode(Activity activity, String title, int sourceIndex, ShareCallback shareResult) {
        // Type 0 with the caller's source index; the controller is built with second argument 0
        // and gets a result listener.
        MediaSourceParams params = new MediaSourceParams();
        params.setTitle(title);
        params.setType(0);
        params.setSourceIndex(sourceIndex);

        currentShareTask = new ToolStateHandlerA(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        // share() comes last in every share method, so the controller already has its params and
        // listener when it starts.
        currentShareTask.share();
    }

    /**
     * 分享
     *
     * @param activity activity
     * @param title    title
     * @param shareResult 分享监听
     */
    public void shareWebPage(Activity activity, String title, ShareCallback shareResult) {
        // Same pattern with AppShareParams and StickerStateHandler; only the title and type 0 are
        // set.
        AppShareParams params = new AppShareParams();
        params.setTitle(title);
        params.setType(0);

        currentShareTask = new StickerStateHandler(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 分享图片
     * @param activity activity
     * @param title title
     * @param targetIndex targetIndex
     * @param shareResult 分享监听
     */
    public void shareImageWithCode(Activity activity, String title, int targetIndex, ShareCallback shareResult) {
        // Target-side counterpart of shareWebPageWithCode: MediaTargetParams carries a target
        // index instead of a source index, driven by FilterStateHandler.
        MediaTargetParams params = new MediaTargetParams();
        params.setTitle(title);
        params.setType(0);
        params.setTargetIndex(targetIndex);

        currentShareTask = new FilterStateHandler(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 分享
     *
     * @param activity activity
     * @param title    title
     */
    public void shareWebPageAsync(Activity activity, String title, AppNotInstalledListener listener) {
        // Type 3 with source index fixed at 0. The controller is built with second argument 1 and
        // receives an AppNotInstalledListener through setShareListener, so no ShareCallback is
        // attached on this path.
        MediaSourceParams params = new MediaSourceParams();
        params.setTitle(title);
        params.setType(3);
        params.setSourceIndex(0);

        currentShareTask = new ToolStateHandlerA(activity, 1);
        currentShareTask.setParams(params);
        currentShareTask.setShareListener(listener);
        currentShareTask.share();
    }

    /**
     * 简单的分享
     *
     * @param activity activity
     * @param title    分享的内容
     * @param shareResult 分享监听
     */
    public void shareWebPageToWeb(Activity activity, String title, ShareCallback shareResult) {
        // Differs from shareWebPageAsync in three ways: source index 1, second constructor
        // argument 0, and a result listener instead of the not-installed listener.
        MediaSourceParams params = new MediaSourceParams();
        params.setTitle(title);
        params.setType(3);
        params.setSourceIndex(1);

        currentShareTask = new ToolStateHandlerA(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 分享图片
     *
     * @param activity  activity
     * @param imagePath 分享出去的本地路径
     * @param shareResult 分享监听
     */
    public void shareText(Activity activity, String imagePath, ShareCallback shareResult) {
        // The only payload set is the local image path handed to ImageShareController; no title or
        // type is set.
        ImageShareParams params = new ImageShareParams();
        params.setImagePath(imagePath);

        currentShareTask = new ImageShareController(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 分享图片
     */
    public void shareImageAsync(Activity activity, String title, int targetIndex, AppNotInstalledListener listener) {
        // Same async shape as shareWebPageAsync, but on the target side with the caller's target
        // index.
        MediaTargetParams params = new MediaTargetParams();
        params.setTitle(title);
        params.setType(3);
        params.setTargetIndex(targetIndex);

        currentShareTask = new FilterStateHandler(activity, 1);
        currentShareTask.setParams(params);
        currentShareTask.setShareListener(listener);
        currentShareTask.share();
    }

    /**
     * 分享
     *
     * @param activity  activity
     * @param link      链接
     * @param extra     其他信息
     * @param text      分享的内容
     * @param shareResult 分享监听
     */
    public void shareWebPageDetailed(Activity activity, String link, String extra, String text, String imageUrl, ShareCallback shareResult) {
        // Type 1 carries the link, text, image URL and extra, with source index 0.
        // shareWebPageWithDesc uses index 1 and sets no image URL.
        MediaSourceParams params = new MediaSourceParams();
        params.setLink(link);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setExtra(extra);
        params.setType(1);
        params.setSourceIndex(0);

        currentShareTask = new ToolStateHandlerA(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 简单的分享
     *
     * @param activity activity
     * @param link     web页面地址
     * @param extra    其他信息
     * @param text     分享的内容
     * @param shareResult 分享监听
     */
    public void shareWebPageWithDesc(Activity activity, String link, String extra, String text, ShareCallback shareResult) {
        // Same as shareWebPageDetailed without an image URL and with source index 1.
        MediaSourceParams params = new MediaSourceParams();
        params.setLink(link);
        params.setText(text);
        params.setExtra(extra);
        params.setType(1);
        params.setSourceIndex(1);

        currentShareTask = new ToolStateHandlerA(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 分享图片
     */
    public void shareImageDetailed(Activity activity, String link, String extra, String text, String imageUrl, ShareCallback shareResult) {
        // Target-side twin of shareWebPageDetailed: target index 0 and an image URL.
        MediaTargetParams params = new MediaTargetParams();
        params.setLink(link);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setExtra(extra);
        params.setType(1);
        params.setTargetIndex(0);

        currentShareTask = new FilterStateHandler(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 简单的分享
     */
    public void shareImageWithDesc(Activity activity, String link, String extra, String text, ShareCallback shareResult) {
        // Target-side twin of shareWebPageWithDesc: target index 1 and no image URL.
        MediaTargetParams params = new MediaTargetParams();
        params.setLink(link);
        params.setText(text);
        params.setExtra(extra);
        params.setType(1);
        params.setTargetIndex(1);

        currentShareTask = new FilterStateHandler(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 分享
     *
     * @param activity activity
     * @param appId    appId
     * @param shareResult 分享监听
     */
    public void shareTextContent(Activity activity, String appId, ShareCallback shareResult) {
        // Type 2 carries only an app id; no title is set here.
        AppShareParams params = new AppShareParams();
        params.setAppId(appId);
        params.setType(2);

        currentShareTask = new StickerStateHandler(activity, 0);
        currentShareTask.setParams(params);
        currentShareTask.setShareResultListener(shareResult);
        currentShareTask.share();
    }

    /**
     * 加载默认的分享图标
     *
     * @param context Context对象
     * @return String 若图标已存在或保存成功，则返回分享图标的SdCard地址；否则返回Null
     */
    @Nullable
    public static String loadDefaultShareIcon(final Context context) {
        // Stays null unless saveStream returns a path, so every caught failure ends in a null
        // return.
        String iconPath = null;
        InputStream bitmap = null;
        try {
            // The file name is appended directly to the returned directory string; no separator is
            // added here.
            String cachedPath = StorageUtils2.getCacheDirectory("share") + "default_share_icon.png";
            // A copy saved by an earlier call is returned without reopening the asset.
            if (FileUtils.fileExists(cachedPath)) {
                return cachedPath;
            }
            // Builds the asset path share/share_linkicon/default_share_icon.png with the platform
            // file separator.
            bitmap = context.getAssets().open("share" + File.separator + "share_linkicon" + File.separator + "default_share_icon.png");
            iconPath = FileUtils.saveStream(bitmap, StorageUtils2.getCacheDirectory("share"), "default_share_icon.png");
        } catch (IOException e) {
            // Each of the three caught failure types is only printed; the method then falls
            // through and returns iconPath, still null.
            e.printStackTrace();
        } catch (SDCardStateException e) {
            e.printStackTrace();
        } catch (NotEnoughSpaceException e) {
            e.printStackTrace();
        } finally {
            // Also runs on the early cached return, when the stream has not been opened and is
            // still null.
            FileUtils.closeQuietly(bitmap);
        }

        return iconPath;
    }

    /**
     * 通过平台Id获取资源名称id
     *
     * @param platformId 平台Id
     * @return int 资源名称id
     */
    public static int getPlatformNameRes(String platformId) {
        int nameRes;
        // A String switch throws NullPointerException for a null id. Two pairs share a name:
        // "weixin" and "weixinCycle" both give the wechat name, and "qq" and "qqzone" both give
        // the qq name. Any unlisted id, such as "abc", gives R.string.unknown.
        switch (platformId) {
            case "weibo":
                nameRes = R.string.share_platform_name_weibo;
                break;
            case "weixin":
            case "weixinCycle":
                nameRes = R.string.share_platform_name_wechat;
                break;
            case "qq":
            case "qqzone":
                nameRes = R.string.share_platform_name_qq;
                break;
            case "maipai":
                nameRes = R.string.share_platform_name_meipai;
                break;
            case "copy_link":
                nameRes = R.string.operation_link;
                break;
            case "refresh":
                nameRes = R.string.operation_refresh;
                break;
            case "forward_friend":
                nameRes = R.string.share_shanliao_forward_friend;
                break;
            default:
                nameRes = R.string.unknown;
                break;
        }
        return nameRes;
    }

    /**
     * @return List<ShareBean> 默认支持的分享平台。（除刷新平台）
     */
    public static List<ShareBean> defaultShareBeans() {
        // A new list is built on every call, so the shareBeansWith helpers can append to their own
        // copy without affecting other callers. Every bean gets item type 1 and share type 0.
        List<ShareBean> shareBeanList = new ArrayList<ShareBean>();
        ShareBean weiXinShareBean = new ShareBean();
        weiXinShareBean.setItemType(1);
        weiXinShareBean.setShareType(0);
        weiXinShareBean.setPlatformId("weixin");

        ShareBean weiXinCircleShareBean = new ShareBean();
        weiXinCircleShareBean.setItemType(1);
        weiXinCircleShareBean.setShareType(0);
        weiXinCircleShareBean.setPlatformId("weixinCycle");

        ShareBean qqShareBean = new ShareBean();
        qqShareBean.setItemType(1);
        qqShareBean.setShareType(0);
        qqShareBean.setPlatformId("qq");

        ShareBean qZoneShareBean = new ShareBean();
        qZoneShareBean.setItemType(1);
        qZoneShareBean.setShareType(0);
        qZoneShareBean.setPlatformId("qqzone");

        ShareBean weiboShareBean = new ShareBean();
        weiboShareBean.setItemType(1);
        weiboShareBean.setShareType(0);
        weiboShareBean.setPlatformId("weibo");

        // The insertion order here is the order the five entries are returned in: weixin,
        // weixinCycle, qq, qqzone, weibo.
        shareBeanList.add(weiXinShareBean);
        shareBeanList.add(weiXinCircleShareBean);
        shareBeanList.add(qqShareBean);
        shareBeanList.add(qZoneShareBean);
        shareBeanList.add(weiboShareBean);
        return shareBeanList;
    }

    /**
     * @return List<ShareBean> 含有默认的和复制链接
     */
    public static List<ShareBean> shareBeansWithCopyLink() {
        // Returns six entries: the five defaults followed by copy_link.
        List<ShareBean> list = defaultShareBeans();
        ShareBean copyLinkBean = new ShareBean();
        copyLinkBean.setItemType(1);
        copyLinkBean.setShareType(0);
        copyLinkBean.setPlatformId("copy_link");
        list.add(copyLinkBean);

        return list;
    }

    /**
     * @return List<ShareBean> 含有默认的和美拍
     */
    public static List<ShareBean> shareBeansWithMaipai() {
        // Same as shareBeansWithCopyLink, but the sixth entry is "maipai".
        List<ShareBean> list = defaultShareBeans();
        ShareBean maipaiBean = new ShareBean();
        maipaiBean.setItemType(1);
        maipaiBean.setShareType(0);
        maipaiBean.setPlatformId("maipai");
        list.add(maipaiBean);
        return list;
    }

    /**
     * 获取平台名称标签
     *
     * @param platform 平台类型
     * @return 平台名称标签
     */
    public static int getPlatformLabelRes(String platform) {
        int nameRes;
        // Unlike getPlatformNameRes, each id in a pair gets its own label; for example,
        // "weixinCycle" maps to share_wechat_moment rather than the shared wechat name. A null
        // platform also throws here.
        switch (platform) {
            case "weixin":
                nameRes = R.string.share_wechat_friend;
                break;
            case "weixinCycle":
                nameRes = R.string.share_wechat_moment;
                break;
            case "qq":
                nameRes = R.string.share_qq_friend;
                break;
            case "qqzone":
                nameRes = R.string.share_qq_zone;
                break;
            case "weibo":
                nameRes = R.string.share_weibo;
                break;
            case "maipai":
                nameRes = R.string.share_meipai_name;
                break;
            case "copy_link":
                nameRes = R.string.operation_link;
                break;
            case "refresh":
                nameRes = R.string.operation_refresh;
                break;
            case "forward_friend":
                nameRes = R.string.share_shanliao_forward_friend;
                break;
            default:
                nameRes = R.string.unknown;
                break;
        }
        return nameRes;
    }

    /**
     * 获取平台图标
     *
     * @param platform 平台Id
     * @return 平台图标
     */
    public static int getPlatformIconRes(String platform) {
        // Starts at the refresh icon, so the default case and any unlisted id, such as "abc",
        // return the same icon as "refresh".
        int iconRes = R.drawable.promotion_refresh_btn;
        switch (platform) {
            case "weixin":
                iconRes = R.drawable.pixar_share_wechat_ic;
                break;
            case "weixinCycle":
                iconRes = R.drawable.pixar_share_wechat_moments_ic;
                break;
            case "qq":
                iconRes = R.drawable.pixar_share_qq_ic;
                break;
            case "qqzone":
                iconRes = R.drawable.pixar_share_qqzone_ic;
                break;
            case "weibo":
                iconRes = R.drawable.pixar_share_weibo_ic;
                break;
            case "maipai":
                iconRes = R.drawable.pixar_share_meipai_ic;
                break;
            // 复制链接
            case "copy_link":
                iconRes = R.drawable.promotion_link_btn;
                break;
            // 刷新
            case "refresh":
                iconRes = R.drawable.promotion_refresh_btn;
                break;
            case "forward_friend":
                iconRes = R.drawable.promotion_shanliao_forward_friend;
                break;
            default:
                break;
        }
        return iconRes;
    }

}
