/*
 * Click listener that closes the dialog given at construction; the ShareDialog argument is
 * ignored.
 */
package app.share;

import android.app.Dialog;
import android.view.View;

public class DismissOnClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissOnClickListener(ShareDialog shareDialog, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
