/*
 * Receives SDK lifecycle transitions; the annotations state which callbacks are expected on the
 * main thread and which on a worker thread.
 */
package unnamed;

import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

public interface SdkStateObserver {
    @WorkerThread
    void onEnterForeground();

    @WorkerThread
    void onAppFinish();

    @WorkerThread
    void onEnterBackground();

    @MainThread
    void onTrimMemoryComplete();

    @WorkerThread
    void onAppStart();

    @MainThread
    void onAppStop();
}
