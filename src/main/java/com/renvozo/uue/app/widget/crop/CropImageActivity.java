/*
 * Crop screen that reads the source path, save path, output size and an optional crop rectangle
 * from the intent, and shows the original image at once. A background CropTask then writes a
 * downsized copy named "compressed.avatar" into STORAGE_DIR. When the task ends, loadBitmap
 * decodes that copy fitted to the screen and hands it, with the crop rectangle, to the CropLayout,
 * and only then are the confirm and back buttons wired. Touch events drive the layout's one- and
 * two-finger gestures. Confirm saves the crop to savePath and returns it as "clip_path" with
 * RESULT_OK; back and failures finish with result code 1006.
 */
package com.renvozo.uue.app.widget.crop;

import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.Assertions;
import unnamed.BitmapUtils;
import unnamed.DisplayUtils;
import unnamed.FileLogger;
import unnamed.ImageLoader;
import unnamed.StoragePaths;
import unnamed.ToastUtils;

public class CropImageActivity extends BaseAppCompatActivity {
    private static final String TAG = CropImageActivity.class.getSimpleName();
    /**
     * Computed once at class load; the task's output file and loadBitmap's input path are both
     * built from it.
     */
    private static final String STORAGE_DIR = StoragePaths.getStorageDir();

    private Context context;

    private RectF cropRect;
    private int screenWidth;
    private int screenHeight;
    private int outputSize;

    private CropLayout cropLayout;

    /**
     * 10 after a first finger goes down, 11 once a second finger joins, and 0 only after a
     * two-finger gesture ends.
     */
    private int touchState;

    private String oriPath = null;
    private String savePath = null;

    private CropTask cropTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On OutOfMemoryError while inflating, the alternate layout is used, so it must
            // contain the same view ids looked up later.
            setContentView(R.layout.activity_crop_image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            setContentView(R.layout.activity_crop_image_480);
        }
        //get extra from intent
        outputSize = getIntent().getExtras().getInt("outputSize", 600);
        savePath = getIntent().getStringExtra("save_path");
        oriPath = getIntent().getStringExtra("ori_path");
        cropRect = getIntent().getParcelableExtra("crop_rectf");
        //init data and format
        Point point = DisplayUtils.getScreenSize(this);
        screenWidth = point.x;
        //此处是被遮盖之后的高度
        screenHeight = point.y - DisplayUtils.getBarHeight(getApplicationContext());

