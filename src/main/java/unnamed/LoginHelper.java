/*
 * Reacts to login and token events on the EventBus, and registers itself on construction.
 * Login-state events start or release CoreNotificationHub. After LOGIN_OK, the access token is
 * refreshed if it expires within 15 days. Result events refresh the token, mark it invalid and
 * kick the session out, or reset the update check time. A refresh goes through MTAccount; on
 * success it writes the new tokens to UserManager and logs in again through LoginManager2.
 */
package unnamed;

import android.content.Context;

import com.prirara.msg.boot.remote.CoreServiceProxy;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.uue.app.notification.CoreNotificationHub;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录成功后，退出登录，token丢失，token过期时的处理
 */

public class LoginHelper extends BusRegistrant {
    /**
     * Set while an MTAccount refresh is pending. It is checked and set under the object lock in
     * refreshAccessToken and cleared in its callback.
     */
    private boolean refreshingToken = false;
    private Context context;

    public LoginHelper(Context context) {
        this.context = context;
        // Registration happens in the constructor, so the handlers receive events from the moment
        // the helper is built.
        super.register();
    }

    /**
     * 处理登录相关的事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(LoginState event) {
        // Cases fall through. The logout, kick-out and both token-failure states all release the
        // notification hub, and both local-login successes start it with the stored context.
        switch (event) {
            case LOG_OUT_COMPLETE:
            case KICKED_OUT_RESET:
                //被踢
            case LOGIN_TOKEN_INVALID:
            case LOGIN_TOKEN_EXPIRED:
                CoreNotificationHub.getInstance().release();
                break;
            case LOGIN_OK:
                //◆登录成功
                refreshTokenIfNeeded();
                break;
            case LOCAL_TOKEN_LOGIN_SUCCESS:
                //◆本地token登录成功
            case LOCAL_LOGIN_SUCCESS:
                CoreNotificationHub.getInstance().init(context);
                break;
        }
    }

    /**
     * token 失效时处理
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ResultEvent event) {
        // Code 1 refreshes with the stored refresh token. Code 2 marks the login invalid and kicks
        // the session out. Code 65537 resets the last update check time to 0. Other codes are
        // ignored.
        switch (event.getCode()) {
            case 1:
                //◆本地token过期，用refresh-token刷新本地token
                refreshAccessToken(context, LoginManager2.getInstance().getRefreshToken());
                break;
            case 2:
                // LoginState values are enum constants, so setUid and setMessage change the shared
                // constant, and the values stay for later posts of it.
                LoginState loginEvent = LoginState.LOGIN_TOKEN_INVALID;
                loginEvent.setUid(0);
                loginEvent.setMessage(null);
                loginEvent.setMessage(event.getMessage());
                EventBus.getDefault().post(loginEvent);

                CoreServiceProxy.instance().kickOut();
                break;
            case 65537:
                // 重置上次检查更新的时间
                CommonPreferences.setUpdateLastCheckTime(0);
                break;
        }
    }

    private synchronized void refreshAccessToken(Context context, String refreshToken) {
        FileLogger.warn("LoginHelper", "refreshAccessToken# isRefreshingToken = " + refreshingToken);

        // The check and set happen under the method's lock, so concurrent expiry events start only
        // one refresh.
        if (!refreshingToken) {
            refreshingToken = true;
            FileLogger.warn("LoginHelper", "refreshAccessToken# begin");

            MTAccount.a(new AccountCallback.ResultListener() {
                @Override
                public void onResult(int i, String s) {
                    String newToken;
                    long expireTime;
                    String refresh_token;
                    long tokenIssueTime;
                    // Result 10001 stores the four values read from MTAccount in UserManager, then
                    // logs in again with the stored uid and the new token.
                    if (i == 10001) {
                        newToken = MTAccount.a();
                        expireTime = MTAccount.b();
                        refresh_token = MTAccount.c();
                        tokenIssueTime = MTAccount.d();
                        FileLogger.info("LoginHelper", "refreshAccessToken: token and refresh token updated");
                        //更新本地信息：token，刷新token
                        UserManager.getInstance().setAccessToken(newToken);
                        UserManager.getInstance().setExpireTime(expireTime);
                        UserManager.getInstance().setRefreshToken(refresh_token);
                        UserManager.getInstance().setTokenIssueTime(tokenIssueTime);

                        LoginManager2.getInstance().updateLoginInfoAndLogin2
                                (LoginManager2.getInstance().getUid(), newToken);
                    }
                    //“本地”refresh-token过期
                    else if (i == 10111) {
                        // Result 10111 posts LOGIN_TOKEN_EXPIRED, which this class's own handler
                        // turns into a hub release, then kicks the session out. Any other code is
                        // only logged.
                        FileLogger.info("LoginHelper", "refreshAccessToken: refresh token expired");
                        EventBus.getDefault().post(LoginState.LOGIN_TOKEN_EXPIRED);
                        CoreServiceProxy.instance().kickOut();
                    } else {
                        FileLogger.info("LoginHelper", "refreshAccessToken: refresh token result=" + i + ", msg=" + s);
                    }
                    // The flag is cleared for every result code, so a failed refresh does not
                    // block the next one.
                    refreshingToken = false;
                }
            });
        }
    }

    /**
     * Called on LOGIN_OK. The window is 15 days, which is 1,296,000,000 ms.
     */
    private void refreshTokenIfNeeded() {
        if (isTokenExpiring(LoginManager2.getInstance().getExpireTime(), TimeUnit.DAYS.toMillis(15L))) {
            refreshAccessToken(context, LoginManager2.getInstance().getRefreshToken());
        }
    }

    private boolean isTokenExpiring(long tokenExpiresIn, long threshold) {
        long timeCurrent = System.currentTimeMillis();
        // Expiry is read as seconds and scaled to milliseconds, and a value of 0 or less never
        // counts as expiring. Example: an expiry 10 days ahead leaves 864,000,000 ms, which is
        // below 1,296,000,000, so a refresh starts. An expiry already past gives a negative gap
        // and also triggers a refresh.
        return ((tokenExpiresIn > 0) && ((tokenExpiresIn * 1000L - timeCurrent) < threshold));
    }
}
