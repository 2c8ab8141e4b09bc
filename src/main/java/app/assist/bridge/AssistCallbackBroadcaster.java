/*
 * Fans each notice update out to every remote NoticeListener registered in the AssistService list,
 * using that list's begin, get and finish broadcast calls.
 */
package app.assist.bridge;

import android.os.RemoteException;

import input.update.model.UpdateItem;
import notice.listener.NoticeCallback;
import notice.listener.NoticeListener;

import com.valsaro.inputmethod.service.assist.external.impl.AssistService;

public class AssistCallbackBroadcaster implements NoticeCallback {

    public final AssistService assistService;

    public AssistCallbackBroadcaster(AssistService service) {
        this.assistService = service;
    }

    /**
     * Synchronized so two notices never run overlapping broadcasts on the same listener list.
     */
    @Override
    public synchronized void onNotice(UpdateItem item, boolean flag) {
        // beginBroadcast returns the listener count, and the loop walks indexes from count-1 down
        // to 0, so 3 listeners are called at 2, 1, then 0.
        int count = AssistService.getNoticeListeners(assistService).beginBroadcast();
        while (count > 0) {
            count--;
            try {
                NoticeListener listener = AssistService.getNoticeListeners(assistService).getBroadcastItem(count);
                listener.onNoticeChanged(item, flag);
            } catch (RemoteException ex) {
                // 也许是跨进程调用失败，不影响
            }
        }
        // Reached even when some calls failed, since each failure is caught inside the loop.
        AssistService.getNoticeListeners(assistService).finishBroadcast();
    }
}
