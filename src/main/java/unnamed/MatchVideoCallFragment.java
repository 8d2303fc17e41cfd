/*
 * Runs one matched video call, showing the user's own avatar scene next to the remote peer's video
 * and reflecting call state pushed by a MatchVideoCallContract presenter. Once the base class
 * reports a successful rebuild, each texture UnityManager delivers is wrapped in an
 * AgoraVideoFrame and pushed to AgoraManager, but only after enableVideoLive has set
 * videoLiveEnabled. Remote video is drawn into a TextureView inside remoteVideoContainer, and
 * swapViews exchanges which container holds the avatar view and which holds the remote preview
 * once both unityReady and remotePreviewReady are true. Face blend shapes from FaceInfoManager are
 * sampled on every fifth frame, and a detected expression loads an effect file into UnityManager.
 */
package unnamed;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.widget.FlyIconAnimation;
import com.renvozo.uue.unity.base.UnityJumpHelper;
import com.renvozo.uue.unity.base.fragment.BaseCameraUnityFragment;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.sdk.UnityManager;
import com.renvozo.uue.unity.utils.SchemeUtils;

import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.AgoraVideoFrame;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 匹配视频通话页
 */
public class MatchVideoCallFragment extends BaseCameraUnityFragment implements MatchVideoCallContract.VideoCallView, FaceInfoManager.FaceExpressionListener {
    private static final String TAG = "VideoCallFragment";

    /**
     * Set through setPresenter or bindPresenter; it must be non-null before onViewCreated, which
     * calls presenter.start(), and before onRebuildSuccess, which reads its mode.
     */
    private MatchVideoCallContract.VideoCallPresenter presenter;
    private TextView nameText;
    private TextView stateText;
    private TextView countTimeText;
    private ImageView muteButton;
    private TextView tipsText;

    private long userId;
    /**
     * Read from the "uavatar_entity" argument that newInstance stores; the scene getters
     * dereference it without a null check, so the fragment must be built through newInstance.
     */
    private UAvatarEntity avatarEntity;

    private TextView addFriendText;
    private RelativeLayout addFriendTimeLayout;
    private TextView addTimeText;
    private ImageView reportIcon;
    private ReportPopupWindow reportPopup;
    private FlyIconAnimation flyIconAnimation;
    private TextView changePersonText;
    private TextView debugInfoText;
    private TextView debugNetworkText;
    private FrameLayout remoteVideoContainer;
    /**
     * Kept as a field so the renderer handed to AgoraManager in setupRemoteVideo stays referenced
     * from the fragment.
     */
    private TextureRenderer textureRenderer;
    /**
     * Built in onCreate and registered with UnityManager only in onRebuildSuccess, so no frames
     * reach it before the scene is rebuilt.
     */
    private UnityUpdateTextureCallback textureCallback;
    // 0 : unity全屏, textureView小窗
    // 1 ： unity小窗 ， textureView全屏
    private int swapState = 0;
    /**
     * Set once setupRemoteVideo has added the remote TextureView; swapViews does nothing until
     * this and unityReady are both true.
     */
    private boolean remotePreviewReady = false;
    /**
     * Gates the frame push in textureCallback; only enableVideoLive sets it, and only when
     * unityReady is already true.
     */
    public boolean videoLiveEnabled = false;
    private boolean unityReady;
    /**
     * Mirrors onResume/onPause so face-expression handling, including FxEffectLoader runnables
     * that are already queued, is skipped while the fragment is not resumed.
     */
    private boolean paused;

