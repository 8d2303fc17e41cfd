package unnamed;

import android.content.Context;

/**
 * Base of the core process's managers (login, heartbeat, reconnect): keeps the context given to
 * init and then lets the manager set itself up in onInit.
 */
public abstract class BaseManager {
    protected Context context;
    protected Context appContext;

    public void init(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        onInit();
    }

    public abstract void onInit();

    /**
     * Forgets the stored login; managers that keep one override it.
     */
    public void clearLoginState() {
    }
}
