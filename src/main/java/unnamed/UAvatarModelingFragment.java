/*
 * Shows the avatar in a Unity scene and turns a captured frame into the user's uploaded avatar.
 * The scene overrides feed the base class from the model passed in the arguments. A tap on the
 * crop area asks Unity for a frame, which arrives through the texture callback. The frame is
 * captured to a bitmap, saved to cache and opened in the crop page under request 1003. The cropped
 * path goes to the presenter, which calls back finishView and then showMessage or
 * showErrorMessage.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.me.myprofile.activity.MyProfileActivity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.widget.crop.CropImageActivity;
import com.renvozo.uue.unity.base.fragment.BaseCameraUnityFragment;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * UAvatar建模预览页
 */
public class UAvatarModelingFragment extends BaseCameraUnityFragment implements UAvatarModelingContract.ModelingViewContract {

    private TextView takePhotoTipsView;

    private LinearLayout cropLayout;

    /**
     * Avatar data read from the arguments in onCreate; it supplies the name, gender, id, stickers,
     * features and background that the scene overrides return, and those overrides dereference it
     * directly.
     */
    private UAvatarEntity modelEntity;

    /**
     * User id from the arguments, used only to build the avatar path; getUserIdInCurScene reports
     * the logged-in user from UserManager instead.
     */
    private long userId;

    /**
     * Unity container size, read once in onViewCreated and passed as the requested frame size on
     * each capture.
     */
    private int unityContainerWidth;

    private int unityContainerHeight;

    /**
     * Set through setPresenter before the view is created; onViewCreated calls presenter.start()
     * with no null check.
     */
    private UAvatarModelingContract.ModelingPresenterContract presenter;

    /**
     * Created in onViewCreated, registered with UnityManager once the scene switch succeeds, and
     * unregistered in onDestroy.
     */
    private UnityUpdateTextureCallback textureCallback;

    @Override
    public void setPresenter(UAvatarModelingContract.ModelingPresenterContract presenter) {
        bindPresenter(presenter);
    }

