/*
 * Maps negative action codes from the keyboard to editing operations on the focused field: copy,
 * cut, paste, select all, clearing the field, forward delete, line start and end, arrow keys and
 * tab. Each operation reads the field through getCurrentText and acts through the host's current
 * input connection or by sending key events. Select mode is kept as mode state 8192 on the input
 * mode manager, and subclasses decide how selecting starts and stops. Cut, copy, paste, clear and
 * tab call stopSelecting after acting.
 */
package ime.editing;

import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;

public abstract class EditActions {
    /**
     * Expected to be an ImeManager; every method here casts it.
     */
    public PanelHost host;
    public ClipboardManager clipboardManager;
    /**
     * Expected to be a DefaultInputModeManager, which the select-mode methods cast it to.
     */
    public InputModeManager session;

    public EditActions(PanelHost host, InputModeManager inputMode) {
        this.clipboardManager = null;
        this.host = host;
        this.session = inputMode;
        // The field is set to null first and then replaced by the system clipboard service; the
        // paste action reads hasText from it.
        this.clipboardManager = (ClipboardManager) ((ImeManager) this.host).inputService.getSystemService("clipboard");
    }

    /**
     * Returns false for password text fields, so copy and cut do nothing there. For the text class
     * (value 1), the variation bits are compared instead of the class. Otherwise a selection needs
     * non-empty extracted text with differing start and end.
     */
    public boolean hasSelection() {
        EditorInfo current = ((ImeManager) this.host).getCurrentEditorInfo();
        if (current != null) {
            int editMode = current.inputType & InputType.TYPE_MASK_CLASS;
            if (editMode == 1) {
                editMode = current.inputType & InputType.TYPE_MASK_VARIATION;
            }
            if (editMode == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                return false;
            }
        }
        ExtractedText extractedText2 = getCurrentText();
        if (extractedText2 == null || extractedText2.text.length() <= 0 || extractedText2.selectionEnd == extractedText2.selectionStart) {
            return false;
        }
        return true;
    }

