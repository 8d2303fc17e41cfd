/*
 * Drives the share screen in one of two modes held in shareMode. In mode 1 it works on an existing
 * file at filePath, which is the path PixarEffectPresenter passes after a recording. In mode 0 it
 * works on the bitmap left in ScreenshotCache and writes it to a timestamped PNG before sharing.
 * Save results come back from the executor task that writes the file, and are passed on through
 * ThreadPoolTaskExecutor.post before the view is touched. The saved flag is shared by the save,
 * share and cancel paths, and it decides whether cancelling deletes the mode-1 file.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;
import com.renvozo.uue.R;
import com.renvozo.uue.app.pixareffect.share.data.ShareBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GifSharePresenter implements ShareContract.SharePresenter {
    /**
     * 1 selects the existing file at filePath and 0 selects the cached frame. Any other value
     * makes start and saveAndShare do nothing, and share then only hides progress.
     */
    private final int shareMode;
    private final String filePath;
    private ShareContract.ShareView view;
    /**
     * Set true by a successful save or scan, and by any mode-1 share. onShareCancel reads it to
     * decide whether the mode-1 file is deleted.
     */
    private boolean saved;
    private Context context;
    private final ShareHelper shareHelper;
    private Bitmap frame;
    /**
     * Assigned when saveImage begins, before the write finishes. A mode-0 share made before any
     * save passes null to the share helper.
     */
    private String savedFilePath;

    public GifSharePresenter(Context context, ShareContract.ShareView view, int mode,
                             String filePath, ShareHelper shareHelper) {
        this.context = context;
        this.view = view;
        this.shareMode = mode;
        this.filePath = filePath;
        this.shareHelper = shareHelper;
        // Registers with the view here, so view actions reach this presenter from construction on.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Mode 1 only shows the existing file. Mode 0 must load the cached frame first, because
        // saveImage writes whatever frame holds.
        if (shareMode == 1) {
            view.showShareResult(filePath);
        } else if (shareMode == 0) {
            loadFrame();
        }
    }

    private void loadFrame() {
        // Reads the bitmap that PixarEffectPresenter.onStateChanged stored after a capture. An
        // invalid bitmap is only logged, and frame keeps the value that was read.
        frame = ScreenshotCache.getInstance().getBitmap();
        if (BitmapUtils3.isValid(frame)) {
            view.showImage(frame);
        } else {
            FileLogger.error("GifSharePresenter", "error to get one frame");
        }
    }

    @Override
    public void saveToGallery() {
        // Only mode 0 before a successful save writes the file first, and in that case progress is
        // shown after the write. In every other case progress is shown at once; for example, mode
        // 1 never writes anything here.
        boolean shareAfterSave = (shareMode == 0 && !saved);
        if (shareAfterSave) {
            saveAndShare(true);
        } else {
            view.showProgress();
        }
    }

    @Override
    public void reloadImage() {
        // Retries the save only while nothing is saved, without sharing afterwards. Once saved,
        // the view shows its retry state instead.
        if (!saved) {
            PixarStatistics.recordReload();
            saveAndShare(false);
        } else {
            view.showRetry();
        }
    }

    private void saveAndShare(final boolean shareAfterSave) {
        // Mode 1 writes no file: it checks that the file exists and asks the media scanner to
        // index it. A missing file clears saved and shows the loading image.
        if (shareMode == 1) {
            if (FileUtils.fileExists(filePath)) {
                scanMediaFile(filePath);
                saved = true;
                view.showSaveSuccess();
            } else {
                saved = false;
                view.showLoadingImage();
            }
        } else if (shareMode == 0) {
            saveImage(shareAfterSave);
        }
    }

    private void saveImage(final boolean shareAfterSave) {
        // If the storage directory cannot be resolved, the path is null. compressToFile then
        // returns false, so the flow ends in onSaveFailure rather than an exception.
        savedFilePath = createFilePath(".png");
        ScreenshotCache.getInstance().saveBitmap(context, savedFilePath, frame, new ScreenshotCache.SaveCallback() {
            @Override
            public void onSuccess() {
                onSaveSuccess(shareAfterSave);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                onSaveFailure();
            }
        });
    }

    /**
     * Names the file with 14 digits running from year down to second, followed by ext. Two saves
     * within the same second therefore get the same path.
     */
    private String createFilePath(String ext) {
        String path = null;
        {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String fileName = sdf.format(date);

            // Either storage exception is printed and leaves path null, so callers receive null
            // and no exception.
            try {
                String defaultDirectory = StorageUtils2.getDefaultDirectory();
                path = defaultDirectory + fileName + ext;
            } catch (SDCardStateException e) {
                e.printStackTrace();
            } catch (NotEnoughSpaceException e) {
                e.printStackTrace();
            }
        }
        return path;
    }


    private void onSaveSuccess(final boolean shareAfterSave) {
        // The save callback arrives on the task that wrote the file. The state change and the view
        // calls are handed to post instead of running on that task.
        ThreadPoolTaskExecutor.getInstance().post((Runnable) new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                saved = true;
                // savedFilePath is non-empty here, because compressToFile only succeeds for a
                // non-empty path.
                scanMediaFile(savedFilePath);
                // When saving was started by saveToGallery, the loading image is hidden and
                // progress is shown, which matches what saveToGallery shows directly in its other
                // branch. A save started by reloadImage only reports success.
                if (shareAfterSave) {
                    view.hideLoadingImage();
                    view.showProgress();
                } else {
                    view.showSaveSuccess();
                }
            }
        });

    }

    private void scanMediaFile(String savedFilePath) {
        // Broadcasts the file's Uri so the media scanner indexes it and gallery apps can list the
        // new file.
        final Intent media_scanner_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(new File(savedFilePath));
        media_scanner_intent.setData(contentUri);
        context.sendBroadcast(media_scanner_intent);
    }


    private void onSaveFailure() {
        ThreadPoolTaskExecutor.getInstance().post((Runnable) new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Clearing saved lets reloadImage try the save again.
                view.showLoadingImage();
                saved = false;
            }
        });

    }


    @Override
    public void onShareSuccess() {
        view.showShareSheet();
    }

    @Override
    public void onShareCancel() {
        // releaseInstance only clears the static reference, so the next getInstance starts an
        // empty cache. The bitmap itself is not recycled here.
        PixarStatistics.recordCancel();
        ScreenshotCache.getInstance().releaseInstance();
        if (shareMode == 1) {
            // Only in mode 1, and only when the file was neither saved nor shared, is filePath
            // deleted on the executor.
            if (!saved) {
                ThreadPoolTaskExecutor.getInstance().executeWithPriority(
                        new DeleteTempFileTask(filePath));
            }
        }
        if (shareHelper != null) {
            shareHelper.cancelShare();
        }
    }

    @Override
    public void share(ShareBean platform) {
        // Mode 0 shares the PNG written by saveImage. Mode 1 marks the file saved before sharing,
        // so a later cancel keeps it. hideProgress runs in every mode.
        if (shareMode == 0) {
            shareToPlatformBasic(platform, savedFilePath);
        } else if (shareMode == 1) {
            saved = true;
            shareToPlatform(platform, filePath);
        }
        view.hideProgress();
    }

    private void shareToPlatform(final ShareBean bean, String localPath) {
        // Full result callback, used by the helper calls that report success, cancel and failure.
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onShareSuccess() {
                view.showSaveFailed();
            }

            @Override
            public void onShareCancel() {

                view.showError(context.getString(R.string.share_failed_cancel_tip));
            }

            @Override
            public void onShareFailed(int errorCode) {
                view.showError(context.getString(R.string.share_fail));
            }

            @Override
            public void onAppNotInstalled() {
                showNotInstalled(bean.getPlatform());
            }
        };

        // Narrower listener for the helper calls that only report a missing app.
        AppNotInstalledListener appNotInstalledListener = new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                showNotInstalled(bean.getPlatform());
            }
        };

        // Picks the helper call by platform key, recording a statistic first. Keys not listed do
        // nothing.
        switch (bean.getPlatform()) {
            case "qq":
                PixarStatistics.recordShare("qq好友");
                shareHelper.shareWebPageAsync((Activity) context, localPath, appNotInstalledListener);
                break;
            case "qqzone":
                PixarStatistics.recordShare("qq空间");
                shareHelper.shareWebPageToWeb((Activity) context, localPath, shareCallback);
                break;
            case "weixin":
                PixarStatistics.recordShare("微信好友");
                shareHelper.shareImageAsync((Activity) context, localPath, 0, appNotInstalledListener);
                break;
            case "maipai":
                PixarStatistics.recordShare("美拍");
                shareHelper.shareText((Activity) context, localPath, shareCallback);
                break;
            // The last two keys share nothing directly; they only record the statistic and show
            // the save path with the platform key.
            case "weixinCycle":
                PixarStatistics.recordShare("微信朋友圈");
                view.showSavePath(bean.getPlatform());
                break;
            case "weibo":
                PixarStatistics.recordShare("微博");
                view.showSavePath(bean.getPlatform());
                break;

            default:
                break;
        }
    }

    private void shareToPlatformBasic(final ShareBean bean, String localPath) {
        // Same callback as in shareToPlatform. Every known key in the switch below goes through
        // it.
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onShareSuccess() {
                view.showSaveFailed();
            }

            @Override
            public void onShareCancel() {

                view.showError(context.getString(R.string.share_failed_cancel_tip));
            }

            @Override
            public void onShareFailed(int errorCode) {
                view.showError(context.getString(R.string.share_fail));
            }

            @Override
            public void onAppNotInstalled() {
                showNotInstalled(bean.getPlatform());
            }
        };

        switch (bean.getPlatform()) {
            case "qq":
                // The int argument separates two targets of the same helper call: 0 for one key
                // and 1 for its sibling key.
                shareHelper.shareWebPageWithCode((Activity) context, localPath, 0, shareCallback);
                break;
            case "qqzone":
                shareHelper.shareWebPageWithCode((Activity) context, localPath, 1, shareCallback);
                break;
            case "weixin":
                shareHelper.shareImageWithCode((Activity) context, localPath, 0, shareCallback);
                break;
            case "weixinCycle":
                shareHelper.shareImageWithCode((Activity) context, localPath, 1, shareCallback);
                break;
            case "weibo":
                shareHelper.shareWebPage((Activity) context, localPath, shareCallback);
                break;

            default:
                break;
        }
    }

    private void showNotInstalled(String platform) {
        // The platform's display name is inserted as the single format argument of the
        // not-installed template.
        int resId = ShareHelper.getPlatformNameRes(platform);
        String template = context.getString(R.string.share_platform_not_installed);
        String res = context.getString(resId);
        String msg = String.format(template, res);
        view.showError(msg);
    }

    /**
     * Being static, the task holds no presenter reference while it waits on the executor.
     */
    public static class DeleteTempFileTask implements Runnable {
        private String path;

        public DeleteTempFileTask(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            FileUtils.deleteFile(path);
            FileLogger.debug("GifSharePresenter", "clean file " + path);
        }
    }
}
