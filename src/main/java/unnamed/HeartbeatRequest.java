/*
 * A heartbeat request, built with 0 or false for every superclass argument. Its response carries
 * only an error code and message.
 */
package unnamed;

/**
 * 心跳
 */
public class HeartbeatRequest extends Request {

    protected HeartbeatRequest() {
        super(0, 0, 0, false, 0);
    }

    @Override
    public HeartbeatResponse buildResponse(int errCode, String errMsg) {
        return new HeartbeatResponse(errCode, errMsg, this);
    }

    public int flag;
}
