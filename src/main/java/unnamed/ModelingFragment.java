/*
 * Hosts the avatar modeling screen on top of a Unity render container, driven by a dress-up
 * presenter. When the view is created it reads the launch arguments, wires the buttons, registers
 * a texture callback and starts the presenter. The base class rebuilds the avatar from the
 * entity's features, stickers and background. After a rebuild, a save or a finished shot, the
 * fragment asks Unity for a frame, which returns through the texture callback as a bitmap.
 * handleBitmap then routes that bitmap by the mode set in requestFrameFigure, and sourceFrom
 * decides retake visibility, reporting, save follow-up and cleanup.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.dressup.view.DressUpView;
import com.renvozo.uue.unity.base.fragment.BaseUnityFragment;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.lang.ref.WeakReference;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class ModelingFragment extends BaseUnityFragment implements DressUpContract.DressUpView2 {
    private ImageButton backButton;
    private ImageButton saveButton;
    private DressUpView dressUpView;
    private TextView retakeButton;

    /**
     * Launch entry read from the arguments. Values 1, 2 and 3 each take different branches in
     * save, shot completion, finish and cleanup, and any other value takes the default branch of
     * onShotComplete.
     */
    private int sourceFrom; // 从某个入口跳转而来
    private String folderName;
    private UAvatarEntity avatarEntity;//原始数据

    /**
     * Kept in a field so onDestroy can unregister the same instance from UnityManager.
     */
    private UnityUpdateTextureCallback textureCallback;//渲染容器回调
    private DressUpContract.DressUpPresenter presenter;

    private int containerWidth;
    private int containerHeight;
    private long userId;

    /**
     * 截图模式1 生成预览图2 我的形象生成终图 3 保存形象
     */
    private int mode = 2;

    /**
     * Set once by ResultChecker, so the final-figure frame request in mode 2 happens only on the
     * first load finish of this fragment.
     */
    private boolean resultChecked = false;

    /**
     * Set by the presenter. While it is true, each resume reopens the submit dialog that onPause
     * dismissed.
     */
    private boolean pendingRebuild = false;
    /**
     * 判断是否为第一次加载unity
     */
    private boolean firstLoad = true;

    @Override
    public void setPresenter(DressUpContract.DressUpPresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Arguments are read back in readArguments. onSaveInstanceState writes from, foldername and
     * the entity under these same keys so onCreate can restore them.
     */
    public static ModelingFragment newInstance(int from, UAvatarEntity avatarEntity, @Nullable String folderName, @Nullable String userAvatarPath) {
        ModelingFragment fragment = new ModelingFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("foldername", folderName);
        args.putString("useravatarpath", userAvatarPath);
        args.putParcelable("uavatar_entity", avatarEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores fields after recreation. readArguments in onViewCreated later overwrites them
        // from the arguments bundle, which the framework keeps across recreation.
        if (savedInstanceState != null) {
            sourceFrom = savedInstanceState.getInt("from");
            folderName = savedInstanceState.getString("foldername");
            avatarEntity = savedInstanceState.getParcelable("uavatar_entity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uavatar_modeling, container, false);
        // Assigns the base class's Unity container field to the player layout inside this view.
        mUnityContainer = (ViewGroup) view.findViewById(R.id.unity_player_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found and arguments read before updateRetakeVisibility and
        // bindClickListeners use views and sourceFrom.
        initViews();
        readArguments();
        updateRetakeVisibility();
        bindClickListeners();
        // Container size is read once here and reused for every frame request.
        containerWidth = UnityPlayerManager.getInstance().getUnityContainerWidth();
        containerHeight = UnityPlayerManager.getInstance().getUnityContainerHeight();
        // 注册渲染容器回调
        textureCallback = new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext context, int textureId, int width, int height) {
                // Each texture update is captured to a bitmap. The weak callback lets the fragment
                // be collected even if a capture outlives it.
                PixarRecordManager.getInstance().captureTexture(mContext, textureId, width, height, new WeakBitmapCallback(ModelingFragment.this));
            }
        };
        UnityManager.getInstance().registerUpdateTextureCallback(textureCallback);
        // The presenter must already be bound through setPresenter before the view is created, or
        // this call throws NullPointerException.
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("from", sourceFrom);
        outState.putString("foldername", folderName);
        outState.putParcelable("uavatar_entity", avatarEntity);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRebuild) {
            // Posting to the view's queue shows the dialog after the current resume pass has
            // finished.
            dressUpView.post(new Runnable() {
                @Override
                public void run() {
                    showSubmitLoading();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1003, an OK result carries the cropped image path in clip_path for the
        // presenter. Any other result code only dismisses the loading dialog.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                String clipPath = data.getStringExtra("clip_path");
                presenter.onImagePicked(mContext, clipPath);
            } else {
                dismissLoadingDialog();
            }
        }
    }

    private void initViews() {
        initTopBar();
        dressUpView = (DressUpView) findViewById(R.id.adjustment_dress_up_view);
        backButton = (ImageButton) findViewById(R.id.uavatar_modeling_back_btn);
        saveButton = (ImageButton) findViewById(R.id.uavatar_modeling_save_btn);
        retakeButton = (TextView) findViewById(R.id.uavatar_modeling_retake);
    }

    private void updateRetakeVisibility() {
        // Only entry 2 offers retake. Entry 1 also shows a recreate tip each time the view is
        // created.
        if (sourceFrom == 2) {
            retakeButton.setVisibility(View.VISIBLE);
        } else {
            if (sourceFrom == 1) {
                ToastUtils.showText(mContext, R.string.uavatar_modeling_recreate_tips);
            }
            retakeButton.setVisibility(View.GONE);
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments the activity is asked to finish, yet the rest of onViewCreated still
        // runs with default field values.
        if (args == null) {
            this.finishActivity();
        } else {
            sourceFrom = args.getInt("from");
            folderName = args.getString("foldername");
            avatarEntity = args.getParcelable("uavatar_entity");
            // userId comes from the logged-in user, not the arguments. It keys the saved avatar
            // path in onSaveSuccess and afterSaveJump.
            userId = UserManager.getInstance().getUserId();
        }
    }

    private void bindClickListeners() {
        //返回
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clearUnityAvatar();
                presenter.onBackPressed();
            }
        });
        //保存
        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (sourceFrom == 2) {
                    UAvatarReporter.reportMineSave();
                } else {
                    UAvatarStatistics.reportFigureSave();
                }
                //上报捏脸页面调节选择项
                List<BackgroundFeature> curAvatarFeatureList = CategoryOptionHelper.collectOptionItems();
                int featureCount = curAvatarFeatureList == null ? 0 : curAvatarFeatureList.size();
                for (int i = 0; i < featureCount; ++i) {
                    BackgroundFeature curAvatarFeature = curAvatarFeatureList.get(i);
                    if (curAvatarFeature != null && curAvatarFeature.getSelected() != curAvatarFeature.getProgress()) {
                        FigureLabels.reportAdjustment(curAvatarFeature);
                    }
                }
                UAvatarReporter.reportVirtualProfileSave();
                // Requests a frame in mode 3, so the next captured bitmap is stored as the manual
                // image. The request happens before the network check, so it is sent even when
                // offline and the save is then skipped.
                requestFrameFigure(3);
                if (!NetworkUtils2.isNetworkConnected(mContext)) {
                    ToastUtils.showText(mContext, R.string.common_network_disable);
                } else {
                    presenter.onSave(mContext);
                }
            }
        });
        //重拍
        retakeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                UAvatarReporter.reportMineRetake();
                presenter.onRetake();
            }
        });
    }

    private void clearUnityAvatar() {
        // Only entries 1 and 3 clear the current avatar id on leaving, while entry 2 keeps it.
        if (sourceFrom == 3 || sourceFrom == 1) {
            UnityManager.getInstance().clearCurrentAvatarUID();
        }
    }

    @Override
    protected void tryRebuildAvatarFromFile(String bitPath) {
        super.tryRebuildAvatarFromFile(bitPath);
    }

    @Override
    public void showResetTips() {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.setMessageText(R.string.my_profile_reset_uavatar_tips);
        commonDialog.setCancelText(R.string.cancel);
        commonDialog.setCancelClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOkText(R.string.ok);
        commonDialog.setOkClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                commonDialog.dismiss();
                //重新拍照流程
                Intent intent = new Intent(mContext, TakePhotoActivity.class);
                // Restarts the photo flow with extra_from 1. This fragment stays open underneath.
                intent.putExtra("extra_from", 1);
                startActivity(intent);
            }
        });
        commonDialog.show();
    }

    @Override
    public void clearSceneAndFinish(boolean isTakePhoto) {
        // Clears the scene and avatar id before finishing, the same steps the OK button of the
        // cancel dialog takes.
        UnityManager.getInstance().clearCurrentScene();
        UnityManager.getInstance().clearCurrentAvatarUID();
        finishFragment(isTakePhoto);
    }

    @Override
    public void deleteAvatarFile(String bitPath) {
        FaceDataReporter.getInstance().saveManualBin(bitPath);
    }

    @Override
    public void setPendingRebuild(boolean pendingRebuild) {
        this.pendingRebuild = pendingRebuild;
    }

    public void bindPresenter(DressUpContract.DressUpPresenter presenter) {
        this.presenter = presenter;
    }

    private void handleBitmap(Bitmap bitmap) {
        // mode holds the value from the latest requestFrameFigure call, so a frame arriving after
        // a newer request is handled under the newer mode. For example, after save sets 3, the
        // next frame goes to saveResult.
        if (mode == 1) {//生成预览图
            saveBitmapInBackground(bitmap);
        } else if (mode == 2) {//我的形象 生成终图
            // In mode 2, frames for entry 2 or any other entry besides 1 and 3 are discarded.
            if (sourceFrom == 1 || sourceFrom == 3) {
                savePreview(bitmap);
            }
        } else if (mode == 3) {//保存形象
            saveResult(bitmap);
        }
    }

    @Override
    public DressUpView getDressUpView() {
        return dressUpView;
    }

    @Override
    public void showShotError() {
        // Wrapped in runOnUiThread, so callers may report a shot error from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRemindDialog(mContext, false, getResources().getText(R.string.homepage_shot_error));
            }
        });
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    @Override
    public void showDataLoadError() {
        ToastUtils.showText(mContext, R.string.home_loading_necessary_data_failed);
    }

    @Override
    public void showSubmitLoading() {
        // Shows a loading dialog with the submitting text and false as its last argument.
        // hideLoading closes it from any thread.
        showLoadingDialog(mContext, mContext.getResources().getString(R.string.common_request_submitting), false);
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onSaveSuccess() {
        // Stores the folder as this user's avatar path. When the dialog times out, it opens main
        // tab 0, closes other activities and finishes this one.
        AvatarPathUtils.saveAvatarPath(userId, folderName);
        showRemindDialog(mContext, true, getResources().getText(R.string.uavatar_modeling_preview_save_success), new RemindDialog.TimeoutListener() {
            @Override
            public void onTimeout() {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("extra_show_tab", 0);
                startActivity(intent);
                ActivityStackManager.getInstance().finishNonMainActivities();
                finishActivity();
            }
        });
    }

    @Override
    public void showError(String error) {
        String shotError = mContext.getResources().getString(R.string.homepage_shot_error);
        showRemindDialog(mContext, false, shotError);
    }

    @Override
    public void onShotComplete() {
        // Entry 3 requests a preview frame in mode 1, which the presenter then saves on a worker
        // thread. Entries 1 and 2 finish through afterSaveJump and upload the photo. Any other
        // entry hides loading and closes the activity.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new IntValueSource(1));
                if (sourceFrom == 3) {
                    // A null activity means the fragment is detached, so no frame is requested.
                    if (null != getActivity()) {
                        requestFrameFigure(1);
                    }
                } else if (sourceFrom == 1) {
                    afterSaveJump();
                    FaceDataReporter.getInstance().uploadSelfPhoto();
                    // Entry 1 marks the first tip as shown, with the current time, only when the
                    // user already has an AR url.
                    if (!TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
                        TipsPreference.setFirstTipShown(true);
                        TipsPreference.setFirstTipTime(System.currentTimeMillis());
                    }
                } else if (sourceFrom == 2) {
                    afterSaveJump();
                    FaceDataReporter.getInstance().uploadSelfPhoto();
                } else {
                    hideLoading();
                    ToastUtils.showText(mContext, R.string.save_success);
                    finishActivity();
                }
            }
        });
    }

    private void afterSaveJump() {
        AvatarPathUtils.saveAvatarPath(userId, folderName);
        ToastUtils.showText(mContext, R.string.save_success);
        hideLoading();
        // Only a failed jump finishes the activity here. Success and cancel leave the exit to the
        // delayed step below.
        finishActivityAfterTakeShotIfNeeded(new JumpActivityCallBack() {
            @Override
            public void onJumpSuccess() {

            }

            @Override
            public void onJumpFailed(int errorCode) {
                finishActivity();
            }

            @Override
            public void onJumpCancel() {

            }
        });
        // After 100 ms, non-main activities are closed, and the main screen is opened on tab 0 if
        // none remains.
        ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStackManager.getInstance().finishNonMainActivities();
                if (!ActivityStackManager.getInstance().hasMainActivity()) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("extra_show_tab", 0);
                    startActivity(intent);
                }
            }
        }, 100L);
    }

    private void requestFrameFigure(int mode) {
        // The mode is set before the request because the frame comes back asynchronously through
        // the texture callback. The invoke callbacks here only log.
        this.mode = mode;
        UnityManager.getInstance().getUnityCurrentFrameFigure(containerWidth, containerHeight, new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object result) {
                FileLogger.debug("UAvatarModelingFragment", "getUnityCurrentFrameFigure onInvokeSuccess");
            }

            @Override
            public void onInvokeFailure(int errorCode, String message) {
                FileLogger.debug("UAvatarModelingFragment", "getUnityCurrentFrameFigure onInvokeFailure");
            }
        });
    }

    private void saveBitmapInBackground(final Bitmap bitmap) {
        runOnWorkThread(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Runs the presenter's save on a worker task, passing the application context
                // rather than the fragment's context.
                presenter.saveAvatar(mContext.getApplicationContext(), bitmap);
            }
        });
    }

    @Override
    public void onSaveError() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastUtils.showText(mContext, R.string.uavatar_modeling_save_error);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. The same avatar cleanup runs as for the back button, and
        // the presenter decides what follows.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearUnityAvatar();
            presenter.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showCancelDialog(final boolean isTakePhoto) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setMessageText(R.string.uavatar_modeling_cancel_tips);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelText(R.string.cancel);
        dialog.setOkText(R.string.ok);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cleanup as clearSceneAndFinish, with the dialog dismissed after the
                // activity is asked to finish.
                UnityManager.getInstance().clearCurrentScene();
                UnityManager.getInstance().clearCurrentAvatarUID();
                finishFragment(isTakePhoto);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void finishFragment(boolean isNeedReloadData) {
        // The cancel report is sent on every call, before the activity check, including when
        // clearSceneAndFinish is reached from other flows.
        if (sourceFrom == 2) {
            UAvatarReporter.reportMineCancel();
        } else {
            UAvatarStatistics.reportFigureCancel();
        }
        UAvatarReporter.reportVirtualProfileRectCheck();
        Activity activity = ModelingFragment.this.getActivity();
        if (null == activity) {
            return;
        }
        // RESULT_OK with no data tells the launcher to reload. Otherwise the result is left unset.
        if (isNeedReloadData) {
            activity.setResult(Activity.RESULT_OK, null);
        }
        activity.finish();
    }

    private void savePreview(Bitmap bitmap) {
        FaceDataReporter.getInstance().saveAutoGenImage(bitmap);
    }

    private void saveResult(Bitmap bitmap) {
        FaceDataReporter.getInstance().saveManualImage(bitmap);
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkConnected(getContext());
    }

    @Override
    protected BaseUnityFragment.LoadAppearenResultChecker getLoadAppearenResultChecker(BaseUnityFragment fragment, long idCardId) {
        // The cast expects the base class to pass this fragment type.
        return new ResultChecker((ModelingFragment) fragment, idCardId);
    }

    @Override
    protected boolean needAutoRebuild() {
        // Returning true lets the base class rebuild the avatar itself, using the getters below
        // for the user, scene 7 and the entity's content.
        return true;
    }

    @Override
    protected String getUserAvatarPath() {
        // These getters dereference avatarEntity, so they fail with NullPointerException when the
        // arguments had no entity.
        return AvatarPathUtils.getAvatarPath(userId, avatarEntity.getName());
    }

    @Override
    protected String getAvatarGenderInCurScene() {
        return avatarEntity.getGender();
    }

    @Override
    protected int getTargetSwitchingScene() {
        return 7;
    }

    @Override
    protected long getUserIdInCurScene() {
        return UserManager.getInstance().getUserId();
    }

    @Override
    protected List<StickerEntity> getStickerListInCurScene() {
        return avatarEntity.getStickers();
    }

    @Override
    protected List<FeatureEntity> getFacialsInCurScene() {
        return avatarEntity.getFeatures();
    }

    @Override
    protected int getArIdInCurScene() {
        return avatarEntity.getId();
    }

    @Nullable
    @Override
    protected BackgroundEntity getBackgroundEntityInCurScene() {
        return avatarEntity.getBackground();
    }

    @Override
    protected void onRebuildSuccess(Object code, boolean hasError, boolean fromCache, String bitPath) {
        super.onRebuildSuccess(code, hasError, fromCache, bitPath);
        // The entity is applied after every rebuild, while onRebuilt is posted only for the first
        // one.
        presenter.applyAvatar(avatarEntity);
        if (firstLoad) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    presenter.onRebuilt();
                    // firstLoad is cleared inside the posted task, so two rebuilds that finish
                    // before it runs each post onRebuilt.
                    firstLoad = false;
                }
            });
        }
    }

    public static class ResultChecker extends BaseUnityFragment.LoadAppearenResultChecker {
        /**
         * Weak reference so a pending load result does not keep a destroyed fragment alive.
         */
        private WeakReference<ModelingFragment> fragmentRef;

        private ResultChecker(ModelingFragment fragment, long idCardId) {
            super(fragment, idCardId);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            ModelingFragment fragment = fragmentRef.get();
            // resultChecked ensures the mode 2 frame request happens at most once per fragment.
            if (null != fragment && !fragment.resultChecked) {
                fragment.resultChecked = true;
                fragment.requestFrameFigure(2);//我的形象生成终图
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The texture callback is unregistered before PixarRecordManager is released, so no new
        // capture is started against the released recorder.
        if (textureCallback != null) {
            UnityManager.getInstance().unregisterUpdateTextureCallback(textureCallback);
        }
        if (presenter != null) {
            presenter.destroy();
        }
        PixarRecordManager.getInstance().release();
        // Entries 1 and 3 also stop the current call state.
        if (sourceFrom == 1 || sourceFrom == 3) {
            CallStateManager.getInstance().stopCall();
        }
    }

    static class WeakBitmapCallback implements PixarRecordManager.CaptureCallback {
        WeakReference<ModelingFragment> fragmentRef;

        private WeakBitmapCallback(ModelingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCaptured(Bitmap bitmap) {
            ModelingFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // A frame arriving after the fragment was collected is dropped, and capture errors
                // are ignored.
                fragment.handleBitmap(bitmap);
            }
        }

        @Override
        public void onError(int errorCode) {

        }
    }
}
