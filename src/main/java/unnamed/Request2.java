/*
 * Base for requests aimed at a peer within a session type. It fixes the first and last superclass
 * arguments at 6 and 3, sets protocolVersion to 1, and keeps a sequence number that can be
 * changed.
 */
package unnamed;

public abstract class Request2<Resp extends Response> extends Request {

    public final long receiverId;
    public final int sessionType2;
    public final int protocolVersion;

    private long sequence;

    public Request2(int cmd, boolean useZlib, long userId, long receiverId, int sessionType2) {
        super(6, cmd, userId, useZlib, 3);
        this.receiverId = receiverId;
        this.sessionType2 = sessionType2;
        this.protocolVersion = 1;
    }

    public long getSequence() {
        return sequence;
    }

    public Request2 setSequence(long seq) {
        this.sequence = seq;
        return this;
    }
}
