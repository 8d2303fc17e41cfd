/*
 * Forwards location diagnostic events to LocationMessenger as a Bundle with code 303 and
 * suppresses consecutive repeats of the same diagnostic type.
 */
package unnamed;

import android.os.Bundle;

public class LocationDiagnostics {

    private static Object lock = new Object();
    private static LocationDiagnostics instance = null;

    private int lastDiagType = -1;

    public static LocationDiagnostics getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new LocationDiagnostics();
            }
            return instance;
        }
    }

    /**
     * Sends only when diagType differs from the previous call, so 5, 5, 6, 5 sends three messages.
     * The stored value starts at -1, so a first call with -1 is dropped. The message is encoded
     * with the default charset.
     */
    public void log(int locType, int diagType, String diagMessage) {
        if (diagType != lastDiagType) {
            lastDiagType = diagType;
            Bundle bundle = new Bundle();
            bundle.putInt("loctype", locType);
            bundle.putInt("diagtype", diagType);
            bundle.putByteArray("diagmessage", diagMessage.getBytes());
            LocationMessenger.getInstance().send(bundle, 303);
        }
    }

}
