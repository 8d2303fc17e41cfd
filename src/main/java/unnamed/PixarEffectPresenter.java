/*
 * Presents the effect list and the two capture paths. loadEffects loads local effects on the
 * executor, and onThemesLoaded shows them and then asks the model for the remote list. The remote
 * result reaches the view through ThemeListener. Clicking an effect downloads its package and
 * reports progress keyed by the effect's id. onProgressChanged records video through
 * PixarSessionManager, and onRetry stops that recording; its end opens the share page in mode 1.
 * onStateChanged captures one frame into ScreenshotCache and opens the share page with recordMode.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.text.TextUtils;

import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;
import com.renvozo.uue.R;
import com.renvozo.uue.app.pixareffect.activity.PixarShareActivity;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PixarEffectPresenter implements EffectListContract.EffectListPresenter {
    private PixarEffectModel model;
    private EffectListContract.EffectListView view;
    private final Context context;
    private String accessToken;
    private long userId;
    private PixarSessionManager recorder;
    private String videoPath;
    /**
     * 1 while recording video and 0 for a single-frame capture. onCaptured reads it when it builds
     * the share intent.
     */
    private int recordMode = 0;
    private int categoryId;

    public PixarEffectPresenter(EffectListContract.EffectListView view, PixarEffectModel model, Context context, int categoryId) {
        this.model = model;
        this.view = view;
        this.context = context;
        this.view.setPresenter(this);
        this.categoryId = categoryId;
    }

    @Override
    public void loadEffects() {
        view.showLoading();
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // The token read here is the one loadRemote uses later, so this must run before
                // onThemesLoaded.
                accessToken = UserManager.getInstance().getAccessToken();
                userId = UserManager.getInstance().getUserId();
                // The callback holds this presenter weakly, so a pending load does not keep the
                // presenter alive.
                model.loadLocal(categoryId, new WeakThemeLoadCallback(PixarEffectPresenter.this));
            }
        });
    }

    @Override
    public void onEffectClicked(final Expression expression) {
        String packageUrl = expression.getPackageUrl();
        // An effect without a package URL is ignored.
        if (!TextUtils.isEmpty(packageUrl)) {
            if (expression.isDownloading()) {
                FileLogger.warn("PixarEffectPresenter", "downloadTheme# Theme is downloading, packageUrl = " + packageUrl);
            } else {
                FileLogger.warn("PixarEffectPresenter", "downloadTheme# packageUrl = " + packageUrl);
                // Progress and download state are keyed by the effect's id, as the model matches
                // them. A null id maps to key 0.
                final long effectId = expression.getId() == null ? 0 : expression.getId();
                // Progress restarts from 0 before the request, both in the model and in the view.
                model.updateProgress(effectId, 0);
                view.showEffectProgress(expression, 0);
                String fileName = expression.getName();
                // The package is saved as the effect's animation path with ".zip" appended.
                HttpCallbackManager.getInstance().download(packageUrl, expression.getAnimationPath() + ".zip", new DownloadCallbackAdapter() {
                    @Override
                    public void onStart(DownloadInfo info) {

                    }

                    @Override
                    public void onProgress(DownloadInfo info, long totalSize, long downloadedSize) {
                        // Multiplying by 100 first keeps the precision of the integer division.
                        // 2,500 of 10,000 bytes gives 25. A totalSize of 0 throws
                        // ArithmeticException.
                        int progress = (int) ((100 * downloadedSize) / totalSize);
                        model.updateProgress(effectId, progress);
                        view.showEffectProgress(expression, progress);
                    }

                    @Override
                    public void onPause(final DownloadInfo info) {
                        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
                            @Override
                            public void doWork() {
                                // On pause, the package is unzipped and deleted on the executor
                                // and the effect is marked with state 1. The view updates are then
                                // posted.
                                TextureDataUtil.unzipAndDelete(info);
                                model.markDownloaded(effectId, 1);
                                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.updateEffectProgress(expression, 1);
                                        view.showEffectDetail(expression);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(DownloadInfo info, Throwable throwable) {
                        // A failure marks the effect with state 0 and passes the throwable's
                        // message, which may be null, to the view.
                        model.markDownloaded(effectId, 0);
                        view.updateEffectProgress(expression, 0);
                        view.showDownloadFailed(expression, throwable.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void onProgressChanged(int width, int height) {
        this.recordMode = 1;
        recorder = PixarSessionManager.getInstance();
        CallStateManager.getInstance().startRecording();
        // Each texture update feeds the recorder with a scale of width / 720. A width of 1080
        // gives 1.5.
        UnityManager.getInstance().registerUpdateTextureCallback(new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext eglContext, int texId, int width, int height) {
                PixarSessionManager.getInstance().renderFrame(texId, width, height, width / 720.0f);
            }
        });
        this.recorder.setListener(new PixarSessionManager.RecordListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                FileLogger.debug("PixarEffectPresenter", "onRecordEnded" + Thread.currentThread().getName());
                // Only the flag reset and hideError are posted. The gallery insert, the share page
                // and stopRecording run on the listener's own thread.
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        UnityManager.getInstance().setVideoRecordFlag(false, null, 0, 0);
                        view.hideError();
                    }
                });
                MediaUtils.addToGallery(context, videoPath);
                showSharePage(videoPath);
                CallStateManager.getInstance().stopRecording();
            }

            @Override
            public void onError() {

            }
        });

        int videoWidth = 480;
        // Width is fixed at 480 and height keeps the aspect ratio. A 1080×1920 screen gives 1920 /
        // 1080 × 480 = 853.3, truncated to 853.
        final int videoHeight = (int) ((float) height / (float) width * 480);

        // Registering the callback and the listener above runs on every call, but a new recording
        // starts only when none is running.
        if (!this.recorder.isRecording()) {
            UnityManager.getInstance().setVideoRecordFlag(true, null, videoWidth, videoHeight);
            String fileName = buildFileName(".mp4");
            // If either storage exception is thrown, prepare is skipped and videoPath keeps its
            // earlier value. start below still runs.
            try {
                String defaultDirectory = StorageUtils2.getDefaultDirectory();
                this.recorder.prepare(context, defaultDirectory, fileName, videoWidth, videoHeight, true, R.drawable.pixar_screen_shot_water_mark);
                this.videoPath = defaultDirectory + fileName;
            } catch (SDCardStateException e) {
                e.printStackTrace();
            } catch (NotEnoughSpaceException e) {
                e.printStackTrace();
            }
            this.recorder.start();
        }
    }

    @Override
    public void onRetry() {
        FileLogger.debug("PixarEffectPresenter", "stop record ");
        if (recorder != null && recorder.isRecording()) {
            view.showError();
            recorder.stop();
        }
    }

    private void showSharePage(String videoPath) {
        // Mode 1 makes GifSharePresenter share the recorded file as it is.
        view.startIntent(PixarShareActivity.createIntent(context, 1, videoPath));
    }

    @Override
    public void onStateChanged(final int width, final int height) {
        this.recordMode = 0;

        UnityManager.getInstance().registerUpdateTextureCallback(new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(final EGLContext eglContext, final int texId, final int width, final int height) {

                PixarRecordManager.getInstance().captureFrame(context, R.drawable.pixar_screen_shot_water_mark, texId, width, height,
                        new PixarRecordManager.CaptureCallback() {
                            @Override
                            public void onCaptured(final Bitmap bitmap) {
                                // The previous bitmap is recycled before the new one is stored.
                                // GifSharePresenter.loadFrame reads this one.
                                ScreenshotCache.getInstance().recycle();
                                ScreenshotCache.getInstance().setBitmap(bitmap);
                                // recordMode is read when the capture completes, not when
                                // onStateChanged ran.
                                Intent intent = PixarShareActivity.createIntent(context, recordMode);
                                view.startIntent(intent);
                            }

                            @Override
                            public void onError(int errorCode) {
                            }
                        });
            }
        });

        // Captures 720 pixels wide with the same aspect ratio. A 1080×1920 screen gives 1280.
        int captureHeight = (int) ((float) height / (float) width * 720);
        UnityManager.getInstance().getUnityCurrentFrameFigure(720, captureHeight, null);
    }

    private void onThemesLoaded(final List<Expression> data) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty local list leaves the loading indicator up until the remote
                // result arrives.
                boolean isEmpty = true;
                if (data != null && data.size() > 0) {
                    isEmpty = false;
                    view.hideLoading();
                    view.showEffects(data);
                }
                // Captured so that showThemes knows whether the loading indicator is already
                // hidden.
                boolean hasThemes = !isEmpty;
                ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
                    @Override
                    public void doWork() {
                        String unityVersion = String.valueOf(UnityManager.getInstance().getUnityBuildVersion());
                        // Uses the token read in loadEffects, which has run by the time local data
                        // arrives.
                        model.loadRemote(accessToken, unityVersion, categoryId, new ThemeListener(PixarEffectPresenter.this, hasThemes));
                    }
                });
            }
        });
    }

    private void showThemes(final List<Expression> themes, final boolean hasThemes) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Loading was already hidden when local themes were shown.
                if (!hasThemes) {
                    view.hideLoading();
                }
                // Remote themes replace the shown list even when the list is empty.
                view.showEffects(themes);
            }
        });
    }

    private void showLoadError(final String msg) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }

    /**
     * Only onSuccess is overridden. The other callbacks keep EmptyLoadCallback's behavior, and
     * super runs before the presenter is reached.
     */
    static class WeakThemeLoadCallback extends PixarEffectModel.EmptyLoadCallback<Expression> {
        private WeakReference<PixarEffectPresenter> presenterRef;

        private WeakThemeLoadCallback(PixarEffectPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(List<Expression> data) {
            super.onSuccess(data);
            PixarEffectPresenter presenter = presenterRef.get();
            if (null != presenter) {
                presenter.onThemesLoaded(data);
            }
        }
    }

    /**
     * Carries hasThemes from the local load to the remote result. Like the local callback, it
     * holds the presenter weakly.
     */
    static class ThemeListener implements PixarEffectModel.LoadCallback<Expression> {
        private WeakReference<PixarEffectPresenter> presenterRef;
        private boolean hasThemes;

        private ThemeListener(PixarEffectPresenter presenter, boolean hasThemes) {
            this.presenterRef = new WeakReference<>(presenter);
            this.hasThemes = hasThemes;
        }

        @Override
        public void onSuccess(List<Expression> data) {
            PixarEffectPresenter presenter = presenterRef.get();
            if (null != presenter) {
                presenter.showThemes(data, hasThemes);
            }
        }

        @Override
        public void onError(String msg) {
            PixarEffectPresenter presenter = presenterRef.get();
            if (null != presenter) {
                presenter.showLoadError(msg);
            }
        }
    }

    private String buildFileName(String ext) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Same 14-digit timestamp pattern as GifSharePresenter, with ext appended.
        return sdf.format(date) + ext;
    }
}
