/*
 * Exposes PushAckChecker's protected send-and-await-ack step as a public send call.
 */
package unnamed;

import android.content.Context;

public class PushAckSender extends PushAckChecker {

    public void send() {
        sendAndAwaitAck();
    }

    public PushAckSender(Context context) {
        super(context);
    }
}
