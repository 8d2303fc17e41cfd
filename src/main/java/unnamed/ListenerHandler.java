/*
 * Delivers results to registered callbacks on the thread of the given looper. Each Message names
 * its callback by the "listenerKey" string in its data bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ListenerHandler extends Handler {
    final ImClient owner;

    ListenerHandler(ImClient imClient, Looper looper){
        super(looper);
        owner = imClient;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ImLog.enabled) ImLog.log("handleMessage !!");

        Bundle bData = msg.getData();
        String key = bData.getString("listenerKey");
        IndexedStringCallback cb = (IndexedStringCallback) ImClient.listeners.get(key);

        if (ImLog.enabled) ImLog.log("handleMessage listener = " + cb);

        if (cb != null) {
            // msg.obj must be non-null whenever a callback is found, because it is turned into a
            // string. With no callback, the message is dropped.
            cb.onResult(msg.what, msg.obj.toString());
        }
    }

}
