/*
 * Carries an undecoded push: message id, flags, version and payload bytes; the preTs argument is
 * passed to Notification2, not stored here.
 */
package unnamed;

public class RawPushMessage extends Notification2 {

    public final long msgId;
    public final int flags;
    public final int version;
    public final byte[] payload;

    public RawPushMessage(long msgId, long preTs, int flags, int version, byte[] payload) {
        super(0, 4, 63, preTs);
        this.msgId = msgId;
        this.flags = flags;
        this.version = version;
        this.payload = payload;
    }

}
