package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the user phrase library. Calls are answered in the process that holds the
 * Stub; asInterface hands back that local object.
 */
public interface RemoteLorbeNexListener extends IInterface {
    void register(RemoteLorbeNexGroup group) throws RemoteException;

    abstract class Stub extends Binder implements RemoteLorbeNexListener {
        public static final String DESCRIPTOR = "app.userdata.remote.RemoteLorbeNexListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteLorbeNexListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof RemoteLorbeNexListener ? (RemoteLorbeNexListener) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * The same stub under its second name.
     */
    abstract class RemoteLorbeNexListenerStub extends Stub {
    }
}
