package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.me.myprofile.activity.MyProfileActivity;
import com.renvozo.uue.app.pixareffect.activity.PixarEffectActivity;
import com.renvozo.uue.app.settings.activity.SettingsActivity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.dressup.view.DressUpView;
import com.renvozo.uue.unity.base.fragment.BaseCameraUnityFragment;
import com.renvozo.uue.unity.base.fragment.BaseUnityFragment;
import com.renvozo.uue.unity.callback.SwitchSceneUnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityTouchEventListener;
import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.sdk.FaceBlendShapeInfo;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the Unity avatar view in two modes: home (Unity scene 2) and dress-up (scene 9). Moving
 * between them means switching the scene, the camera and the visible controls together.
 */
public class HomepageFragment extends BaseCameraUnityFragment implements HomepageContract.View2 {

    // 主页模式 / 装扮模式
    private static final int MODE_HOME = 0;
    private static final int MODE_DRESS_UP = 1;

    private ImageView backView;
    private ImageView settingView;
    private ImageView avatarView;
    private FrameLayout emoticonLayout;
    private View emoticonRedDot;
    private TextView nameView;
    private LinearLayout selfProfileLayout;
    private ImageView saveTextureView;
    private DressUpView dressUpView;
    private BackgroundSwitcher backgroundPicker;

    private HomepageContract.Presenter presenter;

    private long userId;
    private String sceneName;

    private UAvatarEntity avatarEntity;

    private int sceneMode = MODE_HOME;
    private boolean saving = false;
    // 2: 主页场景, 9: 装扮场景
    private int targetScene = 2;

    private TextureVisibilityListener listener;
    private VideoCallListener videoCallListener;

    private boolean fromArgument = false;
    private boolean firstLoad = true;

