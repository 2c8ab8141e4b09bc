/*
 * Delivers emoji added, removed, refresh and category-change notifications between processes
 * through Binder. fromBinder returns the local implementation when the binder lives in this
 * process. Otherwise it wraps the binder in a proxy whose methods marshal arguments into a Parcel
 * and call transact. The stub's onTransact is the receiving end: it checks the descriptor token,
 * reads arguments in the order the proxy wrote them and calls the matching abstract method. Codes
 * are fixed pairs on both ends (1 added, 2 removed, 3 refresh, 4 category changed); changing one
 * side alone routes calls to the wrong method.
 */
package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import emoji.table.EmojiInfo;

public interface EmojiOperationListener extends IInterface {
    abstract class EmojiOperationListenerStub extends Binder implements EmojiOperationListener {
        public EmojiOperationListenerStub() {
            // Binding the descriptor to this instance lets fromBinder find it through
            // queryLocalInterface and call it without marshalling.
            this.attachInterface(this, "com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
        }

        public static EmojiOperationListener fromBinder(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
            // A local interface of a different type is not cast; the binder is wrapped in a proxy
            // instead.
            if (iInterface != null && iInterface instanceof EmojiOperationListener)
                return (EmojiOperationListener) iInterface;
            return new EmojiOperationListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // Returns the stub itself, since it is the Binder that remote callers transact with.
            return this;
        }

        private static class EmojiOperationListenerProxy implements EmojiOperationListener {
            /**
             * Remote endpoint that all four proxy methods transact against.
             */
            public IBinder remote;

            public EmojiOperationListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Hands back the wrapped remote binder rather than a local object.
                return remote;
            }

            @Override
            public void onEmojiRefresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must come before every argument, so that enforceInterface on the receiving
                    // side can validate the parcel.
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    // Code 3 carries nothing beyond the token, and the call blocks until the other
                    // process replies.
                    remote.transact(3, data, reply, 0);
                    // Surfaces an exception thrown by the remote onEmojiRefresh as a local throw.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so a failed transact does not leak
                    // them.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEmojiAdded(EmojiInfo emojiItemInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    // A flag of 1 comes before the flattened EmojiInfo and 0 stands for null; the
                    // stub reads this flag first to decide whether to call CREATOR.
                    if (emojiItemInfo != null) {
                        data.writeInt(1);
                        emojiItemInfo.writeToParcel(data, 0);
                    } else
                        data.writeInt(0);
                    // onTransact routes code 1 to onEmojiAdded.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEmojiCategoryChanged(String categoryName, int emojiItemType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    // The string goes first, then the int; case 4 in onTransact reads them back in
                    // the same order, so reordering one side corrupts both values.
                    data.writeString(categoryName);
                    data.writeInt(emojiItemType);
                    // Code 4 maps to onEmojiCategoryChanged.
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEmojiRemoved(EmojiInfo emojiItemInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    if (emojiItemInfo != null) {
                        data.writeInt(1);
                        emojiItemInfo.writeToParcel(data, 0);
                    } else
                        data.writeInt(0);
                    // Removal uses the same flag-plus-EmojiInfo layout as onEmojiAdded and differs
                    // only in code 2.
                    remote.transact(2, data, reply, 0);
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
                // Reports the descriptor for framework interface queries; no token is enforced for
                // this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    return true;

                case 1: {
                    // Rejects the parcel with SecurityException when the token differs, before any
                    // argument is read.
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    // A zero flag yields a null EmojiInfo; any nonzero flag rebuilds the object
                    // from the parcel through EmojiInfo.CREATOR.
                    EmojiInfo emojiItemInfo = data.readInt() != 0 ? EmojiInfo.CREATOR.createFromParcel(data) : null;
                    this.onEmojiAdded(emojiItemInfo);
                    // Without this marker, the proxy's readException would not return normally.
                    reply.writeNoException();
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    EmojiInfo emojiItemInfo = data.readInt() != 0 ? EmojiInfo.CREATOR.createFromParcel(data) : null;
                    this.onEmojiRemoved(emojiItemInfo);
                    reply.writeNoException();
                    return true;
                }

                case 3: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    // Refresh takes no arguments, so only the token is checked before the call.
                    this.onEmojiRefresh();
                    reply.writeNoException();
                    return true;
                }

                case 4: {
                    data.enforceInterface("com.valsaro.inputmethod.service.data.interfaces.IEmojiOperationListener");
                    // Reads the category name and then the int, mirroring the proxy's write order.
                    String categoryName = data.readString();
                    int emojiItemType = data.readInt();
                    this.onEmojiCategoryChanged(categoryName, emojiItemType);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside 1 to 4 and INTERFACE_TRANSACTION fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * @param emoji 当前的表情包对象
     */
    void onEmojiAdded(EmojiInfo emoji) throws RemoteException;

    /**
     * @param emoji 当前的表情包对象
     */
    void onEmojiRemoved(EmojiInfo emoji) throws RemoteException;

    /**
     * Sent as code 3 with no arguments; through a proxy, the caller waits for the remote reply.
     */
    void onEmojiRefresh() throws RemoteException;

    /**
     * Sent as code 4, with the String and the int carried in that order.
     */
    void onEmojiCategoryChanged(String groupName, int position) throws RemoteException;
}
