package unnamed;

import com.prirara.msg.webcam.entity.RtvOperationEntity;

/**
 * A call operation that CallApi posts on the event bus: its event code (20 to 24 and 39/40 for
 * pushed operations 1 to 7; 1, 2, 3 and 31 for the outcome of creating a channel) and the
 * operation. Contact calls go out as {@link RtvOperationItem}, match calls as
 * {@link MatchRtvEvent}: the bus hands an event to the subscribers of its own class and its
 * supertypes, so neither kind reaches the other's subscribers.
 */
public abstract class RtvOperationHolder extends Coded {
    private RtvOperationEntity operation;

    protected RtvOperationHolder(int code) {
        super(code);
    }

    /** The event code (the same as getCode). */
    public int getType() {
        return code;
    }

    public RtvOperationEntity getOperation() {
        return operation;
    }

    public void setOperation(RtvOperationEntity operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", operation=" + operation + '}';
    }
}
