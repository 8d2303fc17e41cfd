/*
 * Turns a photo into a new Unity avatar. Once the Unity scene switch succeeds, it shows the photo
 * (taken from BitmapCache or from the imageUrl file) and runs face detection. It then asks the
 * user to confirm gender, and on a worker task it classifies hair, matches stickers and features,
 * has Unity create and save the avatar, and opens the modeling screen. Each asynchronous step
 * hands its results to the next through a callback object that holds the fragment weakly.
 * faceData, gender, the two animators and the animationStopped flag are shared fragment state.
 * Most failed steps end in showRecreateDialog, which offers a retry or a retake.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.core.facedetect.MTFaceConstant;
import com.renvozo.core.types.FaceData;
import com.renvozo.uue.R;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.modeling.UAvatarModelingActivity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.unity.base.fragment.BaseUnityFragment;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.sdk.FaceBlendShapeInfo;
import com.renvozo.uue.unity.sdk.FaceSourceData;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the Unity player through the base class, and starts its own flow only after the base class
 * reports a successful scene switch.
 */
public class ArAvatarPreviewFragment extends BaseUnityFragment {
    private static final String TAG = "CreateAvatarFragment";
    private static final String EXTRA_IMAGE_URL = "image_url";
    private static final String EXTRA_FROM = "from";
    private ImageView previewImage;
    private ImageView loadingImage;
    private String imageUrl;
    /**
     * Result of the latest detectFace run. The gender dialog tasks read it, and createUnityAvatar
     * reads it through this.faceData for the glasses, eyelid and mustache types.
     */
    private FaceData faceData;
    /**
     * Starts as the detected gender and is replaced when the user switches gender in the dialog;
     * the generation task reads it only when the task runs.
     */
    private Gender gender;
    /**
     * Entry source read from the arguments; it is forwarded to the retake photo screen and to the
     * modeling activity.
     */
    private int from;
    /**
     * Created once and then reused; its listener is replaced on every showGenderCheck call.
     */
    private GenderDialogFragment genderDialog;
    private ObjectAnimator upAnimator;
    private ObjectAnimator downAnimator;
    /**
     * Set by stopAnimations so that the end listeners stop chaining the next pass, and cleared
     * each time loading starts.
     */
    private boolean animationStopped;
    /**
     * Tells onDestroy whether to release the detector; it is set just before the init call.
     */
    private boolean faceDetectInited;


    /**
     * imageUrl is a local file path, used only when BitmapCache holds no usable bitmap; from is
     * stored as an int and read back in readArguments.
     */
    public static ArAvatarPreviewFragment newInstance(@NonNull String imageUrl, int from) {
        ArAvatarPreviewFragment fragment = new ArAvatarPreviewFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, imageUrl);
        bundle.putInt(EXTRA_FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // mUnityContainer is the base class field for the Unity player, and is assigned the
        // container from this layout.
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        mUnityContainer = view.findViewById(R.id.unity_player_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before updatePreviewSize, which reads previewImage's layout params.
        initViews(view);
        readArguments();
        updatePreviewSize();
    }

    private void initViews(View view) {
        previewImage = view.findViewById(R.id.preview_image_iv);
        loadingImage = view.findViewById(R.id.preview_process_image_loading_iv);
    }

    /**
     * Makes the preview a square as wide as the screen, so a 1080 px wide screen gives a 1080 x
     * 1080 view. The view's layout params must be FrameLayout params, or the cast throws.
     */
    private void updatePreviewSize() {
        int size = DisplayUtils.getScreenWidth(mContext);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) previewImage.getLayoutParams();
        params.width = size;
        params.height = size;
        previewImage.setLayoutParams(params);
    }

    /**
     * With no arguments, imageUrl stays null and from stays 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = bundle.getString(EXTRA_IMAGE_URL);
            from = bundle.getInt(EXTRA_FROM);
        }
    }

    /**
     * Photo loading waits for this callback, so face detection and avatar creation start only
     * after the scene from getTargetSwitchingScene is active; isCurScene and sceneName are not
     * consulted.
     */
    @Override
    protected void onUnitySwitchingSceneSuccess(Object objReturn, boolean isCurScene,
            String sceneName) {
        super.onUnitySwitchingSceneSuccess(objReturn, isCurScene, sceneName);
        loadPreviewImage();
    }

