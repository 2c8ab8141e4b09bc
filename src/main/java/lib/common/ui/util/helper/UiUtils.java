/*
 * Builds small UI pieces: pixel sizes from dp, a two-button confirm dialog, and short toasts that
 * replace the caller's previous toast.
 */
package lib.common.ui.util.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog, toast and size helpers.
 */
public class UiUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest instead of down: 3 dp at density 1.5 is
        // 4.5, plus 0.5 gives 5, where plain truncation gives 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Dialog createConfirmDialog(Context context, String title, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        // The dialog is only created here; the caller must show it.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener).create();
    }

    /**
     * Cancels the previous toast and returns the one now shown.
     */
    public static Toast showToast(Context context, Toast previous, int resId) {
        if (previous != null) {
            previous.cancel();
        }
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
