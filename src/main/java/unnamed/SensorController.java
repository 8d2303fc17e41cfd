/*
 * Wraps SensorManager registration for one sensor type chosen by the subclass, with this object as
 * the event listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.AnyThread;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

public abstract class SensorController implements SensorEventListener {

    private SensorManager sensorManager;
    private Context context;
    private Sensor sensor;

    SensorController(@NonNull Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
    }

    abstract int getSensorType();

    @AnyThread
    @CallSuper
    public void start() {
        if (sensor != null) {
            stop();
        } else {
            // getDefaultSensor returns null when the device has no sensor of this type.
            sensor = sensorManager.getDefaultSensor(getSensorType());
            // SENSOR_DELAY_GAME requests a fast event rate; without a Handler argument, events are
            // delivered on the main thread.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @AnyThread
    @CallSuper
    public void stop() {
        if (sensor != null && sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
        // Clearing sensor lets the next start register again.
        if (sensor != null) {
            sensor = null;
        }
    }
}
