/*
 * Binder interface with one call. Stub is the service side: it unmarshals registerListener in
 * onTransact and calls the implementation. Proxy is the client side and marshals the same call
 * into a transaction. asInterface picks between them, so callers work the same way in and across
 * processes.
 */
package ime.clipboard.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder session of the sign-for-paste service (MainAbility.getClientSession): a settings screen
 * registers its listener and gets the list's data binder back through it.
 */
public interface RemoteSignForPaste extends IInterface {

    void registerListener(RemoteSignForPasteListener callback) throws RemoteException;

    abstract class Stub extends Binder implements RemoteSignForPaste {
        /**
         * Both sides must use the same descriptor, and it is checked on every call.
         */
        private static final String DESCRIPTOR = "com.valsaro.inputmethod.service.data.interfaces.IRemoteSignForPaste";
        /**
         * Both sides must agree on this code; a further method would take the next code.
         */
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object, so queryLocalInterface in the same process returns it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteSignForPaste asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the stub itself comes back and calls are direct; otherwise a
            // Proxy sends transactions.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteSignForPaste) {
                return (RemoteSignForPaste) iin;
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
                case TRANSACTION_registerListener:
                    // Throws SecurityException when the caller's interface token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller becomes a null listener.
                    registerListener(RemoteSignForPasteListener.Stub.asInterface(data.readStrongBinder()));
                    // Pairs with readException in the proxy, which expects this marker first in
                    // the reply.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteSignForPaste {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(RemoteSignForPasteListener callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags of 0 make the call synchronous, so it blocks until the service
                    // replies.
                    remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
