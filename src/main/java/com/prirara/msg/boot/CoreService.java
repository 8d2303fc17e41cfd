/*
 * Runs the background messaging connection as a bound and started service that other components
 * drive through an AIDL binder for login, logout, sending and polling packets. Start intents carry
 * a foreground-status extra that either schedules or cancels an hourly persisted job, or else
 * falls through to an auto-login when the network is up. EventBus login, server-state and value
 * events are turned into status broadcasts or notification changes, and a successful login starts
 * the socket, login, heartbeat and reconnect managers. prepareDaemon is the shared teardown used
 * by logout, kick-out and onDestroy, so all three leave those managers stopped and the server list
 * and API client released.
 */
package com.prirara.msg.boot;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.prirara.msg.boot.daemon.AbsDaemonService;
import com.prirara.msg.boot.login.status.LoginStatusNotifier;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ConnectivityHelper;
import unnamed.SocketCallback;
import unnamed.BootImManager;
import unnamed.ImManager;
import unnamed.ApiClient;
import org.greenrobot.eventbus.EventBus;
import unnamed.NetworkUtils2;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SocketManager;
import unnamed.ReconnectManager;
import unnamed.ValueHolder;
import unnamed.LoginEvent;
import unnamed.ServerState;
import unnamed.HeartbeatManager;
import unnamed.LoginManager;
import unnamed.MsgServerList;
import unnamed.PushNotifier;
import unnamed.BootLog;

public class CoreService extends AbsDaemonService {

    /**
     * Broadcast action sent each time the requested network becomes available.
     */
    public static final String NETWORK_CHANGE_ACTION = "com.renvozo.whee.networkchange";

    /**
     * Set to the service itself in onCreate; every helper and event handler uses it, so none of
     * them may run before onCreate.
     */
    private Context appContext;

