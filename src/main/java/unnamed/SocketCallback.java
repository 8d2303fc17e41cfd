package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from the core process to the main process: a new package is waiting, a request with this sequence
 * number was sent or failed, the socket is connected (1) or disconnected (2). One-way calls.
 */
public interface SocketCallback extends IInterface {
    abstract class Stub extends Binder implements SocketCallback {
        private static final String DESCRIPTOR = "unnamed.SocketCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SocketCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SocketCallback) {
                return (SocketCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNewPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    this.onNewPackage(_arg0);
                    return true;
                }
                case TRANSACTION_onSeqNum: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0!=data.readInt());
                    int _arg1 = data.readInt();
                    this.onSeqNum(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onSocketState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onSocketState(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements SocketCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNewPackage(long time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(time);
                    remote.transact(Stub.TRANSACTION_onNewPackage, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSeqNum(boolean success, int seqNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((success)?(1):(0)));
                    _data.writeInt(seqNum);
                    remote.transact(Stub.TRANSACTION_onSeqNum, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSocketState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    remote.transact(Stub.TRANSACTION_onSocketState, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onNewPackage = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSeqNum = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSocketState = IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    void onNewPackage(long time) throws RemoteException;

    void onSeqNum(boolean success, int seqNum) throws RemoteException;

    void onSocketState(int state) throws RemoteException;
}
