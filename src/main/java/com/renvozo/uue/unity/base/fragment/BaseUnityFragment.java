/*
 * Hosts the shared Unity view inside a fragment and runs one avatar display pass per visit. On
 * create or resume it waits for Unity to finish initializing, switches to the subclass's target
 * scene, and can rebuild the avatar from a file before loading the background, stickers and facial
 * features. Most asynchronous results carry the session string captured when the switch began and
 * compare it with Unity's currently displayed session, so late callbacks from an earlier pass skip
 * their work. A LoadAppearenResultChecker gathers the sticker and facial tasks, and when they have
 * all reported it hides the loading view and calls onRebuildFinish. Before starting or finishing
 * an activity, the current Unity frame can be captured into a cover image that stays over the
 * container during the jump.
 */
package com.renvozo.uue.unity.base.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.unity.base.UnityJumpHelper;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;
import com.renvozo.uue.unity.callback.SwitchSceneUnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.TryRebuildUnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityMainSceneLoadCallback;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.List;

import unnamed.ThreadPoolTaskExecutor;
import unnamed.BaseFragment;
import unnamed.ResultOkTask;
import unnamed.MultiTaskResultChecker;
import unnamed.AutoNotifyTask;
import unnamed.AvatarPathHelper;
import unnamed.ScreenshotHelper;
import unnamed.FloatArrayUtils;
import unnamed.TextureDataUtil;
import unnamed.TextureTypeMapper;
import unnamed.DebugHelper;
import unnamed.FileLogger;
import unnamed.Gender;

/**
 * Subclasses pick the scene and supply per-scene avatar data through the abstract getters. The
 * protected on... hooks here only log, and a subclass can override them to update its own UI.
 */
public abstract class BaseUnityFragment extends BaseFragment {
    private static final String TAG = "BaseUnityFragment";

