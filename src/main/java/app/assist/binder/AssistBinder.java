/*
 * Defines the cross-process contract of the assist service together with its Binder plumbing. A
 * client in another process gets a Proxy from Stub.asInterface; each Proxy method writes the
 * interface token and its arguments into a Parcel in a fixed order, makes a blocking transact with
 * a numeric code, rethrows any exception the service reported and reads the result.
 * Stub.onTransact, in the service process, switches on that code, checks the token, reads the
 * arguments back in the same order, calls the abstract method the service implements and writes
 * the result. The transaction constants, the descriptor and each argument order tie the two sides
 * together, so a change to any of them must be made on both sides at once.
 */
package app.assist.binder;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.inputmethod.EditorInfo;

import app.download.ipc.IOperationResultListener;
import app.download.ui.TaskInfo;
import app.ime.install.IImeInstallListener;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskObserver;
import input.update.model.UpdateItem;
import notice.listener.NoticeListener;

import java.util.List;

/**
 * Binder interface of the assist service (AssistService.ServiceBinder): settings, notices,
 * downloads, API operations and device info. Stub receives calls in the assist process, and Proxy
 * sends them from the clients' processes.
 */
public interface AssistBinder extends IInterface {

    /**
     * The service's list crosses as a typed list of UpdateItem parcels, so a remote caller gets a
     * new list of copies; a null list from the service comes back as null rather than empty.
     */
    List<UpdateItem> getMessageNotices() throws RemoteException;

    /**
     * Travels under TRANSACTION_resumeAllDownloads in both Stub and Proxy, so that constant, not
     * its name, decides which implementation runs when this is called remotely.
     */
    void deleteAllDownloads() throws RemoteException;

    /**
     * Travels under TRANSACTION_pauseAllDownloads in both Stub and Proxy.
     */
    void restartAllDownloads() throws RemoteException;

    /**
     * Null is a valid answer; the reply then holds only a 0 flag and no item fields.
     */
    UpdateItem getTopNotice() throws RemoteException;

    void retryAllDownloads() throws RemoteException;

    /**
     * Carries only the token, yet a remote caller still blocks until the service's method returns.
     */
    void reloadSettings() throws RemoteException;

    void saveSettings() throws RemoteException;

    /**
     * Travels under TRANSACTION_stopAllDownloads in both Stub and Proxy.
     */
    void pauseAllDownloads() throws RemoteException;

    /**
     * The id crosses as a long, so values beyond the int range arrive intact.
     */
    void cancelNoticeNotification(long id) throws RemoteException;

    /**
     * The key may be null; Parcel strings carry null as a distinct value.
     */
    int getInt(String key) throws RemoteException;

    long getLong(String key) throws RemoteException;

    /**
     * The type crosses as a plain int with no range check on either side of the binder.
     */
    void cancelDownloads(int type) throws RemoteException;

    /**
     * Travels under TRANSACTION_startDownload in both Stub and Proxy.
     */
    void deleteDownload(String url) throws RemoteException;

    /**
     * The default is sent to the service as 1 or 0 right after the key; the service decides when
     * it applies.
     */
    boolean getBoolean(String key, boolean defaultValue) throws RemoteException;

    String getString(String key) throws RemoteException;

    void removeNoticeType(int type) throws RemoteException;

    /**
     * Travels under TRANSACTION_pauseDownload in both Stub and Proxy.
     */
    void restartDownload(String url) throws RemoteException;

    /**
     * Its constant, TRANSACTION_resumeDownload, is the one per-url download code whose name
     * matches the method it carries.
     */
    void resumeDownload(String url) throws RemoteException;

    /**
     * Travels under TRANSACTION_removeDownload in both Stub and Proxy.
     */
    void pauseDownload(String url) throws RemoteException;

    /**
     * The value crosses as an int 1 or 0 after the key.
     */
    void setBoolean(String key, boolean value) throws RemoteException;

    void setInt(String key, int value) throws RemoteException;

    /**
     * Key first, then the value as a long; the Stub reads them in that order and width.
     */
    void setLong(String key, long value) throws RemoteException;

    void setString(String key, String value) throws RemoteException;

    /**
     * Same typed-list wire form and null handling as getMessageNotices.
     */
    List<UpdateItem> getTopNotices() throws RemoteException;

    List<UpdateItem> getBannerNotices() throws RemoteException;

    void checkNotices() throws RemoteException;

    List<UpdateItem> getPopupNotices() throws RemoteException;

    /**
     * The flag crosses as an int; the Stub treats any nonzero int as true.
     */
    void setAutoDownload(boolean enabled) throws RemoteException;

    void resetNoticeType(int type) throws RemoteException;

    /**
     * Accepts null; the EditorInfo is flattened only when present, behind a flag int.
     */
    void onFinishInput(EditorInfo info) throws RemoteException;

    /**
     * Sent as key then value, the same layout as setInt and addCount, but under its own code so
     * the Stub can tell them apart.
     */
    void putCount(String key, int value) throws RemoteException;

    /**
     * Four arguments in the order type, url, title, flags; the two strings are told apart only by
     * position.
     */
    void notifyInstallFinished(int type, String url, String title, int flags) throws RemoteException;

    /**
     * Uses TRANSACTION_addNotice; either Intent may be null and is sent behind its own flag.
     */
    void addNotice(long id, Intent clickIntent, Intent deleteIntent, String title, String content, boolean ongoing) throws RemoteException;

    /**
     * Uses TRANSACTION_addNotice2 and sends the extra string after content and before the ongoing
     * flag; the code, not the argument count, tells the Stub which layout to read.
     */
    void addNotice(long id, Intent clickIntent, Intent deleteIntent, String title, String content, String extra, boolean ongoing) throws RemoteException;

    /**
     * The observer crosses as a binder reference, so the service can call it back in the caller's
     * process; a null observer is sent as a null binder.
     */
    void registerDownloadObserver(DownloadTaskObserver observer) throws RemoteException;

    /**
     * Same binder-reference passing as registerDownloadObserver, applied to an
     * IImeInstallListener.
     */
    void setDownloadCallback(IImeInstallListener callback) throws RemoteException;

    boolean hasNewNotice() throws RemoteException;

