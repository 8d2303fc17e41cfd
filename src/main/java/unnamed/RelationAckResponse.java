package unnamed;

public class RelationAckResponse extends Response<RelationAckRequest> {
    public RelationAckResponse(int errorCode, String errorMsg, RelationAckRequest request) {
        super(errorCode, errorMsg, request);
    }
}
