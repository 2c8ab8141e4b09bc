/*
 * Runnable that resolves one host through its HttpDnsManager, then removes that host's entry from
 * the manager's task map so a later scheduleFetch builds a fresh task, and optionally queues a
 * speed test on TaskExecutor.
 */
package app.httpdns;

import app.executor.TaskExecutor;

public class DnsFetchTask implements Runnable {
    public final HttpDnsManager manager;
    public final boolean refreshAfter;
    public final String host;

    public DnsFetchTask(HttpDnsManager httpdnsmanager, String host, boolean refreshAfter) {
        super();
        this.manager = httpdnsmanager;
        this.host = host;
        this.refreshAfter = refreshAfter;
    }

    public void run() {
        Thread.currentThread().setName("Get Http Dns Data");
        HttpDnsManager.requestHost(manager, host);
        // Removal comes only after the request returns, so while it runs, scheduleFetch keeps
        // finding this task's holder and applies its 30 s window.
        HttpDnsManager.getTaskMap(manager).remove(host);
        if (refreshAfter) {
            TaskExecutor.getInstance().execute(manager.new SpeedTestRunnable());
        }

    }
}
