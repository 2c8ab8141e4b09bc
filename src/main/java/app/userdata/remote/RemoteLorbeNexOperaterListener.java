package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the user phrase library. Calls are answered in the process that holds the
 * Stub; asInterface hands back that local object.
 */
public interface RemoteLorbeNexOperaterListener extends IInterface {
    void notifyGroupChanged(int result, RemoteLorbeNexGroup group) throws RemoteException;

    abstract class Stub extends Binder implements RemoteLorbeNexOperaterListener {
        public static final String DESCRIPTOR = "app.userdata.remote.RemoteLorbeNexOperaterListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteLorbeNexOperaterListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof RemoteLorbeNexOperaterListener ? (RemoteLorbeNexOperaterListener) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
