/*
 * Runs a bound Android service that gives clients one binder for notices, downloads, settings,
 * counters, device and account details, and server requests. onCreate builds the collaborators in
 * dependency order, takes the notice manager from the assist manager, and then hands the service
 * to a ServiceBinder. Each binder method reads that back-reference once and returns a fallback
 * value when it is null, and onDestroy sets it to null. Download commands become numbered messages
 * on the download manager's work handler. Download events come back through the binder's own
 * listener methods and are fanned out to remote observers held in RemoteCallbackLists. Settings
 * calls go to the shared AssistSettings instance, and every setter commits straight after it
 * writes.
 */
package com.valsaro.inputmethod.service.assist.external.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import app.log.Logger;
import app.http.handler.ErrorReporter;
import app.assist.binder.AssistBinder;
import app.assist.binder.AssistInfo;
import app.assist.bridge.AssistCallbackBroadcaster;
import app.assist.bridge.AssistEventBroadcaster;
import app.assist.bridge.LocalInfoProvider;
import app.assist.bridge.AssistManager;
import app.assist.bridge.AssistCallbackAdapter;
import app.assist.bridge.UrlAddressManager;
import app.download.ui.TaskInfo;
import app.download.ui.InstallLogHelper;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskObserver;
import app.download.impl.DownloadManagerImpl;
import notice.listener.NoticeCallback;
import notice.listener.NoticeListener;
import app.notice.NoticeManager;
import app.ime.install.IImeInstallListener;
import input.update.model.UpdateList;
import input.update.model.UpdateItem;
import base.input.service.assist.core.operation.data.CountCache;
import operation.OperationFactory;
import operation.OperationHandler;
import app.download.ipc.IOperationResultListener;
import app.download.ipc.StatusListener;
import assist.settings.AssistSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Both started and bound: onStartCommand passes each intent's action and extras to the assist
 * manager, and onBind returns the one binder that onCreate created, whatever intent is passed.
 */
public class AssistService extends Service {
    public static final String TAG = "AssistService";

    /**
     * Created when the instance is constructed, before onCreate, with this service as its
     * argument; onCreate later gives it to the operation handler as the handler's status listener.
     */
    public StatusListener statusListener = new AssistEventBroadcaster(this);
    /**
     * Also created at construction; onCreate installs it as the notice manager's listener, and
     * onDestroy removes that link again.
     */
    public NoticeCallback noticeCallback = new AssistCallbackBroadcaster(this);

    /**
     * These references are all assigned in onCreate and are null before it runs. onDestroy does
     * not clear them, so the binder's back-reference is the only thing that marks the service as
     * gone.
     */
    public AssistInfo assistInfo;
    public AssistManager assistManager;
    public UrlAddressManager urlAddressManager;
    public DownloadManagerImpl downloadManager;
    public OperationHandler operationHandler;
    public NoticeManager noticeManager;

    public ServiceBinder binder;

    /**
     * These static accessors hand the callback lists to code that holds only a service reference.
     * They return null if they are called before onCreate has created the lists.
     */
    public static RemoteCallbackList<NoticeListener> getNoticeListeners(AssistService service) {
        return service.noticeCallbacks;
    }

    public static RemoteCallbackList<IOperationResultListener> getOperationListeners(AssistService service) {
        return service.eventCallbacks;
    }
    /**
     * Kept as a field so that onDestroy can drop the delayed message if the service ends before it
     * is handled.
     */
    public InitHandler initHandler;

    /**
     * Remote client callbacks. RemoteCallbackList drops an entry when its process dies, and kill()
     * in onDestroy unregisters every entry, after which register() returns false.
     */
    public RemoteCallbackList<NoticeListener> noticeCallbacks;
    public RemoteCallbackList<DownloadTaskObserver> downloadCallbacks;
    public RemoteCallbackList<IOperationResultListener> eventCallbacks;

