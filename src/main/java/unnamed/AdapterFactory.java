/*
 * Abstract factory that builds a CameraEventAdapter from a context, a portrait flag and camera
 * state.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class AdapterFactory {

    @NonNull
    public abstract CameraEventAdapter createEventAdapter(@NonNull Context context, boolean portrait, CameraState state);

}
