/*
 * Binder interface that carries one operation result (package name, operation, item id, key,
 * message) from one process to another. Stub is the receiving side. Its asInterface returns the
 * local object when the caller is in the same process and otherwise wraps the binder in Proxy.
 * Proxy writes the five arguments into a parcel and makes a blocking transaction, and
 * Stub.onTransact reads them back in the same order before dispatching the call.
 */
package app.download.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.http.request.RemoteRequest;

/**
 * 用于客户端接受服务端操作的反馈结果
 */

public interface IOperationResultListener extends IInterface {

    void onOperationResult(String packageName, int operation, long itemId, String key, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IOperationResultListener {

        private static final String DESCRIPTOR = "com.valsaro.inputmethod.service.assist.blc.interfaces.IOperationResultListener";

        static final int TRANSACTION_onOperationResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so in-process
            // callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOperationResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is used directly; anything else, such as a binder from another
            // process, is wrapped in a Proxy.
            if (iin != null && iin instanceof IOperationResultListener) {
                return (IOperationResultListener) iin;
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOperationResult: {
                    // Parcels whose interface token differs from DESCRIPTOR are rejected.
                    // Arguments must be read in the exact order Proxy writes them. The call is
                    // dispatched through a cast, so any Stub that receives this transaction must
                    // also be a RemoteRequest.RequestRegistry.
                    data.enforceInterface(DESCRIPTOR);
                    ((RemoteRequest.RequestRegistry) this).onOperationResult(
                            data.readString(),
                            data.readInt(),
                            data.readLong(),
                            data.readString(),
                            data.readString()
                    );
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOperationResultListener {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onOperationResult(String packageName, int operation, long itemId, String key, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(operation);
                    data.writeLong(itemId);
                    data.writeString(key);
                    data.writeString(msg);
                    // Flag 0 makes the call synchronous, so it waits for the reply. readException
                    // then rethrows any exception raised on the remote side.
                    remote.transact(TRANSACTION_onOperationResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned here even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }

}
