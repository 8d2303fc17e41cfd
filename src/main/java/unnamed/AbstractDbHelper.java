/*
 * Reference-counts database use and, when auto-close is on, closes the database 30 seconds after
 * it was last released. Subclasses call beginUsingDb before work, which reopens a closed database
 * through initDb, and endUsingDb after work, which restarts a one-shot timer task. When that task
 * fires, it calls closeDb only if the shared use count is zero or below. With auto-close off, both
 * calls do nothing and no timer thread is created.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractDbHelper implements DbHelper {

    private final boolean autoClose;
    private final Object lock = new Object();
    /**
     * Number of begin calls not yet matched by an end call; the close task reads it under lock to
     * decide whether closing is allowed.
     */
    private final AtomicInteger usingCount = new AtomicInteger();
    private final Timer timer;
    /**
     * Held weakly so the helper does not keep the Context alive; if the Context has been
     * collected, initDb receives null.
     */
    private WeakReference<Context> contextRef;
    private final long closeDelay;
    private TimerTask closeTask;

    protected AbstractDbHelper(boolean autoClose, Context context) {
        super();
        this.autoClose = autoClose;
        if (context != null) {
            contextRef = new WeakReference<Context>(context);
        }
        if (autoClose) {
            // The timer thread is named after the concrete subclass, e.g. a subclass OrderDbHelper
            // yields "OrderDbHelperCloseDBTimer".
            timer = new Timer(this.timerName());
            closeDelay = 30 * 1000;
        } else {
            closeDelay = 0;
            timer = null;
        }
    }

    protected final void beginUsingDb() {
        if (autoClose) {
            // The caller is counted before isClosed is checked, so a close task that runs in
            // between sees a positive count and skips closing.
            markUsing(true);
            synchronized (lock) {
                if (!isClosed()) {
                    logDebug("AbsDBHelper beginUsingDB# db is not yet closed, return");
                    return;
                }
            }
            Context context = (contextRef != null ? contextRef.get() : null);
            logDebug("AbsDBHelper beginUsingDB# db is already closed, call initDB(Context)");
            initDb(context);
        }
    }

    /**
     * Each call must follow a matching beginUsingDb. The count drops first, then any pending close
     * is cancelled and a fresh 30-second countdown starts, so closing happens only 30 seconds
     * after the latest end call.
     */
    protected final void endUsingDb() {
        if (autoClose) {
            markUsing(false);
            // closeTask is replaced under the timer's monitor, which keeps the cancel and
            // reschedule of two ending threads from interleaving.
            synchronized (timer) {
                logDebug("AbsDBHelper endUsingDB# cancel counting down");
                cancelCloseTimer();
                logDebug("AbsDBHelper endUsingDB# start counting down");
                scheduleClose();
            }
        }
    }

    private void markUsing(boolean status) {
        synchronized (lock) {
            if (status) {
                usingCount.incrementAndGet();
            } else {
                usingCount.decrementAndGet();
            }
            logDebug("AbsDBHelper markDBUsingStatus# markDBUsingStatus:" + status);
        }
    }

    private void cancelCloseTimer() {
        if (closeTask != null) {
            closeTask.cancel();
            closeTask = null;
        }
    }

    private void scheduleClose() {
        closeTask = new CloseDbTimerTask(this, lock);
        timer.schedule(closeTask, closeDelay);
    }

    private String timerName() {
        return this.getClass().getSimpleName() + "CloseDBTimer";
    }

    private static void logDebug(String msg) {
        String thread = Thread.currentThread().getName();
        Log.d("AbsDBHelper", "Thread " + thread + "->" + msg);
    }

    /**
     * Holds the helper weakly so a scheduled task does not keep an otherwise unused helper alive
     * until it fires.
     */
    static class CloseDbTimerTask extends TimerTask {

        private final WeakReference<AbstractDbHelper> helperRef;
        private final Object lock;

        private CloseDbTimerTask(AbstractDbHelper helper,Object lock) {
            super();
            if (helper == null) {
                throw new NullPointerException("Parameter 'helper' cannot be null!");
            }
            this.lock=lock;
            helperRef = new WeakReference<AbstractDbHelper>(helper);
        }

        @Override
        public void run() {
            AbstractDbHelper helper = helperRef.get();
            // A helper that is already closed or collected is skipped; the count check runs under
            // the same lock that markUsing takes.
            if (helper != null && helper.isClosed() == false) {
                synchronized (lock) {
                    int ic = helper.usingCount.get();
                    if (ic <= 0) {
                        logDebug("CloseDBTimerTask# not using DB, closed.");
                        helper.closeDb();
                    } else {
                        logDebug("CloseDBTimerTask# instance is currently using db, skip closing: " + ic);
                    }
                }
                // The reference is dropped once the decision is made; the next endUsingDb
                // schedules a new task rather than reusing this one.
                helperRef.clear();
            }
        }
    }

}
