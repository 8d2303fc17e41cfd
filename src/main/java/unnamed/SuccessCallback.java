package unnamed;

/**
 * Receives a successful result.
 */
public interface SuccessCallback<T> {
    void onSuccess(T result);
}
