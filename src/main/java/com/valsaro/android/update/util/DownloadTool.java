package com.valsaro.android.update.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Messenger;

import com.valsaro.android.update.HBDownloadAgent.DownloadItem;
import com.valsaro.android.update.HBDownloadingService;

import java.util.Map;

/**
 * Helpers of the update download service: the running-download check, notification ids and the
 * per-download state (Pair) kept while a download runs.
 */
public final class DownloadTool {

    /**
     * True when the item's download already runs; the new client then replaces the old one.
     */
    public static boolean isInDownloadList(DownloadItem item, Map<String, Messenger> clients, Messenger client) {
        if (!clients.containsKey(item.sign)) {
            return false;
        }
        clients.put(item.sign, client);
        return true;
    }

    public static int buildNotificationID(DownloadItem item) {
        return Math.abs((item.sign == null ? item.path : item.sign).hashCode());
    }

    public static Notification.Builder getNotification(Context context, DownloadItem item, int progress) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, HBDownloadingService.DEFAULT_CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(item.title)
                .setContentText(progress + "%").setProgress(100, progress, false).setOngoing(true);
        return builder;
    }

    /**
     * True while one of the app's processes is in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.startsWith(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * One running download: its item, notification id, thread, notification and saved progress
     * (bytes loaded, total bytes, retries).
     */
    public static class Pair {
        public final DownloadItem item;
        public final int nid;
        public HBDownloadingService.DownloadingThread thread;
        public Notification.Builder currentNotification;
        public long[] backup = new long[3];

        public Pair(DownloadItem item, int nid) {
            this.item = item;
            this.nid = nid;
        }

        public void pushToCache(Map<String, Pair> cache) {
            cache.put(item.sign, this);
        }

        public void dumpCache(Map<String, Pair> cache) {
            cache.remove(item.sign);
        }
    }
}
