/*
 * Stores the user id and tokens in UserPrefs2 and forwards login, auto-login and logout to the
 * core service through CoreServiceProxy. Each state change goes through setLoginState, which
 * records the state and posts it on the default EventBus. uid is cached in memory, with -1 meaning
 * not loaded, while token values are read from preferences on every call. init from BaseManager2
 * must run first, because each preference access uses context.
 */
package unnamed;

import android.os.RemoteException;

import com.prirara.msg.boot.remote.CoreServiceProxy;
import org.greenrobot.eventbus.EventBus;

/**
 * IM登录接入管理
 */

public class LoginManager2 extends BaseManager2 {
    private Logger4 logger = LoggerFactory.getLogger(LoginManager2.class);
    /**
     * Created eagerly, so the constructor's log line runs when the class loads. context stays null
     * until init is called.
     */
    private static LoginManager2 instance = new LoginManager2();

    public LoginManager2() {
        logger.logFormatted("login#creating IMLoginManager", new Object[0]);
    }

    public static LoginManager2 getInstance() {
        return instance;
    }

    @Override
    public void onStart() {

    }

    private boolean kickedOut = false;
    private boolean loginInProgress = false;
    private boolean reloginPending = false;
    private LoginState state = LoginState.NONE;

    /**
     * Clears only the state; clearFlags also resets the three flags.
     */
    public void resetLoginState() {
        state = LoginState.NONE;
    }

    public void clearFlags() {
        kickedOut = false;
        loginInProgress = false;
        reloginPending = false;
        state = LoginState.NONE;
    }


    public void resetLoginData() {
        logger.logInfo("IMLoginManager", "resetLoginData");
        // setUid(-1) marks the in-memory uid as not loaded and also writes -1 to preferences, so
        // getUid reads preferences again on its next call.
        setUid(-1);
        setLoginToken((String) null);
        ContactManager.getInstance().clearCache();
        ContactManager.getInstance().onPause();
        ContactManager.getInstance().onLogout();
    }

    /**
     * The state is stored before it is posted, so EventBus subscribers already see it through this
     * manager.
     */
    public void setLoginState(LoginState triggerState) {
        logger.logInfo("IMLoginManager", "triggerEvent = " + triggerState);
        state = triggerState;
        EventBus.getDefault().post(triggerState);
    }

    public void logOut() {
        logger.logInfo("IMLoginManager", "login#logOut");
        // The remote logout runs before local data is cleared and before LOG_OUT_BEGIN is posted.
        CoreServiceProxy.instance().logout();
        resetLoginData();
        setLoginState(LoginState.LOG_OUT_BEGIN);
    }


    public void login2(String code, long uid, String token) {
        logger.logInfo("IMLoginManager", "login# uid = " + uid);
        // The credentials are saved locally before the remote call, so they stay stored even if
        // that call throws. A RemoteException is only printed.
        setUid(uid);
        setLoginToken(token);
        try {
            CoreServiceProxy.instance().login(code, uid, token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as login2, but asks the core service for autoLogin.
     */
    public void autoLogin2(String code, long uid, String token) {
        logger.logInfo("IMLoginManager", "login# uid = " + uid);
        setUid(uid);
        setLoginToken(token);
        try {
            CoreServiceProxy.instance().autoLogin(code, uid, token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the local uid and token untouched; only the remote call is made.
     */
    public void updateLoginInfoAndLogin2(long uid, String key) {
        try {
            CoreServiceProxy.instance().updateLoginInfoAndLogin(uid, key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * kickout包处理
     *
     * @param event 踢人包
     */
    public void onKickOut(GroupEvent event) {
        long uid = event.sourceId;
        int type = event.type2;
        String platform = event.text;
        long time = event.time;
        String extra = event.ext;

        logger.logInfo("IMLoginManager", "onKickOut# " + uid + ", " + type);
        LoginState kickedOutState;
        // type 1 selects KICKED_OUT_BLOCK, and any other value gives KICKED_OUT.
        if (type != 1) {
            kickedOutState = LoginState.KICKED_OUT;
            logger.logInfo("IMLoginManager", "onKickOut# kickout");
        } else {
            logger.logInfo("IMLoginManager", "onKickOut# kickout block");
            kickedOutState = LoginState.KICKED_OUT_BLOCK;
        }

        // Enum constants are singletons, so these values stay on the shared constant until the
        // next kick-out overwrites them. The event's time goes into uid and its text into token.
        kickedOutState.setUid(time);
        kickedOutState.setToken(platform);
        kickedOutState.setMessage(extra);
        // 触发踢人事件
        setLoginState(kickedOutState);
        // Subscribers get the kick-out state while the old uid and token are still stored; those
        // are cleared only after that post.
        resetLoginData();
        this.kickedOut=true;
        // 触发重置事件
        setLoginState(LoginState.KICKED_OUT_RESET);
    }


    /**
     * Only reports whether DbManager finished its init; it does not check the uid or token.
     */
    public boolean hasValidSession() {
        return DbManager.getInstance().isInitOk();
    }

    public boolean hasValidLoginInfo() {
        long uid = getUid();
        String token = getLoginToken();
        return checkLoginInfo(uid, token);
    }

    /**
     * 判断本地登录信息是否齐全
     *
     * @param uid   cache uid
     * @param token cache token
     * @return true表示齐全
     */
    private boolean checkLoginInfo(long uid, String token) {
        boolean valid = LoginManager.isLoginInfoValid(uid, token);
        logger.logInfo("IMLoginManager", "isLoginInfoValid = " + valid);
        return valid;
    }

    /**
     * 获取本地保存的用户Id
     */
    public long getUid() {
        // The stored value is read once and then cached. If preferences also hold -1, every call
        // reads them again.
        if (uid == -1) {
            uid = UserPrefs2.getUserId(context);
        }
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
        UserPrefs2.setUserId(context, uid);
    }

    /**
     * 获取本地缓存的用户凭证.
     *
     * @return 用户凭证
     */
    public String getLoginToken() {
        // Not cached, unlike uid: each call reads preferences.
        return UserPrefs2.getToken(context);
    }

    public void setLoginToken(String token) {
        // Only whether the token is null gets logged, never its value.
        logger.logInfo("IMLoginManager", "setLoginToken = " + (token == null ? "null" : "***"));
        UserPrefs2.setToken(context, token);
    }

    public void setExpireTime(long expiresAt) {
        UserPrefs2.setTokenExpiresAt(context, expiresAt);
    }

    public long getExpireTime() {
        return UserPrefs2.getTokenExpiresAt(context);
    }

    public void setRefreshToken(String refreshToken) {
        logger.logInfo("IMLoginManager", "setRefreshToken = " + (refreshToken == null ? "null" : "***"));
        UserPrefs2.setRefreshToken(context, refreshToken);
    }

    public String getRefreshToken() {
        return UserPrefs2.getRefreshToken(context);
    }

    public void setLastLoginTime(long loginTime) {
        // The login time is stored through setRefreshTokenExpiresAt.
        UserPrefs2.setRefreshTokenExpiresAt(context, loginTime);
    }


    /**
     * Field initialisers run before the constructor body, so uid starts at -1 even though it is
     * declared last.
     */
    private long uid = -1;
}
