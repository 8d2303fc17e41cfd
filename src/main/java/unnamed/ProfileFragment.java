/*
 * Hosts a user's profile on top of a Unity scene: it fills the header (thumbnail, name, gender
 * icon, age and constellation, location), rebuilds the user's avatar in Unity and plays one guest
 * animation. It acts as the AnimationListView of a presenter that pushes data in and receives the
 * clicks. The first successful scene switch starts the presenter. Avatar data then arrives through
 * showAvatar, which posts a rebuild, and any later scene switch rebuilds again with its own scene
 * path. Load and sync failures share one retry dialog, and rebuildIncompatible, retryCount and the
 * dialogs are the state these paths share.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.oneliketag.activity.OneLikeTagActivity;
import com.renvozo.uue.app.searchforfriend.verify.activity.FriendVerifyMessageActivity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.unity.base.UnityJumpHelper;
import com.renvozo.uue.unity.base.fragment.BaseUnityFragment;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.sdk.FaceBlendShapeInfo;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.util.List;

public class ProfileFragment extends BaseUnityFragment implements
        AnimationListContract.AnimationListView {
    private ImageView avatarView;
    private ImageView constellationView;
    private TextView nameView;
    private TextView constellationText;
    private TextView locationText;
    private FrameLayout addFriendButton;
    private TextView addFriendText;
    private ImageView moreOptionView;
    private ProfileEditPopup popupMenu;
    /**
     * Set by showFollowState; getUserIdInCurScene dereferences it, so that call must come first.
     */
    private UserEntity userEntity;
    /**
     * Holds the last showTabIndex position; the add-friend click treats 1 differently from every
     * other value.
     */
    private int relationType;
    private AnimationListContract.AnimationListPresenter presenter;
    /**
     * Accepted once by showAvatar; the scene getters below dereference it and throw a
     * NullPointerException if called before that.
     */
    private UAvatarEntity uAvatarEntity;
    /**
     * Updated on every successful scene switch and read later by rebuilds and the guest animation;
     * null until the first switch.
     */
    private String scenePath;

    /**
     * Built on the first retryWithDialog call and reused, while retryListener is replaced on each
     * call so the OK button runs the latest action.
     */
    private CommonDialog retryDialog;
    private ContinueListener retryListener;
    private CommonDialog incompatibleDialog;
    /**
     * Makes showIncompatibleOnce show the dialog at most once; retryWithDialog calls
     * showIncompatibleDialog directly and is not limited by it.
     */
    private boolean incompatibleShown = false;

    /**
     * Set when the avatar is found incompatible, when retrying is declined or used up, and by
     * showLoading, whose continue action clears it; while true, a scene switch skips the rebuild
     * and restarts the rebuild loading instead.
     */
    private boolean rebuildIncompatible = false;
    // 判断模型是否已经建好
    private boolean rebuildFinished = false;
    // 请求是否完成
    private boolean uAvatarReceived = false;
    // 模型缓存文件的用户id
    private long userId;
    // 模型重建失败时，3次机会点击重试
    private int retryCount = 0;
    // 场景是否已经切换成功
    private boolean sceneReady;

    /**
     * Action run by the retry dialog's OK button, and only when the network is available at tap
     * time.
     */
    interface ContinueListener {
        void onContinue();
    }

    @Override
    public void setPresenter(AnimationListContract.AnimationListPresenter presenter) {
        // The presenter constructor calls this with itself.
        this.presenter = presenter;
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Same assignment as setPresenter; the last call of either decides which presenter the clicks
     * reach.
     */
    public void bindPresenter(AnimationListContract.AnimationListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * presenter.start() runs only on the first successful switch because sceneReady is set at the
     * end. Each switch re-runs the rebuild with its own scenePath when avatar data is already
     * held, which covers a showAvatar rebuild that was posted before any scene path existed.
     */
    @Override protected void onSwitchingSceneSuccess(Object object, boolean mainActivity,
                                                     String scenePath) {
        super.onSwitchingSceneSuccess(object, mainActivity, scenePath);
        this.scenePath = scenePath;
        if (!sceneReady) {
            presenter.start();
        }

        if (uAvatarReceived && !rebuildIncompatible) {
            tryRebuildAvatarFromFile(scenePath);
        }
        if (rebuildIncompatible) {
            dismissRebuildLoading();
            showRebuildLoading();
        }
        sceneReady = true;

    }

    @Override protected void onRebuildSuccess(Object object, boolean mainActivity,
                                              boolean isNewReBuild, String scenePath) {
        super.onRebuildSuccess(object, mainActivity, isNewReBuild, scenePath);
        // Reads the adjusted blend-shape weights from Unity in a posted task and stores them on
        // uAvatarEntity, the entity accepted by showAvatar.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                float[] floatData = UnityManager.getInstance().getAdjustWeights();
                FaceBlendShapeInfo faceBlendShapeInfo = new FaceBlendShapeInfo();
                faceBlendShapeInfo.setData(floatData);
                uAvatarEntity.setBlendShapeInfo(faceBlendShapeInfo);
            }
        });
    }

    /**
     * Flags the avatar as incompatible, so later scene switches skip the rebuild, and shows the
     * incompatible message through showUAvatarLoadingError.
     */
    @Override protected void onRebuildIncompatible(boolean mainActivity) {
        rebuildIncompatible = true;
        showUAvatarLoadingError(getResources().getString(R.string.profile_uavatar_incompatible));
    }

    @Override protected void onLoadAppearenFail(int requestCode, String errorMsg,
                                                boolean mainActivity, String scenePath) {
        super.onLoadAppearenFail(requestCode, errorMsg, mainActivity, scenePath);
        // On retry, the background, stickers and facial features of the current avatar are
        // reloaded into the scenePath that failed. Both item loads report to one checker for the
        // shown user id, and checker.start() runs only after both loads have been issued.
        retryWithDialog(mContext, new ContinueListener() {
            @Override public void onContinue() {
                showRebuildLoading();
                loadBackgroundInMainThread(getBackgroundEntityInCurScene(), scenePath);
                LoadAppearenResultChecker checker =
                        new LoadAppearenResultChecker(ProfileFragment.this,
                                getUserIdInCurScene());
                loadStickersItem(getStickerListInCurScene(), checker, scenePath);
                loadFacialsItemInMainThread(getFacialsInCurScene(), checker, scenePath);
                checker.start();
            }
        });
    }

    @Override protected boolean needAutoRebuild() {
        return false;
    }

    /**
     * Combines userId, set in showFollowState, with the avatar name from showAvatar.
     */
    @Override protected String getUserAvatarPath() {
        return AvatarPathUtils.getAvatarPath(userId, uAvatarEntity.getName());
    }

    @Override protected String getAvatarGenderInCurScene() {
        return uAvatarEntity.getGender();
    }

    @Override protected int getTargetSwitchingScene() {
        return 6;
    }

    @Override protected long getUserIdInCurScene() {
        return userEntity.getUserId();
    }

    @Override protected List<StickerEntity> getStickerListInCurScene() {
        return uAvatarEntity.getStickers();
    }

    @Override protected List<FeatureEntity> getFacialsInCurScene() {
        return uAvatarEntity.getFeatures();
    }

    @Override protected int getArIdInCurScene() {
        return uAvatarEntity.getId();
    }

    @Override
    protected @Nullable BackgroundEntity getBackgroundEntityInCurScene() {
        return uAvatarEntity.getBackground();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // Assigns the inherited mUnityContainer to the Unity player layout before the view is
        // returned.
        mUnityContainer = (ViewGroup) rootView.findViewById(R.id.unity_player_layout);

        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be looked up before bindListeners attaches handlers to them, and initTopBar
        // runs inside initViews before the top-bar icon is set.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
        initTopBarIcon();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // After the scene is cleared, presenter.onResume() unregisters the presenter from
        // EventBus, so change events stop reaching this view.
        UnityManager.getInstance().clearCurrentScene();
        presenter.onResume();
    }

    private void initViews() {
        initTopBar();
        avatarView = (ImageView) findViewById(R.id.profile_avatar_iv);
        constellationView = (ImageView) findViewById(R.id.profile_birthday_constellation_iv);
        nameView = (TextView) findViewById(R.id.profile_name_tv);
        constellationText = (TextView) findViewById(R.id.profile_birthday_constellation_tv);
        locationText = (TextView) findViewById(R.id.profile_location_tv);
        addFriendButton = (FrameLayout) findViewById(R.id.profile_add_friend_btn_fl);
        addFriendText = (TextView) findViewById(R.id.profile_add_friend_btn_tv);
        moreOptionView = (ImageView) findViewById(R.id.profile_option_more_iv);
    }

    private void initTopBarIcon() {
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);
    }

    /**
     * Clicks go through the presenter, which calls back into this view: the top-bar left button
     * ends in hideProgress and finishes the activity, the avatar opens OneLikeTagActivity through
     * showUser, and the more button opens the popup through showOverlay.
     */
    private void bindListeners() {
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onLoadMore();
            }
        });

        avatarView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onPause();
            }
        });

        addFriendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 1: 联系人
                if (relationType == 1) {
                    // For a contact the action is allowed only after a rebuild has finished; the
                    // presenter then checks the network and, if online, opens chat through
                    // showRemoveUser. Other relations go to showAddUser, which opens the
                    // verify-message screen.
                    if (rebuildFinished) {
                        presenter.onUserLongClick(mContext, userEntity);
                    } else {
                        ToastUtils.showText(mContext, R.string.pixar_disable_record_tips);
                    }
                } else {
                    presenter.onUserAction(mContext, userEntity);
                }
            }
        });

        moreOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onViewClick(v);
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        // Posted to the UI thread because the presenter calls this from its worker-thread
        // loadUAvatarData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProfileFragment.super.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void showTabIndex(int position) {
        relationType = position;
        // 1: 联系人, 2: 本人, 其他: 陌生人
        if (position == 1) {
            addFriendText.setText(R.string.profile_call_video);
            Drawable drawable =
                    mContext.getResources().getDrawable(R.drawable.profile_btn_call_video_ic);
            TextViewUtils.setDrawables(addFriendText, drawable, null, null, null);
            addFriendButton.setVisibility(View.VISIBLE);
            moreOptionView.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            addFriendButton.setVisibility(View.GONE);
            moreOptionView.setVisibility(View.GONE);
        } else {
            addFriendText.setText(R.string.profile_add_friend);
            Drawable drawable =
                    mContext.getResources().getDrawable(R.drawable.profile_btn_add_friend_ic);
            TextViewUtils.setDrawables(addFriendText, drawable, null, null, null);
            addFriendButton.setVisibility(View.VISIBLE);
            moreOptionView.setVisibility(View.GONE);
        }
    }

    @Override protected void tryRebuildAvatarFromFile(String scenePath) {
        // 装配模型重建初始化
        rebuildFinished = false;
        super.tryRebuildAvatarFromFile(scenePath);
    }

    @Override protected void onRebuildFinish() {
        super.onRebuildFinish();
        // 装配模型重建结束，但未必成功
        rebuildFinished = true;
    }

    @Override
    public void showUser(UserEntity user) {
        startActivity(OneLikeTagActivity.newIntent(mContext, user));
    }

    @Override
    public void showFollowState(UserEntity user) {
        // Stores the user and its id for getUserAvatarPath and getUserIdInCurScene, then fills the
        // header; gender and birthday are unboxed, so a null value for either throws a
        // NullPointerException.
        userEntity = user;
        userId = userEntity.getUserId();
        String avatar = user.getPeerKey();
        String name = user.getNickname();
        Integer gender = user.getGender();
        Long birthday = user.getBirthday();
        loadAvatarThumbnail(avatar);
        setNameText(name);
        setGenderIcon(Gender.fromNumber(gender.intValue()));
        setBirthdayText(birthday);
        String location = user.getLocation();
        setLocationText(location);
    }

    @Override
    public void showAddUser(UserEntity user) {
        Intent intent = new Intent(mContext, FriendVerifyMessageActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public void showAnimationId(long tid) {
        // The tid argument is not used; the button just switches to the to-be-verified label and
        // stops accepting clicks.
        addFriendText.setText(mContext.getString(R.string.profile_to_be_verified));
        addFriendButton.setEnabled(false);
    }

    @Override
    public void showRemoveUser(final UserEntity user) {
        ChatLauncher.start(mContext, user);
    }

    @Override public void showAnimation(AnimationEntity animationEntity) {
        // A null entity only returns, and a path that is not an existing file only logs. Otherwise
        // the load is posted and uses the scenePath field as it stands when the task runs.
        if (animationEntity != null) {
            final String animationPath = animationEntity.getAnimationPath();
            if (!TextureDataUtil.isFileExists(animationPath)) {
                FileLogger.info("ProfileFragment", "客态动画素材路径无法被应用");
            } else {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        FileLogger.info("ProfileFragment", "loadGuestAnimItem");
                        loadGuestAnimation(animationPath, new UnityMethodInvokeCallback() {
                            @Override public void onInvokeSuccess(Object returnParams) {
                                FileLogger.info("ProfileFragment",
                                        "客态动画应用成功" + returnParams.toString());
                            }

                            @Override
                            public void onInvokeFailure(int errorCode, String errorMsg) {
                                FileLogger.info("ProfileFragment", "客态动画应用失败" + errorMsg);
                            }
                        }, scenePath);
                    }
                });
            }
        }
    }

    private void loadAvatarThumbnail(final String avatar) {
        // Loads the avatar URL with a fixed suffix appended and circle-crops it into avatarView; a
        // null avatar becomes the text null before the suffix.
        ImageLoader.withView(avatarView)
                .asDrawable()
                .load(avatar + "!thumbwebp250")
                .circleCrop()
                .into(avatarView);
    }

    private void setNameText(String name) {
        nameView.setText(name);
    }

    private void setGenderIcon(Gender gender) {
        // Only Gender.Male gets the male icon; every other value, including any unknown one, gets
        // the female icon.
        if (gender == Gender.Male) {
            constellationView.setImageResource(R.drawable.profile_gender_male_ic);
        } else {
            constellationView.setImageResource(R.drawable.profile_gender_female_ic);
        }
    }

    private void setBirthdayText(Long birthday) {
        // Joins age and constellation with two spaces; for example, an age of 25 and a
        // constellation of Leo give "25  Leo".
        String info = DateUtils.getAge(birthday.longValue()) + "  "
                + DateUtils.getConstellation(mContext, birthday.longValue());
        constellationText.setText(info);
    }

    private void setLocationText(String location) {
        // An empty or null location hides the whole parent row instead of leaving an empty label.
        if (!TextUtils.isEmpty(location)) {
            locationText.setText(location);
            ((View) locationText.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) locationText.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        // Reached from the presenter's notifyNoUAvatar on a worker thread, hence the UI-thread
        // post; the single OK button only dismisses.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                final CommonDialog dialog = new CommonDialog(mContext);
                dialog.hideCancel();
                dialog.setTitle(R.string.prompt);
                dialog.setMessageText(R.string.profile_no_uavatar);
                dialog.setOkText(R.string.ok);
                dialog.setOkClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void showOverlay(View anchor) {
        // Any open popup is dismissed and replaced. The offsets use integer division: with a
        // 90px-wide, 60px-tall button, the popup shifts left by 30px plus 16dp and up by 20px.
        // Delete calls presenter.onDestroy, which calls showEditUser with the shown user.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        popupMenu = new ProfileEditPopup(mContext);
        popupMenu.setOnDeleteListener(new ProfileEditPopup.OnDeleteListener() {
            @Override
            public void onDeleteClick() {
                popupMenu.dismiss();
                presenter.onDestroy();
            }
        });
        popupMenu.showAsDropDown(anchor,
                -moreOptionView.getWidth() / 3 - DisplayUtils.dpToPx(16.0F),
                -moreOptionView.getHeight() / 3);
    }

    @Override
    public void showEditUser(UserEntity user) {
        // Skipped when the fragment is detached or the user is null. Confirming calls
        // presenter.onRetry, which either shows the network toast or removes the contact and calls
        // showContent. The outcome arrives later as EventBus codes mapped to hideOverlay,
        // refreshList or showProgress.
        if (getActivity() != null && isAdded()) {
            if (user != null) {
                String name = user.getNickname();
                showDialog(mContext, getString(R.string.profile_delete_contact),
                        getString(R.string.profile_delete_contact_confirm) + "“" + name + "”？",
                        getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                            }
                        }, getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.onRetry();
                                dismissDialog();
                            }
                        }, false);
            }
        }
    }

    @Override
    public void showContent() {
        showLoadingDialog(mContext, getString(R.string.profile_delete_loading));
    }

    @Override
    public void refreshList() {
        ToastUtils.showText(mContext, R.string.profile_delete_failed);
    }

    @Override
    public void hideOverlay() {
        ToastUtils.showText(mContext, R.string.profile_delete_success);
    }

    @Override
    public void showProgress() {
        ToastUtils.showText(mContext, R.string.profile_delete_not_friend);
    }

    @Override
    public void hideProgress() {
        // Reached after a successful delete and from the top-bar back button; the jump helper's
        // pre-activity flag is cleared before finishing.
        UnityJumpHelper.getInstance().setPreActivityAddFlag(false);
        finishActivity();
    }

    @Override
    public void clearList() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    @Override
    public void scrollToTop() {
        // Asks the presenter to sync the avatar again using the application context; change events
        // and the retry dialog's continue action also lead here.
        presenter.onStart(mContext.getApplicationContext());
    }

    @Override public void showAvatar(final UAvatarEntity avatar, final boolean clear) {
        // 显示场景
        if (avatar != null && !uAvatarReceived) {
            uAvatarReceived = true;
            uAvatarEntity = avatar;
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (clear) {
                        UnityManager.getInstance().clearCurrentAvatarUID();
                    }
                    tryRebuildAvatarFromFile(scenePath);
                }
            });
        }
    }

    @Override public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Reached from the presenter's notifyAvatarReady. The flag is set while the retry
                // dialog is up, so scene switches don't rebuild; continuing clears it and calls
                // scrollToTop, which makes the presenter sync the avatar again.
                rebuildIncompatible = true;
                retryWithDialog(mContext, new ContinueListener() {
                    @Override public void onContinue() {
                        rebuildIncompatible = false;
                        scrollToTop();
                    }
                });
            }
        });
    }

    @Override public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Both this and showEmpty lead to the incompatible dialog, shown at most once
                // through showIncompatibleOnce.
                showIncompatibleOnce();
            }
        });
    }

    @Override public void showEmpty() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                showIncompatibleOnce();
            }
        });
    }

    private void showIncompatibleOnce() {
        if (!incompatibleShown) {
            showIncompatibleDialog();
            incompatibleShown = true;
        }
    }

    /**
     * The dialog is built once, so its buttons keep the context of the first call; retry runs
     * the listener of the latest call.
     * Later calls only reshow it. Once retryCount reaches 3, callers get the incompatible dialog
     * instead.
     */
    private void retryWithDialog(final Context context, final ContinueListener listener) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                if (retryCount < 3) {
                    retryListener = listener;
                    if (retryDialog == null) {
                        retryDialog = new CommonDialog(context);
                        retryDialog.setTitle(R.string.prompt);
                        retryDialog.setMessageText(R.string.home_loading_uavatar_data_failed);
                        // Cancel gives up on retrying: it marks the avatar incompatible and shows
                        // the incompatible message without changing retryCount.
                        retryDialog.setCancelClickListener(new DebouncedClickListener() {
                            @Override public void onDebouncedClick(View v) {
                                retryDialog.dismiss();
                                rebuildIncompatible = true;
                                showUAvatarLoadingError(getResources().getString(
                                        R.string.profile_uavatar_incompatible));
                            }
                        });
                        retryDialog.setOkText(R.string.homepage_retry_btn);
                        retryDialog.setOkClickListener(new DebouncedClickListener() {
                            @Override public void onDebouncedClick(View v) {
                                // Every OK tap counts, online or not. Offline taps only show a
                                // toast until the count reaches 3, which closes the dialog and
                                // shows the incompatible dialog. An online tap closes the dialog
                                // and runs retryListener. For example, offline, offline, online
                                // uses counts 1, 2 and 3.
                                retryCount++;
                                if (!NetworkUtils2.isAvailable(context)) {
                                    ToastUtils.showText(context, R.string.common_network_disable);
                                    if (retryCount >= 3) {
                                        retryDialog.dismiss();
                                        rebuildIncompatible = true;
                                        showIncompatibleDialog();
                                    }
                                } else {
                                    retryDialog.dismiss();
                                    if (retryListener != null) {
                                        retryListener.onContinue();
                                    }
                                }
                            }
                        });
                    }
                    if (!retryDialog.isShowing()) {
                        retryDialog.show();
                    }
                } else {
                    showIncompatibleDialog();
                }
            }
        });
    }

    private void showIncompatibleDialog() {
        // Built once with mContext and shown only when not already visible; its OK button marks
        // the avatar incompatible and shows the same message through showUAvatarLoadingError.
        if (incompatibleDialog == null) {
            incompatibleDialog = new CommonDialog(mContext);
            incompatibleDialog.hideCancel();
            incompatibleDialog.setOkText(R.string.ok);
            incompatibleDialog.setMessageText(R.string.profile_uavatar_incompatible);
            incompatibleDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incompatibleDialog.dismiss();
                    rebuildIncompatible = true;
                    showUAvatarLoadingError(getResources().getString(
                            R.string.profile_uavatar_incompatible));
                }
            });
        }
        if (!incompatibleDialog.isShowing()) {
            incompatibleDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event to the base handler, whose return
        // value is used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
