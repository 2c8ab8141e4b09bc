/*
 * Defines a one-method Binder callback through which a RemoteSignForPasteData binder is delivered
 * to a listener, possibly in another process. Proxy writes the data object as a strong binder
 * reference, not its items, and Stub turns that reference back into a RemoteSignForPasteData
 * through that interface's asInterface. The receiver can then call the list's methods directly.
 */
package ime.clipboard.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the sign-for-paste list: the settings screens receive the list's data binder
 * whenever it changes.
 */
public interface RemoteSignForPasteListener extends IInterface {

    void onDataChanged(RemoteSignForPasteData data) throws RemoteException;

    abstract class Stub extends Binder implements RemoteSignForPasteListener {
        /**
         * This token differs from the data interface's token, so each binder accepts only
         * transactions meant for its own interface.
         */
        private static final String DESCRIPTOR = "com.valsaro.inputmethod.service.data.interfaces.IRemoteSignForPasteListener";
        static final int TRANSACTION_onDataChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteSignForPasteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteSignForPasteListener) {
                return (RemoteSignForPasteListener) iin;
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
                case TRANSACTION_onDataChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface gives the local Stub when the data object lives in this process,
                    // a Proxy otherwise, and null when a null binder was sent.
                    onDataChanged(RemoteSignForPasteData.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteSignForPasteListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDataChanged(RemoteSignForPasteData value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null value is sent as a null binder, which the receiving Stub passes on as
                    // null.
                    data.writeStrongBinder(value != null ? value.asBinder() : null);
                    remote.transact(TRANSACTION_onDataChanged, data, reply, 0);
                    // Surfaces here any exception thrown by the listener's onDataChanged on the
                    // other side.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