    String getSessionId() throws RemoteException;

    /**
     * Like the other request methods, answers a long that the Proxy reads straight from the reply
     * and returns unchanged.
     */
    long requestCoinTasks() throws RemoteException;

    void clearNotices() throws RemoteException;

    long requestConvertInfo() throws RemoteException;

    long requestPersonalInfo() throws RemoteException;

    List<UpdateItem> getAllNotices() throws RemoteException;

    /**
     * An int count, passed back as the service reports it.
     */
    int getNoticeCount() throws RemoteException;

    long requestWalletInfo() throws RemoteException;

    UpdateItem getCurrentNotice() throws RemoteException;

    UpdateItem getNextNotice() throws RemoteException;

    long requestLogout() throws RemoteException;

    long requestInvitePoster() throws RemoteException;

    long requestSelvaTorInfo() throws RemoteException;

    /**
     * The int type is the only argument sent.
     */
    long requestCollectCoin(int type) throws RemoteException;

    /**
     * Two ints sent in the order first, then second.
     */
    long requestCoinDetails(int first, int second) throws RemoteException;

    /**
     * An int then a long; the Stub must read them in this order and width, or the long is misread.
     */
    long requestOperateCoinTask(int type, long time) throws RemoteException;

    long requestConvert(String key) throws RemoteException;

    /**
     * Two strings told apart only by their order.
     */
    long requestOperation(String first, String second) throws RemoteException;

    /**
     * Four arguments, string, string, int, string, read back on the Stub side in this exact order.
     */
    long requestLogin(String first, String second, int type, String third) throws RemoteException;

    /**
     * A typed list built with TaskInfo.CREATOR; null from the service arrives as null.
     */
    List<TaskInfo> getDownloads() throws RemoteException;

    /**
     * Seven arguments: type, url, title, description, path, extras behind a flag so it may be
     * null, then flags.
     */
    void requestDownload(int type, String url, String title, String description, String path, Bundle extras, int flags) throws RemoteException;

    /**
     * The listener crosses as its binder, or as a null binder when the listener is null.
     */
    void unregisterUpdateEventListener(IOperationResultListener listener) throws RemoteException;

    void unregisterNoticeTextCallback(NoticeListener listener) throws RemoteException;

    /**
     * Key and int value, the same wire layout as putCount under a different code.
     */
    void addCount(String key, int value) throws RemoteException;

    /**
     * In another process the service receives a copy rebuilt by UpdateItem.CREATOR; through a
     * local Stub the caller's own object is passed, since no parceling happens there. The boolean
     * answer crosses as an int.
     */
    boolean removeNotice(UpdateItem item) throws RemoteException;

    long requestConvertRecords(int first, int second) throws RemoteException;

    long requestBindUser(String key, int type) throws RemoteException;

    String getUid() throws RemoteException;

    /**
     * Same nullable EditorInfo handling as onFinishInput.
     */
    void onStartInput(EditorInfo info) throws RemoteException;

    /**
     * The listener crosses as its binder, so the service can reach it in the client's process.
     */
    void registerUpdateEventListener(IOperationResultListener listener) throws RemoteException;

    /**
     * Counterpart of registerDownloadObserver, sending the observer's binder the same way.
     */
    void unregisterDownloadObserver(DownloadTaskObserver observer) throws RemoteException;

    /**
     * Sends the listener's binder in the same way as unregisterNoticeTextCallback.
     */
    void registerNoticeTextCallback(NoticeListener listener) throws RemoteException;

    /**
     * Url string, then the boolean as 1 or 0.
     */
    void setDownloadNotification(String url, boolean enabled) throws RemoteException;

    /**
     * The boolean answer crosses as an int and reads as true for any nonzero value.
     */
    boolean hasNoticeOfType(int type) throws RemoteException;

    /**
     * The id is an int here, unlike cancelNoticeNotification which takes a long; null comes back
     * when the service gives no item.
     */
    UpdateItem getNotice(int id) throws RemoteException;

    String getAppVersion() throws RemoteException;

    int getCount(String key) throws RemoteException;

    long requestExpressionList(int first, int second) throws RemoteException;

    String getChannelId() throws RemoteException;

    long requestShareInfo(int first, int second) throws RemoteException;

    /**
     * Null when the service returns no task; the reply then holds only a 0 flag.
     */
    TaskInfo getDownload(String url) throws RemoteException;

    String getDeviceId() throws RemoteException;

    /**
     * TaskInfo list selected by an int type; null passes through as null.
     */
    List<TaskInfo> getDownloadsByType(int type) throws RemoteException;

    long requestEmojiDownloadCount(String key) throws RemoteException;

    String getSubscriberId() throws RemoteException;

    /**
     * Int id, the same width as getNotice and isNoticeRead.
     */
    void deleteNotice(int id) throws RemoteException;

    String getAndroidId() throws RemoteException;

    String getUserName() throws RemoteException;

    long requestSmsCode(String key) throws RemoteException;

    String getUserId() throws RemoteException;

    List<UpdateItem> getNoticesByType(int type) throws RemoteException;

    /**
     * A null key or a null result both cross as null strings.
     */
    String getUrlFor(String key) throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    long requestUnbindUser(int type) throws RemoteException;

    String getOsVersion() throws RemoteException;

    String getDeviceModel() throws RemoteException;

    boolean isNoticeShown(int id) throws RemoteException;

    String getResolution() throws RemoteException;

    boolean isNoticeRead(int id) throws RemoteException;

    String getNetworkName() throws RemoteException;

    /**
     * An int passed back as the service returns it.
     */
    int getNetworkType() throws RemoteException;

    String getAppPackage() throws RemoteException;

    int getVersionCode() throws RemoteException;

    String getCpuInfo() throws RemoteException;

    String getMacAddress() throws RemoteException;

    void resetNotices() throws RemoteException;

    long requestAnonymousLogin() throws RemoteException;

    /**
     * Nullable UpdateItem, sent behind a flag like getTopNotice.
     */
    UpdateItem getLatestNotice() throws RemoteException;

    /**
     * Carried by the highest code, FIRST_CALL_TRANSACTION + 105; a method added to this interface
     * needs a new code on both sides.
     */
    void checkUpdates() throws RemoteException;

