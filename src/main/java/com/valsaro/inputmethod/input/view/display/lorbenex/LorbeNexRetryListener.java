/*
 * Click handler that reports the controller's currentGroup to the host via onGroupRemoved when a
 * callback exists; it behaves like GroupRemoveClickListener.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.view.View;

final class LorbeNexRetryListener implements View.OnClickListener {

    private final LorbeNexListController controller;

    LorbeNexRetryListener(LorbeNexListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(final View v) {
        if (controller.callback != null) {
            controller.callback.onGroupRemoved(controller.currentGroup);
        }
    }
}