    /**
     * Returns true for every code it recognises, even when nothing could be done, and false for
     * any other code so the caller can handle it.
     */
    public boolean performEditAction(int action) {
        boolean result;
        switch (action) {
            case -1029:
                copySelection();
                result = true;
                break;
            // Clears the field by selecting the whole text and sending DEL. With null extracted
            // text nothing happens; with empty text only DEL is sent.
            case -1028:
                ExtractedText extractedText2 = getCurrentText();
                if (extractedText2 == null) {
                    result = true;
                    break;
                } else {
                    CharSequence text = extractedText2.text;
                    if (!TextUtils.isEmpty(text)) {
                        InputConnection inputConnection = ((ImeManager) this.host).getCurrentInputConnection();
                        if (inputConnection != null) {
                            inputConnection.setSelection(0, text.length());
                        }
                    }
                    ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_DEL);
                    stopSelecting();
                    result = true;
                    break;
                }
            // Selects all through the editor's context action without entering or leaving select
            // mode.
            case -1036:
                result = true;
                InputConnection currentInputConnection = ((ImeManager) this.host).getCurrentInputConnection();
                if (currentInputConnection == null) {
                    break;
                } else {
                    currentInputConnection.performContextMenuAction(android.R.id.selectAll);
                    break;
                }
            // Pastes only when both selection offsets are at least 0 and the clipboard holds text.
            case -1031:
                ExtractedText extractedText3 = getCurrentText();
                boolean canPaste = false;
                if (extractedText3 != null && extractedText3.selectionEnd >= 0 && extractedText3.selectionStart >= 0) {
                    canPaste = this.clipboardManager.hasText();
                }
                if (!canPaste) {
                    result = true;
                    break;
                } else {
                    InputConnection currentInputConnection2 = ((ImeManager) this.host).getCurrentInputConnection();
                    if (currentInputConnection2 != null) {
                        currentInputConnection2.performContextMenuAction(android.R.id.paste);
                        stopSelecting();
                    }
                    result = true;
                    break;
                }
            // Cuts the selection when hasSelection is true, then ends the selection.
            case -1032:
                if (!hasSelection()) {
                    result = true;
                    break;
                } else {
                    InputConnection currentInputConnection3 = ((ImeManager) this.host).getCurrentInputConnection();
                    if (currentInputConnection3 != null) {
                        currentInputConnection3.performContextMenuAction(android.R.id.cut);
                        stopSelecting();
                    }
                    result = true;
                    break;
                }
            // Handled the same way as the previous code: a cut when something is selected.
            case -1033:
                if (!hasSelection()) {
                    result = true;
                    break;
                } else {
                    InputConnection currentInputConnection4 = ((ImeManager) this.host).getCurrentInputConnection();
                    if (currentInputConnection4 != null) {
                        currentInputConnection4.performContextMenuAction(android.R.id.cut);
                        stopSelecting();
                    }
                    result = true;
                    break;
                }
            case -1034:
                startSelecting();
                result = true;
                break;
            case -1035:
                stopSelecting();
                result = true;
                break;
            // Select all followed by copy. copySelection checks the selection again and ends
            // select mode after copying.
            case -1030:
                InputConnection currentInputConnection5 = ((ImeManager) this.host).getCurrentInputConnection();
                if (currentInputConnection5 != null) {
                    currentInputConnection5.performContextMenuAction(android.R.id.selectAll);
                }
                copySelection();
                result = true;
                break;
            // Forward delete. With a collapsed cursor before the end, one character after it is
            // removed, and at the end nothing happens. With a range selected, DEL removes the
            // range.
            case -1039:
                ExtractedText extractedText4 = getCurrentText();
                if (extractedText4 != null) {
                    int selectionStart = extractedText4.selectionStart;
                    int selectionEnd = extractedText4.selectionEnd;
                    if (selectionEnd == selectionStart) {
                        if (selectionEnd < extractedText4.text.length()) {
                            InputConnection currentInputConnection6 = ((ImeManager) this.host).getCurrentInputConnection();
                            if (currentInputConnection6 != null) {
                                currentInputConnection6.deleteSurroundingText(0, 1);
                            }
                        }
                        result = true;
                        break;
                    } else {
                        ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_DEL);
                        result = true;
                        break;
                    }
                }
                result = true;
                break;
            // Moves to the line start, just past the last '\n' before the lower end of the
            // selection, or to 0 when there is none because lastIndexOf gives -1. Example: in
            // "ab\ncd" with the cursor at 4, the text before it is "ab\nc", the '\n' is at 2, so
            // the target is 3.
            case -1037:
                boolean isSelect = isSelectMode();
                ExtractedText extractedText5 = getCurrentText();
                if (extractedText5 != null) {
                    String source = extractedText5.text.toString();
                    int min = Math.min(extractedText5.selectionStart, extractedText5.selectionEnd);
                    InputConnection currentInputConnection7 = ((ImeManager) this.host).getCurrentInputConnection();
                    if (currentInputConnection7 == null) {
                        result = true;
                        break;
                    } else {
                        int start = source.substring(0, min).lastIndexOf(10);
                        // In select mode, selectionStart stays as the anchor and the selection is
                        // extended to the line start; otherwise the cursor is collapsed there.
                        if (isSelect) {
                            currentInputConnection7.setSelection(extractedText5.selectionStart, start + 1);
                        } else {
                            int i3 = start + 1;
                            currentInputConnection7.setSelection(i3, i3);
                        }
                    }
                }
                result = true;
                break;
            case -1038:
                boolean isSelect2 = isSelectMode();
                ExtractedText extractedText6 = getCurrentText();
                if (extractedText6 != null) {
                    String source2 = extractedText6.text.toString();
                    int length = source2.length();
                    int max = Math.max(extractedText6.selectionStart, extractedText6.selectionEnd);
                    InputConnection currentInputConnection8 = ((ImeManager) this.host).getCurrentInputConnection();
                    if (currentInputConnection8 == null) {
                        result = true;
                        break;
                    } else {
                        // Moves to line end: the first '\n' at or after the upper end of the
                        // selection, or the text length if there is none. Example: in "ab\ncd"
                        // with the cursor at 1, the target is 2. The test is >= 0, so a '\n' at
                        // index 0 also counts as a line end.
                        int indexOf = source2.indexOf(10, max);
                        if (isSelect2) {
                            if (indexOf >= 0) {
                                currentInputConnection8.setSelection(extractedText6.selectionStart, indexOf);
                            } else {
                                currentInputConnection8.setSelection(extractedText6.selectionStart, length);
                            }
                        } else if (indexOf >= 0) {
                            currentInputConnection8.setSelection(indexOf, indexOf);
                        } else {
                            currentInputConnection8.setSelection(length, length);
                        }
                    }
                }
                result = true;
                break;
            // Arrow codes are -1041 left, -1042 up, -1043 right and -1044 down. They go through
            // sendDirectionKey so a subclass can change how they are sent.
            case -1044:
                sendDirectionKey(3);
                result = true;
                break;
            case -1041:
                sendDirectionKey(0);
                result = true;
                break;
            case -1042:
                sendDirectionKey(1);
                result = true;
                break;
            case -1043:
                sendDirectionKey(2);
                result = true;
                break;
            // Sends a tab key and leaves select mode.
            case -1040:
                ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_TAB);
                stopSelecting();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Asks for the field's text with a default request and flags 0. Returns null when there is no
     * host, no connection, or the editor returns nothing.
     */
    public ExtractedText getCurrentText() {
        ExtractedText extractedText = null;
        if (this.host == null) {
            return null;
        }
        InputConnection currentInputConnection = ((ImeManager) this.host).getCurrentInputConnection();
        if (currentInputConnection != null) {
            extractedText = currentInputConnection.getExtractedText(new ExtractedTextRequest(), 0);
        }
        return extractedText;
    }

    /**
     * Copies through the editor's copy action and returns true. Returns false, with nothing done,
     * when nothing is selected or there is no connection.
     */
    public boolean copySelection() {
        if (!hasSelection()) {
            return false;
        }
        InputConnection currentInputConnection = ((ImeManager) this.host).getCurrentInputConnection();
        if (currentInputConnection == null) {
            return false;
        }
        currentInputConnection.performContextMenuAction(android.R.id.copy);
        stopSelecting();
        return true;
    }

    /**
     * Stages 0 for mode 8192 in mModeChanges and applies it; isSelectMode reads the value back
     * through getModeState.
     */
    public void enterSelectMode() {
        ((DefaultInputModeManager) this.session).mModeChanges.put(8192, 0);
        ((DefaultInputModeManager) this.session).applyPendingChanges();
    }

    /**
     * Counterpart of enterSelectMode, staging 1 to end select mode.
     */
    public void exitSelectMode() {
        ((DefaultInputModeManager) this.session).mModeChanges.put(8192, 1);
        ((DefaultInputModeManager) this.session).applyPendingChanges();
    }

    /**
     * 0 is left, 1 up, 2 right and 3 down; any other value sends the centre key.
     */
    public void sendDirectionKey(int direction) {
        switch (direction) {
            case 0:
                ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
                return;
            case 1:
                ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_DPAD_UP);
                return;
            case 2:
                ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_DPAD_RIGHT);
                return;
            case 3:
                ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_DPAD_DOWN);
                return;
            default:
                ((ImeManager) this.host).sendKeyDownUp(KeyEvent.KEYCODE_DPAD_CENTER);
                return;
        }
    }

    // Mode state 8192 is 0 while text selection is active.
    public boolean isSelectMode() {
        return ((DefaultInputModeManager) this.session).getModeState(8192) == 0;
    }

    /**
     * Subclasses decide how a selection begins; performEditAction calls this for -1034.
     */
    public abstract void startSelecting();

    /**
     * Called after cut, copy, paste, clear and tab whether or not select mode is on; both
     * implementations here check isSelectMode first.
     */
    public abstract void stopSelecting();
}
