/*
 * Keeps a list of SdkStateObserver instances and a one-shot dispatching flag that gates delivery.
 * A subclass calls markDispatching and then one notify method. That method, under this object's
 * monitor, checks the flag, clears it and copies the list, then calls every observer outside the
 * monitor in insertion order. A notify with no mark before it does nothing, and one mark lets
 * exactly one notify through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class StateObservable {
    /**
     * Set by markDispatching and cleared by the notify that consumes it.
     */
    boolean dispatching = false;
    List<SdkStateObserver> observers = new ArrayList<>();

    /**
     * Null is rejected with NullPointerException; an observer already present by equals is not
     * added again, so it is never called twice for one event.
     */
    public void addObserver(SdkStateObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    protected void markDispatching() {
        this.dispatching = true;
    }

    protected void resetDispatching() {
        this.dispatching = false;
    }

    public boolean isDispatching() {
        return this.dispatching;
    }

    public void notifyAppStart() {
        SdkStateObserver[] array = null;
        synchronized (this) {
            // Checking and clearing in one synchronized block means two threads racing after one
            // mark cannot both deliver.
            if (isDispatching()) {
                resetDispatching();
                // The copy lets observers be added during delivery; one added then is not called
                // for the event in progress.
                array = new SdkStateObserver[this.observers.size()];
                this.observers.toArray(array);
            }
        }
        if (array != null) {
            for (SdkStateObserver observer : array) {
                observer.onAppStart();
            }
        }
    }

    /**
     * The other notify methods repeat this pattern, differing only in the callback invoked.
     */
    public void notifyEnterBackground() {
        SdkStateObserver[] array = null;
        synchronized (this) {
            if (isDispatching()) {
                resetDispatching();
                array = new SdkStateObserver[this.observers.size()];
                this.observers.toArray(array);
            }
        }
        if (array != null) {
            for (SdkStateObserver observer : array) {
                observer.onEnterBackground();
            }
        }
    }

    public void notifyEnterForeground() {
        SdkStateObserver[] array = null;
        synchronized (this) {
            if (isDispatching()) {
                resetDispatching();
                array = new SdkStateObserver[this.observers.size()];
                this.observers.toArray(array);
            }
        }
        if (array != null) {
            for (SdkStateObserver observer : array) {
                observer.onEnterForeground();
            }
        }
    }

    public void notifyAppFinish() {
        SdkStateObserver[] array = null;
        synchronized (this) {
            if (isDispatching()) {
                resetDispatching();
                array = new SdkStateObserver[this.observers.size()];
                this.observers.toArray(array);
            }
        }
        if (array != null) {
            for (SdkStateObserver observer : array) {
                observer.onAppFinish();
            }
        }
    }

    public void notifyTrimMemoryComplete() {
        SdkStateObserver[] array = null;
        synchronized (this) {
            if (isDispatching()) {
                resetDispatching();
                array = new SdkStateObserver[this.observers.size()];
                this.observers.toArray(array);
            }
        }
        if (array != null) {
            for (SdkStateObserver observer : array) {
                observer.onTrimMemoryComplete();
            }
        }
    }

    public void notifyAppStop() {
        SdkStateObserver[] array = null;
        synchronized (this) {
            if (isDispatching()) {
                resetDispatching();
                array = new SdkStateObserver[this.observers.size()];
                this.observers.toArray(array);
            }
        }
        if (array != null) {
            for (SdkStateObserver observer : array) {
                observer.onAppStop();
            }
        }
    }
}
