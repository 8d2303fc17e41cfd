/*
 * Callback for one result, or for a failure that carries a reason and the number of retries
 * remaining. WeakResultProgressCallback keeps the delegate weakly and passes both failure values
 * through unchanged. Once the delegate is collected, calls are dropped silently, so something else
 * must hold it strongly.
 */
package unnamed;

import java.lang.ref.WeakReference;

public interface ResultProgressCallback<T> {

    void onSuccess(T t);

    void onFailure(String reason, int retriesRemaining);

    class WeakResultProgressCallback<T> implements ResultProgressCallback<T> {
        private WeakReference<ResultProgressCallback<T>> callbackRef;

        public WeakResultProgressCallback(ResultProgressCallback<T> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(T t) {
            ResultProgressCallback<T> callback = callbackRef.get();
            if (null != callback) {
                callback.onSuccess(t);
            }
        }

        @Override
        public void onFailure(String reason, int retriesRemaining) {
            ResultProgressCallback<T> callback = callbackRef.get();
            if (null != callback) {
                callback.onFailure(reason, retriesRemaining);
            }
        }
    }
}
