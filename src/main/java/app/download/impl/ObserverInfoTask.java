/*
 * Looks up one TaskInfo by key in the manager's observerInfos after calling initTasks. It returns
 * null when the map is missing or has no entry for the key, and it runs as a Callable on whatever
 * thread the caller picks.
 */
package app.download.impl;

import app.download.ui.TaskInfo;
import app.log.Logger;

import java.util.Map;
import java.util.concurrent.Callable;

public class ObserverInfoTask implements Callable<TaskInfo> {

    public final DownloadManagerImpl manager;
    public final String key;

    public ObserverInfoTask(DownloadManagerImpl manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public TaskInfo call() {
        manager.initTasks();
        final String key = this.key;
        final Map<String, TaskInfo> observerInfos = manager.observerInfos;
        TaskInfo info = null;
        if (null == observerInfos) {
            if (Logger.DEBUG) {
                Logger.log("DownloadManagerImpl", "getDownloadObserverInfo mObserverInfos == null " + key);
            }
        } else {
            // Map.get gives null both for an absent key and for a key mapped to null, so the
            // caller cannot tell the two apart.
            info = observerInfos.get(key);
        }
        return info;
    }
}
