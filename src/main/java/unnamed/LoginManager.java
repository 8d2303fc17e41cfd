/*
 * Drives the login flow as a process-wide singleton and posts each stage as a sticky LoginEvent on
 * EventBus. Manual login stores the credentials and fetches the message-server list before
 * connecting. Auto login reads the stored credentials and connects straight to a cached server
 * when one is valid, otherwise it fetches the list. Connecting is handed to SocketManager;
 * requestLoginVerifyNow sends the token check, whose result ends in onLoginOk or in failure
 * handling that differs by login type. The flags processingLogin, loginSuccess, kickedOut and
 * loginType are shared by all paths, and resetLoginData clears them together with the stored
 * credentials and server list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import unnamed.MsgServerList.MsgServerEntity;

/**
 * 登录流程管理器
 */
public class LoginManager extends BaseManager {
    private static final String TAG = "LoginManager";

    @SuppressLint("StaticFieldLeak")
    private static volatile LoginManager instance;

    // 是否有正在处理登录流程
    private boolean processingLogin;
    // 登录动作类型
    private LoginType loginType;

    private LoginEvent status;

    private boolean loginSuccess;

    private boolean kickedOut;

    /**
     * Delay in milliseconds before an auto-login retry of the server-list request while the
     * network is up.
     */
    private final int timeoutMillis = 5000;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from both creating
     * one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {
        status = LoginEvent.NONE;
        loginType = LoginType.NONE;
        kickedOut = false;
        loginSuccess = false;
        processingLogin = false;
    }

    /**
     * Unlike resetLoginData, this keeps the stored credentials, the server list, kickedOut and
     * status.
     */
    @Override
    public void clearLoginState() {
        setLoginType(LoginType.NONE);
        setProcessingLogin(false);
        loginSuccess = false;
    }

    public void onDestroy() {
    }

    public void reset() {
        BootLog.info(TAG, "reset# ");
        setLoginType(LoginType.NONE);
        setProcessingLogin(false);
        loginSuccess = false;
    }

    public LoginEvent getStatus() {
        return status;
    }


    /**
     * Main-thread handler used only to post the delayed retry and to drop it in resetLoginData;
     * handleMessage takes no action on messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    public void setStatus(LoginEvent status) {
        this.status = status;
    }

    /**
     * Sticky posting means a subscriber that registers later still receives the most recent
     * LoginEvent.
     */
    public void triggerEvent(LoginEvent status) {
        BootLog.info(TAG, "triggerEvent# " + status);
        setStatus(status);
        EventBus.getDefault().postSticky(status);
    }

    private void setLoginType(final LoginType loginType) {
        BootLog.info(TAG, "setLoginType: " + loginType);
        this.loginType = loginType;
    }

    public boolean isAutoLogin() {
        BootLog.info(TAG, "isAutoLogin: " + loginType);
        return loginType == LoginType.AUTO;
    }

    private boolean isManualLogin() {
        BootLog.info(TAG, "isManualLogin: " + loginType);
        return loginType == LoginType.MANUAL;
    }

    public void requestVerify() {
        getInstance().requestLoginVerifyNow();
    }

    /**
     * 长连接断开时的处理
     */
    public void onServerDisconnected() {
        BootLog.info(TAG, "onServerDisconnected!");
        // During auto login a lost connection only records LOGIN_INTERNAL_FAILED, without posting
        // it, and keeps the credentials. During manual login it clears everything and notifies the
        // app. With type NONE nothing happens.
        if (isAutoLogin()) {
            // 自动登录
            setStatus(LoginEvent.LOGIN_INTERNAL_FAILED);
        } else if (isManualLogin()) {
            // 手动登录
            onLoginFailedAndNotifyApp("长连接断开！");
        }
    }

    public boolean isKickedOut() {
        return kickedOut;
    }

    public boolean isLoginSuccess() {
        BootLog.info(TAG, "isLoginSuccess# mIsLoginSuccess=" + loginSuccess + ",mStatus=" + status);
        // Success needs both the flag set by onLoginOk and a status still at LOGIN_SUCCESS; any
        // later event changes status and ends it.
        return this.loginSuccess && status == LoginEvent.LOGIN_SUCCESS;
    }

