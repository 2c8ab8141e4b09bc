/*
 * Runs a bound Android service that takes download requests as Messenger messages, downloads an
 * APK or a delta patch on its own thread for each request, and reports start, status, progress and
 * completion to the requesting client's Messenger. The incoming handler first rejects duplicates
 * and offline requests. It then records the client's reply Messenger in sClients under the item's
 * sign and starts a DownloadingThread, whose Pair is kept in sPairCache; both maps are static and
 * shared between the main thread and the download threads. The thread streams into a .tmp file and
 * checks the first 4 KB and then the whole file by MD5. On failure it falls back from the patch to
 * the full APK, and from the main path to the source path. On success a notification offers to
 * install the file, and the service stops itself if no client is left registered.
 */
package com.valsaro.android.update;


import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.valsaro.android.update.HBDownloadAgent.DownloadItem;
import com.valsaro.inputmethod.R;
import com.valsaro.android.update.exception.WrongMd5Exception;
import com.valsaro.android.update.util.DeltaUtils;
import com.valsaro.android.update.util.DeviceConfig;
import com.valsaro.android.update.util.DownloadTool;
import com.valsaro.android.update.util.DownloadTool.Pair;
import com.valsaro.android.update.util.UpdateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务
 */
public class HBDownloadingService extends Service {
    public static final String TAG = HBDownloadingService.class.getSimpleName();

    /**
     * 通知栏默认ChannelID
     */
    public static final String DEFAULT_CHANNEL_ID = "default";

    /**
     * Result codes sent in arg1: DOWNLOAD_COMPLETE_* go out with MSG_START and MSG_COMPLETE, while
     * DOWNLOAD_IS_DOWNLOADING and DOWNLOAD_NO_NETWORK go out with MSG_STATUS.
     */
    public static final int DOWNLOAD_COMPLETE_FAIL = 0;
    public static final int DOWNLOAD_COMPLETE_SUCCESS = 1;
    public static final int DOWNLOAD_IS_DOWNLOADING = 2;

    public static final int DOWNLOAD_NO_NETWORK = 4;
    public static final int DOWNLOAD_PROGRESS_COMPLETE = 100;

    /**
     * Codes of the messages this service sends to clients; MSG_DOWNLOAD below is the only request
     * code handleMessage acts on.
     */
    public static final int MSG_START = 1;
    public static final int MSG_STATUS = 2;
    public static final int MSG_COMPLETE = 3;
    public static final int MSG_PROGRESS = 4;

    public static final int MSG_DOWNLOAD = 4;

    /**
     * Key under which onEnd stores the finished file's absolute path in the MSG_COMPLETE data
     * bundle.
     */
    public static final String BUNDLE_KEY_FILE_NAME = "filename";
    /**
     * Values sent in arg2 of MSG_START and MSG_STATUS, telling the client whether the download
     * runs without notifications.
     */
    public static final int DOWNLOAD_NORMAL = 0;
    public static final int DOWNLOAD_IS_SILENT = 1;

    /**
     * 4096 bytes: the size of the read buffer and of the file head whose MD5 is compared with
     * sign4k or sign4kPatch before the rest is trusted.
     */
    public static final int DATA_CHECK_SIZE = 4 * 1024;
    public static final long EXTERNAL_CACHE_SIZE = 100 * 1024 * 1024;
    public static final long INTERNAL_CACHE_SIZE = 30 * 1024 * 1024;
    public static final long OVERDUE_TIME = 3 * 24 * 60 * 60 * 1000l;
    /**
     * repeatCount counts IOExceptions over the thread's whole run. The first three each cause an
     * 8-second wait and a retry; the fourth leads to the fallback or error path.
     */
    public static final int MAX_REPEAT_COUNT = 3; // 网络断开重连的最大次数。
    public static final long WAIT_FOR_REPEAT = 8000L; // 等待网络重连的时间。
    /**
     * Return code of DeltaUtils.JniBsPatch that saveAPK treats as a failed patch; saveAPK counts
     * any other value as success.
     */
    public static final int PATCH_FAIL = -1;

    /**
     * Map<sign, replyAddress>
     */
    public static final Map<String, Messenger> sClients = Collections.synchronizedMap(new HashMap<String, Messenger>());
    /**
     * One Pair per active sign, holding the item, notification id, current notification builder,
     * worker thread and the backup array used for resuming. startDownload adds entries and
     * clearCache removes them.
     */
    public static final Map<String, Pair> sPairCache = Collections.synchronizedMap(new HashMap<String, Pair>());

