/*
 * Routes handwriting decoder events into editor edits and input mode changes. Decoder events
 * arrive through onDecodeResult, commitResult, onDeleteKey and onError, which mask their flag with
 * 0xf000000 to pick a request type and then adjust the editor, mode states on inputState and the
 * panel state on hcrController as that type requires. Text reaches the editor through textEditor,
 * either committed directly or via replaceText, which compares it against the text before the
 * cursor. A separate path cycles through alternative suggestions held in pendingState, showing
 * each as composing text until a 700 ms timeout clears it.
 */
package app.handwrite.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.Logger;
import app.vibrate.PackageUtils;
import app.vibrate.VibrateUtil;
import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.emoticon.manage.EmoticonEventHandler;
import ime.share.ExpressionCommitter;
import ime.candidate.CandidateSuggester;
import word.manage.dialog.UserWordDialogHelper;
import app.hcr.swype.ImePopupController;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.lexicon.install.handler.ComposingTracker;
import input.composing.callback.ComposingCallback;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.assist.bridge.AssistServiceProxy;
import app.cache.api2.CacheListener;
import app.cache.api2.SettingsListener;
import app.cache.engine.CandidateStore;
import app.cache.engine.ImeEngineFacade;
import app.dict.ImeUtils;
import app.dict.model.PreferenceSettings;
import app.report.util.ReportUtils;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * inputState, textEditor and imeService are cast to DefaultInputModeManager, ImeManager and
 * CandidateController at every use, so they must hold those types or the calls throw
 * ClassCastException.
 */
public final class InputKeyHandler implements SettingsListener {
    private static final String TAG = "InputKeyHandler";

    public CandidateSuggester inputStrategy = new CandidateSuggester();

    public CandidateHost imeService;

    public InputModeManager inputState;

    public PanelHost textEditor;

    public TipsHost toaster;

    public AssistServiceProxy cacheHolder;

    public ImePopupController hcrController;

    public ImeEngineFacade decoder;

    public EmoticonEventHandler keyboardSwitch;

    public UserWordDialogHelper symbolHandler;

    public ExpressionCommitter candidateSource;

    /**
     * The suggestion-cycle state; its timeoutHandler clears it 700 ms after a suggestion is shown.
     */
    public ComposingState pendingState = new ComposingState();

    /**
     * Bound to the main looper and holds its owner only through a weak reference.
     */
    private static class WeakHandler extends Handler {
        public WeakReference<InputKeyHandler> handlerOwner;

        public WeakHandler(InputKeyHandler inputKeyHandler) {
            super(Looper.getMainLooper());
            this.handlerOwner = new WeakReference<>(inputKeyHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.handlerOwner.get() == null) {
            }
        }
    }

    public InputKeyHandler() {
        new WeakHandler(this);
    }

    /**
     * Returns true only when the array went to showSuggestionCycle, which needs a non-empty array,
     * mode state 4 equal to 1 and mode state 256 equal to 3. For example, a non-empty array with
     * mode 256 at 2 falls through and returns false.
     */
    public final boolean handleSuggestions(String[] suggestions) {
        if (suggestions != null && suggestions.length > 0) {
            boolean cycleEnabled = ((DefaultInputModeManager) this.inputState).getModeState(4) == 1;
            boolean cycleMode = ((DefaultInputModeManager) this.inputState).getModeState(256) == 3;
            if (cycleEnabled && cycleMode) {
                return showSuggestionCycle(suggestions);
            }
        }
        // Resets the cycle fields as ComposingState.clear does, but without clearing the editor's
        // composing text or resetting the decoder, so a suggestion already shown is left in place.
        ComposingState state = this.pendingState;
        state.currentSuggestion = null;
        state.index = -1;
        state.suggestions = null;
        state.timeoutHandler.removeMessages(0);
        return false;
    }

    public void onHcrTimeout() {
        if (Logger.debugEnabled) {
            Logger.logDebug(TAG, "onHcrTimeout");
        }
        this.hcrController.setPanelState(1);
    }

    public CandidateSuggester getInputStrategy() {
        return this.inputStrategy;
    }

    /**
     * Puts mode 32768 as 1 and applies it at once; inputText calls this before every decoder
     * input.
     */
    public final void resetInput() {
        ((DefaultInputModeManager) this.inputState).mModeChanges.put(32768, 1);
        ((DefaultInputModeManager) this.inputState).applyPendingChanges();
    }

