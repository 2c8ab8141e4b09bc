/*
 * Drives one download at a time for a caller and keeps its dialogs in step with the download
 * service. enqueueDownload splits the flags, stores a DownloadRequest and calls startDownload,
 * which either shows a confirmation dialog or shows progress and asks the service to download.
 * Service callbacks reach ObserverRegistry and pass through DownloadStatusForwarder to
 * DownloadHandler on the main looper. There they are matched against the current request's URL
 * before they touch the dialogs. The state in flags, stopped, confirmRequired and request is
 * shared by these steps and by the dialog listeners, which call back into cancelDownload and
 * startDownload.
 */
package app.download.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;
import android.widget.ProgressBar;

import app.log.Logger;
import app.assist.binder.AssistBinder;
import app.download.api.DownloadProvider;
import app.ime.core.service.download.ui.interfaces.DownloadController;
import app.ime.core.service.download.ui.interfaces.DownloadDialogUi;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskObserver;
import app.util.common.UiUtils;
import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载管理相关辅助工具
 */

public class DownloadHelper implements DownloadController, DownloadProvider {

    public Context context;

    /** 弹框管理器 */
    public DownloadDialogUi dialogUi;

    /**
     * Every remote call is skipped while this is null; enqueueDownload then only logs.
     */
    public AssistBinder downloadService;

    /**
     * Registered under the request's type whenever a dialog manager is present, so task events
     * reach the handler.
     */
    public DownloadTaskListener observer = new DownloadStatusForwarder(this);

    /**
     * Created lazily by addObserver, at most once per helper, and shared by all types.
     */
    public ObserverRegistry observerRegistry;

    public DownloadHelper(Context context, AssistBinder downloadService) {
        this.context = context;
        this.downloadService = downloadService;
    }

    /**
     * Registers the callback's listener under type through addObserver, so it receives events
     * filed under that key.
     */
    public void addCallback(final int type, DownloadCallback callback) {

        this.addObserver(type, callback.listener);

    }

    /**
     * 发起下载
     *
     * @param type          下载类型
     * @param title         下载标题
     * @param description   下载描述
     * @param url           下载所用URL
     * @param filePath      下载文件的保存路径
     * @param flags         标记位，高 16 位控制弹框行为，低 16 位随请求传给下载服务
     */
    public void download(int type, String title, String description, String url, String filePath, int flags) {
        // 未指定 0x60 中的任何位时默认加上 0x40
        if ((flags & 0x60) == 0) {
            // Example: flags 0x10000 becomes 0x10040 here. enqueueDownload repeats the same check,
            // which is then a no-op.
            flags |= 0x40;
        }

        enqueueDownload(type, title, description, url, filePath, null, flags);
    }

    /**
     * Holds only the high 16 bits of the flags last given to enqueueDownload. Its bits under mask
     * 0xf40000 are what isRunning, isFailed and cancelDownload compare.
     */
    public int flags;
    /**
     * Set by cancelDownload and reset by each new enqueue; while set, it suppresses the install
     * dialog.
     */
    public boolean stopped;
    /**
     * When true, startDownload shows a confirmation dialog instead of starting;
     * InstallClickListener clears it.
     */
    public boolean confirmRequired;

    /**
     * Parameters of the current download, kept for the service call and for matching task updates
     * by URL.
     */
    class DownloadRequest {
        public String title;
        public String url;
        public String description;
        /**
         * Filled from the filePath argument of enqueueDownload and sent as the file path parameter.
         */
        public String filePath;
        /**
         * Key under which the forwarder is registered with the registry.
         */
        public int type;
        public Bundle extras;
        /**
         * Low 16 bits of the flags, passed to requestDownload unchanged.
         */
        public int extraFlags;

        public DownloadRequest() {
        }
    }

    /**
     * Null until an enqueue happens with a service present. DialogClickListener clears it, after
     * which cancelDownload and the handler ignore the download.
     */
    public DownloadRequest request;

    public void cancelDownload() {
        if (null == request) {
            return;
        }

        // With flags 0x100000, masking by 0xf40000 gives 0x100000, so the service deletes the
        // task. With 0x240000, isRunning holds and changeVisibility(url, true) is sent instead.
        // Any other value only updates the local state.
        if ((flags & 0xf40000) == 0x100000) {
            String key = request.url;
            if (downloadService != null) {
                try {
                    // The service's deleteDownload posts its delete-task message (6).
                    downloadService.deleteDownload(key);
                } catch (RemoteException e) {
                    if (Logger.DEBUG) {
                        Logger.log(TAG, "remove url: " + key, e);
                    }
                }
            }
        } else if (isRunning()) {
            changeVisibility(request.url, true);
        }
        // Clearing 0xf00000 next turns a running 0x240000 into 0x40000, which isFailed then
        // reports as true. After that, startDownload, the ON_ADDED handler and handleError show no
        // progress or result dialog, and stopped also blocks the install dialog.
        stopped = true;
        // 清除弹框控制位
        flags &= ~0xf00000;
    }

