/*
 * Popup controller for the phrase menu. createPopup builds a PhraseStepPresenter from the
 * controller's inherited fields and mode. showPopup only defers to the base class.
 */
package app.menu.phrase;

import android.content.Context;

import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;

public class PhraseMenuPresenter extends BasePopupController {
    public PhraseMenuPresenter(Context context, OnKeyListener listener, int mode) {
        super(context, listener, mode);
    }

    @Override // app.input.popup.base.BasePopupController
    public boolean showPopup() {
        return super.showPopup();
    }

    @Override // app.input.popup.base.BasePopupController
    public BasePopup createPopup() {
        return new PhraseStepPresenter(context, owner, service, inputService, viewConfig, listener, inputConfig, dataHolder, host, mode);
    }
}
