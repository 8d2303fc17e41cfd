/*
 * Receives one string result together with the integer index it belongs to.
 */
package unnamed;

public interface IndexedStringCallback {
    void onResult(int index, String value);
}
