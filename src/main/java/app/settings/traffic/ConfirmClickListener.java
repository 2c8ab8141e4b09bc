/*
 * Finishes the activity behind a UserWordPage when a dialog button is clicked, whichever button it
 * is; UserWordPage attaches it to its unsent-word prompt.
 */
package app.settings.traffic;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final UserWordPage page;
    
    public ConfirmClickListener(UserWordPage userWordPage) {
        this.page = userWordPage;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserWordPage.getActivityForConfirm(this.page).finish();
    }
    
}
