/*
 * Receives connection state changes. cause is null on an ordinary close.
 */
package unnamed;

import android.support.annotation.Nullable;

public interface ConnectionCallback {
    void onConnected();

    void onDisconnected(@Nullable Throwable cause);
}
