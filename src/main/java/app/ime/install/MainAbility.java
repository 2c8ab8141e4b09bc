/*
 * Declares a Binder interface of 35 calls, with a Stub and a Proxy that carry each call between
 * processes. A client wraps the service's binder with Stub.asInterface and gets the local object
 * in the same process or a Proxy otherwise. Each Proxy method writes the interface token and its
 * arguments into a Parcel and makes a blocking transact with the call's code. Stub.onTransact
 * checks the token, reads the arguments in the same order, runs the implementation, then writes a
 * no-exception marker and any result. Codes and argument order must match on both sides.
 */
package app.ime.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.userdata.remote.CustomCandFinishListener;
import app.userdata.remote.EmojiOperationListener;
import app.userdata.remote.RemoteLorbeNex;
import app.userdata.remote.SkinOperationListener;
import emoji.table.EmojiInfo;
import ime.clipboard.remote.RemoteSignForPaste;
import ime.keyboard.layout.KeyboardLayout;

/**
 * Binder interface of the settings service (MainAbilityServiceImpl, main process). Settings pages
 * in other processes reach it through ImeServiceClient; SettingsStub answers the calls.
 */
public interface MainAbility extends IInterface {

    /**
     * Service-side base: a subclass implements the 35 methods. Calls from other processes arrive
     * through onTransact on Binder threads, so implementations must tolerate concurrent calls.
     */
    abstract class Stub extends Binder implements MainAbility {
        /**
         * Interface token: every Proxy call writes it first and every call case in onTransact
         * checks it with enforceInterface. enforceInterface throws SecurityException when the
         * tokens differ, so both processes must use this exact string.
         */
        public static final String DESCRIPTOR = "app.ime.install.MainAbility";

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, and rise by one per call in
         * declaration order. Both ends must agree on every number: inserting a call in the middle
         * shifts all later codes, while appending at the end keeps the existing ones.
         */
        static final int TRANSACTION_addSessionListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeSessionListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_commit = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_flush = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_refresh = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_releaseServiceHandle = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setBoolean = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setInt = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setLong = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setFloat = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setString = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_removeExpression = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_addObserver = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_removeObserver = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_removeSkin = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_addCallback = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_removeCallback = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getBoolean = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getInt = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getLong = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getFloat = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getString = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getServiceHandle = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getClientSession = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getScale = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_updateSetting = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_updateItems = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setFuzzyRules = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_finish = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_sendEvent = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_isActive = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_dispatchCommand = IBinder.FIRST_CALL_TRANSACTION + 33;
        /**
         * Last code, FIRST_CALL_TRANSACTION + 34; a call appended after it would take + 35 on both
         * sides.
         */
        static final int TRANSACTION_hasPermissions = IBinder.FIRST_CALL_TRANSACTION + 34;

