/*
 * Popup controller whose popup is the phrase and clipboard menu. The constructor passes everything
 * to the base class, and createPopup supplies a fresh LorbeNexMenuView built from the inherited
 * fields.
 */
package lorbenex.menu;

import android.content.Context;

import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;

public class LorbeNexListView extends BasePopupController implements FullscreenListener {
    public LorbeNexListView(Context context, OnKeyListener listener, int i) {
        super(context, listener, i);
    }

    /**
     * Each call builds a new LorbeNexMenuView from the fields this controller inherits.
     */
    @Override
    public BasePopup createPopup() {
        return new LorbeNexMenuView(context, owner, service, inputService, viewConfig, listener, inputConfig, dataHolder, host, mode);
    }
}