        // Height here excludes the bar from DisplayUtils. The default box is a square as wide as
        // the shorter side, flush left and centred vertically; for 1080 by 1848 it runs from top
        // 384 to bottom 1464.
        if (cropRect == null) {
            int crop_w = screenWidth;
            int crop_h = screenHeight;
            crop_w = crop_w > crop_h ? crop_h : crop_w;
            crop_h = crop_w;
            cropRect = new RectF();
            cropRect.left = 0;
            cropRect.top = (screenHeight - crop_h) / 2;
            cropRect.right = crop_w;
            cropRect.bottom = cropRect.top + crop_h;
        }
        context = this;
        //初始化
        initCropImage();
        //图片压缩
        cropTask = new CropTask(this);
        // Started after initCropImage, because loadBitmap later uses the cropLayout found there.
        cropTask.execute(oriPath);
    }

    /**
     * 初始化裁剪视图
     */
    private void initCropImage() {
        cropLayout = (CropLayout) findViewById(R.id.cimgview);
        RequestOptions displayOptions = new RequestOptions().placeholder(R.drawable.take_photo_to_album_default_ic)
                .error(R.drawable.take_photo_to_album_default_ic)
                .fallback(R.drawable.take_photo_to_album_default_ic);
        CropImageView cropImageView = cropLayout.getCropImageView();
        // The original is shown through the image loader with a placeholder, so something is
        // visible while the task prepares the copy.
        ImageLoader.withView(cropImageView).load(oriPath).apply(displayOptions).into(cropImageView);
    }


    /**
     * Called only from the task's result handler, after success or failure, so the buttons appear
     * once loading ends.
     */
    private void initButtons() {
        ImageView confirmIV = (ImageView) findViewById(R.id.confirm_iv);
        confirmIV.setVisibility(View.VISIBLE);
        confirmIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // saveBitmap recycles this bitmap whether or not the save works.
                    Bitmap bitmap = cropLayout.crop(outputSize);
                    // If saving fails, saveBitmap nulls savePath and the save is treated as an
                    // error. Exceptions from crop or save toast and cancel with 1006.
                    if (saveBitmap(bitmap) == null) {
                        throw new IOException("Saving cropped image failed");
                    }
                    Intent intent = new Intent();
                    // savePath still holds the caller's path here, because a failed save would
                    // have nulled it.
                    intent.putExtra("clip_path", savePath);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    ToastUtils.showText(context, R.string.error_crop_avatar);
                    cancelCrop();
                }
            }
        });

        ImageView backIV = (ImageView) findViewById(R.id.back_iv);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCrop();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result 1006 is set before the default key handling runs, so the caller sees a
            // cancel.
            cancelCrop();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelCrop() {
        setResult(1006);
        finish();
    }

    /**
     * 初始化图片,压缩操作
     *
     * @param fileName
     */
    private void loadBitmap(String fileName) {
        File file = new File(fileName);
        // A missing file toasts and closes; a file that exists but does not decode closes without
        // a toast.
        if (file.exists()) {
            Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(),
                    screenWidth, screenHeight);
            if (bitmap == null) {
                finish();
            } else {
                // The crop box corners are truncated to ints before reaching the layout.
                cropLayout.setData(screenWidth, screenHeight,
                        (int) cropRect.left, (int) cropRect.top,
                        (int) cropRect.right, (int) cropRect.bottom, bitmap);
            }
        } else {
            ToastUtils.showText(context, R.string.album_fail2loadpic_error);
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (cropLayout != null) {
                    touchState = 10;
                    cropLayout.onSingleDown(event);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (cropLayout != null) {
                    // After a two-finger gesture the next up resets the state; after a one-finger
                    // gesture it stays 10 until the next down.
                    if (touchState == 11) {
                        cropLayout.onMultiUp();
                        touchState = 0;
                    } else if (touchState == 10) {
                        cropLayout.onSingleUp();
                    }
                }
                break;
            // Fires when a second pointer lands, switching later moves to the multi-touch handler.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                if (cropLayout != null) {
                    cropLayout.onMultiDown(event);
                    touchState = 11;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (cropLayout != null) {
                    if (touchState == 11) {
                        cropLayout.onMultiMove(event);
                    }
                    // One-finger moves are consumed here; two-finger moves fall through to the
                    // default handling.
                    if (touchState == 10) {
                        cropLayout.onSingleMove(event);
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private String saveBitmap(Bitmap bitmap) {
        if (TextUtils.isEmpty(savePath)) {
            Assertions.fail("It should not here! " + TAG + ".saveBitmap");
        }
        // Splits at the last separator: "/a/b/c.jpg" gives directory "/a/b/" and name "c.jpg";
        // with no separator the directory is empty.
        int last = savePath.lastIndexOf(File.separator) + 1;
        boolean result = BitmapUtils.saveBitmap(savePath.substring(0,
                last), savePath.substring(last), bitmap, 90);
        // Recycled here, so callers must not touch the bitmap after this returns.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!result) {
            // Nulling the field makes the method return null, which the confirm handler treats as
            // failure.
            savePath = null;
        }
        return savePath;
    }

    public static Bitmap decodeSampledBitmap(String path, float mWidth,
                                             float mHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 对图片解码，但是却并不返回对应的bitmap对象，而是是options.outWidth中存储了图片的宽度，
        // 存储了图片的高度。只有这样来获得其原来的尺寸
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        float realWidth = options.outWidth;
        float realHeight = options.outHeight;
        // 缩小比例
        int scale = 1;
        // The longer side sets the scale: 4000 by 3000 with width limit 1080 gives 3.7, truncated
        // to 3; 3000 by 4000 with height limit 1848 gives 2.
        if (realWidth >= realHeight && realWidth > mWidth) {
            scale = (int) (options.outWidth / mWidth);
        } else if (realWidth < realHeight && realHeight > mHeight) {
            scale = (int) (options.outHeight / mHeight);
        }
        // Keeps the sample size at least 1.
        if (scale <= 0) {
            scale = 1;
        }
        // BitmapFactory rounds inSampleSize down to a power of two, so a scale of 3 decodes at
        // half size.
        options.inSampleSize = scale;
        Bitmap sampleBitmap = BitmapFactory.decodeFile(path, options);

        try {
            ExifInterface exif = new ExifInterface(path);
            int degree = 0;
            int attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Only the four plain rotations map to degrees; mirrored orientations or a missing tag
            // leave degree at 0 and the bitmap as decoded.
            switch (attr) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            if (degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                // Rotates into a new filtered bitmap; width and height swap for 90 and 270.
                sampleBitmap = Bitmap.createBitmap(sampleBitmap, 0, 0,
                        sampleBitmap.getWidth(), sampleBitmap.getHeight(), m,
                        true);
            }
        } catch (IOException e) {
            // If EXIF cannot be read, the sampled bitmap is returned unrotated.
            e.printStackTrace();
        }

        return sampleBitmap;
    }

    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog and cancels the AsyncTask so its result is not delivered.
        cropTask.cancel();
    }

    /**
     * Holds the activity weakly so a finished activity can be collected during the decode; each
     * step checks the reference first.
     */
    static class CropTask extends AsyncTask<String, Integer, Boolean> {
        private WeakReference<CropImageActivity> activityRef;
        String path;

        CropTask(CropImageActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            // The loading dialog appears when the task is constructed, before execute runs.
            activity.showLoadingDialog(activity, activity.getString(R.string.loadingpic));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return processImage(params);
        }

        protected Boolean processImage(String... params) {
            path = params[0];
            CropImageActivity activity = activityRef.get();
            if (activity != null) {
                // Decodes within 1000 by 1000, then scales against the screen size before saving.
                Bitmap bitmap = BitmapUtils.decodeFile(path, 1000, 1000);
                Point point = DisplayUtils.getScreenSize(activity);

                Bitmap b = BitmapUtils.scaleBitmap(bitmap, point.x,
                        point.y, false, true);//(避免超大图片，进行剪裁)
                if (BitmapUtils.isAvailable(b)) {
                    // The file name is fixed, so each run overwrites the previous copy.
                    File file = new File(STORAGE_DIR, "compressed.avatar");
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Saved at quality 100; the task's result is whether this save succeeded.
                    return BitmapUtils.saveBitmap(STORAGE_DIR, "compressed.avatar", b, 100);
                }
            }
            // False when the activity is gone or the scaled bitmap is not usable.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            CropImageActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    // Dismissing can throw once the window is gone; that is logged and the result
                    // is still applied.
                    activity.dismissLoadingDialog();
                } catch (Exception e) {
                    FileLogger.error(TAG, e.toString());
                }
                FileLogger.error(TAG, "result:" + result);
                if (result) {
                    activity.loadBitmap(STORAGE_DIR + "compressed.avatar");
                } else {
                    ToastUtils.showText(activity, R.string.album_fail2loadpic_error);
                }
                // Wired after either outcome, so the user can still back out when loading failed.
                activity.initButtons();
            }
        }

        void cancel() {
            CropImageActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoadingDialog();
            }
            // false lets a running decode finish rather than interrupting it.
            cancel(false);
        }
    }
}
