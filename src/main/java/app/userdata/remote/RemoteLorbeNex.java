/*
 * Declares a Binder interface for marking phrases and groups deleted, binding a group, registering
 * a listener, and loading files. Results come back through operator listeners. Stub attaches
 * itself under DESCRIPTOR, so asInterface finds it by a local lookup.
 */
package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the user phrase library. Calls are answered in the process that holds the
 * Stub; asInterface hands back that local object.
 */
public interface RemoteLorbeNex extends IInterface {
    void markPhraseDeleted(RemoteNewLorbeNexData info) throws RemoteException;

    void markGroupDeleted(RemoteUserGroupItem list) throws RemoteException;

    void bindGroup(RemoteLorbeNexGroup group, RemoteLorbeNexOperaterListener listener) throws RemoteException;

    void register(RemoteLorbeNexListener listener) throws RemoteException;

    void loadFile(String dest, int type, RemoteLorbeNexOperaterListener listener) throws RemoteException;

    void loadFileWithOption(String src, int type, boolean replace, RemoteLorbeNexOperaterListener listener) throws RemoteException;

    abstract class Stub extends Binder implements RemoteLorbeNex {
        public static final String DESCRIPTOR = "app.userdata.remote.RemoteLorbeNex";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface return this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteLorbeNex asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // For a binder from another process the lookup yields null, and so does this method,
            // so callers must handle null.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof RemoteLorbeNex ? (RemoteLorbeNex) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder.
            return this;
        }
    }
}
