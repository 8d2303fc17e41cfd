/*
 * Result of an AuthRequest holding a server time; the two-argument constructor marks success with
 * code 0 and an empty message.
 */
package unnamed;

public class AuthResponse extends Response<AuthRequest> {

    public final long serverTime;

    public AuthResponse(long serverTime, AuthRequest req) {
        super(0, "", req);
        this.serverTime = serverTime;
    }

    public AuthResponse(int errorCode, String errorMsg, long serverTime, AuthRequest req) {
        super(errorCode, errorMsg, req);
        this.serverTime = serverTime;
    }

}
