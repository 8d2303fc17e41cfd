/*
 * Forwards upload callbacks to a listener held only through a weak reference, so a pending upload
 * does not keep that listener reachable. Each callback looks up the referent and forwards the
 * event only if it is still alive; once it has been collected, events are dropped silently.
 */
package unnamed;

import java.lang.ref.WeakReference;

public class WeakUploadListener extends AbstractUploadListener {

    private WeakReference<AbstractUploadListener> listenerRef;

    /**
     * The caller must keep its own strong reference to listener for as long as it wants events,
     * since this wrapper alone does not prevent collection.
     */
    public WeakUploadListener(AbstractUploadListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onStart(String token) {
        // Reading the reference once into a local keeps the referent reachable between the null
        // check and the call.
        AbstractUploadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onStart(token);
        }
    }

    @Override
    public void onProgress(String token, int progress) {
        AbstractUploadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onProgress(token, progress);
        }
    }

    @Override
    public void onSuccess(String token, String result) {
        AbstractUploadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSuccess(token, result);
        }
    }

    @Override
    public void onCancel(String token, String result) {
        AbstractUploadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCancel(token, result);
        }
    }

    @Override
    public void onFailure(String token, String result) {
        AbstractUploadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onFailure(token, result);
        }
    }
}
