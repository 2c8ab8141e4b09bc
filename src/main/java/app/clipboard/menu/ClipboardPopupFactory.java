/*
 * Creates clipboard popups on demand: createPopup passes the fields inherited from
 * BasePopupController to ClipboardPopup in its constructor's parameter order, while the
 * constructor forwards the context, key view and screen location to the base.
 */
package app.clipboard.menu;

import android.content.Context;

import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;

public class ClipboardPopupFactory extends BasePopupController {

    public ClipboardPopupFactory(Context context, OnKeyListener softKeyboardView, int screenLocation) {
        super(context, softKeyboardView, screenLocation);
    }

    @Override
    public BasePopup createPopup() {
        return new ClipboardPopup(context, owner, service, inputService, viewConfig, listener, inputConfig, dataHolder, host, mode);
    }
}
