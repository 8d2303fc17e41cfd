package unnamed;

/**
 * The invitation part of a relation message: where it came from, its text and extra data.
 */
public class InvitationInfo {
    public final int source;
    public final String text;
    public final String extra;

    public InvitationInfo(int source, String text, String extra) {
        this.source = source;
        this.text = text;
        this.extra = extra;
    }

    public static InvitationInfo fromValue(RelationProtos.Invitation invitation) {
        return new InvitationInfo(invitation.getSource(), invitation.getText(), invitation.getExtra());
    }

    /** Null strings are sent as "", because the builder rejects null. */
    public static RelationProtos.Invitation toProto(InvitationInfo info) {
        return RelationProtos.Invitation.newBuilder()
                .setSource(info.source)
                .setText(info.text == null ? "" : info.text)
                .setExtra(info.extra == null ? "" : info.extra)
                .build();
    }
}
