/*
 * Finishes the activity behind a UserWordPage when the dialog it is attached to is cancelled;
 * UserWordPage uses it for its prompt about an unsent word.
 */
package app.settings.traffic;

import android.content.DialogInterface;

public class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final UserWordPage page;
    
    public CancelDismissListener(UserWordPage userWordPage) {
        this.page = userWordPage;
    }
    
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        UserWordPage.getActivityForCancel(this.page).finish();
    }
    
}