    /**
     * This class never assigns it, so a subclass must set it before onResume attaches Unity to it
     * and before showRebuildLoading adds the loading view. The cover image is placed in this
     * container's parent.
     */
    protected ViewGroup mUnityContainer;
    private LinearLayout mUnityLoadingLl;
    private ProgressBar mUnityLoadingProgressBar;
    private TextView mLoadingErrorTv;
    /**
     * False on the first resume because onCreate has already started a switch. Every resume with
     * an activity sets it true, so each later resume switches again.
     */
    protected boolean mNeedSwitchSceneWhenOnResume = false;
    /**
     * Set just before takeShot and cleared in jumpSuccess or on capture failure. While it is true,
     * a second jump request gets onJumpCancel instead of starting another capture.
     */
    private boolean mIsTakingShot;
    /**
     * Starts true, so until the first dismissRebuildLoading runs, the jump methods skip the
     * screenshot and jump straight away. It is set true when the loading view is attached and
     * false when it is removed.
     */
    private boolean mIsLoadingArAvatar = true;
    /**
     * Only onUnityRebuildSuccess sets it, and nothing here resets it. Once a rebuild has
     * succeeded, every later onRebuildSuccess call therefore receives true.
     */
    private boolean mIsUnityRebuildSuccess = false;
    /**
     * Set when a sticker or facial task finds that the session has changed. Nothing here resets
     * it, so from then on the checker never records the user as rebuilt, and the rebuild
     * onInvokeSuccess path always reloads everything.
     */
    private boolean mIsLoadAppearenFacialCancel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the scene switch as early as onCreate. If Unity is not initialized yet, this only
        // registers a listener, and the switch happens after the main scene loads.
        switchingSceneAfterInitialized();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with the container only for layout params and not attached. showRebuildLoading
        // attaches this same instance each time and dismissRebuildLoading detaches it.
        mUnityLoadingLl = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.unity_rebuild_loading,
                mUnityContainer, false);
        mUnityLoadingProgressBar = (ProgressBar) mUnityLoadingLl.findViewById(R.id.unity_loading_progress_bar);
        mLoadingErrorTv = (TextView) mUnityLoadingLl.findViewById(R.id.unity_loading_error_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this fragment the current one for UnityJumpHelper; onPause and
        // onHiddenChanged(true) clear that reference again.
        UnityJumpHelper.getInstance().setCurrentUnityFragment(this);
        // Assumes the host is a BaseUnityActivity; any other host throws ClassCastException here.
        final BaseUnityActivity activity = (BaseUnityActivity) getActivity();
        if (activity != null) {
            // When the flag allows it, the shared Unity view moves into this container at once.
            // After a screenshot jump has cleared the flag, the delayed branch below runs instead.
            if (activity.shouldAddUnityImmediately()) {
                FileLogger.debug(TAG, getClass().getSimpleName() + " onResume add immediately");
                UnityPlayerManager.getInstance().addUnityView(mUnityContainer);
                UnityPlayerManager.getInstance().requestFocus();
                // Skipped on the first resume, because onCreate already switched.
                if (mNeedSwitchSceneWhenOnResume)
                    switchingSceneAfterInitialized();
            } else {
                FileLogger.debug(TAG, getClass().getSimpleName() + " onResume postDelay");
                // Unity is attached 200 ms after resume and the cover is hidden 100 ms after that.
                // The captured frame therefore stays on screen for a while after the Unity view is
                // attached.
                ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayerManager.getInstance().addUnityView(mUnityContainer);
                        UnityPlayerManager.getInstance().requestFocus();
                        if (mNeedSwitchSceneWhenOnResume) {
                            switchingSceneAfterInitialized();
                        }

                        ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideCover();
                                // Restores immediate attaching for the next resume, unless another
                                // screenshot jump clears the flag again.
                                activity.setAddUnityImmediatelyFlag(true);
                            }
                        }, 100);
                    }
                }, 200);
            }
            // Set after the check, so only the first resume skips the switch and every later one
            // performs it.
            mNeedSwitchSceneWhenOnResume = true;
        }
    }

    /**
     * Looks the cover up in the container's parent, which is where setCoverBitmap adds it.
     * INVISIBLE keeps the view in place, so setCoverBitmap can find it by id and reuse it.
     */
    private void hideCover() {
        ViewGroup container = (ViewGroup) mUnityContainer.getParent();
        View cover = container.findViewById(R.id.unity_jump_cover_iv);
        if (cover != null && cover.getVisibility() == View.VISIBLE) {
            cover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches at once when Unity is ready; otherwise it defers to the main-scene listener. A load
     * failure is only logged, so in that case no loading view is shown and no switch happens.
     */
    private void switchingSceneAfterInitialized() {
        if (UnityManager.getInstance().isUnityInitialized()) {
            switchingScene();
        } else {
            UnityManager.getInstance().registerMainSceneLoadListener(new UnityMainSceneLoadCallback() {
                @Override
                public void onLoadSuccess(Object data) {
                    FileLogger.debug(TAG, getClass().getSimpleName() + "currentScene is " + getTargetSwitchingScene() + ", onLoadSuccess");
                    // Posts the switch to the executor instead of running it inside the listener's
                    // callback.
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            switchingScene();
                        }
                    });
                }

                @Override
                public void onLoadFailure(int errCode, String errMsg) {

                    FileLogger.error(TAG, getClass().getSimpleName() + "currentScene is " + getTargetSwitchingScene() + "onLoadFailure, errCode: " + errCode + ",errMsg: " + errMsg);
                }
            });
        }
    }

    private void switchingScene() {
        // A new session is generated only when Unity is on a different scene. For example, if
        // Unity is on scene 2 and the target is 3, a new session is created and callbacks from the
        // old pass stop matching. If both are 3, the session is kept and pending results still
        // match.
        if (UnityManager.getInstance().getCurrentSwitchedSceneName() != getTargetSwitchingScene()) {
            UnityManager.getInstance().generateSessionInCurScene();
        }
        // Read after any regeneration. This string is passed down through every later step of this
        // pass and compared each time with the displayed session.
        final String switchedSession = UnityManager.getInstance().getCurDisplayedSession();
        // Shown before the request goes out. It is dismissed on switch failure, in the checker's
        // finish, or in the skip-reload branch.
        showRebuildLoading();
        // Success can arrive through two callbacks. onUnitySwitchSceneSuccess calls both hooks and
        // rebuilds only while the session matches. onInvokeSuccess calls only
        // onSwitchingSceneSuccess and leaves the session check to tryRebuildAvatarFromFile.
        UnityManager.getInstance().switchingSceneLoaderInfo(getTargetSwitchingScene(), new SwitchSceneUnityMethodInvokeCallback() {
            @Override
            public void onUnitySwitchSceneSuccess(final Object data) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        onSwitchingSceneSuccess(data, isMatch, switchedSession);
                        onUnitySwitchingSceneSuccess(data, isMatch, switchedSession);
                        if (needAutoRebuild() && isMatch) {
                            tryRebuildAvatarFromFile(switchedSession);
                        }
                    }
                });
            }

            @Override
            public void onInvokeSuccess(final Object data) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        onSwitchingSceneSuccess(data, isMatch, switchedSession);
                        if (needAutoRebuild()) {
                            tryRebuildAvatarFromFile(switchedSession);
                        }
                    }
                });

            }

            @Override
            public void onInvokeFailure(final int errCode, final String errMsg) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading view is removed before the hook runs, so an override starts
                        // from a view without the loading overlay.
                        dismissRebuildLoading();
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        onSwitchingSceneFailure(errCode, errMsg, isMatch, switchedSession);
                        DebugHelper.showToast(mContext, "switchingScene fail, errCode: " + errCode + ",errMsg: " + errMsg);
                    }
                });
            }
        });
    }

    /**
     * Scene id compared with Unity's current switched scene and passed to
     * switchingSceneLoaderInfo.
     */
    protected abstract int getTargetSwitchingScene();

    /**
     * When true, a successful scene switch goes on to tryRebuildAvatarFromFile.
     */
    protected abstract boolean needAutoRebuild();

    /**
     * Returns at once for a stale session. Otherwise it asks Unity to rebuild the current user's
     * avatar from getUserAvatarPath, and the success callbacks then load the background, stickers
     * and facials under one checker.
     */
    protected void tryRebuildAvatarFromFile(final String switchedSession) {
        if (!isSwitchedSessionMatchDisplayedSession(switchedSession)) {
            return;
        }
        String avatarPath = getUserAvatarPath();
        String genderCode = getAvatarGenderInCurScene();
        final boolean isFemale;
        // Only an exact match with the Female code gives true, and any other non-empty code gives
        // false. An empty or null code falls back to female and logs a warning.
        if (!TextUtils.isEmpty(genderCode)) {
            isFemale = genderCode.equals(Gender.Female.getCode());
        } else {
            isFemale = true;
            FileLogger.warn(TAG, "gender is null , please check getAvatarGenderInCurScene() method");
        }

        UnityManager.getInstance().tryRebuildAvatarFromFile(getUserIdInCurScene(), avatarPath, isFemale, new TryRebuildUnityMethodInvokeCallback() {

            // This success path always reloads everything while the session matches, with no skip
            // check, and it sets the sticky success flag first.
            @Override
            public void onUnityRebuildSuccess(final Object data) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mIsUnityRebuildSuccess = true;
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        onRebuildSuccess(data, isMatch, mIsUnityRebuildSuccess, switchedSession);
                        if (isMatch) {
                            loadBackgroundInMainThread(getBackgroundEntityInCurScene(), switchedSession);
                            // One checker per pass. Both task lists are added first and start()
                            // comes last, so the finish waits for every added task. The background
                            // is not part of the checker.
                            LoadAppearenResultChecker loadAppearenResultChecker = getLoadAppearenResultChecker(BaseUnityFragment.this, getUserIdInCurScene());
                            loadStickersItem(getStickerListInCurScene(), loadAppearenResultChecker, switchedSession);
                            loadFacialsItemInMainThread(getFacialsInCurScene(), loadAppearenResultChecker, switchedSession);
                            loadAppearenResultChecker.start();
                        }
                    }
                });
            }

            // This success path may skip reloading when Unity already holds a finished rebuild for
            // this user.
            @Override
            public void onInvokeSuccess(final Object data) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        onRebuildSuccess(data, isMatch, mIsUnityRebuildSuccess, switchedSession);

                        AbstractMap.SimpleEntry<Long, Boolean> rebuildInCurAvatarUidMap = UnityManager.getInstance().getRebuildInCurAvatarUidMap();
                        // Skip the reload only when a record exists for the current user and it is
                        // marked true. With the record (42, true) and current user 42, the
                        // reload is skipped. With (7, false) and user 42, the keys differ, so
                        // everything is loaded again. With (42, false), everything is loaded again. getKey()
                        // is unboxed, so the ids compare by value.
                        boolean canSkipReload = rebuildInCurAvatarUidMap != null && (rebuildInCurAvatarUidMap.getKey() == getUserIdInCurScene() && rebuildInCurAvatarUidMap.getValue());

                        // Reloads when the session has changed, a task was cancelled, or there is
                        // no true record for this user; otherwise it only closes loading and
                        // finishes. On a stale session the loads are still queued, but each one
                        // checks the session and bails out, and the sticker tasks notify so the
                        // checker can still finish.
                        if (!isSwitchedSessionMatchDisplayedSession(switchedSession) || mIsLoadAppearenFacialCancel || !canSkipReload) {
                            loadBackgroundInMainThread(getBackgroundEntityInCurScene(), switchedSession);
                            LoadAppearenResultChecker loadAppearenResultChecker = getLoadAppearenResultChecker(BaseUnityFragment.this, getUserIdInCurScene());
                            loadStickersItem(getStickerListInCurScene(), loadAppearenResultChecker, switchedSession);
                            loadFacialsItemInMainThread(getFacialsInCurScene(), loadAppearenResultChecker, switchedSession);
                            loadAppearenResultChecker.start();
                        } else {
                            dismissRebuildLoading();
                            onRebuildFinish();
                        }
                    }
                });

            }

            @Override
            public void onInvokeFailure(final int errCode, final String errMsg) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        // These four codes go to onRebuildIncompatible and leave the loading view
                        // for that hook to handle. All other codes dismiss loading and then call
                        // onRebuildFailure. The toast is shown in both cases.
                        if (errCode == 10203 || errCode == 10208 || errCode == 10207 || errCode == 10204) {
                            onRebuildIncompatible(isMatch);
                        } else {
                            dismissRebuildLoading();
                            onRebuildFailure(errCode, errMsg, isMatch, switchedSession);
                        }

                        DebugHelper.showToast(mContext, "tryRebuildAvatarFromFile fail, errCode: " + errCode + ",errMsg: " + errMsg);
                    }
                });
            }
        });

    }

    /**
     * LoadAppearenResultChecker 弱引用 BaseUnityFragment，强引用 ThreadPoolTaskExecutor.getInstance().getExecutor()；
     * loadStickersItem() 、loadFacialsItemInMainThread() 把 task 添加进去后 start()
     */
    protected LoadAppearenResultChecker getLoadAppearenResultChecker(BaseUnityFragment baseUnityFragment, long userId) {
        // Overridable factory, so a subclass can supply its own checker for the rebuild paths.
        return new LoadAppearenResultChecker(baseUnityFragment, userId);
    }

    /**
     * Called from both switch-success callbacks, with isMatch computed when the posted runnable
     * runs.
     */
    @MainThread
    protected void onSwitchingSceneSuccess(Object data, boolean isMatch, String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ",onSwitchingSceneSuccess");
    }

    /**
     * Called only from onUnitySwitchSceneSuccess, after onSwitchingSceneSuccess.
     */
    @MainThread
    protected void onUnitySwitchingSceneSuccess(Object data, boolean isMatch, String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ",onUnitySwitchingSceneSuccess");
    }

    @MainThread
    protected void onSwitchingSceneFailure(int errCode, String errMsg, boolean isMatch, String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ",switchingSceneLoaderInfo onInvokeFailure, errCode: " + errCode + ",errMsg: " + errMsg);
    }

    /**
     * Called from both rebuild success paths. isRebuildSuccess is the sticky field, so it can be
     * true even on the onInvokeSuccess path.
     */
    @MainThread
    protected void onRebuildSuccess(Object data, boolean isMatch, boolean isRebuildSuccess, String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ",onRebuildSuccess ");

    }

    @MainThread
    protected void onUnityRebuildSuccess(Object data, boolean isMatch, String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ",onUnityRebuildSuccess ");
    }

    @MainThread
    protected void onRebuildFailure(int errCode, String errMsg, boolean isMatch, String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ", tryRebuildAvatarFromFile onInvokeFailure, errCode: " + errCode + ",errMsg: " + errMsg);
    }

    /**
     * Called once for each failed sticker or facial item, except error code 20145, which loads the
     * scene's adapted texture instead.
     */
    @MainThread
    protected void onLoadAppearenFail(int errCode, String errMsg, boolean isMatch, String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ", LoadAppearenFail onInvokeFailure, errCode: " + errCode + ",errMsg: " + errMsg);
    }

    /**
     * Reached from the checker's finish or from the skip-reload branch, in both cases right after
     * dismissRebuildLoading is requested.
     */
    protected void onRebuildFinish() {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ", onRebuildFinish");
    }

    /**
     * The loading view is still attached when this runs.
     */
    protected void onRebuildIncompatible(boolean isMatch) {
        FileLogger.debug(TAG, getClass().getSimpleName() + ", currentScene is " + getTargetSwitchingScene() + ", RebuildIncompatible onInvokeFailure. ");
    }

    /**
     * 显示loading界面
     */
    protected void showRebuildLoading() {
        FileLogger.debug(TAG, "show rebuild loading...");
        // Posted, so repeated calls queue up. The parent check below keeps the same view from
        // being added twice.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Null until onViewCreated has inflated the view.
                if (mUnityLoadingLl == null) {
                    DebugHelper.showToast(mContext, "UnityLoading is null...");
                    return;
                }
                // Resets to the progress state, because showUAvatarLoadingError may have left the
                // error text showing.
                if (mUnityLoadingLl.getParent() == null) {
                    mUnityLoadingProgressBar.setVisibility(View.VISIBLE);
                    mLoadingErrorTv.setVisibility(View.GONE);
                    mUnityContainer.addView(mUnityLoadingLl);
                    mIsLoadingArAvatar = true;
                } else {
                    FileLogger.error(TAG, "loading view already have container...");
                }
            }
        });
    }

    /**
     * 隐藏loading界面
     */
    protected void dismissRebuildLoading() {
        FileLogger.debug(TAG, "dismiss rebuild loading...");
        // ViewGroup.removeView does nothing for a view that is not a child, so extra dismissals
        // leave the container unchanged.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mUnityContainer != null) {
                    mUnityContainer.removeView(mUnityLoadingLl);
                    mIsLoadingArAvatar = false;
                }
            }
        });
    }

    /**
     * Runs inline, not posted, and only changes the loading view's content; the text is visible
     * only while that view is attached.
     */
    protected void showUAvatarLoadingError(String err) {
        if (mLoadingErrorTv != null && mUnityLoadingProgressBar != null) {
            mUnityLoadingProgressBar.setVisibility(View.GONE);
            mLoadingErrorTv.setVisibility(View.VISIBLE);
            mLoadingErrorTv.setText(err);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.debug(TAG, getClass().getSimpleName() + " onDestroy ");
    }

    /**
     * A null list dismisses loading at once. An empty list adds no tasks, so dismissal waits for
     * the checker's finish. A non-empty resource id is resolved as a path; otherwise the path is
     * built from the type and the package URL.
     */
    protected void loadStickersItem(List<StickerEntity> list, LoadAppearenResultChecker loadAppearenResultChecker, String switchedSession) {
        if (list != null) {
            for (final StickerEntity stickEntity : list) {
                final String stickerPath;
                String materialId = stickEntity.getResourceId();
                if (!TextUtils.isEmpty(materialId))
                    stickerPath = AvatarPathHelper.resolvePath(materialId);
                else
                    stickerPath = AvatarPathHelper.buildPath(stickEntity.getType(), stickEntity.getPackageUrl());
                FileLogger.debug(TAG, "loadStickersItem start, stickerPath: " + stickerPath);

                loadAppearenResultChecker.add(new ResultOkTask() {
                    @Override
                    public void onRun() {
                        // Kept because inside the Runnable below, this refers to the Runnable and
                        // not to the task.
                        final ResultOkTask thisRef = this;
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // A stale session still notifies, so the checker is not left
                                // waiting, and sets the cancel flag so that no rebuilt record is
                                // stored for this pass.
                                if (!isSwitchedSessionMatchDisplayedSession(switchedSession)) {
                                    notifyResultOk();
                                    mIsLoadAppearenFacialCancel = true;
                                    return;
                                }
                                FileLogger.debug(TAG, "loadStickersItem checker start, stickerPath: " + stickerPath);
                                doLoadAppearenItem(stickerPath, stickEntity, thisRef, switchedSession);
                            }
                        });
                    }
                });
            }
        } else {
            dismissRebuildLoading();
        }
    }

    /**
     * On success the task is notified right after the color work is posted, possibly before that
     * work runs. On failure it is notified after the error has been handled.
     */
    private void doLoadAppearenItem(final String stickerPath, final StickerEntity stickEntity, final ResultOkTask absAsyncTask, final String switchedSession) {
        UnityManager.getInstance().loadAppearenItem(stickerPath, new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object data) {
                FileLogger.debug(TAG, "loadStickersItem loadAppearenItem Success");
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String type = stickEntity.getType();
                        // For hair, the color string is split into floats and the first three are
                        // passed as the hair color. A null split returns early and also skips the
                        // makeup weight step below.
                        if (TextUtils.equals(type, "Hair")) {
                            float[] split = FloatArrayUtils.splitFloats(stickEntity.getColor());
                            if (split == null) {
                                return;
                            }
                            UnityManager.getInstance().setCharacterHairColor(split[0], split[1], split[2], null);
                        }
                        int typeFaceId = TextureTypeMapper.getMakeupType(type);
                        // -1 marks a type with no makeup mapping; only mapped types get their
                        // weight applied.
                        if (typeFaceId != -1) {
                            UnityManager.getInstance().setCharacterColor(stickEntity.getWeight(), typeFaceId, null);
                        }
                    }
                });
                absAsyncTask.notifyResultOk();
            }

            @Override
            public void onInvokeFailure(final int errCode, final String errMsg) {
                FileLogger.error(TAG, "loadStickersItem loadAppearenItem failure" + stickerPath + "//stickEntity: " + stickEntity);
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        // Code 20145 swaps in the adapted texture for this scene's id and type and
                        // skips the failure hook.
                        if (errCode == 20145) {
                            loadAppearenIncompatibleError(getArIdInCurScene(), stickEntity.getType());
                        } else {
                            onLoadAppearenFail(errCode, errMsg, isMatch, switchedSession);
                        }
                        absAsyncTask.notifyResultOk();
                    }
                });
            }
        });
    }

    /**
     * 获取当前场景中的id，这个id在换装失败时会用到
     */
    protected abstract int getArIdInCurScene();

    protected abstract List<StickerEntity> getStickerListInCurScene();

    /**
     * Unlike loadStickersItem, a null list does nothing here and does not dismiss loading. A stale
     * session sets the cancel flag without calling notifyResultOk.
     */
    protected void loadFacialsItemInMainThread(List<FeatureEntity> nativeFeatureList, LoadAppearenResultChecker loadAppearenResultChecker, final String switchedSession) {
        if (nativeFeatureList != null) {
            for (final FeatureEntity featureEntity : nativeFeatureList) {
                loadAppearenResultChecker.add(new AutoNotifyTask() {

                    @Override
                    public void onRun() {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isSwitchedSessionMatchDisplayedSession(switchedSession)) {
                                    mIsLoadAppearenFacialCancel = true;
                                    return;
                                }
                                doLoadFacialsItem(featureEntity, switchedSession);
                            }
                        });

                    }
                });
            }

        }
    }

    /**
     * Uses the same path choice as the stickers. It notifies no task, and on success it only logs.
     */
    private void doLoadFacialsItem(final FeatureEntity featureEntity, final String switchedSession) {

        final String materialId = featureEntity.getResourceId();
        final String stickerPath;
        if (!TextUtils.isEmpty(materialId))
            stickerPath = AvatarPathHelper.resolvePath(materialId);
        else
            stickerPath = AvatarPathHelper.buildPath(featureEntity.getType(), featureEntity.getPackageUrl());
        FileLogger.debug(TAG, "doLoadFacialsItem checker start, featureEntity: " + stickerPath);

        UnityManager.getInstance().loadAppearenItem(stickerPath, new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object data) {
                FileLogger.debug(TAG, "loadAppearenItem success");
            }

            @Override
            public void onInvokeFailure(final int errCode, final String errMsg) {
                FileLogger.error(TAG, "onInvokeFailure //" + errCode + "path://" + stickerPath);
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isMatch = isSwitchedSessionMatchDisplayedSession(switchedSession);
                        if (errCode == 20145) {
                            loadAppearenIncompatibleError(getArIdInCurScene(), featureEntity.getType());
                        } else {
                            onLoadAppearenFail(errCode, errMsg, isMatch, switchedSession);
                        }
                    }
                });

            }
        });
    }


    protected abstract List<FeatureEntity> getFacialsInCurScene();

    /**
     * May return null; doLoadBackground then skips the background.
     */
    @Nullable
    protected abstract BackgroundEntity getBackgroundEntityInCurScene();

    /**
     * 由使用方实现，提供uavatar数据所在的路径
     */
    protected abstract String getUserAvatarPath();

    protected abstract long getUserIdInCurScene();

    protected abstract String getAvatarGenderInCurScene();

    /**
     * 换装不兼容时，加载当前场景适配的贴纸资源
     */
    @MainThread
    private void loadAppearenIncompatibleError(int aRId, String type) {
        AdapterTextureEntity texture = TextureDataUtil.findTexture(aRId, type);
        String stickerPath;
        if (texture != null) {
            String materialId = texture.getPath();
            stickerPath = !TextUtils.isEmpty(materialId) ? AvatarPathHelper.resolvePath(materialId) : AvatarPathHelper.buildPath(texture.getLocalDir(), texture.getDownloadUrl());
            UnityManager.getInstance().loadAppearenItem(stickerPath, new UnityMethodInvokeCallback() {
                @Override
                public void onInvokeSuccess(Object data) {
                    FileLogger.debug(TAG, "loadAppearenItem success");
                }

                @Override
                public void onInvokeFailure(int errCode, String errMsg) {
                    FileLogger.error(TAG, "loadAppearenItem failure");
                }
            });
        }
    }

    /**
     * Posted and not tracked by the checker, so loading can be dismissed before the background has
     * changed.
     */
    protected void loadBackgroundInMainThread(final BackgroundEntity backgroundEntity, final String switchedSession) {
        FileLogger.debug(TAG, getClass().getSimpleName() + "loadBackgroundInMainThread");
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                doLoadBackground(backgroundEntity, switchedSession);
            }
        });
    }

    private void doLoadBackground(BackgroundEntity backgroundEntity, final String switchedSession) {
        FileLogger.debug(TAG, "start to change bg");
        if (backgroundEntity != null && isSwitchedSessionMatchDisplayedSession(switchedSession)) {
            String materialId = backgroundEntity.getThumbnailUrl();
            // The thumbnail URL serves as the material id. When it is empty, the path is built
            // under "Background" from the Android package URL.
            String backgroundPath = TextUtils.isEmpty(materialId) ? AvatarPathHelper.buildPath("Background", backgroundEntity.getAndroidPackageUrl()) : AvatarPathHelper.resolvePath(materialId);
            UnityManager.getInstance().changeBackground(backgroundPath, new UnityMethodInvokeCallback() {
                @Override
                public void onInvokeSuccess(Object data) {
                    FileLogger.debug(TAG, "change background onInvokeSuccess container width: " + ": " + mUnityContainer.getWidth() + "//" + " container height: " + mUnityContainer.getHeight());
                }

                @Override
                public void onInvokeFailure(int errCode, String errMsg) {
                    FileLogger.error(TAG, "cannot change background container width: " + mUnityContainer.getWidth() + "//" + " container height: " + mUnityContainer.getHeight());
                }
            });
        }
    }

    @MainThread
    protected void loadGuestAnimation(String assetBundleFolderURL, UnityMethodInvokeCallback invokeCallback, String switchedSession) {
        FileLogger.debug(TAG, "loadGuestAnimation assetBundleFolderURL: start" + assetBundleFolderURL);
        // On a stale session nothing is requested, so the caller's invokeCallback is never called.
        if (isSwitchedSessionMatchDisplayedSession(switchedSession)) {
            FileLogger.debug(TAG, "loadGuestAnimation assetBundleFolderURL: " + assetBundleFolderURL);
            UnityManager.getInstance().loadGuestAnimItem(assetBundleFolderURL, invokeCallback);
        }
    }

    /**
     * Same as the two-argument form with no callback.
     */
    public void startActivityAfterAddCoverIfNeeded(final Intent intent) {
        startActivityAfterAddCoverIfNeeded(intent, null);
    }

    /**
     * There are three outcomes. A capture already in flight cancels the request. While loading is
     * showing, the activity starts at once with no cover. Otherwise the frame is captured, shown
     * as the cover, and the activity starts 100 ms later.
     */
    public void startActivityAfterAddCoverIfNeeded(final Intent intent, final JumpActivityCallBack callBack) {
        FileLogger.debug(TAG, getClass().getSimpleName() + " startActivityAfterAddCoverIfNeeded  begin ");
        if (mIsTakingShot) {
            if (callBack != null)
                callBack.onJumpCancel();
            return;
        } else if (mIsLoadingArAvatar) {
            FileLogger.debug(TAG, getClass().getSimpleName() + " startActivityAfterAddCoverIfNeeded  cancel since loading showing  ");
            startActivity(intent);
            jumpSuccess(callBack);
            return;
        }

        // Start time, used only to log how long the capture took.
        final long time = System.currentTimeMillis();
        // Marks the intent as a jump made after a screenshot.
        intent.putExtra("key_is_jump_after_take_shot", true);
        mIsTakingShot = true;
        takeShot(new ScreenshotHelper.Callback() {
            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    setCoverBitmap(bitmap);
                }

                BaseUnityActivity baseUnityActivity = (BaseUnityActivity) getActivity();
                if (baseUnityActivity != null) {
                    // Makes the next onResume take the delayed path, which later hides the cover
                    // and sets the flag back to true.
                    baseUnityActivity.setAddUnityImmediatelyFlag(false);
                }

                FileLogger.debug(TAG, "take shot time cost " + (System.currentTimeMillis() - time));
                ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        jumpSuccess(callBack);
                    }
                }, 100);
            }

            @Override
            public void onCaptureFailed(int errCode) {
                // Clears the guard so later jumps can try again; no activity is started.
                mIsTakingShot = false;
                if (callBack != null)
                    callBack.onJumpFailed(errCode);
            }
        });
    }

    /**
     * Mirrors the start variant, but finishes the activity, leaves the activity's add flag alone,
     * and sets UnityJumpHelper's previous-activity add flag just before finishing.
     */
    public void finishActivityAfterTakeShotIfNeeded(final JumpActivityCallBack callBack) {
        FileLogger.debug(TAG, getClass().getSimpleName() + " start finishActivityAfterTakeShotIfNeeded ");
        if (mIsTakingShot) {
            if (callBack != null)
                callBack.onJumpCancel();
            return;
        } else if (mIsLoadingArAvatar) {
            FileLogger.debug(TAG, getClass().getSimpleName() + " finishActivityAfterTakeShotIfNeeded  cancel since loading showing  ");
            finishActivity();
            jumpSuccess(callBack);
            return;
        }

        mIsTakingShot = true;
        takeShot(new ScreenshotHelper.Callback() {
            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    FileLogger.debug(TAG, getClass().getSimpleName() + " finishActivityAfterTakeShotIfNeeded  success ");
                    setCoverBitmap(bitmap);
                }
                ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnityJumpHelper.getInstance().setPreActivityAddFlag(true);
                        finishActivity();
                        jumpSuccess(callBack);
                    }
                }, 100);
            }

            @Override
            public void onCaptureFailed(int errCode) {
                mIsTakingShot = false;
                if (callBack != null)
                    callBack.onJumpFailed(errCode);
            }
        });
    }

    /**
     * Every successful jump path ends here, which reopens the mIsTakingShot guard.
     */
    private void jumpSuccess(JumpActivityCallBack callBack) {
        mIsTakingShot = false;
        if (callBack != null)
            callBack.onJumpSuccess();
    }

    /**
     * Stores the bitmap in UnityJumpHelper, where takeShot reads it for the next capture, and
     * shows it full size over the container. The ImageView is created once in the container's
     * parent and reused by id after that.
     */
    private void setCoverBitmap(Bitmap bitmap) {
        UnityJumpHelper.getInstance().setCoverBitmap(bitmap);
        ViewGroup container = (ViewGroup) mUnityContainer.getParent();
        ImageView coverImg = (ImageView) container.findViewById(R.id.unity_jump_cover_iv);
        if (coverImg == null) {
            coverImg = new ImageView(mContext);
            coverImg.setId(R.id.unity_jump_cover_iv);
            coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(coverImg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        coverImg.setImageBitmap(bitmap);
        coverImg.setVisibility(View.VISIBLE);
    }

    /**
     * 截屏。
     * 如果当前有 cover 图，则一并交给截图处理。
     */
    protected void takeShot(final ScreenshotHelper.Callback callback) {

        // The callback is registered before the frame is requested. After the first texture it
        // gives the single slot back to the callback held before, so each takeShot produces one
        // capture. An existing cover bitmap is handed to the capture together with the texture.
        final UnityUpdateTextureCallback previousCallback = UnityManager.getInstance().getUpdateTextureCallback();
        UnityManager.getInstance().registerUpdateTextureCallback(new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext eglContext, int textureId, int width, int height) {
                Bitmap mprBitmap = UnityJumpHelper.getInstance().getCoverBitmap();

                FileLogger.debug(TAG, "get texture: " + " " + width + "//" + height + "mprBitmap is null " + " " + (mprBitmap == null));
                if (mprBitmap != null) {
                    ScreenshotHelper.getInstance().capture(mContext, mprBitmap, textureId, width, height, callback);
                } else {
                    ScreenshotHelper.getInstance().capture(mContext, textureId, width, height, callback);
                }
                UnityManager.getInstance().registerUpdateTextureCallback(previousCallback);
            }
        });
        // Captures at a third of the container size, so 1080x1920 becomes 360x640. Integer
        // division drops the remainder, so 1000/3 gives 333.
        int width = UnityPlayerManager.getInstance().getUnityContainerWidth() / 3;
        int height = UnityPlayerManager.getInstance().getUnityContainerHeight() / 3;
        // No direct callback; the frame arrives through the texture callback registered above.
        UnityManager.getInstance().getUnityCurrentFrameFigure(width, height, null);
    }

    /**
     * Does the same as resume and pause for show and hide transactions, which do not always
     * trigger those callbacks.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FileLogger.debug(TAG, getClass().getSimpleName() + " is hidden " + hidden);
        if (hidden) {
            UnityJumpHelper.getInstance().cleanReference();
        } else {
            UnityJumpHelper.getInstance().setCurrentUnityFragment(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogger.debug(TAG, getClass().getSimpleName() + " onPause ");
        UnityJumpHelper.getInstance().cleanReference();
    }

    @MainThread
    private boolean isSwitchedSessionMatchDisplayedSession(String switchedSession) {
        String sessionInCurUnityScene = UnityManager.getInstance().getCurDisplayedSession();
        FileLogger.debug(TAG, "mSwitchedSession: " + switchedSession + ", sessionInCurUnityScene: " + sessionInCurUnityScene);
        return switchedSession.equals(sessionInCurUnityScene);
    }

    /**
     * Each jump request ends in one of these three calls when a callback is given, provided the
     * capture reports once.
     */
    public interface JumpActivityCallBack {
        void onJumpSuccess();

        void onJumpFailed(int errCode);

        void onJumpCancel();
    }

    /**
     * Counts down the sticker and facial tasks for one rebuild pass. The weak reference means a
     * fragment that has been collected makes onFinish do nothing.
     */
    public static class LoadAppearenResultChecker extends MultiTaskResultChecker {
        private WeakReference<BaseUnityFragment> baseUnityFragmentRef;
        /**
         * The user id when the checker was created, stored as the rebuilt record's key when the
         * pass completes without a cancel.
         */
        private long mUserId;

        public LoadAppearenResultChecker(BaseUnityFragment baseUnityFragment, long userId) {
            // Checker tasks run on the task pool.
            super(ThreadPoolTaskExecutor.getInstance().getExecutor());
            baseUnityFragmentRef = new WeakReference<>(baseUnityFragment);
            mUserId = userId;
        }

        @Override
        public void onFinish() {
            // If the fragment has been collected, loading is not dismissed and no record is
            // stored.
            final BaseUnityFragment baseUnityFragment = baseUnityFragmentRef.get();
            if (baseUnityFragment != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The record (userId, true) is stored only when no task was cancelled. It
                        // lets the next rebuild onInvokeSuccess for the same user skip reloading.
                        if (!baseUnityFragment.mIsLoadAppearenFacialCancel) {
                            UnityManager.getInstance().setRebuildInCurAvatarUidMap(new AbstractMap.SimpleEntry<Long, Boolean>(mUserId, true));
                        }
                        baseUnityFragment.dismissRebuildLoading();
                        baseUnityFragment.onRebuildFinish();
                    }
                });
            }

        }
    }
}
