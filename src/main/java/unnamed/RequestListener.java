package unnamed;

/**
 * Receives the outcome of a request run by RequestExecutor.
 */
public interface RequestListener {
    void onComplete(String response);

    void onError(Exception e);
}
