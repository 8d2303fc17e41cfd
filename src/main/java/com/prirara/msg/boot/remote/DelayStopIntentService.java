package com.prirara.msg.boot.remote;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.whee.common.compat.oreo.AppCompatService;

public abstract class DelayStopIntentService extends AppCompatService {
    private volatile Looper looper;
    private volatile ServiceHandler handler;
    private String name;
    private boolean redeliver;
    private final long stopDelay;
    private Runnable stopRunnable;

    public DelayStopIntentService(String name, long stopDelay) {
        super();
        this.name = name;
        this.stopDelay = stopDelay;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + name + "]");
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handler.removeCallbacks(stopRunnable);//used to delay stop
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Invoked on the worker thread for each start request, one at a time.
     * The service stops itself after the configured delay once a request has been handled.
     *
     * @param intent the start intent; may be null
     */
    @WorkerThread
    protected abstract void handleIntent(@Nullable Intent intent);

    final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleIntent((Intent) msg.obj);
            final int startId = msg.arg1;
            stopRunnable = new Runnable() {
                @Override
                public void run() {
                    stopSelf(startId);
                }
            };
            handler.postDelayed(stopRunnable, stopDelay);
        }
    }
}