    /**
     * Packs the model and the user id into the arguments under the keys that onCreate reads back.
     */
    public static UAvatarModelingFragment newInstance(UAvatarEntity modelEntity, long userId) {
        UAvatarModelingFragment fragment = new UAvatarModelingFragment();
        Bundle b = new Bundle();
        b.putParcelable("uavatar_model", modelEntity);
        b.putLong("user_id", userId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        modelEntity = bundle.getParcelable("uavatar_model");
        userId = bundle.getLong("user_id");

        // On Android M and later, asks for the camera permission with request code 1 when it is
        // currently denied.
        if (ContextCompat.checkSelfPermission(
                    getContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED &&
                Build.VERSION.SDK_INT >= Build
                        .VERSION_CODES.M) {
            //检查是否有相机的权限，
            requestPermissions(
                    new String[] {Manifest.permission.CAMERA }, //需要的权限
                    1);  //返回自定义编号值
        }
    }

    @Override
    protected void onSwitchingSceneSuccess(Object arg, boolean result, String msg) {
        super.onSwitchingSceneSuccess(arg, result, msg);
        // Frames requested by the crop tap come back only through this callback, so capture works
        // only after a successful scene switch. The field is assigned in onViewCreated, which must
        // have run before this point.
        UnityManager.getInstance().registerUpdateTextureCallback(textureCallback);
    }

    @Override
    protected boolean needAutoRebuild() {
        return true;
    }

    @Override
    protected String getUserAvatarPath() {
        return AvatarPathHelper.getAvatarPath(userId, modelEntity.getName());
    }

    @Override
    protected String getAvatarGenderInCurScene() {
        return modelEntity.getGender();
    }

    @Override
    protected int getTargetSwitchingScene() {
        return 8;
    }

    @Override
    protected long getUserIdInCurScene() {
        return UserManager.getInstance().getUserId();
    }

    @Override
    protected List<StickerEntity> getStickerListInCurScene() {
        return modelEntity.getStickers();
    }

    @Override
    protected List<FeatureEntity> getFacialsInCurScene() {
        return modelEntity.getFeatures();
    }

    @Override
    protected int getArIdInCurScene() {
        return modelEntity.getId();
    }

    @Nullable
    @Override
    protected BackgroundEntity getBackgroundEntityInCurScene() {
        return modelEntity.getBackground();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uavatar_preview, container, false );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        setupTopBar();
        bindListeners();

        // The sizes are read once here, so a later change to the container size does not affect
        // captures.
        unityContainerWidth = UnityPlayerManager.getInstance().getUnityContainerWidth();
        unityContainerHeight = UnityPlayerManager.getInstance().getUnityContainerHeight();
        textureCallback = new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext eglContext, int textureId, int width, int height) {
                // Each texture update is turned into a bitmap; a capture error is logged, closes
                // the loading dialog and shows the shot-error message.
                PixarRecordManager.getInstance().captureTexture(mContext, textureId, width, height, new PixarRecordManager.CaptureCallback() {
                    @Override
                    public void onCaptured(Bitmap bitmap) {
                        // Saving runs as a pool task instead of inside the capture callback, and
                        // saveCapturedImage then posts the crop page through the same executor.
                        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
                            @Override
                            public void doWork() {
                                saveCapturedImage(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onError(int error) {
                        FileLogger.error("UAvatarPreviewFragment", "captureTexture errCode: " + error);
                        showShotError();
                    }
                });
            }
        };

        // start() caches the access token that the later upload needs, so it must run before
        // loadAvatarFrom.
        presenter.start();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        initTopBar();
        cropLayout = (LinearLayout) findViewById(R.id.uavatar_modeling_crop_ll);
        takePhotoTipsView = (TextView) findViewById(R.id.uavatar_modeling_take_photo_tips_tv);
        mUnityContainer = (FrameLayout) findViewById(R.id.unity_player_layout);
    }

    /**
     * 设置topbar
     */
    private void setupTopBar() {
        mTopBar.setVisibility(View.GONE);

        setTopBarTitle(R.string.uavatar_modeling_preview_title);
        mTopBar.setVisibility(View.VISIBLE);
        takePhotoTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        // Capture flow: show the saving dialog, begin CallTracker, then ask Unity for a frame of
        // the container size. CallTracker is ended in showMessage's timeout or in onDestroy.
        cropLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                UAvatarModelingFragment.this.showLoadingDialog(mContext,
                        UAvatarModelingFragment.this.getResources().getText(R.string.common_request_saving));
                CallTracker.getInstance().begin();
                UnityManager.getInstance().getUnityCurrentFrameFigure(unityContainerWidth, unityContainerHeight,
                        new UnityMethodInvokeCallback() {
                            @Override
                            public void onInvokeSuccess(Object result) {
                                FileLogger.debug("UAvatarPreviewFragment", "getUnityCurrentFrameFigure onInvokeSuccess");
                                // 成功回调不做处理，一切交由UnityUpdateTextureCallback回调处理
                            }

                            @Override
                            public void onInvokeFailure(int errCode, String msg) {
                                // An invocation failure takes the same path as a capture error:
                                // the dialog is closed and the shot-error reminder is shown.
                                FileLogger.error("UAvatarPreviewFragment", msg + ", errCode: " + errCode);
                                showShotError();
                            }
                        });
            }
        });
        mTopBar.setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                closePage();
            }
        });
    }

    /**
     * 保存图片
     *
     * @param bitmap
     */
    private void saveCapturedImage(final Bitmap bitmap) {

        // Writes the bitmap at quality 100 into the uavatar cache subdirectory, named
        // uavatar_image followed by System.currentTimeMillis(), so captures made in different
        // milliseconds get distinct files.
        final String dir = FileUtils.getCacheSubDir(mContext, "uavatar");
        FileUtils.makeDirs(dir);
        final String cropDir = dir + "crop_image";
        final String cropName = "uavatar_image" + System.currentTimeMillis();
        saveBitmap(bitmap, dir, cropName);
        // The crop page opens only after saveBitmap returns, posted through the executor, with the
        // saved file as its source and cropDir as its save location.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                openCropPage(dir + File.separator + cropName, cropDir);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the crop request (1003) is handled here; a cancelled or failed crop just closes the
        // loading dialog opened by the capture tap.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {

                // clip_path is the cropped file returned by the crop page; the presenter checks
                // the network and then uploads it.
                final String path = data.getStringExtra("clip_path");
                presenter.loadAvatarFrom(mContext, path);
            } else {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Public so that the presenter can bind itself; setPresenter delegates here.
     */
    public void bindPresenter(UAvatarModelingContract.ModelingPresenterContract presenter) {
        this.presenter = presenter;
    }

    /** Closes the loading dialog and tells the user the shot failed. */
    private void showShotError() {
        // Posted through the executor because its callers are capture and Unity callbacks; it
        // closes the loading dialog before showing the reminder.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UAvatarModelingFragment.this.finishView();
                UAvatarModelingFragment.this.showRemindDialog(mContext, false,
                        UAvatarModelingFragment.this.getResources().getText
                                (R.string.homepage_shot_error));
            }
        });
    }

    @Override
    public void showErrorMessage(String message) {
        // The presenter's message is replaced by the fixed shot-error string, so every upload
        // failure shows the same text.
        message = mContext.getResources().getString(R.string.homepage_shot_error);
        showRemindDialog(mContext, false, message);
    }

    @Override
    public void showProgress() {
        // The presenter calls this when no network is available; it shows the
        // common_network_disable toast.
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    @Override
    public void finishView() {
        dismissLoadingDialog();
    }

    @Override
    public void showMessage(final String path) {
        // Shows the save-success reminder; the follow-up work runs only when the dialog's timeout
        // fires.
        showRemindDialog(mContext, true,
                getResources().getText(R.string.uavatar_modeling_preview_save_success), new RemindDialog
                        .TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        // Copies the uploaded image into the default storage directory as avatar_
                        // plus the current time with a .jpg extension, then broadcasts a media
                        // scan for it. Storage and IO errors are printed, and the navigation below
                        // still runs.
                        try {
                            String destDir = StorageUtils2.getDefaultDirectory();
                            File sourceImage = new File(path);
                            File destImage = new File(destDir, "avatar_" + System.currentTimeMillis() + ".jpg");
                            // createNewFile returns false when the name already exists; no copy is
                            // made then, but the scan broadcast is still sent.
                            if (destImage.createNewFile()) {
                                // need copy file
                                FileUtils.copyFile(sourceImage, destImage);
                            }

                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destImage));
                            sendBroadcastIntent(intent);
                        } catch (SDCardStateException e) {
                            e.printStackTrace();
                        } catch (NotEnoughSpaceException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Opens the main screen on tab 0, finishes this activity, ends the
                        // CallTracker session begun by the capture tap, then opens the profile
                        // page.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("extra_show_tab", 0);
                        UAvatarModelingFragment.this.startActivity(intent);
                        UAvatarModelingFragment.this.finishActivity();
                        CallTracker.getInstance().end();
                        openProfile();
                    }
                });
    }

    /**
     * 发送广播
     *
     * @param intent
     */
    private void sendBroadcastIntent(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    /**
     * 打开个人资料页面
     */
    private void openProfile() {
        Intent intent = new Intent();
        intent.setClass(mContext, MyProfileActivity.class);
        startActivity(intent);
    }

    /**
     * 保存bitmap
     * @param bitmap
     * @param dir
     * @param cropName
     */
    private void saveBitmap(Bitmap bitmap, String dir, String cropName) {
        BitmapUtils3.saveBitmap(dir, cropName, bitmap, 100);
    }

    /**
     * 打开截图界面
     *
     * @param oriPath
     * @param savePath
     */
    private void openCropPage(String oriPath, String savePath) {
        Intent intent = new Intent(mContext, CropImageActivity.class);
        intent.putExtra("ori_path", oriPath);
        intent.putExtra("save_path", savePath);
        startActivityForResult(intent, 1003);
    }

    /**
     * 关闭当前页面
     */
    private void closePage() {
        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the capture helper, unregisters the texture callback so Unity stops calling into
     * this fragment, and ends any CallTracker session still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PixarRecordManager.getInstance().release();
        UnityManager.getInstance().unregisterUpdateTextureCallback(textureCallback);
        CallTracker.getInstance().end();
    }
}
