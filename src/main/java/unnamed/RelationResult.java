package unnamed;

/** The answer to a relation invitation. */
public class RelationResult extends Response<RelationRequest> {
    public final int result;

    public RelationResult(int result, RelationRequest request) {
        super(0, "", request);
        this.result = result;
    }

    public RelationResult(int errorCode, String errorMsg, RelationRequest request) {
        super(errorCode, errorMsg, request);
        this.result = 0;
    }
}