    /**
     * Kept so onDestroy can unregister the same callback object; stays null below API 24, where
     * none is registered, and is cleared after unregistering.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * When called from another process, these methods run on binder pool threads rather than the
     * main thread.
     */
    private final ICoreService.Stub binder = new ICoreService.Stub() {
        @Override
        public void registerCallback(SocketCallback callback) throws RemoteException {
            // Null callbacks are dropped here rather than reaching BootImManager.
            if (callback != null) {
                BootImManager.getInstance().register(callback);
            }
        }

        @Override
        public void unregisterCallback(SocketCallback callback) throws RemoteException {
            if (callback != null) {
                BootImManager.getInstance().unregister(callback);
            }
        }

        @Override
        public void login(String source, long userId, String accessToken) {
            LoginManager.getInstance().loginManual(userId, accessToken);
        }

        @Override
        public void autoLogin(String source, long userId, String accessToken) {
            LoginManager.getInstance().loginAuto(userId, accessToken);
        }

        @Override
        public void updateLoginInfoAndLogin(long userId, String accessToken) {
            LoginManager.getInstance().storeAndAutoLogin(userId, accessToken);
        }

        @Override
        public void logout() {
            // Despite its name, unregisterMonitorReceiver performs the logout and then the full
            // prepareDaemon teardown.
            unregisterMonitorReceiver();
        }

        @Override
        public void kickOut() {
            doKickOut();
        }

        @Override
        public void cleanLoginInfo() throws RemoteException {
            LoginManager.getInstance().resetLoginData();
        }

        @Override
        public void sendPackage(PackageEntity entity) throws RemoteException {
            ImManager.getInstance().getImEngine().sendEntity(entity);
        }

        @Override
        public void checkHeartbeat() throws RemoteException {
            HeartbeatManager.getInstance().sendHeartbeatPacket();
        }

        @Override
        public PackageEntity pollPackage() throws RemoteException {
            // Asks for at most one package and maps an empty result to null, so callers must treat
            // null as "nothing queued".
            List<PackageEntity> packages = ImManager.getInstance().getSendInterceptor().pollReceived(1);
            return packages.isEmpty() ? null : packages.get(0);
        }

        @Override
        public List<PackageEntity> pollPackages(int maxCount) throws RemoteException {
            return ImManager.getInstance().getSendInterceptor().pollReceived(maxCount);
        }

        @Override
        public List<PackageEntity> pollAllPackages() throws RemoteException {
            // Capped at 100 entries per call, so anything beyond that stays queued for a later
            // poll.
            return ImManager.getInstance().getSendInterceptor().pollReceived(100);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        BootLog.info("CoreService", "onBind " + intent);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        BootLog.info("CoreService", "onUnbind " + intent);
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // after all have unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        BootLog.info("CoreService", "onRebind " + intent);
        super.onRebind(intent);

        // A new binding shows the notification again.
        PushNotifier.showNotification(appContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BootLog.info("CoreService", "onCreate");
        appContext = this;

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerNetworkCallback();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BootLog.info("CoreService", "onStartCommand " + intent);
        handleIntent(intent);
        // The restart behaviour after the process is killed is whatever AbsDaemonService returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public String getChannelId() {
        // Notification channel id handed to AbsDaemonService.
        return "channel_id_other";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BootLog.info("CoreService", "onDestroy");

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The network callback is removed through the application context's ConnectivityManager,
        // matching the one it was requested from.
        if (networkCallback != null) {
            ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        // Ends with the same teardown as logout and kick-out, so the managers do not outlive the
        // service.
        prepareDaemon();
    }

    /**
     * Runs on every LOGIN_SUCCESS, so each re-login calls start() again on all four managers;
     * ReconnectManager is prepared and its backoff starts again from the first interval.
     */
    private void promoteToForeground() {
        // Starts the same managers that prepareDaemon stops; called only from the LOGIN_SUCCESS
        // branch of the login event handler.
        SocketManager.getInstance().start();
        LoginManager.getInstance().start();
        HeartbeatManager.getInstance().start();
        ReconnectManager.getInstance().onPrepared();
        ReconnectManager.getInstance().cancelReconnect();
    }

    private void prepareDaemon() {
        // Reverse of promoteToForeground: releases the API client and server list, stops socket
        // and login, resets heartbeat and stops and resets reconnect.
        ApiClient.getInstance().release();
        MsgServerList.getInstance().clear();
        SocketManager.getInstance().stop();
        LoginManager.getInstance().stop();
        HeartbeatManager.getInstance().reset();
        ReconnectManager.getInstance().stopReconnect();
        ReconnectManager.getInstance().reset();
    }

    private void handleIntent(Intent intent) {
        BootLog.info("CoreService", "handleLoginStatusNotify# " + intent);

        // A null intent reaches onStartCommand when the system restarts the service; here it goes
        // straight to the network-gated auto-login.
        if (intent == null) {
            //由系统触发，尝试Auto Login
            releaseDaemon();
            return;
        }

        String action = intent.getAction();
        BootLog.info("CoreService", "handleLoginStatusNotify# action: " + action);

        // -1 marks an intent without the status extra; only then can the intent lead to an
        // auto-login.
        int status = intent.getIntExtra("EXTRA_RUNNING_FOREGROUND_STATUS", -1);

        // The heartbeat manager is told the status even when it is -1.
        HeartbeatManager.getInstance().onForegroundChanged(status);
        if (status != -1) {
            scheduleStartCoreService(appContext, status);
        }
        // Any status other than -1 skips login entirely. For example, 512 schedules the job and
        // stops here, and 256 cancels it and stops here.
        if (status != -1) {
            //Avoid AutoLogin
        } else if (!TextUtils.isEmpty(action)) {
            // A connectivity intent only rebroadcasts the change while reconnecting has started;
            // otherwise it is handled like any other action, with an auto-login.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (ReconnectManager.getInstance().isStarted()) {
                    registerMonitorReceiver();
                } else {
                    releaseDaemon();
                }
            } else {
                releaseDaemon();
            }
        } else {
            releaseDaemon();
        }
    }

    private void releaseDaemon() {
        // Auto-login is attempted only when NetworkUtils2 reports a network; otherwise the request
        // is only logged and dropped.
        boolean networkAvailable = NetworkUtils2.isNetworkAvailable(appContext);
        BootLog.info("CoreService", "autoLogin#  network: " + networkAvailable);
        if (networkAvailable) {
            LoginManager.getInstance().autoLogin();
        } else {
            BootLog.info("CoreService", "Don't go to login!");
        }
    }

    private void registerMonitorReceiver() {
        boolean networkAvailable = NetworkUtils2.isNetworkAvailable(appContext);

        BootLog.info("CoreService", "notifyReconnectManager# Network is available? " + networkAvailable);

        // Only the internal connectivity-change broadcast goes out; the availability check above
        // is logged and does not affect whether it is sent.
        sendBroadcast(new Intent("com.renvozo.uue.android.wms.action.CONNECTIVITY_CHANGE_INTERNAL"));
    }

    private void unregisterMonitorReceiver() {
        LoginManager.getInstance().logout();
        prepareDaemon();
    }

    private void doKickOut() {
        LoginManager.getInstance().kickOut();
        prepareDaemon();
    }

    /**
     * POSTING delivery runs these handlers on whichever thread posted the event, so LOGIN_SUCCESS
     * starts the managers on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(LoginEvent event) {
        BootLog.info("CoreService", "onEvent#  LoginEvent: " + event);

        switch (event) {
            case LOGIN_TOKEN_INVALID:
                LoginStatusNotifier.sendStatusWithTime(appContext, event.getMessage(), event.getTimestamp());
                break;
            case LOGIN_TOKEN_EXPIRED:
                LoginStatusNotifier.sendSimpleStatus(appContext);
                break;
            case LOGIN_SUCCESS:
                // The managers are started before the status broadcast goes out.
                promoteToForeground();
                LoginStatusNotifier.sendStatus(appContext);
                break;
            case LOGIN_BEGIN:
                // Login start and auto-login start are reported as distinct LoginStatus codes, 4
                // and 3.
                LoginStatusNotifier.dispatchStatus(appContext, new LoginStatusNotifier.LoginStatus(4));
                break;
            case AUTO_LOGIN_BEGIN:
                LoginStatusNotifier.dispatchStatus(appContext, new LoginStatusNotifier.LoginStatus(3));
                break;
            case LOGIN_EXTERNAL_FAILED:
                LoginStatusNotifier.sendStatusWithText(appContext, event.getMessage());
                // Any other LoginEvent value falls through without effect.
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ServerState event) {
        BootLog.info("CoreService", "onEvent#  SocketEvent: " + event);

        switch (event) {
            // Connecting and reconnecting share one status code, 2001; events not listed send
            // nothing.
            case CONNECTING_SERVER:
            case RECONNECTING_SERVER:
                LoginStatusNotifier.sendStatusCode(appContext, 2001);
                break;
            case CONNECT_SERVER_SUCCESS:
                LoginStatusNotifier.sendStatusCode(appContext, 2002);
                break;
            case SERVER_DISCONNECTED:
                LoginStatusNotifier.sendStatusCode(appContext, 2004);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ValueHolder holder) {
        // Only values 1 and 2 have an effect; any other value is ignored.
        switch (holder.getValue()) {
            case 1:
                PushNotifier.cancelNotification(appContext);
                break;
            case 2:
                PushNotifier.showNotification(appContext);
                break;
        }
    }

    private void registerNetworkCallback() {
        // Only on API 24 and above; older devices rely on the connectivity intents handled in
        // handleIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            //请求去使用网络
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Intent intent = new Intent();
                    intent.setAction(NETWORK_CHANGE_ACTION);
                    // Two notifications go out per available network: this broadcast, then the
                    // connectivity action passed to ConnectivityHelper.
                    sendBroadcast(intent);

                    ConnectivityHelper.sendAction(appContext.getApplicationContext(), ConnectivityManager.CONNECTIVITY_ACTION);
                }
            });
        }
    }

    /**
     * Static so other components can schedule or cancel the job without a service instance;
     * statuses other than 512 and 256, including -1, do nothing.
     */
    public static void scheduleStartCoreService(Context context, int status) {
        BootLog.info("CoreService", "scheduleStartCoreService# runningForegroundStatus = " + status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            switch (status) {
                case 512:
                    ensureCoreJob(jobScheduler, context);
                    // Both calls schedule the same job id, and each returns early when that id is
                    // already pending, so the job is never scheduled twice.
                    ensureCoreJobRetry(jobScheduler, context);
                    break;
                case 256:
                    // Cancelling by JOB_ID removes the persisted periodic job set up by the 512
                    // branch.
                    jobScheduler.cancel(CoreSchedulerService.JOB_ID);
                    BootLog.info("CoreService", "scheduleStartCoreService# cancel id = " + CoreSchedulerService.JOB_ID);
                    break;
            }
        }
    }

    private static void ensureCoreJob(JobScheduler jobScheduler, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Scans every pending job of this app, skipping null entries, and returns as soon as
            // one has JOB_ID, so an existing schedule keeps its timing.
            List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
            int size = allPendingJobs.size();
            BootLog.info("CoreService", "scheduleStartCoreService# allPendingJobs, size = " + size);

            for (int count = 0; count < size; count++) {
                JobInfo jobInfo = allPendingJobs.get(count);
                if (jobInfo == null) {
                    continue;
                }
                if (jobInfo.getId() == CoreSchedulerService.JOB_ID) {
                    BootLog.info("CoreService", "scheduleStartCoreService# job already scheduled, id = " + CoreSchedulerService.JOB_ID);
                    return;
                }
            }

            JobInfo.Builder builder = new JobInfo.Builder(CoreSchedulerService.JOB_ID, new ComponentName(context, CoreSchedulerService.class));
            // 设置 JobService 执行的条件,不设置则都满足
            builder.setPersisted(true);
            // 1 * 60 * 60 * 1000 = 3,600,000 ms, so the job runs once per hour.
            builder.setPeriodic(1 * 60 * 60 * 1000);
            // 设置执行的网络条件
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobInfo jobInfo = builder.build();
            // The schedule result is only logged; a failure is not retried here.
            int jobIdScheduledResult = jobScheduler.schedule(jobInfo);
            BootLog.info("CoreService", "scheduleStartCoreService# jobIdScheduledResult = " + jobIdScheduledResult);
        }
    }

