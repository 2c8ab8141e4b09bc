/*
 * Click handler that asks the controller's callback to add a phrase to the controller's group
 * position; when no callback is set, the click does nothing.
 */
package lorbenex.menu;

import android.view.View;

public class AddPhraseClickListener implements View.OnClickListener {
    public final LorbeNexListController controller;

    public AddPhraseClickListener(LorbeNexListController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        LorbeNexActionListener callback = controller.callback;
        if (callback != null) {
            callback.onAddPhrase(controller.position);
        }
    }
}
