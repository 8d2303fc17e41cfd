/*
 * Sync request with public mutable status, retry limit, token and session id; its protected
 * constructor fixes type, session type and user id at zero, non-persistent, on queue 0.
 */
package unnamed;

public class SyncRequest extends Request {

    public int status;

    public int retryLimit;

    public byte[] token;

    public long sessionId;

    protected SyncRequest() {
        super(0, 0, 0L, false, 0);
    }

    @Override
    public Response buildResponse(int resultCode, String errorMsg) {
        return buildSyncResponse(resultCode, errorMsg);
    }

    public SyncResponse buildSyncResponse(int resultCode, String errorMsg) {
        return new SyncResponse(resultCode, errorMsg, this);
    }

}
