package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the user phrase library. Calls are answered in the process that holds the
 * Stub; asInterface hands back that local object.
 */
public interface RemoteUserGroupItem extends IInterface {
    int size() throws RemoteException;

    String getItem(int pos) throws RemoteException;

    void moveItemToTop(int index) throws RemoteException;

    abstract class Stub extends Binder implements RemoteUserGroupItem {
        public static final String DESCRIPTOR = "app.userdata.remote.RemoteUserGroupItem";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteUserGroupItem asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof RemoteUserGroupItem ? (RemoteUserGroupItem) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
