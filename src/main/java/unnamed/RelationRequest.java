package unnamed;

/**
 * Sends a relation invitation to a user (module 2, command 11); answered by 12 or 18.
 */
public class RelationRequest extends Request<RelationResult> {
    /** The sender's own info. */
    public final UserInfo peer;
    public final long targetUserId;
    public final InvitationInfo invitation;
    private boolean pinned;
    private boolean muted;
    private boolean silent;
    private long expireTime;
    private int deliveryMode;

    public RelationRequest(UserInfo peer, long targetUserId, InvitationInfo invitation) {
        super(2, 11, ImManager.getInstance().getLoginUid(), true, 7);
        this.peer = peer;
        this.targetUserId = targetUserId;
        this.invitation = invitation;
    }

    public boolean getPinned() {
        return pinned;
    }

    public boolean getMuted() {
        return muted;
    }

    public boolean getSilent() {
        return silent;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    @Override
    public RelationResult buildResponse(int resultCode, String errorMsg) {
        return new RelationResult(resultCode, errorMsg, this);
    }
}
