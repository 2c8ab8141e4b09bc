/*
 * Callback for an update item together with a readiness flag.
 */
package notice.listener;

import input.update.model.UpdateItem;

public interface NoticeCallback {
	 void onNotice(UpdateItem item, boolean ready);
}