    @Override
    public void onCreate() {
        // Calls super first, as Service requires.
        super.onCreate();
        Logger.log(TAG, "onCreate");

        // assistInfo and urlAddressManager must exist first, because the operation factory and the
        // assist manager below are both built from them.
        assistInfo = new LocalInfoProvider(this);

        urlAddressManager = new UrlAddressManager(this);
        OperationFactory operationFactory = new OperationFactory(this, assistInfo, urlAddressManager);
        assistManager = new AssistManager(this, assistInfo, urlAddressManager, operationFactory);

        // Each callback list is created just before the component whose events it carries, so all
        // of them exist before the binder goes live.
        downloadCallbacks = new RemoteCallbackList<DownloadTaskObserver>();
        downloadManager = new DownloadManagerImpl(this);

        eventCallbacks = new RemoteCallbackList<IOperationResultListener>();
        operationHandler = new OperationHandler(this, statusListener);

        noticeCallbacks = new RemoteCallbackList<NoticeListener>();
        // The notice manager is not constructed here but read from the assist manager, so this
        // line must follow that constructor. Setting the listener routes notice events into the
        // broadcaster that was built with this service.
        noticeManager = assistManager.notifier;
        noticeManager.listener = noticeCallback;

        // Setting the back-reference is what makes the binder's methods work. Before this line and
        // after onDestroy, every call returns its fallback value.
        binder = new ServiceBinder();
        binder.service = this;
        new InstallLogHelper(getApplicationContext(), assistInfo);

        // The Handler constructor with no arguments binds it to the looper of the calling thread,
        // which for onCreate is the main thread. The settings reset therefore runs there about 30
        // ms after creation rather than inside onCreate.
        initHandler = new InitHandler();
        initHandler.sendEmptyMessageDelayed(InitHandler.MSG_C_DELAY_INIT, 30);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the delayed init if the service is destroyed within its 30 ms delay, so the
        // reset never runs after teardown.
        initHandler.removeCallbacksAndMessages(null);

        // From here on, every binder method sees null and returns its fallback. A call that
        // already passed its null check keeps its own local reference and can still reach the
        // managers that are torn down below.
        binder.service = null;

        DownloadManagerImpl manager = downloadManager;
        // Same message code as pauseAllDownloads.
        manager.workHandler.sendEmptyMessage(17);
        // The receiver is unregistered through the manager's own context. unregisterReceiver
        // throws IllegalArgumentException if the receiver is not currently registered.
        manager.context.unregisterReceiver(manager.connectivityReceiver);
        // kill() unregisters every remote callback in the list, and any later register() on the
        // list returns false.
        eventCallbacks.kill();
        noticeCallbacks.kill();
        // Cleared after the notice callbacks are killed, so the notice manager no longer calls
        // into the broadcaster once the service is gone.
        noticeManager.listener = null;
        downloadCallbacks.kill();
        // Tell the download manager that no observer is attached any more
        Handler notifyHandler = downloadManager.mainHandler;
        // registerDownloadObserver posts this same message code to the same handler, carrying the
        // binder, which is a DownloadTaskListener; here the payload is null.
        notifyHandler.sendMessage(notifyHandler.obtainMessage(6, null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts a service after its process was
        // killed. The check keeps such restarts away from the assist manager.
        if (intent != null) {
            assistManager.onBroadcast(intent.getAction(), intent.getExtras());
        }

        // Returns Service's default start mode, so the result does not depend on the intent or on
        // what the assist manager did with it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Declared static, so it holds no implicit reference to the service. Its only work is on the
     * static settings instance.
     */
    private static class InitHandler extends Handler {

        public static final int MSG_C_DELAY_INIT = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_C_DELAY_INIT:
                    // This is the same reload that reloadSettings triggers from a binder thread,
                    // but here it runs on the main looper.
                    AssistSettings.instance.reset();
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Binder handed out to clients; every call is a no-op (or returns a fallback value)
     * once the service has been destroyed.
     */
    public static class ServiceBinder extends AssistBinder.Stub implements DownloadTaskListener {

        /**
         * Written on the main thread in onCreate and onDestroy and read on binder threads. Each
         * method copies it into a local once, so its null check and its later use see the same
         * value.
         */
        public AssistService service;

        public ServiceBinder() {
        }

        public List<UpdateItem> getMessageNotices() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            // This is the same lookup as getNoticesByType, with the type fixed to 2006.
            return current.noticeManager.getSecondaryNotices(2006);
        }

        public void deleteAllDownloads() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // Message codes on the work handler: 8 deletes all, 13 restarts all, 15 retries all
            // and 17 pauses all. The work happens on that handler's thread, and this method
            // returns before it is done.
            current.downloadManager.workHandler.sendEmptyMessage(8);
        }

        public void restartAllDownloads() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.downloadManager.workHandler.sendEmptyMessage(13);
        }

        @Override
        public UpdateItem getTopNotice() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            // First item of group 1 whose type is 2005
            SparseArray<UpdateList> groups = current.noticeManager.noticeLists;
            // A missing list set, group or item list each gives null. So does a group that
            // contains no item of kind 2005.
            if (groups != null) {
                UpdateList group = groups.get(1);
                if (group != null) {
                    ArrayList<UpdateItem> items = group.getItems();
                    if (items != null && !items.isEmpty()) {
                        for (UpdateItem item : items) {
                            // Null entries are skipped and only the first match is returned. For
                            // kinds [2007, 2005, 2005] it returns the second item.
                            if (item != null && item.kind == 2005) {
                                return item;
                            }
                        }
                    }
                }
            }
            return null;
        }

        public void retryAllDownloads() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.downloadManager.workHandler.sendEmptyMessage(15);
        }

