/*
 * Holds a log message, its format arguments and an optional throwable, in the form Logger4 gets
 * back from MessageFormatter.format.
 */
package unnamed;

/**
 * Internal class used to store logging set by various components.
 *
 */
public class LogRecord {

    /**
     * Shared record whose message, arguments and throwable are all null.
     */
    public static LogRecord   empty            = new LogRecord(null);

    private String            message;
    private Object[]          arguments;
    private Throwable         throwable;


    public LogRecord(String message) {
        this(message, null, null);
    }

    public LogRecord(String message, Object[] arguments, Throwable cause) {
        this.message = message;
        this.throwable = cause;
        // With a cause the last argument is dropped, so a non-null cause needs a non-empty
        // argument array.
        if (null == cause) {
            this.arguments = arguments;
        } else {
            this.arguments = extractArguments(arguments);
        }

    }

    /**
     * Copies all but the last element, so three arguments give two; null or empty input throws
     * IllegalStateException.
     */
    static Object[] extractArguments(Object[] args) {
        if (args == null || args.length == 0) {
            throw new IllegalStateException("non-sensical empty or null argument array");
        }
        final int trimmedLen = args.length - 1;
        Object[] trimmed = new Object[trimmedLen];
        System.arraycopy(args, 0, trimmed, 0, trimmedLen);
        return trimmed;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
