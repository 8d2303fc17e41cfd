/*
 * Receives scheme links, decides where each one goes, then finishes itself in every case. If no
 * other activity sits at the base of its task, or the app is on its first launch, it restarts the
 * app through PreSplashActivity with the link data attached. Otherwise dispatch maps the link host
 * to a browser page, the friend request list or the comment record screen, and does so only for a
 * logged-in user. dispatch is static and needs only a Context and the Uri.
 */
package com.renvozo.uue.app.scheme;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.renvozo.uue.app.common.browser.BrowserActivity;
import com.renvozo.uue.app.friendrequests.activity.FriendRequestsActivity;
import com.renvozo.uue.app.home.session.activity.CommentRecordActivity;
import com.renvozo.uue.app.startup.activity.PreSplashActivity;

import java.util.List;

import unnamed.FileLogger;
import unnamed.RequestCache;
import unnamed.SplashNavigator;
import unnamed.UserManager;

public class BackToMainTaskActivity extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        FileLogger.warn("BackToMainTaskActivity", "onCreate taskId=" + getTaskId());

        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        FileLogger.info("BackToMainTaskActivity", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.info("BackToMainTaskActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.info("BackToMainTaskActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogger.info("BackToMainTaskActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.info("BackToMainTaskActivity", "release");
    }

    /**
     * Reads the most recent running task and compares its base activity with this class. A
     * different base class gives true, and a null or empty task list gives false.
     */
    public boolean isOtherActivityOnTop(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentActivity = getClass().getName(); //获得当前的activity

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            String baseActivity = runningTaskInfos.get(0).baseActivity.getClassName();  //获得当前android系统的栈底的activity
            FileLogger.info("BackToMainTaskActivity", "currentActivity=" + currentActivity + " baseActivity = " + baseActivity);
            if (!currentActivity.equals(baseActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param context
     * @return true if needs to launch welcome activity from scratch
     */
    public boolean shouldStartFromScratch(Context context) {
        // Example: with this activity at the base of its task, hasOtherActivityOnTop is false, so
        // the result is true whatever isFirstLaunch says. With a different base activity, the
        // result is true only on the first launch.
        boolean hasOtherActivityOnTop = isOtherActivityOnTop(context);
        boolean isFirstLaunch = SplashNavigator.isFirstLaunch();
        // 栈底Activity，又没有其他Activity在栈顶，说明当前Task中只有本Activity
        // 如果是第一次启动，需要通过PreSplashActivity开始执行Application逻辑
        return !hasOtherActivityOnTop || isFirstLaunch;
    }

    private void handleIntent(Intent intent) {
        boolean shouldStartFromScratch = shouldStartFromScratch(context);
        if (shouldStartFromScratch) {
            FileLogger.warn("BackToMainTaskActivity", "start from scratch!");
            // 从外部导入，走开始的逻辑
            Intent startIntent = new Intent();
            // The scheme flag and the original link data are copied onto the start intent so that
            // both reach PreSplashActivity.
            startIntent.putExtra("extra_launch_from_scheme", true);
            startIntent.setClass(context, PreSplashActivity.class);
            startIntent.setData(intent.getData());
            startActivity(startIntent);
            // Finishing in both branches keeps this activity off the back stack.
            finish();
        } else {
            dispatch(this, intent.getData());
            finish();
        }
    }

    public static void dispatch(final Context context, final Uri data) {
        // Several cases drop a link with no navigation: no data, no host, the open_app host, and
        // no logged-in user.
        if (data == null) {
            FileLogger.info("BackToMainTaskActivity", "dispatch# data is null!");
            return;
        }
        String uriString = data.toString();
        String uriScheme = data.getScheme();
        String uriSchemeHost = data.getHost();

        FileLogger.info("BackToMainTaskActivity", "dispatch# uri=" + uriString + ", scheme=" + uriScheme + ", host=" + uriSchemeHost);
        if (TextUtils.isEmpty(uriSchemeHost)) {
            return;
        }
        if (uriSchemeHost.equals("open_app")) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        if (!userManager.isLoggedIn()) {
            return;
        }
        if (uriSchemeHost.equals("open_browser")) {
            String param = data.getQueryParameter("url");
            // getQueryParameter has already decoded the value once, so this second decode turns a
            // doubly encoded url into plain text.
            String decodedUrl = Uri.decode(param);
            FileLogger.info("BackToMainTaskActivity", "dispatch# decodedUrl=" + decodedUrl);
            // Only the app's own web pages open; a local file page would be trusted by the bridge.
            if (!RequestCache.isTrustedUrl(decodedUrl) || "file".equals(Uri.parse(decodedUrl).getScheme())) {
                return;
            }
            Intent intent = new Intent(context, BrowserActivity.class);
            // The browser receives the decoded url, not the raw query value.
            intent.putExtra("extra_key_url", decodedUrl);
            context.startActivity(intent);
        } else if (uriSchemeHost.equals("friend_request")) {
            Intent intent = new Intent(context, FriendRequestsActivity.class);
            // Both of these screens get the same extra_launch_from_scheme flag that the restart
            // path passes to PreSplashActivity.
            intent.putExtra("extra_launch_from_scheme", true);
            context.startActivity(intent);
        } else if (uriSchemeHost.equals("comments")) {
            Intent intent = new Intent(context, CommentRecordActivity.class);
            intent.putExtra("extra_launch_from_scheme", true);
            context.startActivity(intent);
        } else {
            FileLogger.info("BackToMainTaskActivity", "dispatch# no host matched!");
        }
    }
}