        @Override
        public void reloadSettings() {
            // Only the service field is checked. The settings live in the static AssistSettings
            // instance, so nothing from the service is used after the check.
            if (service == null) {
                return;
            }
            AssistSettings.instance.reset();
        }

        public void saveSettings() {
            if (service == null) {
                return;
            }
            // Writes the pending changes. Every setter below calls this once per value, so setting
            // n keys commits n times.
            AssistSettings.instance.commit();
        }

        public void pauseAllDownloads() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.downloadManager.workHandler.sendEmptyMessage(17);
        }

        @Override
        public void cancelNoticeNotification(long id) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.noticeManager.cancelNoticeNotification(id);
        }

        public int getInt(String key) {
            if (service == null) {
                // 0 stands both for a stored zero and for a destroyed service, and callers cannot
                // tell the two apart. getLong and getCount behave the same way.
                return 0;
            }
            return AssistSettings.instance.getInt(key);
        }

        public long getLong(String key) {
            if (service == null) {
                return 0L;
            }
            return AssistSettings.instance.getLong(key);
        }

        public void cancelDownloads(int type) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            Handler handler = current.downloadManager.workHandler;
            // The type is boxed as an Integer because Message.obj holds an Object.
            handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(type)));
        }

        @Override
        public void deleteDownload(String url) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            Handler handler = current.downloadManager.workHandler;
            // Code 6 here goes to the work handler. It is independent of code 6 on the main
            // handler, which registerDownloadObserver and onDestroy use.
            handler.sendMessage(handler.obtainMessage(6, url));
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            if (service == null) {
                // When the service is gone this returns false, not the caller's defaultValue.
                return false;
            }
            return AssistSettings.instance.getBoolean(key, defaultValue);
        }

        @Override
        public String getString(String key) {
            if (service == null) {
                return null;
            }
            return AssistSettings.instance.getString(key);
        }

        @Override
        public void removeNoticeType(int type) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            NoticeManager manager = current.noticeManager;
            // Clears the given type from lists 0 and 4 only, then saves so the removal persists.
            // resetNoticeType instead clears lists 0 through 4.
            manager.removeNoticeByType(0, type);
            manager.removeNoticeByType(4, type);
            manager.saveNotices();
        }

        public void restartDownload(String url) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            Handler handler = current.downloadManager.workHandler;
            // The url travels as the message payload. For restart and pause, the single-url code
            // is one below its all-downloads counterpart: 12 and 13, 16 and 17.
            handler.sendMessage(handler.obtainMessage(12, url));
        }

        public void resumeDownload(String url) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            Handler handler = current.downloadManager.workHandler;
            handler.sendMessage(handler.obtainMessage(14, url));
        }

        public void pauseDownload(String url) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            Handler handler = current.downloadManager.workHandler;
            handler.sendMessage(handler.obtainMessage(16, url));
        }

        @Override
        public void setBoolean(String key, boolean value) {
            if (service == null) {
                return;
            }
            AssistSettings.instance.putBoolean(key, value);
            // saveSettings checks service again and then commits, so this value is written and
            // persisted in one call.
            saveSettings();
        }

        @Override
        public void setInt(String key, int value) {
            if (service == null) {
                return;
            }
            AssistSettings.instance.putInt(key, value);
            saveSettings();
        }

        @Override
        public void setLong(String key, long value) {
            if (service == null) {
                return;
            }
            AssistSettings.instance.putLong(key, value);
            saveSettings();
        }

        @Override
        public void setString(String key, String value) {
            if (service == null) {
                return;
            }
            AssistSettings.instance.putString(key, value);
            saveSettings();
        }

        public List<UpdateItem> getTopNotices() {
            AssistService current = service;
            // result stays null until the first match, so no match returns null rather than an
            // empty list. Kinds [2005, 3000, 2007] give a list of the first and third items.
            List<UpdateItem> result = null;
            if (current == null) {
                return null;
            }
            // Items of group 1 whose type is 2005 or 2007
            SparseArray<UpdateList> groups = current.noticeManager.noticeLists;
            if (groups != null) {
                UpdateList group = groups.get(1);
                if (group != null) {
                    ArrayList<UpdateItem> items = group.getItems();
                    if (items != null && !items.isEmpty()) {
                        for (UpdateItem item : items) {
                            if (item != null) {
                                int type = item.kind;
                                if (type != 2005 && type != 2007) {
                                    continue;
                                }
                                if (result == null) {
                                    result = new ArrayList<>();
                                }
                                result.add(item);
                            }
                        }
                    }
                }
            }
            return result;
        }

        public List<UpdateItem> getBannerNotices() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            SparseArray<UpdateList> groups = current.noticeManager.noticeLists;
            UpdateList group;
            if (groups != null) {
                group = groups.get(3);
            } else {
                group = null;
            }
            // Returns the items of group 3, or null if there is no list set or no such group.
            // getPopupNotices does the same for group 2.
            return group != null ? group.getItems() : null;
        }

        @Override
        public void checkNotices() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.noticeManager.refreshNotices();
        }

        public List<UpdateItem> getPopupNotices() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            SparseArray<UpdateList> groups = current.noticeManager.noticeLists;
            UpdateList group;
            if (groups != null) {
                group = groups.get(2);
            } else {
                group = null;
            }
            return group != null ? group.getItems() : null;
        }

        public void setAutoDownload(boolean enabled) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            Handler handler = current.downloadManager.workHandler;
            // The flag is boxed as a Boolean payload for message 10 on the work handler.
            handler.sendMessage(handler.obtainMessage(10, Boolean.valueOf(enabled)));
        }

        @Override
        public void resetNoticeType(int type) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            NoticeManager manager = current.noticeManager;
            // type indexes UpdateType.values(), so it must lie between 0 and the enum size minus
            // one. Otherwise this line throws ArrayIndexOutOfBoundsException before anything is
            // removed. The same kind is cleared from lists 0 to 4, then all notices are saved
            // once.
            manager.removeNoticesByKind(0, UpdateList.UpdateType.values()[type]);
            manager.removeNoticesByKind(1, UpdateList.UpdateType.values()[type]);
            manager.removeNoticesByKind(2, UpdateList.UpdateType.values()[type]);
            manager.removeNoticesByKind(3, UpdateList.UpdateType.values()[type]);
            manager.removeNoticesByKind(4, UpdateList.UpdateType.values()[type]);
            manager.saveNotices();
        }

        @Override
        public void onFinishInput(EditorInfo info) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // The counterpart of onStartInput below, which passes the EditorInfo on to the notice
            // manager.
            current.noticeManager.stopUpdate();
        }

        public void putCount(String key, int value) {
            if (service == null) {
                return;
            }
            TreeMap<String, Integer> counts = CountCache.counts;
            // A TreeMap with natural ordering throws NullPointerException on a null key, so null
            // keys are skipped. An existing key has its value replaced, unlike addCount, which
            // goes through CountCache.add.
            if (counts != null && key != null) {
                counts.put(key, value);
            }
        }

        @Override
        public void notifyInstallFinished(int type, String url, String title, int flags) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            DownloadManagerImpl manager = current.downloadManager;
            // Downloads are keyed by url, so calling this again for the same url reuses its TaskInfo
            // and overwrites its file name, result and type rather than adding an entry. The info is
            // filled in here, on the calling thread, before message 20 hands it to the work
            // handler.
            TaskInfo info = manager.observerInfos.get(url);
            if (info == null) {
                info = new TaskInfo();
                manager.observerInfos.put(url, info);
            }
            info.priority = 8;
            info.fileName = title;
            info.state = flags;
            info.url = url;
            info.downloadId = type;
            Handler handler = manager.workHandler;
            handler.sendMessage(handler.obtainMessage(20, info));
        }

        @Override
        public void addNotice(long id, Intent clickIntent, Intent deleteIntent, String title,
                String content, boolean ongoing) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // This shorter overload passes null as the extra argument to the same call as the
            // overload below.
            current.noticeManager.showNoticeNotification(id, clickIntent, deleteIntent, title, content, null, ongoing);
        }

        public void addNotice(long id, Intent clickIntent, Intent deleteIntent, String title,
                String content, String extra, boolean ongoing) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.noticeManager.showNoticeNotification(id, clickIntent, deleteIntent, title, content, extra, ongoing);
        }

        @Override
        public void registerDownloadObserver(DownloadTaskObserver observer) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // A null observer is ignored. Each registration also sends message 6 again, so the
            // download manager receives this binder as its listener, and onAdded, onStatusChanged,
            // onProgress and onRemoved then fan out to downloadCallbacks.
            if (observer == null) {
                return;
            }
            current.downloadCallbacks.register(observer);
            Handler handler = current.downloadManager.mainHandler;
            handler.sendMessage(handler.obtainMessage(6, this));
        }

        @Override
        public void setDownloadCallback(IImeInstallListener callback) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // Each call replaces the previous reporter, pairing this binder with the given
            // callback. A null callback still installs an adapter.
            current.downloadManager.fileReporter = new AssistCallbackAdapter(this, callback);
        }

        @Override
        public boolean hasNewNotice() {
            AssistService current = service;
            if (current == null) {
                return false;
            }
            return current.noticeManager.isNoticeEnabled();
        }

        public String getSessionId() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getSessionId();
        }

        public long requestCoinTasks() {
            AssistService current = service;
            if (current == null) {
                // Every request method falls back to the current clock time instead of calling the
                // operation handler when the service is gone. Either way the caller receives a
                // long.
                return System.currentTimeMillis();
            }
            return current.operationHandler.getCoinTasks();
        }

        public void clearNotices() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.noticeManager.clearAllLists();
        }

        @Override
        public long requestConvertInfo() {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getConvertInfo();
        }

        @Override
        public long requestPersonalInfo() {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getPersonalInfo();
        }

        @Override
        public List<UpdateItem> getAllNotices() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.noticeManager.getNoticeList();
        }

        @Override
        public int getNoticeCount() {
            AssistService current = service;
            if (current == null) {
                return 0;
            }
            // The count is the return value of refreshActiveNotices, so asking for it also runs
            // that method.
            return current.noticeManager.refreshActiveNotices();
        }

        @Override
        public long requestWalletInfo() {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getWalletInfo();
        }

        @Override
        public UpdateItem getCurrentNotice() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.noticeManager.getUpdateNotice();
        }

        @Override
        public UpdateItem getNextNotice() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.noticeManager.pollPendingNotice();
        }

        @Override
        public long requestLogout() {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.logout();
        }

        @Override
        public long requestInvitePoster() {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getInvitePoster();
        }

        @Override
        public long requestSelvaTorInfo() {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getHotStyles();
        }

        @Override
        public long requestCollectCoin(int type) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.collectCoin(type);
        }

        @Override
        public long requestCoinDetails(int first, int second) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getCoinDetails(first, second);
        }

        public long requestOperateCoinTask(int type, long time) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.operateCoinTask(type, time);
        }

        @Override
        public long requestConvert(String key) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.convertCoin(key);
        }

        @Override
        public long requestOperation(String first, String second) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.runOperation(first, second);
        }

        @Override
        public long requestLogin(String first, String second, int type, String third) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.login(first, second, type, third);
        }

        public List<TaskInfo> getDownloads() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.downloadManager.getAllDownloads();
        }

        @Override
        public void requestDownload(int type, String url, String title, String description,
                String path, Bundle extras, int flags) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.downloadManager.addDownloadTask(type, title, description, url, path, extras, flags);
        }

        @Override
        public void unregisterUpdateEventListener(IOperationResultListener listener) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            if (listener != null) {
                current.eventCallbacks.unregister(listener);
            }
        }

        @Override
        public void onAdded(TaskInfo info) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // beginBroadcast takes a snapshot of the registered observers and must be paired with
            // finishBroadcast. A second beginBroadcast before the first is finished throws
            // IllegalStateException. A RemoteException from one dead observer is swallowed, so the
            // remaining observers are still called.
            int count = current.downloadCallbacks.beginBroadcast();
            for (int index = 0; index < count; index++) {
                try {
                    current.downloadCallbacks.getBroadcastItem(index).onTaskAdded(info);
                } catch (RemoteException ignored) {
                }
            }
            current.downloadCallbacks.finishBroadcast();
        }

        @Override
        public void unregisterNoticeTextCallback(NoticeListener listener) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            if (listener != null) {
                current.noticeCallbacks.unregister(listener);
            }
        }

        public void addCount(String key, int value) {
            if (service == null) {
                return;
            }
            // Unlike putCount, the key is not checked for null here; it is passed straight to
            // CountCache.add.
            CountCache.add(key, value);
        }

        public boolean removeNotice(UpdateItem item) {
            AssistService current = service;
            if (current == null) {
                return false;
            }
            // Removes item.id from lists 0 to 4. A null item throws NullPointerException at
            // item.id. The result is true whenever the service is alive, whether or not anything
            // matched.
            for (int listIndex = 0; listIndex < 5; listIndex++) {
                current.noticeManager.removeNoticeById(listIndex, item.id);
            }
            return true;
        }

        @Override
        public long requestConvertRecords(int first, int second) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getConvertRecords(first, second);
        }

        @Override
        public long requestBindUser(String key, int type) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.bindUser(key, type);
        }

        @Override
        public String getUid() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getCountry();
        }

        @Override
        public void onStartInput(EditorInfo info) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.noticeManager.onStartInput(info);
        }

        @Override
        public void registerUpdateEventListener(IOperationResultListener listener) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            if (listener != null) {
                current.eventCallbacks.register(listener);
            }
        }

        @Override
        public void unregisterDownloadObserver(DownloadTaskObserver observer) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            if (observer == null) {
                return;
            }
            current.downloadCallbacks.unregister(observer);
        }

        @Override
        public void onStatusChanged(TaskInfo info) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // Status changes reach each observer as onTaskUpdated, with the same snapshot pairing
            // and per-observer RemoteException handling as onAdded.
            int count = current.downloadCallbacks.beginBroadcast();
            for (int index = 0; index < count; index++) {
                try {
                    current.downloadCallbacks.getBroadcastItem(index).onTaskUpdated(info);
                } catch (RemoteException ignored) {
                }
            }
            current.downloadCallbacks.finishBroadcast();
        }

        @Override
        public void registerNoticeTextCallback(NoticeListener listener) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            if (listener != null) {
                current.noticeCallbacks.register(listener);
            }
        }

        @Override
        public void setDownloadNotification(String url, boolean enabled) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // The url and the flag are passed on to the download manager's setWifiOnly.
            current.downloadManager.setWifiOnly(url, enabled);
        }

        public boolean hasNoticeOfType(int type) {
            AssistService current = service;
            if (current == null) {
                return false;
            }
            return current.noticeManager.hasNoticeOfType(type);
        }

        @Override
        public UpdateItem getNotice(int id) {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.noticeManager.findNoticeById(id);
        }

        @Override
        public String getAppVersion() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getRegion();
        }

        @Override
        public void onProgress(TaskInfo info) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // Progress events reach each observer as onTaskStarted calls.
            int count = current.downloadCallbacks.beginBroadcast();
            for (int index = 0; index < count; index++) {
                try {
                    current.downloadCallbacks.getBroadcastItem(index).onTaskStarted(info);
                } catch (RemoteException ignored) {
                }
            }
            current.downloadCallbacks.finishBroadcast();
        }

        @Override
        public int getCount(String key) {
            if (service == null) {
                return 0;
            }
            return CountCache.get(key);
        }

        @Override
        public long requestExpressionList(int first, int second) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getExpressionList(first, second);
        }

        @Override
        public String getChannelId() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getChannel();
        }

        @Override
        public void onRemoved(TaskInfo info) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            int count = current.downloadCallbacks.beginBroadcast();
            for (int index = 0; index < count; index++) {
                try {
                    // Removal events reach each observer as onTaskPaused calls.
                    current.downloadCallbacks.getBroadcastItem(index).onTaskPaused(info);
                } catch (RemoteException ignored) {
                }
            }
            current.downloadCallbacks.finishBroadcast();
        }

        @Override
        public long requestShareInfo(int first, int second) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.getShareInfo(first, second);
        }

        public TaskInfo getDownload(String url) {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.downloadManager.getObserverInfo(url);
        }

        @Override
        public String getDeviceId() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getImei();
        }

        @Override
        public List<TaskInfo> getDownloadsByType(int type) {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.downloadManager.getAllDownloadsWithType(type);
        }

        @Override
        public long requestEmojiDownloadCount(String key) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.countEmojiDownload(key);
        }

        @Override
        public String getSubscriberId() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getCarrier();
        }

        public void deleteNotice(int id) {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.noticeManager.removeNoticesOfType(id);
        }

        @Override
        public String getAndroidId() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getAndroidId();
        }

        @Override
        public String getUserName() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getUserName();
        }

        @Override
        public long requestSmsCode(String key) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.requestSmsCode(key);
        }

        @Override
        public String getUserId() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getToken();
        }

        @Override
        public List<UpdateItem> getNoticesByType(int type) {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.noticeManager.getSecondaryNotices(type);
        }

        public String getUrlFor(String key) {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            // Returns the address that the url manager holds for the given key, or null once the
            // service is gone.
            return current.urlAddressManager.getAddress(key);
        }

        @Override
        public boolean isLoggedIn() {
            AssistService current = service;
            if (current == null) {
                return false;
            }
            return current.assistInfo.isLoggedIn();
        }

        @Override
        public long requestUnbindUser(int type) {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.unbindUser(type);
        }

        @Override
        public String getOsVersion() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getOsVersion();
        }

        @Override
        public String getDeviceModel() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getDeviceModel();
        }

        @Override
        public boolean isNoticeShown(int id) {
            AssistService current = service;
            if (current == null) {
                return false;
            }
            return current.noticeManager.hasNoticeWithId(id);
        }

        @Override
        public String getResolution() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            // The density from the info provider is converted to its decimal string form with
            // String.valueOf.
            return String.valueOf(current.assistInfo.getScreenDensity());
        }

        @Override
        public boolean isNoticeRead(int id) {
            AssistService current = service;
            if (current == null) {
                return false;
            }
            return current.noticeManager.hasNoticeOfCode(id);
        }

        @Override
        public String getNetworkName() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getNetworkType();
        }

        @Override
        public int getNetworkType() {
            AssistService current = service;
            if (current == null) {
                return 0;
            }
            // Unlike the other device getters, this reads a static utility rather than assistInfo.
            // The service check only decides between 0 and the live value.
            return common.util.UiUtils.getNetworkState();
        }

        @Override
        public String getAppPackage() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getAppId();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A RuntimeException from any binder method is reported and then rethrown unchanged,
            // so Binder still handles it as it would without this wrapper. A RemoteException
            // passes through without being reported.
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                ErrorReporter.report(e);
                throw e;
            }
        }

        @Override
        public int getVersionCode() {
            AssistService current = service;
            if (current == null) {
                return 0;
            }
            return current.assistInfo.getVersionCode();
        }

        @Override
        public String getCpuInfo() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getLanguage();
        }

        @Override
        public String getMacAddress() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.assistInfo.getMacAddress();
        }

        @Override
        public void resetNotices() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            current.noticeManager.resetNoticeStates();
        }

        @Override
        public long requestAnonymousLogin() {
            AssistService current = service;
            if (current == null) {
                return System.currentTimeMillis();
            }
            return current.operationHandler.loginAnonymously();
        }

        public UpdateItem getLatestNotice() {
            AssistService current = service;
            if (current == null) {
                return null;
            }
            return current.noticeManager.getSettingsNotice();
        }

        @Override
        public void checkUpdates() {
            AssistService current = service;
            if (current == null) {
                return;
            }
            // Update checks go through the assist manager's alarm check, not through the notice
            // manager.
            current.assistManager.checkAlarms();
        }
    }

}
