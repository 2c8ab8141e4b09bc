/*
 * Keeps the download tasks, keyed by url, and runs them through their life: it loads saved records
 * through the DAO, starts OkHttp requests through DownloadWorker, and turns each worker callback
 * into a message for workHandler. Messages from a worker carry its numeric id, and
 * MessageHandler.dispatch maps that id back to a url through startTimeToUrl before it updates,
 * saves or drops the record. Status changes reach observers as mainHandler messages and as
 * TaskInfo snapshots cached in observerInfos. A total limit and a per-type limit decide whether a
 * task starts or waits at status 0; a waiting task is started by startNextTask when another task
 * ends. Connectivity broadcasts resume or pause tasks according to Wi-Fi state, and the query
 * methods block the caller on a FutureTask for up to five seconds.
 */
package app.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.download.ui.DownloadNotificationManager;
import app.download.ui.TaskInfo;
import app.download.ui.DownloadNotifier;

import app.cache.executor.ThreadHandler;
import app.engine.api.ThreadId;
import app.file.FileUtils;
import app.vibrate.NetworkUtils;
import app.ime.install.ImeInstallCallback;
import app.log.Logger;
import app.util.common.UiUtils;
import app.download.api.DownloadManager;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;


import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Serves clients through DownloadManager and receives worker reports through
 * DownloadWorker.Listener. The listener methods do not touch task records; they only wrap their
 * arguments in messages for workHandler.
 */
public class DownloadManagerImpl implements DownloadManager, DownloadWorker.Listener {
    /**
     * Receives message codes 1 to 20, which dispatch handles. Codes 1 to 4 are worker reports, 5
     * adds a task, 9 loads saved tasks, 11 switches one task's Wi-Fi-only flag and 19 is a delayed
     * recovery check.
     */
    public MessageHandler workHandler;

    /**
     * Keyed by Url
     */
    public Map<String, TaskHolder> downloadTasks;

    /**
     * 若下载项的系统下载开始时间 -> 下载项的 url
     */
    public TreeMap<Long, String> startTimeToUrl;

    /**
     * Every call site casts this to DownloadNotificationManager. Most per-task updates happen only
     * for records whose Wi-Fi-only flag is set.
     */
    public DownloadNotifier notificationManager;
    public DownloadDao taskDao;
    public Handler mainHandler;
    public Context context;
    /**
     * Set by initTasks after its first load, so later calls do not clear and reload the map.
     */
    public volatile boolean tasksLoaded;

    /**
     * Receives onStatusChanged from handleOnStatusChanged and onProgress from updateObserverInfo,
     * each with a TaskInfo.
     */
    public DownloadTaskListener observerListener;
    /**
     * Registered in the constructor for connectivity-change broadcasts.
     */
    public BroadcastReceiver connectivityReceiver;

    /**
     * Called from sendFinishedStatus, only for records whose flag has bit 2 set.
     */
    public ImeInstallCallback fileReporter;
    /**
     * A TaskInfo cache keyed by url. It is built once from downloadTasks in initTasks and grows
     * through updateObserverInfo. Status and progress handlers read from it and skip urls that are
     * not in it.
     */
    public Map<String, TaskInfo> observerInfos;

    /**
     * Guards the one-time build of observerInfos. The flag is set only when downloadTasks was
     * non-null at that time.
     */
    public boolean observersLoaded;

    /**
     * A per-type cap on running tasks. A missing type or a value of 0 or less means 20.
     */
    public SparseIntArray maxCountByType;

    /**
     * A cap on running tasks of all types. A value of 0 or less means 20.
     */
    public int maxTotal;

    /**
     * The time of the last Wi-Fi recovery pass. Starting at 0 lets the first pass run at once.
     */
    public long lastRecoverTime;

    /**
     * Both handlers and the receiver are created before the receiver is registered, and
     * downloadTasks exists before the load message is sent. A broadcast or a public call that
     * comes early therefore meets an empty map, not null fields.
     */
    public DownloadManagerImpl(Context context) {
        mainHandler = new DownloadHandler(this, Looper.getMainLooper());
        connectivityReceiver = new ConnectivityReceiver(this);
        this.context = context;
        if (Logger.DEBUG) {
            Logger.log("DownloadManagerImpl", "onCreate");
        }
        workHandler = new MessageHandler(this);
        notificationManager = new DownloadNotificationManager(this.context);
        taskDao = new DownloadDbHelper(this.context).getDao(DownloadDao.class);
        downloadTasks = Collections.synchronizedMap(new HashMap<String, TaskHolder>());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(connectivityReceiver, filter);
        // The load is posted, not run here, so saved tasks appear only when dispatch handles code
        // 9. Until then tasksLoaded is false and the map is empty.
        workHandler.sendEmptyMessage(9);
    }

