/*
 * Callback for an operation that yields one value or an error message. WeakResultCallback holds
 * the delegate weakly and forwards only while it is still reachable. After collection, calls are
 * silently dropped, so something else must keep the delegate strongly referenced.
 */
package unnamed;

import java.lang.ref.WeakReference;

public interface ResultCallback<T> {

    void onSuccess(T t);

    void onError(String errorMsg);

    class WeakResultCallback<T> implements ResultCallback<T> {

        private WeakReference<ResultCallback<T>> callbackRef;

        public WeakResultCallback(ResultCallback<T> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(T t) {
            ResultCallback<T> callback = callbackRef.get();
            if (null != callback) {
                callback.onSuccess(t);
            }
        }

        @Override
        public void onError(String errorMsg) {
            ResultCallback<T> callback = callbackRef.get();
            if (null != callback) {
                callback.onError(errorMsg);
            }
        }
    }
}
