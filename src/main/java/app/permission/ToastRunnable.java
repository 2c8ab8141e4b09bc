/*
 * Calling run shows the given toast again, so it can be posted with a delay.
 */
package app.permission;

import android.widget.Toast;

/**
 * 再次显示传入的吐司
 */
public final class ToastRunnable implements Runnable {

    public final Toast toast;

    public ToastRunnable(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.show();
    }
}
