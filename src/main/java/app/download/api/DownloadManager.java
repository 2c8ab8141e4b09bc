/*
 * Interface to the download queue. Tasks are added with a type, title, description, URL, MIME type
 * and Bundle, and read back as TaskInfo entries: all of them, by type, or for one URL.
 */
package app.download.api;

import android.os.Bundle;

import app.download.ui.TaskInfo;

import java.util.List;

/**
 * The download queue of the assist process (DownloadManagerImpl).
 */
public interface DownloadManager {
    void addDownloadTask(int type, String title, String desc, String url, String mimeType, Bundle bundle, int require);

    void setWifiOnly(String url, boolean flag);

    List<TaskInfo> getAllDownloads();

    TaskInfo getObserverInfo(String url);

    List<TaskInfo> getAllDownloadsWithType(int type);
}
