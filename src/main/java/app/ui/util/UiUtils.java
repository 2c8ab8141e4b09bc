package app.ui.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog and toast helpers.
 */
public class UiUtils {
    public static Dialog createDialog(Context context, String title, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener);
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        return builder.create();
    }

    public static void showToast(Context context, int resId, boolean shortTime) {
        Toast.makeText(context, resId, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
