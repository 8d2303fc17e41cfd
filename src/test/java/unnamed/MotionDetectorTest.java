package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * FocusManager's motion detector, fed accelerometer events through Robolectric's sensor manager.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionDetectorTest {

    private Sensor accelerometer;
    private int moved;
    private int stopped;

    @Test
    public void aChangeInAccelerationIsMotionAndTwoStillSecondsStopIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);

        MotionDetector detector = new MotionDetector(context, new MotionDetector.MotionListener() {
            @Override
            public void onMotionDetected() {
                moved++;
            }

            @Override
            public void onMotionStopped() {
                stopped++;
            }
        });
        detector.start();
        assertEquals(true, shadow.hasListener(detector));

        // Gravity alone, in any direction, is no motion.
        shadow.sendSensorEventToListeners(event(0, 9.80665f, 0));
        shadow.sendSensorEventToListeners(event(9.80665f, 0, 0));
        assertEquals(0, moved);

        // A change of the magnitude over 0.399 m/s² is.
        shadow.sendSensorEventToListeners(event(9.80665f, 0, 0.95f * 9.80665f));
        assertEquals(1, moved);
        shadow.sendSensorEventToListeners(event(9.80665f, 0, 0.95f * 9.80665f));
        assertEquals(0, stopped);

        // Stop is reported once, on the first still reading more than 2 s after the last motion.
        Thread.sleep(2100);
        shadow.sendSensorEventToListeners(event(9.80665f, 0, 0.95f * 9.80665f));
        shadow.sendSensorEventToListeners(event(9.80665f, 0, 0.95f * 9.80665f));
        assertEquals(1, stopped);

        detector.stop();
        assertEquals(false, shadow.hasListener(detector));
    }

    private SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(new float[]{x, y, z})
                .build();
    }
}
