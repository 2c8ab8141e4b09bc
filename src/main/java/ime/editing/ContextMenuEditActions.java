/*
 * Implements select mode for editors that handle selection themselves. Entering and leaving send
 * the platform's start- and stop-selecting-text context actions to the current input connection,
 * then flip mode state 8192 on the input mode manager.
 */
package ime.editing;

import android.view.inputmethod.InputConnection;

import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;

public class ContextMenuEditActions extends EditActions {
    public ContextMenuEditActions(PanelHost host, InputModeManager inputMode) {
        super(host, inputMode);
    }

    @Override
    public void startSelecting() {
        // The mode is switched to selecting even when there is no connection to send the action
        // to.
        InputConnection conn = ((ImeManager) this.host).getCurrentInputConnection();
        if (conn != null) {
            conn.performContextMenuAction(android.R.id.startSelectingText);
        }
        ((DefaultInputModeManager) this.session).mModeChanges.put(8192, 0);
        ((DefaultInputModeManager) this.session).applyPendingChanges();
    }

    @Override
    public void stopSelecting() {
        // Outside select mode nothing is sent and the mode is left unchanged.
        if (isSelectMode()) {
            InputConnection conn = ((ImeManager) this.host).getCurrentInputConnection();
            if (conn != null) {
                conn.performContextMenuAction(android.R.id.stopSelectingText);
            }
            ((DefaultInputModeManager) this.session).mModeChanges.put(8192, 1);
            ((DefaultInputModeManager) this.session).applyPendingChanges();
        }
    }
}
