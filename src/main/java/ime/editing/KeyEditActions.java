/*
 * Implements select mode for editors driven by key events. Entering only flips the mode state.
 * While selecting, arrow keys are sent with left shift held so the editor extends the selection.
 * Leaving collapses the selection to its end before clearing the mode.
 */
package ime.editing;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;

import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.inputmode.InputModeManager;

public class KeyEditActions extends EditActions {
    public KeyEditActions(PanelHost host, InputModeManager inputMode) {
        super(host, inputMode);
    }

    @Override
    public void startSelecting() {
        enterSelectMode();
    }

    // Holds shift (keycode 59) around the direction key while selecting.
    @Override
    public void sendDirectionKey(int direction) {
        // Shift down and up are sent only when a connection exists, while the arrow itself still
        // goes through the host in every case.
        if (isSelectMode()) {
            InputConnection ic = ((ImeManager) this.host).getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
            super.sendDirectionKey(direction);
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
                return;
            }
            return;
        }
        super.sendDirectionKey(direction);
    }

    @Override
    public void stopSelecting() {
        if (isSelectMode()) {
            InputConnection currentInputConnection = ((ImeManager) this.host).getCurrentInputConnection();
            if (currentInputConnection != null) {
                ExtractedText extractedText = getCurrentText();
                if (extractedText != null) {
                    // The cursor is placed at selectionEnd. With no connection or no extracted
                    // text the selection is left as it is, but the mode is still cleared.
                    int pos = extractedText.selectionEnd;
                    currentInputConnection.setSelection(pos, pos);
                }
            }
            exitSelectMode();
        }
    }
}