    /**
     * Assigned in onCreate and read by the static thread code, so it must be set before any
     * DownloadingThread runs; onCreate always precedes onBind.
     */
    public static NotificationManager sNotificationManager;
    /**
     * Kept static and created only while null, so a service recreated in the same process does not
     * register the channel again.
     */
    public static NotificationChannel sDefaultChannel;

    /**
     * 目标messenger
     */
    public final Messenger mMessenger = new Messenger(new IncomingHandler(this));

    /**
     * Processes requests on the looper of the thread that built the service, which is the main
     * thread. The weak reference lets the service be collected, and handleMessage drops messages
     * once it is gone.
     */
    static class IncomingHandler extends Handler {

        public final WeakReference<HBDownloadingService> service;

        public IncomingHandler(HBDownloadingService service) {
            this.service = new WeakReference<HBDownloadingService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            HBDownloadingService inService = service.get();
            if (inService == null) return;
            final Context context = inService.getApplicationContext();
            Log.d(TAG, "IncomingHandler(msg.what:" + msg.what + " msg.arg1:" + msg.arg1 + " msg.arg2:" + msg.arg2
                    + " msg.replyTo:" + msg.replyTo);
            switch (msg.what) {
                // Request order: decode the item, answer a duplicate, answer an offline device,
                // and only then register the client and start downloading.
                case MSG_DOWNLOAD:
                    DownloadItem item = DownloadItem.fromBundle(msg.getData());
                    if (DownloadTool.isInDownloadList(item, sClients, msg.replyTo)) {
                        // A silent request for an item that is already being downloaded gets no
                        // reply at all.
                        if (item.isSilent) {
                            // 静默状态则请勿理会。
                            return;
                        }
                        // A visible request for a download that is running silently flips the
                        // cached item to visible, so the next notifyNotification call shows
                        // progress; no reply is sent in this case.
                        if (sPairCache.get(item.sign) != null && sPairCache.get(item.sign).item.isSilent && !item.isSilent) {
                            // 静默状态则取消静默。
                            sPairCache.get(item.sign).item.isSilent = item.isSilent;
                            return;
                        }
                        // Any other duplicate gets a toast and MSG_STATUS with
                        // DOWNLOAD_IS_DOWNLOADING, and no new thread is started.
                        Toast.makeText(context, R.string.update_is_downloading, Toast.LENGTH_SHORT).show();
                        Message statusMsg = Message.obtain();
                        statusMsg.what = MSG_STATUS;
                        statusMsg.arg1 = DOWNLOAD_IS_DOWNLOADING;
                        statusMsg.arg2 = DOWNLOAD_NORMAL;
                        try {
                            msg.replyTo.send(statusMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    // When offline, the client gets DOWNLOAD_NO_NETWORK and nothing is registered
                    // or started.
                    if (!DeviceConfig.isOnline(inService.getApplicationContext())) {
                        Toast.makeText(context, R.string.update_bad_network_alert, Toast.LENGTH_SHORT).show();
                        Message statusMsg = Message.obtain();
                        statusMsg.what = MSG_STATUS;
                        statusMsg.arg1 = DOWNLOAD_NO_NETWORK;
                        statusMsg.arg2 = DOWNLOAD_NORMAL;
                        try {
                            msg.replyTo.send(statusMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    // Registered before startDownload so the thread's onProgress and onEnd can
                    // find the reply Messenger; put replaces any Messenger already stored for the
                    // same sign.
                    sClients.put(item.sign, msg.replyTo);
                    Message startReply = Message.obtain();
                    startReply.what = MSG_START;
                    startReply.arg1 = DOWNLOAD_COMPLETE_SUCCESS;
                    startReply.arg2 = item.isSilent ? DOWNLOAD_IS_SILENT : DOWNLOAD_NORMAL;
                    try {
                        msg.replyTo.send(startReply);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    inService.startDownload(item);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Needs sNotificationManager to be set first; onCreate calls this only on API 26 and above.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        sNotificationManager.createNotificationChannel(channel);
        return channel;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind ");
        // Clients talk to the service only through messages sent to this binder's Messenger.
        return mMessenger.getBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "onStart ");
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate ");

        sNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sDefaultChannel == null) {
            sDefaultChannel = createNotificationChannel(DEFAULT_CHANNEL_ID, "默认", NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Builds the thread before calling pushToCache, so the thread constructor's sPairCache lookup
     * sees only a Pair already cached under the same sign. The new Pair is cached before start()
     * so that the thread's onStart finds it.
     */
    private void startDownload(DownloadItem downloadItem) {
        Log.d(TAG, "startDownload([ title:" + downloadItem.title + " url:" + downloadItem.path + "])");
        final int notificationId = DownloadTool.buildNotificationID(downloadItem);
        final DownloadingThread thread = new DownloadingThread(this, downloadItem, notificationId);
        final Pair pair = new Pair(downloadItem, notificationId);
        pair.pushToCache(sPairCache);
        // clearCache reads pair.thread to set the stop flag, so the thread must be attached before
        // it can be stopped.
        pair.thread = thread;

        thread.start();
    }

    /**
     * Reads isSilent from the cached item each time, so un-silencing in handleMessage takes effect
     * on the next progress update.
     */
    public static void notifyNotification(Pair pair, Notification notification) {
        if (pair.item.isSilent)
            return;
        sNotificationManager.notify(pair.nid, notification);
    }

    /**
     * 并行下载时的控制类。
     */
    public static class DownloadingThread extends Thread {
        /**
         * Values stored in safeDestroy. Any value of 0 or more ends the read loop at its next
         * check, and saveAPK then saves progress, cancels the notification, or restarts from the
         * full APK or the source path.
         */
        public static final int FLAG_DESTROY_PAUSE = 1;
        public static final int FLAG_DESTROY_STOP = 2;
        public static final int FLAG_DESTROY_CHANGE_SOURCE = 3;
        public static final int FLAG_DESTROY_CHANGE_FULL = 4;

        public final WeakReference<HBDownloadingService> mService;
        /**
         * Bound to the main looper; onEnd uses it to build and post the install notification off
         * the download thread.
         */
        public final Handler mHandler = new Handler(Looper.getMainLooper());

        public final Context mContext;
        public final DownloadItem mDownloadItem;

        public final int mNotificationId;

        /**
         * The file being written. buildFile replaces it, and getFileOutputStream may switch it to
         * the app's private files directory.
         */
        public File file;

        public int repeatCount = 0;
        public long accLen = -1; // 已加载的字节长度 -1 为未加载。
        /**
         * Expected final size in bytes, used as the progress denominator; -1 means not yet known,
         * and repeatConnect then restarts without resuming.
         */
        public long totalLength = -1;

        public int safeDestroy = -1; // 线程安全结束标记 1 结束不彻底 >1 安全彻底结束
        /**
         * Ensures the 4 KB head is hashed once per attempt; changeFull and changeSource reset it,
         * while retries through repeatConnect keep it.
         */
        public boolean is4kChecked = false;
        /**
         * Filled by buildFile from getDownloadDir; when false, getFileOutputStream also adjusts
         * the file's permissions.
         */
        public boolean isSdCard;

        /**
         * Resumes byte counts from a Pair cached under the same sign, then chooses the temp file
         * for a patch or full download.
         */
        public DownloadingThread(HBDownloadingService service, final DownloadItem item, int notificationId) {
            mService = new WeakReference<HBDownloadingService>(service);
            mContext = service.getApplicationContext();

            mDownloadItem = item;
            mNotificationId = notificationId;

            repeatCount = 0;
            if (sPairCache.containsKey(item.sign)) {
                Pair pair = sPairCache.get(item.sign);
                // backup holds at least [bytes done, total]; a pause also stores repeatCount in
                // backup[2], and the resumed values make run() call saveAPK with breakPoint true.
                if (pair.backup != null && pair.backup.length > 1) {
                    accLen = pair.backup[0];
                    totalLength = pair.backup[1];
                }
            }

            buildFile(item.delta);
        }

        /**
         * Static so it can be called with any sign. Setting FLAG_DESTROY_STOP ends a running
         * thread's read loop at its next check. It also cancels the notification and unregisters
         * the client before dumpCache drops the Pair.
         */
        public static void clearCache(Map<String, Pair> cache, Map<String, Messenger> clients, String sign) {
            Pair pair = cache.get(sign);

            if (pair != null) {
                Log.d(TAG, "download service clear cache " + pair.item.title);
                DownloadingThread thread = pair.thread;
                if (thread != null) {
                    thread.safeDestroy = FLAG_DESTROY_STOP;
                }
                sNotificationManager.cancel(pair.nid);
                if (clients.containsKey(pair.item.sign)) {
                    clients.remove(pair.item.sign);
                }
                pair.dumpCache(cache);
            }
        }

        /**
         * Order: show a 100% notification, send MSG_COMPLETE with the file path, then clear the
         * cache even if sending fails. isSilent is read before clearing, because the Pair stops
         * being reachable through sPairCache afterwards.
         */
        private void onEnd(final String sign, final String fileName) {
            if (!sPairCache.containsKey(sign))
                return;
            final Pair pair = sPairCache.get(sign);
            if (pair == null)
                return;
            final DownloadItem item = pair.item;
            final boolean isSilent = item.isSilent;


            // The builder comes from onStart; reusing pair.nid here and in handleDownloadComplete
            // makes each notification replace the previous one.
            final Notification.Builder mBuilder = pair.currentNotification;
            mBuilder.setProgress(100, 100, false);
            mBuilder.setContentText(100 + "%");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mBuilder.setChannelId(DEFAULT_CHANNEL_ID);
            notifyNotification(pair, mBuilder.build());

            Bundle b = new Bundle();
            b.putString(BUNDLE_KEY_FILE_NAME, fileName);
            Log.i(TAG, "Download complete success.");
            final Message msg = Message.obtain();
            msg.what = MSG_COMPLETE;
            msg.arg1 = DOWNLOAD_COMPLETE_SUCCESS;
            msg.arg2 = pair.nid;
            msg.setData(b);
            try {
                if (sClients.get(item.sign) != null) {
                    sClients.get(item.sign).send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                clearCache(sPairCache, sClients, sign);
            }
            // Silent downloads end without an install prompt; the client learns the file path only
            // from MSG_COMPLETE.
            if (!isSilent) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDownloadComplete(item, fileName, pair.nid);
                    }
                });
            }
        }

        /**
         * Sends MSG_COMPLETE with DOWNLOAD_COMPLETE_FAIL and arg2 0, then clears the cache. The
         * failure notification is then posted under the same id that clearCache just cancelled, so
         * it stays visible for non-silent items.
         */
        private void onError(String sign, Exception e) {
            Log.e(TAG, "Download fail. " + e.getMessage());
            Pair pair = sPairCache.get(sign);
            if (pair != null) {
                final DownloadItem item = pair.item;

                final Message msg = Message.obtain();
                msg.what = MSG_COMPLETE;
                msg.arg1 = DOWNLOAD_COMPLETE_FAIL;
                msg.arg2 = 0;
                try {
                    if (sClients.get(item.sign) != null) {
                        sClients.get(item.sign).send(msg);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                } finally {
                    clearCache(sPairCache, sClients, sign);
                }

                final Notification.Builder mBuilder = pair.currentNotification;
                mBuilder.setProgress(0, 0, false);
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done); // 设置下载小图标
                mBuilder.setTicker(item.title + mContext.getString(R.string.update_download_failed));
                mBuilder.setContentText(item.title + mContext.getString(R.string.update_download_failed));
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mBuilder.setChannelId(DEFAULT_CHANNEL_ID);
                notifyNotification(pair, mBuilder.build());
            }
        }

        /**
         * Called from the read loop every 50 reads; it updates the notification's bar and text and
         * sends MSG_PROGRESS with the percent in arg1 and the notification id in arg2.
         */
        private void onProgress(String sign, int progress) {
            if (sPairCache.containsKey(sign)) {
                final Pair pair = sPairCache.get(sign);
                final DownloadItem item = pair.item;

                Notification.Builder mBuilder = pair.currentNotification;
                mBuilder.setProgress(100, progress, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mBuilder.setChannelId(DEFAULT_CHANNEL_ID);
                mBuilder.setContentText(progress + "%");
                notifyNotification(pair, mBuilder.build());
                Log.d(TAG, String.format("%3$10s Notification: mNotificationId = %1$15s\t|\tprogress = %2$15s", pair.nid, progress, item.title));
                // 主页面更新
                final Message msg = Message.obtain();
                msg.what = MSG_PROGRESS;
                msg.arg1 = progress;
                msg.arg2 = pair.nid;
                try {
                    if (sClients.get(item.sign) != null) {
                        sClients.get(item.sign).send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Starting percent comes from the resume backup; for example, backup {3000000, 6000000}
         * gives 50, and values over 100 are clamped to 99.
         */
        private void onStart(String sign) {
            if (sPairCache.containsKey(sign)) {
                Pair pair = sPairCache.get(sign);
                int pro = 0;
                if (pair.backup[1] > 0)
                    pro = (int) ((pair.backup[0] / (float) pair.backup[1]) * 100);
                if (pro > 100) {
                    pro = 99;
                }
                final Notification.Builder builder = DownloadTool.getNotification(mContext, pair.item, pro);
                pair.currentNotification = builder;
                notifyNotification(pair, builder.build());
            }
        }

        /**
         * Runs on the main thread through mHandler. Above API 23 it wraps the file in a
         * FileProvider URI with authority packageName + ".download_file_provider" and grants read
         * access; older versions use a plain file URI.
         */
        private void handleDownloadComplete(final DownloadItem item, final String filePath, int id) {
            try {
                final Intent installIntent = new Intent(Intent.ACTION_VIEW);
                Uri data;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    data = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".download_file_provider", new File(filePath));
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    data = Uri.fromFile(new File(filePath));
                }
                installIntent.setDataAndType(data, "application/vnd.android.package-archive");

                final PendingIntent installPendingIntent = PendingIntent.getActivity(mContext, 0, installIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Notification.Builder mBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(mContext, DEFAULT_CHANNEL_ID) : new Notification.Builder(mContext);
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done); // 设置下载小图标
                mBuilder.setContentTitle(item.title);
                mBuilder.setContentText(mContext.getString(R.string.update_download_finish));

                // 下拉显示的ticker
                mBuilder.setTicker(mContext.getString(R.string.update_download_finish));

                // 点击通知，进行覆盖安装
                mBuilder.setContentIntent(installPendingIntent);
                mBuilder.setWhen(System.currentTimeMillis());

                //发一个新的通知。
                final Notification current = mBuilder.build();
                // Assigning the field replaces every other flag the builder set, leaving only
                // auto-cancel.
                current.flags = Notification.FLAG_AUTO_CANCEL;
                sNotificationManager.notify(id, current);
                Log.d(TAG, "Show new  notification....");

                // When the app is in the foreground, the install notification is removed right
                // after it is posted.
                if (DownloadTool.isAppOnForeground(mContext)) {
                    sNotificationManager.cancel(id);
                }

                Log.i(TAG, String.format("%1$10s downloaded. Saved to: %2$s", item.title, filePath));
            } catch (Exception e) {
                Log.e(TAG, "can not install. " + e.getMessage());
                sNotificationManager.cancel(id);
            }
        }

        @Override
        public void run() {
            // Drives one request: show the starting notification, then download. saveAPK resumes
            // when accLen was restored and starts with the patch when the item is a delta; all
            // fallbacks and retries happen inside that call.
            repeatCount = 0;
            //执行任务
            try {
                onStart(mDownloadItem.sign);

                saveAPK(accLen > 0L, false, mDownloadItem.delta);

                // Stops the service only when no other request is still registered; onEnd and
                // onError have already removed this one.
                if (HBDownloadingService.sClients.size() <= 0) {
                    final HBDownloadingService service = mService.get();
                    if (service != null) {
                        service.stopSelf();
                    }
                }
            } catch (Exception e) {
                // Reached by non-IO exceptions that saveAPK does not catch; the client is
                // unregistered even if onError itself throws.
                e.printStackTrace();
                try {
                    onError(mDownloadItem.sign, e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    sClients.remove(mDownloadItem.sign);
                }
            }
        }

        /**
         * 创建文件
         */
        private void buildFile(boolean delta) {
            // getDownloadDir returns the directory and reports through the one-element array
            // whether it is on external storage.
            boolean[] outIsSdCard = new boolean[1];
            file = UpdateUtils.getDownloadDir(mContext, outIsSdCard);
            isSdCard = outIsSdCard[0];

            String tmpFileName = getFileName(mDownloadItem, delta);
            file = new File(file, tmpFileName);
        }

        /**
         * 改为下载全量
         */
        private void changeFull() {
            // Drops the partial patch, switches to the .apk.tmp name and restarts from the main
            // path without resuming. This runs as a nested saveAPK call on the same stack.
            file.delete();
            buildFile(false);
            is4kChecked = false;
            safeDestroy = -1;
            // breakPoint false makes saveAPK recompute accLen and totalLength from the file and
            // the new response.
            saveAPK(false, false, false);
        }

        /**
         * 改为从源地址下载
         */
        private void changeSource() {
            // Keeps the same full-APK temp name but deletes its bytes, so the download from
            // sourcePath starts at offset 0.
            file.delete();
            is4kChecked = false;
            safeDestroy = -1;
            saveAPK(false, true, false);
        }

        /**
         * 文件md5校验。
         */
        private boolean checkMd5(File file, String md5) {
            // Case-insensitive comparison; a null expected hash always fails, which sends the
            // caller down its fallback path.
            return md5 != null && md5.equalsIgnoreCase(UpdateUtils.getFileMD5(file));
        }

        private boolean check4kMd5(byte[] data, String md5) {
            return md5 != null && md5.equalsIgnoreCase(UpdateUtils.getMD5(data));
        }

        /**
         * 关闭输入输出流
         */
        private void closeStream(InputStream is, FileOutputStream output) {
            // Closes the output even when closing the input throws, and handles either stream
            // being null, as happens when an exception interrupts saveAPK.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * 获取下载的临时文件名
         */
        private String getFileName(DownloadItem mDownloadItem, boolean useCache) {
            // Example: a delta item with signPatch "abc" gives "abc.patch.tmp"; a sign containing
            // '/' is replaced by its MD5 plus ".apk.tmp"; a null sign falls back to the MD5 of the
            // URL.
            String tmpFileName;
            if (useCache && mDownloadItem.delta) {
                if (mDownloadItem.signPatch != null) {
                    tmpFileName = (isPlainName(mDownloadItem.signPatch) ? mDownloadItem.signPatch
                            : UpdateUtils.getMD5(mDownloadItem.signPatch)) + ".patch.tmp";
                } else {
                    tmpFileName = UpdateUtils.getMD5(mDownloadItem.patchPath) + ".patch.tmp";
                }
            } else {
                if (mDownloadItem.sign != null) {
                    tmpFileName = (isPlainName(mDownloadItem.sign) ? mDownloadItem.sign
                            : UpdateUtils.getMD5(mDownloadItem.sign)) + ".apk.tmp";
                } else {
                    tmpFileName = UpdateUtils.getMD5(mDownloadItem.path) + ".apk.tmp";
                }
            }
            return tmpFileName;
        }

        /**
         * Rejects separators and NUL so the name stays a single path component inside the download
         * directory.
         */
        private static boolean isPlainName(String name) {
            return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                    && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
        }

        @SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
        private FileOutputStream getFileOutputStream(String tmpFileName) throws IOException {
            // Opens in append mode so a resumed download adds to the bytes already on disk.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            if (!isSdCard) {
                // If the permission change fails, reopens the file through openFileOutput in
                // append mode, adding MODE_WORLD_READABLE below API 24, and points file at the
                // entry of the same name in the app's files directory.
                if (!UpdateUtils.setFilePermissionsFromMode(file.getAbsolutePath(), 1)) {
                    // 修改读写权限失败
                    fileOutputStream.close();
                    fileOutputStream = mContext.openFileOutput(tmpFileName,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Context.MODE_APPEND
                                    : Context.MODE_APPEND | Context.MODE_WORLD_READABLE);
                    file = mContext.getFileStreamPath(tmpFileName);
                }
            }
            return fileOutputStream;
        }

        /**
         * 开启链接
         *
         * @param url    资源链接地址
         * @param accLen seek断点字节 原始偏移字节
         */
        private HttpURLConnection initConnection(URL url, long accLen) throws IOException {
            // Identity encoding keeps Content-Length equal to the bytes written. A timeout
            // surfaces as an IOException, which leads to saveAPK's retry path.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.addRequestProperty("Connection", "keep-alive");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (accLen > 0) {
                // Example: 8192 bytes on disk gives "bytes=8192-", so the server sends only the
                // remainder.
                conn.setRequestProperty("Range", "bytes=" + accLen + "-");
            }
            return conn;
        }

        /**
         * Rebuilds file as the full APK temp name, then merges the installed APK with the
         * downloaded patch into it and returns the native return code.
         */
        private int patchApk(File patchPath) {
            buildFile(false);
            return DeltaUtils.JniBsPatch(DeltaUtils.findApk(mContext), file.getAbsolutePath(), patchPath.getAbsolutePath());
        }

        private void safeDestroy(int flag) {
            safeDestroy = flag;
        }

        /**
         * 下载安装包
         */
        private void saveAPK(boolean breakPoint, boolean changeToSource, boolean changeToPatch) {
            // Chooses URL, expected size and hashes: the patch fields when changeToPatch is set,
            // otherwise the full-APK fields from sourcePath or the main path.
            String apkURL;
            if (changeToPatch) {
                apkURL = mDownloadItem.patchPath;
            } else if (changeToSource) {
                apkURL = mDownloadItem.sourcePath;
            } else {
                apkURL = mDownloadItem.path;
            }
            int apkCapacity = changeToPatch ? mDownloadItem.patchSize : mDownloadItem.size;
            String file4k = changeToPatch ? mDownloadItem.sign4kPatch : mDownloadItem.sign4k;
            String fileMD5 = changeToPatch ? mDownloadItem.signPatch : mDownloadItem.sign;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            String tmpFileName = file.getName();
            try {

                final byte[] buf = new byte[DATA_CHECK_SIZE];
                final byte[] data4k = new byte[DATA_CHECK_SIZE];
                long fileCapacity = 0;
                // A partial file shorter than 4096 bytes is discarded and the download restarts
                // from 0. A longer one keeps its length as the resume offset, and its first 4096
                // bytes are reloaded into data4k for the head check.
                if (file.exists()) {
                    if (file.length() < DATA_CHECK_SIZE) {
                        file.delete();
                        breakPoint = false;
                    } else {
                        fileCapacity = file.length();
                        FileInputStream head = new FileInputStream(file);
                        try {
                            int off = 0;
                            int n;
                            while (off < DATA_CHECK_SIZE && (n = head.read(data4k, off, DATA_CHECK_SIZE - off)) > 0) {
                                off += n;
                            }
                        } finally {
                            head.close();
                        }
                    }
                }
                fileOutputStream = getFileOutputStream(tmpFileName);
                Log.d(TAG, String.format("saveAPK: url = %1$15s\t|\tfilename = %2$15s", apkURL, file.getAbsolutePath()));
                final URL url = new URL(apkURL);
                conn = initConnection(url, fileCapacity);
                conn.connect();
                is = conn.getInputStream();
                // Without a breakpoint the counters are derived from this response; for example, 1
                // MB on disk plus a Content-Length of 4 MB gives totalLength 5 MB. Without
                // Content-Length, the item's declared size is used instead.
                if (!breakPoint) {
                    accLen = fileCapacity;
                    int length = conn.getContentLength();
                    if (length <= 0) {
                        totalLength = apkCapacity;
                    } else {
                        totalLength = fileCapacity + length;
                    }
                    Log.d(TAG, String.format("getContentLength: %1$15s", totalLength));
                }

                int count = 0;
                Log.d(TAG, mDownloadItem.title + "saveAPK getContentLength " + String.valueOf(totalLength));
                int length = -1;
                // Cleared only when the source download's head hash fails; a false value skips
                // verification and ends in onError.
                boolean isDownloadSuccess = true;

                //循环读取
                while (safeDestroy < 0 && (length = is.read(buf)) > 0) {
                    // Fills data4k while still inside the first 4096 bytes; for example, with
                    // accLen 3000 and a 4096-byte read, 1096 bytes go to offset 3000.
                    if (accLen < DATA_CHECK_SIZE) {
                        System.arraycopy(buf, 0, data4k, (int) accLen, Math.min(length, DATA_CHECK_SIZE - (int) accLen));
                    }
                    fileOutputStream.write(buf, 0, length);
                    accLen += length;
                    // A head mismatch on the patch switches to the full APK, on the main path
                    // switches to the source path, and on the source path deletes the file and
                    // fails.
                    if (!is4kChecked && accLen >= DATA_CHECK_SIZE) {
                        if (!check4kMd5(data4k, file4k)) {
                            if (changeToPatch) {
                                Log.e(TAG, "Patched File 4k md5 is wrong, change to download apk.");
                                safeDestroy(DownloadingThread.FLAG_DESTROY_CHANGE_FULL);
                            } else if (changeToSource) {
                                Log.e(TAG, "Source File 4k md5 is wrong, update fail.");
                                file.delete();
                                isDownloadSuccess = false;
                                break;
                            } else {
                                Log.e(TAG, "File 4k md5 is wrong, change to download from source path.");
                                safeDestroy(DownloadingThread.FLAG_DESTROY_CHANGE_SOURCE);
                            }
                        }
                        is4kChecked = true;
                    }
                    // Reports on reads 0, 50, 100 and so on; for example, 2,500,000 of 5,000,000
                    // bytes gives 50, and values over 100 are clamped to 99.
                    if (count++ % 50 == 0) {
                        int progress = (int) (this.accLen * 100.0F / totalLength);
                        if (progress > 100) {
                            progress = 99;
                        }
                        onProgress(mDownloadItem.sign, progress);
                    }
                }
                is.close();
                fileOutputStream.close();
                // A pause stores the counters in the cached Pair's backup so a later thread for
                // the same sign can resume; this needs a backup of at least three slots.
                if (safeDestroy == FLAG_DESTROY_PAUSE) {
                    Pair pair = sPairCache.get(mDownloadItem.sign);
                    pair.backup[0] = this.accLen;
                    pair.backup[1] = this.totalLength;
                    pair.backup[2] = this.repeatCount;
                    return;
                } else if (safeDestroy == FLAG_DESTROY_STOP) {
                    sNotificationManager.cancel(mNotificationId);
                    return;
                } else if (safeDestroy == FLAG_DESTROY_CHANGE_FULL) {
                    changeFull();
                    return;
                } else if (safeDestroy == FLAG_DESTROY_CHANGE_SOURCE) {
                    changeSource();
                    return;
                }

                // 下载结束，验证md5
                if (isDownloadSuccess) {
                    // Drops ".tmp" from the name, so "x.apk.tmp" becomes "x.apk"; file still names
                    // the old path after the rename.
                    File destFile = new File(file.getParent(), file.getName().replace(".tmp", ""));
                    file.renameTo(destFile);
                    String destFilePath = destFile.getAbsolutePath();
                    // A whole-file mismatch falls back from patch to full APK, and from main path
                    // to source path. On the source path it fails.
                    if (!checkMd5(destFile, fileMD5)) {
                        if (changeToPatch) {
                            Log.e(TAG, "Patched File md5 is wrong.");
                            // 代表本地md5校验失败，则走控制类的改全量apk下载
                            changeFull();
                            return;
                        } else if (changeToSource) {
                            // 全量下载文件md5校验不通过。
                            onError(mDownloadItem.sign, new WrongMd5Exception());
                            return;
                        } else {
                            Log.e(TAG, "File md5 is wrong, change to download from source path.");
                            changeSource();
                            return;
                        }
                    } else if (changeToPatch) {
                        // After the patch hash matches, patchApk writes the merged APK to the
                        // full-APK temp file. That file is renamed and checked against the full
                        // APK's sign, and a mismatch or a failed patch falls back to the full
                        // download.
                        boolean patchSuccess = patchApk(destFile) != PATCH_FAIL;
                        if (patchSuccess) {
                            Log.d(TAG, "Patch Success.");
                            File patchedDestFile = new File(file.getParent(), file.getName().replace(".tmp", ""));
                            file.renameTo(patchedDestFile);
                            destFilePath = patchedDestFile.getAbsolutePath();
                            if (!checkMd5(patchedDestFile, mDownloadItem.sign)) {
                                Log.e(TAG, "Patched File md5 is wrong.");
                                // 代表patch合并后md5不对，说明差量包有问题则走全量apk下载
                                changeFull();
                                return;
                            }
                        } else {
                            Log.e(TAG, "Patch Fail.");
                            changeFull();
                            return;
                        }
                    }
                    onEnd(mDownloadItem.sign, destFilePath);
                    return;
                }

                // 走到这边说明下载失败
                onError(mDownloadItem.sign, new Exception("Download Fail repeat count=" + repeatCount));
            } catch (IOException e) {
                Log.d(TAG, e.getMessage(), e);
                //尝试重连。
                if (++repeatCount > MAX_REPEAT_COUNT) {
                    Log.e(TAG, "Download Fail out of max repeat count");
                    if (changeToPatch) {
                        // 代表差量包网络下载失败，则走全量apk下载
                        changeFull();
                        return;
                    } else if (changeToSource) {
                        // 全量下载文件网络断开。
                        onError(mDownloadItem.sign, e);
                        return;
                    }
                    changeSource();
                    return;
                }
                repeatConnect(changeToSource, changeToPatch);
            } finally {
                closeStream(is, fileOutputStream);
            }
        }

        /**
         * Waits 8 seconds, then reruns saveAPK with the same URL choice. It resumes from the
         * stored counters only when totalLength is known. An interrupt during the wait ends the
         * download through onError.
         */
        private void repeatConnect(boolean changeToSource, boolean changeToPatch) {
            Log.d(TAG, "wait for repeating Test network repeat count=" + repeatCount);
            try {
                //再次尝试连接。
                Thread.sleep(WAIT_FOR_REPEAT);
                if (totalLength < 1) {
                    saveAPK(false, changeToSource, changeToPatch);
                } else {
                    saveAPK(true, changeToSource, changeToPatch);
                }
            } catch (InterruptedException e1) {
                onError(mDownloadItem.sign, e1);
            }
        }

    }
}
