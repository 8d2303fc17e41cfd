/*
 * Lets the user pick one photo from the device's media buckets. onCreate reads the launch extras,
 * loads the bucket list, opens a grid fragment for the first bucket, then posts the bucket
 * dropdown so it appears once the top bar is on screen. Choosing a bucket, from the dropdown or
 * from the bucket fragment, stacks another grid fragment. Choosing an image either returns its
 * path to the caller through setResult or goes to startPreviewActivity, depending on the
 * take-photo flag. The dropdown field holds whichever menu was created last, and back, title and
 * outside clicks all check it before acting.
 */
package com.renvozo.uue.app.album;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumBucket;
import unnamed.AlbumBucketFragment;
import unnamed.AlbumGridFragment;
import unnamed.AlbumImage;
import unnamed.ClickUtils;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileUtils;
import unnamed.FileLogger;
import unnamed.ForegroundTracker;
import unnamed.MediaBuckets;
import unnamed.ToastUtils;
import unnamed.UriViewCache;
import unnamed.UserPreferences;

/**
 * 用于显示照片列表的activity
 */
public class AlbumActivity extends BaseAppCompatActivity implements AlbumBucketFragment.OnBucketItemClickListener,
        AlbumGridFragment.OnImageItemClickListener {

    /**
     * 是否支持多选
     */
    private boolean multiSelected = false;
    /**
     * Replaced by a new instance on every showDropdown call and null until the first one, so every
     * use checks it first.
     */
    private DropdownBucketMenu dropdownMenu;
    private FrameLayout contentView;
    /**
     * Set to null in onDestroy; showAlbumFragment hides it whenever it is non-null.
     */
    private AlbumBucketFragment listFragment= null;
    /**
     * Points at the grid fragment that showAlbumFragment added most recently.
     */
    private AlbumGridFragment previewFragment = null;

    /**
     * loadBuckets never leaves this null, so showDropdown can always hand it to the menu.
     */
    private List<AlbumBucket> buckets;
    /**
     * Holds the image selection; onDestroy clears it only when the activity is finishing.
     */
    private UriViewCache albumModel = new UriViewCache();

    /**
     * 当前用户的uid
     */
    private long userId;
    /**
     * 拍摄标记，未传入时为 -1
     */
    private int mTakePhotoFlag;

    /**
     * Order matters: views must exist before listeners are bound to them, and buckets are loaded
     * before the dropdown is scheduled to read them. userId falls back to -1 when the extra is
     * absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_main);
        multiSelected = getIntent().getBooleanExtra("isMultiSelected", false);
        mTakePhotoFlag = getIntent().getIntExtra("flag_code_take_photo", -1);
        userId = getIntent().getLongExtra("extra_user_id", -1L);
        initViews();
        bindClickListeners();
        loadBuckets();
        scheduleDropdown();

    }

    /**
     * Back first closes an open dropdown and finishes the activity only when no dropdown is
     * showing; every other key goes to the base class. The result is true for back, so the event
     * counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean out = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (dropdownMenu != null && dropdownMenu.isShowing()) {
                dropdownMenu.dismiss();
            } else {
                finish();
            }
        } else {
            out = super.onKeyDown(keyCode, event);
        }
        return out;
    }

    /**
     * Position callbacks from the grid are ignored.
     */
    @Override
    public void onImageItemPosition(int position) {

    }

    /**
     * 各种控件的初始化
     */
    private void initViews() {
        this.initTopBar();
        contentView = (FrameLayout) findViewById(R.id.album_content);
    }

    /**
     * 添加各种监听
     */
    private void bindClickListeners() {
        // Tapping the title toggles the dropdown: a showing menu is dismissed, otherwise a new one
        // is built and shown below the title.
        getTopBarTitleTv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dropdownMenu != null && dropdownMenu.isShowing()) {
                    dropdownMenu.dismiss();
                } else {
                    showDropdown(v, bucketSelectListener);
                }
            }
        });
        // The left container acts like back: it closes the menu if it is open, otherwise it
        // finishes.
        setTopBarLeftContainerOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dropdownMenu != null && dropdownMenu.isShowing()) {
                    dropdownMenu.dismiss();
                } else {
                    finish();
                }
            }
        });
        // Taps on the top bar or on the content area only close the menu.
        mTopBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDropdown();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDropdown();
            }
        });
    }

    /**
     * 下拉菜单的点击事件
     */
    private DropdownBucketMenu.OnBucketSelectedListener bucketSelectListener =
            new DropdownBucketMenu.OnBucketSelectedListener() {

        // The menu is dismissed before the fragment is added, so the grid for the chosen bucket is
        // not left behind the popup.
        @Override
        public void onBucketSelected(String coverPath, String bucketName, String bucketId) {
            dismissDropdown();
            showAlbumFragment(coverPath, bucketName, bucketId);
        }
    };

    /**
     * 推迟下拉列表显示
     */
    private void scheduleDropdown() {

        // Posting to the top bar's queue runs showDropdown after onCreate returns, when the bar
        // can report the measured height that showDropdown subtracts from the menu height.
        mTopBar.post(new Runnable() {

            @Override
            public void run() {
                AlbumActivity.this.showDropdown(mTopBar, bucketSelectListener);
            }
        });

    }

    /**
     * With buckets [Camera, Screenshots], the Camera grid is opened. If a fragment with the grid's
     * class-name tag already exists, as after the fragment manager restores state, no second one
     * is added. A null or empty result becomes an empty list.
     */
    private void loadBuckets() {
        buckets = MediaBuckets.listAllBuckets(ForegroundTracker.getInstance().getContext());
        if (buckets != null && buckets.size() > 0) {
            AlbumBucket bucket = buckets.get(0);
            if (getSupportFragmentManager().findFragmentByTag(AlbumGridFragment.class.getSimpleName()) == null) {
                showAlbumFragment(bucket.getCoverPath(), bucket.getBucketName(), bucket.getBucketId());
            }
        } else {
            buckets = new ArrayList<AlbumBucket>();
        }
    }

    public UriViewCache getAlbumModel() {
        return albumModel;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * The selection is cleared only when isFinishing is true. It therefore survives a recreation
     * such as a configuration change, where the activity is destroyed but not finishing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A menu still showing would keep loading its covers for the destroyed activity.
        dismissDropdown();
        // The check limits the unregister call to an activity that is actually subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (isFinishing()) {
            // 自动清空已选图片数据
            albumModel.clearSelected();
        }

        listFragment = null;
        previewFragment = null;
    }

    @Override
    public void onBucketClick(String coverPath, String bucketName, String bucketId) {
        showAlbumFragment(coverPath, bucketName, bucketId);
    }

    /**
     * Checks run in order. A call within 300 ms of the previous one is ignored. GIFs and images
     * marked with the unsupported mime type only show a toast. A file no longer on disk shows a
     * retry toast. The result is false on every path.
     */
    @Override
    public boolean onImageItemSelected(final AlbumImage albumImage) {
        // 如果点击事件在300毫秒内，不执行
        if (ClickUtils.isRapidCall(300L)) {
            return false;
        }
        String mimeType = albumImage.getMimeType();
        if ("image/gif".equals(mimeType)) {
            ToastUtils.showText(this, R.string.album_not_support_farmat_image);
        } else if ("unsupport_image_format".equals(mimeType)) {
            ToastUtils.showText(this, R.string.album_fail2loadpic_error);
        } else {
            final String path = albumImage.getPath();
            if (FileUtils.fileExists(path)) {
                Intent intent = new Intent();
                intent.putExtra("alum_selected_path", path);
                // Flags 1 and 7 send the path to startPreviewActivity and keep the activity open.
                // Any other flag, including the default -1, returns the path in the
                // "alum_selected_path" extra with RESULT_OK and finishes.
                if (mTakePhotoFlag == 1 || mTakePhotoFlag == 7) {
                    startPreviewActivity(path, mTakePhotoFlag, true);
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtils.showText(this, R.string.album_choosen_pic_del_retry);
            }
        }
        return false;
    }

    /**
     * Request 18 returning 1005 adds this user's camera type to the returned data and finishes
     * with RESULT_CANCELED. Request 1003 returning RESULT_OK forwards its data unchanged and
     * finishes. Every other combination leaves the activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 18:
                if (resultCode == 1005) {
                    data.putExtra("camera_type", UserPreferences.getCameraType(userId));
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
                break;
            case 1003:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void startPreviewActivity(String path, int mTakePhotoFlag, boolean isFromAlbum) {
        FileLogger.debug("AlbumActivity", "startPreviewActivity:::");
    }

    /**
     * The menu fills the screen below the top bar: a 1920 px screen with a 60 px status bar and a
     * 144 px top bar gives 1920 - 60 - 144 = 1716 px. The title arrow turns up when the menu is
     * shown and back down through the dismiss listener, whichever way the menu closes.
     */
    private void showDropdown(View view, DropdownBucketMenu.OnBucketSelectedListener listener) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.album_dropdown_menu, null, false);
        int height = DisplayUtils.getScreenHeight(mContext) - DisplayUtils.getStatusBarHeight(mContext);
        int topBarViewHeight = mTopBar.getMeasuredHeight();
        this.dropdownMenu = new DropdownBucketMenu(contentView, LinearLayout.LayoutParams.MATCH_PARENT, height
                - topBarViewHeight);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        dropdownMenu.showAsDropDown(view);
        updateTitleArrow(true);
        dropdownMenu.setOnBucketSelectedListener(listener);
        // The buckets are copied into the menu's own list, so the menu shows them as they are at
        // this moment.
        dropdownMenu.setBuckets(buckets);
        dropdownMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                updateTitleArrow(false);
            }
        });
    }

    /**
     * Does nothing when no menu has been created or the menu is already closed.
     */
    private void dismissDropdown() {
        if (dropdownMenu != null && dropdownMenu.isShowing()) {
            dropdownMenu.dismiss();
        }
    }

    /**
     * Each call adds a new grid fragment with the class-name tag and puts the transaction on the
     * back stack, so earlier grids stay underneath. commitAllowingStateLoss lets the commit go
     * through even after state has been saved, at the cost that this change may not be restored.
     */
    private void showAlbumFragment(String coverPath, String bucketName, String bucketId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        previewFragment = AlbumGridFragment.newInstance(bucketId, bucketName, coverPath);
        transaction.add(R.id.album_content, previewFragment, AlbumGridFragment.class.getSimpleName());
        transaction.addToBackStack(null);
        if (listFragment != null) {
            transaction.hide(listFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     *
     * @param isUp 是否展开
     */
    private void updateTitleArrow(boolean isUp) {
        // true selects the up arrow and false the down one; both get a 6 dp gap from the title
        // text.
        Drawable arrow;
        if (isUp) {
            arrow = mContext.getResources().getDrawable(R.drawable.ablum_top_bar_title_arrow_up_ic);
        } else {
            arrow = mContext.getResources().getDrawable(R.drawable.ablum_top_bar_title_arrow_ic);
        }
        setTopBarTitleRightIconWithIntrinsicSize(arrow);
        setTopBarTitleTextViewDrawablePadding(DisplayUtils.dp2px(6.0F));
    }
}
