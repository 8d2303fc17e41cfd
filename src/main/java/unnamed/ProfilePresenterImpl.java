/*
 * Presents a user's profile: it loads the user from the data source, tells the view whether they
 * are the current user, a contact or a stranger, syncs their AR avatar through AvatarService and
 * picks one guest animation to play. start registers for EventBus and fills the header. onStart
 * syncs the avatar, and the weak callback's onLoaded reads the avatar JSON, hands it to the view
 * and requests the animation list once. That list applies a random flagged animation and fetches
 * the remote list to download the rest. applyAvatarOnce lets only one animation reach the view.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ProfilePresenterImpl implements AnimationListContract.AnimationListPresenter {
    private final AnimationListContract.AnimationListView view;
    private final AnimationDataSource dataSource;
    private final AvatarService uAvatarRepo;
    private final long currentUserId;
    private final String avatarSource;
    private String uAvatarKey;
    /**
     * Set once under the presenter lock by applyAvatarOnce; volatile because several download
     * tasks can reach it.
     */
    private volatile boolean avatarApplied;
    // 仅请求一次素材列表
    private boolean animationRequested;

    public ProfilePresenterImpl(AnimationListContract.AnimationListView view,
            AnimationDataSource dataSource,
            long currentUserId,
            String avatarSource,
            AvatarService uAvatarRepo) {
        this.view = view;
        this.view.setPresenter(this);
        this.dataSource = dataSource;
        this.uAvatarRepo = uAvatarRepo;
        this.currentUserId = currentUserId;
        this.avatarSource = avatarSource;
    }

    @Override
    public void start() {
        // The check keeps repeated start calls from registering twice, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UserEntity user = dataSource.getUser();
        if (user != null) {
            uAvatarKey = user.getArAvatar();
            view.showFollowState(user);
        }
        // With no user, userId falls back to 0, which is still looked up as a contact and compared
        // with currentUserId before the tab is chosen.
        long userId = user != null ? user.getUserId() : 0L;
        boolean isContact = ContactManager.getInstance().getUser(userId) != null;
        boolean isCurrentUser = userId == currentUserId;
        // 2: 本人, 1: 联系人, 0: 陌生人
        if (isCurrentUser) {
            view.showTabIndex(2);
        } else if (isContact) {
            view.showTabIndex(1);
        } else {
            view.showTabIndex(0);
        }
        // Stores the shown user id under the avatarSource key, including 0 when there is no user.
        dataSource.saveKeyValue(avatarSource, userId);
    }

    @Override
    public void onStart(Context context) {
        UserEntity user = dataSource.getUser();
        // Unlike start, this assumes a user exists. An empty avatar key ends the call without
        // syncing. The locally cached avatar name, or null when none is cached, is passed along
        // with the key.
        uAvatarKey = user.getArAvatar();
        if (TextUtils.isEmpty(uAvatarKey)) return;
        long userId = user.getUserId();
        UAvatarEntity uAvatarEntity = uAvatarRepo.getAvatarEntity(userId, uAvatarKey);
        String uAvatarName = uAvatarEntity == null ? null : uAvatarEntity.getName();
        uAvatarRepo.syncAvatar(context, userId, avatarSource, user.getArAvatar(), null,
                uAvatarName, new PresenterWeakCallback(this));
    }

    @Override
    public void onViewClick(View view) {
        this.view.showOverlay(view);
    }

    @Override
    public void onDestroy() {
        view.showEditUser(dataSource.getUser());
    }

    @Override
    public void onRetry() {
        FileLogger.debug("ProfilePresenter", "delete friend");
        // Offline, the view gets clearList and shows the network toast. Online, the contact
        // removal is requested and the view shows the delete loading dialog, with the result
        // arriving later as change events.
        if (!NetworkUtils2.isAvailable(ForegroundTracker.getInstance().getContext())) {
            view.clearList();
        } else {
            ContactManager.getInstance()
                    .removeContact(UserManager.getInstance().getAccessToken(),
                            dataSource.getUser().getUserId());
            view.showContent();
        }
    }

    @Override
    public void onLoadMore() {
        view.hideProgress();
    }

    private void downloadAvatarPackages(final List<AnimationEntity> entities) {
        // Entries already flagged by isLocked are skipped. Each other entry downloads to its
        // animation path plus .zip. The unzip, setting the flag to 1, saving and applyAvatarOnce
        // run as a priority task from onPause, while start and error are ignored.
        for (int i = 0; i < entities.size(); i++) {
            final AnimationEntity animation = entities.get(i);
            if (animation.isLocked()) continue;
            final String packagePath = animation.getAnimationPath();
            String key = animation.getResourceName();
            HttpCallbackManager.getInstance().download(key, packagePath + ".zip", new DownloadCallbackAdapter() {
                @Override public void onStart(DownloadInfo downloadInfo) {
                }

                @Override public void onPause(final DownloadInfo downloadInfo) {
                    ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
                        @Override public void doWork() {
                            TextureDataUtil.unzipAndDelete(downloadInfo);
                            animation.setLockedFlag(1);
                            dataSource.updateAnimation(animation);
                            applyAvatarOnce(animation);
                        }
                    });
                }

                @Override public void onError(DownloadInfo downloadInfo, Throwable t) {
                }
            });
        }
    }

    @WorkerThread private void chooseRandomAvatar(List<AnimationEntity> listEntities) {
        // Only flagged entries qualify, and private ones take precedence: if any private entry
        // exists, a public one is never picked. The index (int)(Math.random() * n) falls in 0 to
        // n-1; for example, n = 3 and 0.7 give 2. With no flagged entry, nothing is applied.
        List<AnimationEntity> publicEntities = new ArrayList<>();
        List<AnimationEntity> privateEntities = new ArrayList<>();
        for (int i = 0; i < listEntities.size(); i++) {
            AnimationEntity animation = listEntities.get(i);
            if (!animation.isLocked()) continue;
            if (animation.isPrivate()) {
                privateEntities.add(animation);
            } else {
                publicEntities.add(animation);
            }
        }
        if (privateEntities.size() > 0) {
            applyAvatarOnce(privateEntities.get((int)(Math.random() * privateEntities.size())));
        } else if (publicEntities.size() > 0) {
            applyAvatarOnce(publicEntities.get((int) (Math.random() * publicEntities.size())));
        }
    }

    // 加锁避免被执行多次
    private void applyAvatarOnce(AnimationEntity entity) {
        // A null entity returns before the flag is touched, so it never uses up the single slot;
        // showAnimation is called outside the lock.
        if (entity == null) return;
        synchronized (this) {
            if (avatarApplied) return;
            avatarApplied = true;
        }
        view.showAnimation(entity);
    }

    @Override
    public void onResume() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeEvent changeEvent) {
        // Only the codes below are handled, on the main thread. A user update applies only when
        // its id matches the shown user: the stored user is replaced, the header is redrawn and
        // the avatar is synced again.
        switch (changeEvent.getCode()) {
            case 4097:
                UserEntity myUser = dataSource.getUser();
                UserEntity currentUser = changeEvent.getUser();
                if (myUser != null && currentUser != null) {
                    if (currentUser.getUserId() == myUser.getUserId()) {
                        dataSource.setUser(currentUser);
                        view.showFollowState(currentUser);
                        view.scrollToTop();
                    }
                }
                break;
            case 4098:
                view.scrollToTop();
                break;
            case 8196:
                view.showAnimationId(changeEvent.getExtra());
                break;
            case 12294:
                // Shows the success toast through hideOverlay, then finishes through hideProgress.
                view.hideOverlay();
                view.hideProgress();
                break;
            case 12295:
                view.refreshList();
                break;
            case 12296:
                view.showProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        view.showUser(dataSource.getUser());
    }

    @Override
    public void onUserAction(Context context, UserEntity user) {
        view.showAddUser(user);
    }

    @Override
    public void onUserLongClick(Context context, UserEntity user) {
        // The network check here decides between the network toast and opening chat through
        // showRemoveUser.
        if (!NetworkUtils2.isAvailable(context)) {
            view.clearList();
        } else {
            view.showRemoveUser(user);
        }
    }

    public void loadAvatarList(final int arId) {
        dataSource.loadAnimations(arId, new AvatarListCallback(arId, this));
    }

    private void onAvatarListLoaded(final int arId, final List<AnimationEntity> entities) {
        // The locally loaded list is tried first, so an already downloaded animation can play at
        // once. Then the remote list for the current Unity build version is fetched and its
        // packages downloaded; a fetch error is ignored.
        chooseRandomAvatar(entities);
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                String buildVersion = String.valueOf(UnityManager.getInstance().getUnityBuildVersion());
                dataSource.fetchAnimations(avatarSource, buildVersion, arId,
                        new AnimationDataSource.Callback<AnimationEntity>() {
                            @Override
                            public void onSuccess(List<AnimationEntity> list) {
                                downloadAvatarPackages(list);
                            }

                            @Override
                            public void onError(String errorMsg) {
                            }
                        });
            }
        });
    }

    @WorkerThread private void loadUAvatarData(boolean clear) {
        // Hides the loading dialog first, then reads the cached JSON for the user and the current
        // key; a missing file or bad JSON shows nothing. The animation list is requested only for
        // the first avatar parsed, using its id.
        view.dismissLoadingDialog();
        String entity = AvatarPathUtils.readAvatarJson(dataSource.getUser().getUserId(), uAvatarKey);
        if (entity != null) {
            try {
                UAvatarEntity uAvatarEntity = UAvatarJson.fromJson(entity);
                view.showAvatar(uAvatarEntity, clear);
                if (!animationRequested) {
                    animationRequested = true;
                    loadAvatarList(uAvatarEntity.getId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each notify method forwards one AvatarService outcome to the view: ready goes to
     * showLoading, incompatible to hideLoading, a failed rebuild to showEmpty and no avatar to
     * showError.
     */
    @WorkerThread private void notifyAvatarReady() {
        view.showLoading();
    }

    @WorkerThread private void notifyIncompatible() {
        view.hideLoading();
    }

    @WorkerThread private void notifyRebuildFailed() {
        view.showEmpty();
    }

    @WorkerThread private void notifyNoUAvatar() {
        view.showError();
    }

    /**
     * Holds the presenter weakly, so a pending sync does not keep it alive; once it is collected,
     * every outcome is dropped.
     */
    static class PresenterWeakCallback implements AvatarService.AvatarCallback {
        private WeakReference<ProfilePresenterImpl> presenterRef;

        private PresenterWeakCallback(ProfilePresenterImpl presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override public void onLoaded(boolean clear) {
            ProfilePresenterImpl impl = presenterRef.get();
            if (impl != null) {
                impl.loadUAvatarData(clear);
            }
        }

        @Override
        public void onAvatarReady() {
            ProfilePresenterImpl impl = presenterRef.get();
            if (impl != null) {
                impl.notifyAvatarReady();
            }
        }

        @Override
        public void onIncompatible() {
            ProfilePresenterImpl impl = presenterRef.get();
            if (impl != null) {
                impl.notifyIncompatible();
            }
        }

        @Override
        public void onRebuildFailed() {
            ProfilePresenterImpl impl = presenterRef.get();
            if (impl != null) {
                impl.notifyRebuildFailed();
            }
        }

        @Override
        public void onNoAvatar() {
            ProfilePresenterImpl impl = presenterRef.get();
            if (impl != null) {
                impl.notifyNoUAvatar();
            }
        }
    }

    /**
     * Uses the same weak pattern for the local animation list and remembers arId, so the remote
     * fetch asks for the same avatar; super.onSuccess runs first.
     */
    static class AvatarListCallback extends AnimationDataSource.EmptyCallback<AnimationEntity> {
        private WeakReference<ProfilePresenterImpl> presenterRef;
        private int arId;

        private AvatarListCallback(int arId, ProfilePresenterImpl presenter) {
            presenterRef = new WeakReference<>(presenter);
            this.arId = arId;
        }

        @Override
        public void onSuccess(List<AnimationEntity> list) {
            super.onSuccess(list);
            ProfilePresenterImpl impl = presenterRef.get();
            if (impl != null) {
                impl.onAvatarListLoaded(arId, list);
            }
        }
    }
}
