/*
 * Reacts to the media-mounted broadcast while the controller is still checking for storage. It
 * cancels any pending check, resets the retry count and sends an immediate check message, so
 * polling restarts at once.
 */
package app.cache.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaMountReceiver extends BroadcastReceiver {

    public final ReceiverController controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
            if (controller.checkRunning) {
                controller.handler.removeMessages(2);
                ReceiverController.MountCheckHandler.resetRetryCount(controller.handler);
                controller.handler.sendEmptyMessage(2);
            }
        }
    }

    public MediaMountReceiver(ReceiverController owner) {
        super();
        controller = owner;
    }
}
