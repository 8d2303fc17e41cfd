package unnamed;

/** Acknowledges one relation message (module 2, command 14). */
public class RelationAckRequest extends Request<RelationAckResponse> {
    public final long peerId;
    /** The acknowledged message. */
    public final long id;
    public final int status;

    public RelationAckRequest(long peerId, long msgId) {
        super(2, 14, ImManager.getInstance().getLoginUid(), true, 7);
        this.peerId = peerId;
        this.id = msgId;
        this.status = 1;
    }

    @Override
    public RelationAckResponse buildResponse(int resultCode, String errorMsg) {
        return new RelationAckResponse(resultCode, errorMsg, this);
    }
}
