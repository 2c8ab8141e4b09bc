/*
 * Collects every non-null TaskInfo from the manager's observerInfos map into a list, as a Callable
 * that the caller can run on any executor. It calls initTasks on the manager before it reads the
 * map.
 */
package app.download.impl;

import app.download.ui.TaskInfo;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AllDownloadInfosTask implements Callable<List<TaskInfo>> {

    public final DownloadManagerImpl manager;

    public AllDownloadInfosTask(DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public List<TaskInfo> call() {
        // initTasks runs before the map field is read, so anything it sets up on the manager is
        // visible in the next line.
        manager.initTasks();
        final Map<String, TaskInfo> observerInfos = manager.observerInfos;
        // Stays null unless at least one non-null entry exists, so callers get null rather than an
        // empty list when the map is missing, empty or holds only nulls.
        List<TaskInfo> list = null;
        if (null == observerInfos) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "getAllDownloadInfos mDownloadTasks == null ");
            }
        } else {
            for (TaskInfo info : observerInfos.values()) {
                if (null == info) {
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
