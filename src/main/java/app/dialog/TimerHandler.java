/*
 * Counts a LoadingDialog down: every message, whatever its contents, subtracts one from
 * remainingSeconds. The handler then dismisses the dialog once the count is zero or below, or
 * otherwise posts the next tick one second later.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * 每秒倒计时一次，计时结束时关闭加载中弹窗
 */
public class TimerHandler extends Handler{

    public final LoadingDialog dialog;

    public TimerHandler(LoadingDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        dialog.remainingSeconds--;
        if (dialog.remainingSeconds <= 0) {
            dialog.dismiss();
        } else {
            sendEmptyMessageDelayed(0, 1000L);
        }
    }

}