        /**
         * attachInterface registers this object under DESCRIPTOR, which lets queryLocalInterface
         * in asInterface find it within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, otherwise a proxy; null for a null binder.
         */
        public static MainAbility asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the object
            // attached in a Stub constructor. Calls then skip parceling and run directly on the
            // caller's thread.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof MainAbility) {
                return (MainAbility) iInterface;
            }
            // Any other binder is wrapped in a new Proxy on each call; asInterface does not cache
            // proxies.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so writing it into a Parcel exports this very object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every call case follows one order: enforceInterface, read the arguments in the order
            // the Proxy wrote them, call the implementation, writeNoException, then any result.
            // The marker must come before the result, because the Proxy runs readException before
            // it reads values.
            switch (code) {
                // Answers the framework's descriptor query without a token check and without an
                // exception marker.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addSessionListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a strong binder and is rebuilt by its own stub
                    // helper, so the implementation receives an interface, not the raw binder.
                    CustomCandFinishListener listener = CustomCandFinishListener.CustomCandFinishListenerStub.fromBinder(data.readStrongBinder());
                    this.addSessionListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeSessionListener: {
                    data.enforceInterface(DESCRIPTOR);
                    CustomCandFinishListener listener = CustomCandFinishListener.CustomCandFinishListenerStub.fromBinder(data.readStrongBinder());
                    this.removeSessionListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_commit: {
                    data.enforceInterface(DESCRIPTOR);
                    // Calls without arguments read nothing after the token, but the reply still
                    // carries the no-exception marker that the Proxy reads.
                    this.commit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_flush: {
                    data.enforceInterface(DESCRIPTOR);
                    this.flush();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refresh: {
                    data.enforceInterface(DESCRIPTOR);
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_releaseServiceHandle: {
                    data.enforceInterface(DESCRIPTOR);
                    this.releaseServiceHandle();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero int
                    // decodes as true.
                    boolean value = data.readInt() != 0;
                    this.setBoolean(id, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setInt: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int id comes before the value. Both are ints, so swapping the two reads
                    // would mix them up without any error.
                    int id = data.readInt();
                    int value = data.readInt();
                    this.setInt(id, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLong: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    // The id stays an int; only the value is read as an eight-byte long.
                    long value = data.readLong();
                    this.setLong(id, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    float value = data.readFloat();
                    this.setFloat(id, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setString: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    // The value may be null, since writeString on the Proxy side accepts null.
                    String value = data.readString();
                    this.setString(id, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single int with no id, unlike the setters above.
                    int mode = data.readInt();
                    this.setMode(mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeExpression: {
                    data.enforceInterface(DESCRIPTOR);
                    // This id is a string, read with readString, and may be null.
                    String expressionId = data.readString();
                    this.removeExpression(expressionId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    EmojiOperationListener converterObserver = EmojiOperationListener.EmojiOperationListenerStub.fromBinder(data.readStrongBinder());
                    this.addObserver(converterObserver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    EmojiOperationListener emojiOperationListener = EmojiOperationListener.EmojiOperationListenerStub.fromBinder(data.readStrongBinder());
                    this.removeObserver(emojiOperationListener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeSkin: {
                    data.enforceInterface(DESCRIPTOR);
                    // A plain string argument that, as in setString, may arrive as null.
                    String skinPackage = data.readString();
                    this.removeSkin(skinPackage);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Skin listeners go through SkinOperationListener's own stub helper, separate
                    // from the emoji observers in the two cases before.
                    SkinOperationListener observer = SkinOperationListener.SkinOperationListenerStub.fromBinder(data.readStrongBinder());
                    this.addCallback(observer);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    SkinOperationListener skinOperationListener = SkinOperationListener.SkinOperationListenerStub.fromBinder(data.readStrongBinder());
                    this.removeCallback(skinOperationListener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    // If the implementation throws here, neither the marker nor the result below
                    // is written by this case.
                    boolean result = this.getBoolean(id);
                    reply.writeNoException();
                    // The result goes back as 1 or 0 after the marker, and the Proxy decodes it
                    // with readInt() != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getInt: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    int result = this.getInt(id);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLong: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    long result = this.getLong(id);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    float result = this.getFloat(id);
                    reply.writeNoException();
                    reply.writeFloat(result);
                    return true;
                }
                case TRANSACTION_getString: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    String result = this.getString(id);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getServiceHandle: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteLorbeNex result = this.getServiceHandle();
                    reply.writeNoException();
                    // A null result is sent as a null binder instead of being dereferenced; the
                    // Proxy passes whatever binder it reads to RemoteLorbeNex.Stub.asInterface.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getClientSession: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteSignForPaste result = this.getClientSession();
                    reply.writeNoException();
                    // Same null handling as getServiceHandle.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getScale: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments; only a float goes back after the marker.
                    float result = this.getScale();
                    reply.writeNoException();
                    reply.writeFloat(result);
                    return true;
                }
                case TRANSACTION_updateSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String value = data.readString();
                    // The two flags follow the two strings, each as an int, matching the Proxy's
                    // write order: key, value, privacy, suppressWarning.
                    boolean privacy = data.readInt() != 0;
                    boolean suppressWarning = data.readInt() != 0;
                    this.updateSetting(key, value, privacy, suppressWarning);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateItems: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds each element with EmojiInfo.CREATOR and
                    // returns null when the Proxy wrote a null list.
                    List<EmojiInfo> emojis = data.createTypedArrayList(EmojiInfo.CREATOR);
                    this.updateItems(emojis);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFuzzyRules: {
                    data.enforceInterface(DESCRIPTOR);
                    int fuzzyRules = data.readInt();
                    this.setFuzzyRules(fuzzyRules);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_finish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.finish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings in the order key, showName, inputContent; any of them may be
                    // null.
                    String key = data.readString();
                    String showName = data.readString();
                    String inputContent = data.readString();
                    this.sendEvent(key, showName, inputContent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isActive: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_dispatchCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks presence: 0 means a null layout, and any other value
                    // means the layout's fields follow and CREATOR rebuilds them. The Proxy writes
                    // 1 before the fields.
                    KeyboardLayout layout = data.readInt() != 0 ? KeyboardLayout.CREATOR.createFromParcel(data) : null;
                    boolean result = this.dispatchCommand(layout);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasPermissions: {
                    data.enforceInterface(DESCRIPTOR);
                    String s = data.readString();
                    // The string s comes first; createStringArray returns null when the Proxy
                    // wrote a null array.
                    String[] strings = data.createStringArray();
                    boolean result = this.hasPermissions(s, strings);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Unmatched codes go to Binder.onTransact, which answers the framework's own codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method becomes one blocking transact on the remote binder, and the
         * proxy holds no state beyond that binder.
         */
        private static class Proxy implements MainAbility {
            /**
             * The binder that every method transacts on; it is also what asBinder returns.
             */
            public IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy back through Binder refers to
                // the original service object.
                return remote;
            }

            @Override
            public void addSessionListener(CustomCandFinishListener listener) throws RemoteException {
                // Parcels come from a shared pool, and the finally block returns both on every
                // path, including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder rather than causing an exception
                    // here.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make the call two-way: this thread blocks until the service's
                    // onTransact finishes and fills reply. If the service process has died,
                    // transact throws a RemoteException.
                    remote.transact(TRANSACTION_addSessionListener, data, reply, 0);
                    // Rethrows on this thread any exception the service wrote into the reply;
                    // otherwise it only consumes the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeSessionListener(CustomCandFinishListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_removeSessionListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Blocks until the service's commit returns, even though no value comes back.
             */
            @Override
            public void commit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_commit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void flush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_flush, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_refresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseServiceHandle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_releaseServiceHandle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBoolean(int id, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // true is written as 1 and false as 0, matching the nonzero test in
                    // onTransact.
                    data.writeInt(value ? 1 : 0);
                    remote.transact(TRANSACTION_setBoolean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInt(int id, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The id is written before the value, which is the order onTransact reads them
                    // in.
                    data.writeInt(id);
                    data.writeInt(value);
                    remote.transact(TRANSACTION_setInt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLong(int id, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // A long follows the int id, so the reader must call readLong at exactly this
                    // position.
                    data.writeLong(value);
                    remote.transact(TRANSACTION_setLong, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setFloat(int id, float value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeFloat(value);
                    remote.transact(TRANSACTION_setFloat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setString(int id, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // writeString accepts null, so a null value reaches the service as null.
                    data.writeString(value);
                    remote.transact(TRANSACTION_setString, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeExpression(String expressionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(expressionId);
                    remote.transact(TRANSACTION_removeExpression, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addObserver(EmojiOperationListener converterObserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(converterObserver != null ? converterObserver.asBinder() : null);
                    remote.transact(TRANSACTION_addObserver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeObserver(EmojiOperationListener emojiOperationListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(emojiOperationListener != null ? emojiOperationListener.asBinder() : null);
                    remote.transact(TRANSACTION_removeObserver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeSkin(String skinPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(skinPackage);
                    remote.transact(TRANSACTION_removeSkin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addCallback(SkinOperationListener observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_addCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeCallback(SkinOperationListener skinOperationListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(skinOperationListener != null ? skinOperationListener.asBinder() : null);
                    remote.transact(TRANSACTION_removeCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Example: if the service's getBoolean returns true, the reply holds the no-exception
             * marker followed by 1, and this method returns true.
             */
            @Override
            public boolean getBoolean(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(TRANSACTION_getBoolean, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException returns, so an exception from
                    // the service never turns into a stray value.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getInt(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(TRANSACTION_getInt, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLong(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(TRANSACTION_getLong, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getFloat(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(TRANSACTION_getFloat, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getString(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(TRANSACTION_getString, data, reply, 0);
                    reply.readException();
                    // Returns null when the service answered with a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Builds the returned interface from the reply's binder with
             * RemoteLorbeNex.Stub.asInterface; whether that is a proxy or a local object is up to
             * that helper.
             */
            @Override
            public RemoteLorbeNex getServiceHandle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getServiceHandle, data, reply, 0);
                    reply.readException();
                    return RemoteLorbeNex.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RemoteSignForPaste getClientSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getClientSession, data, reply, 0);
                    reply.readException();
                    return RemoteSignForPaste.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token and waits for a reply holding the marker and then a four-byte
             * float.
             */
            @Override
            public float getScale() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getScale, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSetting(String key, String value, boolean privacy, boolean suppressWarning) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Example: updateSetting("k", "v", true, false) fills the data parcel with the
                    // token, "k", "v", 1 and 0 in that order, which is exactly the order
                    // onTransact reads them in.
                    data.writeString(key);
                    data.writeString(value);
                    data.writeInt(privacy ? 1 : 0);
                    data.writeInt(suppressWarning ? 1 : 0);
                    remote.transact(TRANSACTION_updateSetting, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateItems(List<EmojiInfo> emojis) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the count and then each element through writeToParcel;
                    // a null list is written as -1 and arrives as null.
                    data.writeTypedList(emojis);
                    remote.transact(TRANSACTION_updateItems, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setFuzzyRules(int fuzzyRules) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(fuzzyRules);
                    remote.transact(TRANSACTION_setFuzzyRules, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void finish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_finish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEvent(String key, String showName, String inputContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The order is key, showName, inputContent. All three are strings, so moving
                    // one write would hand the service the wrong value without any error.
                    data.writeString(key);
                    data.writeString(showName);
                    data.writeString(inputContent);
                    remote.transact(TRANSACTION_sendEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isActive, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean dispatchCommand(KeyboardLayout layout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence int lets a null layout cross the boundary, and onTransact reads
                    // it before it decides whether to rebuild a layout.
                    if (layout != null) {
                        data.writeInt(1);
                        // Flags 0 write the layout plainly, without PARCELABLE_WRITE_RETURN_VALUE.
                        layout.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_dispatchCommand, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasPermissions(String s, String[] strings) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    // writeStringArray writes -1 for a null array, and createStringArray on the
                    // other side reads that back as null.
                    data.writeStringArray(strings);
                    remote.transact(TRANSACTION_hasPermissions, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * Each method below is reached remotely through the transaction code of the same name; a
     * RemoteException means a transport failure, such as a dead service process.
     */
    void addSessionListener(CustomCandFinishListener listener) throws RemoteException;

    void removeSessionListener(CustomCandFinishListener listener) throws RemoteException;

    /**
     * A remote caller of a call without arguments, like this one, still waits until the
     * implementation returns.
     */
    void commit() throws RemoteException;

    void flush() throws RemoteException;

    void refresh() throws RemoteException;

    void release() throws RemoteException;

    void releaseServiceHandle() throws RemoteException;

    /**
     * The wire format is the int id followed by the value; the implementation decides which
     * setting the id selects.
     */
    void setBoolean(int id, boolean value) throws RemoteException;

    void setInt(int id, int value) throws RemoteException;

    void setLong(int id, long value) throws RemoteException;

    void setFloat(int id, float value) throws RemoteException;

    void setString(int id, String value) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    void removeExpression(String expressionId) throws RemoteException;

    /**
     * In a cross-process call the implementation receives an interface rebuilt by the listener's
     * stub helper, not the caller's own object.
     */
    void addObserver(EmojiOperationListener converterObserver) throws RemoteException;

    void removeObserver(EmojiOperationListener emojiOperationListener) throws RemoteException;

    void removeSkin(String skinPackage) throws RemoteException;

    void addCallback(SkinOperationListener observer) throws RemoteException;

    void removeCallback(SkinOperationListener skinOperationListener) throws RemoteException;

    /**
     * In a cross-process call the caller blocks until the value arrives; the Proxy reads it after
     * the exception marker.
     */
    boolean getBoolean(int id) throws RemoteException;

    int getInt(int id) throws RemoteException;

    long getLong(int id) throws RemoteException;

    float getFloat(int id) throws RemoteException;

    String getString(int id) throws RemoteException;

    /**
     * The answer travels as a binder, or as a null binder when the implementation returns null.
     */
    RemoteLorbeNex getServiceHandle() throws RemoteException;

    RemoteSignForPaste getClientSession() throws RemoteException;

    float getScale() throws RemoteException;

    void updateSetting(String key, String value, boolean privacy, boolean suppressWarning) throws RemoteException;

    /**
     * In a cross-process call the list travels through writeTypedList, so the implementation
     * receives newly built EmojiInfo objects, not the caller's instances.
     */
    void updateItems(List<EmojiInfo> emojis) throws RemoteException;

    void setFuzzyRules(int fuzzyRules) throws RemoteException;

    void finish() throws RemoteException;

    void sendEvent(String key, String showName, String inputContent) throws RemoteException;

    boolean isActive() throws RemoteException;

    boolean dispatchCommand(KeyboardLayout layout) throws RemoteException;

    /**
     * The array may be null; it is sent with writeStringArray and rebuilt with createStringArray.
     */
    boolean hasPermissions(String s, String[] strings) throws RemoteException;
}
