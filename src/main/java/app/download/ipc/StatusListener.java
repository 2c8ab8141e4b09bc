/*
 * Callback that reports a task's status change, identified by package, item id and key.
 */
package app.download.ipc;

public interface StatusListener {

    void onStatusUpdate(String packageName, int status, long itemId, String key, String msg);

}