    /**
     * Unity reports a tap on the background here. The picker is created once with the avatar held
     * at that moment and reused afterwards.
     */
    private UnityTouchEventListener touchListener = new UnityTouchEventListener() {
        @Override
        public void onBackgroundSingleTab() {
            if (backgroundPicker == null) {
                backgroundPicker = new BackgroundSwitcher(getContext(), avatarEntity);
            }

            // Posted through ThreadPoolTaskExecutor so the switch runs on the main thread,
            // whichever thread delivers the touch callback.
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    backgroundPicker.switchBackground(new BackgroundSwitcher.OnSwitchListener() {
                        @Override
                        public void onSwitched(BackgroundEntity entity) {
                            // 将新的背景保存,之后切换都需切换成这次的背景
                            avatarEntity.setBackground(entity);
                        }
                    });
                }
            });
        }
    };

    /**
     * When from is true, showFirstLoadNotice never shows the notice dialog for this instance.
     */
    public static HomepageFragment newInstance(boolean from) {
        HomepageFragment fragment = new HomepageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(HomepageContract.Presenter presenter) {
        setPresenter2(presenter);
    }

    public void setPresenter2(HomepageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded. It
        // is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromArgument = bundle.getBoolean("from");
        }
        // The scene getters below dereference avatarEntity without a null check. If loadAvatar
        // returns null they throw, even though bindUserInfo and the emoticon click handle null.
        userId = UserManager.getInstance().getUserId();
        String location = UserManager.getInstance().getArUrl();
        avatarEntity = UserManager.getInstance().loadAvatar(userId, location);
        new BitmapFactory.Options().inJustDecodeBounds = true;

        // Runtime permissions exist only from API 23 (M). Request code 1 is the only camera
        // request this class makes.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA")  == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
        }

        // userId, avatarEntity and fromArgument are all set before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        UnityManager.getInstance().registerUnityTouchEventListener(touchListener);
        FaceDataReporter.getInstance().uploadSelfPhoto();
    }

    @Override
    protected void onRebuildSuccess(Object result, boolean isSwitchedSessionMatchDisplayedSession, boolean needStartPresetAnimation, String sceneName) {
        super.onRebuildSuccess(result, isSwitchedSessionMatchDisplayedSession, needStartPresetAnimation, sceneName);
        CallTracker.getInstance().setActive(true);
        CallTracker.getInstance().init(mContext);
        // Runs on the main thread. The weights are read from Unity at that point and stored on the
        // current avatar.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                float[] weights = UnityManager.getInstance().getAdjustWeights();
                FaceBlendShapeInfo faceBlendShapeInfo = new FaceBlendShapeInfo();
                faceBlendShapeInfo.setData(weights);
                // The preset animation starts only if the finished rebuild belongs to the
                // displayed session. Interaction is re-enabled either way, which undoes the
                // setInteractive(false) in onResume.
                if (isSwitchedSessionMatchDisplayedSession) {
                    presenter.startPresetAnimation();
                } else {
                    FileLogger.warn("HomepageFragment", "isSwitchedSessionMatchDisplayedSession=false，skip startPresetAnimation");
                }
                avatarEntity.setBlendShapeInfo(faceBlendShapeInfo);
                presenter.setInteractive(true);
            }
        });

    }

    @Override
    protected void onRebuildFailure(int resultCode, String requestContext, boolean isSwitchedSessionMatchDisplayedSession, String sceneName) {
        super.onRebuildFailure(resultCode, requestContext, isSwitchedSessionMatchDisplayedSession, sceneName);
        // A stale session or a detached fragment gets no toast.
        if (isSwitchedSessionMatchDisplayedSession && mContext != null) {
            ToastUtils.showText(mContext, R.string.homepage_rebuild_fail_toast);
        }
    }

    @Override
    protected void onRebuildIncompatible(boolean isSwitchedSessionMatchDisplayedSession) {
        super.onRebuildIncompatible(isSwitchedSessionMatchDisplayedSession);
        if (isSwitchedSessionMatchDisplayedSession) {
            // The dialog has no cancel button, so the only way out is OK, which opens photo
            // capture.
            final CommonDialog dialog = new CommonDialog(mContext);
            dialog.hideCancel();
            dialog.setTitle(R.string.prompt);
            dialog.setMessageText(R.string.homepage_rebuild_fail_toast);
            dialog.setOkText(R.string.ok);
            dialog.setOkClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    launchTakePhoto();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void launchTakePhoto() {
        Intent intent = new Intent();
        intent.putExtra("extra_from", 1);
        intent.setClass(mContext, TakePhotoActivity.class);
        this.mContext.startActivity(intent);
    }

    @Override
    protected void onLoadAppearenFail(int resultCode, String requestContext, boolean isDisplayedSessionMatchSwitchedSession, String sceneName) {
        super.onLoadAppearenFail(resultCode, requestContext, isDisplayedSessionMatchSwitchedSession, sceneName);
        if (isDisplayedSessionMatchSwitchedSession) {
            ToastUtils.showText(mContext, R.string.homepage_load_appearen_fail_toast);
        }
    }

    @Override
    protected void onSwitchingSceneSuccess(Object result, boolean isSwitchedSessionMatchDisplayedSession, String sceneName) {
        super.onSwitchingSceneSuccess(result, isSwitchedSessionMatchDisplayedSession, sceneName);
        FileLogger.debug("HomepageFragment", "onSwitchingSceneSuccess");
        this.sceneName = sceneName;
    }

    @Override
    protected boolean needAutoRebuild() {
        return true;
    }

    @Override
    protected String getUserAvatarPath() {
        return AvatarPathHelper.getAvatarPath(userId, avatarEntity.getName());
    }

    @Override
    protected String getAvatarGenderInCurScene() {
        return avatarEntity.getGender();
    }

    @Override
    protected int getTargetSwitchingScene() {
        return targetScene;
    }

    @Override
    protected long getUserIdInCurScene() {
        // Reads UserManager each time instead of the userId cached in onCreate.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // mUnityContainer is a base-class field. It is assigned here, before onViewCreated calls
        // super.onViewCreated.
        mUnityContainer = (ViewGroup) view.findViewById(R.id.unity_player_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields must be looked up before bindUserInfo and bindListeners dereference
        // them. presenter must already be set through setPresenter, or these calls throw.
        initViews();
        bindUserInfo();
        bindListeners();
        presenter.bindAvatar(avatarEntity);
        presenter.onViewReady();
        presenter.bindStickers(avatarEntity.getStickers());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both TextureVisibilityListener and VideoCallListener.
        // If either cast fails, attachment fails with the rethrown ClassCastException.
        try {
            listener = (TextureVisibilityListener) activity;
            videoCallListener = (VideoCallListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTextureVisibilityListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UnityManager.getInstance().unregisterUnityTouchEventListener(touchListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Disabled before super.onResume and re-enabled only in onRebuildSuccess.
        presenter.setInteractive(false);
        super.onResume();
        // Runs after super.onResume, so the camera ends up released whenever the fragment resumes
        // in dress-up mode.
        if (sceneMode == MODE_DRESS_UP) {
            // 装扮模式下释放Unity相机
            FaceInfoManager.getInstance().releaseCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangedEvent event) {
        // Type 1 is what onSaveSuccess posts. The avatar is reloaded from UserManager and
        // rebound, stickers first.
        if (event.getType() == 1) {
            String location = UserManager.getInstance().getArUrl();
            avatarEntity = UserManager.getInstance().loadAvatar(userId, location);
            presenter.bindStickers(avatarEntity.getStickers());
            presenter.bindAvatar(avatarEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SceneChangedEvent event) {
        // Acts only in dress-up mode and never while a save is in progress. The save flow returns
        // home itself through showVideoCallDialog. The steps match the confirm branch of
        // showBackDialog, minus the cancel report.
        if (event.getScene() == 2 && !saving && (sceneMode == MODE_DRESS_UP)) {
            returnToHomeScene();
            presenter.resetToHome();
            rebuildAvatar();
            presenter.bindStickers(avatarEntity.getStickers());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // In dress-up mode, back is always consumed, even while saving, when handleBackPress does
        // nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && sceneMode == MODE_DRESS_UP) {
            handleBackPress();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void handleBackPress() {
        if (!saving) {
            // The presenter decides what follows, normally a call to showBackDialog.
            presenter.requestBack();
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.home_back_iv);
        settingView = (ImageView) findViewById(R.id.home_setting_iv);
        avatarView = (ImageView) findViewById(R.id.homepage_avatar_rv);
        emoticonLayout = (FrameLayout) findViewById(R.id.home_emoticon_fl);
        emoticonRedDot = findViewById(R.id.home_emoticon_red_dot_view);
        nameView = (TextView) findViewById(R.id.homepage_name_tv);
        selfProfileLayout = (LinearLayout) findViewById(R.id.home_self_profile_ll);
        saveTextureView = (ImageView) findViewById(R.id.home_uavatar_save_texture_iv);
        dressUpView = (DressUpView) findViewById(R.id.home_page_dress_up_view);
    }

    private void bindUserInfo() {
        nameView.setText(UserManager.getInstance().getScreenName());

        if (avatarEntity != null) {
            // The URL gets the "!thumbwebp250" suffix. Without an avatar the default drawable is
            // shown.
            ImageLoader.withFragment(this)
                    .load(UserManager.getInstance().getAvatarUrl() + "!thumbwebp250")
                    .circleCrop()
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }

        dressUpView.setIsDressUpSticker(true);
    }

    private void bindListeners() {

        settingView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                HomepageStatistics.reportSettingClick();
                startActivity(new Intent(mContext, SettingsActivity.class));
            }
        });
        emoticonLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                HomepageStatistics.reportEmoticonClick();
                // Without an avatar, the user is sent to create one instead of opening the effect
                // screen. Opening the effect clears the red dot.
                if (avatarEntity == null) {
                    showCreateAvatarDialog();
                } else {
                    if (emoticonRedDot.getVisibility() == View.VISIBLE) {
                        emoticonRedDot.setVisibility(View.GONE);
                    }
                    openPixarEffect(avatarEntity);
                }
            }
        });
        selfProfileLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                HomepageStatistics.reportProfileClick();
                startActivity(new Intent(mContext, MyProfileActivity.class));
            }
        });
        saveTextureView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Checked again inside the dialog's OK handler, because dress-up may start
                // applying while the dialog is open.
                if (!saving && !presenter.isDressUpApplying()) {
                    showSaveTextureDialog();
                }
            }
        });
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                handleBackPress();
            }
        });
    }

    @Override
    public void showBackDialog(boolean isRebuildSuccess) {
        // If the rebuild did not succeed, the app goes straight home with no confirmation and no
        // rebuild.
        if (isRebuildSuccess) {
            final CommonDialog dialog = new CommonDialog(mContext);
            dialog.setCancelText(R.string.cancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });
            dialog.setMessageText(R.string.home_back_text_tips);
            dialog.setOkText(R.string.confirm);
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 没有保存就退出的话上报一下
                    UAvatarStatistics.reportDressupCancel();
                    returnToHomeScene();
                    presenter.resetToHome();
                    rebuildAvatar();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            returnToHomeScene();
        }
    }

    @Override
    public void rebuildAvatar() {
        // Always posted to the main thread. The loading dialog is shown and the current avatar UID
        // is cleared before the rebuild. sceneName is the last one reported by
        // onSwitchingSceneSuccess and is null if none has arrived yet.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showRebuildLoading();
                UnityManager.getInstance().clearCurrentAvatarUID();
                tryRebuildAvatarFromFile(sceneName);
            }
        });
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showText(getContext(), R.string.common_network_disable);
    }

    public void showNoticeDialog() {
        if (mContext != null && !getActivity().isFinishing()) {
            NoticeDialog dialog = new NoticeDialog(mContext);
            dialog.show(false);
        }
    }

    @Override
    public void showTipDialog(boolean isFirstTimeTryCombination) {
        SimpleTipDialog dialog = new SimpleTipDialog(mContext);
        dialog.show(isFirstTimeTryCombination);
    }

    /**
     * Every exit from dress-up ends here. It clears saving, sets home mode and notifies the host
     * activity.
     */
    private void returnToHomeScene() {
        presenter.bindStickers(avatarEntity.getStickers());
        saving = false;
        sceneMode = MODE_HOME;
        switchToCameraScene();
        if (listener != null) {
            listener.onReturnedHome();
        }
    }

    @Override
    public TextureContract.ModelingView getDressUpView() {
        return dressUpView;
    }

    private void switchToCameraScene() {
        // The camera is acquired before asking Unity for scene 2. The mirror path releases it
        // before scene 9.
        FaceInfoManager.getInstance().getCamera();
        UnityManager.getInstance().switchingSceneLoaderInfo(2, new SwitchSceneUnityMethodInvokeCallback() {
            @Override
            public void onUnitySwitchSceneSuccess(Object object) {
                targetScene = 2;
                presenter.startPresetAnimation();
            }

            @Override
            public void onInvokeSuccess(Object object) {
                FileLogger.debug("HomepageFragment", "switchingSceneLoaderInfo onInvokeSuccess");
            }

            @Override
            public void onInvokeFailure(int errorCode, String errorMsg) {
                FileLogger.warn("HomepageFragment", "switchingSceneLoaderInfo onInvokeFailure");
            }
        });
        // Visibility changes right away rather than waiting for Unity. A failed switch is only
        // logged and leaves targetScene unchanged.
        settingView.setVisibility(View.VISIBLE);
        emoticonLayout.setVisibility(View.VISIBLE);
        selfProfileLayout.setVisibility(View.VISIBLE);
        dressUpView.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        saveTextureView.setVisibility(View.GONE);
        presenter.detach();
    }

    private void switchToDressUpScene() {
        // The presenter is paused and the camera released before the scene switch. showDressUp
        // runs only after Unity confirms scene 9.
        presenter.pause();
        FaceInfoManager.getInstance().releaseCamera();
        UnityManager.getInstance().switchingSceneLoaderInfo(9, new SwitchSceneUnityMethodInvokeCallback() {
            @Override
            public void onUnitySwitchSceneSuccess(Object object) {
                targetScene = 9;
                presenter.showDressUp();
            }

            @Override
            public void onInvokeSuccess(Object object) {
                FileLogger.debug("HomepageFragment", "switchingSceneLoaderInfo onInvokeSuccess");
            }

            @Override
            public void onInvokeFailure(int errorCode, String errorMsg) {
                FileLogger.warn("HomepageFragment", "switchingSceneLoaderInfo onInvokeFailure");
            }
        });
        settingView.setVisibility(View.GONE);
        emoticonLayout.setVisibility(View.GONE);
        selfProfileLayout.setVisibility(View.GONE);
        dressUpView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        saveTextureView.setVisibility(View.VISIBLE);
        saving = false;
    }

    private void showSaveTextureDialog() {
        // endCall is called on dialog cancel, on an OK tap while offline, and in onSaveSuccess and
        // onSaveFailure.
        CallTracker.getInstance().startCall();
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setCancelText(R.string.cancel);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                CallTracker.getInstance().endCall();
                dialog.dismiss();
                presenter.setSaving(false);
            }
        });
        dialog.setMessageText(R.string.home_save_texture_tips);
        dialog.setOkText(R.string.save);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils2.isConnected(mContext)) {
                    ToastUtils.showText(mContext, R.string.common_network_disable);
                    CallTracker.getInstance().endCall();
                } else {
                    UAvatarStatistics.reportDressupSave();
                    if (presenter.isDressUpApplying()) {
                        ToastUtils.showText(getContext(), R.string.dress_up_applying_tip);
                        presenter.setSaving(false);
                        return;
                    }
                    presenter.setSaving(true);
                    // Both the presenter flag and the local flag are set. The local flag blocks
                    // the save button, back handling and SceneChangedEvent until the save
                    // finishes.
                    saving = true;
                    showSubmitLoading();
                    try {
                        // The presenter receives a deep copy of the avatar, not the instance this
                        // fragment keeps editing.
                        presentAvatar(avatarEntity.deepCopy());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        DebugHelper.showToast(mContext, "UAvatar clone error.");
                    }
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public void showEmoticonRedDot() {
        // Can be called from any thread. The change is applied on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (emoticonRedDot.getVisibility() != View.VISIBLE) {
                    emoticonRedDot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void enterDressUp() {
        sceneMode = MODE_DRESS_UP;
        if (listener != null) {
            listener.onLeftHome();
        }
        switchToDressUpScene();
    }

    public void requestLocationPermission() {
        // A full grant goes to the presenter. A full or partial denial shows a dialog listing only
        // the denied permissions.
        PermissionRequester.request(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {
            @Override
            public void onAllGranted(List<PermissionInfo> details, boolean fromDialog) {
                FileLogger.debug("HomepageFragment", "onAllGranted" + details.toString());
                presenter.onLocationGranted();
            }

            @Override
            public void onAllDenied(List<PermissionInfo> details) {
                FileLogger.debug("HomepageFragment", "onAllDenied" + details.toString());
                PermissionDialogHelper permissionDeniedDialog = new PermissionDialogHelper();
                permissionDeniedDialog.showPermissionDialog(getContext(), details, null);
            }

            @Override
            public void onResult(List<PermissionInfo> grantedList, List<PermissionInfo> deniedList) {
                FileLogger.debug("HomepageFragment", "onResult" + deniedList.toString());
                PermissionDialogHelper permissionDeniedDialog = new PermissionDialogHelper();
                permissionDeniedDialog.showPermissionDialog(getContext(), deniedList, null);
            }

        });
    }

    private void presentAvatar(UAvatarEntity avatarEntity) {
        presenter.updateAvatar(avatarEntity);
    }

    private void showCreateAvatarDialog() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final CommonDialog dialog = new CommonDialog(mContext);
                dialog.setTitle(R.string.prompt);
                dialog.setMessageText(R.string.uavatar_data_error);
                dialog.setOkText(R.string.homepage_create_uavatar);
                dialog.setCancelable(false);
                dialog.setOkClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        // 重新拍照
                        Intent intent = new Intent();
                        intent.putExtra("extra_from", 1);
                        intent.setClass(mContext, TakePhotoActivity.class);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void showSubmitLoading() {
        // Not cancelable. It is dismissed only through dismissSubmitLoading in the save callbacks.
        showLoadingDialog(mContext, mContext.getResources().getString(R.string.common_request_submitting), false);
    }

    public void dismissSubmitLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showUserInfo(UserEntity entity) {
        nameView.setText(entity.getNickname());
        // The image URL is the peer key plus the same "!thumbwebp250" suffix used in bindUserInfo.
        ImageLoader.withView(avatarView)
                .load(entity.getPeerKey() + "!thumbwebp250")
                .circleCrop()
                .into(avatarView);
    }

    @Override
    public void onSaveSuccess() {
        // The posted AvatarChangedEvent(1) makes onEventMainThread reload and rebind the saved
        // avatar. The video-call prompt follows 1500 ms later, after the success toast. saving
        // stays true until that prompt returns home.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CallTracker.getInstance().endCall();
                EventBus.getDefault().post(new AvatarChangedEvent(1));
                dismissSubmitLoading();
                ToastUtils.showText(mContext, R.string.save_success);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVideoCallDialog();
                    }
                }, 1500);
            }
        });
    }

    private void showVideoCallDialog() {
        // Every way out of this dialog (cancel button, back or outside cancel, OK) returns home.
        // OK dismisses first and then hands off to the host activity.
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setMessageText(R.string.home_to_video_call_tips);
        dialog.setCancelText(R.string.home_to_video_call_cancel);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToHomeScene();
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                returnToHomeScene();
                dialog.dismiss();
            }
        });
        dialog.setOkText(R.string.home_to_video_call_ok);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                returnToHomeScene();
                if (videoCallListener != null) {
                    videoCallListener.onVideoCallRequested();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onSaveFailure() {
        // Clears saving but stays in dress-up mode, so the user can try saving again.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CallTracker.getInstance().endCall();
                saving = false;
                dismissSubmitLoading();
                ToastUtils.showText(mContext, R.string.uavatar_modeling_save_error);
            }
        });
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils2.isConnected(getContext());
    }

    private void openPixarEffect(UAvatarEntity uAvatarEntity) {
        Intent intent = new Intent();
        // putExtra only compiles here if UAvatarEntity is Serializable or Parcelable.
        intent.putExtra("extra_uavatar_model", uAvatarEntity);
        intent.setClass(mContext, PixarEffectActivity.class);
        startActivityAfterAddCoverIfNeeded(intent);
    }

    // implemented by the host activity
    public interface TextureVisibilityListener {
        void onReturnedHome();

        void onLeftHome();
    }

    @Override
    protected BaseUnityFragment.LoadAppearenResultChecker getLoadAppearenResultChecker(BaseUnityFragment fragment, long requestId) {
        // The cast fails for any fragment other than a HomepageFragment.
        return new WeakLoadAppearenChecker((HomepageFragment) fragment, requestId);
    }

    /**
     * Holds the fragment weakly, so onFinish does nothing more once the fragment has been
     * collected.
     */
    static class WeakLoadAppearenChecker extends BaseUnityFragment.LoadAppearenResultChecker {
        private WeakReference<HomepageFragment> fragmentRef;

        private WeakLoadAppearenChecker(HomepageFragment fragment, long requestId) {
            super(fragment, requestId);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            HomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestLocationPermission();
                fragment.showFirstLoadNotice();
            }
        }
    }

    private void showFirstLoadNotice() {
        // Shown at most once per instance and never when created with from=true. firstLoad is
        // cleared before the posted runnable runs, so a second onFinish cannot queue another
        // dialog.
        if (firstLoad && !fromArgument) {
            avatarView.post(new Runnable() {
                @Override
                public void run() {
                    showNoticeDialog();
                }
            });
            firstLoad = false;
        }
    }

    public interface VideoCallListener {
        void onVideoCallRequested();
    }
}
