/*
 * Drives the avatar homepage: it shows the user, loads texture categories into a DressUpPresenter,
 * saves the edited avatar and plays an idle animation while no face is seen. Categories load local
 * first, then remote: showDressUp applies cached categories on ThreadPoolTaskExecutor, then
 * requestCategories fetches fresh ones and handleCategories picks one of two repository paths. The
 * texture listener and resetToHome share appliedPaths, which tells the back dialog whether
 * anything changed. Callbacks that outlive a request reach the presenter only through a
 * WeakReference, so results that arrive after it is collected are dropped.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.instruction.entity.InstructionEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the avatar homepage. Most members use textureManager, which exists only after
 * onViewReady() or resetTextureManager(), so onViewReady() must run before them.
 */
public class HomepagePresenter implements HomepageContract.Presenter {

    private static final String TAG = "HomepagePresenter";
    private HomepageContract.View2 view;
    /**
     * Passed to every repository and textureManager call. Posted runnables read it when they run,
     * not when they are posted.
     */
    private int type;
    /**
     * Created in initTextureManager. resetTextureManager replaces it, listener and all.
     */
    private DressUpPresenter textureManager;

    /**
     * Local directories applied since the last resetToHome(). A set, so applying the same
     * directory twice counts once. The apply button is enabled only while it is non-empty.
     */
    private Set<String> appliedPaths = new HashSet<>();

    private UserEntity user;
    private UAvatarEntity avatar;

    /**
     * Fixed at construction and only passed to showTipDialog.
     */
    private final boolean editable;

    private TextureRepository repository;
    private String accessToken;

    /**
     * Time of the last face detection, in epoch millis. 0 means no baseline yet;
     * pause() resets it to 0.
     */
    private long lastFaceTime;
    /**
     * Written only by startPresetAnimation's runnables and by pause(), so a play or stop request
     * goes out once for each change of state.
     */
    private boolean presetPlaying;

    public HomepagePresenter(HomepageContract.View2 view, TextureRepository repository,
                             int type, UserEntity user, boolean editable) {
        this.view = view;
        // The view gets this presenter at construction, before onViewReady() runs.
        this.view.setPresenter(this);
        this.repository = repository;
        this.type = type;
        this.user = user;
        this.editable = editable;
    }