    /**
     * Prefers a bitmap handed over through BitmapCache. Otherwise it loads imageUrl from disk, and
     * detection then starts from PreviewImageLoadListener once the bitmap is ready.
     */
    private void loadPreviewImage() {
        final Bitmap bitmap = BitmapCache.getInstance().getBitmap();
        // A cached bitmap is shown by a posted task and then detected with needRecycle true, so
        // saveAvatarData recycles it after the avatar is saved.
        if (BitmapUtils.isAvailable(bitmap)) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    previewImage.setImageBitmap(bitmap);
                }
            });
            // The cache is cleared right after the bitmap is taken so that a later call does not
            // pick up the same bitmap; from here on, this fragment decides when it is recycled.
            BitmapCache.getInstance().clear();
            detectFace(bitmap, true);
        } else {
            // In this fallback path imageUrl must be non-null, because new File(null) throws
            // NullPointerException.
            File file = new File(imageUrl);
            ImageLoader.withFragment(ArAvatarPreviewFragment.this)
                    .asBitmap()
                    .load(file)
                    .listener(new PreviewImageLoadListener(ArAvatarPreviewFragment.this))
                    .into(previewImage);
        }
    }

    /**
     * 最低延迟显示
     */
    private static final long MIN_PROGRESS_DELAY = 1000;
    /**
     * Runs face detection synchronously on the calling thread. It then either shows the recreate
     * dialog or schedules the gender dialog. The retry button of showRecreateDialog calls this
     * again with the same bitmap, so the detector is initialised and configured on every attempt.
     */
    private void detectFace(final Bitmap bitmap, final boolean needRecycle) {
        long start = System.currentTimeMillis();
        Context context = mContext;
        if (context != null) {
            FaceDetector detector = FaceDetector.instance();
            // Set before the init call, so onDestroy releases the detector even if a later step
            // does not complete.
            faceDetectInited = true;
            detector.faceDetect_init(context, "models/fdfa");
            // FaceDetector.instance() returns one shared detector, so the mode and feature type
            // are set again before each detection.
            detector.setFaceDetectMode(MTFaceConstant.FaceDetectMode.FaceDetectMode_FD_FA);
            detector.setFeatureDetectType(1798);
            // Stored on the fragment because generateArAvatar and createUnityAvatar read it later.
            faceData = detector.faceDetect_Bitmap(bitmap);

            // A null result or zero faces leads to the recreate dialog, which carries the same
            // bitmap and recycle flag for a retry.
            if (faceData == null || faceData.getFaceCount() <= 0) {
                showRecreateDialog(bitmap, needRecycle);
            } else {
                // Only face index 0 is used, here and in every later faceData lookup.
                gender = StickerConverter.parseGender(faceData.getGender(0).toString());

                // The delay tops the elapsed time up to MIN_PROGRESS_DELAY. If detection took 300
                // ms, the dialog is scheduled 700 ms later; if it took more than 1000 ms, the
                // delay passed is negative.
                ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGenderCheck(gender, bitmap, needRecycle);
                    }
                }, MIN_PROGRESS_DELAY - (System.currentTimeMillis() - start));
            }
        }
    }

    /**
     * Hair classification reports back through callback, which is a HairSelectionCallback that
     * continues the pipeline.
     */
    private void generateAvatar(Context context,
            Bitmap blendImage,
            float[] landmarks,
            UAvatarEntity avatarEntity,
            ClassifyCallback callback) {
        HairClassifyUtils.classifyHair(context, blendImage, landmarks, avatarEntity, callback);
    }

    /**
     * Shows the gender dialog and then stops the loading animation. Each dialog button dismisses
     * the dialog, restarts the loading animation and runs generateArAvatar on a priority task with
     * the fragment's faceData and gender.
     */
    private void showGenderCheck(Gender defaultGender, final Bitmap bitmap, final boolean needRecycle) {
        if (genderDialog == null) {
            // defaultGender is used only when the dialog is first created; a reused dialog keeps
            // its first preset.
            genderDialog = GenderDialogFragment.newInstance(defaultGender.getValue());
        }
        genderDialog.setListener(new GenderDialogFragment.GenderSelectListener() {
            @Override
            public void onNextClick() {
                genderDialog.dismiss();
                startLoadingAnimation();
                ThreadPoolTaskExecutor.getInstance()
                        .execute(new ThreadPoolTaskExecutor.PriorityTask() {
                            @Override
                            public void doWork() {
                                // gender is read when the task runs, so it is the detected value
                                // unless onGenderSwitch replaced it.
                                generateArAvatar(faceData, gender, mContext, bitmap, needRecycle);
                            }
                        });
            }

            @Override
            public void onGenderSwitch(Gender newGender) {
                genderDialog.dismiss();
                // Overwrites the fragment's gender before the task that reads it is queued.
                gender = newGender;
                startLoadingAnimation();
                ThreadPoolTaskExecutor.getInstance()
                        .execute(new ThreadPoolTaskExecutor.PriorityTask() {
                            @Override
                            public void doWork() {
                                generateArAvatar(faceData, gender, mContext, bitmap, needRecycle);
                            }
                        });
            }
        });

        // isAdded keeps the same instance from being shown twice. Without an attached activity
        // nothing is shown, but the animations still stop.
        if (!genderDialog.isAdded() && getActivity() != null) {
            genderDialog.show(getActivity().getSupportFragmentManager(),
                    "GenderCheckDialogFragment");
        }
        stopAnimations();
    }

    /**
     * Runs on a worker task. It checks the gender, the bitmap, the face rectangle and the
     * landmarks, and returns after showing the recreate dialog when any check fails. It then
     * builds the entity and a flat landmark array and hands both to hair classification.
     */
    private void generateArAvatar(FaceData mFaceData,
            Gender mGender,
            final Context context,
            final Bitmap blendImage,
            final boolean needRecycle) {
        FileLogger.debug(TAG, "begin generateArAvatar...");

        String genderValue;
        String genderLetter;
        boolean female;

        genderLetter = mGender.getCode();
        // Male maps to Model2 and female to Model1. This model name travels through both callbacks
        // and reaches the modeling activity under extra_uavatar_style_folder_name.
        if (mGender.getValue() == Gender.Male.getValue()) {
            female = false;
            genderValue = "Model2";
        } else if (mGender.getValue() == Gender.Female.getValue())  {
            female = true;
            genderValue = "Model1";
        } else {
            // Any gender other than male or female cannot be modelled here, so the user is offered
            // a retry instead.
            showRecreateDialog(blendImage, needRecycle);

            return;
        }

        if (blendImage == null) {
            showRecreateDialog(blendImage, needRecycle);

            return;
        }

        Rect faceRect = mFaceData.getFaceRect(0);
        if (faceRect == null) {
            showRecreateDialog(blendImage, needRecycle);

            return;
        }
        // The face box width and height are carried to Unity's createAvatar together with the
        // landmarks.
        final int width = faceRect.width();
        final int height = faceRect.height();

        // Landmark points for face 0; the second argument is passed as given.
        ArrayList<PointF> mergedFacePoints = mFaceData.getFaceLandmark(0, 2);
        if (mergedFacePoints == null) {
            showRecreateDialog(blendImage, needRecycle);

            return;
        }

        // createAvatarEntity maps the gender code to an AR id and starts the entity with an empty
        // sticker list.
        final UAvatarEntity mUAvatarEntity = createAvatarEntity(genderLetter);
        // Flattens the points into x,y pairs. Points (10,20) and (30,40) become [10, 20, 30, 40],
        // so point k sits at indexes 2k and 2k+1.
        final float[] landmarks = new float[mergedFacePoints.size() * 2];
        for (int i = 0; i < mergedFacePoints.size() * 2; i += 2) {
            PointF pointF = mergedFacePoints.get(i / 2);

            landmarks[i] = pointF.x;
            landmarks[i + 1] = pointF.y;
        }

        final String finalGenderValue = genderValue;
        final boolean finalFemale = female;

        // The callback holds the fragment through a WeakReference, so if the fragment has been
        // collected, the classification result is dropped and the flow ends there.
        generateAvatar(getContext(),
                blendImage,
                landmarks,
                mUAvatarEntity, new HairSelectionCallback(this,
                        landmarks,
                        mFaceData,
                        mUAvatarEntity,
                        width,
                        height,
                        mGender,
                        finalGenderValue,
                        blendImage,
                        needRecycle,
                        finalFemale));
    }

    /**
     * Receives the hair classification result and continues creating the avatar.
     */
    static class HairSelectionCallback implements ClassifyCallback {
        /**
         * Weak, so a pending classification does not keep the fragment reachable.
         */
        private final WeakReference<ArAvatarPreviewFragment> fragmentRef;
        private final float[] landmarks;
        private final FaceData faceData;
        private final UAvatarEntity entity;
        private final Gender gender;
        private final String genderValue;
        private final Bitmap bitmap;
        private final boolean recycleBitmap;
        private final int faceWidth;
        private final int faceHeight;
        private final boolean female;

        /**
         * Carries everything createUnityAvatar needs besides the hair sticker, because the
         * classifier returns only the sticker.
         */
        private HairSelectionCallback(final ArAvatarPreviewFragment fragment,
                final float[] landmarks,
                final FaceData faceData,
                final UAvatarEntity entity,
                final int faceWidth,
                final int faceHeight,
                final Gender gender,
                final String genderValue,
                final Bitmap bitmap,
                final boolean recycleBitmap,
                final boolean female) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.landmarks = landmarks;
            this.faceData = faceData;
            this.entity = entity;
            this.gender = gender;
            this.genderValue = genderValue;
            this.bitmap = bitmap;
            this.recycleBitmap = recycleBitmap;
            this.faceWidth = faceWidth;
            this.faceHeight = faceHeight;
            this.female = female;
        }

        /**
         * Passes on the classified hair sticker; avatarId comes from the entity and the gender
         * letter from gender.getCode().
         */
        @Override
        public void onSuccess(StickerEntity stickerEntity) {
            FileLogger.debug(TAG, "Hair entity:" + stickerEntity);

            ArAvatarPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.createUnityAvatar(entity,
                        landmarks,
                        female,
                        faceWidth,
                        faceHeight,
                        gender,
                        bitmap,
                        entity.getId(),
                        faceData,
                        gender.getCode(),
                        genderValue,
                        recycleBitmap, stickerEntity);
            }
        }

        /**
         * Falls back to the default Hair texture for this avatar id. If none exists, the flow
         * stops with a toast and an error log, and no recreate dialog is shown.
         */
        @Override
        public void onError(String error) {
            FileLogger.error(TAG, "Hair :" + error);
            final ArAvatarPreviewFragment fragment = fragmentRef.get();

            if (fragment != null) {
                int avatarId = entity.getId();
                AdapterTextureEntity adapterTextureEntity = TextureDataUtil.findTexture(avatarId,
                        "Hair");
                if (adapterTextureEntity != null) {
                    StickerEntity stickerEntity = StickerConverter.toStickerEntity(adapterTextureEntity);
                    fragment.createUnityAvatar(entity,
                            landmarks,
                            female,
                            faceWidth,
                            faceHeight,
                            gender,
                            bitmap,
                            avatarId,
                            faceData,
                            gender.getCode(),
                            genderValue,
                            recycleBitmap,
                            stickerEntity);
                } else {
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            DebugHelper.showToast(fragment.getContext(), "无法找到默认头发");
                        }
                    });
                    FileLogger.error(TAG, "can not found default Hair");
                }
            }
        }
    }

    /**
     * Completes the entity by adding the hair, glasses and cloth stickers, the beard, eyebrow and
     * skin features, and the background, each only when a match is found. It then sends the photo
     * as PNG bytes, with the landmarks, face size, gender and eyelid code, to Unity's
     * createAvatar.
     */
    private void createUnityAvatar(@NonNull UAvatarEntity entity,
            float[] landmarks,
            boolean female,
            int faceWidth,
            int faceHeight,
            Gender gender,
            Bitmap bitmap,
            int avatarId,
            FaceData faceData,
            String genderLetter,
            String genderValue,
            boolean recycleBitmap, StickerEntity stickerEntity) {
        FileLogger.debug(TAG, "Hair entity:" + stickerEntity);

        // Glasses, eyelid and mustache come from the fragment's faceData field, while race below
        // uses the faceData parameter; in this flow both refer to the same detection result.
        FaceData.MTGlassesType mtGlassesType = this.faceData.getGlassesType(0);
        FaceData.MTEyeLidType mtEyeLidType = this.faceData.getLeftEyeLidType(0);
        FaceData.MTMustacheType mtMustacheType = this.faceData.getMustacheType(0);
        FileLogger.error(TAG,
                mtGlassesType + ", " + mtEyeLidType + ", " + mtMustacheType);
        // New stickers are appended to the list returned by the entity's getStickers.
        List<StickerEntity> stickerList = entity.getStickers();
        if (stickerEntity != null) {
            stickerList.add(stickerEntity);
            // The colour is cleared on the same object that was just added, so the list entry has
            // no colour.
            stickerEntity.setColor(null);
        }

        // 新增眼镜
        StickerEntity glassesSticker = AvatarFeatureUtils.matchGlasses(mtGlassesType, avatarId);
        if (glassesSticker != null) {
            stickerList.add(glassesSticker);
        }
        // 新增衣服
        StickerEntity clothSticker = AvatarFeatureUtils.findSticker(avatarId, "Cloth");
        if (clothSticker != null) {
            stickerList.add(clothSticker);
        }

        List<FeatureEntity> featureList = entity.getFeatures();
        // A null feature list is replaced with a new one, and setFeatures below stores it back so
        // the additions are kept.
        if (featureList == null) {
            featureList = new ArrayList<>();
        }
        // 新增胡子
        FeatureEntity beardFeature = AvatarFeatureUtils.matchBeard(mtMustacheType, avatarId);
        if (beardFeature != null) {
            featureList.add(beardFeature);
        }
        // 新增眉毛
        FeatureEntity eyebrowFeature = AvatarFeatureUtils.matchEyebrow(UnityManager.getInstance().getOrganType(), avatarId);
        if (eyebrowFeature != null) {
            featureList.add(eyebrowFeature);
        }
        // 新增肤色
        FaceData.MTRace mtRace = faceData.getRace(0);
        final FeatureEntity skinFeature = AvatarFeatureUtils.matchSkin(mtRace, avatarId);
        if (skinFeature != null) {
            FileLogger.debug(TAG, mtRace + ", " + skinFeature);
            featureList.add(skinFeature);
        }

        entity.setFeatures(featureList);

        BackgroundEntity backgroundEntity = AvatarFeatureUtils.findBackground(avatarId);
        entity.setBackground(backgroundEntity);

        // toPngBytes needs a non-null bitmap; generateArAvatar has already rejected a null one.
        FaceSourceData faceSourceData = new FaceSourceData(toPngBytes(bitmap), landmarks);
        final String userAvatarAbsoluteDirectoryPath =
                AvatarPathUtils.getAvatarRootPath();
        final long userId = UserManager.getInstance().getUserId();
        FileLogger.debug(TAG, "begin UnityManager#createAvatar...");
        // Despite its name, headPath holds the Unity model name, Model1 or Model2, not a file
        // path.
        final String headPath = genderValue;
        UnityManager.getInstance()
                .createAvatar(userId,
                        faceSourceData,
                        faceWidth,
                        faceHeight,
                        female,
                        getEyelidCode(mtEyeLidType.id),
                        new AvatarCreateCallback(this,
                                entity,
                                userAvatarAbsoluteDirectoryPath,
                                headPath,
                                bitmap,
                                recycleBitmap, genderLetter));
    }

    /**
     * On success it reads Unity's adjust weights and saves the avatar. Failure is logged and shows
     * the recreate dialog.
     */
    static class AvatarCreateCallback implements UnityMethodInvokeCallback {
        private WeakReference<ArAvatarPreviewFragment> fragmentRef;
        private UAvatarEntity entity;
        private String avatarDir;
        private String headPath;
        private Bitmap bitmap;
        private boolean recycleBitmap;
        /**
         * Holds the gender letter, which saveAvatarData writes to the entity through setGender.
         */
        private String styleFolder;

        private AvatarCreateCallback(ArAvatarPreviewFragment fragment,
                UAvatarEntity entity,
                String avatarDir,
                String headPath,
                Bitmap bitmap,
                boolean recycleBitmap,
                String styleFolder) {
            fragmentRef = new WeakReference<>(fragment);
            this.entity = entity;
            this.avatarDir = avatarDir;
            this.headPath = headPath;
            this.bitmap = bitmap;
            this.recycleBitmap = recycleBitmap;
            this.styleFolder = styleFolder;
        }

        /**
         * The adjust weights are read from UnityManager rather than from objReturn, and
         * saveAvatarData casts them to float[].
         */
        @Override
        public void onInvokeSuccess(Object objReturn) {
            ArAvatarPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.saveAvatarData(entity,
                        UnityManager.getInstance().getAdjustWeights(),
                        avatarDir,
                        headPath,
                        bitmap,
                        recycleBitmap,
                        styleFolder);
            }
        }

        @Override
        public void onInvokeFailure(int errorCode, String errorMessage) {
            FileLogger.error(TAG, "create uavatar error..");
            ArAvatarPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Offers a retry with the same bitmap and recycle flag.
                fragment.showRecreateDialog(bitmap, recycleBitmap);
            }
        }
    }

    /**
     * Maps the detected eyelid type id to the code passed to Unity: 2 for double eyelids, 1 otherwise.
     */
    private int getEyelidCode(int eyelidId) {
        // mtEyeLidType.id is compared with enum ordinals, so the mapping holds only while the ids
        // equal the enum declaration positions.
        if (eyelidId == FaceData.MTEyeLidType.EYELID_DOUBLE_INSIDE.ordinal()
                || eyelidId == FaceData.MTEyeLidType.EYELID_DOUBLE.ordinal()) {
            return 2;
        } else {
            return 1;
        }
    }

    private void saveAvatarData(UAvatarEntity uAvatarEntity,
            Object adjustParamArr,
            final String userAvatarAbsoluteDirectoryPath,
            final String headPath,
            final Bitmap bitmap,
            final boolean recycleBitmap,
            final String styleFolder) {
        FaceBlendShapeInfo params = new FaceBlendShapeInfo();
        // adjustParamArr must be a float[]; any other non-null type throws ClassCastException
        // here.
        params.setData((float[]) adjustParamArr);
        uAvatarEntity.setBlendShapeInfo(params);
        uAvatarEntity.setGender(styleFolder);

        File avatarDirectory = new File(userAvatarAbsoluteDirectoryPath);
        // The directory and its parents are created before Unity is asked to write into it.
        if (!avatarDirectory.exists()) {
            avatarDirectory.mkdirs();
        }

        FileLogger.debug(TAG, "begin UnityManager#saveUserData...");
        UnityManager.getInstance().saveUserData(userAvatarAbsoluteDirectoryPath, true,
                new UnityMethodInvokeCallback() {
                    @Override
                    public void onInvokeSuccess(Object objReturn) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                FaceDataReporter.getInstance().saveAutoGenBin(
                                        userAvatarAbsoluteDirectoryPath
                                                + File.separator
                                                + "AutoCreateAvatar.bin");

                                // Recycles only bitmaps this fragment owns, which are the ones
                                // from BitmapCache. The view is cleared first, so it never draws a
                                // recycled bitmap.
                                if (recycleBitmap && bitmap != null && !bitmap.isRecycled()) {
                                    previewImage.setImageDrawable(null);
                                    bitmap.recycle();
                                }

                                UnityManager.getInstance().setRebuildInCurAvatarUidMap(null);
                                // headPath, the model name, is passed as
                                // uavatarStyleFolderGirlName, and the directory path lands in the
                                // headPath parameter.
                                openModelingActivity(mContext,
                                        uAvatarEntity, from, headPath,
                                        userAvatarAbsoluteDirectoryPath);
                                // The animations stop and the host activity finishes only after
                                // the modeling activity has been started.
                                stopAnimations();
                                finishActivity();
                            }
                        });
                    }

                    @Override
                    public void onInvokeFailure(int errorCode, String errorMessage) {
                        FileLogger.error(TAG, "save user head error.." + errorMessage + "," + errorCode);
                        showRecreateDialog(bitmap, recycleBitmap);
                    }
                });
    }

    /**
     * PNG is lossless, so compress ignores the quality of 100; the whole encoded image is held in
     * memory.
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] byteArray = baos.toByteArray();

        return byteArray;
    }

    @Override
    protected boolean needAutoRebuild() {
        return false;
    }

    /**
     * Glide listener for loading from a file. A loaded bitmap goes to detection with needRecycle
     * false, and a failed load shows a retry-or-retake dialog.
     */
    static class PreviewImageLoadListener implements RequestListener<Bitmap> {
        private WeakReference<ArAvatarPreviewFragment> fragmentRef;

        private PreviewImageLoadListener(ArAvatarPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e,
                Object model,
                Target<Bitmap> target,
                boolean isFirstResource) {
            ArAvatarPreviewFragment fragment = fragmentRef.get();

            if (fragment == null) {
                // Returning true marks the failure as handled, so Glide does not also pass it to
                // the target.
                return true;
            }

            final Context context = fragment.getContext();
            if (context == null) {
                return true;
            }

            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(false);

            dialog.setTitle(R.string.prompt);
            dialog.setMessageText(R.string.uavatar_preview_process_err);

            dialog.setCancelText(R.string.uavatar_modeling_recreate);
            // Retry dismisses the dialog and loads the preview image again.
            dialog.setCancelClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View v) {
                    VrtProfileLogger.logProfileFailRetry();
                    dialog.dismiss();
                    // Retry runs loadPreviewImage again, which checks BitmapCache before reading
                    // the file.
                    fragment.loadPreviewImage();
                }
            });
            dialog.setOkText(R.string.uavatar_modeling_back);
            dialog.setOkClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    VrtProfileLogger.logProfileFailRetake();
                    Intent intent = new Intent(context, TakePhotoActivity.class);
                    // The retake here passes 1 as extra_from, while showRecreateDialog passes the
                    // fragment's from value.
                    intent.putExtra("extra_from", 1);
                    context.startActivity(intent);
                    dialog.dismiss();
                    // The new capture screen is started before the earlier photo activities and
                    // this one are finished.
                    ActivityStackManager.getInstance().finishTakePhotoActivities();
                    fragment.finishActivity();
                }
            });

            VrtProfileLogger.logProfileFail();
            dialog.show();

            // false lets Glide also notify the target of the failure.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource,
                Object model,
                Target<Bitmap> target,
                DataSource dataSource,
                boolean isFirstResource) {
            FileLogger.debug(TAG, "onResourceReady");
            setPreviewBitmap(resource);
            // false lets Glide still put the bitmap into previewImage.
            return false;
        }

        private void setPreviewBitmap(final Bitmap bitmap) {
            ArAvatarPreviewFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // Detection runs with needRecycle false because this bitmap came from the image
                // loader, not from BitmapCache.
                fragment.detectFace(bitmap, false);
            }
        }
    }

    /**
     * Scene id requested from the base class; the switch success callback for it starts
     * loadPreviewImage.
     */
    @Override
    protected int getTargetSwitchingScene() {
        return 5;
    }

    /**
     * This screen gives the scene no existing avatar data: the path, gender, user id, stickers,
     * facials, AR id and background getters all return null or 0.
     */
    @Override
    protected String getUserAvatarPath() {
        return null;
    }

    @Override
    protected String getAvatarGenderInCurScene() {
        return null;
    }

    @Override
    protected long getUserIdInCurScene() {
        return 0;
    }

    @Override
    protected List<StickerEntity> getStickerListInCurScene() {
        return null;
    }

    @Override
    protected List<FeatureEntity> getFacialsInCurScene() {
        return null;
    }

    @Override
    protected int getArIdInCurScene() {
        return 0;
    }

    @Nullable
    @Override
    protected BackgroundEntity getBackgroundEntityInCurScene() {
        return null;
    }

    /**
     * Sends the entity, the source, the style folder name and the head path as extras; putExtra
     * accepts the entity only if it is Parcelable or Serializable.
     */
    private void openModelingActivity(Context context, UAvatarEntity uAvatarEntity, int from,
            String uavatarStyleFolderGirlName, String headPath) {
        Intent intent = new Intent();
        intent.putExtra("extra_uavatar_model", uAvatarEntity);
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_uavatar_style_folder_name",
                uavatarStyleFolderGirlName);
        intent.putExtra("extra_usr_head_path", headPath);
        intent.setClass(context, UAvatarModelingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Maps the gender code to an AR id: the male code gives 2, the female code gives 1, and any
     * other code logs an error and keeps 0. The third constructor argument is passed as given.
     */
    private UAvatarEntity createAvatarEntity(String genderValue) {
        int arId = 0;
        if (genderValue.equals(Gender.Male.getCode())) {
            arId = 2;
        } else if (genderValue.equals(Gender.Female.getCode())) {
            arId = 1;
        } else {
            FileLogger.error(TAG, "can not found invalid arId, please check genderValue");
        }

        return new UAvatarEntity(arId, genderValue, 1, new ArrayList<StickerEntity>());
    }

    /**
     * Callers include worker tasks and Unity callbacks, and the dialog work is posted through
     * ThreadPoolTaskExecutor. It stops the loading animation and shows a dialog that cannot be
     * cancelled. Retry reruns detection on the same bitmap; back returns to photo capture.
     */
    private void showRecreateDialog(final Bitmap bitmap, final boolean needRecycle) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final Context context = mContext;
                // Nothing is shown when the fragment has no context.
                if (context != null) {
                    stopAnimations();

                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.setCancelable(false);

                    dialog.setTitle(R.string.prompt);
                    dialog.setMessageText(R.string.uavatar_preview_process_err);

                    dialog.setCancelText(R.string.uavatar_modeling_recreate);
                    dialog.setCancelClickListener(new DebouncedClickListener() {

                        @Override
                        public void onDebouncedClick(View v) {
                            VrtProfileLogger.logProfileFailRetry();
                            // Retry restarts the loading animation before running detection again.
                            startLoadingAnimation();
                            detectFace(bitmap, needRecycle);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOkText(R.string.uavatar_modeling_back);
                    dialog.setOkClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            VrtProfileLogger.logProfileFailRetake();
                            Intent intent = new Intent(context, TakePhotoActivity.class);
                            intent.putExtra("extra_from", from);
                            context.startActivity(intent);
                            dialog.dismiss();
                            // Unlike the back button in the load-failure dialog, this one also
                            // clears the current Unity scene.
                            UnityManager.getInstance().clearCurrentScene();
                            ActivityStackManager.getInstance().finishTakePhotoActivities();
                            finishActivity();
                        }
                    });

                    VrtProfileLogger.logProfileFail();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Attached to downAnimator. When it starts, the icon turns to 180 degrees; when it ends,
     * upAnimator starts again unless the animation was stopped.
     */
    static class LoadingUpListener extends AnimatorListenerAdapter {
        private WeakReference<ArAvatarPreviewFragment> fragmentRef;

        private LoadingUpListener(ArAvatarPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            ArAvatarPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.rotateIconHalf();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            ArAvatarPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.startUpAnimation();
            }
        }
    }

    /**
     * Attached to upAnimator. When it starts, the rotation resets to 0; when it ends, downAnimator
     * starts unless stopped, so the two animators alternate.
     */
    static class LoadingDownListener extends AnimatorListenerAdapter {
        private WeakReference<ArAvatarPreviewFragment> fragmentRef;

        private LoadingDownListener(ArAvatarPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            ArAvatarPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.resetIconRotation();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            ArAvatarPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.startDownAnimation();
            }
        }
    }

    /**
     * Posted to loadingImage so the views have measured heights when the animators are built. Both
     * animators are created once and reused, so the heights are fixed at that first run.
     */
    private void startLoadingAnimation() {
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                if (upAnimator == null || downAnimator == null) {
                    AccelerateInterpolator interpolator = new AccelerateInterpolator();
                    int previewHeight = previewImage.getHeight();
                    final int loadingHeight = loadingImage.getHeight();
                    // The first pass moves the icon's y from -loadingHeight to previewHeight +
                    // loadingHeight. A 1080 px preview and a 60 px icon give -60 to 1140 over 1300
                    // ms.
                    upAnimator = ObjectAnimator.ofFloat(loadingImage, "y", -loadingHeight, previewHeight + loadingHeight)
                            .setDuration(1300);
                    upAnimator.setInterpolator(interpolator);
                    upAnimator.addListener(new LoadingDownListener(ArAvatarPreviewFragment.this));

                    // The return pass goes from previewHeight back to -loadingHeight, so 1080 to
                    // -60 in the same example.
                    downAnimator = ObjectAnimator.ofFloat(loadingImage, "y", previewHeight, -loadingHeight).setDuration(1300);
                    downAnimator.setInterpolator(interpolator);
                    downAnimator.addListener(new LoadingUpListener(ArAvatarPreviewFragment.this));
                }

                // Cleared before starting, or the end listeners would not chain the next pass.
                animationStopped = false;
                upAnimator.start();
            }
        });
    }

    private void rotateIconHalf() {
        loadingImage.setRotation(180);
    }

    /**
     * The flag ends the loop, because cancel() also triggers onAnimationEnd, which would otherwise
     * start the other animator.
     */
    private void startUpAnimation() {
        if (!animationStopped) {
            upAnimator.start();
        }
    }

    private void resetIconRotation() {
        loadingImage.setRotation(0);
    }

    private void startDownAnimation() {
        if (!animationStopped) {
            downAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared detector is released on a worker task, and only if this fragment initialised
        // it.
        if (faceDetectInited) {
            runOnWorkThread(new ThreadPoolTaskExecutor.PriorityTask() {
                @Override
                public void doWork() {
                    FaceDetector.instance().faceDetect_release();
                }
            });
        }
    }

    private void stopAnimations() {
        // Set before cancelling, because each cancel triggers the end listener that would start
        // the opposite animator.
        animationStopped = true;
        if (downAnimator != null) {
            downAnimator.cancel();
        }
        if (upAnimator != null) {
            upAnimator.cancel();
        }
    }
}
