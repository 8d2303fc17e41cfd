package unnamed;

/**
 * The value a script evaluated in the page gave back, as plain text.
 */
public interface ResultCallback2 {
    void onResult(String value);
}
