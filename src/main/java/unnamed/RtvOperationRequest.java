package unnamed;

import unnamed.ProtoRtv.Operation;

/**
 * A call operation from user to anchorId, sent with useZlib true and priority 2.
 */
public class RtvOperationRequest extends Request2<RtvOperationResponse> {

    public final int sessionType3;

    public final UserInfo user;
    public final String operationContent;
    public final Operation operation;

    /**
     * RTV 操作请求.
     */
    public RtvOperationRequest(UserInfo user, long anchorId, int sessionType, int sessionType3, String operationContent, Operation operation) {
        // sessionType3 chooses the command: 1 gives 81, and any other value gives 83. user must be
        // non-null, because its userId is read here.
        super(sessionType3 == 1 ? 81 : 83, true, user.userId, anchorId, sessionType);
        this.user = user;
        this.sessionType3 = sessionType3;
        this.operationContent = operationContent;
        this.operation = operation;
        setPriority(2);
    }

    @Override
    public RtvOperationResponse buildResponse(int errCode, String errMsg) {
        // Failure responses use the error-form constructor, which reads sessionType3 back from
        // this request.
        return new RtvOperationResponse(errCode, errMsg, sessionType3, operationContent, this);
    }
}