    /**
     * Example: flags 0x20000 given to enqueueDownload becomes 0x20040, keeps 0x20000 in flags and
     * turns this on until a cancel.
     */
    public final boolean isInstallDialogNeeded() {
        return !stopped && (flags & 0x20000) == 0x20000;
    }

    /**
     * Example: 0x240000 masked by 0xf40000 stays 0x240000, so it counts as running. 0x2c0000 also
     * masks to 0x240000, because bit 0x80000 lies outside the mask.
     */
    public final boolean isRunning() {
        return (flags & 0xf40000) == 0x240000;
    }

    /**
     * Only 0x40000 alone within the mask counts as failed; 0x140000 masks to 0x140000 and does
     * not.
     */
    public final boolean isFailed() {
        return (flags & 0xf40000) == 0x40000;
    }

    /**
     * A task update belongs to this helper only when its extra equals the current request URL; a
     * null request, status or URL never matches.
     */
    public final boolean isCurrentRequest(TaskInfo status) {
        if (status == null || request == null) {
            return false;
        }
        if (request.url == null) {
            return false;
        }
        if (!request.url.equals(status.extra)) {
            return false;
        }
        return true;
    }

    /**
     * Called from enqueueDownload and again from InstallClickListener after confirmation. The
     * observer is added each time, but the registry's HashSet keeps a single entry per type.
     */
    public final void startDownload() {

        if (null == request && Logger.DEBUG) {
            Logger.log(TAG, "startDownload but request == null");
        }

        if (dialogUi != null) {
            this.addObserver(this.request.type, observer);
        }

        // The confirmation path returns without contacting the service; only the positive button's
        // InstallClickListener continues the download.
        if (confirmRequired) {
            final int type = request.type;
            final String name = request.title;
            final String description = request.description;

            if (dialogUi != null) {
                String positive = context.getString(R.string.button_text_confirm_download);
                String negative = context.getString(R.string.button_text_cancel);

                // Types 3 and 17 replace the default button labels; every other type keeps confirm
                // and cancel.
                if (type == 3) {
                    positive = context.getString(R.string.update_now);
                    negative = context.getString(R.string.update_later);
                }
                if (type == 17) {
                    positive = context.getString(R.string.auto_update_download);
                    negative = context.getString(R.string.button_text_cancel);
                }

                final Dialog dialog = UiUtils.buildDialog(context, name, description,
                        new InstallClickListener(this),
                        positive, new CancelClickListener(this),
                        negative, new NoopCancelListener(this));
                ((DownloadDialogManager) dialogUi).showDialog(dialog);
            }
            return;
        }

        // No progress dialog is shown once isFailed holds, for example after a running download is
        // cancelled. isRunning decides whether the hide button is offered.
        if (dialogUi != null && !isFailed()) {
            ((DownloadDialogManager) dialogUi).showProgressDialog(request.type, request.title, isRunning());
        }

        if (downloadService != null) {
            try {
                // Sends the low 16 flag bits as extraFlags; a RemoteException is only logged.
                downloadService.requestDownload(request.type, request.url, request.title, request.description,
                        request.filePath, request.extras, request.extraFlags);
            } catch (RemoteException e) {
                if (Logger.DEBUG) {
                    Logger.log(TAG, "startDownload", e);
                }
            }
        }
    }