    @Override
    public void setPresenter(MatchVideoCallContract.VideoCallPresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Packs the avatar under the "uavatar_entity" key that onCreate reads back; use this instead
     * of the constructor so avatarEntity is not null.
     */
    public static MatchVideoCallFragment newInstance(@NonNull UAvatarEntity avatarEntity) {
        MatchVideoCallFragment fragment = new MatchVideoCallFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("uavatar_entity", avatarEntity);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments and userId are read before super.onCreate runs, so both fields are already set
        // during the base class's onCreate.
        Bundle bundle = getArguments();
        if (bundle != null) {
            avatarEntity = bundle.getParcelable("uavatar_entity");
        }
        userId = UserManager.getInstance().getUserId();
        super.onCreate(savedInstanceState);
        // Called with the scene's current GL texture; when videoLiveEnabled is false the frame is
        // dropped and nothing is pushed.
        textureCallback = new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(final EGLContext eGlContext, final int textureId, final int width, final int height) {
                if (videoLiveEnabled) {
                    // push to agora
                    ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
                        @Override
                        public void doWork() {
                            AgoraVideoFrame videoFrame = new AgoraVideoFrame();
                            videoFrame.textureID = textureId;
                            videoFrame.height = height;
                            // Only stride and height are filled in, with stride taking the texture
                            // width.
                            videoFrame.stride = width;
                            videoFrame.timeStamp = System.currentTimeMillis();
                            videoFrame.eglContext14 = eGlContext;
                            videoFrame.format = 10;
                            AgoraManager.getInstance().pushVideoFrame(videoFrame);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the listener is registered again.
        paused = false;
        // Registration is paired with onPause, which passes null, so expressions are delivered
        // only while the fragment is resumed.
        FaceInfoManager.getInstance().setFaceExpressionListener(this);
    }

    @Override
    protected void onRebuildSuccess(Object result, boolean isRebuild, boolean retry, String failReason) {
        super.onRebuildSuccess(result, isRebuild, retry, failReason);
        // register Texture callback just right after rebuild success
        UnityManager.getInstance().registerUpdateTextureCallback(textureCallback);
        // Must be true before enableVideoLive or swapViews do any work; both are retried below for
        // the cases where they were asked for too early.
        unityReady = true;
        // Covers the case where the presenter reached the video chat mode before the scene was
        // ready, when an earlier enableVideoLive call did nothing.
        if (!videoLiveEnabled) {
            if (presenter.getMode() == 3) { // 表示已经进入视频聊天界面
                enableVideoLive();
            }
        }

        // If the remote preview arrived first, an earlier swap attempt returned early without
        // changing swapState, so it is repeated here now that the scene is ready.
        if (remotePreviewReady && swapState == 0) {
            FileLogger.debug(TAG, "try swap after rebuild success ");
            swapIfIdle();
        }
    }

    @Override
    protected boolean needAutoRebuild() {
        // Returns true so the base class rebuilds the scene on its own, which leads to
        // onRebuildSuccess.
        return true;
    }

    @Override
    protected String getUserAvatarPath() {
        // Combines the cached userId with the avatar's name to find the avatar's files.
        return AvatarPathUtils.getAvatarPath(userId, avatarEntity.getName());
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Agora wrapper is set up before any view exists, so later presenter calls such as
        // setupRemoteVideo find it ready.
        AgoraManager.getInstance().init(mContext);
        View rootView = inflater.inflate(R.layout.fragment_match_video_call, container, false);
        // The scene's container; swapViews and setupRemoteVideo both rely on this field being set
        // here.
        mUnityContainer = (ViewGroup) rootView.findViewById(R.id.unity_player_layout);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the visibility setup and listeners dereference them, and
        // presenter.start() comes last so its first view callbacks find every field set.
        bindViews(view);
        initAddTimeViews();
        bindClickListeners();
        // presenter自启动
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Stops expression delivery while paused; onResume registers the fragment again.
        FaceInfoManager.getInstance().setFaceExpressionListener(null);
        UnityJumpHelper.getInstance().setPreActivityAddFlag(false);
    }

    private void bindViews(View view) {
        nameText = (TextView) view.findViewById(R.id.video_call_name_tv);
        stateText = (TextView) view.findViewById(R.id.video_call_state_tv);
        countTimeText = (TextView) view.findViewById(R.id.video_call_count_time_tv);
        tipsText = (TextView) view.findViewById(R.id.view_video_call_tips_tv);
        addFriendText = (TextView) view.findViewById(R.id.match_video_add_friend_tv);
        addFriendTimeLayout = (RelativeLayout) view.findViewById(R.id.match_video_add_friend_time_rl);
        addTimeText = (TextView) view.findViewById(R.id.match_video_add_time_tv);
        reportIcon = (ImageView) findViewById(R.id.match_video_report_iv);
        muteButton = (ImageView) view.findViewById(R.id.video_call_mute_btn);
        flyIconAnimation = (FlyIconAnimation) findViewById(R.id.video_call_action_fa);
        changePersonText = (TextView) findViewById(R.id.match_video_call_change_person_tv);
        debugInfoText = (TextView) findViewById(R.id.match_video_call_debug_info_tv);
        debugNetworkText = (TextView) findViewById(R.id.match_video_call_debug_network_info_tv);
        remoteVideoContainer = (FrameLayout) findViewById(R.id.remote_video_view_container);
    }

    private void initAddTimeViews() {
        // The add-friend and add-time row starts visible; updateVideoState hides it in state 1 and
        // shows it again in state 3.
        addFriendTimeLayout.setVisibility(View.VISIBLE);
        // The two debug TextViews are shown only in debug builds; showDebugInfo and
        // showNetworkQuality still set their text in every build.
        if (AppConfig2.isDebug()) {
            debugInfoText.setVisibility(View.VISIBLE);
            debugNetworkText.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        addFriendText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.addFriend();
            }
        });
        addTimeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.addTime();
            }
        });
        reportIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.openReportMenu();
            }
        });
        muteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.toggleMute();
            }
        });
        reportIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.openReportMenu();
            }
        });
        changePersonText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.hangUp();
            }
        });
        // Tapping the small window swaps it with the full-screen view, but only while the
        // presenter reports mode 3, the video chat mode noted in onRebuildSuccess.
        remoteVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getMode() == 3)
                    swapViews();
            }
        });
        // The countdown text sits under the small window, so tapping it triggers the same
        // mode-3-only swap.
        countTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getMode() == 3)
                    swapViews();
            }
        });
    }

    public void bindPresenter(MatchVideoCallContract.VideoCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMuteState(boolean muted) {
        muteButton.setSelected(muted);
    }

    @Override
    public void showReportReasons(final List<ReportReason> reasons) {
        // The popup is created once, with the first reasons list; later calls reuse it and ignore
        // any new list passed in.
        if (reportPopup == null) {
            reportPopup = new ReportPopupWindow(mContext, reasons);
            reportPopup.setOnItemClickListener(new ReportPopupWindow.OnReportItemClickListener() {
                @Override
                public void onReportItemClick(AdapterView<?> parent, View view, int position) {
                    VideoReporter.reportTipOff();
                    // The clicked position indexes the list captured when the popup was created,
                    // and the reason id is narrowed to int before it goes to the presenter.
                    presenter.report((int) reasons.get(position).getId());
                }
            });
        }
        // Keeps repeated calls from showing the popup again while it is already open.
        if (!reportPopup.isShowing()) {
            reportPopup.showAtLocation(reportIcon, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void dismissReportPopup() {
        if (reportPopup != null) {
            reportPopup.dismiss();
        }
    }

    @Override
    public void showReportSuccess() {
        ToastUtils.showText(mContext, R.string.report_success);
    }

    @Override
    public void showReportFail() {
        ToastUtils.showText(mContext, R.string.report_fail);
    }

    @Override
    public void playAddTimeAnimation() {
        // A height of zero means the animation view has not been laid out yet, so no area could be
        // computed and the animation is skipped.
        if (flyIconAnimation.getHeight() != 0) {
            updateFlyIconArea();
            Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.video_add_time_fly_icon_a);
            Drawable drawable2 = ContextCompat.getDrawable(mContext, R.drawable.video_add_time_fly_icon_b);
            Drawable[] drawables = {drawable1, drawable2};
            flyIconAnimation.setFlyIconList(drawables);
            flyIconAnimation.start2();
        }
    }

    /**
     * Limits where icons appear to the small window plus the countdown text below it. Example: a
     * container at left 700, top 100, right 970 and bottom 580 with a 40 px countdown text gives
     * the rect (710, 110, 970, 620).
     */
    private void updateFlyIconArea() {

        //限定飞icon范围
        RectF rectF = new RectF(remoteVideoContainer.getLeft() + 10,
                remoteVideoContainer.getTop() + 10,
                remoteVideoContainer.getRight(), remoteVideoContainer.getBottom() + countTimeText.getHeight());

        flyIconAnimation.setGenerateArea(rectF);
    }

    @Override
    public void stopFlyAnimation() {
        // Only stops an animation whose generate area was set, which playAddTimeAnimation,
        // playAddFriendAnimation or onRemoteVideoJoined do.
        if (flyIconAnimation.isGenerateAreaValid()) {
            flyIconAnimation.stop();
        }
    }

    @Override
    public void setAddTimeEnabled(boolean enabled) {
        // The first call makes the button visible; after that the flag only changes its enabled
        // state, background and left icon.
        if (addTimeText.getVisibility() != View.VISIBLE)
            addTimeText.setVisibility(View.VISIBLE);
        countTimeText.getVisibility();
        addTimeText.setEnabled(enabled);
        // Disabled buttons share btn_disable_bg and use their own disabled icon, so both state
        // visuals change together.
        addTimeText.setBackgroundResource(enabled ? R.drawable.video_call_add_time_bg : R.drawable.btn_disable_bg);
        Drawable addTimeDrawable = enabled ? mContext.getResources().getDrawable(R.drawable.video_call_add_time_ic)
                : mContext.getResources().getDrawable(R.drawable.video_call_disable_add_time_ic);
        TextViewUtils.setCompoundDrawables(addTimeText, addTimeDrawable, null, null, null);
    }

    @Override
    public void setAddFriendEnabled(boolean enabled) {
        // Same pattern as setAddTimeEnabled: shown on the first call, then styled by the enabled
        // flag.
        if (addFriendText.getVisibility() != View.VISIBLE)
            addFriendText.setVisibility(View.VISIBLE);
        addFriendText.setEnabled(enabled);
        addFriendText.setBackgroundResource(enabled ? R.drawable.video_call_add_friend_bg : R.drawable.btn_disable_bg);
        Drawable addFriendDrawable = enabled ? mContext.getResources().getDrawable(R.drawable.video_call_add_friend_ic)
                : mContext.getResources().getDrawable(R.drawable.video_call_disable_add_friend_ic);
        TextViewUtils.setCompoundDrawables(addFriendText, addFriendDrawable, null, null, null);
    }

    @Override
    public void playAddFriendAnimation() {
        // Same layout guard as playAddTimeAnimation, with one success icon instead of two.
        if (flyIconAnimation.getHeight() != 0) {
            updateFlyIconArea();
            Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.match_add_success_fly_icon);
            Drawable[] drawables = new Drawable[]{drawable1};
            flyIconAnimation.setFlyIconList(drawables);
            flyIconAnimation.start2();
        }
    }

    @Override
    public void showNetworkDisabled() {
        ToastUtils.showText(ForegroundTracker.getInstance().getContext(), R.string.common_network_disable);
    }

    @Override
    public void setCountTimeText(String showStr) {
        // Shares countTimeText with updateCallDuration, so whichever is called last decides the
        // text.
        countTimeText.setText(showStr);
    }

    @Override
    public void showChangePerson() {
        // INVISIBLE rather than GONE, so the two buttons keep their space in the layout while the
        // change-person button is shown.
        addFriendText.setVisibility(View.INVISIBLE);
        addTimeText.setVisibility(View.INVISIBLE);
        changePersonText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddTimeSuccess() {
        String tip = getString(R.string.add_time_success_tip);
        ToastUtils.showToast(mContext, tip);
    }

    @Override
    public void showAddFriendSuccess() {
        ToastUtils.showText(mContext, R.string.add_friend_success);
    }

    @Override
    public void showAddFriendRequested() {
        String requestAddFriendSuccessTip = getString(R.string.match_call_request_add_friend_tip);
        ToastUtils.showToast(mContext, requestAddFriendSuccessTip);
    }

    @Override
    public void showDebugInfo(int networkDelay, int videoW, int videoH, int videoBitRate, int videoRecvFrameRate) {
        // Debug readout of receive delay, resolution, bitrate and frame rate; the view itself is
        // visible only in debug builds.
        debugInfoText.setText("声网接收延迟: "+networkDelay+",\n 接收分辨率: "+videoW+"* "+videoH+",\n 接收码率: "
                +videoBitRate+", \n 接收帧率: "+videoRecvFrameRate);
    }

    @Override
    public void showNetworkQuality(int uplinkQ, int downLinkQ) {
        debugNetworkText.setText("上行网络"+qualityName(uplinkQ)+"\n 下行网络"+qualityName(downLinkQ));
    }

    /**
     * Maps quality codes 0 to 6 to labels that keep the number in parentheses; any other value
     * yields an empty string.
     */
    private String qualityName(int quality) {
        String desc = "";
        switch (quality){
            case 0:
                desc = "UNKNOWN(0)";
                break;
            case 1:
                desc = "EXCELLENT(1)";
                break;
            case 2:
                desc = "GOOD(2)";
                break;
            case 3:
                desc = "POOR(3)";
                break;
            case 4:
                desc = "BAD(4)";
                break;
            case 5:
                desc = "VBAD(5)";
                break;
            case 6:
                desc = "DOWN(6)";
                break;
        }
        return desc;
    }

    @Override
    public void showName(String name) {
        nameText.setText(name);
    }

    @Override
    public void onRemoteVideoJoined(final int remoteUid) {
        // Posted through ThreadPoolTaskExecutor because the work touches views. Showing the
        // containers comes first, then the swap, then the countdown, and the icon area is measured
        // last, from the container's current bounds.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                remoteVideoContainer.setVisibility(View.VISIBLE);
                countTimeText.setVisibility(View.VISIBLE);
                // This swap is skipped if the scene or the preview is not ready yet;
                // onRebuildSuccess retries it later.
                swapIfIdle();
                presenter.startCountdown();
                //限定飞icon范围
                RectF rectF = new RectF(remoteVideoContainer.getLeft() + 10,
                        remoteVideoContainer.getTop() + 10,
                        remoteVideoContainer.getRight(), remoteVideoContainer.getBottom() + countTimeText.getHeight());
                flyIconAnimation.setGenerateArea(rectF);
            }
        });
    }

    /**
     * Only swaps from state 0, so the automatic callers never undo a swap the user made by
     * tapping.
     */
    private void swapIfIdle() {
        if (swapState == 0) {
            swapViews();
        }
    }

    /**
     * Moves the avatar view and the remote TextureView between mUnityContainer and
     * remoteVideoContainer and flips swapState between 0 and 1, so calling it twice restores the
     * original layout.
     */
    private void swapViews() {
        FileLogger.debug(TAG, "start to swap ");
        // Returns without touching swapState, which lets swapIfIdle try again once both flags are
        // true.
        if (!unityReady || !remotePreviewReady) {
            FileLogger.debug(TAG, "not ready for swap waiting ... ");
            return;
        }
        View bigView;
        View smallView;
        // In state 0 the avatar view is in mUnityContainer and the preview is in
        // remoteVideoContainer; in state 1 they have traded places, so the ids are looked up in
        // the opposite containers.
        if (swapState == 0) { // [unity, previewVideo ]
            bigView = mUnityContainer.findViewById(R.id.unity_player_view);
            smallView = remoteVideoContainer.findViewById(R.id.video_call_min_preview_tv);
        } else {
            bigView = mUnityContainer.findViewById(R.id.video_call_min_preview_tv);
            smallView = remoteVideoContainer.findViewById(R.id.unity_player_view);
        }

        // Both views are detached before either is re-added, because Android refuses to add a view
        // that still has a parent.
        mUnityContainer.removeView(bigView);
        remoteVideoContainer.removeView(smallView);
        mUnityContainer.addView(smallView);
        remoteVideoContainer.addView(bigView);
        swapState = swapState == 0 ? 1 : 0;
    }

    @Override
    public void setupRemoteVideo(final int remoteUid) {
        // Posted the same way as onRemoteVideoJoined; the child count check means only the first
        // call builds a renderer, and later calls for any uid do nothing.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int count = remoteVideoContainer.getChildCount();
                if (count < 1) {
                    ViewGroup.LayoutParams params = remoteVideoContainer.getLayoutParams();
                    // Gives the small window the same aspect as the scene container. Example: a
                    // 1080 x 1920 container and a params width of 270 give a height ratio of about
                    // 1.78 and a height of 480.
                    float heightRatio = mUnityContainer.getHeight() / (float) mUnityContainer.getWidth();
                    params.height = (int) (params.width * heightRatio);
                    remoteVideoContainer.setLayoutParams(params);
                    TextureView textureView = new TextureView(mContext);
                    textureView.setId(R.id.video_call_min_preview_tv);
                    textureRenderer = new TextureRenderer(textureView);
                    // The renderer takes I420 frames in byte buffers with no shared EGL context.
                    textureRenderer.setEglContext(null);
                    textureRenderer.setBufferType(MediaIO.BufferType.BYTE_BUFFER);
                    textureRenderer.setPixelFormat(MediaIO.PixelFormat.I420);

                    // The view gets the preview id that swapViews looks up, and is attached to the
                    // remote uid before being added to the container.
                    AgoraManager.getInstance().setRemoteVideoRenderer(remoteUid, textureRenderer);
                    remoteVideoContainer.addView(textureView);
                    // Set last, after the TextureView is in place, because swapViews moves that
                    // view by its id.
                    remotePreviewReady = true;
                }
            }
        });
    }

    @Override
    public void enableVideoLive() {
        // Does nothing before the scene is ready; onRebuildSuccess calls this again once
        // unityReady is true and the mode is 3.
        if (unityReady) {
            int width = DisplayUtils.getScreenWidth(mContext);
            // Height is derived from the screen width at 16:9, for example 1080 px wide gives 1920
            // px high.
            int height = (int) (16 / 9f * width);
            FileLogger.debug(TAG, "textureId.width = "+width+" textureId.height = "+height);
            UnityManager.getInstance().setVideoLiveFlag(true, null, width, height);
            // Set only after UnityManager has the flag, so textureCallback starts pushing frames
            // only after live output is turned on.
            videoLiveEnabled = true;
        }
    }

    @Override
    public void showPeerNotJoined() {
        ToastUtils.showText(mContext, R.string.match_call_peer_not_join);
    }

    @Override
    public void updateVideoState(int state) {
        // States 0 to 3 share stateText between the creating and receiving labels; any other value
        // leaves the views unchanged.
        switch (state) {
            case 0:
                setCreatingState(View.GONE);
                setReceivingState(View.GONE);
                break;
            case 1:
                // The hiding call comes before the showing one because both write stateText's
                // visibility, and reversing them would hide the label.
                setReceivingState(View.GONE);
                setCreatingState(View.VISIBLE);
                addFriendTimeLayout.setVisibility(View.GONE);
                break;
            case 2:
                setCreatingState(View.GONE);
                setReceivingState(View.VISIBLE);
                break;
            case 3:
                // Also hides the name text, which no other method in this class shows again.
                addFriendTimeLayout.setVisibility(View.VISIBLE);
                setCreatingState(View.GONE);
                setReceivingState(View.GONE);
                nameText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showCallOver() {
        ToastUtils.showText(mContext, R.string.video_call_over);
    }

    @Override
    public void showRejectBusy() {
        ToastUtils.showText(mContext, R.string.video_call_reject_tips_busy);
    }

    @Override
    public void showPeerCanceled() {
        // The toast is posted through ThreadPoolTaskExecutor, as in the other network and peer
        // notices below.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.video_call_peer_cancel_already);
            }
        });
    }

    @Override
    public void showPeerNetworkPoor() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.video_call_peer_network_status_poor);
            }
        });
    }

    @Override
    public void showNetworkPoor() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.video_call_network_status_poor);
                // The tip stays visible until hideNetworkPoorTips hides it.
                tipsText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideNetworkPoorTips() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                tipsText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showAudioPermissionDialog() {
        // A single-button dialog whose only button, given the get_it text, dismisses it.
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.set_permission);
        dialog.setMessageText(R.string.set_audio_permission_tips);
        dialog.setCancelable(false);
        dialog.showOkOnly();
        dialog.setCancelText(R.string.get_it);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showInnerError() {
        ToastUtils.showText(mContext, R.string.video_call_inner_error);
    }

    @Override
    public void finishCall() {
        // Live output is switched off with a zero size before the activity closes; if the fragment
        // is no longer attached, only the flag is cleared.
        UnityManager.getInstance().setVideoLiveFlag(false, null, 0,0 );
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    @Override
    public void updateCallDuration(long time) {
        // Overwrites any text set through setCountTimeText.
        countTimeText.setText(TimeFormatUtils.formatDuration(time));
    }



    /**
     * Both state helpers write the same stateText, so the text changes only when the label is made
     * visible.
     */
    private void setCreatingState(int visibility) {
        stateText.setVisibility(visibility);
        if (visibility == View.VISIBLE)
            stateText.setText(R.string.video_call_creating);
    }

    private void setReceivingState(int visibility) {
        stateText.setVisibility(visibility);
        if (visibility == View.VISIBLE)
            stateText.setText(R.string.video_call_receving);
    }

    @Override
    public void onFaceExpressionReceived(float[] blendShapes) {
        // Nothing is counted while paused, so sampling resumes where it stopped.
        if (!paused) {
            // Only frames where the counter is 0 are run through the detector, and a matched
            // expression is handed to the UI thread.
            if (faceExpressionCount == 0) {
                FaceExpression expression = FaceExpressionDetector.getInstance().detect(blendShapes);
                if (expression != null) {
                    // The loader holds the fragment weakly and checks paused again, since the
                    // fragment may pause or be released before the runnable runs.
                    runOnUiThread(new FxEffectLoader(MatchVideoCallFragment.this, expression));
                }
            }

            // only every fifth frame is checked for an expression
            faceExpressionCount++;
            // The counter runs 0, 1, 2, 3, 4 and then wraps back to 0, so frames 0, 5, 10 and so
            // on are checked.
            if (faceExpressionCount >= 5) {
                faceExpressionCount = 0;
            }
        }
    }

    /**
     * Touched only in onFaceExpressionReceived, which resets it to 0 after each five frames.
     */
    private int faceExpressionCount;

    /**
     * Loads the effect for one detected expression. Being static with a WeakReference, a queued
     * instance does not keep the fragment from being collected.
     */
    static class FxEffectLoader implements Runnable {
        private final WeakReference<MatchVideoCallFragment> fragmentRef;
        private final FaceExpression expression;

        private FxEffectLoader(final MatchVideoCallFragment fragment, final FaceExpression faceExpression) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.expression = faceExpression;
        }

        @Override
        public void run() {
            MatchVideoCallFragment fragment = this.fragmentRef.get();
            if (fragment != null && !fragment.paused) {
                // Skips expressions whose effect file is not on disk; otherwise the path gets a
                // file scheme before it is passed to UnityManager.
                if (FileUtils.fileExists(expression.getPath())) {
                    FileLogger.debug(TAG, "call loadFXEffect: " + expression.getName());
                    final String expressionPath = SchemeUtils.ensureFileScheme(expression.getPath());
                    UnityManager.getInstance().loadFXEffect(expressionPath, fragment.fxEffectCallback);
                }
            }
        }
    }

    /**
     * Only logs the outcome of loadFXEffect; a failure is logged with its code and message and
     * nothing is retried.
     */
    static class FxEffectCallback implements UnityMethodInvokeCallback {

        private FxEffectCallback() {
        }

        @Override
        public void onInvokeSuccess(final Object result) {
            FileLogger.debug(TAG, "playFXEffect success");
        }

        @Override
        public void onInvokeFailure(final int errCode, final String message) {
            FileLogger.debug(TAG, "playFXEffect failed, errCode:" + errCode + ", msg:" + message);
        }
    }

    /**
     * One shared instance, created with the fragment and passed to every loadFXEffect call that
     * FxEffectLoader makes.
     */
    private FxEffectCallback fxEffectCallback = new FxEffectCallback();
}
