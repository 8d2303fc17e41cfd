/*
 * Video-call screen whose local video is a Unity-rendered avatar and whose remote peer appears in
 * a small overlay window. A VideoCallContract presenter drives it through the view callbacks
 * (mode, remote uid, toasts, stats), and taps are passed back to the presenter. After the avatar
 * rebuild succeeds, a texture callback is registered; once startPreview sets the live flag, each
 * texture Unity reports is wrapped in a 2D-texture frame and pushed to AgoraManager on a worker
 * task. Face blend-shape weights are sampled on every fifth callback to load Unity FX effects.
 * setPresenter must be called before onViewCreated, because that method calls presenter.start().
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.baseui.widget.switchbutton.SwitchButton;
import com.renvozo.uue.unity.base.UnityJumpHelper;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;
import com.renvozo.uue.unity.base.fragment.BaseCameraUnityFragment;
import com.renvozo.uue.unity.base.fragment.BaseUnityFragment;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.sdk.FaceBlendShapeInfo;
import com.renvozo.uue.unity.sdk.UnityManager;
import com.renvozo.uue.unity.utils.SchemeUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.AgoraVideoFrame;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoCallFragment extends BaseCameraUnityFragment implements VideoCallContract.VideoCallView, FaceInfoManager.FaceExpressionListener {
    private static final String TAG = "VideoCallFragment";

    public static final String KEY_AVATAR_ENTITY = "uavatar_entity";

    /**
     * Set by startPreview and cleared in onDestroy. The texture callback reads it to decide
     * whether a Unity frame is pushed to the call.
     */
    public boolean videoLiveStarted = false;

    private VideoCallContract.Presenter presenter;

    // Views.

    /**
     * 对象头像
     */
    private ImageView avatarView;
    /**
     * 对象名字
     */
    private TextView nameView;
    /**
     * 当前状态.
     */
    private TextView stateView;

    private ImageView muteButton;

    private FrameLayout acceptLayout;
    private FrameLayout rejectLayout;
    private FrameLayout hangUpLayout;

    private TextView hangUpButton;

    private FrameLayout remoteVideoContainer;

    private TextView tipsView;

    /**
     * Renders the remote stream into the small TextureView. It is created only once, by
     * showRemoteVideo.
     */
    private TextureRenderer previewRenderer;
    // 1 为远端，0 为本地，默认本地是unity
    private int swapState = 0;

    /**
     * Set in onPause and cleared in onResume. Expression handling and LoadFxRunnable check it so
     * no effect loads while the screen is not in the foreground.
     */
    private boolean paused;

    /**
     * Ends the 200 ms retry loop in resetView once the fragment is gone.
     */
    private boolean destroyed;

    private UAvatarEntity avatarEntity;
    private long userId;
    /**
     * Set only in onRebuildSuccess. swapViews and startPreview do nothing until it is true.
     */
    private boolean rebuildDone;
    private UnityUpdateTextureCallback textureCallback;

    private TextView countTimeView;

    private TextView debugInfoView;

    private TextView networkInfoView;

    private TextView sessionInfoView;

    private SwitchButton debugSwitch;

    /**
     * Read from user preferences in onCreate and used only as the debug switch's initial state.
     * The switch writes changes straight back to preferences.
     */
    private boolean debugEnabled = true;

    /**
     * Set when resetView leaves through the screenshot-and-jump path, so onPause keeps the
     * pre-activity add flag instead of clearing it.
     */
    private boolean finishingForJump;

    /**
     * One instance is shared by every loadFXEffect call. The static nested class holds no
     * reference to the fragment.
     */
    private PlayFxCallback fxCallback = new PlayFxCallback();

    /**
     * 表情回调计数
     */
    private int faceFrameCount;

    /**
     * The avatar entity travels in the fragment arguments and is read back in onCreate, so
     * fragments built any other way have no arguments there.
     */
    public static VideoCallFragment newInstance(@NonNull UAvatarEntity avatarEntity) {
        VideoCallFragment fragment = new VideoCallFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_AVATAR_ENTITY, avatarEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(VideoCallContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are filled before super.onCreate, so they are already set if the base class
        // reads the scene getters below during its own creation.
        avatarEntity = getArguments().getParcelable(KEY_AVATAR_ENTITY);
        userId = UserManager.getInstance().getUserId();
        debugEnabled = UserPreferences.isVideoCallDebugFlag(userId, true);
        super.onCreate(savedInstanceState);

        // Each texture Unity reports is copied into an AgoraVideoFrame and pushed on a pooled
        // task, but only while videoLiveStarted is true. The callback is registered only after a
        // rebuild succeeds.
        textureCallback = new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(final EGLContext eglContext, final int textureId, final int stride, final int height) {
                if (videoLiveStarted) {
                    ThreadPoolTaskExecutor.getInstance().post(new ThreadPoolTaskExecutor.PriorityTask() {
                        @Override
                        public void doWork() {
                            AgoraVideoFrame startVideoFrame = new AgoraVideoFrame();
                            startVideoFrame.textureID = textureId;
                            startVideoFrame.height = height;
                            startVideoFrame.stride = stride;
                            // Wall-clock milliseconds at the moment the task runs, not when Unity
                            // produced the texture.
                            startVideoFrame.timeStamp = System.currentTimeMillis();
                            startVideoFrame.eglContext14 = eglContext;
                            startVideoFrame.format = AgoraVideoFrame.FORMAT_TEXTURE_2D;
                            AgoraManager.getInstance().pushVideoFrame(startVideoFrame);
                        }
                    });
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The Agora manager is initialised before the layout is inflated. mUnityContainer is set
        // here because swapViews and the speaker tap listener depend on it.
        AgoraManager.getInstance().init(mContext);
        View view = inflater.inflate(R.layout.fragment_video_call, container, false);
        mUnityContainer = (ViewGroup) view.findViewById(R.id.unity_player_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupDebugViews();
        setupListeners();
        // Called last, because presenter callbacks such as showMode and setPeerName touch the
        // views bound just above.
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        CallTracker.getInstance().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        CallTracker.getInstance().onResume(mContext);
        // Registered on resume and cleared on pause, so expression frames arrive only while the
        // fragment is in the foreground.
        FaceInfoManager.getInstance().setFaceExpressionListener(this);
    }

    @Override
    protected void onRebuildSuccess(Object o, boolean isHdEffect, boolean isResetState,
                                    String genderInBuild) {
        super.onRebuildSuccess(o, isHdEffect, isResetState, genderInBuild);
        // The texture callback is registered only after the avatar exists. The avatar's adjusted
        // blend-shape weights are then stored on the entity.
        UnityManager.getInstance().registerUpdateTextureCallback(textureCallback);
        float[] blendshapeWeight = UnityManager.getInstance().getAdjustWeights();
        FaceBlendShapeInfo faceBlendShapeInfo = new FaceBlendShapeInfo();
        faceBlendShapeInfo.setData(blendshapeWeight);
        avatarEntity.setBlendShapeInfo(faceBlendShapeInfo);

        rebuildDone = true;
        // If the remote window became visible before the rebuild finished, the earlier swap
        // attempt returned early because rebuildDone was false, so it is retried here.
        if (remoteVideoContainer.getVisibility() == View.VISIBLE && swapState == 0) {
            FileLogger.debug(TAG, "try swap after rebuild success ");
            trySwapViews();
        }
        if (!videoLiveStarted) {
            // In mode 3 (in call) the live feed starts now. startPreview needs rebuildDone, which
            // became true just above.
            if (presenter.getMode() == 3) {
                startPreview();
            }
        }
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
        return 3;
    }

    @Override
    protected long getUserIdInCurScene() {
        return userId;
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
    public void onPause() {
        super.onPause();
        // Outside a jump exit, the pre-activity add flag is cleared whenever the screen pauses.
        if (!finishingForJump) {
            UnityJumpHelper.getInstance().setPreActivityAddFlag(false);
        }
        paused = true;
        FaceInfoManager.getInstance().setFaceExpressionListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Cleared before teardown, so texture callbacks that arrive later post no new frames.
        // Tasks already posted still run.
        videoLiveStarted = false;

        presenter.release();
        if (textureCallback != null) {
            UnityManager.getInstance().unregisterUpdateTextureCallback(textureCallback);
        }
        UnityManager.getInstance().stopFXEffect(new StopFxCallback());
    }

    private void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.video_call_avatar_iv);
        nameView = (TextView) view.findViewById(R.id.video_call_name_tv);
        stateView = (TextView) view.findViewById(R.id.video_call_state_tv);
        muteButton = (ImageView) view.findViewById(R.id.video_call_mute_btn);
        acceptLayout = (FrameLayout) view.findViewById(R.id.video_call_accept_fl);
        rejectLayout = (FrameLayout) view.findViewById(R.id.video_call_reject_fl);
        hangUpLayout = (FrameLayout) view.findViewById(R.id.video_call_hang_up_fl);
        hangUpButton = (TextView) view.findViewById(R.id.video_call_hang_up_btn);
        tipsView = (TextView) view.findViewById(R.id.view_video_call_tips_tv);
        countTimeView = (TextView) findViewById(R.id.video_call_count_time_tv);
        debugSwitch = (SwitchButton) findViewById(R.id.video_call_debug_switch_btn);
        debugInfoView = (TextView) findViewById(R.id.video_call_debug_info_tv);
        networkInfoView = (TextView) findViewById(R.id.video_call_debug_network_info_tv);
        remoteVideoContainer = (FrameLayout) findViewById(R.id.remote_video_view_container);
        sessionInfoView = (TextView) findViewById(R.id.video_call_debug_session_info_tv);
    }

    private void setupDebugViews() {
        // The debug controls are made visible only in debug builds; otherwise they keep the
        // visibility set in the layout.
        if (AppConfig2.isDebug()) {
            debugSwitch.setVisibility(View.VISIBLE);
            debugSwitch.setChecked(debugEnabled);
            debugInfoView.setVisibility(View.VISIBLE);
            networkInfoView.setVisibility(View.VISIBLE);
            sessionInfoView.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        muteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.toggleMute();
            }
        });

        acceptLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.acceptCall();
            }
        });

        rejectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.closeWithToast();
            }
        });

        hangUpLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.hangUp();
            }
        });
        // Tapping the small window swaps the two videos, but only in mode 3.
        remoteVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getMode() == 3) {
                    swapViews();
                }
            }
        });
        debugSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                UserPreferences.setVideoCallDebugFlag(userId, isChecked);
            }
        });
        // A tap anywhere on the main Unity area toggles the speaker through the presenter.
        mUnityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleSpeaker();
            }
        });
    }

    public void bindPresenter(VideoCallContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPeerKey(String avatar) {
        ImageLoader.withView(avatarView)
                .load(avatar)
                .into(avatarView);
    }

    @Override
    public void setPeerName(String name) {
        nameView.setText(name);
    }

    @Override
    public void setRemoteUid(int uid) {
        // The uid is not used here. The small window is shown and the first automatic swap is
        // tried, which moves the remote video into the large container.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                remoteVideoContainer.setVisibility(View.VISIBLE);
                trySwapViews();
            }
        });
    }

    private void trySwapViews() {
        // This swaps only from the default layout (state 0), so automatic calls never swap back.
        // Only a user tap on the small window can do that.
        if (presenter.getMode() == 3 && swapState == 0) {
            swapViews();
        }
    }

    /**
     * 切换预览视图
     */
    private void swapViews() {
        FileLogger.debug(TAG, "start to swap ");
        // Ends quietly before the avatar rebuild finishes or outside the in-call mode.
        // onRebuildSuccess retries later.
        if (!rebuildDone || presenter.getMode() != 3) {
            FileLogger.debug(TAG, "not ready for swap waiting ... ");
            return;
        }
        View oldFir;
        View newFir;

        // State 0 means the Unity player view sits in the large container and the remote
        // TextureView sits in the small one; state 1 is the reverse.
        if (swapState == 0) {
            oldFir = mUnityContainer.findViewById(R.id.unity_player_view);
            newFir = remoteVideoContainer.findViewById(R.id.video_call_min_preview_tv);
        } else {
            oldFir = mUnityContainer.findViewById(R.id.video_call_min_preview_tv);
            newFir = remoteVideoContainer.findViewById(R.id.unity_player_view);
        }
        // Both views are detached before either is re-added, because Android refuses to add a view
        // that still has a parent.
        mUnityContainer.removeView(oldFir);
        remoteVideoContainer.removeView(newFir);

        mUnityContainer.addView(newFir);
        remoteVideoContainer.addView(oldFir);
        // Flips 0 to 1 or 1 to 0, so two swaps restore the original layout.
        swapState = swapState == 0 ? 1 : 0;
    }

    @Override
    public void setMuted(boolean enable) {
        muteButton.setSelected(enable);
    }

    @Override
    public void showMode(int state) {
        // Several helpers write the same views (hangUpLayout and stateView), so the last call in
        // each case decides the result. In case 1, setHangUpVisible(GONE) runs before
        // setCreatingVisible(VISIBLE), leaving the hang-up layout visible with the creating text.
        // In case 0, setHangUpVisible(VISIBLE) runs last, leaving it visible with the cancel
        // label.
        switch (state) {
            case 0:  // 主叫中.
                hangUpButton.setText(R.string.cancel);
                setCreatingVisible(View.GONE);
                setHangUpLayoutVisible(View.GONE);
                setReceivingVisible(View.GONE);
                setHangUpVisible(View.VISIBLE);
                muteButton.setVisibility(View.GONE);
                break;
            case 1:
                setHangUpVisible(View.GONE);
                setHangUpLayoutVisible(View.GONE);
                setReceivingVisible(View.GONE);
                muteButton.setVisibility(View.GONE);
                setCreatingVisible(View.VISIBLE);
                break;
            case 2:  // 被叫中.
                setCreatingVisible(View.GONE);
                setHangUpVisible(View.GONE);
                setHangUpLayoutVisible(View.GONE);
                muteButton.setVisibility(View.GONE);
                setReceivingVisible(View.VISIBLE);
                break;
            case 3:  // 通话中.
                setHangUpVisible(View.GONE);
                setCreatingVisible(View.GONE);
                setReceivingVisible(View.GONE);
                muteButton.setVisibility(View.VISIBLE);
                setHangUpLayoutVisible(View.VISIBLE);
                // The peer's avatar and name are hidden once the call connects, and no case shows
                // them again.
                avatarView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                hangUpButton.setText(R.string.video_call_hangup);
                break;
        }
    }

    @Override
    public void showCallEnded() {
        ToastUtils.showText(mContext, R.string.video_call_over);
    }

    @Override
    public void showPeerBusy() {
        ToastUtils.showText(mContext, R.string.video_call_reject_tips_busy);
    }

    @Override
    public void showNoAnswer() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.video_call_peer_cancel_already);
            }
        });
    }

    @Override
    public void showRejected() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.video_call_reject_tips_accepter);
            }
        });
    }

    @Override
    public void showHangUp() {
        ToastUtils.showText(mContext, R.string.video_call_creating_cancel);
    }

    @Override
    public void showPeerName(String name) {
        ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.video_call_not_friend, name));
    }

    @Override
    public void showPeerOffline() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.video_call_peer_network_status_poor);
            }
        });
    }

    @Override
    public void showConnectionLost() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.video_call_network_status_poor);
                tipsView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showConnected() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                tipsView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showPermissionDenied() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.set_permission);
        dialog.setMessageText(R.string.set_audio_permission_tips);
        dialog.setCancelable(false);
        dialog.showOkOnly();
        dialog.setCancelText(R.string.get_it);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showChannelError() {
        ToastUtils.showText(mContext, R.string.video_call_inner_error);
    }

    @Override
    public boolean canAccept() {
        // When the network is unavailable this shows a toast before returning false, so the caller
        // only needs the boolean.
        if (NetworkUtils2.isAvailable(mContext)) {
            return true;
        } else {
            ToastUtils.showText(mContext, R.string.video_call_network_not_available);
            return false;
        }
    }

    @Override
    public void resetView() {
        FileLogger.debug(TAG, "close fragment ");
        FragmentActivity activity = getActivity();
        // With no host activity yet, this retries every 200 ms until an activity is attached or
        // onDestroy sets destroyed.
        if (activity == null) {
            if (destroyed) {
                return;
            }
            ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetView();
                }
            }, 200);
            return;
        }

        // The screenshot-and-jump exit is used only when the previous Unity screen is showing, the
        // avatar is still in the large container, and the activity was not opened from a cover.
        // The host must be a BaseUnityActivity for this cast.
        if (UnityJumpHelper.getInstance().isPreUnityShowing() && swapState == 0
                && !((BaseUnityActivity) activity).isJumpFromCover()) {
            finishingForJump = true;
            finishActivityAfterTakeShotIfNeeded(new BaseUnityFragment.JumpActivityCallBack() {
                @Override
                public void onJumpSuccess() {
                    FileLogger.debug(TAG, "onJumpSuccess");
                    // The live flag is cleared on a jump success or failure. A cancelled jump
                    // leaves it unchanged.
                    UnityManager.getInstance().setVideoLiveFlag(false, null, 0, 0);
                }

                @Override
                public void onJumpFailed(int code) {
                    FileLogger.debug(TAG, "jump failed " + code);
                    UnityManager.getInstance().setVideoLiveFlag(false, null, 0, 0);
                    finishActivity();
                }

                @Override
                public void onJumpCancel() {
                    FileLogger.debug(TAG, "onJumpCancel");
                }
            });
        } else {
            // Without a jump, the live flag is cleared and the activity is finished directly.
            UnityManager.getInstance().setVideoLiveFlag(false, null, 0, 0);
            finishActivity();
        }
    }

    @Override
    public void prepareView() {
        // Requests the camera and microphone. Full denial and mixed results both show a permission
        // dialog, and dismissing that dialog hangs up the call.
        PermissionRequester.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onAllGranted(List<PermissionInfo> granted, boolean justNow) {
                FileLogger.debug(TAG, "onAllGranted" + granted.toString());
            }

            @Override
            public void onAllDenied(List<PermissionInfo> denied) {
                FileLogger.debug(TAG, "onAllDenied" + denied.toString());
                PermissionDialogHelper dialog = new PermissionDialogHelper();
                dialog.showPermissionDialog(getContext(), denied, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        presenter.hangUp();
                    }
                });
            }

            @Override
            public void onResult(List<PermissionInfo> granted, List<PermissionInfo> denied) {
                FileLogger.debug(TAG, "onResult" + denied.toString());
                PermissionDialogHelper dialog = new PermissionDialogHelper();
                dialog.showPermissionDialog(getContext(), denied, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        presenter.hangUp();
                    }
                });
            }
        });
    }

    @Override
    public void updateTimer(long time) {
        countTimeView.setText(TimeFormatUtils.formatDurationShort(time));
    }

    @Override
    public void showPeerRejected() {
        ToastUtils.showText(mContext, R.string.video_peer_reject_tips);
    }

    /**
     * Switches the hang-up layout, the call timer and the mute button together. INVISIBLE keeps
     * their space in the layout, unlike GONE.
     */
    @Override
    public void setSpeakerOn(boolean visible) {
        FileLogger.debug(TAG, "setOperationBtnVisible " + visible);
        hangUpLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        countTimeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        muteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateStats(int delay, int width, int height, int receiverLink, int framerate) {
        // Debug-only overlay listing receive delay, resolution, bitrate and frame rate.
        debugInfoView.setText("声网接收延迟: " + delay + ",\n 接收分辨率: " + width + "* " + height + ",\n 接收码率: " + receiverLink + ", \n 接收帧率: " + framerate);
    }

    @Override
    public void updateVolume(int localQuality, int peerQuality) {
        networkInfoView.setText("上行网络" + networkQualityName(localQuality) + "\n 下行网络" + networkQualityName(peerQuality));
    }

    @Override
    public void showUserOffline() {

    }

    @Override
    public void showRemoteVideo(final int uid) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Runs only while the small window is empty, so repeated calls do not add a second
                // renderer.
                if (remoteVideoContainer.getChildCount() < 1) {
                    ViewGroup.LayoutParams lp = remoteVideoContainer.getLayoutParams();
                    // Gives the small window the large container's aspect ratio. For example, a
                    // width of 270 beside a 1080×1920 Unity container gives a height of 270 ×
                    // 1920/1080 = 480.
                    lp.height = (int) (lp.width * ((float) mUnityContainer.getHeight() / mUnityContainer.getWidth()));
                    remoteVideoContainer.setLayoutParams(lp);
                    TextureView preTV = new TextureView(mContext);
                    preTV.setId(R.id.video_call_min_preview_tv);
                    previewRenderer = new TextureRenderer(preTV);
                    // With no EGL context, the renderer takes remote frames as I420 byte buffers.
                    previewRenderer.setEglContext(null);
                    previewRenderer.setBufferType(MediaIO.BufferType.BYTE_BUFFER);
                    previewRenderer.setPixelFormat(MediaIO.PixelFormat.I420);
                    AgoraManager.getInstance().setRemoteVideoRenderer(uid, previewRenderer);
                    remoteVideoContainer.addView(preTV);
                }
            }
        });
    }

    /**
     * unity 准备好数据
     */
    @Override
    public void startPreview() {
        // Returns quietly before the rebuild finishes. onRebuildSuccess calls this again when the
        // mode is 3.
        if (!rebuildDone) {
            return;
        }

        int textureWidth = DisplayUtils.getWidth(mContext);
        // The height follows a 9:16 portrait ratio from the screen width, so a width of 1080 gives
        // 16/9 × 1080 = 1920.
        int textureHeight = (int) (16f / 9 * textureWidth);    // 视频的比例为9:16.

        FileLogger.debug(TAG, "textureId.width = " + textureWidth + " textureId.height = " + textureHeight);
        // Tells Unity to start producing live textures at this size. The texture callback forwards
        // them once videoLiveStarted is set below.
        UnityManager.getInstance().setVideoLiveFlag(true, null, textureWidth, textureHeight);
        videoLiveStarted = true;
    }

    @Override
    public void showCancelled() {
        ToastUtils.showText(mContext, R.string.video_call_peer_not_response);
    }

    @Override
    public void showChannelInfo(int localId, int peerId, String sessionId, long videoCreated) {
        sessionInfoView.setText("SessionId： " + sessionId + "\n VideoCreated： " + videoCreated + "\n AgoraFromId： " + localId + "  AgoraToId： " + peerId);
    }

    /**
     * Maps Agora quality codes to labels that keep the numeric code. Any code not listed returns
     * an empty string.
     */
    private String networkQualityName(int quality) {
        String name = "";
        switch (quality) {
            case Constants.QUALITY_UNKNOWN:
                name = "UNKNOWN(" + quality + ")";
                break;
            case Constants.QUALITY_EXCELLENT:
                name = "EXCELLENT(" + quality + ")";
                break;
            case Constants.QUALITY_GOOD:
                name = "GOOD(" + quality + ")";
                break;
            case Constants.QUALITY_POOR:
                name = "POOR(" + quality + ")";
                break;
            case Constants.QUALITY_BAD:
                name = "BAD(" + quality + ")";
                break;
            case Constants.QUALITY_VBAD:
                name = "VBAD(" + quality + ")";
                break;
            case Constants.QUALITY_DOWN:
                name = "DOWN(" + quality + ")";
                break;
        }
        return name;
    }

    private void setHangUpVisible(int visible) {
        hangUpLayout.setVisibility(visible);
    }

    /**
     * Controls hangUpLayout as well as the state text, so showMode's call order also decides the
     * hang-up button.
     */
    private void setCreatingVisible(int visible) {
        hangUpLayout.setVisibility(visible);
        stateView.setVisibility(visible);
        if (visible == View.VISIBLE) {
            stateView.setText(R.string.video_call_creating);
        }
    }

    private void setReceivingVisible(int visible) {
        acceptLayout.setVisibility(visible);
        rejectLayout.setVisibility(visible);
        stateView.setVisibility(visible);
        if (visible == View.VISIBLE) {
            stateView.setText(R.string.video_call_receving);
        }
    }

    private void setHangUpLayoutVisible(int visible) {
        hangUpLayout.setVisibility(visible);
    }

    @Override
    public void onFaceExpressionReceived(float[] blendShapeWeights) {
        if (paused) {
            return;
        }

        // With the counter cycling 0..4, detection runs on the 1st, 6th, 11th and later callbacks,
        // and only a detected expression posts an effect load.
        if (faceFrameCount == 0) {
            FaceExpression effectInfo = FaceExpressionDetector.getInstance().detect(blendShapeWeights);
            if (effectInfo != null) {
                // The effect load is posted to the UI thread through a runnable that holds the
                // fragment weakly.
                runOnUiThread(new LoadFxRunnable(this, effectInfo));
            }
        }

        faceFrameCount++;
        if (faceFrameCount >= 5) {
            faceFrameCount = 0;
        }
    }

    /**
     * Holds the fragment weakly so a pending load does not keep it alive. Before loading, it
     * checks again that the fragment still exists and is not paused, since it may have paused
     * after posting.
     */
    static class LoadFxRunnable implements Runnable {
        private final WeakReference<VideoCallFragment> activityRef;
        private final FaceExpression effectInfo;

        private LoadFxRunnable(VideoCallFragment fragment, FaceExpression effectInfo) {
            this.activityRef = new WeakReference<>(fragment);
            this.effectInfo = effectInfo;
        }

        @Override
        public void run() {
            VideoCallFragment fragment = activityRef.get();
            if (fragment != null && !fragment.paused) {
                // The effect loads only when its file exists locally, and its path is converted to
                // a file-scheme URI before it goes to Unity.
                boolean exist = FileUtils.fileExists(effectInfo.getPath());
                if (exist) {
                    FileLogger.debug(TAG, "call loadFXEffect: " + effectInfo.getName());
                    String path = SchemeUtils.ensureFileScheme(effectInfo.getPath());
                    UnityManager.getInstance().loadFXEffect(path, fragment.fxCallback);
                }
            }
        }
    }

    /**
     * Handles the result of loadFXEffect. Success and failure are only logged.
     */
    static class PlayFxCallback implements UnityMethodInvokeCallback {

        private PlayFxCallback() {
        }

        @Override
        public void onInvokeSuccess(Object result) {
            FileLogger.debug(TAG, "playFXEffect success");
        }

        @Override
        public void onInvokeFailure(int errCode, String msg) {
            FileLogger.debug(TAG, "playFXEffect failed, errCode:" + errCode + ", msg:" + msg);
        }
    }

    /**
     * Passed to stopFXEffect in onDestroy. Both outcomes are only logged, because the fragment is
     * already torn down.
     */
    static class StopFxCallback implements UnityMethodInvokeCallback {

        private StopFxCallback() {
        }

        @Override
        public void onInvokeSuccess(Object result) {
            FileLogger.debug(TAG, "stopFXEffect success");
        }

        @Override
        public void onInvokeFailure(int errCode, String msg) {
            FileLogger.debug(TAG, "stopFXEffect stop");
        }
    }
}
