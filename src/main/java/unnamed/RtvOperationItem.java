package unnamed;

/**
 * A contact call's operation (session type 0), for the 1:1 call screen and the incoming-call
 * notification.
 */
public class RtvOperationItem extends RtvOperationHolder {
    public RtvOperationItem(int code) {
        super(code);
    }
}
