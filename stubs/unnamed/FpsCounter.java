// Stand-in for the camera SDK's frame-rate counter: counts ticks per second and reports each
// tick's time to its listener.
package unnamed;

import android.os.SystemClock;

public class FpsCounter {

    public interface Listener {
        void onTimestamp(long timestamp);
    }

    private final Listener listener;
    private long windowStart;
    private int count;
    private long fps;

    public FpsCounter(Listener listener, Object unused) {
        this.listener = listener;
    }

    /** Counts one frame. */
    public void tick() {
        long now = SystemClock.elapsedRealtime();
        if (windowStart == 0) {
            windowStart = now;
        }
        count++;
        if (now - windowStart >= 1000) {
            fps = count * 1000L / (now - windowStart);
            count = 0;
            windowStart = now;
        }
        if (listener != null) {
            listener.onTimestamp(now);
        }
    }

    public long getFps() {
        return fps;
    }
}
