/*
 * Exposes eight get and set calls over Binder for an item's level, code, kind and title, with the
 * stub answering them by casting itself to ItemInfoWrapper. fromBinder returns the local stub when
 * one is registered in this process and otherwise wraps the binder in a proxy. For each request,
 * onTransact first checks the descriptor token. Odd codes (1, 3, 5, 7) then read a value and write
 * it into the reply. Even codes (2, 4, 6, 8) read one argument and pass it to the matching setter.
 */
package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import app.dict.model.ItemInfoWrapper;

public interface RemoteNewLorbeNexData extends IInterface {
    /**
     * A concrete subclass must be an ItemInfoWrapper. Otherwise every code from 1 to 8 throws
     * ClassCastException in onTransact.
     */
    abstract class RemoteNewLorbeNexDataStub extends Binder implements RemoteNewLorbeNexData {
        public RemoteNewLorbeNexDataStub() {
            // Registers this object under the descriptor, so fromBinder in the same process gets
            // it back directly.
            this.attachInterface(this, "com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
        }

        /**
         * 同进程时返回本地对象，否则返回代理对象
         *
         * @param obj Binder对象
         * @return 该Binder对象对应的RemoteNewLorbeNexData对象，obj为null时返回null
         */
        public static RemoteNewLorbeNexData fromBinder(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
            // Only an object that already is a RemoteNewLorbeNexData is returned as it is;
            // anything else is wrapped.
            if (iInterface != null && iInterface instanceof RemoteNewLorbeNexData)
                return (RemoteNewLorbeNexData) iInterface;
            return new RemoteNewLorbeNexDataProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder.
            return this;
        }

        private static class RemoteNewLorbeNexDataProxy implements RemoteNewLorbeNexData {
            /**
             * Binder of the other process that this proxy stands for.
             */
            public IBinder remote;

            public RemoteNewLorbeNexDataProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, not a local object.
                return remote;
            }
        }

        // The accessors are declared on the implementing class only, so calls go through a cast
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers descriptor queries; no token check happens for this code.
                    reply.writeString("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    return true;

                case 1: {
                    // Throws SecurityException when the parcel's token belongs to another
                    // interface.
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    int _result = ((ItemInfoWrapper) this).getLevel();
                    // The no-exception marker goes before the result, because the caller reads the
                    // exception status first and then the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    // The single int argument is the new level; only the no-exception marker is
                    // written back.
                    int level = data.readInt();
                    ((ItemInfoWrapper) this).setLevel(level);
                    reply.writeNoException();
                    return true;
                }

                case 3: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    // Code 3 returns the item's code from getCode, not the transaction code
                    // parameter of onTransact.
                    int _result = ((ItemInfoWrapper) this).getCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case 4: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    // Named code2 because code already names the transaction code parameter.
                    int code2 = data.readInt();
                    ((ItemInfoWrapper) this).setCode(code2);
                    reply.writeNoException();
                    return true;
                }

                case 5: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    // Kind travels back as a plain int, with no range check here.
                    int _result = ((ItemInfoWrapper) this).getKind();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case 6: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    int kind = data.readInt();
                    ((ItemInfoWrapper) this).setKind(kind);
                    reply.writeNoException();
                    return true;
                }

                case 7: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    // writeString can also carry a null title to the caller.
                    String _result = ((ItemInfoWrapper) this).getTitle();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case 8: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IRemoteNewLorbeNexData");
                    // readString returns null if the sender wrote null, and that null reaches
                    // setTitle unchanged.
                    String title = data.readString();
                    ((ItemInfoWrapper) this).setTitle(title);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes, including any above 8, fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
