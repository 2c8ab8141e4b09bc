/*
 * Click handler that calls addPhrase on the manager activity on every click, whichever view was
 * clicked.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.view.View;

final class ManageButtonListener implements View.OnClickListener {

    private final LorbeNexManagerActivity activity;

    ManageButtonListener(LorbeNexManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.addPhrase();
    }

}
