package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Messages run on the main looper, and each callback runs while holding this timer's lock.
 */
public abstract class CountdownTimer {

    private final long countdownInterval;
    private final long millisInFuture;
    private boolean cancelled = false;
    private long deadlineMillis;
    /**
     * sets up the timer.
     *
     * @param millisInFuture    The number of millis in the future from the call
     *                          to start() until the countdown is done and onFinish()
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          onTick(long) callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // `cancelled` is checked in `handleMessage`, so a message already being handled does
        // nothing.
        cancelled = true;
        tickHandler.removeMessages(1);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        // A duration of 0 or less calls `onFinish` at once on the caller's thread. Otherwise the
        // first message is sent at once, so the first tick comes right away. The deadline uses
        // `elapsedRealtime`, which ignores wall-clock changes.
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            deadlineMillis = SystemClock.elapsedRealtime() + millisInFuture;
            tickHandler.sendMessage(tickHandler.obtainMessage(1));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private Handler tickHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = deadlineMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Example: with an interval of 3000 ms and an `onTick` that takes 7000 ms, the
                    // delay is -4000, then -1000, then 2000. Missed ticks are skipped, not fired
                    // back to back.
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // 防止任务执行时间过长出现时间丢失
                    while (delay < 0) {
                        delay += countdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
