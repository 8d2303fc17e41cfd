/*
 * Callback pair: one method receives a LocationInfo, the other signals failure.
 */
package unnamed;

public interface LocationListener2 {
    void onLocationReceived(LocationInfo locationInfo);

    void onLocationFailed();
}
