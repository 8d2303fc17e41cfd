package unnamed;

/**
 * Stand-in for the maker's APM SDK: hands a report's result to its callback; no output means
 * the report failed.
 */
public class ResultDispatcher {

    public static void dispatch(ResultEncoder encoder, byte[] bytes, ApmCallbacks.ResultCallback callback) {
        if (callback != null) {
            callback.onResult(bytes != null, encoder.encode(bytes));
        }
    }
}
