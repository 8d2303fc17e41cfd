/*
 * Camera screen that takes a square photo, or lets the user pick one from the album, and hands the
 * image path to the avatar editor. The camera object is built in onCreate, and each lifecycle
 * callback, the saved state and each permission result is passed on to it. A shared Handler queues
 * an AudioStartTask that plays an audio tip through AudioPlayer. Pausing, opening the album or
 * switching the tip off removes whatever is queued. Permission tips cover the preview until camera
 * permission is granted through one of two prompts.
 */
package unnamed;

import com.bumptech.glide.request.RequestOptions;
import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;
import com.renvozo.uue.R;
import com.renvozo.uue.app.album.AlbumActivity;
import com.renvozo.uue.app.preview.CreateAvatarActivity;
import com.renvozo.uue.baseui.widget.switchbutton.SwitchButton;

import java.lang.ref.WeakReference;
import java.util.List;

public class TakePhotoFragment extends BaseFragment {
    /**
     * Request code for the album activity. onActivityResult reads a chosen path only for this
     * code.
     */
    private static final int REQUEST_CODE_OPEN_ALBUM = 1001;

    private Handler handler;
    private MTCamera camera;
    private MTCameraLayout cameraLayout;
    private ImageButton shotButton;
    private ImageView albumButton;
    private ImageView faceShapeButton;
    private ImageButton closeButton;
    private SwitchButton audioSwitch;
    private LinearLayout noPermissionTips;
    private TextView setPermissionText;
    /**
     * Read from the "from" argument in readArguments. The value 3 hides the close button and makes
     * the back key do nothing. The value is also passed on to the avatar editor.
     */
    private int fromSource;
    private BeautyConfig beautyParams;
    /**
     * Holds the capture callback and the face filters. It is built in createCamera and triggered
     * by the shot button.
     */
    private PreviewController cameraConfig;
    private long uid;
    /**
     * Loaded from the per-user preference in onCreate and kept in step with the audio switch.
     */
    private boolean audioEnabled = true;
    private AudioPlayer audioPlayer;