    // 是否有正在处理中的登录流程，防止并发登录
    public void setProcessingLogin(boolean processingLogin) {
        BootLog.info(TAG, "setProcessingLogin# " + processingLogin);
        this.processingLogin = processingLogin;
    }

    public void loginManual(long userid, String token) {
        BootLog.info(TAG, "login# userId=" + userid + ",token=***");
        setLoginType(LoginType.MANUAL);
        loginInternal(userid, token, false);
    }

    public void loginAuto(long userid, String token) {
        BootLog.info(TAG, "login# userId=" + userid + ",token=***");
        setLoginType(LoginType.AUTO);
        // loginAuto also passes autoLogin false, so it saves the credentials and fetches the
        // server list as well; only the recorded type differs from loginManual.
        loginInternal(userid, token, false);
    }

    /**
     * 保存登录信息并自动登录
     */
    public void storeAndAutoLogin(long userid, String token) {
        BootLog.info(TAG, "autoLogin# userId=" + userid + ",token=***");
        saveUserId(userid);
        saveToken(token);
        autoLogin();
    }

    public void autoLogin() {
        // The guard makes overlapping calls a no-op; each early return below clears the flag again
        // so a later call can proceed.
        if (processingLogin) {
            BootLog.info(TAG, "autoLogin# return!! mIsProcessingLogin = true, Don't go to login!");
            return;
        }
        setProcessingLogin(true);

        if (isLoginSuccess()) {
            BootLog.info(TAG, "autoLogin# return!! isLoginSuccess = true, Don't go to login!");
            setProcessingLogin(false);
            return;
        }

        final long userid = getUserId();
        final String token = getToken();
        // Example: userid 0 or an empty token fails isLoginInfoValid, so nothing is posted and the
        // flag is cleared.
        if (!isLoginInfoValid(userid, token)) {
            BootLog.info(TAG, "autoLogin# return!! LoginInfo invalid! Don't go to login!");
            setProcessingLogin(false);
            return;
        }

        BootLog.info(TAG, "autoLogin# userId=" + userid + ",token=***");

        setLoginType(LoginType.AUTO);
        loginInternal(userid, token, true);
    }

    private void loginInternal(long userid, String token, boolean autoLogin) {
        // Resets the success and kick flags for the new attempt; on both branches LOGIN_ING is
        // posted last, after the connect or request has been started.
        setProcessingLogin(true);
        loginSuccess = false;
        kickedOut = false;

        BootLog.info(TAG, "loginInternal# userId=" + userid + ",token=***");

        if (!autoLogin) {
            saveUserId(userid);
            saveToken(token);
            triggerEvent(LoginEvent.LOGIN_BEGIN);
            requestMsgServerAddress();
        } else {
            // The auto branch loads the cached server list only when memory is empty, then calls
            // onPrepared before reading the current entry.
            triggerEvent(LoginEvent.AUTO_LOGIN_BEGIN);
            // 转到直连
            MsgServerList.getInstance().ensureLoaded();
            ReconnectManager.getInstance().onPrepared();
            MsgServerList.MsgServerEntity addr = MsgServerList.getInstance().getCurrent();
            if (MsgServerList.MsgServerEntity.isValid(addr)) {
                // 本地数据缓存可用 直连ip
                SocketManager.getInstance().connect(addr.getIp(), addr.getPort());
            } else {
                // 请求ip注册信息
                requestMsgServerAddress();
            }
        }
        triggerEvent(LoginEvent.LOGIN_ING);
    }

    public void logout() {
        BootLog.info(TAG, "logout# ");
        // The logout request is enqueued with the user id read before resetLoginData erases it,
        // and its result is not awaited.
        new LogoutRequest(getUserId()).enqueue(null);
        resetLoginData();
    }

    public void kickOut() {
        BootLog.info(TAG, "kickOut# ");
        resetLoginData();
        // kickedOut is set after resetLoginData, which would otherwise clear it.
        kickedOut = true;
    }

    /**
     * Skips the cached-server shortcut and fetches a fresh server list whenever the stored
     * credentials are valid.
     */
    public void reLogin() {
        setProcessingLogin(true);
        kickedOut = false;
        if (hasValidLoginInfo()) {
            BootLog.info(TAG, "reLogin# go to requestMsgServerAddress");
            requestMsgServerAddress();
        } else {
            BootLog.info(TAG, "reLogin# login info is invalid!!");
            onLoginFailedAndNotifyApp("reLogin# 重新登录时登录信息无效");
        }
    }

