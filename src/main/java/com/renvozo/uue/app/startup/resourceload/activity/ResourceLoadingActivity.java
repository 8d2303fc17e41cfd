/*
 * Runs the resource load behind a progress screen and then picks the next screen. startLoading
 * clears Unity scene and avatar state, starts two tasks through the ResourceLoadTasks checker, and
 * starts a 30-second timer that nudges the shown percentage up. The timer and the checker's
 * callbacks share the progress field: a task completion lifts it to at least 50, and onFinish sets
 * it to 100 before choosing photo capture, the no-avatar dialog, or the main screen. View updates
 * are posted through ThreadPoolTaskExecutor.post rather than written directly from the callbacks.
 */
package com.renvozo.uue.app.startup.resourceload.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.unity.sdk.UnityManager;

import unnamed.UserManager;
import unnamed.AppInitTask;
import unnamed.DebouncedClickListener;
import unnamed.CommonDialog;
import unnamed.LgLoadingReporter;
import unnamed.ThreadPoolTaskExecutor;
import unnamed.MultiTaskResultChecker;
import unnamed.ResultCheckedTask;
import unnamed.UnityResourceLoadTask;

public class ResourceLoadingActivity extends BaseAppCompatActivity {

    private ProgressBar progressBar;
    private TextView progressText;
    private CountDownTimer progressTimer;
    /**
     * Shown percentage from 0 to 100, written by the timer's posted runnables and by the
     * ResourceLoadTasks callbacks.
     */
    private int progress = 0;
    private CommonDialog noAvatarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uavatar_loading);

        progressBar = (ProgressBar) findViewById(R.id.uavatar_loading_progress_bar);
        progressText = (TextView) findViewById(R.id.uavatar_loading_progress_tv);

        startLoading();

        //打点
        LgLoadingReporter.report();
    }

    private void startLoading() {
        String apiKey = UserManager.getInstance().getAccessToken();
        long userId = UserManager.getInstance().getUserId();
        UnityManager.getInstance().clearCurrentScene();
        UnityManager.getInstance().clearCurrentAvatarUID();

        // UnityResourceLoadTask gets this activity plus the token and user id read above, while
        // AppInitTask gets mContext; both are added before start().
        ResourceLoadTasks tasks = new ResourceLoadTasks();
        tasks.add(new UnityResourceLoadTask(this, apiKey, userId));
        tasks.add(new AppInitTask(mContext));
        tasks.start();

        // Ticks once a second for 30 seconds, and each tick adds 5 while progress is at most 90.
        // From 0 the bar reaches 90 after 18 ticks and 95 on the 19th, then holds, so only
        // onFinish shows 100.
        progressTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // 90 passes the check and becomes 95, 95 fails it, and after onFinish sets
                        // 100 later ticks just redraw 100.
                        if (progress <= 90) {
                            progress += 5;
                        }
                        progressBar.setProgress(progress);
                        progressText.setText(getString(R.string.resource_loading_progress_tips, progress));
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * from is passed to the photo screen as "extra_from", and this screen finishes right after the
     * fade transition is set.
     */
    private void openTakePhoto(int from) {
        Intent intent = new Intent(mContext, TakePhotoActivity.class);
        intent.putExtra("extra_from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // 添加页面切换动效
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * The dialog is built once and kept in noAvatarDialog; the isShowing check stops a repeat call
     * from showing it twice or reporting the failure twice. Cancel finishes the activity, and OK
     * reports a retry and opens the photo screen with extra_from set to 1.
     */
    private void showNoAvatarDialog(final Activity activity) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (noAvatarDialog == null) {
                    noAvatarDialog = new CommonDialog(activity);
                    noAvatarDialog.setTitle(R.string.prompt);
                    noAvatarDialog.setMessageText(R.string.home_no_uavatar_tips);
                    noAvatarDialog.setCancelClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            activity.finish();
                            noAvatarDialog.dismiss();
                        }
                    });
                    noAvatarDialog.setOkText(R.string.uavatar_modeling_back);
                    noAvatarDialog.setOkClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            //打点
                            LgLoadingReporter.reportReloading("形象配置文件错误重试");
                            noAvatarDialog.dismiss();
                            Intent intent = new Intent(activity, TakePhotoActivity.class);
                            intent.putExtra("extra_from", 1);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }

                if (!noAvatarDialog.isShowing()) {
                    //打点
                    LgLoadingReporter.reportFail("形象配置文件错误");
                    noAvatarDialog.show();
                }
            }
        });
    }

    /**
     * The scheme flag (default false) and the intent data are copied from this activity's intent
     * so MainActivity receives the same launch information.
     */
    private void openMainActivity() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // Hands on the deep link that SplashActivity passed here.
        intent.putExtra("extra_launch_from_scheme", getIntent().getBooleanExtra("extra_launch_from_scheme", false));
        intent.setData(getIntent().getData());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting view updates once this activity is
        // destroyed.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    final class ResourceLoadTasks extends MultiTaskResultChecker {

        private ResourceLoadTasks() {
            // The tasks run on the shared executor that ThreadPoolTaskExecutor provides.
            super(ThreadPoolTaskExecutor.getInstance().getExecutor());
        }

        @Override
        public void onTaskComplete(ResultCheckedTask task) {
            super.onTaskComplete(task);
            // Only raises the value: at 35 it jumps to 50, while at 60 it stays 60, so a
            // completion never moves the bar backward.
            if (progress < 50) {
                progress = 50;
            }
        }

        @Override
        public void onFinish() {
            // Set before posting, so a later timer tick sees 100 > 90, adds nothing and keeps
            // showing 100.
            progress = 100;
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(100);
                    progressText.setText(getString(R.string.resource_loading_progress_tips, 100));
                }
            });

            // Checked in order: a stored token without logged-in state goes to photo capture with
            // the incoming extra_from (default 3). Otherwise an empty or null avatar URL shows the
            // dialog, and any other case opens the main screen.
            if (UserManager.getInstance().hasAccessToken() && !UserManager.getInstance().isLoggedIn()) {
                int from = getIntent().getIntExtra("extra_from", 3);
                openTakePhoto(from);
            } else if (TextUtils.isEmpty(UserManager.getInstance().getAvatarUrl())) {
                showNoAvatarDialog(ResourceLoadingActivity.this);
            } else {
                openMainActivity();
            }
        }
    }
}
