/*
 * Small UI helpers: a display string for an exception, confirm dialogs either built or built and
 * shown, and dp-to-pixel conversion and screen width read from the context's display metrics.
 */
package app.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 界面与异常描述工具
 */
public final class UiUtils {

    /**
     * The class name and message, e.g. "RequestException: 数据为空".
     */
    public static String describe(Throwable throwable) {
        // A null message reads as "null", e.g. "IOException: null".
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
    public static Dialog buildConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener listener, String positive, String negative) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener).create();
    }

    /**
     * Builds and shows the dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener).create();
        // The caller gets the dialog already showing and can dismiss it later through the returned
        // reference.
        dialog.show();
        return dialog;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
