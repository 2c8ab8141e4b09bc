/*
 * Handles the download-complete broadcast by opening the package installer on the finished file,
 * then reports an apk_download_finish event. Below M, it takes the URI straight from
 * DownloadManager. From M it looks up the file's local path, then uses a file URI below N and a
 * FileProvider content URI from N on. When no URI can be found, it does nothing.
 */
package com.braretro.union.ads.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.braretro.union.ads.utils.report.EventBuilder;
import com.braretro.union.ads.utils.report.EventReporter;

import java.io.File;

public class ApkDownloadReceiver extends BroadcastReceiver {

    /**
     * Returns null when the id is -1 or when no row matches both the id and the successful status,
     * so failed or unfinished downloads yield no file.
     */
    private static File getDownloadedFile(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File file = null;
        if (downloadId != -1) {
            // 查询下载信息
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor c = downloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    // 已经下载文件的本地文件uri
                    String downloadFileLocalUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(downloadFileLocalUri)) {
                        // The stored local URI is parsed only to take its path, giving a File for
                        // the URI builders in onReceive.
                        file = new File(Uri.parse(downloadFileLocalUri).getPath());
                    }
                }
                // The cursor is closed whether or not a row was found.
                c.close();
            }
        }
        return file;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // -1 marks a missing extra; getDownloadedFile then returns null and the method ends
            // without launching anything.
            long downloadFileId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri fileUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 兼容 Android 6.0 以下
                fileUri = downloadManager.getUriForDownloadedFile(downloadFileId);
            } else {
                // 兼容 Android 6.0 及以上
                File file = getDownloadedFile(context, downloadFileId);
                if (file == null) {
                    fileUri = null;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    fileUri = Uri.fromFile(file);
                } else {
                    //通过FileProvider创建一个content类型的Uri
                    fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                }
            }
            // Nothing is launched or reported when the file could not be resolved.
            if (fileUri == null) {
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // The grant flags let the installer open a content URI it does not own.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Needed because a receiver context has no activity task to start into.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
            EventReporter.report(EventBuilder.build("apk_download_finish"));
        }
    }
}
