/*
 * Keeps one process-wide compass heading in whole degrees, updated from the rotation-vector sensor
 * while a listener is registered. Callers turn it on with setEnabled(true), then call start to
 * register and stop to unregister; start does nothing while disabled or already registered.
 * onSensorChanged converts each rotation vector into the azimuth that getAzimuth returns, and the
 * last value stays readable after stop.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 罗盘
 */
public class CompassSensor implements SensorEventListener{
    private static CompassSensor instance;
    private SensorManager sensorManager;
    /**
     * Checked only by start; setting it to false does not unregister a running listener, only stop
     * does.
     */
    private boolean enabled = false;

    private float azimuth;
    private float[] rotationVector;

    private CompassSensor() {}

    public static synchronized CompassSensor getInstance(){
        if(instance == null){
            instance = new CompassSensor();
        }
        return instance;
    }

    private boolean ready = false;
    private boolean registered = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public synchronized void start(){
        if(!registered && enabled) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) com.baidu.location.f.b()
                        .getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager != null) {
                final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                if (sensor != null && enabled) {
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
            // Set even when no manager or rotation-vector sensor was found, so later start calls
            // will not retry until stop clears it.
            registered = true;
        }
    }

    public synchronized void stop(){
        if(registered) {
            if(sensorManager != null){
                sensorManager.unregisterListener(this);
                // Clearing the manager makes the next start fetch it again.
                sensorManager = null;
            }
            registered = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onSensorChanged(SensorEvent event) {
        final Sensor sensor = event.sensor;
        switch (sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                rotationVector = event.values.clone();
                if (rotationVector != null) {
                    float[] R = new float[9];
                    try {
                        SensorManager.getRotationMatrixFromVector(R, rotationVector);
                        float[] orientation = new float[3];
                        SensorManager.getOrientation(R, orientation);
                        azimuth = (float) Math.toDegrees(orientation[0]);
                        // orientation[0] is in radians from -π to π. Example: -0.5 rad is about
                        // -28.6°, plus 360 gives 331.4, and floor gives 331, so negative headings
                        // are moved up into whole degrees from 0 upward.
                        azimuth = (float) Math.floor(azimuth >= 0 ? azimuth : azimuth + 360);
                    } catch (Exception e) {
                        // Any failure while converting resets the heading to 0 instead of keeping
                        // the previous reading.
                        azimuth = 0;
                    }
                }
                break;
        }
    }
}
