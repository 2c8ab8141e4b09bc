/*
 * Carries two keyboard-layout notifications, custom-candidate started and finished, across a
 * Binder boundary. A caller gets an instance through fromBinder. A local implementation in the
 * same process is called directly; otherwise a proxy packs each call into a Parcel and transacts
 * it to the remote binder. On the receiving side, onTransact unpacks the Parcel and invokes the
 * subclass's own method. Proxy and stub must agree on the descriptor string, the transaction codes
 * (1 started, 2 finished) and the order in which fields are written and read.
 */
package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import ime.keyboard.layout.KeyboardLayout;

public interface CustomCandFinishListener extends IInterface {
    abstract class CustomCandFinishListenerStub extends Binder implements CustomCandFinishListener {
        public CustomCandFinishListenerStub() {
            // Registers this object under the descriptor, so queryLocalInterface returns this
            // instance and fromBinder skips the proxy in-process.
            this.attachInterface(this, "com.valsaro.inputmethod.service.data.interfaces.ICustomCandFinishListener");
        }

        /**
         * 同进程时返回本地对象，否则返回代理对象
         *
         * @param obj Binder对象
         * @return 该Binder对象对应的CustomCandFinishListener对象，obj为null时返回null
         */
        public static CustomCandFinishListener fromBinder(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.valsaro.inputmethod.service.data.interfaces.ICustomCandFinishListener");
            // A local object registered under this descriptor but of another type is not cast;
            // that binder falls through to the proxy path.
            if (iInterface != null && iInterface instanceof CustomCandFinishListener)
                return (CustomCandFinishListener) iInterface;
            return new CustomCandFinishListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns this; the proxy returns the remote
            // binder it wraps.
            return this;
        }

        private static class CustomCandFinishListenerProxy implements CustomCandFinishListener {
            /**
             * Binder of the other process; every proxy call goes through its transact method.
             */
            public IBinder remote;

            public CustomCandFinishListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCustomCandStarted(KeyboardLayout keyboardLayout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets enforceInterface on the receiving side reject parcels meant
                    // for another interface.
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.ICustomCandFinishListener");
                    // A leading 1 or 0 marks whether layout data follows, and the receiver turns a
                    // 0 into a null layout.
                    if (keyboardLayout != null) {
                        data.writeInt(1);
                        data.writeTypedList(keyboardLayout.items);
                    } else
                        data.writeInt(0);
                    // Code 1 selects onCustomCandStarted in onTransact; flags 0 make the call
                    // synchronous, so it blocks until the reply is filled.
                    remote.transact(1, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCustomCandFinished(KeyboardLayout keyboardLayout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.ICustomCandFinishListener");
                    if (keyboardLayout != null) {
                        data.writeInt(1);
                        data.writeTypedList(keyboardLayout.items);
                    } else
                        data.writeInt(0);
                    // Code 2 selects onCustomCandFinished; otherwise the call is built exactly
                    // like the started call.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.valsaro.inputmethod.service.data.interfaces.ICustomCandFinishListener");
                    return true;

                case 1: {
                    // Throws SecurityException when the caller's token does not match, before any
                    // argument is read.
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.ICustomCandFinishListener");
                    // Reads the presence flag first; 0 yields null, anything else builds the
                    // layout through KeyboardLayout.CREATOR.
                    KeyboardLayout keyboardLayout = data.readInt() != 0 ? KeyboardLayout.CREATOR.createFromParcel(data) : null;
                    this.onCustomCandStarted(keyboardLayout);
                    // Writes the no-exception marker that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.ICustomCandFinishListener");
                    KeyboardLayout keyboardLayout = data.readInt() != 0 ? KeyboardLayout.CREATOR.createFromParcel(data) : null;
                    this.onCustomCandFinished(keyboardLayout);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than 1, 2 and INTERFACE_TRANSACTION go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Reached as code 1; when called through the proxy, the caller waits until the remote side
     * returns.
     */
    void onCustomCandStarted(KeyboardLayout keyboardLayout) throws RemoteException;

    void onCustomCandFinished(KeyboardLayout keyboardLayout) throws RemoteException;
}