    /**
     * Repeats ensureCoreJob step for step; called just after it, it finds the job already pending
     * and returns without scheduling.
     */
    private static void ensureCoreJobRetry(JobScheduler jobScheduler, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
            int size = allPendingJobs.size();
            BootLog.info("CoreService", "scheduleStartCoreService# allPendingJobs, size = " + size);
            for (int count = 0; count < size; count++) {
                JobInfo jobInfo = allPendingJobs.get(count);
                if (jobInfo == null) {
                    continue;
                }
                if (jobInfo.getId() == CoreSchedulerService.JOB_ID) {
                    BootLog.info("CoreService", "scheduleStartCoreService# job already scheduled, id = " + CoreSchedulerService.JOB_ID);
                    return;
                }
            }

            JobInfo.Builder builder = new JobInfo.Builder(CoreSchedulerService.JOB_ID, new ComponentName(context, CoreSchedulerService.class));
            // 设置 JobService 执行的条件,不设置则都满足
            builder.setPersisted(true);
            builder.setPeriodic(1 * 60 * 60 * 1000);
            // 设置执行的网络条件
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobInfo jobInfo = builder.build();
            int jobIdScheduledResult = jobScheduler.schedule(jobInfo);
            BootLog.info("CoreService", "scheduleStartCoreService# jobIdScheduledResult = " + jobIdScheduledResult);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static final class CoreSchedulerService extends JobService {

        /**
         * Shared by scheduling, duplicate detection and cancellation; changing it orphans any job
         * already persisted under the old id.
         */
        public final static int JOB_ID = 1477;

        @Override
        public boolean onStartJob(JobParameters params) {
            BootLog.info("CoreService", "onStartJob#  params = " + params.getJobId());
            ConnectivityHelper.wakeUp(getApplicationContext());
            // Returning false marks the work as finished once wakeUp returns, so jobFinished is
            // never needed.
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            BootLog.info("CoreService", "onStopJob#  params = " + params.getJobId());
            // Returning true asks the scheduler to retry the job when it is stopped early.
            return true;
        }

    }

}