    /**
     * Puts mode 32 as 0, then pops the mode stack when mode 8 is 1 or 8 and otherwise sets the
     * panel to state 0. Both paths end in applyPendingChanges. Called when a decode returns no
     * candidates and on delete action bit 2.
     */
    public final void onDecodeFailed(int flag) {
        ((DefaultInputModeManager) this.inputState).mModeChanges.put(32, 0);
        int specialMode = ((DefaultInputModeManager) this.inputState).getModeState(8);
        boolean noMatchMode = specialMode == 1 || specialMode == 8;
        if (noMatchMode) {
            ((DefaultInputModeManager) this.inputState).popModeState();
        } else {
            this.hcrController.setPanelState(0);
        }
        ((DefaultInputModeManager) this.inputState).applyPendingChanges();
    }

    /**
     * Appends one space to a word of letters longer than one character. matches() tests the whole
     * string, which must start with letters and may go on with letters, commas or apostrophes. So
     * "hello" gives "hello " and "don't" gives "don't ", while "a", "1st" and null come back
     * unchanged.
     */
    public static String addSpaceAfterWord(String text) {
        return (text == null || text.length() <= 1 || !text.matches("^[a-zA-Z]+[a-zA-Z,']*")) ? text : text + " ";
    }

    /**
     * @return true for type 50331648 when the write state and the mode states 16 and 256 allow it
     */
    public final boolean canHandleKey(int flag) {
        // Any writeDelay other than 0 or 3 refuses the key before mode states are read. Since only
        // a flag of 50331648 (0x3000000) can pass, callers that hand in a masked request type get
        // true for that type alone.
        int writeDelayed = ((CandidateController) this.imeService).dataHub.userData.writeDelay;
        if (writeDelayed != 0 && writeDelayed != 3) {
            return false;
        }
        int typeFlag = ((DefaultInputModeManager) this.inputState).getModeState(16);
        int chineseMode = ((DefaultInputModeManager) this.inputState).getModeState(256);
        if (flag == 50331648 && typeFlag == 1 && chineseMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Turns one decoder result into mode changes and a candidate refresh. A result with no
     * candidates goes to onDecodeFailed. Otherwise, unless mode 8 is 2, the request type picks the
     * mode 32 value and the panel state before applyPendingChanges. onThemeChanged gets the
     * request flag and the result in every case, failure included.
     */
    public void onDecodeResult(int typeFlag) {
        CacheListener result = this.decoder.getCacheListener();
        if (Logger.debugEnabled) {
            Logger.logDebug(TAG, "onResult : " + typeFlag + "  decodeResult: " + result);
        }
        // Example: typeFlag 0x1090000 has bits 0x80000 and 0x1000000 set, so the request flag
        // starts at 16384. decodeFlag is 0x90000, whose 0x10000 bit adds 1 and sets
        // hasPunctuation, giving 16385, and inputStrategy becomes 0x1000000.
        int decodeFlag = 0xf0000 & typeFlag;
        // Map the decode bits onto the candidate request bits.
        int candidateRequestFlag;
        if ((0x80000 & typeFlag) != 0 && (0x1000000 & typeFlag) != 0) {
            candidateRequestFlag = 16384;
        } else {
            candidateRequestFlag = 0;
        }
        boolean hasPunctuation;
        if ((0x10000 & decodeFlag) != 0) {
            candidateRequestFlag |= 1;
            hasPunctuation = true;
        } else {
            hasPunctuation = false;
        }
        if ((0x20000 & decodeFlag) != 0) {
            candidateRequestFlag |= 4;
        }
        if ((0x40000 & decodeFlag) != 0) {
            candidateRequestFlag |= 2;
        }
        int inputStrategy = 0xf000000 & typeFlag;
        CandidateStore decodeResult = (CandidateStore) result;
        if (decodeResult.getCandidateCount() <= 0) {
            onDecodeFailed(typeFlag);
        } else if (((DefaultInputModeManager) this.inputState).getModeState(8) != 2) {
            if (ImeUtils.hasLargeFlag(typeFlag) && !ImeUtils.isSpecialMode(typeFlag)) {
                // The associative-word setting maps to mode 2048 as 1 or 0; with no settings that
                // mode is not put here.
                PreferenceSettings s = ((CandidateController) this.imeService).dataHub.userData;
                if (s != null) {
                    if (s.associativeWordOpenUp) {
                        ((DefaultInputModeManager) this.inputState).mModeChanges.put(2048, 1);
                    } else {
                        ((DefaultInputModeManager) this.inputState).mModeChanges.put(2048, 0);
                    }
                }
                ((DefaultInputModeManager) this.inputState).mModeChanges.put(32, 2);
                this.hcrController.setPanelState(0);
            } else if (ImeUtils.isTypeFlagSet(inputStrategy)) {
                ((DefaultInputModeManager) this.inputState).mModeChanges.put(32, 1);
                this.hcrController.setPanelState(2);
                // Clears bit 0 of the compose status only when this strategy passes
                // canHandleKey.
                if (canHandleKey(inputStrategy)) {
                    decodeResult.state.revision &= ~1;
                }
            } else if (inputStrategy == 67108864) {
                ((DefaultInputModeManager) this.inputState).mModeChanges.put(32, 3);
                this.hcrController.setPanelState(0);
                if (hasPunctuation && !ImeUtils.isSpecialMode(typeFlag)) {
                    String autoCommit = decodeResult.getCandidateWord(0).getText();
                    ((ImeManager) this.textEditor).clearComposing();
                    if (autoCommit != null) {
                        ((ImeManager) this.textEditor).setComposingText(inputStrategy, autoCommit);
                    }
                }
            } else {
                ((DefaultInputModeManager) this.inputState).mModeChanges.put(32, 2);
            }
            // This runs after the branches above, so for masked flags mode 2048 is put as 1 last.
            if (ImeUtils.isMaskedFlag(typeFlag)) {
                ((DefaultInputModeManager) this.inputState).mModeChanges.put(2048, 1);
            }
            ((DefaultInputModeManager) this.inputState).applyPendingChanges();
        }
        ((CandidateController) this.imeService).onThemeChanged(candidateRequestFlag, decodeResult);
    }

    /**
     * Commits a recognised result by the request type in the high bits of flag. mirrorText is the
     * text for most types, while 0x4000000 and 0xA000000 use commitText, and count only decides
     * whether 0x4000000 clears or commits. When isFinalResult is set, the panel and mode stack are
     * tidied afterwards.
     */
    public void commitResult(int flag, int count, String commitText, String mirrorText, int userAction, boolean isFinalResult) {
        int requestFlag = 0xf000000 & flag;
        // Flags passing hasLargeFlag commit mirrorText at once, whatever the request type and even
        // before the final result.
        if (ImeUtils.hasLargeFlag(flag)) {
            ((ImeManager) this.textEditor).commitCandidate(requestFlag, mirrorText, 0);
        } else {
            switch (requestFlag) {
                case 16777216:
                case 33554432:
                    if (isFinalResult) {
                        ((ImeManager) this.textEditor).commitCandidate(requestFlag, mirrorText, 0);
                    }
                    break;
                // Here userAction is passed to replaceText as the number of characters before the
                // cursor to compare and replace. Without canHandleKey the text is committed only
                // for the final result.
                case 50331648:
                    String text;
                    PreferenceSettings activeSettings;
                    if (isFinalResult && (activeSettings = ((CandidateController) this.imeService).dataHub.userData) != null && activeSettings.autoAddSpace) {
                        text = addSpaceAfterWord(mirrorText);
                    } else {
                        text = mirrorText;
                    }
                    if (canHandleKey(requestFlag)) {
                        if (mirrorText != null) {
                            replaceText(text, userAction, 50331648);
                        }
                    } else if (isFinalResult) {
                        ((ImeManager) this.textEditor).commitCandidate(requestFlag, text, 0);
                    }
                    break;
                case 67108864:
                    if (count == 0) {
                        ((ImeManager) this.textEditor).clearComposing();
                    } else {
                        ((ImeManager) this.textEditor).commitCandidate(requestFlag, commitText, 0);
                    }
                    break;
                // Always clears composing first and applies the auto-space rule to mirrorText,
                // regardless of the autoAddSpace setting or whether the result is final.
                case 100663296:
                    ((ImeManager) this.textEditor).clearComposing();
                    ((ImeManager) this.textEditor).commitCandidate(requestFlag, addSpaceAfterWord(mirrorText), 0);
                    break;
                case 167772160:
                    // For WeChat the text is parked in the main config and the moment select popup (19)
                    // opened instead of committed here.
                    if (PackageUtils.isWeChat(((ImeManager) this.textEditor).getCurrentEditorInfo().packageName)) {
                        ((CandidateController) this.imeService).getMainConfig().setLabel(commitText);
                        ((ImeManager) this.toaster).openPanel(19, 0);
                    } else {
                        ((ImeManager) this.textEditor).commitCandidate(requestFlag, commitText, 0);
                    }
                    break;
                default:
                    ((ImeManager) this.textEditor).commitCandidate(requestFlag, inputStrategy.restOfDomain(mirrorText), 0);
                    break;
            }
        }
        if (isFinalResult) {
            // Only 0x1000000, 0x2000000 and 0x4000000 reset the panel to state 0. The mode stack
            // is popped when mode 8 is 1 or 8, as in onDecodeFailed, and event 134217728 then goes
            // to hcrController.
            boolean isNonCompositionMode = requestFlag == 16777216 || requestFlag == 33554432 || requestFlag == 67108864;
            if (isNonCompositionMode) {
                this.hcrController.setPanelState(0);
            }
            if (((DefaultInputModeManager) this.inputState).getModeState(8) == 1 || ((DefaultInputModeManager) this.inputState).getModeState(8) == 8) {
                ((DefaultInputModeManager) this.inputState).popModeState();
            }
            ((DefaultInputModeManager) this.inputState).applyPendingChanges();
            this.hcrController.onEvent(134217728, null);
        }
    }

    /**
     * Shows the next of several alternatives as composing text. A different array instance,
     * compared by reference and not by content, restarts at index 0 after clear(). The same
     * instance advances the index with wrap-around, so three suggestions cycle 0, 1, 2, 0. A
     * one-element array is committed directly and no timeout is armed.
     */
    public boolean showSuggestionCycle(String[] newSuggestions) {
        if (newSuggestions == null || newSuggestions.length <= 0) {
            return false;
        }
        int popupOffset = this.hcrController.getFocusedCandidateIndex();
        // A focused candidate (index 0 or more) is first sent to the decoder through inputText,
        // which resets input, and the composing text is cleared before cycling.
        if (popupOffset >= 0) {
            inputText(null, popupOffset, 0);
            ((ImeManager) this.textEditor).clearComposing();
        }
        ComposingState inputStategy = this.pendingState;
        // Cancelling first means a clear scheduled by the previous call cannot wipe the suggestion
        // shown now.
        inputStategy.timeoutHandler.removeMessages(0);
        if (inputStategy.suggestions != newSuggestions) {
            // clear() runs while the old array is still set, so a suggestion already composing is
            // removed from the editor and the decoder is reset.
            inputStategy.clear();
            inputStategy.suggestions = newSuggestions;
            inputStategy.index = 0;
        } else {
            inputStategy.index = (inputStategy.index + 1) % inputStategy.suggestions.length;
        }
        if (inputStategy.suggestions.length == 1) {
            ((ImeManager) inputStategy.editor).commitCandidate(0, inputStategy.suggestions[0], 0);
        } else {
            inputStategy.currentSuggestion = inputStategy.suggestions[inputStategy.index];
            ((ImeManager) inputStategy.editor).setComposingText(0, inputStategy.currentSuggestion);
            // Clear the cycled suggestion if no further input arrives in time.
            inputStategy.timeoutHandler.sendEmptyMessageDelayed(0, 700);
        }
        return true;
    }

    /**
     * Makes the text before the cursor read newText, with expectedLength as the number of
     * characters there to compare and replace. With nothing before the cursor, expectedLength
     * characters are deleted and newText is committed whole. If newText extends the old text, only
     * the new tail is committed: old "hel" and new "hello" commit "lo". Otherwise the old text is
     * replaced only when it matches the end of newText ignoring case and one trailing space, or
     * newText is empty, or correction is enabled; if none holds, nothing changes.
     */
    public final void replaceText(String newText, int expectedLength, int inputType) {
        boolean hasMatch = false;
        if (newText != null) {
            int newTextLength = newText.length();
            String oldText = ((ImeManager) this.textEditor).getTextBeforeCursor(expectedLength);
            if (TextUtils.isEmpty(oldText)) {
                ((ImeManager) this.textEditor).deleteSurroundingText(expectedLength, 0);
            } else if (!newText.startsWith(oldText) || newTextLength < oldText.length()) {
                // Example: old "HEL", expectedLength 3 and newText "hel " fail startsWith on case.
                // Length 4 minus the space is 3, substring(0, 3) is "hel", which equals "HEL"
                // ignoring case, so the old text is replaced.
                if (newTextLength - (newText.endsWith(" ") ? 1 : 0) >= expectedLength) {
                    int trailingSpace = newText.endsWith(" ") ? 1 : 0;
                    if (oldText.equalsIgnoreCase(newText.substring((newTextLength - expectedLength) - trailingSpace, newTextLength - trailingSpace))) {
                        hasMatch = true;
                    }
                }
                CandidateController mContacts = (CandidateController) this.imeService;
                PreferenceSettings settings = mContacts.dataHub.userData;
                // An empty newText, as onDeleteKey sends, is never blocked here, so its deletion
                // of expectedLength characters always goes through.
                if (hasMatch || TextUtils.isEmpty(newText) || (settings != null && settings.correctionEnabled)) {
                    ((ImeManager) this.textEditor).deleteSurroundingText(expectedLength, 0);
                } else {
                    return;
                }
            } else {
                newText = newText.substring(oldText.length());
            }
            ((ImeManager) this.textEditor).commitCandidate(inputType, newText, 0);
        }
    }

    /**
     * Handles a delete request whose action bits select the steps. Bits 2, 8, 1 and 4 act only
     * under bit 1024 and in that order, bit 512 sends a delete key regardless, event 134217728
     * goes to hcrController every time, and bit 2048 adds a vibration. inputType is masked with
     * 0xf000000 for the bit 1024 steps but compared whole for bit 512.
     */
    public void onDeleteKey(int inputType, int action, int deletedLength) {
        if (Logger.debugEnabled) {
            ReportUtils.logConcat("onDelete : ", action, TAG);
        }
        int requestFlag = 0xf000000 & inputType;
        if ((action & 1024) != 0) {
            if ((action & 2) != 0) {
                onDecodeFailed(requestFlag);
            }
            if ((action & 8) != 0) {
                // When canHandleKey holds, replaceText with an empty string deletes deletedLength
                // characters before the cursor.
                if (canHandleKey(requestFlag)) {
                    if (deletedLength > 0) {
                        replaceText("", deletedLength, 50331648);
                    }
                } else if (requestFlag == 67108864) {
                    ((ImeManager) this.textEditor).commitCandidate(requestFlag, "", 0);
                }
            }
            // A single-character delete is recorded in the composing tracker as a -1 segment, with
            // its total reduced by one, before key code 67, Android's delete key, is sent.
            if ((action & 1) != 0 && canHandleKey(requestFlag) && deletedLength == 1) {
                ComposingCallback recorder = ((ImeManager) this.textEditor).composingBuffer;
                if (recorder != null) {
                    ComposingTracker defaultRecorder = (ComposingTracker) recorder;
                    LinkedList<Integer> pendingKeys = defaultRecorder.segmentLengths;
                    if (pendingKeys != null) {
                        defaultRecorder.segmentTotal--;
                        pendingKeys.add(-1);
                    }
                }
                ((ImeManager) this.textEditor).sendKeyDownUp(67);
            }
            if ((action & 4) != 0 && canHandleKey(requestFlag)) {
                // Re-applies the composing text held by activeSkin, comparing against as many
                // characters before the cursor as that text has.
                CacheListener decodeResult = ((CandidateController) this.imeService).activeSkin;
                if (decodeResult != null) {
                    String composingText = ((CandidateStore) decodeResult).state.composingText;
                    if (composingText != null) {
                        replaceText(composingText, composingText.length(), 50331648);
                    }
                }
            }
        }
        if ((action & 512) != 0) {
            if (inputType == 67108864) {
                ((ImeManager) this.textEditor).clearComposing();
            }
            ((ImeManager) this.textEditor).sendKeyDownUp(67);
        }
        this.hcrController.onEvent(134217728, null);
        if ((action & 2048) != 0) {
            VibrateUtil.vibrate(((ImeManager) this.textEditor).inputService, -1);
        }
    }

    /**
     * Reason 1 shows the over-limit toast; independently, a 0x4000000 request resets the panel to
     * state 0.
     */
    public void onError(int flag, int reason) {
        if (Logger.debugEnabled) {
            ReportUtils.logConcat("onError : ", reason, TAG);
        }
        if (reason == 1) {
            this.toaster.showToastTip(R.string.toast_exceed_max_tip);
        }
        if ((flag & 0xf000000) == 67108864) {
            this.hcrController.setPanelState(0);
        }
    }

    /**
     * resetInput runs first, so the mode 32768 change is applied before the decoder gets the text.
     */
    public final void inputText(String text, int size, int screenId) {
        resetInput();
        this.decoder.inputText(text, size, screenId);
    }
}