    @Override
    public void bindAvatar(UAvatarEntity avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onViewReady() {
        view.showUserInfo(user);
        // The token is read once here and reused for category requests. updateAvatar reads a fresh
        // one instead.
        accessToken = UserManager.getInstance().getAccessToken();
        // Registers only when isRegistered(this) reports this presenter is not already registered, so
        // repeated onViewReady() calls do not add it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view.showTipDialog(editable);

        initTextureManager();
    }

    /**
     * Builds a fresh manager on the view's dress-up view. Its listener keeps appliedPaths and the
     * repository's sticker cache in step with what the manager applies.
     */
    private void initTextureManager() {
        textureManager = new DressUpPresenter(view.getDressUpView(), new TextureListenerAdapter());
        textureManager.setListener(new EmptyTextureListener() {

            @Override
            public void onFeatureApplied(FeatureTextureEntity entity) {
                // Feature textures only add to appliedPaths; unlike stickers, they are not cached
                // in the repository.
                appliedPaths.add(entity.getLocalDir());
            }

            @Override
            public void onStickerApplied(StickerTextureEntity entity) {
                // Stickers go into the repository cache as well as being tracked by directory.
                repository.cacheSticker(entity);
                appliedPaths.add(entity.getLocalDir());
            }

            @Override
            public void onPathApplied(String path) {
                // Undoes the two adds above for this path. If the set becomes empty, the back
                // dialog reports no changes.
                repository.removeCachedSticker(path);
                appliedPaths.remove(path);
            }
        });
    }

    /**
     * Counterpart of the registration in onViewReady. The isRegistered check makes a second call,
     * or a call before registering, a no-op.
     */
    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeEvent event) {
        // Delivered on the main thread, so the view can be updated directly. Codes 4097 and 4099
        // share one branch, and every other code is ignored.
        switch (event.getCode()) {
            case 4097:
            case 4099: {
                UserEntity data = event.getUser();
                // Applies only to the user this homepage shows. A null user or a different id
                // leaves both the field and the view unchanged.
                if (data != null && data.getUserId() == user.getUserId()) {
                    user = data;
                    view.showUserInfo(data);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * With ThreadMode.BACKGROUND, EventBus delivers on a background thread when the event is
     * posted from the main thread, and on the posting thread otherwise, so showEmoticonRedDot may
     * run off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackground(InstructionMessage event) {
        switch (event.getCode()) {
            case 1:
                InstructionEntity entity = event.getInstructionEntity();
                // Only code 1 carrying an instruction with type code 2004 shows the red dot; a
                // null instruction is skipped.
                if (entity != null && entity.getTypeCode() == 2004) {
                    view.showEmoticonRedDot();
                }
                break;
        }
    }

    /**
     * Categories already loaded are not reloaded; only later requests and runnables not yet run
     * see the new value.
     */
    public void setType(int type) {
        this.type = type;
    }

    private void requestCategories() {
        // The Unity build version is stored for this type through TextureVersionHelper and sent as
        // a string with the token cached in onViewReady.
        final long version = UnityManager.getInstance().getUnityBuildVersion();
        TextureVersionHelper.updateVersion(type, version);
        repository.loadCategoryTextures(accessToken, String.valueOf(version),
                type, new LoadCategoryCallback(this));
    }

    /**
     * Result handler for requestCategories. It holds the presenter weakly, so a pending request
     * does not keep it reachable; once it is collected, both success and error are dropped.
     */
    static class LoadCategoryCallback implements TextureRepository.TextureCallback<TextureCategoryEntity> {

        private WeakReference<HomepagePresenter> presenterRef;

        private LoadCategoryCallback(HomepagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(List<TextureCategoryEntity> categories) {
            HomepagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.handleCategories(categories);
            }
        }

        @Override
        public void onError(String message) {
            final HomepagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onCategoriesLoadFailed();
            }
        }
    }

    /**
     * Each special category contributes its getCount() value as a request id. For example,
     * [special with count 5, plain, special with count 7] gives ids [5, 7] and goes to
     * loadWithSelection. A list with no special entry, including an empty list, goes to
     * refreshCategories instead.
     */
    private void handleCategories(final List<TextureCategoryEntity> categories) {
        List<Integer> requestIds = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            TextureCategoryEntity entity = categories.get(i);
            if (entity.isSpecial()) {
                int id = entity.getCount();
                requestIds.add(id);
            }
        }

        if (requestIds.size() > 0) {
            loadWithSelection(type, requestIds, categories);
        } else {
            // With no special categories, the repository refreshes the given list and the returned
            // items are loaded into textureManager.
            repository.refreshCategories(
                    type, categories,
                    new TextureRepository.SimpleTextureCallback<TextureCategoryEntity>() {
                        @Override
                        public void onSuccess(final List<TextureCategoryEntity> items) {
                            // Passes the loaded categories to textureManager through
                            // ThreadPoolTaskExecutor, the same way applyCategories does.
                            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    textureManager.loadCategories(
                                            type, false, items, avatar);
                                }
                            });
                        }
                    },
                    new TextureRepository.ItemsCallback<StickerTextureEntity>() {
                        @Override
                        public void onSuccess(List<StickerTextureEntity> list) {

                        }
                    }
            );
        }
    }

    private void onCategoriesLoadFailed() {
    }

    /**
     * Reads the Unity build version again here instead of reusing the one requestCategories
     * stored. Success goes to applyCategories, and an error becomes a toast through showError.
     */
    private void loadWithSelection(int type, final List<Integer> requestIds,
                                   final List<TextureCategoryEntity> categories) {
        final String version = String.valueOf(UnityManager.getInstance().getUnityBuildVersion());
        repository.loadUAvatarCategories(accessToken, version,
                type, requestIds, categories,
                new ApplyCategoryCallback(this),
                new StickersCallback(this)
        );
    }

    /**
     * Always runs textureManager.loadCategories through ThreadPoolTaskExecutor, whatever thread the
     * repository callback used.
     */
    private void applyCategories(final List<TextureCategoryEntity> categories) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                textureManager.loadCategories(type, false, categories, avatar);
            }
        });

    }

    /**
     * Handler for loadWithSelection, holding the presenter weakly like LoadCategoryCallback.
     */
    static class ApplyCategoryCallback implements TextureRepository.TextureCallback<TextureCategoryEntity> {

        private WeakReference<HomepagePresenter> presenterRef;

        private ApplyCategoryCallback(HomepagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(List<TextureCategoryEntity> categories) {
            final HomepagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.applyCategories(categories);
            }
        }

        @Override
        public void onError(String message) {
            final HomepagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.showError(message);
            }
        }
    }

    /**
     * Shows the message as a toast on whatever context ForegroundTracker reports at that moment.
     */
    private void showError(String message) {
        DebugHelper.showToast(ForegroundTracker.getInstance().getContext(), message);
    }

    /**
     * Sticker result handler for loadWithSelection, also holding the presenter only weakly.
     */
    static class StickersCallback implements TextureRepository.ItemsCallback<StickerTextureEntity> {

        private WeakReference<HomepagePresenter> presenterRef;

        private StickersCallback(HomepagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(List<StickerTextureEntity> list) {
            HomepagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onStickersLoaded();
            }
        }
    }

    private void onStickersLoaded() {

    }

    @Override
    public void setInteractive(boolean clickable) {
        textureManager.setClickable(clickable);
    }

    @Override
    public boolean isDressUpApplying() {
        return textureManager.isApplying();
    }

    @Override
    public void setSaving(boolean disabled) {
        // The view's saving flag maps straight onto the manager's apply-disabled flag.
        textureManager.setApplyDisabled(disabled);
    }

    /**
     * Saves in three stages: write the avatar as JSON to a new timestamped file in the avatar dir,
     * upload that file, then copy it to the user's avatar path. The result goes to onSaveSuccess
     * or onSaveFailure.
     */
    @Override
    public void updateAvatar(UAvatarEntity uAvatarEntity) {
        // Runs before toJson, so whatever it changes on the entity is part of the saved JSON.
        repository.fillAvatarStickers(uAvatarEntity);

        String data = UAvatarJson.toJson(uAvatarEntity);
        // save with a not fixed file name
        final String fileName = System.currentTimeMillis() + AvatarPathHelper.getFileSuffix();

        final File file = new File(AvatarPathHelper.getAvatarDir(), fileName);
        // An IOException here is only printed, and writeFile still runs afterwards.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtils.writeFile(data, AvatarPathHelper.getAvatarDir(), fileName);

        // Same location as file, written out as a string path for uploadAvatar.
        final String path = AvatarPathHelper.getAvatarDir() + File.separator + fileName;
        repository.uploadAvatar(
                UserManager.getInstance().getAccessToken(), path, new AvatarSaveCallback() {

            @Override
            public void onSuccess(UserEntity userEntity) {

                // appliedPaths is cleared as soon as the upload succeeds, before the local copy is
                // made, so the back dialog reports no changes even when the target path below is
                // null.
                HomepagePresenter.this.resetToHome();

                // The target path is built from the current user id and the arAvatar value the
                // server returned. Null counts as a save failure.
                String filePath = AvatarPathHelper.getAvatarPath(
                        UserManager.getInstance().getUserId(),
                        userEntity.getArAvatar());

                if (filePath == null) {
                    view.onSaveFailure();
                    view.dismissSubmitLoading();
                } else {
                    File saveFile = new File(filePath);
                    if (!saveFile.exists()) {
                        try {
                            saveFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The uploaded file is copied to its target, and the timestamped original is
                    // then deleted.
                    FileUtils.copyFile(file, saveFile);
                    file.delete();

                    view.onSaveSuccess();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On upload failure, the timestamped file is deleted and the loading state is
                // dismissed.
                file.delete();
                view.onSaveFailure();
                view.dismissSubmitLoading();
            }
        });
    }

    @Override
    public void showDressUp() {
        loadCategoriesAndAppearance();
    }

    /**
     * Cached categories are applied first, then fresh ones are requested if the network is up;
     * otherwise the view shows a network error.
     */
    private void loadCategoriesAndAppearance() {
        repository.loadCategories(type,
                new TextureRepository.SimpleTextureCallback<TextureCategoryEntity>() {
                    @Override
                    public void onSuccess(
                            final List<TextureCategoryEntity> categories) {
                        // Keeps the base callback's own handling before the work is posted.
                        super.onSuccess(categories);
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The avatar entity is loaded even when nothing is cached; a null
                                // or empty list only skips loadCategories.
                                textureManager.loadEntity(avatar);
                                if (categories != null && categories.size() > 0) {
                                    textureManager.loadCategories(type, false,
                                            categories, avatar);
                                }

                                // requestCategories starts inside this posted runnable, so the
                                // remote request always comes after the local load.
                                if (view.isNetworkAvailable()) {
                                    requestCategories();
                                } else {
                                    view.showNetworkError();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Replaces textureManager and its listener, then puts the view into dress-up. appliedPaths is
     * kept, so changes tracked before the reset still count.
     */
    public void resetTextureManager() {
        initTextureManager();
        view.enterDressUp();
    }

    @Override
    public void detach() {
        // Guarded because detach may come before onViewReady() has created the manager.
        if (textureManager != null) {
            textureManager.resetCategory();
        }
    }

    @Override
    public void requestBack() {
        // While textureManager is applying, a back request is ignored. Otherwise the dialog learns
        // whether any path has been applied.
        if (!textureManager.isApplying()) {
            view.showBackDialog(!appliedPaths.isEmpty());
        }
    }

    @Override
    public void resetToHome() {
        appliedPaths.clear();
    }

    @Override
    public void bindStickers(List<StickerEntity> stickers) {
        // Writes to the same repository sticker cache that the listener in initTextureManager
        // fills.
        repository.cacheStickers(stickers);
    }

    @Override
    public void onLocationGranted() {
        // Each call registers a new observer with LocateHelper, and each observer reaches this
        // presenter only through a weak reference.
        LocateHelper.getInstance().addObserver(new LocationObserver(this));
    }

    static class LocationObserver implements LocationListener2 {

        private WeakReference<HomepagePresenter> presenterRef;

        private LocationObserver(HomepagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onLocationReceived(LocationInfo info) {
            FileLogger.debug(TAG, "success to get Location ");
            HomepagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.updateLocation(info);
            }
        }

        @Override
        public void onLocationFailed() {
            FileLogger.debug(TAG, "failed to get Location ");
        }
    }

    /**
     * A null location is ignored. Otherwise longitude and latitude are narrowed to float and
     * passed with the address to both the default config and the map config.
     */
    public void updateLocation(LocationInfo locationInfo) {
        if (locationInfo != null) {
            float longitude = (float) locationInfo.getLongitude();
            float latitude = (float) locationInfo.getLatitude();
            String address = locationInfo.getAddress();
            FileLogger.debug(TAG, "updateLocation" + longitude + "//" + latitude + "//" + address);
            LocationConfigHelper.applyDefaultConfig(longitude, latitude, address);
            LocationConfigHelper.applyMapConfig(longitude, latitude, address);
        }
    }

    @Override
    public void startPresetAnimation() {
        FileLogger.debug(TAG, "startPresetAnimation");
        // Replaces any existing face listener. The state is updated inside runnables posted
        // through ThreadPoolTaskExecutor.
        FaceInfoManager.getInstance()
                .setFaceRecognizeListener(new FaceInfoManager.FaceRecognizeListener() {
                    @Override
                    public void onFaceRecognize(final int faceCount) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // A face is visible: stop the animation if it is playing, and
                                // restart the no-face timer from now.
                                if (faceCount > 0) {
                                    if (presetPlaying) {
                                        UnityManager.getInstance().stopPresetAnimation(new UnityMethodInvokeCallback() {
                                            @Override
                                            public void onInvokeSuccess(Object result) {
                                                FileLogger.debug(TAG, "stopPresetAnimation onInvokeSuccess");
                                            }

                                            @Override
                                            public void onInvokeFailure(int code, String message) {
                                                FileLogger.debug(TAG, "stopPresetAnimation onInvokeFailure");
                                            }
                                        });
                                        presetPlaying = false;
                                    }
                                    lastFaceTime = System.currentTimeMillis();
                                } else {
                                    // First frame without a face since start or pause(): take now
                                    // as the baseline, so the count starts here and not from 0.
                                    if (lastFaceTime == 0) {
                                        lastFaceTime = System.currentTimeMillis();
                                    }
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // Example: a last face at 1000 ms and this frame at 11000 ms
                                    // give 10000, which plays the animation; a frame at 10999 ms
                                    // gives 9999 and does nothing.
                                    long noFaceMillis = currentTimeMillis - lastFaceTime;
                                    // no face for 10 seconds: play the preset animation
                                    if (noFaceMillis >= 10000) {
                                        // Keeps later no-face frames from sending play again. Only
                                        // a face or pause() clears the flag.
                                        if (!presetPlaying) {
                                            UnityManager.getInstance().playPresetAnimation(new UnityMethodInvokeCallback() {
                                                @Override
                                                public void onInvokeSuccess(Object result) {
                                                    FileLogger.debug(TAG, "playPresetAnimation onInvokeSuccess");
                                                }

                                                @Override
                                                public void onInvokeFailure(int code, String message) {
                                                    FileLogger.debug(TAG, "playPresetAnimation onInvokeFailure");
                                                }
                                            });
                                            presetPlaying = true;
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void pause() {
        // Stops any preset animation, clears the timer and the flag, and removes the face
        // listener, so a later startPresetAnimation() begins from a fresh baseline.
        FileLogger.debug(TAG, "stopPresetAnimation");
        UnityManager.getInstance().stopPresetAnimation(new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object result) {
                FileLogger.debug(TAG, "stopPresetAnimation onInvokeSuccess");

            }

            @Override
            public void onInvokeFailure(int code, String message) {
                FileLogger.debug(TAG, "stopPresetAnimation onInvokeFailure");

            }
        });
        lastFaceTime = 0;
        presetPlaying = false;
        FaceInfoManager.getInstance().setFaceRecognizeListener(null);
    }
}
