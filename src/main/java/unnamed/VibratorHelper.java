/*
 * Wraps the system vibrator behind a lazily created singleton. init must be called first, and
 * every other method quietly does nothing while the vibrator is null.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    private static VibratorHelper instance;
    private Vibrator vibrator;

    private VibratorHelper() {
    }

    public static VibratorHelper getInstance() {
        if (instance == null) {
            synchronized (VibratorHelper.class) {
                if (instance == null) {
                    instance = new VibratorHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startVibrate() {
        if (vibrator != null) {
            // The pattern waits 1000 ms, then vibrates 1000 ms, and repeat index 0 loops it until
            // cancel().
            vibrator.vibrate(new long[]{1000, 1000}, 0);
        }
    }

    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void release() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

}
