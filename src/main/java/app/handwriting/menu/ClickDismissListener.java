/*
 * Forwards any click on the view it is attached to as a notifyCustomPhraseClick call on the
 * CustomPhraseMenu given at construction.
 */
package app.handwriting.menu;

import android.view.View;

public class ClickDismissListener implements View.OnClickListener {

    public final CustomPhraseMenu listener;

    public ClickDismissListener(CustomPhraseMenu l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        this.listener.notifyCustomPhraseClick();
    }
}
