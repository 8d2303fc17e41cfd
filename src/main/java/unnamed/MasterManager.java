/*
 * Singleton tying the SDK together: init stores the Context, registers on the default EventBus,
 * initializes MainImManager and the manager singletons, and listens for clock changes. LoginState
 * events drive the per-user lifecycle: login opens the user's database and posts sticky success
 * states, while logout cancels HTTP calls, runs each module's reset step and clears sticky events.
 * Push intents are decoded by dispatchPushIntent and handleLoginStatus, which post sticky
 * LoginState events and record heartbeat time pairs. getCurrentServerTime extrapolates from that
 * pair until a clock or timezone change clears it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.prirara.msg.boot.login.status.LoginStatusNotifier;
import com.prirara.msg.boot.remote.CoreServiceProxy;
import com.prirara.msg.boot.remote.NotifyReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MasterManager {

    private Logger4                 logger                   = LoggerFactory.getLogger(MasterManager.class);
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile MasterManager         sInstance;
    private Context                 context;
    private MainImManager serviceConnector         = new MainImManager();
    /**
     * Zero means unknown; the pair is set together by heartbeat status 8 and cleared together by
     * resetHeartbeatServerTime.
     */
    private long                    heartbeatServerTime      = 0;
    private long                    heartbeatLocalTime       = 0;

    /**
     * Each module reference is taken from its class's getInstance when MasterManager is
     * constructed.
     */
    private SocketManager2          accountManager           = SocketManager2.getInstance();
    private LoginManager2           userStore                = LoginManager2.getInstance();
    private ContactManager          sessionManager           = ContactManager.getInstance();
    private MessageDispatcher2      dataManager              = MessageDispatcher2.getInstance();
    private SessionManager          configManager            = SessionManager.getInstance();
    private DbManager               databaseManager          = DbManager.getInstance();
    private SyncManager             syncManager              = SyncManager.getInstance();

    private MasterManager() {
    }

    public boolean isTimeInvalid() {
        return heartbeatServerTime == 0 || heartbeatLocalTime == 0;
    }

    /**
     * Adds the local time elapsed since heartbeatLocalTime to the heartbeat's server time: server
     * 1000000, local 400000, now 405000 gives 1005000. Without a heartbeat it requests one and
     * returns 0, so callers must treat 0 as unknown.
     */
    public long getCurrentServerTime() {
        if (isTimeInvalid()) {
            logger.logInfo("MasterManager", "getCurrentServerTime# invalid time!! " +
                    "mHeartbeatServerTime = " + heartbeatServerTime + ", mHeartbeatLocalTime = " + heartbeatLocalTime);
            CoreServiceProxy.instance().checkHeartbeat();
            return 0;
        } else {
            // heartbeatLocalTime comes from loginStatus.getTimestamp() but is compared with
            // System.currentTimeMillis(), so both must use the same clock.
            long offset = System.currentTimeMillis() - heartbeatLocalTime;
            logger.logInfo("MasterManager", "getCurrentServerTime# mHeartbeatServerTime = " + heartbeatServerTime +
                    ", mHeartbeatLocalTime = " + heartbeatLocalTime + ", timeOffset(second) = " + offset / 1000);
            return heartbeatServerTime + offset;
        }
    }

    private void resetHeartbeatServerTime() {
        heartbeatServerTime = 0;
        heartbeatLocalTime = 0;
        logger.logInfo("MasterManager", "resetHeartbeatServerTime# complete");
    }

    /**
     * Uses context, so it can only run after init has assigned it.
     */
    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(timeChangeReceiver, filter);
    }

    /**
     * A clock or timezone change breaks the local reference that server-time offsets are measured
     * from, so the stored pair is dropped.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                logger.logInfo("MasterManager", "TimeChangedReceiver# " + action);
                resetHeartbeatServerTime();
            }
        }
    };

    public static MasterManager getInstance() {
        if (sInstance == null) {
            synchronized (MasterManager.class) {
                if (sInstance == null) {
                    sInstance = new MasterManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context must be stored first, because the modules and the time receiver both use it. The
     * EventBus registration is guarded by the isRegistered(this) check.
     */
    public void init(Context context, int deviceType, boolean isTest, boolean isProduction) {
        logger.logInfo("MasterManager", "init");
        this.context = context;
        // EventBus rejects registering the same subscriber twice, so repeated init calls depend on
        // this check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        serviceConnector.init(this.context, deviceType, isTest, isProduction);
        initModules();
        registerTimeReceiver();
    }

    /**
     * Opens the per-user database only for a positive uid; otherwise it stays closed.
     */
    public void openUserDatabase(){
        long sessionKeyUid = userStore.getUid();
        if (sessionKeyUid > 0) {
            databaseManager.init(context, sessionKeyUid);
        }
    }

    public boolean isDatabaseOpen(){
        return databaseManager.isInitOk();
    }

    /**
     * Runs on the posting thread ahead of lower-priority subscribers; it is not a sticky
     * subscriber, so only events posted after registration reach it.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    public void onEvent(LoginState loginEvent) {
        logger.logInfo("MasterManager", "onEvent LoginEvent = " + loginEvent);
        switch (loginEvent) {
            case LOGIN_OK :
                // Order: onLoginSuccess opens the database and posts sticky states, then
                // dataManager.onStop and syncManager.syncAll run.
                onLoginSuccess(userStore.getUid());
                dataManager.onStop();
                syncManager.syncAll();
                break;
            case LOGIN_VIA_TOKEN_BEGIN:
                onTokenLoginBegin(userStore.getUid());
                break;
            case LOG_OUT_BEGIN :
                // When canSend() is true the state becomes LOG_OUT_COMPLETE and the database is
                // closed; otherwise markInitialized runs and the database stays open.
                if (accountManager.canSend()) {
                    userStore.setLoginState(LoginState.LOG_OUT_COMPLETE);
                    onLogOut(true);
                } else {
                    accountManager.markInitialized();
                    onLogOut(false);
                }
                break;
            // Closes the database and calls removeAllStickyEvents() without stopping the modules or cancelling
            // HTTP calls.
            case LOG_OUT_COMPLETE_INTERNAL :
                userStore.setLoginState(LoginState.LOG_OUT_COMPLETE);
                DbManager.getInstance().close();
                EventBus.getDefault().removeAllStickyEvents();
                break;
            case KICKED_OUT_RESET :
                // CoreServiceProxy is told first, then the full logout closes the database.
                CoreServiceProxy.instance().kickOut();
                onLogOut(true);
                break;
            case LOGIN_TOKEN_INVALID:
            case LOGIN_TOKEN_EXPIRED:
                // Login data is reset before the logout with database close.
                userStore.resetLoginData();
                onLogOut(true);
                break;
            // States this class posts itself, such as LOCAL_LOGIN_SUCCESS and the REMOTE_* states,
            // land here, so their delivery back to this subscriber does nothing.
            default:
                break;
        }
    }

    /**
     * Every module receives the stored context, so this must follow its assignment in init.
     */
    private void initModules() {
        accountManager.init(context);
        userStore.init(context);
        sessionManager.init(context);
        dataManager.init(context);
        configManager.init(context);
        syncManager.init(context);
    }

    /**
     * Called first by onLoginSuccess; calls one method on each module in this fixed order.
     */
    private void startModules() {
        accountManager.onStop();
        userStore.resetLoginState();
        sessionManager.onPause();
        dataManager.onDestroy();
        configManager.onRelease();
        syncManager.registerBus();
    }

    /**
     * Called by onLogOut after pending HTTP calls are cancelled; calls one method on each module
     * in this fixed order.
     */
    private void stopModules() {
        accountManager.resetState();
        userStore.clearFlags();
        sessionManager.resetRequesting();
        dataManager.onStart();
        configManager.reset();
        syncManager.onStop();
    }

    private void onLoginSuccess(long userId) {
        startModules();
        logger.logInfo("MasterManager", "onLoginSuccess userId = " + userId);
        // The database is keyed by userId, so the uid must already be stored in userStore when
        // LOGIN_OK arrives.
        databaseManager.init(context, userId);
        dataManager.onDestroy();
        // Posted sticky so subscribers that register later still receive the latest login state.
        EventBus.getDefault().postSticky(LoginState.LOCAL_LOGIN_SUCCESS);
        EventBus.getDefault().postSticky(LoginState.REMOTE_LOGIN_PROCESS_SUCCESS);
        logger.logInfo("MasterManager", "onLoginSuccess# Successful");
    }

    /**
     * Opens the database and posts a sticky state without calling startModules, unlike
     * onLoginSuccess.
     */
    private void onTokenLoginBegin(long userId) {
        logger.logInfo("MasterManager", "onTokenLoginBegin");
        databaseManager.init(context, userId);
        dataManager.onDestroy();
        EventBus.getDefault().postSticky(LoginState.LOCAL_TOKEN_LOGIN_SUCCESS);
        logger.logInfo("MasterManager", "onTokenLoginBegin# Successful");
    }

    /**
     * Order: pending HTTP calls are cancelled, modules are stopped, the database is optionally
     * closed, and EventBus.getDefault().removeAllStickyEvents() runs last.
     */
    private void onLogOut(boolean closeDB) {
        logger.logInfo("MasterManager", "onLogOut#  , closeDatabase: " + closeDB);
        ApiClient.getInstance().cancelAll();
        stopModules();
        if (closeDB) {
            DbManager.getInstance().close();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    public void onReceiveNotify(Intent intent) {
        if (null == intent) {
            return;
        }
        dispatchPushIntent(intent);
    }

    /**
     * Each normal return passes the intent to NotifyReceiver.completeWakefulIntent once, including
     * when extras are missing.
     */
    private void dispatchPushIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (null == extras) {
            NotifyReceiver.completeWakefulIntent(intent);
            return;
        }
        // A missing push type reads as -1 and falls to default.
        int code = extras.getInt("EXTRA_KEY_PUSH_TYPE", -1);
        switch (code) {
            case 1 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginNotify pushType = PUSH_TYPE_MESSAGE");
                // A message push rebinds the remote service only when it is not connected.
                if (!CoreServiceProxy.instance().isServiceConnected()) {
                    FileLogger.debug("MasterManager", "connect failed  try rebind  ");
                    CoreServiceProxy.instance().bindService();
                }
                break;
            case 2 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginNotify pushType = PUSH_TYPE_LOGIN");
                handleLoginStatus(intent);
                break;
            default :
                break;
        }
        NotifyReceiver.completeWakefulIntent(intent);
    }

    /**
     * The outer Bundle and the Parcelable inside it share the key EXTRA_KEY_LOGIN_STATUS; any
     * missing step returns silently.
     */
    private void handleLoginStatus(Intent intent) {
        if (intent == null)
            return;
        Bundle extra = intent.getBundleExtra("EXTRA_KEY_LOGIN_STATUS");
        if (extra == null)
            return;
        LoginStatusNotifier.LoginStatus loginStatus = (LoginStatusNotifier.LoginStatus) extra.getParcelable("EXTRA_KEY_LOGIN_STATUS");
        if (loginStatus == null)
            return;
        int statusCode = loginStatus.getStatus();
        String message = loginStatus.getText();
        long longExt = loginStatus.getUserId();
        switch (statusCode) {
            case 5 :
                // Kicked-out status only logs here; nothing is posted.
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_KICKED_OUT");
                break;
            case 6 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_TOKEN_INVALID");
                LoginState event = LoginState.LOGIN_TOKEN_INVALID;
                // setMessage and setUid store values on the shared LoginState.LOGIN_TOKEN_INVALID
                // constant, where they remain until overwritten.
                event.setMessage(message);
                event.setUid(longExt);
                EventBus.getDefault().postSticky(event);
                break;
            case 7 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# REFUSE_REASON_TOKEN_EXPIRED");
                EventBus.getDefault().postSticky(LoginState.LOGIN_TOKEN_EXPIRED);
                break;
            case 1 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_SUCCESS");
                EventBus.getDefault().postSticky(LoginState.LOGIN_OK);
                break;
            case 2 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_FAILED " + message);
                // Login data is reset before the failure state with its message is posted.
                LoginManager2.getInstance().resetLoginData();
                EventBus.getDefault().postSticky(LoginState.LOGIN_PROGRESS_FAILED.setMessage(message));
                break;
            case 2001 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_PROCESS_BEGIN");
                EventBus.getDefault().postSticky(LoginState.REMOTE_LOGIN_PROCESS_BEGIN);
                break;
            case 2002 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_PROCESS_ING");
                EventBus.getDefault().postSticky(LoginState.REMOTE_LOGIN_PROCESS_ING);
                break;
            case 2003 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_PROCESS_SUCCESS");
                EventBus.getDefault().postSticky(LoginState.REMOTE_LOGIN_PROCESS_SUCCESS);
                break;
            case 2004 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_LOGIN_PROCESS_SERVER_DISCONNECT");
                EventBus.getDefault().postSticky(LoginState.REMOTE_LOGIN_PROCESS_SERVER_DISCONNECT);
                break;
            case 3 :
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# STATUS_AUTO_LOGIN_BEGIN");
                EventBus.getDefault().postSticky(LoginState.LOGIN_VIA_TOKEN_BEGIN);
                break;
            case 8 :
                // heartbeat: remember server time and the local time it was received at
                heartbeatServerTime = longExt;
                heartbeatLocalTime = loginStatus.getTimestamp();
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus# mHeartbeatServerTime = " + heartbeatServerTime + ", mHeartbeatLocalTime = " + heartbeatLocalTime);
                // Plain post, not sticky, so only subscribers registered now receive Intervent
                // code 1.
                EventBus.getDefault().post(Intervent.create(1));
                break;
            default :
                // Unknown codes are logged with their message and value and otherwise ignored.
                logger.logInfo("MasterManager", "onReceiveInternalLoginStatus default: statusCode = " + statusCode + ", message " + message + ", longExt = " + longExt);
                break;
        }
    }

}
