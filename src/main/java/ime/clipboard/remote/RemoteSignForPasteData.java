/*
 * Defines a Binder interface for adding, listing and removing SignForPasteData items across
 * processes. Stub is the serving side: onTransact checks the interface token, unpacks arguments
 * from the Parcel and calls the abstract methods that a subclass implements. Proxy is the calling
 * side: it writes the same token and arguments, runs a blocking transact and reads back any
 * exception and result. Both sides must agree on DESCRIPTOR, the transaction codes and the field
 * order in each Parcel, because nothing else tells them apart.
 */
package ime.clipboard.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ime.clipboard.data.parcel.SignForPasteData;

import java.util.List;

/**
 * Binder interface of the sign-for-paste list held by the IME process.
 */
public interface RemoteSignForPasteData extends IInterface {

    void addItem(SignForPasteData item) throws RemoteException;

    List<SignForPasteData> getItems() throws RemoteException;

    void removeItem(SignForPasteData item) throws RemoteException;

    abstract class Stub extends Binder implements RemoteSignForPasteData {
        /**
         * Proxy writes this as the interface token and enforceInterface in onTransact checks it,
         * so a peer using a different string is rejected.
         */
        private static final String DESCRIPTOR = "com.valsaro.inputmethod.service.data.interfaces.IRemoteSignForPasteData";
        /**
         * Codes are numbered upward from FIRST_CALL_TRANSACTION; caller and server must use the
         * same numbering or a call lands in the wrong case.
         */
        static final int TRANSACTION_addItem = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getItems = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeItem = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteSignForPasteData asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process queryLocalInterface returns the Stub itself, so calls skip
            // parceling; across processes it returns null and a Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteSignForPasteData) {
                return (RemoteSignForPasteData) iin;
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
                case TRANSACTION_addItem:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 stands for a null item, matching the flag that Proxy.send
                    // writes before the parcelable.
                    addItem(data.readInt() != 0 ? SignForPasteData.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getItems:
                    data.enforceInterface(DESCRIPTOR);
                    List<SignForPasteData> items = getItems();
                    reply.writeNoException();
                    // The exception header comes before the list because Proxy.getItems calls
                    // readException before createTypedArrayList.
                    reply.writeTypedList(items);
                    return true;
                case TRANSACTION_removeItem:
                    data.enforceInterface(DESCRIPTOR);
                    removeItem(data.readInt() != 0 ? SignForPasteData.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteSignForPasteData {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, SignForPasteData item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes a two-way call that blocks until the server has written its
                    // reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows on this side an exception that the server recorded in the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled Parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addItem(SignForPasteData item) throws RemoteException {
                send(TRANSACTION_addItem, item);
            }

            @Override
            public void removeItem(SignForPasteData item) throws RemoteException {
                send(TRANSACTION_removeItem, item);
            }

            @Override
            public List<SignForPasteData> getItems() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getItems, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(SignForPasteData.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