    /**
     * Runs through message 9. It loads each saved record once. Records left at statuses 0 to 3 had
     * no live worker after the reload, so they become paused (5) with Wi-Fi-only cleared. Terminal
     * records whose file path is not valid are dropped, and all others are kept as they were. The
     * observer cache is then built from what was kept.
     */
    public final void initTasks() {
        if (Logger.DEBUG) {
            Logger.log("DownloadManagerImpl", "initObserverInfos");
        }

        if (!tasksLoaded) {
            if (null == downloadTasks) {
                downloadTasks = Collections.synchronizedMap(new HashMap<String, TaskHolder>());
            } else {
                downloadTasks.clear();
            }
            // A null result loads nothing, but tasksLoaded is still set below, so there is no
            // second attempt.
            List<DownloadInfo> list = taskDao.queryAll();
            if (list != null) {
                for (DownloadInfo info : list) {
                    if (null == info) {
                        continue;
                    }

                    TaskHolder holder = new TaskHolder();
                    holder.info = info;
                    final int status = info.status;
                    // These are the waiting and running states. Such a holder gets no worker here,
                    // so the task counts as neither running nor waiting and has to be started
                    // again.
                    if (status == 3 ||
                            status == 2 ||
                            status == 1 ||
                            status == 0) {
                        // Progress is taken from the file on disk only when a total length is
                        // known. For example, a record saved with total 1000 whose file now holds
                        // 400 bytes gets currentLength 400 and status 5.
                        if (info.totalLength > 0
                                && !TextUtils.isEmpty(info.filePath)) {
                            File file = new File(info.filePath);
                            if (file.exists()) {
                                info.currentLength = file.length();
                            }
                        }
                        info.status = 5;
                        info.setWifiOnly(false);
                        // A mainHandler message with what 3 carries the status in arg1, an error
                        // code in arg2 and either the url or a TaskInfo in obj. The same shape is
                        // used across the class.
                        mainHandler.sendMessage(mainHandler.obtainMessage(3,
                                5, 0, info.url));
                        downloadTasks.put(info.url, holder);
                    } else if (UiUtils.isTerminalStatus(status) && !FileUtils.isValidPath(info.filePath)) {
                        // 终态且文件无效的任务不再加载
                    } else {
                        // Finished, paused or failed records with a usable file keep their stored
                        // status.
                        downloadTasks.put(info.url, holder);
                    }

                    // print
                    if (Logger.DEBUG) {
                        Logger.logInfo("DownloadManagerImpl", new StringBuilder("readAllTask ").append(info.id).toString());
                    }
                }
            }
            tasksLoaded = true;
        }

        // The cache is built only once. After that it changes only through updateObserverInfo and
        // in-place field writes.
        if (!observersLoaded) {
            if (null == downloadTasks) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "getAllDownloadInfos mDownloadTasks == null ");
                }
            } else {
                observerInfos = new HashMap<String, TaskInfo>();
                for (TaskHolder holder : downloadTasks.values()) {
                    if (null == holder ||
                            null == holder.info) {
                        continue;
                    }
                    // Entries with a null holder or record are skipped, so every cache entry is
                    // backed by a record.
                    observerInfos.put(holder.info.url, new TaskInfo(holder.info));
                }
                observersLoaded = true;
            }
        }
    }

    /**
     * The checks run in order: storage and network first (status 6 with that code), then a
     * duplicate running task (status 6 with 801704), then the limits. Under the limits the task
     * gets a worker and status 1; over them it waits at status 0. Only these last two outcomes
     * reach the final save; the early returns leave the DAO copy as it was.
     */
    public final void startDownload(final DownloadInfo info) {
        // 首先检查网络状态.
        int errorCode = checkNetworkError(context);
        // Keeps only bits 0x60 of the flag, the same mask case 5 sends to observers.
        final int require = (info.flag & 0x60);
        if (errorCode != 0) {
            // 网络错误类型
            info.status = 6;
            info.errorCode = errorCode;
            mainHandler.sendMessage(mainHandler.obtainMessage(3,
                    6, errorCode, info.url));
            return;
        }

        // Only a task that has a worker and status 1, 2 or 3 is rejected. A paused task keeps its
        // worker but has status 5, so it passes this check.
        if (isTaskActive(info.url)) {
            info.status = 6;
            info.errorCode = 801704;
            mainHandler.sendMessage(mainHandler.obtainMessage(3,
                    6, 801704, info.url));
            return;
        }

        // Read before any holder for this url is replaced below.
        final boolean wait = isTaskWaiting(info.url);

        // Counts only tasks at status 1, 2 or 3, so this record's own old entry counts only if it
        // is still running.
        if (canStartTask(info)) {
            if (null == startTimeToUrl) {
                startTimeToUrl = new TreeMap<Long, String>();
            }
            // The creation time, moved past ids already mapped, doubles as the worker id. Callbacks
            // report it back, and the dispatch cases map it to the url through startTimeToUrl.
            long id = System.currentTimeMillis();
            // For example, two starts in the same millisecond 1000: the first gets id 1000, the
            // second finds 1000 taken and uses 1001.
            while (startTimeToUrl.containsKey(id)) {
                id++;
            }
            startTimeToUrl.put(id, info.url);
            // 构造任务段
            final DownloadWorker task = new DownloadWorker(id);
            String url = info.url;
            String mimeType = info.mimeType;
            int type = info.type;
            // 需要 wifi 且已连 wifi, 或标志位 0x40 时立即发起请求
            if ((UiUtils.requiresWifi(require) && NetworkUtils.isWifiConnected(context)) ||
                    (require & 0x40) == 64) {
                // The listener is attached only when the request is actually sent. Without this
                // branch the task is still stored as started at status 1, but nothing downloads
                // until a later start, such as the Wi-Fi resume in case 18.
                task.listener = this;
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(url);
                task.call = task.client.newCall(builder.build());
                okhttp3.Call call = task.call;
                DownloadCallback callback = new DownloadCallback(task, type, mimeType);
                call.enqueue(callback);
                // Set only when a request was sent. Case 18 compares it with the clock to resume
                // only tasks idle for more than an hour; a record never sent keeps its old value.
                info.lastDownload = System.currentTimeMillis();
            }

            TaskHolder holder = new TaskHolder();
            holder.info = info;
            holder.task = task;
            // From here on canStartTask counts this task against both limits.
            info.status = 1;
            downloadTasks.put(info.url, holder);

            TaskInfo observerInfo = new TaskInfo();
            observerInfo.url = info.url;
            observerInfo.updateTime = info.lastDownload;
            // Carries updateTime, which handleOnStatusChanged copies for status 1.
            mainHandler.sendMessage(mainHandler.obtainMessage(3,
                    1, 0, observerInfo));
            if (info.isWifiOnly()) {
                ((DownloadNotificationManager) notificationManager).updateNotification(info);
            }
        } else {
            // A task that is already waiting is left alone, but its record is still saved below.
            if (!wait) {
                info.status = 0;
                TaskHolder holder = new TaskHolder();
                holder.info = info;
                downloadTasks.put(info.url, holder);
                mainHandler.sendMessage(mainHandler.obtainMessage(3,
                        0, 0, info.url));
                if (info.isWifiOnly()) {
                    ((DownloadNotificationManager) notificationManager).updateNotification(info);
                }
            }
        }
        // Also saves the status 1 or 0 just assigned, so a restart finds the task through
        // initTasks.
        taskDao.saveDownloadInfo(info);
    }

    /**
     * Cancels the worker and sets status 5. A retryable task keeps its record; any other is fully
     * removed. In both cases observers get status 5 and the first waiting task may start, because
     * a running slot may have been freed. The worker reference stays on the holder; the status
     * change alone makes isTaskActive false.
     */
    public final void pauseTask(String url) {
        final TaskHolder holder = getTaskByUrl(url);
        if (holder == null) {
            return;
        }

        if (holder.task != null) {
            holder.task.cancel();
        }

        DownloadInfo info = holder.info;
        info.status = 5;

        // Non-retryable tasks do not survive a pause: their map entry, DAO row and partial file
        // all go, and a removal message (what 2, type in arg1) is posted.
        if (info.isRetryable()) {
            // 更新当前状态.
            taskDao.saveDownloadInfo(info);
        } else {
            downloadTasks.remove(info.url);
            taskDao.deleteByUrl(info.url);
            deleteFile(info.filePath);
            mainHandler.sendMessage(mainHandler.obtainMessage(2,
                    info.type, 0, info.url));
        }
        // Posted even for a task removed just above, so observers get the removal and then status
        // 5.
        mainHandler.sendMessage(mainHandler.obtainMessage(3,
                5, 0, info.url));
        if (info.isWifiOnly()) {
            ((DownloadNotificationManager) notificationManager).updateNotification(info);
        }
        // 发送下一个.
        startNextTask();
    }

    /**
     * The steps run in order: cancel the worker, drop the entry, delete the DAO row and the file,
     * post the removal, cancel the notification, then start the next waiting task.
     */
    public final void deleteTask(String url) {
        final TaskHolder item = getTaskByUrl(url);
        if (item == null) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "deleteDownload by " + url + "item == null");
            }
            return;
        }

        if (item.task != null) {
            item.task.cancel();
        }
        DownloadInfo info = item.info;
        // If the holder has no record, the worker is still cancelled but the entry stays in the
        // map.
        if (null == info) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "deleteDownload by " + url + " info == null");
            }
            return;
        }

        // The record's url is used as the key for the map and the DAO. getTaskByUrl found the
        // holder by that same url.
        downloadTasks.remove(info.url);
        taskDao.deleteByUrl(info.url);
        deleteFile(info.filePath);

        mainHandler.sendMessage(mainHandler.obtainMessage(2,
                info.type, 0, info.url));
        ((DownloadNotificationManager) notificationManager).cancelNotification(item.info.url);
        // 发送下一个.
        startNextTask();
    }

    /**
     * Cancels the worker and resets progress so the file downloads again from the start. On a
     * storage or network error it stops with status 6 and keeps the old progress and file.
     */
    public final void restartTask(String url, boolean deleteOld) {
        final TaskHolder holder = getTaskByUrl(url);
        if (null == holder) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "restart " + url + " mDownloadTasks is empty");
            }
            return;
        }

        DownloadInfo info = holder.info;

        if (holder.task != null) {
            holder.task.cancel();
            // Clearing the worker makes isTaskActive false, so startDownload does not reject the
            // restart as a duplicate.
            holder.task = null;
        }

        // 首先检查网络状态.
        int errorCode = checkNetworkError(context);
        if (errorCode != 0) {
            // 网络错误类型
            info.status = 6;
            info.errorCode = errorCode;
            mainHandler.sendMessage(mainHandler.obtainMessage(3,
                    6, errorCode, info.url));
            return;
        }

        // Etag, lengths and error code are cleared, and retryCount goes back to the same 3 that
        // addDownloadTask sets.
        info.errorCode = 0;
        info.etag = null;
        info.currentLength = 0;
        info.totalLength = 0;
        info.retryCount = 3;

        deleteFile(info.filePath);

        // 重新启动.
        startDownload(info);
    }

    /**
     * A null url is ignored. Every other request is built into a record and handed to dispatch
     * case 5, which checks for an existing task for the url.
     */
    @Override
    public void addDownloadTask(int type, String title, String desc, String url, String mimeType,
                                Bundle bundle, int require) {
        if (url == null) {
            return;
        }

        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.mimeType = mimeType;
        info.desc = desc;
        info.type = type;
        info.title = title;
        info.retryCount = 3;
        info.setBundle(bundle);
        info.setFlag(require);
        // All checks and state changes happen when the handler processes this message.
        workHandler.sendMessage(workHandler.obtainMessage(5, info));
    }

    /**
     * Sends a record holding only the url and the flag. Case 11 applies the flag only to a task
     * that is running or waiting.
     */
    @Override
    public void setWifiOnly(String url, boolean flag) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.setWifiOnly(flag);
        workHandler.sendMessage(workHandler.obtainMessage(11, info));
    }

    /**
     * Builds the list in an AllDownloadInfosTask passed to UiUtils.runAsync, and blocks the caller
     * for up to five seconds. Returns null on interruption, failure or timeout.
     */
    @Override
    public List<TaskInfo> getAllDownloads() {
        FutureTask<List<TaskInfo>> future = new FutureTask<List<TaskInfo>>(new AllDownloadInfosTask(this));
        if (Logger.DEBUG) {
            Logger.log("DownloadManagerImpl", new StringBuilder("getAllDownload time").append(System.currentTimeMillis()).toString());
        }
        // The future is started here; the get below waits for its result.
        UiUtils.runAsync(future);
        try {
            return future.get(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getAllDownloadObserverInfo InterruptedException", e);
            }
        } catch (ExecutionException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getAllDownloadObserverInfo ExecutionException", e);
            }
        } catch (TimeoutException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getAllDownloadObserverInfo ExecutionException", e);
            }
        }
        // Reached only through one of the caught exceptions.
        return null;
    }

    /**
     * Same blocking pattern as getAllDownloads, for one url: at most five seconds, then null.
     */
    @Override
    public TaskInfo getObserverInfo(String url) {
        FutureTask<TaskInfo> task = new FutureTask<TaskInfo>(new ObserverInfoTask(this, url));
        UiUtils.runAsync(task);
        try {
            return task.get(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getDownloadObserverInfo InterruptedException", e);
            }
        } catch (ExecutionException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getDownloadObserverInfo ExecutionException", e);
            }
        } catch (TimeoutException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getDownloadObserverInfo ExecutionException", e);
            }
        }
        return null;
    }

    /**
     * Same blocking pattern, with a list filtered by type: at most five seconds, then null on any
     * failure.
     */
    @Override
    public List<TaskInfo> getAllDownloadsWithType(int type) {
        FutureTask<List<TaskInfo>> task = new FutureTask<List<TaskInfo>>(new DownloadInfoListTask(this, type));
        UiUtils.runAsync(task);
        try {
            return task.get(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getDownloadObserverInfo InterruptedException", e);
            }
        } catch (ExecutionException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getDownloadObserverInfo ExecutionException", e);
            }
        } catch (TimeoutException e) {
            if (Logger.DEBUG) {
                Logger.logException("DownloadManagerImpl", "getDownloadObserverInfo ExecutionException", e);
            }
        }
        return null;
    }

    /**
     * Storage is checked before network, so with both unavailable the result is 801801. A result
     * of 0 means a start may go ahead. updateObserverInfo does not cache new entries carrying
     * either non-zero code.
     */
    public int checkNetworkError(Context context) {
        if (!UiUtils.isStorageAvailable()) {
            return 801801;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return 900;
        }
        return 0;
    }

    /**
     * An empty or null path skips the delete.
     */
    public final void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            f.delete();
        }
    }

    /**
     * Does nothing unless bit 2 of the record's flag is set. With the bit set it posts status 7
     * and passes the url, type, path and bundle to fileReporter. For example, flag 6 gives 6 & 2 =
     * 2, so it reports; flag 4 gives 0, so it does not.
     */
    public final void sendFinishedStatus(DownloadInfo info) {
        if (null == info) {
            return;
        }

        // Status 7 is set only in memory here; no save follows in this method.
        boolean isInstall = (info.flag & 2) == 2;

        if (isInstall) {
            info.status = 7;
            mainHandler.sendMessage(mainHandler.obtainMessage(3,
                    info.status, 0, info.url));
            if (fileReporter != null) {
                fileReporter.notifyResult(info.url, info.type, info.filePath, info.getBundle(), null);
            }
        }
    }

    /**
     * Acts only on a task that is neither running nor waiting. A missing record yields status 6
     * with 903, and a busy task yields 901. Otherwise, after the network check, an exhausted retry
     * count leads to a full restart; any other record resumes through startDownload with its
     * stored lengths and etag.
     */
    public final void startTask(String url) {
        if (!isTaskActive(url) && !isTaskWaiting(url)) {
            TaskHolder holder = getTaskByUrl(url);
            DownloadInfo info = null;
            if (holder != null) {
                info = holder.info;
            }
            if (info == null) {
                mainHandler.sendMessage(mainHandler.obtainMessage(3,
                        6, 903, url));
                return;
            }

            // 首先检查网络状态.
            int errorCode = checkNetworkError(context);
            if (errorCode != 0) {
                // 网络错误类型
                info.status = 6;
                info.errorCode = errorCode;
                mainHandler.sendMessage(mainHandler.obtainMessage(3,
                        6, errorCode, info.url));
                return;
            }

            // 重试次数用完则重新下载
            if (info.retryCount <= 0) {
                // restartTask resets retryCount to 3 and deletes the partial file before starting
                // again.
                restartTask(url, false);
            } else {
                startDownload(info);
            }
            return;
        }

        // Reached when the task is already running or waiting.
        mainHandler.sendMessage(mainHandler.obtainMessage(3,
                6, 901, url));
    }

    /**
     * A linear search that compares each record's url, not the map key. For the entries put by
     * this class the key is that same url, so the result matches downloadTasks.get(url).
     */
    public final TaskHolder getTaskByUrl(String url) {
        if (null == downloadTasks) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "getDownloadByUrl mDownloadTasks == null");
            }
            return null;
        }

        // Holders with a null record are passed over.
        for (TaskHolder holder : downloadTasks.values()) {
            if (holder == null) {
                continue;
            }
            DownloadInfo info = holder.info;
            if (null != info &&
                    info.url.equals(url)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Needs all three: a holder, a worker, and status 1, 2 or 3. A task loaded from the DAO has no
     * worker, so it is not running even at those statuses.
     */
    public final boolean isTaskActive(String url) {
        if (downloadTasks != null &&
                downloadTasks.size() != 0) {
            TaskHolder holder = getTaskByUrl(url);
            return holder != null &&
                    holder.task != null &&
                    holder.info != null &&
                    (holder.info.status == 1 ||
                            holder.info.status == 2 ||
                            holder.info.status == 3);
        }
        return false;
    }

    /**
     * Only status 0 counts. No worker is needed, because waiting entries made by startDownload
     * have none.
     */
    public final boolean isTaskWaiting(String url) {
        if (downloadTasks != null &&
                downloadTasks.size() != 0) {
            TaskHolder holder = getTaskByUrl(url);
            return holder != null &&
                    holder.info != null &&
                    holder.info.status == 0;
        }
        return false;
    }

    /**
     * Handles only the first status 0 entry in the map's iteration order and then returns, whether
     * or not that task could start. Any others wait for the next call.
     */
    public final void startNextTask() {
        for (TaskHolder item : downloadTasks.values()) {
            final DownloadInfo info = item.info;
            // 查找被pending的任务.
            if (info != null && info.status == 0) {
                // 检查是否激活新的任务
                if (canStartTask(info)) {
                    startDownload(item.info);
                }
                // Returning right after startDownload means the loop never continues over the map
                // that startDownload has just changed.
                return;
            }
        }
    }

    /**
     * Counts the running tasks (status 1, 2 or 3) against the total limit, then against the
     * per-type limit. For example, with maxTotal 0 (so 20), a type limit of 2 and 5 running tasks
     * of which 1 has this type: 5 < 20 passes, 2 > 5 fails, and the type count of 1 < 2 allows the
     * start.
     */
    public final boolean canStartTask(DownloadInfo info) {
        int totalLimit = this.maxTotal;
        int typeLimit;

        if (totalLimit <= 0) {
            totalLimit = 20;
        }
        final int type = info.type;
        if (maxCountByType != null) {
            typeLimit = maxCountByType.get(type);
            if (typeLimit <= 0) {
                typeLimit = 20;
            }
        } else {
            typeLimit = 20;
        }

        // Counts running tasks of every type, including those of this type.
        int count = 0;
        for (TaskHolder item : downloadTasks.values()) {
            final DownloadInfo i = item.info;
            if (i == null) {
                continue;
            }
            final int status = i.status;
            if (status == 3 ||
                    status == 1 ||
                    status == 2) {
                count++;
            }
        }
        if (count >= totalLimit) {
            return false;
        }
        // The count for one type can never exceed the count over all types, so when the type limit
        // is above the overall count the type check would pass anyway.
        if (typeLimit > count) {
            return true;
        }

        // The count is reset and reused for the narrower per-type pass.
        count = 0;

        for (TaskHolder item : downloadTasks.values()) {
            final DownloadInfo i = item.info;
            if (i == null) {
                continue;
            }
            final int status = i.status;
            if (i.type != type) {
                continue;
            }
            if (status == 3 ||
                    status == 1 ||
                    status == 2) {
                count++;
            }
        }
        return typeLimit > count;
    }

    /// ---------------------------------------------- download callback

    @Override
    public void onProgress(int type, long currentLength, float percent, long id) {
        // Called from a worker. The percent float is truncated to int for arg1, so 42.9 becomes
        // 42. Case 4 applies it.
        if (Logger.DEBUG) {
            Logger.log("DownloadManagerImpl", "onProgress percent : " + percent + " currentBytes : " + currentLength + Thread.currentThread().toString());
        }
        if (null != workHandler) {
            DownloadInfo info = new DownloadInfo();
            info.id = id;
            info.currentLength = currentLength;
            workHandler.sendMessage(workHandler.obtainMessage(4, (int) percent, type, info));
        }
    }

    /**
     * Passes the worker id and final path to case 3.
     */
    @Override
    public void onFinish(String path, int type, long id) {
        if (Logger.DEBUG) {
            Logger.log("DownloadManagerImpl", new StringBuilder("onFinish filename : ").append(path).toString());
        }
        if (null != workHandler) {
            DownloadInfo info = new DownloadInfo();
            info.id = id;
            info.filePath = path;
            workHandler.sendMessage(workHandler.obtainMessage(3, info));
        }
    }

    /**
     * Passes the worker id to case 2 through ErrorInfo.time.
     */
    @Override
    public void onError(int type, int errorCode, String msg, long id) {
        if (Logger.DEBUG) {
            Logger.log("DownloadManagerImpl", new StringBuilder("onError errorCode : ").append(errorCode).toString());
        }
        // Replacing 0 with -1 keeps a failure from reading as the success value 0 that
        // checkNetworkError and case 5 use.
        if (errorCode == 0) {
            errorCode = -1;
        }
        if (null != workHandler) {
            ErrorInfo info = new ErrorInfo();
            info.errorCode = errorCode;
            info.message = msg;
            // This is the worker id, not a clock time; case 2 looks up the url with it.
            info.time = id;
            workHandler.sendMessage(workHandler.obtainMessage(2, info));
        }
    }

    /**
     * Runs through message 10. It sets the flag on every record, saves each one and posts a what 5
     * update with paused equal to the flag. Then it refreshes notifications for all of them, or
     * cancels them all when the flag is false.
     */
    public final void setAllWifiOnly(boolean flag) {
        ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        for (TaskHolder holder : downloadTasks.values()) {
            final DownloadInfo info = holder.info;
            if (info == null) {
                continue;
            }
            info.setWifiOnly(flag);
            infos.add(info);
            taskDao.saveDownloadInfo(info);

            TaskInfo observerInfo = new TaskInfo();
            observerInfo.url = info.url;
            observerInfo.paused = flag;
            mainHandler.sendMessage(mainHandler.obtainMessage(5, observerInfo));
        }

        if (flag) {
            ((DownloadNotificationManager) notificationManager).refreshNotifications(infos);
        } else {
            ((DownloadNotificationManager) notificationManager).cancelAllNotifications();
        }
    }

    /**
     * Copies only the paused flag from the given TaskInfo onto the cached entry for its url. A url
     * that is not cached is ignored.
     */
    public final void handleOnProgress(TaskInfo info) {
        if (info == null) {
            return;
        }

        final String url = info.url;
        final boolean wifiOnly = info.paused;

        TaskInfo observerInfo = null;
        if (null != observerInfos) {
            observerInfo = observerInfos.get(url);
        }

        if (observerInfo == null) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "handleOnProgress : by url " + url + "observerInfo == null");
            }
            return;
        }

        observerInfo.paused = wifiOnly;
    }

    /**
     * Takes a status, an error code and either a TaskInfo or a url String, the same shape as the
     * what 3 messages. The cached entry for the url is updated, or for status 8 a new TaskInfo
     * built from it is used instead. Priority is then set to the status and state to the code, and
     * the result goes to observerListener. A url that is not cached stops the method.
     */
    public final void handleOnStatusChanged(int status, int result, Object obj) {
        if (obj == null) {
            return;
        }

        TaskInfo observerInfo = null;
        TaskInfo changedInfo = null;
        if (obj instanceof TaskInfo) {
            changedInfo = (TaskInfo) obj;
            String url = changedInfo.url;
            if (null != observerInfos) {
                observerInfo = observerInfos.get(url);
            }
            if (observerInfo == null) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "handleOnStatusChanged : by url:  status" + url + status + "observerInfo == null");
                }
                return;
            }
        } else {
            if (null != observerInfos) {
                // Any non-TaskInfo object must be a String here, or the cast throws
                // ClassCastException.
                observerInfo = observerInfos.get((String) obj);
            }
            if (observerInfo == null) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", new StringBuilder("handleOnStatusChanged : by url:  status").append((String) obj).
                            append(status).append("observerInfo == null").toString());
                }
                return;
            }
        }

        // Statuses other than 1, 2, 4 and 8 copy no fields but still set priority and state below.
        switch (status) {
            case 1: {
                if (null != changedInfo) {
                    observerInfo.updateTime = changedInfo.updateTime;
                }
            }
            break;
            case 2: {
                if (null != changedInfo) {
                    observerInfo.total = changedInfo.total;
                    observerInfo.fileName = changedInfo.fileName;
                    observerInfo.mimeType = changedInfo.mimeType;
                }
            }
            break;
            case 4: {
                if (null != changedInfo) {
                    observerInfo.fileName = changedInfo.fileName;
                }
            }
            break;
            case 8:
                if (null != changedInfo) {
                    // For status 8 the writes that follow go to the new object, so the cached
                    // entry keeps its old fileName, priority and state.
                    observerInfo = new TaskInfo(observerInfo);
                    observerInfo.fileName = changedInfo.fileName;
                }
                break;
        }
        // Priority holds the status and state holds the error code in every snapshot sent to
        // observers.
        observerInfo.priority = status;
        observerInfo.state = result;

        if (null != observerListener) {
            observerListener.onStatusChanged(observerInfo);
        }
    }

    /**
     * An unknown url is cached, unless its state is 900 or 801801, the two checkNetworkError
     * codes. A known url has extras, paused and flags copied onto the cached entry, which is then
     * what the listener gets; an uncached incoming object is passed as it is.
     */
    public final void updateObserverInfo(TaskInfo observerInfo) {
        if (observerInfo == null) {
            return;
        }

        if (observerInfos == null) {
            observerInfos = new HashMap<String, TaskInfo>();
        }

        String url = observerInfo.url;
        TaskInfo info = observerInfos.get(url);

        int errorCode = observerInfo.state;

        // A request refused for storage or network reasons is still reported once to the listener
        // but is not kept in the cache.
        if (null == info) {
            if (errorCode != 900 &&
                    errorCode != 801801) {
                observerInfos.put(observerInfo.url, observerInfo);
            }
        } else {
            // Only these three fields are refreshed; status, total and fileName of the cached
            // entry stay as they were.
            info.extras = observerInfo.extras;
            info.paused = observerInfo.paused;
            info.flags = observerInfo.flags;

            // copy
            observerInfo = info;
        }

        if (null != observerListener) {
            observerListener.onProgress(observerInfo);
        }
    }

    /**
     * Runs through message 20. It looks the record up by url directly in the map, sets status 8
     * with the reported code, saves it and posts status 8 with the file name. If bit 4 of the flag
     * is set, the task is then dropped from the map and the DAO, but its file is kept. An unknown
     * url does nothing.
     */
    public final void handleInstallFinish(TaskInfo observerInfo) {
        int type = observerInfo.downloadId;
        String url = observerInfo.url;
        String fileName = observerInfo.fileName;
        int errorCode = observerInfo.state;
        TaskHolder holder = downloadTasks.get(url);
        if (null == holder) {
            return;
        }
        DownloadInfo info = holder.info;

        // The code is stored on the record and sent again in arg2 and in result.state.
        info.status = 8;
        info.errorCode = errorCode;

        TaskInfo result = new TaskInfo();
        result.fileName = fileName;
        result.state = errorCode;
        result.url = url;
        result.priority = 8;

        taskDao.saveDownloadInfo(info);

        Logger.log("DownloadManagerImpl", "handle install finish");

        mainHandler.sendMessage(mainHandler.obtainMessage(3,
                8, errorCode, result));

        // For example, flag 4 or 6 gives (flag & 4) == 4, so the record is dropped after its
        // status 8 was saved and posted.
        final boolean removable = (info.flag & 4) == 4;
        if (removable) {
            downloadTasks.remove(url);
            taskDao.deleteByUrl(info.url);
            mainHandler.sendMessage(mainHandler.obtainMessage(2,
                    info.type, 0, info.url));
        }
    }

    /**
     * On Wi-Fi it restarts failed (status 6) tasks, at most once per hour, and marks them pending.
     * Off Wi-Fi it pauses pending tasks that are not in a terminal state and puts them back to
     * status 6, so the next Wi-Fi pass picks them up again.
     */
    public final void handleConnectivityChange(Context context) {
        boolean wifiFlag = NetworkUtils.isWifiConnected(context);
        if (wifiFlag) {
            long time = System.currentTimeMillis() - lastRecoverTime;
            long oneHour = 1000 * 60 * 60;
            // For example, a pass at time T and a new Wi-Fi event at T+20min: the check is
            // rescheduled for T+80min, when 80 minutes exceed the hour and the pass runs.
            if (time <= oneHour) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "CONNECTIVITY_CHANGE in wifi handleErrorRange: < half hour");
                }
                // The message carries the context and comes back as code 19, which calls this
                // method again.
                workHandler.sendMessageDelayed(workHandler.obtainMessage(19, context), oneHour);
                return;
            }
            ArrayList<DownloadInfo> infos = null;
            if (downloadTasks == null) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "getDownloadInfosInWIFImDownloadTasks == null ");
                }
            } else {
                for (TaskHolder holder : downloadTasks.values()) {
                    if (holder == null) {
                        continue;
                    }

                    DownloadInfo info = holder.info;
                    if (null != info &&
                            info.status == 6) {

                        if (infos == null) {
                            infos = new ArrayList<DownloadInfo>();
                        }
                        infos.add(info);
                    }
                }
            }
            if (infos == null ||
                    infos.isEmpty()) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "CONNECTIVITY_CHANGE in wifi handleErrorRange: empty");
                }
                return;
            }

            // Recorded only when there is at least one failed task, so an empty pass does not
            // start a new hour window.
            lastRecoverTime = System.currentTimeMillis();
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", new StringBuilder("CONNECTIVITY_CHANGE in wifi handleErrorRange: lastrecover time : ").append(lastRecoverTime).toString());
            }

            for (DownloadInfo info : infos) {
                if (null == info) {
                    continue;
                }

                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", new StringBuilder("CONNECTIVITY_CHANGE in wifi resume: ").append(info.url).toString());
                }
                // The pending mark is what the non-Wi-Fi branch below uses to choose tasks to
                // pause.
                info.pending = true;
                startTask(info.url);
            }
        } else {
            ArrayList<DownloadInfo> infos = null;
            if (downloadTasks == null) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "getDownloadInfosInWIFImDownloadTasks == null ");
                }
            } else {
                for (TaskHolder holder : downloadTasks.values()) {
                    if (holder == null) {
                        continue;
                    }
                    DownloadInfo info = holder.info;
                    if (info != null &&
                            info.pending) {
                        if (infos == null) {
                            infos = new ArrayList<DownloadInfo>();
                        }
                        infos.add(info);
                    }
                }
            }

            if (infos == null ||
                    infos.isEmpty()) {
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "CONNECTIVITY_CHANGE no wifi: empty");
                }
                return;
            }

            for (DownloadInfo info : infos) {
                if (info == null ||
                        UiUtils.isTerminalStatus(info.status)) {
                    continue;
                }
                // pauseTask sets status 5 and may remove a non-retryable task. The status is then
                // set to 6 on the record, which is held here even if the task was removed.
                pauseTask(info.url);
                // 继续修改状态网络错误,当再次wifi时尝试恢复
                info.status = 6;
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", new StringBuilder("CONNECTIVITY_CHANGE not wifi set error : ").append(info.url).toString());
                }
            }
        }
    }

    /**
     * Moves the new request's flag and bundle onto the existing record. The change is in memory
     * only; nothing is saved here.
     */
    public final void copyTaskState(DownloadInfo info, DownloadInfo tmpInfo) {
        if (info != null &&
                tmpInfo != null) {
            tmpInfo.flag = info.flag;
            tmpInfo.setBundle(info.getBundle());
        }
    }

    /**
     * Holds the manager through a WeakReference, so queued messages do not keep it alive. Once it
     * has been collected, every message is dropped.
     */
    public static class MessageHandler extends ThreadHandler {
        public WeakReference<DownloadManagerImpl> managerRef;

        public MessageHandler(DownloadManagerImpl manager) {
            super(ThreadId.INVALID_THREAD_ID, 0);
            // Only the reference is set up here; work arrives through dispatch.
            managerRef = new WeakReference<DownloadManagerImpl>(manager);
        }

        /**
         * Each case reads message.obj as the type its sender put there: a DownloadInfo, ErrorInfo,
         * url String, Integer, Boolean, Context or TaskInfo. A wrong type throws
         * ClassCastException. Worker reports (1 to 4) find their task through the worker id.
         */
        @Override
        public void dispatch(Message message) {
            final DownloadManagerImpl manager = managerRef.get();
            if (manager == null) {
                return;
            }

            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", new StringBuilder("handleMessage ").append(message.what).toString());
            }

            switch (message.what) {
                // Response details are known: the record moves to status 2 and stores length,
                // type, path and etag, and is saved. Observers then get a TaskInfo with total,
                // fileName and mimeType, the fields handleOnStatusChanged copies for status 2.
                case 1: { // 下载开始
                    DownloadInfo info = (DownloadInfo) message.obj;
                    if (info != null) {
                        long totalLength = info.totalLength;
                        String contentType = info.mimeType;
                        String filePath = info.filePath;
                        String eTag = info.etag;
                        long id = info.id;
                        // An id with no mapping gives a null url, the map lookup finds no holder,
                        // and the report is ignored.
                        String url = manager.startTimeToUrl.get(id);
                        TaskHolder holder = manager.downloadTasks.get(url);
                        if (holder != null) {
                            DownloadInfo downloadInfo = holder.info;
                            downloadInfo.status = 2;
                            downloadInfo.totalLength = totalLength;
                            downloadInfo.mimeType = contentType;
                            downloadInfo.filePath = filePath;
                            downloadInfo.etag = eTag;
                            manager.taskDao.saveDownloadInfo(downloadInfo);
                            if (downloadInfo.isWifiOnly()) {
                                ((DownloadNotificationManager) manager.notificationManager).updateNotification(downloadInfo);
                            }
                            TaskInfo observerInfo = new TaskInfo();
                            observerInfo.url = downloadInfo.url;
                            observerInfo.total = downloadInfo.totalLength;
                            observerInfo.fileName = downloadInfo.filePath;
                            observerInfo.mimeType = contentType;
                            manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(3,
                                    2, 0, observerInfo));
                        }
                    }
                }
                break;
                // Failure report: the record moves to status 6 with the code and observers are
                // told. A retryable record is saved; any other is removed with its file. Then the
                // next waiting task may start.
                case 2: { // 下载出错
                    int errorCode;
                    String msg;
                    long id;

                    ErrorInfo info = (ErrorInfo) message.obj;
                    errorCode = info.errorCode;
                    msg = info.message;
                    id = info.time;
                    String url = manager.startTimeToUrl.get(id);
                    TaskHolder holder = manager.downloadTasks.get(url);
                    if (holder != null) {
                        DownloadInfo downloadInfo = holder.info;
                        // A retry is used up only if the error comes before any progress. For
                        // example, retryCount 3 and an error at status 2 leaves 2; an error while
                        // at status 3 leaves 3.
                        if (downloadInfo.status != 3) {
                            downloadInfo.retryCount--;
                        }
                        downloadInfo.status = 6;
                        downloadInfo.errorCode = errorCode;
                        manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(3,
                                6, errorCode, downloadInfo.url));

                        // isRetryable is read after the decrement, so this failure is counted.
                        if (downloadInfo.isRetryable()) {
                            // 更新当前状态.
                            manager.taskDao.saveDownloadInfo(downloadInfo);
                        } else {
                            // Non-retryable tasks are dropped with their partial file, after the
                            // error status has reached the observers.
                            manager.downloadTasks.remove(url);
                            manager.taskDao.deleteByUrl(downloadInfo.url);
                            manager.deleteFile(downloadInfo.filePath);
                            manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(2,
                                    downloadInfo.type, 0, downloadInfo.url));
                        }
                        if (downloadInfo.isWifiOnly()) {
                            ((DownloadNotificationManager) manager.notificationManager).updateNotification(downloadInfo);
                        }
                        // 发送下一个.
                        manager.startNextTask();
                    }
                }
                break;
                // Completion report: path and status 4 are saved and observers get the file name.
                // A task not hidden and marked finished is then removed from the map and the DAO,
                // but its file stays. After that the next waiting task may start and the install
                // report may go out.
                case 3: { // 下载完成
                    DownloadInfo info = (DownloadInfo) message.obj;
                    if (info != null) {
                        String fileName = info.filePath;
                        long id = info.id;
                        String url = manager.startTimeToUrl.get(id);
                        TaskHolder holder = manager.downloadTasks.get(url);

                        if (holder != null) {
                            DownloadInfo downloadInfo = holder.info;
                            downloadInfo.filePath = fileName;
                            downloadInfo.status = 4;
                            manager.taskDao.saveDownloadInfo(downloadInfo);
                            if (downloadInfo.isWifiOnly()) {
                                ((DownloadNotificationManager) manager.notificationManager).updateNotification(downloadInfo);
                            }
                            TaskInfo observerInfo = new TaskInfo();
                            observerInfo.url = downloadInfo.url;
                            observerInfo.fileName = fileName;
                            manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(3,
                                    4, 0, observerInfo));
                            // The removal message is posted after the status 4 message, so
                            // observers see completion first.
                            if (!downloadInfo.isHidden() && downloadInfo.isFinished()) {
                                manager.downloadTasks.remove(url);
                                manager.taskDao.deleteByUrl(downloadInfo.url);
                                manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(2,
                                        downloadInfo.type, 0, downloadInfo.url));
                            }
                            manager.startNextTask();
                            // Runs after any removal. It uses the record object, so status 7 can
                            // still be posted; the DAO copy saved above keeps status 4.
                            manager.sendFinishedStatus(downloadInfo);
                        }
                    }
                }
                break;
                // Progress report: the first report after any other status moves the record to 3,
                // saves it once and posts status 3. Every report then updates length and percent
                // in memory and posts a what 4 message with the percent.
                case 4: { // 下载进度
                    DownloadInfo info = (DownloadInfo) message.obj;
                    if (info != null) {
                        long currentLength = info.currentLength;
                        int percent = message.arg1;
                        long id = info.id;
                        String url = manager.startTimeToUrl.get(id);
                        TaskHolder holder = manager.downloadTasks.get(url);
                        if (holder != null) {
                            DownloadInfo downloadInfo = holder.info;
                            long totalLength = downloadInfo.totalLength;
                            long downloadLength = downloadInfo.currentLength;
                            // Saving only on the move to 3 keeps the DAO from being written for
                            // every progress report.
                            if (downloadInfo.status != 3) {
                                if (Logger.DEBUG) {
                                    Logger.log("DownloadManagerImpl", "downloadProgress update db");
                                }
                                downloadInfo.status = 3;
                                manager.taskDao.saveDownloadInfo(downloadInfo);
                                manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(3,
                                        3, 0, downloadInfo.url));
                            }
                            // The length is changed after the save, so the DAO copy lags.
                            // initTasks reads the length from the file on reload.
                            downloadInfo.currentLength = currentLength;
                            downloadInfo.percent = percent;
                            if (downloadInfo.isWifiOnly()) {
                                ((DownloadNotificationManager) manager.notificationManager).updateNotification(downloadInfo);
                            }
                            manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(4,
                                    percent, 0, downloadInfo.url));
                        }
                    }
                }
                break;
                // A new request for a url. With a storage or network error nothing happens except
                // that the code is stored on the request. Otherwise an existing record for the url
                // chooses the outcome: 901 updates its flag, 907 re-sends its finished status, 908
                // restarts it, 902 calls startTask. With no existing record the result is 0: the
                // request is saved and started.
                case 5: { // 添加下载任务
                    DownloadInfo info = (DownloadInfo) message.obj;
                    String url = info.url;
                    int errorCode = manager.checkNetworkError(manager.context);

                    boolean newTask = false;

                    DownloadInfo tmpInfo = null;

                    // Only a passing network check continues; a failing one leaves newTask false,
                    // so no observer message is sent and the switch below finds no case.
                    if (errorCode == 0) {
                        newTask = true;
                        if (manager.downloadTasks == null) {
                            if (Logger.DEBUG) {
                                Logger.log("DownloadManagerImpl", "getDownloadInfo mDownloadTasks == null ");
                            }
                        } else {
                            TaskHolder holder = manager.getTaskByUrl(url);
                            tmpInfo = holder != null ? holder.info : null;
                        }

                        // For example, an existing record at status 4 with total 1000 and a
                        // 1000-byte file gives 907. The same record with a 600-byte file, or no
                        // file, gives 908.
                        if (tmpInfo != null) {
                            switch (tmpInfo.status) {
                                case 0:
                                case 1:
                                case 3:
                                    errorCode = 901;
                                    break;
                                // A finished or installed record with an empty path gets 902.
                                case 4:
                                case 7:
                                case 8: {
                                    if (!TextUtils.isEmpty(tmpInfo.filePath)) {
                                        File file = new File(tmpInfo.filePath);
                                        if (file.exists() && file.length() == tmpInfo.totalLength) {
                                            errorCode = 907;
                                            break;
                                        } else {
                                            errorCode = 908;
                                            break;
                                        }
                                    }
                                    errorCode = 902;
                                    break;
                                }
                                default:
                                    errorCode = 902;
                                    break;
                            }
                        } else {
                            errorCode = 0;
                        }
                    }

                    info.errorCode = errorCode;

                    // Observers get the entry, through updateObserverInfo, before the action below
                    // runs.
                    if (newTask) {
                        TaskInfo obserInfo = new TaskInfo();
                        obserInfo.name = info.title;
                        obserInfo.name = info.getDesc();
                        obserInfo.downloadId = info.type;
                        obserInfo.url = info.url;
                        obserInfo.extra = info.url;
                        obserInfo.setExtras(info.getBundle());
                        obserInfo.mimeType = info.mimeType;
                        obserInfo.paused = info.isWifiOnly();
                        obserInfo.finished = info.isRetryable();
                        // Same 0x60 mask that startDownload uses to decide whether the request is
                        // sent.
                        obserInfo.setFlags(info.flag & 0x60);
                        obserInfo.state = info.getErrorCode();
                        manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(1, obserInfo));
                    }

                    // Codes 900 and 801801 from the network check reach the default case, so no
                    // action is taken.
                    switch (errorCode) {
                        case 901:
                            // The existing running or waiting task goes on as it was; it only
                            // takes the new flag and bundle.
                            manager.copyTaskState(info, tmpInfo);
                            break;
                        case 902:
                            manager.startTask(url);
                            break;
                        case 0: {
                            if (TextUtils.isEmpty(info.url)) {
                                info.status = 6;
                                errorCode = 501;
                            } else {
                                // The record is saved before it starts; startDownload saves it
                                // again with its new status.
                                boolean success = manager.taskDao.saveDownloadInfo(info);
                                if (success) {
                                    // 下载.
                                    manager.startDownload(info);
                                    return;
                                }
                                info.status = 6;
                                errorCode = 905;
                            }
                            info.errorCode = errorCode;
                            manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(3,
                                    6, errorCode, info.url));
                            break;
                        }
                        case 907:
                            // Acts on the existing record, whose own flag decides whether an
                            // install report is sent.
                            manager.sendFinishedStatus(tmpInfo);
                            break;
                        case 908:
                            manager.copyTaskState(info, tmpInfo);
                            // The flag and bundle are copied first, so the restarted task uses the
                            // new request's settings.
                            manager.restartTask(url, true);
                            break;
                        default:
                            break;
                    }
                }
                break;
                case 6: // 删除任务
                    manager.deleteTask((String) message.obj);
                    break;
                // Matching urls are collected first and deleted afterwards, because deleteTask
                // removes entries from the map and that must not happen while its values are being
                // iterated.
                case 7: { // 按类型删除
                    int type = (Integer) message.obj;
                    ArrayList<DownloadInfo> infos = null;
                    if (manager.downloadTasks == null) {
                        if (Logger.DEBUG) {
                            Logger.log("DownloadManagerImpl", new StringBuilder("getDownloadInfo mDownloadTasks == null ").append(type).toString());
                        }
                    } else {
                        for (TaskHolder holder : manager.downloadTasks.values()) {
                            if (holder == null) {
                                continue;
                            }
                            DownloadInfo info = holder.info;
                            if (info == null || info.type == type) {
                                if (infos == null) {
                                    infos = new ArrayList<DownloadInfo>();
                                }
                                infos.add(info);
                            }
                        }
                    }
                    if (infos == null) {
                        if (Logger.DEBUG) {
                            Logger.log("DownloadManagerImpl", "remove type: " + type + "infos == null");
                        }
                        return;
                    }

                    // Null records in the list are skipped, so only matched tasks are deleted.
                    for (DownloadInfo info : infos) {
                        if (null == info) {
                            continue;
                        }

                        if (Logger.DEBUG) {
                            Logger.log("DownloadManagerImpl", new StringBuilder("remove type: ").append(type).append("info.mUrl ").append(info.url).toString());
                        }
                        manager.deleteTask(info.url);
                    }
                }
                break;
                // Each worker is cancelled, each file deleted and a removal posted per task. Then
                // the map and the DAO are cleared in one step, and all notifications are
                // cancelled.
                case 8: { // 删除全部
                    if (manager.downloadTasks == null) {
                        if (Logger.DEBUG) {
                            Logger.log("DownloadManagerImpl", "deleteAllDownload mDownloadTasks == null");
                        }
                        return;
                    }
                    for (TaskHolder holder : manager.downloadTasks.values()) {
                        if (holder.task != null) {
                            holder.task.cancel();
                        }
                        if (holder.info != null) {
                            manager.deleteFile(holder.info.filePath);
                            manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(2,
                                    holder.info.type, 0, holder.info.url));
                        }
                    }
                    // The map is cleared only after the loop, which avoids changing it while it is
                    // being iterated.
                    manager.downloadTasks.clear();
                    manager.taskDao.deleteAll();
                    ((DownloadNotificationManager) manager.notificationManager).cancelAllNotifications();
                }
                break;
                case 9: { // 初始化
                    manager.initTasks();
                }
                break;
                case 10: // 全部切换仅 wifi
                    boolean flag = (Boolean) message.obj;
                    manager.setAllWifiOnly(flag);
                    break;
                // Uses the stored record, not the carrier, and only for a running or waiting task.
                // The observer gets a paused update only when the flag actually changes; the
                // notification is updated or cancelled, and the record is saved.
                case 11: { // 单个切换仅 wifi
                    DownloadInfo info = (DownloadInfo) message.obj;
                    final String url = info.url;
                    boolean wifi = info.isWifiOnly();
                    if (manager.isTaskActive(url) ||
                            manager.isTaskWaiting(url)) {
                        TaskHolder holder = manager.getTaskByUrl(url);
                        info = holder != null ? holder.info : null;
                        if (info != null) {
                            // A repeat request with the same value posts nothing to observers.
                            if (info.isWifiOnly() != wifi) {
                                info.setWifiOnly(wifi);
                                TaskInfo observerInfo = new TaskInfo();
                                observerInfo.url = url;
                                observerInfo.paused = wifi;
                                manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(5, observerInfo));
                            }
                        }
                        if (wifi) {
                            if (info != null) {
                                ((DownloadNotificationManager) manager.notificationManager).updateNotification(info);
                            }
                        } else {
                            ((DownloadNotificationManager) manager.notificationManager).cancelNotification(info.url);
                        }
                        manager.taskDao.saveDownloadInfo(info);
                    }
                }
                break;
                case 12: { // 重新下载
                    String url = (String) message.obj;
                    manager.restartTask(url, true);
                }
                break;
                case 13: // 全部重新下载
                    // Iterates over a copy of the values, because each task is removed and added
                    // again inside the loop.
                    for (TaskHolder holder : new ArrayList<TaskHolder>(manager.downloadTasks.values())) {
                        if (null == holder) {
                            continue;
                        }

                        if (null != holder.task) {
                            holder.task.cancel();
                        }

                        DownloadInfo info = holder.info;
                        if (null == info) {
                            continue;
                        }
                        info.errorCode = 0;
                        info.etag = null;
                        info.currentLength = 0;
                        info.totalLength = 0;
                        info.status = 0;
                        // 删除文件以及任务表项
                        manager.deleteFile(info.filePath);
                        // With the entry gone, startDownload sees the task as neither running nor
                        // waiting. It then starts it, or adds it as waiting when the limits are
                        // full.
                        manager.downloadTasks.remove(info.url);
                        // 重新下载
                        manager.startDownload(info);
                    }
                    break;
                case 14: // 开始任务
                    manager.startTask((String) message.obj);
                    break;
                // Completed (status 4) tasks are left alone. Retryable Wi-Fi-only tasks are
                // started, and non-retryable ones are removed with their files. Retryable tasks
                // without the Wi-Fi-only flag stay as they were.
                case 15: { // 恢复可重试的仅 wifi 任务, 清理不可重试的任务
                    if (manager.downloadTasks != null && !manager.downloadTasks.isEmpty()) {
                        for (TaskHolder holder : new ArrayList<TaskHolder>(manager.downloadTasks.values())) {
                            if (holder == null) {
                                continue;
                            }
                            DownloadInfo info = holder.info;
                            // A null record here would throw; records come from initTasks or
                            // startDownload.
                            if (info.status == 4) {
                                continue;
                            }
                            // startDownload checks the network and the limits itself, so a start
                            // may end in status 6 or 0.
                            if (info.isRetryable() && info.isWifiOnly()) {
                                manager.startDownload(info);
                                continue;
                            }
                            if (!info.isRetryable()) {
                                manager.downloadTasks.remove(info.url);
                                manager.taskDao.deleteByUrl(info.url);
                                manager.deleteFile(info.filePath);
                                manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(2,
                                        info.type, 0, info.url));
                            }
                        }
                    }
                }
                break;
                case 16: // 暂停
                    manager.pauseTask((String) message.obj);
                    break;
                // Pauses each task that has a worker, like pauseTask, but without a notification
                // update or startNextTask. Status 5 is posted only for retryable tasks, while
                // non-retryable ones are removed. Tasks without a worker keep their status.
                case 17: { // 全部暂停
                    if (manager.downloadTasks.size() <= 0) {
                        return;
                    }
                    // A copy is iterated so non-retryable entries can be removed during the loop.
                    for (TaskHolder item : new ArrayList<TaskHolder>(manager.downloadTasks.values())) {
                        if (item.task != null) {
                            item.task.cancel();
                            DownloadInfo info = item.info;
                            info.status = 5;
                            if (info.isRetryable()) {
                                manager.taskDao.saveDownloadInfo(info);
                                manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(3,
                                        5, 0, info.url));
                            } else {
                                manager.downloadTasks.remove(info.url);
                                manager.taskDao.deleteByUrl(info.url);
                                manager.deleteFile(info.filePath);
                                manager.mainHandler.sendMessage(manager.mainHandler.obtainMessage(2,
                                        info.type, 0, info.url));
                            }
                        }
                    }
                }
                break;
                // Handles a connectivity change. Tasks whose flag bits 0x60 require Wi-Fi are
                // resumed on Wi-Fi if idle for more than an hour, or paused when Wi-Fi is gone.
                // handleConnectivityChange then always runs for recovery of failed tasks.
                case 18: { // 网络变化
                    Context context = (Context) message.obj;
                    ArrayList<DownloadInfo> infos = null;
                    if (manager.downloadTasks == null) {
                        if (Logger.DEBUG) {
                            Logger.log("DownloadManagerImpl", "getDownloadInfosInWIFImDownloadTasks == null ");
                        }
                    } else {
                        for (TaskHolder holder : manager.downloadTasks.values()) {
                            if (holder == null) {
                                continue;
                            }
                            final DownloadInfo info = holder.info;
                            if (null != info &&
                                    UiUtils.requiresWifi(info.flag & 0x60)) {
                                if (infos == null) {
                                    infos = new ArrayList<DownloadInfo>();
                                }
                                infos.add(info);
                            }
                        }
                    }
                    if (null != infos) {
                        // Read once for the whole batch, so every task in it follows the same
                        // branch.
                        boolean isWifi = NetworkUtils.isWifiConnected(context);
                        if (isWifi) {
                            for (DownloadInfo info : infos) {
                                if (info != null &&
                                        !UiUtils.isTerminalStatus(info.status)) {
                                    long durationTime = System.currentTimeMillis() - info.lastDownload;
                                    long oneHour = 1000 * 60 * 60;
                                    if (durationTime > oneHour) {
                                        if (Logger.DEBUG) {
                                            Logger.log("DownloadManagerImpl", new StringBuilder("CONNECTIVITY_CHANGE wifi resume: ").append(info.url).toString());
                                        }
                                        // A task at status 1 with a worker counts as running, and
                                        // startTask would refuse it with 901. Moving it to 5 lets
                                        // startTask start it again.
                                        if (info.status == 1) {
                                            // 此处应该修改为暂停状态.
                                            info.status = 5;
                                        }
                                        // startTask repeats the network check and may restart from
                                        // zero when retries are used up.
                                        manager.startTask(info.url);
                                    }
                                }
                            }
                        } else {
                            for (DownloadInfo info : infos) {
                                if (info != null &&
                                        !UiUtils.isTerminalStatus(info.status)) {
                                    if (Logger.DEBUG) {
                                        Logger.log("DownloadManagerImpl", new StringBuilder("CONNECTIVITY_CHANGE not wifi stop: ").append(info.url).toString());
                                    }
                                    manager.pauseTask(info.url);
                                }
                            }
                        }
                    }
                    // Runs whether or not any Wi-Fi-only task was found, so failed tasks of all
                    // kinds are checked for recovery.
                    manager.handleConnectivityChange(context);
                }
                break;
                // Sent delayed by handleConnectivityChange when its last pass was less than an
                // hour ago.
                case 19: // 检查出错任务是否可恢复
                    manager.handleConnectivityChange((Context) message.obj);
                    break;
                case 20: // 安装完成
                    manager.handleInstallFinish((TaskInfo) message.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries a worker failure to case 2. time holds the worker id that case 2 maps to a url.
     */
    static class ErrorInfo {
        public long time;
        public int errorCode;
        public String message;
    }

    /**
     * Pairs a record with its worker. The worker is null for tasks loaded from the DAO and for
     * tasks left waiting by startDownload.
     */
    static class TaskHolder {
        public DownloadInfo info;
        public DownloadWorker task;
    }

}
