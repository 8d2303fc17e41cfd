/*
 * Binds to CoreService with auto-create, turns the returned binder into an ICoreService proxy and
 * hands it to the subclass through onServiceReady, and reports a lost connection through
 * onDisconnected. After each connection a death recipient is linked to the binder; if the remote
 * process dies it calls onBinderConnected with that dead binder. Call bind before relying on the
 * callbacks, and call unbind to unlink the recipient and drop the proxy.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.prirara.msg.boot.CoreService;
import com.prirara.msg.boot.ICoreService;

public abstract class CoreServiceBinder {

    private ICoreService service;

    /**
     * Called from binderDied with the binder that died; the default body is empty, so a subclass
     * must override it to react.
     */
    public void onBinderConnected(IBinder binder) {

    }

    public abstract void onServiceReady(ICoreService service);

    public abstract void onDisconnected();

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // An existing proxy is kept until `onServiceDisconnected` or `unbind` clears it.
            if (service == null) {
                service = ICoreService.Stub.asInterface(binder);
            }
            onServiceReady(service);

            // Each connection replaces deathWatcher, so unbind unlinks only the recipient of the
            // latest binder.
            deathWatcher = new BinderDeathWatcher(binder);
            try {
                binder.linkToDeath(deathWatcher, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            onDisconnected();
        }
    };

    private BinderDeathWatcher deathWatcher;

    public boolean bind(Context context) {
        Intent it = new Intent();
        it.setClass(context, CoreService.class);
        return context.bindService(it, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        if (deathWatcher != null) {
            deathWatcher.binder.unlinkToDeath(deathWatcher, 0);
        }
        context.unbindService(connection);
        // `unbindService` calls no `onServiceDisconnected`, so the next bind must build a new proxy.
        service = null;
    }

    final class BinderDeathWatcher implements IBinder.DeathRecipient {
        public final IBinder binder;

        private BinderDeathWatcher(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            onBinderConnected(binder);
        }
    }

}
