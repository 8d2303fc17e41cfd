/*
 * Sync result adding nothing beyond Response's error code, message and request.
 */
package unnamed;

public class SyncResponse extends Response<SyncRequest> {

    public SyncResponse(int errorCode, String errorMsg, SyncRequest syncRequest) {
        super(errorCode, errorMsg, syncRequest);
    }

}
