package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's app-download controller (the ad SDK is not served by any registry):
 * keeps the status of each download task by id; nothing is downloaded.
 */
public class TTGlobalAppDownloadController {

    public final Map<Long, Integer> statuses = new HashMap<>();

    public void changeDownloadStatus(int status, long id) {
        statuses.put(id, status);
    }

    public void removeDownloadTask(long id) {
        statuses.remove(id);
    }
}
