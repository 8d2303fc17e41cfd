package com.prirara.msg.boot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.List;

import unnamed.SocketCallback;

/**
 * Binder interface of the core service, which holds the IM connection: login, logout, sending packages
 * and polling the packages it received.
 */
public interface ICoreService extends IInterface {
    abstract class Stub extends Binder implements ICoreService {
        private static final String DESCRIPTOR = "com.prirara.msg.boot.ICoreService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICoreService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICoreService) {
                return (ICoreService) iin;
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    SocketCallback _arg0 = SocketCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    SocketCallback _arg0 = SocketCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    String _arg2 = data.readString();
                    this.login(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_autoLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    String _arg2 = data.readString();
                    this.autoLogin(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateLoginInfoAndLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    this.updateLoginInfoAndLogin(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.logout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_kickOut: {
                    data.enforceInterface(DESCRIPTOR);
                    this.kickOut();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanLoginInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cleanLoginInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    PackageEntity _arg0 = data.readInt() != 0 ? PackageEntity.CREATOR.createFromParcel(data) : null;
                    this.sendPackage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkHeartbeat: {
                    data.enforceInterface(DESCRIPTOR);
                    this.checkHeartbeat();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pollPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    PackageEntity _result = this.pollPackage();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_pollPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    List<PackageEntity> _result = this.pollPackages(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_pollAllPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PackageEntity> _result = this.pollAllPackages();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICoreService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(SocketCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(SocketCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void login(String source, long userId, String accessToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(source);
                    _data.writeLong(userId);
                    _data.writeString(accessToken);
                    remote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void autoLogin(String source, long userId, String accessToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(source);
                    _data.writeLong(userId);
                    _data.writeString(accessToken);
                    remote.transact(Stub.TRANSACTION_autoLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateLoginInfoAndLogin(long userId, String accessToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeString(accessToken);
                    remote.transact(Stub.TRANSACTION_updateLoginInfoAndLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void kickOut() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_kickOut, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cleanLoginInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_cleanLoginInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPackage(PackageEntity entity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (entity != null) {
                        _data.writeInt(1);
                        entity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_sendPackage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkHeartbeat() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_checkHeartbeat, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PackageEntity pollPackage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PackageEntity _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pollPackage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? PackageEntity.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<PackageEntity> pollPackages(int maxCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<PackageEntity> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(maxCount);
                    remote.transact(Stub.TRANSACTION_pollPackages, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(PackageEntity.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<PackageEntity> pollAllPackages() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<PackageEntity> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pollAllPackages, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(PackageEntity.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_autoLogin = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_updateLoginInfoAndLogin = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_kickOut = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_cleanLoginInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_sendPackage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_checkHeartbeat = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_pollPackage = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_pollPackages = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_pollAllPackages = IBinder.FIRST_CALL_TRANSACTION + 12;
    }

    void registerCallback(SocketCallback callback) throws RemoteException;

    void unregisterCallback(SocketCallback callback) throws RemoteException;

    void login(String source, long userId, String accessToken) throws RemoteException;

    void autoLogin(String source, long userId, String accessToken) throws RemoteException;

    void updateLoginInfoAndLogin(long userId, String accessToken) throws RemoteException;

    void logout() throws RemoteException;

    void kickOut() throws RemoteException;

    void cleanLoginInfo() throws RemoteException;

    void sendPackage(PackageEntity entity) throws RemoteException;

    void checkHeartbeat() throws RemoteException;

    PackageEntity pollPackage() throws RemoteException;

    List<PackageEntity> pollPackages(int maxCount) throws RemoteException;

    List<PackageEntity> pollAllPackages() throws RemoteException;
}
