/*
 * Binder contract for a service that accepts callback registrations and answers two string
 * queries. Callers register ApplicationCallback objects, with or without a tag, and register or
 * unregister ComponentCallback objects; they can also read a version string and a tag string.
 * Proxy turns each call into a blocking transaction: the interface token, then the arguments in a
 * fixed order, then readException and any result. Stub.onTransact reads them back in the same
 * order, rebuilds callback objects with their own asInterface, and calls the subclass. Both sides
 * must agree on the six transaction codes and the argument order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GlobalService2 extends IInterface {
    abstract class Stub extends Binder implements GlobalService2 {
        /**
         * Attaches this object under the descriptor so that queryLocalInterface can find it within
         * the same process.
         */
        public Stub()
        {
            this.attachInterface(this, "com.renvozo.uue.app.remote.service.IGlobalService");
        }

        /**
         * Returns null for null, the same-process Stub when the descriptor matches, and a Proxy
         * for any other binder.
         */
        public static GlobalService2 asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.renvozo.uue.app.remote.service.IGlobalService");
            if (((iin!=null)&&(iin instanceof GlobalService2))) {
                return ((GlobalService2)iin);
            }
            return new GlobalService2.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers a descriptor query on the binder; no token is checked for this code.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.renvozo.uue.app.remote.service.IGlobalService");
                    return true;
                }
                case TRANSACTION_registerAppCallbackWithTag:
                {
                    // Rejects a parcel whose token is not this descriptor. Every case below does
                    // the same before it reads arguments.
                    data.enforceInterface("com.renvozo.uue.app.remote.service.IGlobalService");
                    ApplicationCallback _arg0;
                    // The callback binder comes first and the tag second, matching the order Proxy
                    // writes them, so changing one side alone would misread the parcel. A null
                    // binder reaches the implementation as a null callback.
                    _arg0 = ApplicationCallback.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    this.registerAppCallbackWithTag(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAppCallback:
                {
                    data.enforceInterface("com.renvozo.uue.app.remote.service.IGlobalService");
                    ApplicationCallback _arg0;
                    _arg0 = ApplicationCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerAppCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerComponentCallback:
                {
                    data.enforceInterface("com.renvozo.uue.app.remote.service.IGlobalService");
                    ComponentCallback _arg0;
                    // Across processes each call yields a new Proxy object. The same callback
                    // arriving in register and in unregister is therefore equal only by its
                    // asBinder value, not as an object.
                    _arg0 = ComponentCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerComponentCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterComponentCallback:
                {
                    data.enforceInterface("com.renvozo.uue.app.remote.service.IGlobalService");
                    ComponentCallback _arg0;
                    _arg0 = ComponentCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterComponentCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getServiceVersion:
                {
                    data.enforceInterface("com.renvozo.uue.app.remote.service.IGlobalService");
                    // The string goes after the no-exception marker; a null result is written as
                    // null and read back as null.
                    String _result = this.getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getServiceTag:
                {
                    data.enforceInterface("com.renvozo.uue.app.remote.service.IGlobalService");
                    String _result = this.getServiceTag();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Any other code, including the system codes Binder handles itself, goes to the base
            // class.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements GlobalService2
        {
            /**
             * Binder of the service side; every call below transacts through it.
             */
            private IBinder remote;
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            /**
             * 注册一个任务
             *
             * @param callback 回调对象
             * @param tag      任务标志
             */
            @Override
            public void registerAppCallbackWithTag(ApplicationCallback callback, String tag)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.renvozo.uue.app.remote.service.IGlobalService");
                    IBinder _arg0;
                    // A null callback is sent as a null binder. Otherwise its binder is written,
                    // which for a Stub is the object itself, so the service can call back into
                    // this process.
                    _arg0 = ((callback!=null)?(callback.asBinder()):(null));
                    _data.writeStrongBinder(_arg0);
                    // Written after the binder because onTransact reads the binder first.
                    _data.writeString(tag);
                    // Flags 0 makes this call block until the service returns, so calling it on
                    // the main thread waits on the other side.
                    remote.transact(GlobalService2.Stub.TRANSACTION_registerAppCallbackWithTag, _data, _reply, 0);
                    // Rethrows, as a local exception, any exception the service reported in its
                    // reply.
                    _reply.readException();
                }finally{
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws, for example on a dead binder.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 注册一个任务
             *
             * @param callback 回调任务
             */
            @Override
            public void registerAppCallback(ApplicationCallback callback)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.renvozo.uue.app.remote.service.IGlobalService");
                    IBinder _arg0;
                    _arg0 = ((callback!=null)?(callback.asBinder()):(null));
                    _data.writeStrongBinder(_arg0);
                    // Same encoding as the tagged variant, without the tag and under its own code.
                    remote.transact(GlobalService2.Stub.TRANSACTION_registerAppCallback, _data, _reply, 0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 注册一个UI组件回调接口
             *
             * @param callback 回调
             */
            @Override
            public void registerComponentCallback(ComponentCallback callback)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.renvozo.uue.app.remote.service.IGlobalService");
                    IBinder _arg0;
                    _arg0 = ((callback!=null)?(callback.asBinder()):(null));
                    _data.writeStrongBinder(_arg0);
                    // Writes a ComponentCallback binder, through which the service can call
                    // onComponentStarted and onComponentStopped in this process.
                    remote.transact(GlobalService2.Stub.TRANSACTION_registerComponentCallback, _data, _reply, 0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 解除回调
             *
             * @param callback 解除回调
             */
            @Override
            public void unregisterComponentCallback(ComponentCallback callback)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.renvozo.uue.app.remote.service.IGlobalService");
                    IBinder _arg0;
                    _arg0 = ((callback!=null)?(callback.asBinder()):(null));
                    _data.writeStrongBinder(_arg0);
                    // The binder written here is the only thing in the parcel that ties this call
                    // to an earlier registration.
                    remote.transact(GlobalService2.Stub.TRANSACTION_unregisterComponentCallback, _data, _reply, 0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 获取服务的版本
             */
            @Override
            public String getServiceVersion()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try{
                    _data.writeInterfaceToken("com.renvozo.uue.app.remote.service.IGlobalService");
                    remote.transact(GlobalService2.Stub.TRANSACTION_getServiceVersion, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException, in the same order onTransact writes the marker and
                    // then the string; the result may be null.
                    _result = _reply.readString();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 获取服务进程的Tag
             */
            @Override
            public String getServiceTag()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try{
                    _data.writeInterfaceToken("com.renvozo.uue.app.remote.service.IGlobalService");
                    remote.transact(GlobalService2.Stub.TRANSACTION_getServiceTag, _data, _reply, 0);
                    _reply.readException();
                    // Same reply layout as getServiceVersion.
                    _result = _reply.readString();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes run upward from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy share
         * these constants, and a peer built with different numbers would call the wrong method.
         */
        static final int TRANSACTION_registerAppCallbackWithTag = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_registerAppCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_registerComponentCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_unregisterComponentCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_getServiceVersion = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_getServiceTag = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    /**
     * 注册一个任务
     *
     * @param callback 回调对象
     * @param tag      任务标志
     */
    void registerAppCallbackWithTag(ApplicationCallback callback, String tag) throws RemoteException;

    /**
     * 注册一个任务
     *
     * @param callback 回调任务
     */
    void registerAppCallback(ApplicationCallback callback) throws RemoteException;

    /**
     * 注册一个UI组件回调接口
     *
     * @param callback 回调
     */
    void registerComponentCallback(ComponentCallback callback) throws RemoteException;

    /**
     * 解除回调
     *
     * @param callback 解除回调
     */
    void unregisterComponentCallback(ComponentCallback callback) throws RemoteException;

    /**
     * 获取服务的版本
     */
    String getServiceVersion() throws RemoteException;

    /**
     * 获取服务进程的Tag
     */
    String getServiceTag() throws RemoteException;
}
