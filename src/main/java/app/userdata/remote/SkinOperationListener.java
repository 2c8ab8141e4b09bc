/*
 * Sends four skin notifications (applied, toggled, night mode, state changed) between processes
 * over Binder. fromBinder gives the caller either the in-process stub or a proxy around a remote
 * binder. Each proxy method writes the descriptor token and its arguments into a Parcel, transacts
 * synchronously and rethrows any remote exception. The stub's onTransact reverses this: it
 * verifies the token, reads arguments in write order and calls the implementing subclass. Booleans
 * travel as ints (1 or 0), and the codes are 1 toggled, 2 applied, 3 night mode and 4 state
 * changed, which both sides must keep in step.
 */
package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Skin related operations listener
 */
public interface SkinOperationListener extends IInterface {
    abstract class SkinOperationListenerStub extends Binder implements SkinOperationListener {
        public SkinOperationListenerStub() {
            // After this, queryLocalInterface on the stub returns it, which is how fromBinder
            // avoids a proxy within one process.
            this.attachInterface(this, "com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
        }

        /**
         * 同进程时返回本地对象，否则返回代理对象
         *
         * @param obj Binder对象
         * @return 该Binder对象对应的SkinOperationListener对象，obj为null时返回null
         */
        public static SkinOperationListener fromBinder(IBinder obj) {
            // A null binder gives a null listener rather than a proxy around nothing.
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
            // A local object of a different interface type is not cast but is wrapped in a proxy.
            if (iInterface != null && iInterface instanceof SkinOperationListener)
                return (SkinOperationListener) iInterface;
            return new SkinOperationListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // As the Binder itself, the stub returns this.
            return this;
        }

        private static class SkinOperationListenerProxy implements SkinOperationListener {
            /**
             * The remote binder that every skin call is transacted on.
             */
            public IBinder remote;

            public SkinOperationListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder this proxy wraps.
                return remote;
            }

            @Override
            public void onSkinApplied(String skinName, int skinType, String skinPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    // Name, type, then path; case 2 of onTransact reads them back in that order,
                    // so the two sides must change together.
                    data.writeString(skinName);
                    data.writeInt(skinType);
                    data.writeString(skinPath);
                    // Code 2 routes to onSkinApplied; codes follow the onTransact switch, not
                    // declaration order.
                    remote.transact(2, data, reply, 0);
                    // Turns an exception reported by the remote implementation into a local throw.
                    reply.readException();
                } finally {
                    // finally recycles both parcels whether or not transact succeeds.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSkinToggled(String skinName, boolean isEnabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    data.writeString(skinName);
                    // The boolean is flattened to 1 or 0, and the receiver treats any nonzero int
                    // as true.
                    data.writeInt(isEnabled ? 1 : 0);
                    // Code 1 routes to onSkinToggled.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNightModeChanged(boolean isNightMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    data.writeInt(isNightMode ? 1 : 0);
                    // Code 3 routes to onNightModeChanged; only the flag follows the token.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSkinStateChanged(boolean isEnabled, int skinType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    // The flag goes first, then the type; case 4 reads them in this order.
                    data.writeInt(isEnabled ? 1 : 0);
                    data.writeInt(skinType);
                    // Code 4 routes to onSkinStateChanged.
                    remote.transact(4, data, reply, 0);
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
                case INTERFACE_TRANSACTION:
                    // Replies with the descriptor for interface queries, without checking a token.
                    reply.writeString("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    return true;

                case 1: {
                    // Rejects a parcel whose token names another interface by throwing
                    // SecurityException.
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    String skinName = data.readString();
                    // Any nonzero int decodes as true; for example, 1 from the proxy gives true
                    // and 0 gives false.
                    boolean isEnabled = data.readInt() != 0;
                    this.onSkinToggled(skinName, isEnabled);
                    reply.writeNoException();
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    String skinName = data.readString();
                    int skinType = data.readInt();
                    // The path is read last, matching the proxy's name, type, path write order.
                    String skinPath = data.readString();
                    this.onSkinApplied(skinName, skinType, skinPath);
                    reply.writeNoException();
                    return true;
                }

                case 3: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    // Night mode decodes from a single int, with nonzero meaning true.
                    boolean isNightMode = data.readInt() != 0;
                    this.onNightModeChanged(isNightMode);
                    reply.writeNoException();
                    return true;
                }

                case 4: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.ISkinOperationListener");
                    boolean isEnabled = data.readInt() != 0;
                    // The type int follows the enabled flag, mirroring the proxy.
                    int skinType = data.readInt();
                    this.onSkinStateChanged(isEnabled, skinType);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unhandled codes defer to Binder's default onTransact.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Arrives as code 2; through the proxy, the caller blocks until the remote call returns or
     * throws.
     */
    void onSkinApplied(String skinName, int skinType, String skinPath) throws RemoteException;

    /**
     * Arrives as code 1, with the flag encoded as an int.
     */
    void onSkinToggled(String skinName, boolean isEnabled) throws RemoteException;

    /**
     * Arrives as code 3, carrying only the night-mode flag.
     */
    void onNightModeChanged(boolean isNightMode) throws RemoteException;

    /**
     * Arrives as code 4: the enabled flag, then the type.
     */
    void onSkinStateChanged(boolean isEnabled, int skinType) throws RemoteException;
}
