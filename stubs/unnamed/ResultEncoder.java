package unnamed;

/**
 * Stand-in for the maker's APM SDK: turns the native library's output into a report result.
 */
public class ResultEncoder {

    public static ResultEncoder create(int config) {
        return new ResultEncoder();
    }

    public ApmResult encode(byte[] bytes) {
        return new ApmResult(bytes == null ? null : new String(bytes));
    }
}
