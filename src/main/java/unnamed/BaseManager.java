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

    public void onInit() {
    }

    /** Called once the login succeeded; managers that run only while logged in override it. */
    public void start() {
    }

    /** Called on logout, kick-out and when the core service ends. */
    public void stop() {
    }

    /**
     * Forgets the stored login; managers that keep one override it.
     */
    public void clearLoginState() {
    }
}