    public void enqueueDownload(int type, String title, String description, String url, String filePath, Bundle extras, int flags) {

        // Same defaulting as in download, so callers of either method get 0x40 when neither 0x20
        // nor 0x40 is set.
        if ((flags & 0x60) == 0) {
            flags |= 0x40;
        }
        // 高 16 位为弹框控制位，低 16 位随请求传给下载服务
        final int thisFlags = ~0xffff & flags;
        // Example: 0x240060 is left alone by the check above because 0x60 is already set; it
        // splits into thisFlags 0x240000 and thisExtraFlags 0x60.
        final int thisExtraFlags = flags & 0xffff;

        // Without a service, the previous request and flags stay untouched and nothing starts.
        if (downloadService == null) {
            if (Logger.DEBUG) {
                Logger.log(TAG, "download start but mDownloadManager == null");
            }
        } else {
            // A new enqueue replaces any current request and resets stopped, so updates for the
            // previous URL are ignored from here on.
            stopped = false;
            this.flags = thisFlags;
            // Bit 0x10000 asks for a confirmation dialog before the download starts.
            this.confirmRequired = (this.flags & 0x10000) == 0x10000;

            request = new DownloadRequest();
            request.title = title;
            request.url = url;
            request.description = description;
            request.filePath = filePath;
            request.type = type;
            request.extras = extras;
            request.extraFlags = thisExtraFlags;

            startDownload();
        }
    }

    /**
     * The registry is created and registered with the service once. A failed registration is
     * ignored, and listeners are still collected, keyed by type. Without a service, none are.
     */
    public final void addObserver(int type, DownloadTaskListener listener) {

        if (downloadService != null && observerRegistry == null) {
            observerRegistry = new ObserverRegistry();
            try {
                downloadService.registerDownloadObserver(observerRegistry);
            } catch (RemoteException e) {
                // 注册失败时忽略
            }
        }

        if (observerRegistry != null) {
            observerRegistry.addObserver(type, listener);
        }
    }

    protected static final String TAG = "DownloadHelper";

    /**
     * Runs on the main looper so that dialog calls happen on the UI thread. The weak reference
     * lets the helper be collected, after which messages are dropped.
     */
    public static class DownloadHandler extends Handler {

        public DownloadHandler(DownloadHelper owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        public WeakReference<DownloadHelper> owner;

        protected static final int ON_RUNNING = 1;
        protected static final int ON_FINISHED = 2;
        protected static final int ON_STATUS_CHANGED = 3;
        protected static final int ON_ADDED = 4;

        @Override
        public void handleMessage(final Message msg) {
            if (owner.get() == null) {
                return;
            }

            // Each case that acts on an update first drops updates for other URLs through
            // isCurrentRequest.
            DownloadHelper downloader = owner.get();
            switch (msg.what) {
                case ON_RUNNING:
                    TaskInfo runningInfo = (TaskInfo) msg.obj;
                    if (!downloader.isCurrentRequest(runningInfo)) {
                        break;
                    }
                    // A non-zero state is treated as an error. Clearing the URL then makes
                    // isCurrentRequest fail, so no further updates for this download reach the
                    // dialogs.
                    if (runningInfo.state != 0) {
                        downloader.handleError(runningInfo);
                        downloader.request.url = null;
                    }
                    break;
                // Removal events leave the dialogs as they are.
                case ON_FINISHED:
                    break;
                case ON_STATUS_CHANGED:
                    TaskInfo statusInfo = (TaskInfo) msg.obj;
                    if (!downloader.isCurrentRequest(statusInfo)) {
                        break;
                    }

                    // Only priorities 6, 4, 7 and 8 are handled; any other value leaves the
                    // dialogs unchanged.
                    switch (statusInfo.priority) {
                        case 6:
                            // 出错
                            downloader.handleError(statusInfo);
                            break;
                        case 4:
                            // 下载完成
                            if (Logger.DEBUG) {
                                Logger.log(TAG, "handleOnFinished " + statusInfo.downloadId);
                            }
                            if (downloader.dialogUi != null) {
                                ((DownloadDialogManager) downloader.dialogUi).dismissDialogs();
                            }
                            break;
                        case 7:
                            // 开始安装
                            if (Logger.DEBUG) {
                                Logger.log(TAG, "handleOnInstallStart " + statusInfo.downloadId);
                            }
                            // The install spinner is shown only when bit 0x20000 is set and the
                            // download was not cancelled. The user cannot cancel it, and
                            // dismissDialogs on priority 8 removes it.
                            if (downloader.dialogUi != null && downloader.isInstallDialogNeeded()) {
                                DownloadDialogManager dialogManager = (DownloadDialogManager) downloader.dialogUi;
                                if (dialogManager.progressDialog != null && dialogManager.progressDialog.isShowing()) {
                                    dialogManager.progressDialog.dismiss();
                                }
                                dialogManager.progressDialog = new DownloadProgressDialog(dialogManager.context);
                                dialogManager.progressDialog.setIcon(0);
                                dialogManager.progressDialog.setStyle(ProgressDialog.STYLE_SPINNER);
                                dialogManager.progressDialog.setTitle(statusInfo.name);
                                dialogManager.progressDialog.setMessage(dialogManager.context.getString(R.string.install_start));
                                dialogManager.progressDialog.setCancelable(false);
                                dialogManager.showDialog(dialogManager.progressDialog);
                            }
                            break;
                        case 8:
                            // 安装完成
                            if (Logger.DEBUG) {
                                Logger.log(TAG, "handleOnInstallFinished ");
                            }
                            if (downloader.dialogUi != null && downloader.isInstallDialogNeeded()) {
                                ((DownloadDialogManager) downloader.dialogUi).dismissDialogs();
                            }
                            break;
                    }
                    break;
                case ON_ADDED:
                    TaskInfo addedInfo = (TaskInfo) msg.obj;
                    if (!downloader.isCurrentRequest(addedInfo)) {
                        break;
                    }
                    if (Logger.DEBUG) {
                        Logger.log(TAG, "handleOnRunning " + addedInfo.downloadId);
                    }
                    if (downloader.dialogUi != null && !downloader.isFailed()) {
                        DownloadDialogManager dialogManager = (DownloadDialogManager) downloader.dialogUi;
                        // A progress dialog is created from the update only when none is held.
                        if (dialogManager.progressDialog == null) {
                            dialogManager.showProgressDialog(addedInfo.downloadId,
                                    addedInfo.name, downloader.isRunning());
                        }
                        long size = addedInfo.total;
                        long downloaded = addedInfo.downloaded;
                        DownloadProgressDialog progressDialog = dialogManager.progressDialog;
                        // Without a positive total the bar stays as it is. Example: a total of
                        // 2000 with 500 downloaded switches the bar to max 2000 and sets progress
                        // 500; both values are cast to int.
                        if (progressDialog != null && size > 0L) {
                            ProgressBar progressBar = progressDialog.progressBar;
                            // 首次拿到总大小时切换为确定进度
                            if (progressBar != null ? progressBar.isIndeterminate() : progressDialog.indeterminate) {
                                dialogManager.progressDialog.setIndeterminate(false);
                                dialogManager.progressDialog.setMax((int) size);
                            }
                            dialogManager.progressDialog.setProgress((int) downloaded);
                        }
                    }

                    break;
            }
        }

    }

