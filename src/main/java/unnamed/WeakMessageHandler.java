/*
 * Forwards each message to a callback held through a weak reference, so queued messages do not
 * keep the callback alive. After the callback is collected, messages are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 消息Handler
 *
 */
public class WeakMessageHandler extends Handler {
    private final WeakReference<MessageHandlerCallback> listenerRef;

    /**
     * Uses the creating thread's Looper.
     */
    public WeakMessageHandler(final MessageHandlerCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(final Message message) {
        MessageHandlerCallback listener = listenerRef.get();
        if (listener != null) {
            listener.handleMessage(message);
        }
    }

}
