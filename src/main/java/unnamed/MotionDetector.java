/*
 * Compares the magnitude of each accelerometer reading with the magnitude of the previous one. A
 * jump above motionThreshold reports motion. After a motion, more than stillTimeout ms without
 * such a jump reports that motion stopped.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Check device motion state by accelerometer.
 */
public class MotionDetector extends SensorController {

    private boolean motionDetected = false;
    private MotionListener listener;
    private long lastMotionTime = System.currentTimeMillis();
    /**
     * Starts at standard gravity, so a device at rest gives a small first change: e.g. the reading
     * (0, 9.8, 1.0) has a magnitude of about 9.851, a change of 0.044.
     */
    private float lastAcceleration = 9.80665f;
    private final float motionThreshold = 0.399f;
    private final long stillTimeout = 2000, resumeDelay = 2000;

    public MotionDetector(@NonNull Context context, @Nullable MotionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    int getSensorType() {
        return Sensor.TYPE_ACCELEROMETER;
    }

    @Override
    @MainThread
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Calculate magnitude.
        float temp = lastAcceleration;
        lastAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
        // Change since the last reading.
        float offset = Math.abs(lastAcceleration - temp);

        // Check when movement detected, update listeners.
        if (offset > motionThreshold) {
            lastMotionTime = System.currentTimeMillis();
            motionDetected = true;
            if (listener != null) {
                listener.onMotionDetected();
            }
        } else if (System.currentTimeMillis() - lastMotionTime > stillTimeout && motionDetected) {
            motionDetected = false;
            if (listener != null) {
                listener.onMotionStopped();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @AnyThread
    public interface MotionListener {

        void onMotionDetected();

        void onMotionStopped();

    }
}
