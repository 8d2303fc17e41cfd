/*
 * Shows a finished share result, either as a looping video when the share mode is 1 or as a still
 * image for any other mode, and serves as the view that a ShareContract presenter drives. The mode
 * travels from newInstance through the fragment arguments into onCreate. onViewCreated then binds
 * the views, builds the video or image area, wires the buttons and calls presenter.start, so
 * setPresenter must have been called before the view is created. The presenter answers through the
 * view methods, which load the image or video path, show toasts, open the share popup or close the
 * activity. Opening the share popup slides the bottom bar away, and dismissing the popup slides it
 * back.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.mtplayer.widget.MTVideoView;
import com.renvozo.uue.R;
import com.renvozo.uue.app.pixareffect.share.data.ShareBean;
import com.renvozo.uue.baseui.roundedImage.RoundedImageView;

import java.util.List;

public class EmoticonShareFragment extends BaseFragment implements MediaPlayerWrapper.OnCompletionListener,
        MediaPlayerWrapper.OnErrorListener, MediaPlayerWrapper.OnPreparedListener, ShareContract.ShareView {

    private static final String ARG_KEY_SHARE_MODE = "share_mode";

    private RoundedImageView imageView;
    private ImageView backButton, saveButton, shareButton;

    private ViewStub videoStub;
    private MTVideoView videoView;

    private ShareContract.SharePresenter presenter;
    /**
     * Holds 0 unless the arguments carry a value; only the value 1 selects the video layout and
     * the share list built for video.
     */
    private int shareMode;

    /**
     * Chosen in setupVideo and handed to the popup on the first showProgress call, so setupVideo
     * has to run before the presenter can open the popup.
     */
    private List<ShareBean> shareList;

    private SharePopupWindow sharePopup;
    private LinearLayout bottomBar;

    @Override
    public void setPresenter(ShareContract.SharePresenter presenter) {
        bindPresenter(presenter);
    }

    public static EmoticonShareFragment newInstance(int shareMode) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_KEY_SHARE_MODE, shareMode);

        EmoticonShareFragment fragment = new EmoticonShareFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argMentBundle = getArguments();
        if (argMentBundle != null) {
            // The default of 0 means a bundle without the key falls through to image mode.
            shareMode = argMentBundle.getInt(ARG_KEY_SHARE_MODE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gif_share, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run first. setupVideo also depends on shareMode from onCreate, and
        // start needs a bound presenter.
        bindViews();
        setupVideo();
        setupImage();
        bindListeners();

        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // videoView stays null in image mode, because it is assigned only in the shareMode == 1
        // branch of setupVideo.
        if (videoView != null && !videoView.c()) {
            videoView.a();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is the mirror of the check in onResume: b() is called only when c() is true, and
        // a() only when it is false.
        if (videoView != null && videoView.c()) {
            videoView.b();
        }
    }

    private void bindViews() {
        bottomBar = (LinearLayout) findViewById(R.id.pixar_share_bottom_ll);
        imageView = (RoundedImageView) findViewById(R.id.gif_share_display_rv);
        saveButton = (ImageView) findViewById(R.id.gif_share_save_iv);
        backButton = (ImageView) findViewById(R.id.gif_share_back_iv);
        shareButton = (ImageView) findViewById(R.id.gif_share_iv);
        videoStub = (ViewStub) findViewById(R.id.emoticon_share_video);
    }

    private void setupVideo() {
        // share mode 1 shows a video, any other mode shows an image
        shareList = shareMode == 1 ?
                ShareHelper.shareBeansWithMaipai() : ShareHelper.defaultShareBeans();

        if (shareMode == 1) {
            // Making a ViewStub visible inflates its layout, and only after that does
            // findViewById(R.id.mt_video_view) find the video view.
            videoStub.setVisibility(View.VISIBLE);
            this.videoView = (MTVideoView) findViewById(R.id.mt_video_view);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setLooping(true);
        } else {
            // Only image mode makes imageView visible here, while setupImage still sets its scale
            // type in both modes.
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void setupImage() {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onShareSuccess();
            }
        });

        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.reloadImage();
            }
        });

        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.saveToGallery();
            }
        });
    }

    public void bindPresenter(ShareContract.SharePresenter presenter) {
        this.presenter = presenter;
    }

    @MainThread
    @Override
    public void showImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @MainThread
    @Override
    public void showProgress() {
        if (sharePopup == null) {
            // The popup is built once with the current shareList and then reused on later calls.
            sharePopup = new SharePopupWindow(mContext, shareList);
        }
        // The listener is set again on every call; each share click hands the bean to the
        // presenter and dismisses the popup, which in turn fires onDismiss and brings the bar
        // back.
        sharePopup.setOnShareListener(new SharePopupWindow.OnShareListener() {
            @Override
            public void onShareClick(ShareBean shareBean) {
                presenter.share(shareBean);
                sharePopup.dismiss();
            }

            @Override
            public void onDismiss() {
                slideBottomBarDown();
            }
        });
        // With Gravity.BOTTOM and zero offsets, saveButton serves only to supply the window, and
        // the popup sits at the bottom edge.
        sharePopup.showAtLocation(saveButton, Gravity.BOTTOM, 0, 0);
        slideBottomBarUp();
    }

    private void slideBottomBarUp() {
        // Starting from the current translationY lets a reversal that begins mid-animation
        // continue smoothly. The target is the bar's own height, so a 120 px tall bar at 0 moves
        // 120 px down over 200 ms.
        PropertyValuesHolder bottomBarLocY = PropertyValuesHolder
                .ofFloat("translationY", bottomBar.getTranslationY(),
                        bottomBar.getHeight());
        ObjectAnimator.ofPropertyValuesHolder(bottomBar, bottomBarLocY).setDuration(200).start();
    }

    private void slideBottomBarDown() {
        // Returns the bar to translationY 0 over 300 ms, starting from wherever the last animation
        // left it.
        PropertyValuesHolder bottomBarLocY = PropertyValuesHolder
                .ofFloat("translationY", bottomBar.getTranslationY(),
                        0);
        ObjectAnimator.ofPropertyValuesHolder(bottomBar, bottomBarLocY).setDuration(300).start();
    }

    @MainThread
    @Override
    public void hideProgress() {
        // sharePopup is still null if showProgress was never called, so there is nothing to
        // dismiss.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
    }

    @MainThread
    @Override
    public void showSaveSuccess() {
        dismissLoadingDialog();
        ToastUtils.showToast(mContext, getString(R.string.emoticon_save_success_tip));
    }

    @MainThread
    @Override
    public void showSaveFailed() {
        ToastUtils.showToast(mContext, getString(R.string.show_success_tip));
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(mContext, message);
    }

    @MainThread
    @Override
    public void showShareSheet() {
        finishActivity();
    }

    @MainThread
    @Override
    public void showLoadingImage() {
        dismissLoadingDialog();
        ToastUtils.showToast(mContext, getString(R.string.emoticon_save_failed_tip));
    }

    @Override
    public void hideLoadingImage() {
        dismissLoadingDialog();
    }

    @Override
    public void showRetry() {
        ToastUtils.showToast(mContext, getString(R.string.save_already_tip));
    }

    @Override
    public void showShareResult(String filePath) {
        // In image mode there is no video view and the path is ignored. In video mode the path is
        // set and then a() is called.
        if (videoView != null) {
            videoView.setVideoPath(filePath);
            videoView.a();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Whenever a presenter was bound, it gets onShareCancel during destroy, whatever happened
        // on the screen before.
        if (presenter != null) {
            presenter.onShareCancel();
        }
        if (videoView != null) {
            videoView.d();
        }
    }

    @Override
    public boolean onCompletion(MediaPlayerWrapper mp) {
        FileLogger.debug("EmoticonShareFragment", "onCompletion");
        // Both player callbacks only log and return false.
        return false;
    }

    @Override
    public boolean onError(MediaPlayerWrapper mp, int what, int extra) {
        FileLogger.debug("EmoticonShareFragment", "onError" + what + "extra: " + extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayerWrapper mp) {
        FileLogger.debug("EmoticonShareFragment", "onPrepared");
    }

    @Override
    public void showSavePath(String savePath) {
        new VideoGuideDialog(mContext, savePath).show();
    }
}
