package unnamed;

/**
 * The app's busy state: idle, busy with a long task, recording, or in a call.
 */
public class CallStateManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUSY = 1;
    public static final int STATE_RECORDING = 2;

    private static final CallStateManager INSTANCE = new CallStateManager();
    private volatile int state = STATE_IDLE;

    public static CallStateManager getInstance() {
        return INSTANCE;
    }

    public void markBusy() {
        state = STATE_BUSY;
    }

    public void markIdle() {
        state = STATE_IDLE;
    }

    public void startRecording() {
        state = STATE_RECORDING;
    }

    public void stopRecording() {
        state = STATE_IDLE;
    }

    public void stopCall() {
        state = STATE_IDLE;
    }

    public void reset() {
        state = STATE_IDLE;
    }
}