    /**
     * The source goes into the arguments bundle, which the fragment keeps when it is recreated.
     */
    public static TakePhotoFragment newInstance(int from) {
        TakePhotoFragment fragment = new TakePhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallTracker.getInstance().onEnter();
        uid = UserManager.getInstance().getUserId();
        // The per-user flag defaults to true and is set to false once the dialog has been shown,
        // so each user sees this prompt at most once. The prompt appears when camera permission is
        // missing or when both location permissions are missing; either location permission alone
        // is enough.
        if (UserPreferences.isTakePhotoPermissionShowFlag(uid, true)) {
            if (!PermissionRequester.isGranted(Manifest.permission.CAMERA)
                    || (!PermissionRequester.isGranted(
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            && !PermissionRequester.isGranted(
                            Manifest.permission.ACCESS_FINE_LOCATION))) {
                showPermissionDialog();
                UserPreferences.setTakePhotoPermissionShowFlag(uid, false);
            }
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            new NoticeDialog(mContext).show(true);
        }
        audioEnabled = UserPreferences.isTakePhotoAudioTips(uid, true);
        // Created on the thread running onCreate, so queued tasks run on that thread.
        handler = new Handler();
        if (audioEnabled) {
            startAudioTips();
            // The first tip starts 2000 ms after creation. onPause removes the task if the user
            // leaves sooner.
            handler.postDelayed(new AudioStartTask(audioPlayer), 2000);
        }
        // The camera must exist before onViewCreated, which hands it the view.
        camera = createCamera();
        camera.a(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The camera gets the view before bindViews. readArguments must come before layoutViews,
        // which tests fromSource.
        camera.a(view, savedInstanceState);
        bindViews(view);
        readArguments();
        layoutViews();
        setListeners();
        TakePhotoTracker.trackPageShown();
        // Posted so it runs once the current view work is done, putting the top bar in front of
        // its sibling views.
        view.post(new Runnable() {
            @Override
            public void run() {
                View topbar = findViewById(R.id.take_photo_top_bar_rl);
                topbar.bringToFront();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        camera.b(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        camera.c();
    }

    @Override
    public void onStop() {
        super.onStop();
        camera.f();
    }

    @Override
    public void onResume() {
        super.onResume();
        camera.d();
        // Queried on every resume, so a photo taken or added elsewhere appears on the album button
        // on return.
        String lastImagePath = queryLastImagePath();
        if (!TextUtils.isEmpty(lastImagePath)) {
            // The album icon serves as placeholder, error and fallback image, so a failed load
            // looks the same as having no thumbnail.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.take_photo_album_ic)
                    .error(R.drawable.take_photo_album_ic)
                    .fallback(R.drawable.take_photo_album_ic);
            ImageLoader.withView(albumButton)
                    .load(lastImagePath)
                    .apply(options)
                    .into(albumButton);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every queued callback and message, including a pending
        // AudioStartTask.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        camera.e();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        camera.a(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        camera.g();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album request is handled, and only a non-empty path under the
        // "alum_selected_path" key opens the editor.
        if (requestCode == REQUEST_CODE_OPEN_ALBUM) {
            if (data != null) {
                String path = data.getStringExtra("alum_selected_path");
                if (!TextUtils.isEmpty(path)) {
                    openAvatarEditor(mContext, path);
                }
            }
        }
    }

    /**
     * Builds the camera from the fragment, the surface type and the camera layout id. The capture
     * callback saves the photo or, when there is no bitmap, shows the camera-unavailable dialog.
     * Permission handling, CameraParams and the beauty settings are added to the builder before it
     * builds the camera.
     */
    private MTCamera createCamera() {
        MTCamera.c cameraBuilder = new MTCamera.c(this, SurfaceHolder.class,
                R.id.take_photo_camera_layout);
        cameraConfig = new PreviewController.Builder()
                .setCaptureCallback(new PreviewController.CaptureCallback() {
                    @Override
                    protected void onCaptured(@Nullable Bitmap result, int mteeRawData) {
                        super.onCaptured(result, mteeRawData);
                    }

                    @Override
                    protected void onCaptureEnded(@Nullable final Bitmap result,
                            int mteeRawData) {
                        super.onCaptureEnded(result, mteeRawData);
                        // With a null bitmap there is nothing to save, so the dialog is posted
                        // through the thread pool executor instead.
                        if (result != null) {
                            saveBitmap(result);
                        } else {
                            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    showCameraUnavailableDialog();
                                }
                            });
                        }
                    }
                })
                .setOrientationMode(PreviewController.OrientationMode.ORIENTATION_0)
                .build();
        cameraBuilder.a(cameraConfig).a(new MTCamera.l() {
            @Override
            protected void a(@NonNull MTCamera camera, @NonNull MTCamera.f cameraInfo) {
                super.a(camera, cameraInfo);
                // setSquareRatio runs from this override after the superclass handling.
                setSquareRatio();
            }

            @Override
            protected void d(@NonNull MTCamera camera, @NonNull MTCamera.f cameraInfo) {
                super.d(camera, cameraInfo);
            }
        });
        // Both overrides react the same way and show the permission tips.
        cameraBuilder.a(new MTCamera.k() {
            @Override
            protected void a(@NonNull List<MTCamera.SecurityProgram> programs) {
                showNoPermissionTips();
            }

            @Override
            protected void a() {
                showNoPermissionTips();
            }
        });
        cameraBuilder.a(new CameraParams());
        // Must run before the next statement, which reads the beautyParams that configureBeauty
        // assigns.
        configureBeauty(cameraBuilder);
        cameraConfig.setFaceFilters(new PreviewController.FaceFilter[]{beautyParams.toFaceFilter()});
        return cameraBuilder.a();
    }

    private void saveBitmap(Bitmap result) {
        try {
            String dir = StorageUtils2.getTempDirectory();
            // The return value of saveImage is appended to the directory, so it serves as a name
            // inside that directory.
            String filePath = dir + BitmapUtils3.saveImage(dir, result);
            // The bitmap is also cached in memory, and the file path goes to the editor.
            BitmapCache.getInstance().setBitmap(result);
            openAvatarEditor(mContext, filePath);
        } catch (SDCardStateException e) {
            e.printStackTrace();
            showLowStorageToast();
        } catch (NotEnoughSpaceException e) {
            e.printStackTrace();
            showLowStorageToast();
        }
    }

    private void showLowStorageToast() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.take_photo_low_on_storage);
            }
        });
    }

    private void showNoPermissionTips() {
        // The tips appear only from API 23 (M), where runtime permissions apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            noPermissionTips.setVisibility(View.VISIBLE);
        }
    }

    private void configureBeauty(MTCamera.c cameraBuilder) {
        beautyParams = new BeautyConfig.Builder()
                .setEnabled(true)
                .setBeautyMode(BeautyFilterRender.BeautyMode.Beauty_MeiYanNew)
                .build();
        // White and skin levels are both set to 50 after the config is built and before it is
        // handed to the builder.
        beautyParams.setWhiteLevel(50);
        beautyParams.setSkinLevel(50);
        cameraBuilder.a(beautyParams);
    }

    private void bindViews(View view) {
        shotButton = (ImageButton) view.findViewById(R.id.take_photo_shot_btn);
        albumButton = (ImageView) view.findViewById(R.id.take_photo_to_album_iv);
        faceShapeButton = (ImageView) view.findViewById(R.id.take_photo_face_shape_iv);
        cameraLayout = (MTCameraLayout) view.findViewById(R.id.take_photo_camera_layout);
        closeButton = (ImageButton) view.findViewById(R.id.take_photo_close_btn);
        audioSwitch = (SwitchButton) view.findViewById(R.id.take_photo_audio_switch_sb);
        noPermissionTips = (LinearLayout) view.findViewById(R.id.take_photo_no_permission_tips_ll);
        setPermissionText = (TextView) view.findViewById(R.id.take_photo_set_permission_tv);
    }

    private void layoutViews() {
        // The camera layout and the permission tips get the same square size, so the tips cover
        // the preview exactly.
        int previewSize = DisplayUtils.getPreviewSize(mContext);
        RelativeLayout.LayoutParams cameraLayoutParams
                = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
        cameraLayoutParams.width = previewSize;
        cameraLayoutParams.height = previewSize;
        cameraLayout.setLayoutParams(cameraLayoutParams);
        RelativeLayout.LayoutParams noPermissionLayoutParams
                = (RelativeLayout.LayoutParams) noPermissionTips.getLayoutParams();
        noPermissionLayoutParams.width = previewSize;
        noPermissionLayoutParams.height = previewSize;
        noPermissionTips.setLayoutParams(noPermissionLayoutParams);
        // The tips start visible when camera permission is missing. The permission callbacks hide
        // them later.
        if (!PermissionRequester.isGranted(Manifest.permission.CAMERA)) {
            noPermissionTips.setVisibility(View.VISIBLE);
        }
        audioSwitch.setChecked(audioEnabled);
        FrameLayout.LayoutParams shotButtonLayoutParams
                = (FrameLayout.LayoutParams) shotButton.getLayoutParams();
        // The shot button's side is the radius dimension minus a quarter of the navigation bar
        // height. For example, a 126 px bar gives 126 / 4 = 31, and a 180 px dimension then gives
        // a 149 px button.
        int marginLength = DisplayUtils.getNavigationBarHeight(mContext) / 4;
        int maskLength = (int) getResources().getDimension(R.dimen.take_photo_take_shot_btn_radius);
        shotButtonLayoutParams.width = (maskLength - marginLength);
        shotButtonLayoutParams.height = (maskLength - marginLength);
        shotButton.setLayoutParams(shotButtonLayoutParams);
        if (fromSource == 3) {
            closeButton.setVisibility(View.GONE);
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments, fromSource keeps the int default of 0.
        if (arguments != null) {
            fromSource = arguments.getInt("from");
        }
    }

    private void setListeners() {
        shotButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TakePhotoTracker.trackShotClick();
                cameraConfig.captureFrame(false, true);
            }
        });
        albumButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TakePhotoTracker.trackAlbumClick();
                // requires at least 50 MB of free storage
                if (StorageState.hasEnoughSpace(52428800L)) {
                    // The pending tip and any playing audio are stopped before the album opens, as
                    // in onPause.
                    handler.removeCallbacksAndMessages(null);
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    openAlbum();
                } else {
                    ToastUtils.showText(mContext, R.string.take_photo_low_on_storage);
                }
            }
        });
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // onExit pairs with the onEnter call in onCreate. The editor launch and the back
                // key call onExit as well.
                CallTracker.getInstance().onExit();
                finishActivity();
            }
        });
        audioSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                audioEnabled = isChecked;
                UserPreferences.setTakePhotoAudioTips(uid, isChecked);
                // Queued tasks are cleared first, so quick toggling does not stack several tips.
                handler.removeCallbacksAndMessages(null);
                if (isChecked) {
                    startAudioTips();
                    // Switching on plays at once, without the 2000 ms delay used in onCreate.
                    // startAudioTips makes sure the player exists before the task captures it.
                    handler.post(new AudioStartTask(audioPlayer));
                } else if (audioPlayer != null) {
                    audioPlayer.stop();
                }
            }
        });
        setPermissionText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PermissionRequester.requestPermission(
                        Manifest.permission.CAMERA,
                        new PermissionCallback() {
                            // A grant needs nothing here. Only the denied and result callbacks
                            // pass items to the camera and hide the prompt and the tips.
                            @Override
                            public void onAllGranted(List<PermissionInfo> items, boolean justRequested) {
                            }

                            @Override
                            public void onAllDenied(final List<PermissionInfo> items) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatchPermissionResult(items);
                                        setPermissionText.setVisibility(View.GONE);
                                        noPermissionTips.setVisibility(View.GONE);
                                    }
                                };
                                ThreadPoolTaskExecutor.getInstance().post(runnable);
                            }

                            @Override
                            public void onResult(final List<PermissionInfo> items,
                                    List<PermissionInfo> alwaysItems) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatchPermissionResult(items);
                                        setPermissionText.setVisibility(View.GONE);
                                        noPermissionTips.setVisibility(View.GONE);
                                    }
                                };
                                ThreadPoolTaskExecutor.getInstance().post(runnable);
                            }
                        }
                );
            }
        });
    }

    /**
     * Turns the callback's permission list into the parallel name and result arrays that the
     * camera's permission method takes. It uses request code 1, as showPermissionDialog does.
     */
    private void dispatchPermissionResult(List<PermissionInfo> items) {
        String[] permissions = new String[items.size()];
        int[] grantResults = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            permissions[i] = items.get(i).getName();
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        camera.a(1, permissions, grantResults);
    }

    private void startAudioTips() {
        // The player is made once and reused. stop only releases its MediaPlayer, so the same
        // AudioPlayer can play again.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(mContext, R.raw.take_photo_audio_tips);
        }
    }

    private void setSquareRatio() {
        // Reads the current settings, sets the 1:1 ratio and sets field h to 0, then writes the
        // settings back.
        MTCamera.t cameraSettings = camera.k();
        cameraSettings.i = MTCamera.b.RATIO_1_1;
        cameraSettings.h = 0;
        camera.a(cameraSettings);
    }

    private void showCameraUnavailableDialog() {
        Resources resources = getResources();
        String message = resources.getString(R.string.take_photo_camera_available_message);
        String button = resources.getString(R.string.take_photo_permission_require_acknowledge_tips);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };
        showNoTitleDialogWithSingleButton(mContext, message, button, listener, false);
    }

    private void openAlbum() {
        Intent intent = new Intent(mContext, AlbumActivity.class);
        startActivityForResult(intent, REQUEST_CODE_OPEN_ALBUM);
    }

    /**
     * Queries MediaStore for JPEG or PNG images ordered by _ID descending, so the first row is the
     * most recently added image, and returns that row's DATA path. A null cursor or an empty
     * result returns an empty string, which onResume skips.
     */
    private String queryLastImagePath() {
        String[] projection = {MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA};
        String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
                + MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
        String[] selectionArgs = {"image/jpeg", "image/png"};
        String sortOrder = MediaStore.Images.ImageColumns._ID + " DESC";
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
        String result = "";
        if (cursor != null) {
            // After a row is read, the cursor is closed and nulled here so the later check does
            // not close it a second time. That later check closes a cursor that had no rows.
            if (cursor.moveToNext()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(dataIndex);
                cursor.close();
                cursor = null;
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private void showPermissionDialog() {
        PermissionDialog.ResultCallback callback = new PermissionDialog.ResultCallback() {
            @Override
            public void onResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                // Results reach the camera with request code 1, the same code
                // dispatchPermissionResult uses.
                camera.a(1, permissions, grantResults);
                for (int i = 0; i < permissions.length; i++) {
                    // A result of 0 is PackageManager.PERMISSION_GRANTED. The loop stops at the
                    // first granted camera entry.
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == 0) {
                        noPermissionTips.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        };
        PermissionDialog permissionDialog = new PermissionDialog(mContext, callback);
        permissionDialog.setCancelable(true);
        permissionDialog.show();
    }

    private void openAvatarEditor(Context context, String imagePath) {
        // The image path is handed to FaceDataReporter before the editor starts.
        FaceDataReporter.getInstance().saveOriginImage(imagePath);
        Intent intent = new Intent();
        // The call tracker exits before the editor starts, as with the close button and the back
        // key.
        CallTracker.getInstance().onExit();
        intent.setClass(context, CreateAvatarActivity.class);
        intent.putExtra("extra_from", fromSource);
        intent.putExtra("extra_image_url", imagePath);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Source 3 consumes the back key, so the screen stays open. Other sources exit, finish
            // the activity and still fall through to super.
            if (fromSource == 3) {
                return true;
            } else {
                CallTracker.getInstance().onExit();
                finishActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Camera choices for the builder: 1:1 preview and picture sizes, the OFF and AUTO constants,
     * and the front camera on first launch.
     */
    static class CameraParams extends MTCamera.d {
        private CameraParams() {
        }

        @Nullable
        @Override
        public MTCamera.u a(@NonNull MTCamera.f cameraInfo, @Nullable
                MTCamera.s previewSize) {
            assert previewSize != null;
            List<MTCamera.u> sizes = cameraInfo.g();
            SizeStrategy sizeStrategy = new SizeStrategy();
            // Both size methods ask SizeStrategy for a 1:1 ratio and pass 50 and a 640x480 size to
            // selectSize.
            SizeStrategy.Ratio ratio = new SizeStrategy.Ratio(MTCamera.b.RATIO_1_1.b());
            sizeStrategy.setRatio(ratio);
            return sizeStrategy.selectSize(sizes, 50, new MTCamera.u(640, 480));
        }

        @Nullable
        @Override
        public MTCamera.s a(@NonNull MTCamera.f cameraInfo) {
            List<MTCamera.s> sizes = cameraInfo.h();
            SizeStrategy sizeStrategy = new SizeStrategy();
            SizeStrategy.Ratio ratio = new SizeStrategy.Ratio(MTCamera.b.RATIO_1_1.b());
            sizeStrategy.setRatio(ratio);
            return sizeStrategy.selectSize(sizes, 50, new MTCamera.s(640, 480));
        }

        @NonNull
        @Override
        public MTCamera.h b(@NonNull MTCamera.f cameraInfo) {
            return MTCamera.h.OFF;
        }

        @NonNull
        @Override
        public MTCamera.t a(@NonNull MTCamera.t current) {
            // Forces the square ratio on whatever settings come in, as setSquareRatio does.
            current.i = MTCamera.b.RATIO_1_1;
            return current;
        }

        @Override
        public MTCamera.i c(@NonNull MTCamera.f cameraInfo) {
            return MTCamera.i.AUTO;
        }

        @NonNull
        @Override
        public MTCamera.g a(boolean isFirstLaunch, boolean hasCameraHardWare) {
            // A first launch opens FRONT. Every later launch gets BACK.
            if (isFirstLaunch) {
                return MTCamera.g.FRONT;
            }
            return MTCamera.g.BACK;
        }
    }

    /**
     * Static, and it holds the player only weakly, so a task waiting in the Handler keeps neither
     * the fragment nor the player reachable. If the player has been collected, run does nothing.
     */
    static class AudioStartTask implements Runnable {
        private WeakReference<AudioPlayer> playerRef;

        private AudioStartTask(AudioPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void run() {
            AudioPlayer player = playerRef.get();
            if (player != null) {
                player.play();
            }
        }
    }
}
