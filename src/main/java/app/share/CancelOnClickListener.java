/*
 * Click listener that dismisses the dialog passed in; the ShareDialog argument is not stored.
 */
package app.share;

import android.app.Dialog;
import android.view.View;

public class CancelOnClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelOnClickListener(ShareDialog shareDialog, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
