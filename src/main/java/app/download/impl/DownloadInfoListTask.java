/*
 * Returns the TaskInfos in the manager's observerInfos whose downloadId equals the given id and
 * whose fileName passes FileUtils.isValidPath. It calls initTasks first and runs as a Callable.
 * Like AllDownloadInfosTask, it returns null rather than an empty list when nothing matches or the
 * map is null.
 */
package app.download.impl;

import app.download.ui.TaskInfo;
import app.file.FileUtils;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DownloadInfoListTask implements Callable<List<TaskInfo>> {

    public final DownloadManagerImpl manager;
    public final int id;

    public DownloadInfoListTask(DownloadManagerImpl manager, int id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public List<TaskInfo> call() {
        manager.initTasks();
        final int id = this.id;
        final Map<String, TaskInfo> observerInfos = manager.observerInfos;
        List<TaskInfo> list = null;
        if (null == observerInfos) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "getDownloadInfo mObserverInfos == null " + id);
            }
        } else {
            for (TaskInfo info : observerInfos.values()) {
                if (null == info) {
                    continue;
                }
                // Both conditions must hold; an entry with the right id but a fileName that
                // isValidPath rejects is left out.
                if (info.downloadId != id || !FileUtils.isValidPath(info.fileName)) {
                    continue;
                }
                if (null == list) {
                    list = new ArrayList<TaskInfo>();
                }
                list.add(info);
            }
        }
        return list;
    }
}
