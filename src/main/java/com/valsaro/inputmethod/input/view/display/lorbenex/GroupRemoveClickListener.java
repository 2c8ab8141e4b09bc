/*
 * Click handler that sends the controller's currentGroup, read at click time, to the host's
 * onGroupRemoved; with no callback set, the click is ignored.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.view.View;

final class GroupRemoveClickListener implements View.OnClickListener {

    final LorbeNexListController controller;

    GroupRemoveClickListener(LorbeNexListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(final View v) {
        if (controller.callback != null) {
            controller.callback.onGroupRemoved(controller.currentGroup);
        }
    }
}
