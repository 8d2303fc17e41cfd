/*
 * Hosts the random-call matching screen: it loads a background bitmap, positions a frame animation
 * against it, and swaps a theme fragment or a match result fragment into a container, creating
 * their presenters when missing. User actions and lifecycle events go to a MatchPresenter, which
 * calls back through the MatchView methods to start or stop the animation and to show tag popups,
 * dialogs and guides. The first layout pass calls presenter.release, and the release method here
 * requests camera and audio permission and starts the presenter once both are granted.
 * restoreFragments re-reads both child fragments by tag before each swap, so the references match
 * what the FragmentManager holds.
 */
package unnamed;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.R;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * 随机通话匹配页面.
 */

public class MatchingFragment extends BaseFragment implements
        MatchContract.MatchView {

    private static final String TAG_NAME = "MatchingFragment";

    /**
     * Tags under which the child fragments are switched in and later found again by
     * restoreFragments.
     */
    private static final String TAG_MATCH_RESULT_FRAGMENT = "MatchResultFragment";
    private static final String TAG_MATCH_THEME_FRAGMENT = "MatchThemeFragment";

    public static MatchingFragment newInstance() {
        return new MatchingFragment();
    }

    private MatchContract.MatchPresenter presenter;
    /**
     * Read from animationView in initViews and rebuilt by startAnimation when it is null.
     */
    private AnimationDrawable animationDrawable;
    private ImageView selectThemeView;
    private ImageView animationView;

    private MatchThemeFragment themeFragment;
    private MatchResultFragment resultFragment;

    private MatchResultContract.MatchResultPresenter resultPresenter;

    private MarkTagPopup popup;

    // 首次匹配
    private boolean firstLoad = true;

    private ImageView rootView;
    private ConfirmDialog timeLimitDialog;

    /**
     * True while a permission dialog is up, so release does not request permissions again.
     */
    private boolean permissionDialogShowing;
    /**
     * Becomes true at the first pre-draw with a measured width; until then scaleBackground
     * estimates the root size from the screen.
     */
    private boolean layoutReady;
    private Bitmap background;

    @Override
    public void setPresenter(MatchContract.MatchPresenter presenter) {
        bindPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_call_matching_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadBackground();
        initListeners();
        // Picks up child fragments already held by the FragmentManager and gives them presenters
        // if they lack one.
        restoreFragments();
        presenter.showSearching();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        selectThemeView = (ImageView) findViewById(R.id.match_select_theme_iv);
        animationView = (ImageView) findViewById(R.id.matching_animation_iv);
        rootView = (ImageView) findViewById(R.id.matching_root_rl);

        animationDrawable = (AnimationDrawable) animationView.getDrawable();
    }

    private void loadBackground() {
        FileLogger.debug(TAG_NAME, "start load background");
        // Decodes the drawable as an ARGB_8888 bitmap at 750 x 1624 through the application-scoped
        // loader, with disk caching.
        ImageLoader.withManager(ForegroundTracker.getInstance().getApplication()).asBitmap().load(R.drawable.matching_page_bg)
                .format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).into(
                new SimpleTarget<Bitmap>(750, 1624) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        FileLogger.debug(TAG_NAME, "bitmap width: " + resource.getWidth()
                                + "height: " + resource.getHeight());
                        background = resource;
                        // The animation is positioned before the bitmap is set, and positioned
                        // again in onPreDraw once the real root size is known.
                        scaleBackground(background.getWidth(), background.getHeight());
                        rootView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        rootView.setImageBitmap(resource);
                        FileLogger.debug(TAG_NAME, " load background success ");
                        animationView.setImageResource(R.drawable.matching_animation_1);
                        FileLogger.debug(TAG_NAME, "set first frame  success");
                        if (firstLoad) {
                            // The animation starts 350 ms after the first bitmap arrives; later
                            // loads only log.
                            ThreadPoolTaskExecutor.getInstance().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            startAnimation();
                                        }
                                    }, 350);
                            firstLoad = false;
                        } else {
                            FileLogger.debug(TAG_NAME, "not first time ");
                        }
                    }
                });
    }

    /**
     * Mirrors CENTER_CROP by taking the larger ratio so the image covers the root. Example: root
     * 1080 x 1920 with bitmap 750 x 1624 gives ratios 1.44 and about 1.182, so scale is 1.44; 1624
     * * 1.44 = 2338.56, half the overflow is 209.28, and the margin is 1080 - 209.28, cast to 870.
     */
    private void scaleBackground(int width, int height) {
        int rootWidth;
        int rootHeight;
        if (layoutReady) {
            rootWidth = rootView.getWidth();
            rootHeight = rootView.getHeight();
        } else {
            // Before layout the root size is estimated as the screen width and the screen height
            // minus the status bar.
            rootWidth = DisplayUtils.getScreenWidth(mContext);
            rootHeight = DisplayUtils.getScreenHeight(mContext) - DisplayUtils
                    .getStatusBarHeight(mContext);
        }
        float widthScale = rootWidth / (float) width;
        float heightScale = rootHeight / (float) height;
        float scale = Math.max(widthScale, heightScale);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView
                .getLayoutParams();
        params.bottomMargin = (int) (750 * scale - (float) ((height * scale - (float) rootHeight)
                * 0.5));
        animationView.setLayoutParams(params);
    }

    private void initListeners() {
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                FileLogger.debug(TAG_NAME, "onPreDraw: " + rootView.getMeasuredWidth());
                // Once the root has a measured width, the position is recomputed with the real
                // size if the bitmap has already arrived, then the listener removes itself;
                // returning true lets the draw go ahead.
                if (rootView.getMeasuredWidth() > 0) {
                    layoutReady = true;
                    if (BitmapUtils3.isValid(background)) {
                        scaleBackground(background.getWidth(), background
                                .getHeight());
                    }
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

        selectThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the theme icon hands control to presenter.stop.
                presenter.stop();
            }
        });
        selectThemeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In debug builds a long press resets the guide-shown flag for the current user
                // and clears the image disk cache in a background task.
                if (AppConfig2.isDebug()) {
                    GuideStateStore.setShown(UserManager.getInstance().getUserId(), false);
                    ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
                        @Override
                        public void doWork() {
                            ImageLoader.with(mContext).clearDiskCache();
                            FileLogger.debug(TAG_NAME, "clear disk cached success");
                        }
                    });
                }
                return true;
            }
        });
        selectThemeView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs only on the first layout; API 16 and below use the older removal
                        // method, newer versions the current one.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            selectThemeView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        } else {
                            selectThemeView.getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                        }
                        // The first layout triggers presenter.release, which calls back into
                        // release below.
                        presenter.release();
                    }
                });
    }

    public void bindPresenter(MatchContract.MatchPresenter presenter) {
        this.presenter = presenter;
    }

    public void startAnimation() {
        MatchTracker.trackWait();
        // If initViews found no drawable, the item-list drawable is loaded and read back from the
        // view.
        if (animationDrawable == null) {
            FileLogger.debug(TAG_NAME, "start  set level ");
            animationView.setImageResource(R.drawable.matching_animation_item_list);
            FileLogger.debug(TAG_NAME, "set level success ");
            animationDrawable = (AnimationDrawable) animationView.getDrawable();
        }
        if (!animationDrawable.isRunning()) {
            // The start is posted through the executor, and only when the animation is not already
            // running.
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            });
        }
    }

    @Override
    public void showSearching() {
        // Stops the frame animation if it is running and does nothing otherwise.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void start() {
        // Takes both child pages out of the container and resumes the searching animation.
        FragmentUtils.removeFragments(getFragmentManager(), resultFragment, themeFragment);
        startAnimation();
    }

    @Override
    public void stop() {
        // References are refreshed first, so a fragment the manager kept is reused instead of
        // creating a second one.
        restoreFragments();
        if (themeFragment == null) {
            themeFragment = MatchThemeFragment.newInstance();
        }
        if (themeFragment.getPresenter() == null) {
            // The presenter constructor binds itself to the fragment through setPresenter, so the
            // instance need not be kept here.
            new MatchThemePresenter(mContext, themeFragment, new ThemeDataManager());
        }
        // Slides the theme page into the container under its tag, with resultFragment passed as
        // the other page.
        FragmentUtils.switchFragment(R.id.fragment_container_fl,
                getFragmentManager(), R.anim.slide_right_in, R.anim
                        .pop_left_out, themeFragment, TAG_MATCH_THEME_FRAGMENT, resultFragment);
    }

    @Override
    public void showRtvOperation(RtvOperationEntity result) {
        FileLogger.debugWithTrace(TAG_NAME, "showMatchingResultPage");
        restoreFragments();
        if (resultFragment == null) {
            resultFragment = MatchResultFragment.newInstance();
        }
        // Reuses the fragment's presenter or creates one that binds itself; the operation is
        // handed over before the swap, since MatchResultPresenter.start reads what
        // handleRtvOperation stored.
        resultPresenter = resultFragment.getPresenter();
        if (resultPresenter == null) {
            resultPresenter = new MatchResultPresenter(resultFragment, mContext);
        }
        resultPresenter.handleRtvOperation(result);
        FragmentUtils.switchFragment(R.id.fragment_container_fl,
                getFragmentManager(), R.anim.slide_right_in, R.anim
                        .pop_left_out, resultFragment, TAG_MATCH_RESULT_FRAGMENT, themeFragment);
    }

    private void restoreFragments() {
        // 每次获取Fragment时刷新保存的Fragment
        FileLogger.debug(TAG_NAME, "checkFragmentsStatus");
        // Any fragment found by tag without a presenter gets a new one, so a recreated fragment
        // can act again.
        resultFragment = (MatchResultFragment) getFragmentManager().
                findFragmentByTag(TAG_MATCH_RESULT_FRAGMENT);
        themeFragment = (MatchThemeFragment) getFragmentManager().
                findFragmentByTag(TAG_MATCH_THEME_FRAGMENT);
        if (resultFragment != null && resultFragment.getPresenter() == null) {
            resultPresenter = new MatchResultPresenter(resultFragment, mContext);
        }
        if (themeFragment != null && themeFragment.getPresenter() == null) {
            new MatchThemePresenter(mContext, themeFragment, new ThemeDataManager());
        }
    }

    @Override
    public void showUsers(List<LikeTag> users, String peerUuid) {
        VideoReporter.reportComment();
        // Only one tag popup at a time: one already showing is dismissed first.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        popup = new MarkTagPopup(mContext, users, peerUuid);
        // Confirm passes the chosen tags to presenter.onUsersLoaded; cancel calls presenter.start.
        popup.setListener(new MarkTagPopup.OnTagSelectListener() {
            @Override
            public void onConfirm(List<LikeTag> selectedTags) {
                VideoReporter.reportLabelYes();
                presenter.onUsersLoaded(selectedTags);
            }

            @Override
            public void onCancel() {
                VideoReporter.reportLabelNo();
                presenter.start();
            }
        });
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showMatchedUser(long userId, String location) {
        // Points the theme guide at the select icon; a tap on the target marks the guide shown for
        // userId.
        ThemeGuide.showThemeTip(userId, location, (Activity) mContext,
                selectThemeView, new GuideListenerAdapter() {
                    @Override
                    public void onTargetClick(View view) {
                        super.onTargetClick(view);
                        GuideStateStore.setShown(userId, true);
                        MatchTracker.trackGuid();
                    }
                });
    }

    @Override
    public void cancelMatch() {
        if (mContext != null) {
            ToastUtils.showText(mContext, R.string.common_network_disable);
        }
    }

    @Override
    public void release() {
        // While a permission dialog is up the request is skipped; the dialog's dismiss listener
        // clears the flag. Full grant starts the presenter, and the other two callbacks show a
        // dialog listing the denied permissions.
        if (!permissionDialogShowing) {
            String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
            PermissionRequester.request(permissions, new PermissionCallback() {
                @Override
                public void onAllGranted(List<PermissionInfo> list, boolean justRequested) {
                    FileLogger.debug(TAG_NAME, "onAllGranted" + list.toString());
                    presenter.start();
                }

                @Override
                public void onAllDenied(List<PermissionInfo> list) {
                    FileLogger.debug(TAG_NAME, "onAllDenied" + list.toString());
                    new PermissionDialogHelper().showPermissionDialog(getContext(), list,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    permissionDialogShowing = false;
                                }
                            });
                    // Set after the dialog is created; the dismiss listener above resets it.
                    permissionDialogShowing = true;
                }

                @Override
                public void onResult(List<PermissionInfo> granted, List<PermissionInfo> denied) {
                    FileLogger.debug(TAG_NAME, "onResult" + denied.toString());
                    new PermissionDialogHelper().showPermissionDialog(getContext(), denied,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    permissionDialogShowing = false;
                                }
                            });
                    permissionDialogShowing = true;
                }
            });
        }
    }

    @Override
    public void dismissDialog2() {
        // Closes any open dialog, then shows a one-button blocked tip whose button closes it and
        // posts the close event.
        dismissDialog();
        Resources resources = mContext.getResources();
        showNoTitleDialogWithSingleButton(mContext,
                resources.getString(R.string.match_blocked_tip),
                resources.getString(R.string.confirm_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        postCloseEvent();
                    }
                }, true);
    }

    @Override
    public boolean isVisibleToUser() {
        // True only while the tag popup is showing.
        return popup != null && popup.isShowing();
    }

    @Override
    public boolean isActive() {
        return ThemeGuide.isShowing();
    }

    @Override
    public void showError(String error) {
        // One dialog instance is reused: showError sets the open-time title with the given text,
        // showTimeLimitNotOpen another title with empty content, and show runs only if it is not
        // already up.
        if (timeLimitDialog == null) {
            timeLimitDialog = createTimeLimitDialog();
        }
        timeLimitDialog.setTitle(getString(R.string.time_limit_chat_open_time));
        timeLimitDialog.setContent(error);
        if (!timeLimitDialog.isShowing()) {
            timeLimitDialog.show();
        }
    }

    @Override
    public void showTimeLimitNotOpen() {
        if (timeLimitDialog == null) {
            timeLimitDialog = createTimeLimitDialog();
        }
        timeLimitDialog.setTitle(getString(R.string.time_limit_chat_not_open));
        timeLimitDialog.setContent("");
        if (!timeLimitDialog.isShowing()) {
            timeLimitDialog.show();
        }
    }

    /**
     * Cannot be dismissed by back or by touching outside; confirm closes it and posts the close
     * event, cancel only closes it.
     */
    private ConfirmDialog createTimeLimitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setIcon(R.drawable.time_limit_chat_dialog_icon);
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setCancelVisible(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                postCloseEvent();
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onMatchRequested();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FileLogger.debug(TAG_NAME, "hidden " + hidden);
        // When hidden the presenter cancels matching; when shown again the animation restarts.
        if (hidden) {
            presenter.cancelMatch();
        } else {
            startAnimation();
        }
    }

    private void postCloseEvent() {
        // Posts an IndexHolder set to index 0 on the EventBus for its subscribers to act on.
        IndexHolder holder = IndexHolder.newInstance();
        holder.setIndex(0);
        EventBus.getDefault().post(holder);
    }
}