    /**
     * Target of all forwarded task events; while it is null, DownloadStatusForwarder drops them.
     */
    public DownloadHandler handler;

    /**
     * Passes the hide value to the service's notification setting for url; failures are only
     * logged.
     */
    public void changeVisibility(String url, boolean hide) {
        if (null != downloadService) {
            try {
                downloadService.setDownloadNotification(url, hide);
            } catch (RemoteException e) {
                if (Logger.DEBUG) {
                    Logger.log(TAG, "changeVisibility url: " + url + hide, e);
                }
            }
        }
    }

    /**
     * Service callback target that holds listeners in a SparseArray of sets. Every method is
     * synchronized, so registration from the helper and callbacks from binder threads do not
     * interleave. Each callback looks up the set under the task's downloadId and calls every
     * non-null listener in it; a missing or empty set is only logged.
     */
    public static class ObserverRegistry extends DownloadTaskObserver.Stub {

        /**
         * Created lazily by addObserver and set back to null by clearObservers; while it is null,
         * callbacks return at once.
         */
        public SparseArray<Set<DownloadTaskListener>> observers;

        @Override
        public synchronized void onTaskAdded(TaskInfo info) {
            if (observers == null) {
                return;
            }
            Set<DownloadTaskListener> observerList = observers.get(info.downloadId);

            if (null != observerList && !observerList.isEmpty()) {
                for (DownloadTaskListener observer : observerList) {
                    if (null != observer) {
                        observer.onAdded(info);
                    }
                }
                return;
            }

            if (Logger.DEBUG) {
                Logger.log(TAG, "handleOnAdded " + info.downloadId + " observerList = null");
            }
        }

        @Override
        public synchronized void onTaskUpdated(TaskInfo info) {
            if (observers == null) {
                return;
            }
            Set<DownloadTaskListener> observerList = observers.get(info.downloadId);
            if (null != observerList && !observerList.isEmpty()) {

                for (DownloadTaskListener observer : observerList) {
                    if (null != observer) {
                        observer.onStatusChanged(info);
                    }
                }

                return;
            }

            if (Logger.DEBUG) {
                Logger.log(TAG, "handleOnAdded " + info.downloadId + " observerList = null");
            }
        }

