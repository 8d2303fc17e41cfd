/*
 * Runs first at launch: it exits early for push intents or duplicate launcher starts, shows the
 * channel icon, requests storage, phone state and camera permissions, then runs startup checks and
 * hands off to the splash screen. Control moves by callbacks: a passed permission result leads to
 * startInitialization, whose finish callback hops to the UI thread and posts gotoSplash on the
 * handler. A denial shows a dialog and the activity finishes when it is dismissed, so no splash is
 * reached.
 */
package com.renvozo.uue.app.startup.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.uue.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.MessageHandlerCallback;
import unnamed.WeakMessageHandler;
import unnamed.PermissionDialogHelper;
import unnamed.ToastUtils;
import unnamed.SplashNavigator;
import unnamed.TaskChecker;
import unnamed.FileLogger;
import unnamed.PermissionRequester;
import unnamed.PermissionInfo;
import unnamed.PermissionCallback2;

public class PreSplashActivity extends AppCompatActivity implements MessageHandlerCallback {

    private static final String TAG = PreSplashActivity.class.getSimpleName();

    private Context context;
    private ImageView channelImageView;

    /**
     * The class's handleMessage is empty, so this handler is used here only to post the splash
     * navigation runnable.
     */
    private WeakMessageHandler handler = new WeakMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.info(TAG, "onCreate");
        context = this;
        // When the push SDK reports it handled the launch intent, the activity finishes before any
        // layout is set or permission is asked.
        if (MeituPush.handleIntent(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pre_splash);
        findChannelView();

        // 非任务根且由桌面图标启动时，直接关闭当前页面
        FileLogger.warn(TAG, "isTaskRoot = " + isTaskRoot());
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            boolean hasCategoryLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
            FileLogger.warn(TAG, "intentAction = " + intentAction + ", hasCategoryLauncher = " + hasCategoryLauncher);
            // The null check keeps equals from running on a missing action; only a MAIN plus
            // LAUNCHER intent counts as an icon launch here.
            if (hasCategoryLauncher && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        showChannelIcon();
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.info(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.info(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogger.info(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.info(TAG, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it cannot close the screen while permissions or startup checks are
        // pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private void findChannelView() {
        channelImageView = (ImageView) findViewById(R.id.splash_channel_iv);
    }

    private void showChannelIcon() {
        // Try-with-resources closes the asset stream; if it cannot be opened, the icon view keeps
        // the visibility set in the layout.
        try (InputStream in = getAssets().open("channel/icon_channel.png")) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            channelImageView.setImageBitmap(bitmap);
            channelImageView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void scheduleGotoSplash() {
        // Even with a zero delay the runnable runs on a later turn of the message loop, not inside
        // the current call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoSplash();
            }
        }, 0);
    }

    private void gotoSplash() {
        // The activity may have finished or been destroyed before the posted runnable runs;
        // starting the next screen is then skipped and logged.
        if (!isFinishing() && !isDestroyed()) {
            Intent intent = new Intent(PreSplashActivity.this, SplashActivity.class);
            // Forwards the scheme-launch flag (false when absent) and the data URI so the splash
            // screen sees the same launch request.
            intent.putExtra("extra_launch_from_scheme", getIntent().getBooleanExtra("extra_launch_from_scheme", false));
            intent.setData(getIntent().getData());
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            FileLogger.warn(TAG, "gotoSplash#Activity has destroyed. ");
        }
    }

    private void requestPermissions() {
        PermissionRequester.request(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA
        }, new PermissionCallback2() {
            @Override
            public void onPassed(List<PermissionInfo> deniedInfo, boolean userRefused) {
                // Startup continues either way; userRefused only adds a warning toast.
                if (userRefused) {
                    ToastUtils.showText(context.getApplicationContext(), R.string.permission_granted_warning_tip);
                }
                onPermissionsPassed();
            }

            @Override
            public void onDenied(List<PermissionInfo> deniedInfo) {
                new PermissionDialogHelper().showPermissionDialog(context, deniedInfo, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

            @Override
            public void onDenied(List<PermissionInfo> needShowTipsDeniedInfo, List<PermissionInfo> needNotShowTipsDeniedInfo) {
                // Only the list flagged as needing tips is shown in the dialog; the other denied
                // list is not displayed, and dismissing the dialog finishes the activity.
                new PermissionDialogHelper().showPermissionDialog(context, needShowTipsDeniedInfo, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

        });
    }

    private void onPermissionsPassed() {
        startInitialization();
    }

    private void startInitialization() {
        SplashNavigator.runStartupChecks(new TaskChecker.Callback() {
            @Override
            public void onFinished() {
                FileLogger.warn(TAG, "startInitial onFinish");
                // The finish callback's thread is not assumed, so navigation is moved onto the UI
                // thread before being posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scheduleGotoSplash();
                    }
                });
            }
        });

    }

}
