/*
 * Started service that acts on download notifications for the ad SDK's global download controller.
 * Each intent carries an action code, a download id and a status. The code chooses between
 * cancelling the notification, changing the download status, removing the task, or a combination.
 * Binding is not supported, because onBind throws.
 */
package com.braretro.union.ads.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;

public class AppDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Defaults: a missing action means 0 (cancel notification), and a missing id or status
            // means -1.
            int action = intent.getIntExtra("action", 0);
            long id = intent.getLongExtra("id", -1);
            int status = intent.getIntExtra("internalStatusKey", -1);
            // Fetched on every intent, including action 0, which does not use it.
            TTGlobalAppDownloadController controller = TTAdManagerFactory.getInstance(getApplicationContext()).getGlobalAppDownloadController(getApplicationContext());
            // Codes outside 0 to 4 fall through with no effect.
            switch (action) {
                case 0:
                    // 取消通知
                    cancelNotification(id);
                    break;
                case 1:
                case 2:
                    // 更改下载状态
                    controller.changeDownloadStatus(status, id);
                    break;
                case 4:
                    // 删除下载任务并取消通知
                    controller.removeDownloadTask(id);
                    cancelNotification(id);
                    break;
                case 3:
                    // 取消通知并更改下载状态
                    cancelNotification(id);
                    controller.changeDownloadStatus(status, id);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void cancelNotification(long id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The notification id is the download id cast to int, so only its low 32 bits count: -1
        // stays -1 and 4294967297 becomes 1.
        notificationManager.cancel((int) id);
    }
}
