package unnamed;

/**
 * A match call's operation (session type 3), for the matching, match result and match call
 * screens.
 */
public class MatchRtvEvent extends RtvOperationHolder {
    public MatchRtvEvent(int code) {
        super(code);
    }
}