    /**
     * Base of the service-side implementation: a subclass supplies the interface methods, and
     * onTransact turns each incoming code into one of those calls.
     */
    abstract class Stub extends Binder implements AssistBinder {
        /**
         * Written first by every Proxy call and checked by enforceInterface in every Stub case, so
         * a peer using any other descriptor is rejected with SecurityException; it also keys
         * attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.valsaro.inputmethod.service.assist.external.IAssistService";

        /**
         * Codes are FIRST_CALL_TRANSACTION plus a position from 0 to 105 and are shared by Stub
         * and Proxy. Changing, inserting or reordering one moves the meaning of that number, so a
         * client and a service built with different numberings would run different methods for the
         * same call.
         */
        static final int TRANSACTION_getMessageNotices = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * Carries deleteAllDownloads in onTransact and in the Proxy; the method run follows from
         * that pairing, not from the constant's name.
         */
        static final int TRANSACTION_resumeAllDownloads = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * Carries restartAllDownloads in onTransact and in the Proxy.
         */
        static final int TRANSACTION_pauseAllDownloads = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getTopNotice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_retryAllDownloads = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_reloadSettings = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_saveSettings = IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * Carries pauseAllDownloads in onTransact and in the Proxy.
         */
        static final int TRANSACTION_stopAllDownloads = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_cancelNoticeNotification = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getInt = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getLong = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_cancelDownloads = IBinder.FIRST_CALL_TRANSACTION + 11;
        /**
         * Carries deleteDownload in onTransact and in the Proxy.
         */
        static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getBoolean = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getString = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_removeNoticeType = IBinder.FIRST_CALL_TRANSACTION + 15;
        /**
         * Carries restartDownload in onTransact and in the Proxy.
         */
        static final int TRANSACTION_pauseDownload = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_resumeDownload = IBinder.FIRST_CALL_TRANSACTION + 17;
        /**
         * Carries pauseDownload in onTransact and in the Proxy.
         */
        static final int TRANSACTION_removeDownload = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setBoolean = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setInt = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setLong = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setString = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getTopNotices = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getBannerNotices = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_checkNotices = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getPopupNotices = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setAutoDownload = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_resetNoticeType = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_onFinishInput = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_putCount = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_notifyInstallFinished = IBinder.FIRST_CALL_TRANSACTION + 31;
        /**
         * The two addNotice overloads get separate codes, 32 here and 33 next, because their
         * argument layouts differ.
         */
        static final int TRANSACTION_addNotice = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_addNotice2 = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_registerDownloadObserver = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setDownloadCallback = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_hasNewNotice = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_requestCoinTasks = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_clearNotices = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_requestConvertInfo = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_requestPersonalInfo = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_getAllNotices = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_getNoticeCount = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_requestWalletInfo = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_getCurrentNotice = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_getNextNotice = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_requestLogout = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_requestInvitePoster = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_requestSelvaTorInfo = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_requestCollectCoin = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_requestCoinDetails = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_requestOperateCoinTask = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_requestConvert = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_requestOperation = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_requestLogin = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_getDownloads = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_requestDownload = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_unregisterUpdateEventListener = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_unregisterNoticeTextCallback = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_addCount = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_removeNotice = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_requestConvertRecords = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_requestBindUser = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_getUid = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_onStartInput = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_registerUpdateEventListener = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_unregisterDownloadObserver = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_registerNoticeTextCallback = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_setDownloadNotification = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_hasNoticeOfType = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_getNotice = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_getAppVersion = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_requestExpressionList = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_getChannelId = IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION_requestShareInfo = IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_getDownload = IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_getDownloadsByType = IBinder.FIRST_CALL_TRANSACTION + 79;
        static final int TRANSACTION_requestEmojiDownloadCount = IBinder.FIRST_CALL_TRANSACTION + 80;
        static final int TRANSACTION_getSubscriberId = IBinder.FIRST_CALL_TRANSACTION + 81;
        static final int TRANSACTION_deleteNotice = IBinder.FIRST_CALL_TRANSACTION + 82;
        static final int TRANSACTION_getAndroidId = IBinder.FIRST_CALL_TRANSACTION + 83;
        static final int TRANSACTION_getUserName = IBinder.FIRST_CALL_TRANSACTION + 84;
        static final int TRANSACTION_requestSmsCode = IBinder.FIRST_CALL_TRANSACTION + 85;
        static final int TRANSACTION_getUserId = IBinder.FIRST_CALL_TRANSACTION + 86;
        static final int TRANSACTION_getNoticesByType = IBinder.FIRST_CALL_TRANSACTION + 87;
        static final int TRANSACTION_getUrlFor = IBinder.FIRST_CALL_TRANSACTION + 88;
        static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 89;
        static final int TRANSACTION_requestUnbindUser = IBinder.FIRST_CALL_TRANSACTION + 90;
        static final int TRANSACTION_getOsVersion = IBinder.FIRST_CALL_TRANSACTION + 91;
        static final int TRANSACTION_getDeviceModel = IBinder.FIRST_CALL_TRANSACTION + 92;
        static final int TRANSACTION_isNoticeShown = IBinder.FIRST_CALL_TRANSACTION + 93;
        static final int TRANSACTION_getResolution = IBinder.FIRST_CALL_TRANSACTION + 94;
        static final int TRANSACTION_isNoticeRead = IBinder.FIRST_CALL_TRANSACTION + 95;
        static final int TRANSACTION_getNetworkName = IBinder.FIRST_CALL_TRANSACTION + 96;
        static final int TRANSACTION_getNetworkType = IBinder.FIRST_CALL_TRANSACTION + 97;
        static final int TRANSACTION_getAppPackage = IBinder.FIRST_CALL_TRANSACTION + 98;
        static final int TRANSACTION_getVersionCode = IBinder.FIRST_CALL_TRANSACTION + 99;
        static final int TRANSACTION_getCpuInfo = IBinder.FIRST_CALL_TRANSACTION + 100;
        static final int TRANSACTION_getMacAddress = IBinder.FIRST_CALL_TRANSACTION + 101;
        static final int TRANSACTION_resetNotices = IBinder.FIRST_CALL_TRANSACTION + 102;
        static final int TRANSACTION_requestAnonymousLogin = IBinder.FIRST_CALL_TRANSACTION + 103;
        static final int TRANSACTION_getLatestNotice = IBinder.FIRST_CALL_TRANSACTION + 104;
        static final int TRANSACTION_checkUpdates = IBinder.FIRST_CALL_TRANSACTION + 105;

