/*
 * Starts an upload of the word captured when the dialog was built, handing it to
 * UserWordPage.uploadWordFor on any button click, whichever button it is.
 */
package app.settings.traffic;

import android.content.DialogInterface;

public class UploadClickListener implements DialogInterface.OnClickListener {
    public final UserWordPage page;
    public final String text;
    
    public UploadClickListener(UserWordPage userWordPage, String text) {
        this.page = userWordPage;
        this.text = text;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserWordPage.uploadWordFor(this.page, this.text);
    }
    
}