        @Override
        public synchronized void onTaskStarted(TaskInfo info) {
            if (observers == null) {
                return;
            }
            Set<DownloadTaskListener> observerList = observers.get(info.downloadId);
            if (null != observerList && !observerList.isEmpty()) {

                // A started task is reported to listeners as progress, which the forwarder turns
                // into ON_RUNNING.
                for (DownloadTaskListener observer : observerList) {
                    if (null != observer) {
                        observer.onProgress(info);
                    }
                }

                return;
            }

            if (Logger.DEBUG) {
                Logger.log(TAG, "handleOnAdded " + info.downloadId + " observerList = null");
            }
        }

        @Override
        public synchronized void onTaskPaused(TaskInfo info) {
            if (observers == null) {
                return;
            }
            Set<DownloadTaskListener> observerList = observers.get(info.downloadId);
            if (null != observerList && !observerList.isEmpty()) {

                for (DownloadTaskListener observer : observerList) {
                    if (null != observer) {
                        // A paused task is reported to listeners as onRemoved.
                        observer.onRemoved(info);
                    }
                }

                return;
            }

            if (Logger.DEBUG) {
                Logger.log(TAG, "handleOnAdded " + info.downloadId + " observerList = null");
            }
        }

        /**
         * After this, callbacks return immediately until addObserver creates a new array.
         */
        public synchronized void clearObservers() {
            if (observers == null) {
                return;
            }
            observers.clear();
            observers = null;
        }

        /**
         * A set gives each listener at most one entry per key, so adding the same listener twice
         * does no harm.
         */
        public synchronized void addObserver(int type, DownloadTaskListener observer) {
            if (observers == null) {
                observers = new SparseArray<>();
            }

            Set<DownloadTaskListener> observerList = observers.get(type);

            if (null == observerList) {
                observerList = new HashSet<>();
                observers.put(type, observerList);
            }


            observerList.add(observer);
        }

        /**
         * Removes the listener from every key; sets that become empty stay in the array.
         */
        public synchronized void removeObserver(DownloadTaskListener observer) {
            if (observers == null) {
                return;
            }
            final int size = observers.size();

            if (0 == size) {
                return;
            }

            for (int i = 0; i < size; i++) {
                Set<DownloadTaskListener> observerList = observers.valueAt(i);
                if (null != observerList && !observerList.isEmpty()) {
                    observerList.remove(observer);
                }
            }
        }

    }

    /**
     * Shows the result dialog for the failed task unless isFailed already holds, as it does after
     * a cancelled running download.
     */
    public final void handleError(TaskInfo status) {
        if (Logger.DEBUG) {
            Logger.log(TAG, "handleOnError " + status.downloadId);
        }
        if (null != dialogUi && !isFailed()) {
            ((DownloadDialogManager) dialogUi).showResultDialog(status);
        }
    }

    /**
     * Returns null when there is no service or the remote call throws; otherwise returns the
     * service's list cast to ArrayList.
     */
    public List getDownloadInfo(int type){
        ArrayList<TaskInfo> downloadInfoList = null;
        if (downloadService != null) {
            try {
                downloadInfoList = (ArrayList<TaskInfo>) downloadService.getDownloadsByType(type);
            } catch (RemoteException e) {
                if (Logger.DEBUG) {
                    Logger.log(TAG, "getDownloadInfo type: " + type, e);
                }
            }
        }
        return downloadInfoList;
    }

    /**
     * Unregisters the callback's listener from every type; with no registry it does nothing.
     */
    public void dispatchRequestInfo(DownloadCallback callback) {
        if (null == observerRegistry) {
            return;
        }
        observerRegistry.removeObserver(callback.listener);
    }
    /**
     * Has the service download url to path with the default flag 0x40 and no dialogs; the status
     * reaches the observers registered under type.
     */
    public void addTask(int type, String title, String description, String url, String path) {
        // Leaves request and flags untouched, so the handler's URL check ignores these tasks
        // unless they share the current URL.
        if (null != downloadService) {
            try {
                downloadService.requestDownload(type, url, title, description, path, null, 0x40);
            } catch (RemoteException e) {
                if (Logger.DEBUG) {
                    Logger.log(TAG, "addTask url: " + url, e);
                }
            }
        }
    }

    /**
     * Failures are only logged, and the caller gets no result.
     */
    public void pauseTask(String url) {
        if (null != downloadService) {
            try {
                downloadService.pauseDownload(url);
            } catch (RemoteException e) {
                if (Logger.DEBUG) {
                    Logger.log(TAG, "removeTask url: " + url, e);
                }
            }
        }
    }
}