        /**
         * Registers this object under the descriptor, which lets queryLocalInterface in the same
         * process find it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process gives the local object, so calls skip parceling; any other is
         * wrapped in a Proxy.
         */
        public static AssistBinder asInterface(IBinder obj) {
            // A null binder gives null instead of a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // Finds the object registered by the Stub constructor when the binder lives in this
            // process; a remote binder gives null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AssistBinder) {
                // Local calls go straight to the implementation on the caller's thread with no
                // parceling, so arguments are shared objects rather than copies.
                return (AssistBinder) iin;
            }
            // Each call makes a new Proxy; Proxies over the same binder behave alike since the
            // binder is their only state.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder; Proxy instead returns the remote handle it wraps.
            return this;
        }

        /**
         * Runs in the service process on a Binder thread for remote calls. Each case checks the
         * token, reads arguments in the exact order its Proxy method wrote them, calls the
         * implementation and writes the result; returning true tells the framework the code was
         * handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's interface query carries no token, so it is answered with the
                // descriptor before any check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getMessageNotices: {
                    // Throws SecurityException when the token at the front of the parcel is not
                    // this descriptor, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A RuntimeException from the implementation leaves onTransact; the Binder
                    // framework then writes it into the reply, so the Proxy's readException
                    // rethrows it in the caller.
                    List<UpdateItem> _result = getMessageNotices();
                    // Marks success; the Proxy's readException consumes this first, so it must be
                    // written before the result.
                    reply.writeNoException();
                    // Writes a length, -1 for a null list, followed by each item's parcel.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_resumeAllDownloads: {
                    data.enforceInterface(DESCRIPTOR);
                    // This code runs deleteAllDownloads; Proxy.deleteAllDownloads sends the same
                    // code, so renaming one side means changing the other too.
                    deleteAllDownloads();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseAllDownloads: {
                    data.enforceInterface(DESCRIPTOR);
                    // This code runs restartAllDownloads, matching the code
                    // Proxy.restartAllDownloads sends.
                    restartAllDownloads();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTopNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    UpdateItem _result = getTopNotice();
                    reply.writeNoException();
                    // Nullable result: an int 1 and then the item's fields, or a lone 0;
                    // Proxy.getTopNotice reads the flag before building an item.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_retryAllDownloads: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments to read; the reply holds only the no-exception marker.
                    retryAllDownloads();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reloadSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    reloadSettings();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    saveSettings();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAllDownloads: {
                    data.enforceInterface(DESCRIPTOR);
                    // This code runs pauseAllDownloads, matching the code Proxy.pauseAllDownloads
                    // sends.
                    pauseAllDownloads();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelNoticeNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read with readLong to match the Proxy's writeLong; each read must have the
                    // width of its write.
                    long _arg0 = data.readLong();
                    cancelNoticeNotification(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInt: {
                    data.enforceInterface(DESCRIPTOR);
                    // Null keys survive the trip, since readString gives null for a null written
                    // by writeString.
                    String _arg0 = data.readString();
                    int _result = getInt(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLong: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = getLong(_arg0);
                    reply.writeNoException();
                    // The long result goes back in full with writeLong.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_cancelDownloads: {
                    data.enforceInterface(DESCRIPTOR);
                    // A plain int with no range check before it reaches the implementation.
                    int _arg0 = data.readInt();
                    cancelDownloads(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // This code runs deleteDownload, matching the code Proxy.deleteDownload sends.
                    deleteDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The default arrives as an int; any nonzero value is taken as true.
                    boolean _arg1 = data.readInt() != 0;
                    boolean _result = getBoolean(_arg0, _arg1);
                    reply.writeNoException();
                    // The boolean answer crosses as 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getString: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = getString(_arg0);
                    reply.writeNoException();
                    // A null result string is written and read back as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_removeNoticeType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    removeNoticeType(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // This code runs restartDownload, matching the code Proxy.restartDownload
                    // sends.
                    restartDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Here the code and the method share a name; the url is the only argument.
                    resumeDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // This code runs pauseDownload, matching the code Proxy.pauseDownload sends.
                    pauseDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Key first, then the boolean flag, the order Proxy.setBoolean writes them.
                    boolean _arg1 = data.readInt() != 0;
                    setBoolean(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setInt: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The value follows the key as an int.
                    int _arg1 = data.readInt();
                    setInt(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLong: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The value follows the key as a long.
                    long _arg1 = data.readLong();
                    setLong(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setString: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Two strings read by position, key first and then value; either may be null.
                    String _arg1 = data.readString();
                    setString(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTopNotices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<UpdateItem> _result = getTopNotices();
                    reply.writeNoException();
                    // Same length-prefixed list form as the other notice lists.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getBannerNotices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<UpdateItem> _result = getBannerNotices();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_checkNotices: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy's caller waits until this implementation call returns.
                    checkNotices();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPopupNotices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<UpdateItem> _result = getPopupNotices();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_setAutoDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only argument, taken as true for any nonzero int.
                    boolean _arg0 = data.readInt() != 0;
                    setAutoDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetNoticeType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    resetNoticeType(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinishInput: {
                    data.enforceInterface(DESCRIPTOR);
                    // A 1 flag is followed by an EditorInfo built through its CREATOR; a 0 flag
                    // gives the implementation null.
                    EditorInfo _arg0 = data.readInt() != 0 ? EditorInfo.CREATOR.createFromParcel(data) : null;
                    onFinishInput(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_putCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Key then value, the same layout as setInt but under TRANSACTION_putCount.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    putCount(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyInstallFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order type, url, title, flags mirrors Proxy.notifyInstallFinished; the
                    // two strings are told apart only by position.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    notifyInstallFinished(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Id first as a long, then each Intent behind its own flag so either can be
                    // null, then title, content and the ongoing flag.
                    long _arg0 = data.readLong();
                    Intent _arg1 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    Intent _arg2 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    boolean _arg5 = data.readInt() != 0;
                    addNotice(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addNotice2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as the previous case with an extra string read after content;
                    // each overload writes under its own code, so the two layouts never mix.
                    long _arg0 = data.readLong();
                    Intent _arg1 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    Intent _arg2 = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    boolean _arg6 = data.readInt() != 0;
                    addNotice(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDownloadObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    // Wraps the incoming binder with the observer type's Stub.asInterface; across
                    // processes calls made on it go back to the client.
                    DownloadTaskObserver _arg0 = DownloadTaskObserver.Stub.asInterface(data.readStrongBinder());
                    registerDownloadObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDownloadCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same binder wrapping as for the download observer, here for an install
                    // listener.
                    IImeInstallListener _arg0 = IImeInstallListener.Stub.asInterface(data.readStrongBinder());
                    setDownloadCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasNewNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // The answer crosses as 1 or 0.
                    boolean _result = hasNewNotice();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getSessionId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_requestCoinTasks: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long result is written as the implementation returns it; the Proxy hands
                    // it back unchanged.
                    long _result = requestCoinTasks();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_clearNotices: {
                    data.enforceInterface(DESCRIPTOR);
                    clearNotices();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestConvertInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = requestConvertInfo();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestPersonalInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = requestPersonalInfo();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getAllNotices: {
                    data.enforceInterface(DESCRIPTOR);
                    // All notices as a typed list; null stays null.
                    List<UpdateItem> _result = getAllNotices();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getNoticeCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Count written as a plain int.
                    int _result = getNoticeCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_requestWalletInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = requestWalletInfo();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getCurrentNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same nullable-item form as getTopNotice.
                    UpdateItem _result = getCurrentNotice();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNextNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same flag-then-item form for the next notice.
                    UpdateItem _result = getNextNotice();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_requestLogout: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = requestLogout();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestInvitePoster: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = requestInvitePoster();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestSelvaTorInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = requestSelvaTorInfo();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestCollectCoin: {
                    data.enforceInterface(DESCRIPTOR);
                    // One int argument, then a long result.
                    int _arg0 = data.readInt();
                    long _result = requestCollectCoin(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestCoinDetails: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints read in the order first, second.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _result = requestCoinDetails(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestOperateCoinTask: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int followed by a long; the Proxy writes them in this same order and
                    // width.
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    long _result = requestOperateCoinTask(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestConvert: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = requestConvert(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestOperation: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings whose order carries their meaning.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _result = requestOperation(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads string, string, int, string, mirroring Proxy.requestLogin exactly.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    long _result = requestLogin(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getDownloads: {
                    data.enforceInterface(DESCRIPTOR);
                    // Task list written from TaskInfo parcels; null stays null.
                    List<TaskInfo> _result = getDownloads();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_requestDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    // Seven arguments in Proxy.requestDownload's order: type, the four strings,
                    // the extras Bundle behind a flag, and the int flags.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    // A 0 flag gives the implementation a null Bundle.
                    Bundle _arg5 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg6 = data.readInt();
                    requestDownload(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterUpdateEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener's binder is wrapped by
                    // IOperationResultListener.Stub.asInterface before the unregister call.
                    IOperationResultListener _arg0 = IOperationResultListener.Stub.asInterface(data.readStrongBinder());
                    unregisterUpdateEventListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterNoticeTextCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same wrapping, here for a notice listener.
                    NoticeListener _arg0 = NoticeListener.Stub.asInterface(data.readStrongBinder());
                    unregisterNoticeTextCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same key-then-int layout as putCount, under its own code.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    addCount(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the item from the flag and parcel, so across processes the
                    // implementation receives a copy, not the caller's object.
                    UpdateItem _arg0 = data.readInt() != 0 ? UpdateItem.CREATOR.createFromParcel(data) : null;
                    boolean _result = removeNotice(_arg0);
                    reply.writeNoException();
                    // The boolean answer crosses as 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestConvertRecords: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints, first then second.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _result = requestConvertRecords(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_requestBindUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // A string then an int.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _result = requestBindUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getUid: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getUid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_onStartInput: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nullable EditorInfo, read the same way as for onFinishInput.
                    EditorInfo _arg0 = data.readInt() != 0 ? EditorInfo.CREATOR.createFromParcel(data) : null;
                    onStartInput(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerUpdateEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Wraps the listener's binder so the service can call it in the client's
                    // process.
                    IOperationResultListener _arg0 = IOperationResultListener.Stub.asInterface(data.readStrongBinder());
                    registerUpdateEventListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDownloadObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    // Counterpart of the register case, with the same wrapping.
                    DownloadTaskObserver _arg0 = DownloadTaskObserver.Stub.asInterface(data.readStrongBinder());
                    unregisterDownloadObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerNoticeTextCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Notice listener wrapped the same way as in the unregister case.
                    NoticeListener _arg0 = NoticeListener.Stub.asInterface(data.readStrongBinder());
                    registerNoticeTextCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDownloadNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    // Url string, then the boolean as an int.
                    String _arg0 = data.readString();
                    boolean _arg1 = data.readInt() != 0;
                    setDownloadNotification(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasNoticeOfType: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int type in, boolean out as 1 or 0.
                    int _arg0 = data.readInt();
                    boolean _result = hasNoticeOfType(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int id in; a nullable item out behind a flag.
                    int _arg0 = data.readInt();
                    UpdateItem _result = getNotice(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAppVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getAppVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Key string in, int count out.
                    String _arg0 = data.readString();
                    int _result = getCount(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_requestExpressionList: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints in, long out.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _result = requestExpressionList(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getChannelId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getChannelId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_requestShareInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints in, long out, the same shape as requestExpressionList.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _result = requestShareInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    // Url in; a TaskInfo behind a flag out, or only a 0 when the service has none.
                    String _arg0 = data.readString();
                    TaskInfo _result = getDownload(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDownloadsByType: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int type in, TaskInfo list out, null kept as null.
                    int _arg0 = data.readInt();
                    List<TaskInfo> _result = getDownloadsByType(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_requestEmojiDownloadCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // One string in, long out.
                    String _arg0 = data.readString();
                    long _result = requestEmojiDownloadCount(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getSubscriberId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getSubscriberId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_deleteNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int id in; nothing is written after the success marker.
                    int _arg0 = data.readInt();
                    deleteNotice(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAndroidId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getAndroidId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getUserName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getUserName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_requestSmsCode: {
                    data.enforceInterface(DESCRIPTOR);
                    // One string in, long out.
                    String _arg0 = data.readString();
                    long _result = requestSmsCode(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getUserId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getUserId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNoticesByType: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int type in, notice list out.
                    int _arg0 = data.readInt();
                    List<UpdateItem> _result = getNoticesByType(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getUrlFor: {
                    data.enforceInterface(DESCRIPTOR);
                    // Key string in, string out; either may be null.
                    String _arg0 = data.readString();
                    String _result = getUrlFor(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isLoggedIn: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean answer crosses as 1 or 0.
                    boolean _result = isLoggedIn();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestUnbindUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int type in, long out.
                    int _arg0 = data.readInt();
                    long _result = requestUnbindUser(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getOsVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getOsVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDeviceModel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getDeviceModel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isNoticeShown: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int id in, boolean out as 1 or 0.
                    int _arg0 = data.readInt();
                    boolean _result = isNoticeShown(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getResolution();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isNoticeRead: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same int-in, boolean-out shape as isNoticeShown.
                    int _arg0 = data.readInt();
                    boolean _result = isNoticeRead(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNetworkName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getNetworkName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNetworkType: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int result written as the implementation returns it.
                    int _result = getNetworkType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAppPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getAppPackage();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVersionCode: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int result written unchanged.
                    int _result = getVersionCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCpuInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getCpuInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMacAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getMacAddress();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_resetNotices: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments and no result beyond the success marker.
                    resetNotices();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestAnonymousLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    // Long result written as it is.
                    long _result = requestAnonymousLogin();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getLatestNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nullable item with the same flag form as the other single-notice getters.
                    UpdateItem _result = getLatestNotice();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_checkUpdates: {
                    data.enforceInterface(DESCRIPTOR);
                    // The last code; nothing to read or write beyond the marker.
                    checkUpdates();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above, including the framework's own, go to Binder.onTransact,
            // which answers false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side for a binder in another process. Each method obtains two pooled Parcels,
         * writes the token and arguments, makes a blocking transact with flags 0, rethrows any
         * exception the service reported, reads the result and recycles both Parcels in finally,
         * even when transact or readException throws.
         */
        private static class Proxy implements AssistBinder {
            /**
             * Handle to the Stub in the service process; if that process has died, transact throws
             * DeadObjectException, a RemoteException.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Hands out the wrapped remote handle, so passing this Proxy on sends the same
                // binder.
                return remote;
            }

            @Override
            public List<UpdateItem> getMessageNotices() throws RemoteException {
                // Parcels come from a pool and go back to it in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first; the Stub's enforceInterface checks it before reading
                    // anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: the thread waits until the service's
                    // onTransact returns, so calling from the main thread blocks it for the whole
                    // remote method.
                    remote.transact(Stub.TRANSACTION_getMessageNotices, data, reply, 0);
                    // Rethrows an exception the service wrote; otherwise consumes the no-exception
                    // marker so the result can be read.
                    reply.readException();
                    // Builds a new list with UpdateItem.CREATOR, or returns null when the service
                    // wrote a null list.
                    return reply.createTypedArrayList(UpdateItem.CREATOR);
                } finally {
                    // Recycled Parcels must not be touched again, which is why the result is read
                    // fully inside the try.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends TRANSACTION_resumeAllDownloads, the code the Stub maps to deleteAllDownloads.
             */
            @Override
            public void deleteAllDownloads() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resumeAllDownloads, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends TRANSACTION_pauseAllDownloads, the code the Stub maps to restartAllDownloads.
             */
            @Override
            public void restartAllDownloads() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pauseAllDownloads, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UpdateItem getTopNotice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getTopNotice, data, reply, 0);
                    reply.readException();
                    // Reads the flag first; 0 means the service returned null and nothing else
                    // follows.
                    return reply.readInt() != 0 ? UpdateItem.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Token only; no arguments and no result.
             */
            @Override
            public void retryAllDownloads() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_retryAllDownloads, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reloadSettings() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token only, yet the caller waits until the service's reload returns.
                    remote.transact(Stub.TRANSACTION_reloadSettings, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void saveSettings() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token only; the call blocks until the service's save returns.
                    remote.transact(Stub.TRANSACTION_saveSettings, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends TRANSACTION_stopAllDownloads, the code the Stub maps to pauseAllDownloads.
             */
            @Override
            public void pauseAllDownloads() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stopAllDownloads, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelNoticeNotification(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long; the Stub reads it with readLong.
                    data.writeLong(id);
                    remote.transact(Stub.TRANSACTION_cancelNoticeNotification, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getInt(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null key is allowed and arrives as null.
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_getInt, data, reply, 0);
                    reply.readException();
                    // The service's int, read after readException has cleared the marker.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLong(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_getLong, data, reply, 0);
                    reply.readException();
                    // Read as a long, matching the Stub's writeLong.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelDownloads(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int type is the only argument.
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_cancelDownloads, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends TRANSACTION_startDownload, the code the Stub maps to deleteDownload.
             */
            @Override
            public void deleteDownload(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(Stub.TRANSACTION_startDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The default is written as 1 or 0 after the key.
                    data.writeInt(defaultValue ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_getBoolean, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getString(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_getString, data, reply, 0);
                    reply.readException();
                    // Null when the service wrote a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeNoticeType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The type is written as a plain int.
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_removeNoticeType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends TRANSACTION_pauseDownload, the code the Stub maps to restartDownload.
             */
            @Override
            public void restartDownload(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(Stub.TRANSACTION_pauseDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeDownload(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // Sends TRANSACTION_resumeDownload with the url.
                    remote.transact(Stub.TRANSACTION_resumeDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends TRANSACTION_removeDownload, the code the Stub maps to pauseDownload.
             */
            @Override
            public void pauseDownload(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(Stub.TRANSACTION_removeDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBoolean(String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The boolean is written as 1 or 0 after the key.
                    data.writeInt(value ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setBoolean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInt(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The value follows the key as an int.
                    data.writeInt(value);
                    remote.transact(Stub.TRANSACTION_setInt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLong(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The value follows the key as a long.
                    data.writeLong(value);
                    remote.transact(Stub.TRANSACTION_setLong, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setString(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Key then value, the order the Stub reads them.
                    data.writeString(value);
                    remote.transact(Stub.TRANSACTION_setString, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UpdateItem> getTopNotices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getTopNotices, data, reply, 0);
                    reply.readException();
                    // Same typed-list read as getMessageNotices.
                    return reply.createTypedArrayList(UpdateItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UpdateItem> getBannerNotices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getBannerNotices, data, reply, 0);
                    reply.readException();
                    // Banner notices arrive in the same typed-list form.
                    return reply.createTypedArrayList(UpdateItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkNotices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the service's checkNotices returns.
                    remote.transact(Stub.TRANSACTION_checkNotices, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UpdateItem> getPopupNotices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPopupNotices, data, reply, 0);
                    reply.readException();
                    // Popup notices arrive in the same typed-list form.
                    return reply.createTypedArrayList(UpdateItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoDownload(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is written as 1 or 0.
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setAutoDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetNoticeType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The type is written as a plain int.
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_resetNoticeType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinishInput(EditorInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // EditorInfo is written behind a 1 flag, or as a lone 0 when null, matching
                    // the Stub's flag read.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onFinishInput, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putCount(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Key then int, the layout the putCount case reads.
                    data.writeString(key);
                    data.writeInt(value);
                    remote.transact(Stub.TRANSACTION_putCount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyInstallFinished(int type, String url, String title, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order type, url, title, flags, the order the Stub reads them.
                    data.writeInt(type);
                    data.writeString(url);
                    data.writeString(title);
                    data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_notifyInstallFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addNotice(long id, Intent clickIntent, Intent deleteIntent, String title, String content, boolean ongoing) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    // Each Intent gets its own flag so either may be null; both come before the
                    // strings.
                    if (clickIntent != null) {
                        data.writeInt(1);
                        clickIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (deleteIntent != null) {
                        data.writeInt(1);
                        deleteIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(title);
                    data.writeString(content);
                    data.writeInt(ongoing ? 1 : 0);
                    // The six-argument layout travels under TRANSACTION_addNotice.
                    remote.transact(Stub.TRANSACTION_addNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addNotice(long id, Intent clickIntent, Intent deleteIntent, String title, String content, String extra, boolean ongoing) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    if (clickIntent != null) {
                        data.writeInt(1);
                        clickIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (deleteIntent != null) {
                        data.writeInt(1);
                        deleteIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(title);
                    data.writeString(content);
                    // The extra string goes between content and the ongoing flag, the one
                    // difference from the six-argument layout.
                    data.writeString(extra);
                    data.writeInt(ongoing ? 1 : 0);
                    // Uses the second addNotice code so the Stub reads the seven-argument layout.
                    remote.transact(Stub.TRANSACTION_addNotice2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDownloadObserver(DownloadTaskObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the observer's binder, or null; the service calls back through that
                    // binder into this process.
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerDownloadObserver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDownloadCallback(IImeInstallListener callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the install listener's binder, or null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setDownloadCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasNewNotice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_hasNewNotice, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSessionId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSessionId, data, reply, 0);
                    reply.readException();
                    // The session id string, or null if the service wrote null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestCoinTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestCoinTasks, data, reply, 0);
                    reply.readException();
                    // The long result is handed back unchanged.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearNotices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token only; the caller waits for the service to finish.
                    remote.transact(Stub.TRANSACTION_clearNotices, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestConvertInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestConvertInfo, data, reply, 0);
                    reply.readException();
                    // Long result returned as read.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestPersonalInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestPersonalInfo, data, reply, 0);
                    reply.readException();
                    // Long result returned as read.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UpdateItem> getAllNotices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAllNotices, data, reply, 0);
                    reply.readException();
                    // All notices as a new list of copies, or null.
                    return reply.createTypedArrayList(UpdateItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getNoticeCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getNoticeCount, data, reply, 0);
                    reply.readException();
                    // Count read as a plain int.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestWalletInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestWalletInfo, data, reply, 0);
                    reply.readException();
                    // Long result returned as read.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UpdateItem getCurrentNotice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCurrentNotice, data, reply, 0);
                    reply.readException();
                    // Flag first, then the item only when the flag is nonzero.
                    return reply.readInt() != 0 ? UpdateItem.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UpdateItem getNextNotice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getNextNotice, data, reply, 0);
                    reply.readException();
                    // Same flag-then-item read as getCurrentNotice.
                    return reply.readInt() != 0 ? UpdateItem.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestLogout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestLogout, data, reply, 0);
                    reply.readException();
                    // Long result returned as read.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestInvitePoster() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestInvitePoster, data, reply, 0);
                    reply.readException();
                    // Long result returned as read.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestSelvaTorInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestSelvaTorInfo, data, reply, 0);
                    reply.readException();
                    // Long result returned as read.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestCollectCoin(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int type is the only argument.
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_requestCollectCoin, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestCoinDetails(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // First then second, the order the Stub reads them.
                    data.writeInt(first);
                    data.writeInt(second);
                    remote.transact(Stub.TRANSACTION_requestCoinDetails, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestOperateCoinTask(int type, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Int then long, matching readInt then readLong on the Stub side.
                    data.writeInt(type);
                    data.writeLong(time);
                    remote.transact(Stub.TRANSACTION_requestOperateCoinTask, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestConvert(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The key string is the only argument.
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_requestConvert, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestOperation(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Two strings whose order the Stub relies on.
                    data.writeString(first);
                    data.writeString(second);
                    remote.transact(Stub.TRANSACTION_requestOperation, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestLogin(String first, String second, int type, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Four arguments in the Stub's read order; swapping the first two strings here
                    // would swap them in the service.
                    data.writeString(first);
                    data.writeString(second);
                    data.writeInt(type);
                    data.writeString(third);
                    remote.transact(Stub.TRANSACTION_requestLogin, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<TaskInfo> getDownloads() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDownloads, data, reply, 0);
                    reply.readException();
                    // Builds the task list with TaskInfo.CREATOR, or returns null.
                    return reply.createTypedArrayList(TaskInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestDownload(int type, String url, String title, String description, String path, Bundle extras, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(url);
                    data.writeString(title);
                    data.writeString(description);
                    data.writeString(path);
                    // Extras go behind a flag so a null Bundle is allowed; flags follow it.
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_requestDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterUpdateEventListener(IOperationResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder, or null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterUpdateEventListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterNoticeTextCallback(NoticeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the notice listener's binder, or null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterNoticeTextCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addCount(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Key then int, under the addCount code.
                    data.writeInt(value);
                    remote.transact(Stub.TRANSACTION_addCount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeNotice(UpdateItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The item is flattened here, so the service builds its own copy from these
                    // bytes.
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_removeNotice, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestConvertRecords(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Two ints, first then second.
                    data.writeInt(first);
                    data.writeInt(second);
                    remote.transact(Stub.TRANSACTION_requestConvertRecords, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestBindUser(String key, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A string then an int, the order the Stub reads them.
                    data.writeString(key);
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_requestBindUser, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getUid, data, reply, 0);
                    reply.readException();
                    // The uid string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartInput(EditorInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same flagged EditorInfo write as onFinishInput.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onStartInput, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerUpdateEventListener(IOperationResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder so the service can call back into this process.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerUpdateEventListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterDownloadObserver(DownloadTaskObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the observer's binder, as registerDownloadObserver does.
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterDownloadObserver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerNoticeTextCallback(NoticeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the notice listener's binder, or null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerNoticeTextCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDownloadNotification(String url, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // Url first, then the boolean as 1 or 0.
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setDownloadNotification, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasNoticeOfType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_hasNoticeOfType, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UpdateItem getNotice(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_getNotice, data, reply, 0);
                    reply.readException();
                    // Null when the reply flag is 0.
                    return reply.readInt() != 0 ? UpdateItem.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAppVersion, data, reply, 0);
                    reply.readException();
                    // The version string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCount(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_getCount, data, reply, 0);
                    reply.readException();
                    // The count read as a plain int.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestExpressionList(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(first);
                    data.writeInt(second);
                    // Two ints written in order, long read back.
                    remote.transact(Stub.TRANSACTION_requestExpressionList, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getChannelId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getChannelId, data, reply, 0);
                    reply.readException();
                    // The channel string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestShareInfo(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(first);
                    data.writeInt(second);
                    remote.transact(Stub.TRANSACTION_requestShareInfo, data, reply, 0);
                    reply.readException();
                    // Two ints written in order, long read back.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaskInfo getDownload(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    remote.transact(Stub.TRANSACTION_getDownload, data, reply, 0);
                    reply.readException();
                    // Null when the reply flag is 0; otherwise a TaskInfo built by its CREATOR.
                    return reply.readInt() != 0 ? TaskInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDeviceId, data, reply, 0);
                    reply.readException();
                    // The device id string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<TaskInfo> getDownloadsByType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_getDownloadsByType, data, reply, 0);
                    reply.readException();
                    // Task list for the given type, or null.
                    return reply.createTypedArrayList(TaskInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestEmojiDownloadCount(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_requestEmojiDownloadCount, data, reply, 0);
                    reply.readException();
                    // The key string in, a long read back.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSubscriberId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSubscriberId, data, reply, 0);
                    reply.readException();
                    // The subscriber id string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteNotice(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // The int id is the only argument.
                    remote.transact(Stub.TRANSACTION_deleteNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAndroidId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAndroidId, data, reply, 0);
                    reply.readException();
                    // The Android id string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUserName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getUserName, data, reply, 0);
                    reply.readException();
                    // The user name string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestSmsCode(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_requestSmsCode, data, reply, 0);
                    reply.readException();
                    // The key string in, a long read back.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUserId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getUserId, data, reply, 0);
                    reply.readException();
                    // The user id string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UpdateItem> getNoticesByType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_getNoticesByType, data, reply, 0);
                    reply.readException();
                    // Notice list for the given type, or null.
                    return reply.createTypedArrayList(UpdateItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUrlFor(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_getUrlFor, data, reply, 0);
                    reply.readException();
                    // The url string for the key, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLoggedIn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isLoggedIn, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestUnbindUser(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_requestUnbindUser, data, reply, 0);
                    reply.readException();
                    // The int type in, a long read back.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getOsVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getOsVersion, data, reply, 0);
                    reply.readException();
                    // The OS version string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDeviceModel, data, reply, 0);
                    reply.readException();
                    // The device model string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNoticeShown(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_isNoticeShown, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getResolution() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getResolution, data, reply, 0);
                    reply.readException();
                    // The resolution string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNoticeRead(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_isNoticeRead, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getNetworkName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getNetworkName, data, reply, 0);
                    reply.readException();
                    // The network name string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getNetworkType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getNetworkType, data, reply, 0);
                    reply.readException();
                    // The network type read as a plain int.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppPackage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAppPackage, data, reply, 0);
                    reply.readException();
                    // The package string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVersionCode, data, reply, 0);
                    reply.readException();
                    // The version code read as a plain int.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCpuInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCpuInfo, data, reply, 0);
                    reply.readException();
                    // The CPU info string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getMacAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getMacAddress, data, reply, 0);
                    reply.readException();
                    // The MAC address string, or null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetNotices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token only; no result beyond the marker.
                    remote.transact(Stub.TRANSACTION_resetNotices, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long requestAnonymousLogin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_requestAnonymousLogin, data, reply, 0);
                    reply.readException();
                    // Long result returned as read.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UpdateItem getLatestNotice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getLatestNotice, data, reply, 0);
                    reply.readException();
                    // Same flag-then-item read as the other single-notice getters.
                    return reply.readInt() != 0 ? UpdateItem.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkUpdates() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The last code; a blocking call that carries only the token.
                    remote.transact(Stub.TRANSACTION_checkUpdates, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
