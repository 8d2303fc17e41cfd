/*
 * Binder contract for two notifications, onComponentStarted and onComponentStopped, neither of
 * which returns a value. Stub receives them: onTransact checks the interface token and calls the
 * matching method on the subclass. Proxy sends them through a remote IBinder. Start is sent
 * one-way, so the caller does not wait. Stop is a normal call that waits for the reply and
 * rethrows any remote exception. asInterface returns the local object when the binder is in this
 * process and a Proxy otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ComponentCallback extends IInterface {

    abstract class Stub extends Binder implements ComponentCallback {
        private static final String DESCRIPTOR = "com.renvozo.uue.app.remote.service.IComponentCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder stays null, a local binder with this descriptor is used directly, and
         * anything else is wrapped in a Proxy.
         */
        public static ComponentCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ComponentCallback) {
                return (ComponentCallback) iin;
            }
            return new ComponentCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // This transaction is one-way, so nothing is written to reply and the caller does
                // not wait for this to run.
                case TRANSACTION_onComponentStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onComponentStarted();
                    return true;
                }
                case TRANSACTION_onComponentStopped: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onComponentStopped();
                    // Stop is a two-way call, so the no-exception marker is needed for the
                    // readException in Proxy.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ComponentCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onComponentStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the callee, and exceptions thrown by the callee are not carried back.
                    this.remote.transact(ComponentCallback.Stub.TRANSACTION_onComponentStarted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onComponentStopped() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(ComponentCallback.Stub.TRANSACTION_onComponentStopped, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onComponentStarted = (IBinder.FIRST_CALL_TRANSACTION);
        /**
         * These codes must match on both sides; the two calls take the first two user transaction
         * codes in declaration order.
         */
        static final int TRANSACTION_onComponentStopped = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onComponentStarted() throws RemoteException;

    void onComponentStopped() throws RemoteException;
}
