/*
 * Shows the speech popup and starts recognition each time it becomes visible. It builds a
 * SpeechPopup from the collaborators stored by bind, in createPopup and also directly in showPopup
 * with the same arguments. The window is centred horizontally instead of being aligned left.
 */
package app.input.popup.speech;

import android.content.Context;
import android.view.Gravity;

import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;
import app.util.exec.ViewUtils;

public class SpeechPopupController extends BasePopupController {
    public SpeechPopupController(Context context, OnKeyListener keyListener, int mode) {
        super(context, keyListener, mode);
    }

    @Override
    public BasePopup createPopup() {
        // The ImeCallback stored by bind is passed where an OnSelectionListener is expected.
        SpeechPopup popup = new SpeechPopup(context, owner, service, inputService, viewConfig,
                listener, inputConfig, dataHolder, host, mode);
        return popup;
    }

    @Override
    public boolean showPopup() {
        // Create popup, if necessary
        if (this.popup == null) {
            this.popup = new SpeechPopup(context, owner, service, inputService, viewConfig,
                    listener, inputConfig, dataHolder, host, mode);
        }

        // Show the popup, if not shown yet
        if (popup.isShowing()) {
            return true;
        }
        int[] position = new int[2];
        ViewUtils.computeLocation(this.parent, position, Gravity.TOP | Gravity.LEFT,
                ((ImePopupController) this.viewConfig).getDisplayOffset(), 0);

        // start runs only when the popup was not already showing, so a repeated showPopup does not
        // restart an active session. It also runs before the window is handed to the manager.
        popup.start();
        return ((PopupManager) this.owner).showPopupWindow(this.parent, this.popup.popupWindow,
                this.mode, Gravity.TOP | Gravity.CENTER_HORIZONTAL, position[0], position[1], this);
    }


}
