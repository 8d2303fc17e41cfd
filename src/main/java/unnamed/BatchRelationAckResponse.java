package unnamed;

public class BatchRelationAckResponse extends Response<BatchRelationAckRequest> {
    public BatchRelationAckResponse(int errorCode, String errorMsg, BatchRelationAckRequest request) {
        super(errorCode, errorMsg, request);
    }
}
