/*
 * Relays operation status updates (key, status, value, tag, text) to every remote
 * IOperationResultListener registered in the AssistService list.
 */
package app.assist.bridge;

import android.os.RemoteException;

import app.download.ipc.IOperationResultListener;
import app.download.ipc.StatusListener;

import com.valsaro.inputmethod.service.assist.external.impl.AssistService;

public class AssistEventBroadcaster implements StatusListener {
    public final AssistService assistService;

    public AssistEventBroadcaster(AssistService service) {
        this.assistService = service;
    }

    /**
     * Synchronized so a concurrent status update cannot start a second broadcast before this one's
     * finishBroadcast.
     */
    @Override
    public synchronized void onStatusUpdate(String key, int status, long value, String tag, String text) {
        // The count drives a reverse index loop; a listener whose remote call fails is skipped and
        // the rest are still notified.
        int count = AssistService.getOperationListeners(assistService).beginBroadcast();
        while (count > 0) {
            count--;
            IOperationResultListener listener = AssistService.getOperationListeners(assistService).getBroadcastItem(count);
            try {
                listener.onOperationResult(key, status, value, tag, text);
            } catch (RemoteException e) {
                // 跨进程调用失败，忽略
            }
        }
        // Must follow every beginBroadcast to release the list for the next update.
        AssistService.getOperationListeners(assistService).finishBroadcast();
    }
}
