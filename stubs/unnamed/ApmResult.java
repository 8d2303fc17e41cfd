package unnamed;

/**
 * Stand-in for the maker's APM SDK: the result of one report.
 */
public class ApmResult {
    private final String message;

    public ApmResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
