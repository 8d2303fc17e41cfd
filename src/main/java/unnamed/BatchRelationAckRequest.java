package unnamed;

/** Acknowledges the relation messages up to one message (module 2, command 19). */
public class BatchRelationAckRequest extends Request<BatchRelationAckResponse> {
    public final long id;
    public final String userIds;

    public BatchRelationAckRequest(long id, long msgId) {
        super(2, 19, ImManager.getInstance().getLoginUid(), true, 7);
        this.id = id;
        this.userIds = String.valueOf(msgId);
    }

    @Override
    public BatchRelationAckResponse buildResponse(int resultCode, String errorMsg) {
        return new BatchRelationAckResponse(resultCode, errorMsg, this);
    }
}
