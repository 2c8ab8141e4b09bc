/*
 * Dismiss listener that reports every dismissal of the dialog, however it was caused, as onCancel
 * on the share callback, and does nothing when the callback is null.
 */
package app.share;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ShareAdapter.ShareCallback callback;

    public DialogDismissListener(ShareDialog shareDialog, ShareAdapter.ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (null != callback) {
            callback.onCancel();
        }
    }
}
