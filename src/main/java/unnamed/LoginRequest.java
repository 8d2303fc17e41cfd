/*
 * A login request carrying a token, a device id and an auto-login flag. Before queueing, it checks
 * that an auto-login has a request interceptor set. A request without its own callback reports to
 * that interceptor.
 */
package unnamed;

import android.util.AndroidRuntimeException;

public class LoginRequest extends Request {

    public final String token;
    public final String deviceId;
    public final boolean autoLogin;

    public LoginRequest(long userId, String token) {
        this(userId, token, false);
    }

    public LoginRequest(long userId, String token, boolean autoLogin) {
        // The two- and three-argument forms end here, looking up the device id through ImManager's
        // context.
        this(userId, token, DeviceInfo2.getDeviceId(ImManager.getInstance().getContext()), autoLogin);
    }

    public LoginRequest(long userId, String token, String deviceId, boolean autoLogin) {
        super(1, 0x01, userId, true, 7);
        this.token = token;
        this.deviceId = deviceId;
        this.autoLogin = autoLogin;
        // Replaces the inherited timeout with 20000.
        this.timeout = 20 * 1000;
    }

    @Override
    public LoginResponse buildResponse(int errCode, String errMsg) {
        // Local failure responses carry zero times, zero status and a null result string.
        return new LoginResponse(errCode, errMsg, 0, 0, 0, null, this);
    }

    @Override
    public void enqueueWithoutCallback() {
        checkLoginListener();
        super.enqueue(ImManager.getInstance().getRequestInterceptor());
    }

    @Override
    public void enqueue(ResponseCallback2 callback) {
        checkLoginListener();
        if (callback == null) {
            // A null callback falls back to the interceptor, and the listener check runs a second
            // time with the same outcome.
            enqueueWithoutCallback();
        } else {
            super.enqueue(callback);
        }
    }

    private void checkLoginListener() {
        if (this.autoLogin && ImManager.getInstance().getRequestInterceptor() == null) {
            throw new AndroidRuntimeException("Must call 'IM.getInstance().setLoginResponseListener(IMResponseListener<ReqLogin, RespLogin> listener)' first!");
        }
    }

    @Override
    public String toString() {
        return "ReqLogin{" +
            "token='" + (token == null ? null : "***") + '\'' +
            ", autoLogin=" + autoLogin +
            ", " + super.toString() +
            '}';
    }
}
