/*
 * Runs a camera screen backed by Unity, where the user scrolls a horizontal list of expression
 * effects, sees an effect's animation fire when live face blend-shape values enter that effect's
 * trigger ranges, takes a photo or records a clip of up to 10 seconds. The avatar parcelable from
 * the arguments feeds the scene getters that the base camera class calls. onViewCreated asks the
 * presenter for effects, and showEffects fills the adapter. When a scroll comes to rest, the
 * centered effect goes through selectItem, which either stores it as selectedItem or hands it to
 * the presenter. FaceInfoManager delivers blend-shape arrays to onFaceExpressionReceived only
 * between onResume and onPause, and matches are posted to the UI thread through one shared
 * PlayRunnable. Recording is unlocked by onRebuildFinish, driven by a Timer that ticks every 50
 * ms, and ended by releasing the button, by onStop or by the 10000 ms limit.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.pixareffect.CameraAnimationView;
import com.renvozo.uue.app.pixareffect.CenterSelectedLinearLayoutManager;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.unity.base.fragment.BaseCameraUnityFragment;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.FaceBlendShapeInfo;
import com.renvozo.uue.unity.sdk.UnityManager;
import com.renvozo.uue.unity.utils.SchemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PixarEffectFragment extends BaseCameraUnityFragment implements EffectListContract.EffectListView,
        FaceInfoManager.FaceExpressionListener {

    private static final String TAG = "PixarEffectFragment";
    /**
     * onCreate reads this key from getArguments() without a null check, so the fragment relies on
     * newInstance to set the arguments.
     */
    private static final String EXTRA_KEY_AVATAR = "uavatar_model";

    private UAvatarEntity avatarEntity;
    private long userId;

    private RecyclerView listView;
    private ProgressBar loadingBar;
    private ImageView backButton;
    private CameraAnimationView recordButton;
    private TextView tipsView;

    private PixarEffectAdapter adapter;
    private EffectListContract.EffectListPresenter presenter;

    private RecyclerView.LayoutManager layoutManager;
    private CenterSnapHelper snapHelper;
    private Animation tipsAnimation;

    /**
     * Holds the adapter position of the centered view. Since it starts at 0, which is the empty
     * slot, an idle scroll that rests on slot 0 changes nothing.
     */
    private int selectedPosition = 0;
    /**
     * Holds the effect whose trigger ranges are matched against face data. It is null while the
     * empty slot is centered, and it changes only for animation effects in selectItem.
     */
    private Expression selectedItem;

    /**
     * Created on the first record press, then cancelled and set back to null in stopRecording, so
     * each recording gets a fresh Timer.
     */
    private Timer recordTimer;
    /**
     * Set in onPause and cleared in onResume. It is checked both when face data arrives and again
     * when PlayRunnable runs on the UI thread.
     */
    private boolean paused;
    /**
     * While a denial dialog is open, onRebuildFinish does not request the permissions again.
     */
    private boolean permissionDialogShown;
    /**
     * A single runnable is reused for every trigger, and setItem overwrites its target just before
     * each post.
     */
    private PlayRunnable playRunnable = new PlayRunnable(this);
    private PlayCallback playCallback = new PlayCallback();
    private StopCallback stopCallback = new StopCallback();
    /**
     * Stays false until the Unity rebuild finishes; until then both record gestures only show a
     * toast.
     */
    private boolean recordEnabled = false;

    @Override
    public void setPresenter(EffectListContract.EffectListPresenter presenter) {
        bindPresenter(presenter);
    }

    public static PixarEffectFragment newInstance(UAvatarEntity avatarEntity) {
        PixarEffectFragment fragment = new PixarEffectFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_KEY_AVATAR, avatarEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The avatar and user id are set before super.onCreate, so the overridden scene getters
        // below already have data if the base class calls them during its own onCreate.
        avatarEntity = getArguments().getParcelable(EXTRA_KEY_AVATAR);
        userId = UserManager.getInstance().getUserId();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            // The list is rebuilt on each pass, so each denied permission opens its own dialog
            // that holds just that one permission.
            List<PermissionInfo> permissionInfos = new ArrayList<>();
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionInfos.add(new PermissionInfo(permission));
            }
            if (permissionInfos.size() > 0) {
                PermissionDialogHelper helper = new PermissionDialogHelper();
                helper.showPermissionDialog(getContext(), permissionInfos, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FileLogger.debug(TAG, "onDismiss");
                        permissionDialogShown = false;
                    }
                });
                // The flag is set after the dialog is shown and cleared by its dismiss listener.
                permissionDialogShown = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        FaceInfoManager.getInstance().setFaceExpressionListener(this);
        // The adapter is refreshed and a pending session is resumed each time the screen comes
        // back.
        adapter.refresh();
        if (PixarSessionManager.getInstance().needResume()) {
            PixarSessionManager.getInstance().resume();
        }
    }

    @Override
    protected void onRebuildSuccess(Object target, boolean successful, boolean anotherBuildExisted, String
            messageInfo) {
        super.onRebuildSuccess(target, successful, anotherBuildExisted, messageInfo);
        // After the rebuild, the adjusted blend-shape weights are read from Unity on the executor
        // and stored in the avatar entity.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                float[] adjustWeights = UnityManager.getInstance().getAdjustWeights();
                FaceBlendShapeInfo faceBlendShapeInfo = new FaceBlendShapeInfo();
                faceBlendShapeInfo.setData(adjustWeights);
                avatarEntity.setBlendShapeInfo(faceBlendShapeInfo);
            }
        });
    }

    @Override
    protected boolean needAutoRebuild() {
        return true;
    }

    @Override
    protected String getUserAvatarPath() {
        return AvatarPathUtils.getUserAvatarPath(userId, avatarEntity.getName());
    }

    @Override
    protected String getAvatarGenderInCurScene() {
        return avatarEntity.getGender();
    }

    @Override
    protected int getTargetSwitchingScene() {
        return 4;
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pixar_effect, container, false);
        // Stores the Unity host view in the inherited mUnityContainer field before the view is
        // returned.
        mUnityContainer = (ViewGroup) rootView.findViewById(R.id.unity_player_layout);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupRecyclerView();
        bindListeners();

        // Effects are requested only after setupRecyclerView has created the adapter, because
        // showEffects writes into it.
        presenter.loadEffects();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Clearing the listener stops face callbacks while the screen is paused.
        FaceInfoManager.getInstance().setFaceExpressionListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends any recording that is still going and resets the button and the
        // timer.
        stopRecording();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown clears the video record flag, stops the tips pulse, releases the session and
        // record managers and stops any playing animation.
        UnityManager.getInstance().setVideoRecordFlag(false, null, 0, 0);
        if (tipsView != null) {
            tipsView.clearAnimation();
        }
        PixarSessionManager.getInstance().release();
        PixarRecordManager.getInstance().release();
        UnityManager.getInstance().stopPixalAnimation(stopCallback);
    }

    private void bindViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.pixar_effect_back_iv);
        listView = (RecyclerView) rootView.findViewById(R.id.pixar_effect_list_rv);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pixar_effect_loading_pb);
        recordButton = (CameraAnimationView) rootView.findViewById(R.id.pixar_effect_record_btn);
        tipsView = (TextView) rootView.findViewById(R.id.pixar_effect_tips_tv);
    }

    private void setupRecyclerView() {
        // The progress units match RecordTimerTask, where one unit is one elapsed millisecond, so
        // 10000 units make a full 10 s bar.
        recordButton.setMaxProgress(10000);
        recordButton.setRadius(DisplayUtils.dip2px(38.0f));
        recordButton.setPaddingBottom(DisplayUtils.dip2px(10.0f));
        recordButton.invalidate();
        recordButton.startSection(CameraAnimationView.Section.ENTER);

        // The adapter starts empty until the presenter calls showEffects.
        adapter = new PixarEffectAdapter(new ArrayList<Expression>(0));
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        int itemWidth = (int) getResources().getDimension(R.dimen.pixar_effect_list_item_width);
        this.layoutManager = new CenterSelectedLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                false, screenWidth, itemWidth);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(listView);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Selection is evaluated only once the snap has settled, not on every intermediate
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    if (centerView != null) {
                        int position = layoutManager.getPosition(centerView);
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            if (selectedItem != null) {
                                // The running animation is stopped before the selection changes,
                                // but only if an effect was selected.
                                UnityManager.getInstance().stopPixalAnimation(stopCallback);
                            }

                            // position 0 is the empty slot, effects start at 1
                            if (position > 0) {
                                // For example, a snap that settles on adapter position 3 selects
                                // adapter.getItem(2) and shows that effect's tips.
                                Expression item = adapter.getItem(position - 1);
                                selectItem(item);
                                tipsView.setText(item.getTips());
                            } else {
                                selectedItem = null;
                                tipsView.setText(null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Fades from 0 to 1 over 1000 ms and then reverses, repeating forever, which makes the
        // tips text pulse.
        tipsAnimation = new AlphaAnimation(0.0f, 1.0f);
        tipsAnimation.setDuration(1000);
        tipsAnimation.setStartOffset(50);
        tipsAnimation.setRepeatCount(Animation.INFINITE);
        tipsAnimation.setRepeatMode(Animation.REVERSE);
        tipsView.startAnimation(tipsAnimation);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // While the session is recording, the on-screen back button does nothing.
                if (!PixarSessionManager.getInstance().isRecording()) {
                    finishActivity();
                }
            }
        });
        adapter.setOnEffectClickListener(new PixarEffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(Expression item, int position) {
                scrollToPosition(position);
            }
        });

        recordButton.setOnCameraActionListener(new CameraAnimationView.ActionListener() {
            @Override
            public void onCameraClick() {
                PixarStatistics.logAction("拍照");
                if (!recordEnabled) {
                    ToastUtils.showText(mContext, R.string.pixar_disable_record_tips);
                } else {
                    // A tap sends the current Unity container size to the presenter through
                    // onStateChanged.
                    presenter.onStateChanged(UnityPlayerManager.getInstance().getUnityContainerWidth(),
                            UnityPlayerManager.getInstance().getUnityContainerHeight());
                }
            }

            @Override
            public void onPressStart() {
                PixarStatistics.logAction("录制视频");
                if (!recordEnabled) {
                    ToastUtils.showText(mContext, R.string.pixar_disable_record_tips);
                } else {
                    // If no view is snapped, the press starts nothing; the timer is not scheduled
                    // and the button is not marked as recording.
                    View view = snapHelper.findSnapView(layoutManager);
                    if (view != null) {
                        int position = layoutManager.getPosition(view);
                        adapter.setSelection(true, position);
                        clearTipsAnimation();

                        FileLogger.error(TAG, "onRecord");
                        recordButton.startSection(CameraAnimationView.Section.PRESSED);
                        presenter.onProgressChanged(UnityPlayerManager.getInstance().getUnityContainerWidth(), UnityPlayerManager.getInstance().getUnityContainerHeight());
                        recordButton.setRecording(true);

                        // A cancelled Timer rejects new tasks, which is why stopRecording drops it
                        // and this line makes a new one.
                        if (recordTimer == null) {
                            recordTimer = new Timer("PixarEffectFragmentRecordTimer");
                        }
                        // With no delay and a 50 ms period, a full 10 s recording produces about
                        // 200 progress updates.
                        recordTimer.schedule(new RecordTimerTask(), 0, 50);
                    }
                }
            }

            @Override
            public void onPressEnd() {
                // Releasing the button restarts the tips pulse that was cleared when the press
                // began.
                showTips();

                FileLogger.error(TAG, "onRecordFinish");
                recordButton.startSection(CameraAnimationView.Section.CANCEL_PRESSED);
                stopRecording();
            }
        });
    }

    private void stopRecording() {
        // The presenter is told to stop through onRetry only when the session is actually
        // recording. The button and the timer are reset in every case.
        if (PixarSessionManager.getInstance().isRecording()) {
            FileLogger.debug(TAG, "stopRecord");
            presenter.onRetry();
        } else {
            FileLogger.debug(TAG, "cancel ui recording state only");
        }
        recordButton.setRecording(false);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    private void clearTipsAnimation() {
        tipsView.clearAnimation();
    }

    private void showTips() {
        tipsView.startAnimation(tipsAnimation);
        tipsView.setVisibility(View.VISIBLE);
    }

    private void selectItem(Expression item) {
        // An animation effect is handled only when it differs from the current one. It reaches the
        // presenter only if its animation file is missing, and then its download state is reset to
        // 0 first.
        if (item.isAnimation()) {
            if (selectedItem != item) {
                selectedItem = item;
                if (!TextureDataUtil.isFileExists(item.getAnimationPath())) {
                    item.setDownloadState(Integer.valueOf(0));
                    presenter.onEffectClicked(item);
                }
            }
        } else {
            // A non-animation effect always goes to the presenter and leaves selectedItem
            // unchanged.
            presenter.onEffectClicked(item);
        }
    }

    @Override
    public void showError() {
        showLoadingDialog(mContext, getResources().getText(R.string.pixar_record_save_video_tip), false);
    }

    @Override
    public void hideError() {
        dismissLoadingDialog();
    }

    public void bindPresenter(EffectListContract.EffectListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showEffects(List<Expression> expressions) {
        adapter.setData(expressions);
        if (expressions != null && expressions.size() > 0) {
            showTips();
            // Scrolling to position 0 centers the empty slot, so no effect is selected right after
            // loading.
            listView.smoothScrollToPosition(0);
        } else {
            clearTipsAnimation();
        }
    }

    public void scrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(mContext, message);
        }
    }

    @Override
    public void showEffectProgress(Expression item, int progress) {
        // Marks the item as downloading with the given progress and redraws its row.
        item.setDownloading(true);
        item.setProgress(progress);
        adapter.updateItem(item);
    }

    @Override
    public void updateEffectProgress(Expression item, int progress) {
        // The final value is stored as the download state and the downloading flag is cleared.
        item.setDownloadState(Integer.valueOf(progress));
        item.setDownloading(false);
        adapter.updateItem(item);
    }

    @Override
    public void showDownloadFailed(Expression item, String msg) {

    }

    @Override
    public void showEffectDetail(Expression item) {
        selectItem(item);
    }

    @Override
    public void startIntent(Intent intent) {
        mContext.startActivity(intent);
    }

    private void updateRecordProgress(final int progress) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Progress counts milliseconds, so once 10000 is reached the recording is stopped
                // instead of drawn.
                if (progress < 10000) {
                    recordButton.setProgress(progress);
                } else {
                    stopRecording();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the on-screen back button, the hardware back key always finishes, even while
        // recording.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFaceExpressionReceived(float[] floats) {
        if (paused) return;

        // The field is copied to a local so that a selection change in the middle of the loop
        // cannot swap the item being tested.
        Expression selectedItem = this.selectedItem;
        if (selectedItem == null) {
            return;
        }
        List<BlendShapeRange> ranges = selectedItem.getTriggerRanges();
        if (ranges != null && !ranges.isEmpty()) {
            BlendShapeRange range;
            // play the animation as soon as one blend shape value falls inside its trigger range
            for (int i = 0, size = ranges.size(); i < size; i++) {
                range = ranges.get(i);
                // Each range selects one value from the blend-shape array by its index.
                float value = floats[range.getIndex()];
                // Both bounds are inclusive. For example, a range with index 5 and bounds 0.3 to
                // 1.0 fires on a value of 0.3 or 0.6 but not on 0.29, and only the first matching
                // range posts a play.
                if (range.getMin() <= value && value <= range.getMax()) {
                    playRunnable.setItem(selectedItem);
                    runOnUiThread(playRunnable);
                    break;
                }
            }
        }
    }

    @Override
    protected void onRebuildFinish() {
        super.onRebuildFinish();
        setRecordEnabled(true);
        if (!permissionDialogShown) {
            // The check runs only on Android M and later, and only if camera or record-audio
            // permission is missing; both are then requested together with request code 1.
            if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_DENIED)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
            }
        }
    }

    public void setRecordEnabled(boolean enabled) {
        this.recordEnabled = enabled;
    }

    static class PlayRunnable implements Runnable {

        /**
         * A weak reference keeps the shared runnable from holding the fragment alive; run does
         * nothing once the fragment is gone.
         */
        private final WeakReference<PixarEffectFragment> reference;
        private Expression item;

        private PlayRunnable(PixarEffectFragment context) {
            this.reference = new WeakReference<>(context);
        }

        @Override
        public void run() {
            final Expression item = this.item;
            if (item == null) return;
            final PixarEffectFragment fragment = reference.get();
            // paused is checked again here because the post may run after onPause.
            if (fragment == null || fragment.paused) {
                return;
            }
            DebugHelper.showToast(fragment.getContext(), "甩锅型Toast: 触发Unity playPixalAnimation接口!");
            FileLogger.debug(TAG, "call playPixalAnimation file://" + item.getAnimationPath());
            // The animation path gets a file scheme if needed before it goes to Unity, and the
            // result is reported to the fragment's PlayCallback.
            UnityManager.getInstance().playPixalAnimation(SchemeUtils.ensureFileScheme(item.getAnimationPath()), fragment.playCallback);
        }

        private void setItem(Expression item) {
            this.item = item;
        }
    }

    static class PlayCallback implements UnityMethodInvokeCallback {

        private PlayCallback() {
        }

        @Override
        public void onInvokeSuccess(Object result) {
            FileLogger.debug(TAG, "call playPixalAnimation success");
        }

        @Override
        public void onInvokeFailure(int errCode, String errMsg) {
            FileLogger.debug(TAG, "call playPixalAnimation failed: " + errMsg);
        }
    }

    static class StopCallback implements UnityMethodInvokeCallback {

        private StopCallback() {
        }

        @Override
        public void onInvokeSuccess(Object result) {
            FileLogger.debug(TAG, "call stopPixalAnimation success");
        }

        @Override
        public void onInvokeFailure(int errCode, String errMsg) {
            FileLogger.debug(TAG, "call stopPixalAnimation failed: " + errMsg);
        }
    }

    class RecordTimerTask extends TimerTask {
        /**
         * The start time is captured when onPressStart creates the task, so each press counts from
         * zero.
         */
        private long startTime = System.currentTimeMillis();

        private RecordTimerTask() {
        }

        @Override
        public void run() {
            // 时间 / 最大录制时间 * 100%
            int progress = (int) ((System.currentTimeMillis() - startTime) / 10000d * 10000);
            FileLogger.debug(TAG, "updateRecordProgress# progress:" + progress);
            updateRecordProgress(progress);
        }
    }
}
