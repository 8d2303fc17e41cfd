/*
 * Carries a user id and a force-login flag on queue 6, storing the id in userId2 because the
 * inherited userId is fixed at 0; every result code becomes an AuthResponse with server time 0.
 */
package unnamed;

public class AuthRequest extends Request {

    public final long userId2;
    public final boolean forceLogin;

    public AuthRequest(long userId, boolean forceLogin) {
        super(4, 61, 0, true, 6);
        this.userId2 = userId;
        this.forceLogin = forceLogin;
    }

    @Override
    public Response buildResponse(int resultCode, String errorMsg) {
        return buildAuthResponse(resultCode, errorMsg);
    }

    public AuthResponse buildAuthResponse(int resultCode, String errorMsg) {
        return new AuthResponse(resultCode, errorMsg, 0, this);
    }
}
