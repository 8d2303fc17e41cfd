/*
 * Callback for an operation that yields a list or an error message. WeakListCallback holds its
 * delegate weakly and forwards each call only while the delegate is still reachable. Once the
 * delegate is collected, results are dropped silently, so the caller must keep its own strong
 * reference for as long as results matter.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.List;

public interface ListCallback<T> {

    void onSuccess(List<T> list);

    void onError(String errorMsg);

    class WeakListCallback<T> implements ListCallback<T> {

        private WeakReference<ListCallback<T>> callbackRef;

        public WeakListCallback(ListCallback<T> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(List<T> list) {
            ListCallback<T> callback = callbackRef.get();
            if (null != callback) {
                callback.onSuccess(list);
            }
        }

        @Override
        public void onError(String errorMsg) {
            ListCallback<T> callback = callbackRef.get();
            if (null != callback) {
                callback.onError(errorMsg);
            }
        }
    }
}
