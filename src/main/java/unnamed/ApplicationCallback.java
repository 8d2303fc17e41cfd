/*
 * Binder contract for one query, isInForeground, that returns a boolean from whoever implements
 * it. Stub is the receiving side: a subclass supplies isInForeground, and onTransact turns the
 * incoming transaction into that call. Proxy is the calling side: it writes the interface token,
 * sends the transaction and reads the boolean back as an int. asInterface picks between the two,
 * so a caller in the same process gets the object itself and any other caller gets a Proxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ApplicationCallback extends IInterface {

    abstract class Stub extends Binder implements ApplicationCallback {
        private static final String DESCRIPTOR = "com.renvozo.uue.app.remote.service.IApplicationCallback";

        public Stub() {
            this.attachInterface(this, "com.renvozo.uue.app.remote.service.IApplicationCallback");
        }

        /**
         * A null binder gives null. A binder attached in this process under the same descriptor is
         * returned as it is, which skips parcels. Anything else is wrapped in a Proxy.
         */
        public static ApplicationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ApplicationCallback) {
                return (ApplicationCallback) iin;
            }
            return new ApplicationCallback.Stub.Proxy(obj);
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
                case TRANSACTION_isInForeground: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInForeground();
                    reply.writeNoException();
                    // Written as 1 or 0 after the no-exception marker, which is the order Proxy
                    // reads them in.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ApplicationCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isInForeground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(ApplicationCallback.Stub.TRANSACTION_isInForeground, _data, _reply, 0);
                    _reply.readException();
                    // readException first rethrows any exception the remote side wrote with its
                    // reply; after that, any nonzero int counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_isInForeground = (IBinder.FIRST_CALL_TRANSACTION);
    }

    boolean isInForeground() throws RemoteException;
}