    private void requestMsgServerAddress() {
        setProcessingLogin(true);
        triggerEvent(LoginEvent.REQUESTING_SERVER_ADDRESS);
        ImServerRequest request = new ImServerRequest(ApiUrls.imServerUrl);
        request.setTimeout(30000L);
        request.enqueue(new ResponseCallback2<ImServerRequest, ImServerResponse>() {
            @Override
            public void onResult(boolean b, ImServerRequest getMsgServerRequest, ImServerResponse msgServerResponse) {
                // A failed request, null settings or an empty list all take the retry or failure
                // path; each settings pair is read as (ip, port).
                if (!b || msgServerResponse.settings == null || msgServerResponse.settings.size() == 0) {
                    handleMsgServerRequestException(msgServerResponse.errorMsg);
                    return;
                }
                int len = msgServerResponse.settings.size();
                List<MsgServerEntity> msgServerEntities = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    Pair<String, String> pair = msgServerResponse.settings.get(i);
                    msgServerEntities.add(new MsgServerEntity(pair.first, pair.second));
                }
                // The fetched list is persisted and replaces the cached one, with the index back
                // at the first entry.
                MsgServerList.getInstance().setEntries(msgServerEntities, true);
                MsgServerEntity current = MsgServerList.getInstance().getCurrent();
                if (MsgServerList.MsgServerEntity.isValid(current)) {
                    connectMsgServer(current);
                } else {
                    handleMsgServerRequestException("invalid msgServerEntity");
                }
            }
        });
    }

    private void handleMsgServerRequestException(String msg) {
        BootLog.info(TAG, "handleMsgServerRequestException# errorMsg: " + msg);
        // Auto login repeats the fetch every timeoutMillis (5000 ms) for as long as attempts fail
        // and the network is available, and posts LOGIN_INTERNAL_FAILED when the network is down.
        // Manual login fails at once and clears stored data.
        if (isAutoLogin()) {
            final boolean isNetworkAvailable = NetworkUtils2.isNetworkAvailable(context);
            if (isNetworkAvailable) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMsgServerAddress();
                    }
                }, timeoutMillis);
            } else {
                triggerEvent(LoginEvent.LOGIN_INTERNAL_FAILED);
            }
        } else {
            onLoginFailedAndNotifyApp("请求msg server IP列表失败！" + msg);
        }
    }

    private void connectMsgServer(MsgServerEntity current) {

        // A null or incomplete entry is only logged; no event is posted and processingLogin stays
        // set.
        if (!MsgServerList.MsgServerEntity.isValid(current)) {
            BootLog.info(TAG, "connectMsgServer# invalid hosts!!!!!");
            return;
        }

        final String ip = current.getIp();
        final String port = current.getPort();

        BootLog.info(TAG, "connectMsgServer#  host: " + ip + ":" + port);
        SocketManager.getInstance().connect(ip, port);
    }

    public void requestLoginVerifyNow() {
        BootLog.info(TAG, "requestLoginVerify#");
        setProcessingLogin(true);
        // Uses the stored credentials, so a login call must have saved them first.
        new LoginRequest(getUserId(), getToken()).enqueue(verifyListener);
    }

    private ResponseCallback2<LoginRequest, LoginResponse> verifyListener = new ResponseCallback2<LoginRequest, LoginResponse>() {
        @Override
        public void onResult(boolean b, LoginRequest userRequest, LoginResponse userInfoResult) {

            // Success requires both errorCode 0 and status 0; the argument b is not consulted.
            boolean isReqSuccess = userInfoResult.errorCode == 0 && userInfoResult.status == 0;

            BootLog.info(TAG, "requestLoginVerify#loginListener#onResponse isReqSuccess=" + isReqSuccess + " " + userInfoResult);

            if (isReqSuccess) {
                // token验证ok
                BootLog.info(TAG, "requestLoginVerify#loginListener#onResponse login success!");
                LoginManager.this.onLoginOk();
            } else {
                LoginManager.this.onRequestLoginVerifyFailed(userInfoResult);
            }
        }
    };

    /**
     * Lets other request senders reuse the same result handling.
     */
    public ResponseCallback2<LoginRequest, LoginResponse> getVerifyListener() {
        return verifyListener;
    }

    private void onRequestLoginVerifyFailed(LoginResponse userInfoResult) {
        // Status 1 and 2 clear the stored credentials, and 2 also carries the server's message and
        // lastLoginAt. Status 4 advances the server cursor so the next getCurrent returns the
        // following address. Any other status only fails the attempt.
        switch (userInfoResult.status) {
            case 1:
                BootLog.info(TAG, "onRequestLoginVerifyFailed# login msg server failed, token validate failed, result:" + userInfoResult.status);
                resetLoginData();
                triggerEvent(LoginEvent.LOGIN_TOKEN_EXPIRED);
                break;
            case 2:
                BootLog.info(TAG, "onRequestLoginVerifyFailed# login msg server failed, token validate failed, result:" + userInfoResult.status);
                String desc = userInfoResult.resultString;
                long lastSeq = userInfoResult.lastLoginAt;
                resetLoginData();
                // The constant is a shared instance, so the message and timestamp set here stay on
                // LOGIN_TOKEN_INVALID for later posts too.
                LoginEvent status = LoginEvent.LOGIN_TOKEN_INVALID;
                status.setMessage(desc);
                status.setTimestamp(lastSeq);
                triggerEvent(status);
                break;
            case 4:
                BootLog.info(TAG, "onRequestLoginVerifyFailed# Server error, Switch to next IP, result:" + userInfoResult.status);
                MsgServerList.getInstance().advance();
                if (isAutoLogin()) {
                    triggerEvent(LoginEvent.LOGIN_INTERNAL_FAILED);
                } else {
                    onLoginFailedAndNotifyApp("onRequestLoginVerifyFailed# Token登录校验Token，服务端错误！");
                }
                break;
            default:
                BootLog.info(TAG, "onRequestLoginVerifyFailed# login msg server inner failed, result:" + userInfoResult.status);
                if (isAutoLogin()) {
                    triggerEvent(LoginEvent.LOGIN_INTERNAL_FAILED);
                } else {
                    onLoginFailedAndNotifyApp("onRequestLoginVerifyFailed# Token登录校验Token，Token其他原因验证失败！result:" + userInfoResult.status);
                }
                break;
        }
    }

    private void onLoginOk() {
        BootLog.info(TAG, "onLoginOk#");
        loginSuccess = true;
        setProcessingLogin(false);
        kickedOut = false;
        // The type becomes AUTO after any success, so a later connection loss or verify failure
        // takes the auto-login path.
        setLoginType(LoginType.AUTO);
        triggerEvent(LoginEvent.LOGIN_SUCCESS);
    }

    private void onLoginFailedAndNotifyApp(String message) {
        BootLog.info(TAG, "onLoginFailedAndNotifyApp# message = " + message);
        resetLoginData();
        LoginEvent event = LoginEvent.LOGIN_EXTERNAL_FAILED;
        event.setMessage(message);
        triggerEvent(event);
        setLoginType(LoginType.NONE);
    }

    public void resetLoginData() {
        BootLog.info(TAG, "resetLoginData!!");
        // -1 and null make isLoginInfoValid false, which stops autoLogin and reLogin.
        saveUserId(-1);
        saveToken((String) null);
        setLoginType(LoginType.NONE);
        setProcessingLogin(false);
        kickedOut = false;
        loginSuccess = false;
        MsgServerList.getInstance().clear();
        // Drops any pending server-list retry posted by handleMsgServerRequestException.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean hasValidLoginInfo() {
        return isLoginInfoValid(getUserId(), getToken());
    }

    public static boolean isLoginInfoValid(long userid, String token) {
        // Example: userid 42 with token "abc" is valid; userid -1 or a null token is not.
        boolean isValid = userid > 0 && !TextUtils.isEmpty(token);
        BootLog.info(TAG, "isLoginInfoValid = " + isValid);
        return isValid;
    }

    public void saveUserId(long userId) {
        LoginStorage.saveUserId(context, userId);
    }

    public long getUserId() {
        return LoginStorage.getUserId(context);
    }

    public void saveToken(String token) {
        LoginStorage.saveToken(context, token);
    }

    public String getToken() {
        return LoginStorage.getToken(context);
    }

    /**
     * AUTO selects retry or internal-failure handling, and MANUAL selects immediate external
     * failure.
     */
    enum LoginType {
        NONE,
        AUTO,
        MANUAL
    }
}
