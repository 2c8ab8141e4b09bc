/*
 * Routes keyboard events of an input method to the text engine, the mode state and the keyboard
 * UI. processKeyAction takes a BalloonMessage, shows it to the AlertManager through shouldHandle,
 * and then switches on message.type. Text, spelling and candidate choices go to inputProcessor and
 * its decoder, while function keys (types 3 and 14) go to keyHandler through a large switch on the
 * key code. On most paths it finally hands the message back through handleMessage. Mode changes
 * follow one pattern: pending values are put into DefaultInputModeManager.mModeChanges and then
 * committed with applyPendingChanges. The other callbacks forward touch points, layout data and
 * the editor's input type to the engine. The constructor fills only host, inputProcessor and
 * keyHandler, so view, engine, state, forwarder, session and actionSink must be assigned before
 * any callback that reads them runs.
 */
package app.handwrite.settings;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import alert.AlertHost;
import alert.AlertManager;
import app.candidate.view.CandidateHost;
import app.candidate.view.CandidateController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ActivityHost;
import app.ime.manager.ImeManager;
import app.ime.manager.InputMethodPicker;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.lexicon.install.handler.ComposingTracker;
import app.inputmode.InputModeManager;
import app.inputmode.DefaultInputModeManager;
import app.emoticon.manage.EmoticonEventHandler;
import ime.share.ExpressionCommitter;
import app.emoticon.stroke.StrokeFiles;
import ime.candidate.CandidateSuggester;
import word.manage.dialog.UserWordDialogHelper;
import word.manage.dialog.WordManagePresenter;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import ui.layout.LayoutMarker;
import app.balloon.BalloonMessage;
import app.balloon.KeyboardPanel;
import app.hcr.swype.ImePopupController;
import app.notice.RemoteUpdateClient;
import input.update.model.UpdateItem;
import app.assist.binder.AssistBinder;
import app.cache.api2.CandidateItem;
import app.cache.api2.CacheListener;
import app.cache.engine.CandidateStore;
import app.cache.engine.ImeEngineFacade;
import app.cache.decoder.model.CloudResult;
import app.dict.ImeUtils;
import app.dict.model.MenuLoader;
import app.dict.model.PreferenceSettings;
import app.emoji.panel2.EmojiManager;
import emoji.table.EmojiInfo;
import emoji.table.CommonExpression;
import emoji.table.ExpressionSupport;
import app.module.AppModule;
import app.log.Logger;
import lib.common.util.InputFeedback;
import app.vibrate.PermissionChecker;
import app.report.util.ReportUtils;
import support.ui.UiUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.permission.PermissionDialogs;
import com.valsaro.inputmethod.setting.container.CustomSymbolEditActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Serves as the single receiver for key, track, layout and candidate-focus callbacks. Most methods
 * cast the interface-typed fields to concrete classes (ImeManager, DefaultInputModeManager,
 * CandidateController, ImePopupController, AlertManager), so only those implementations can be
 * wired in.
 */
public final class InputMethodHandler implements InputSession, ImeListener, ImeCallback, LayoutMarker {
    public static final String TAG;
    /**
     * Panel host, cast to ImeManager so that hidePopups can reach its popupManager.
     */
    public PanelHost view;
    /**
     * Engine that receives layout, mode, focus, delete and key-up calls from the non-message
     * callbacks.
     */
    public ImeEngineFacade engine;
    /**
     * Mode state, read through DefaultInputModeManager.getModeState by handleDeletion and
     * updateInputType.
     */
    public InputModeManager state;
    /**
     * Alert manager that sees every non-null message twice: shouldHandle before dispatch and
     * handleMessage after it.
     */
    public AlertHost forwarder;
    /**
     * Candidate host whose dataHub supplies the portrait write-input type in updateInputType.
     */
    public CandidateHost session;
    /**
     * Callback that onKeyUp notifies with event 1048576 when key -1360 is released.
     */
    public app.input.listener.ImeCallback actionSink;
    public AppModule host;
    /**
     * Handler for text, spelling, candidate and expression messages. It is created in the
     * constructor and owns the decoder that the message types 0 to 7 feed.
     */
    public InputKeyHandler inputProcessor;
    /**
     * Handler for function-key messages of types 3 and 14. It is created in the constructor with
     * the caller's context.
     */
    public InputMenuController keyHandler;

    static {
        TAG = "f";
    }

    /**
     * Hides the current popup through the ImeManager popup manager; it is called before new text
     * or track input is fed to the decoder.
     */
    public final void hidePopups() {
        ((ImeManager) view).popupManager.hidePopup();
    }

    /**
     * Dispatches one key message and reports whether it was consumed. Every case that ends with
     * break reaches the shared tail, which sets the result to true. Cases 7, 16 and default return
     * their own value instead, and case 10 returns false unless it shows a dialog.
     */
    public boolean processKeyAction(BalloonMessage message) {
        // Holds the result as 0 or 1 until one of the returning paths converts it with flag != 0.
        int flag = 0;
        // A null message is rejected before either AlertManager call, so neither shouldHandle nor
        // handleMessage ever sees null.
        if (message == null) {
            return false;
        }
        ((AlertManager) forwarder).shouldHandle(message);
        int type = message.type;
        switch (type) {
            // Types 0 and 6 carry text plus an offset. They are committed as recognised text
            // unless the message's suggestion lines are handled first.
            case 0:
            case 6: {
                hidePopups();
                InputKeyHandler processor = this.inputProcessor;
                String text = message.text;
                int offset = message.offset;
                // handleSuggestions takes message.lines. When it returns true the text is not fed
                // to the decoder, and the message still counts as consumed.
                if (processor.handleSuggestions(message.lines)) {
                    break;
                }
                // The focused candidate index is read before resetInput runs. It is passed to
                // inputText together with message.offset as the second and third arguments.
                int popupOffset = processor.hcrController.getFocusedCandidateIndex();
                processor.resetInput();
                processor.decoder.inputText(text, popupOffset, offset);
                break;
            }
            // Type 1 places the text directly into the editor as composing text, without running
            // it through the decoder's text input.
            case 1: {
                InputKeyHandler processor = this.inputProcessor;
                String text = message.text;
                if (processor.handleSuggestions(message.lines)) {
                    break;
                }
                // The decoder is cleared first, so that its own composition does not sit alongside
                // the composing text written on the next line.
                processor.decoder.reset();
                ((ImeManager) processor.textEditor).setComposingText(0, text);
                break;
            }
            case 2: {
                // Only key value 39 leaves open popups visible; every other key value hides them
                // before processing.
                if (39 != message.value) {
                    hidePopups();
                }
                InputKeyHandler processor = this.inputProcessor;
                int keyCode = message.value;
                float x = message.anchorX;
                float y = message.anchorY;
                if (processor.handleSuggestions(message.lines)) {
                    break;
                }
                // The key value is narrowed to a char. Values above 0xFFFF wrap, and negative
                // values become large chars.
                char ch = (char) keyCode;
                boolean spell;
                int language;
                // Spelling input applies only when mode 8 is 0, mode 4 is not 3, and it is not the
                // case that mode 4 is 1 while mode 256 is 3. For example, mode 4 = 1 with mode 256
                // = 2 gives spell = true, but mode 256 = 3 sends the key to plain text input
                // instead.
                if (((DefaultInputModeManager) processor.inputState).getModeState(8) == 0
                        && (language = ((DefaultInputModeManager) processor.inputState).getModeState(4)) != 3
                        && (language != 1 || ((DefaultInputModeManager) processor.inputState).getModeState(256) != 3)) {
                    spell = true;
                } else {
                    spell = false;
                }
                if (spell) {
                    // In language mode 2 the key is checked against the composing text of the
                    // active candidate store before it is spelled.
                    if (((DefaultInputModeManager) processor.inputState).getModeState(4) == 2) {
                        CacheListener source = ((CandidateController) processor.imeService).activeSkin;
                        if (source != null) {
                            CandidateStore store = (CandidateStore) source;
                            String input = store.state.composingText;
                            // Spelling input longer than the composed syllables is rejected
                            if (input != null && !input.contains("'") && input.length() > store.getComposeCount()) {
                                // A rejected key produces feedback with value -1 and is dropped.
                                // The break still marks the message as consumed.
                                InputFeedback.play(((ImeManager) processor.textEditor).inputService, -1);
                                break;
                            }
                        }
                    }
                    // Touch coordinates are truncated toward zero, so an anchor of 12.9 becomes
                    // 12.
                    int pointX = (int) x;
                    int pointY = (int) y;
                    processor.resetInput();
                    // Input is reset before the character and its touch point are handed to the
                    // decoder as a spelling key.
                    processor.decoder.inputSpell(ch, pointX, pointY);
                    break;
                }
                // Outside spelling, the character is committed as text, lower-cased when mode 128
                // is 0 and upper-cased otherwise. For example, 'A' with mode 128 = 0 is committed
                // as "a".
                processor.inputText(((DefaultInputModeManager) processor.inputState).getModeState(128) == 0
                        ? String.valueOf(ch).toLowerCase()
                        : String.valueOf(ch).toUpperCase(), -1, 0);
                break;
            }
            // Types 3 and 14 are function keys. handleDeletion gets the first chance, and it
            // consumes the key only when composing text existed in suggestion mode.
            case 3:
            case 14: {
                if (handleDeletion(message)) {
                    break;
                }
                // message.value carries the key code, message.offset a secondary value,
                // message.cursor the key id and message.payload any attached object.
                InputMenuController controller = this.keyHandler;
                int keyCode = message.value;
                int keyValue = message.offset;
                Object payload = message.payload;
                int keyId = message.cursor;
                // Key ids of 4000 and above select menu type 0, and lower ids select 1. For
                // example, 3999 gives 1 and 4000 gives 0.
                controller.menuType = keyId >= 4000 ? 0 : 1;
                Logger.logDebug(InputMenuController.tag, "process: keycode = " + keyCode + "keyId = " + keyId);
                switch (keyCode) {
                    // The pending cloud request is cancelled before the engine filter is switched
                    // to 6.
                    case -2044: {
                        controller.inputConnection.cancelCloudRequest();
                        controller.inputConnection.filter(6);
                        break;
                    }
                    case -2043: {
                        controller.inputConnection.filter(0);
                        break;
                    }
                    // Key codes -2 to -8 map one-to-one to controller actions without extra checks
                    // here.
                    case -2: {
                        controller.onModeChange();
                        break;
                    }
                    case -3: {
                        controller.onCancel();
                        break;
                    }
                    case -4: {
                        controller.onDone();
                        break;
                    }
                    case -6: {
                        controller.onAltKey();
                        break;
                    }
                    case -7: {
                        controller.openKeyboardMenu();
                        break;
                    }
                    case -8: {
                        controller.closeKeyboard();
                        break;
                    }
                    // Toggles the display style: style 1 becomes 2, and any other style (0 or 2)
                    // becomes 1.
                    case -1309: {
                        controller.setInputDisplayStyle(controller.settings.inputDisplayStyle != 1 ? 1 : 2);
                        break;
                    }
                    // Both codes force display style 0, and -1333 forces style 2.
                    case -1308:
                    case -1334: {
                        controller.setInputDisplayStyle(0);
                        break;
                    }
                    case -1333: {
                        controller.setInputDisplayStyle(2);
                        break;
                    }
                    // The switch is ignored unless canUseSingleMode allows it. Style 0 becomes 2,
                    // and every other style becomes 0.
                    case -55: {
                        if (!controller.canUseSingleMode()) {
                            break;
                        }
                        controller.setInputDisplayStyle(controller.settings.getInputDisplayStyle() == 0 ? 2 : 0);
                        break;
                    }
                    // The toggle is skipped while the active candidate store's mode passes
                    // ImeUtils.isMaskedFlag.
                    case -1096: {
                        CacheListener source = ((CandidateController) controller.imeService).activeSkin;
                        if (source != null && ImeUtils.isMaskedFlag(((CandidateStore) source).state.mode)) {
                            break;
                        }
                        int enabled = 0;
                        SparseIntArray changes;
                        // Flips the associative-word option. When it is on, mode 2048 is set to 0
                        // and the setting to false. When it is off, both are set to 1 and true,
                        // and then the change is applied.
                        if (controller.settings.associativeWordOpenUp) {
                            changes = ((DefaultInputModeManager) controller.imeState).mModeChanges;
                        } else {
                            changes = ((DefaultInputModeManager) controller.imeState).mModeChanges;
                            enabled = 1;
                        }
                        changes.put(2048, enabled);
                        controller.settings.setAssociativeWordOpenUp(enabled != 0);
                        ((DefaultInputModeManager) controller.imeState).applyPendingChanges();
                        break;
                    }
                    // These codes mark the input source as 1 and lazily create the keyboard
                    // helper. Both steps happen before the RECORD_AUDIO check, so they also run
                    // when the permission is already granted and nothing else follows.
                    case -1095:
                    case -1068:
                    case -1067:
                    case -1066:
                    case -1065:
                    case -1116:
                    case -1114:
                    case -1113:
                    case -1112:
                    case -1111: {
                        ((ImePopupController) controller.keyEventSender).sourceTracker.setSource(1);
                        if (controller.keyboardHelper == null) {
                            controller.keyboardHelper = UiUtils.createKeyboardHelper(controller.mainView, controller.imeState);
                        }
                        if (PermissionChecker.hasPermission(controller.context, "android.permission.RECORD_AUDIO")) {
                            break;
                        }
                        Dialog dialog;
                        // After fewer than two recorded denials the runtime permission request
                        // dialog is used. From the second denial on, a dialog with the "again"
                        // text is built through buildSettingsDialog instead.
                        if (controller.usageState.recordPermissionDeniedTimes < 2) {
                            Context context = controller.context;
                            dialog = PermissionDialogs.showPermissionDialog(context,
                                    context.getString(R.string.request_record_permission_title),
                                    controller.context.getString(R.string.request_record_permission_content),
                                    controller.context.getString(R.string.request_permission_button_text),
                                    new String[]{"android.permission.RECORD_AUDIO"});
                        } else {
                            Context context = controller.context;
                            dialog = UiUtils.buildSettingsDialog(context,
                                    context.getString(R.string.request_record_permission_title),
                                    controller.context.getString(R.string.request_record_permission_again_content),
                                    controller.context.getString(R.string.request_permission_button_text),
                                    0);
                        }
                        // The chosen dialog is shown through the activity host.
                        controller.host.showDialog(dialog);
                        break;
                    }
                    // Direction keys map -1078 to 4, -1005 to 3, -1004 to 1, -1003 to 2 and -1002
                    // to 0.
                    case -1078: {
                        controller.moveDirection(4);
                        break;
                    }
                    case -1005: {
                        controller.moveDirection(3);
                        break;
                    }
                    case -1004: {
                        controller.moveDirection(1);
                        break;
                    }
                    case -1003: {
                        controller.moveDirection(2);
                        break;
                    }
                    case -1002: {
                        controller.moveDirection(0);
                        break;
                    }
                    // Toggles the English dictionary. The engine is reset first, then mode 256
                    // switches between 2 (on) and 3 (off), and the setting is persisted before the
                    // change is applied.
                    case -1077: {
                        controller.inputConnection.reset();
                        DefaultInputModeManager modes = (DefaultInputModeManager) controller.imeState;
                        // Only state 2 counts as on. For example, state 2 becomes 3 with a
                        // dictionary_off toast, while state 0 or 3 becomes 2 with a dictionary_on
                        // toast.
                        boolean wasOn = modes.getModeState(256) == 2;
                        int value = wasOn ? 3 : 2;
                        modes.mModeChanges.put(256, value);
                        PreferenceSettings settings = modes.mSettings;
                        boolean enable = !wasOn;
                        settings.setEnDictOn(enable);
                        modes.applyPendingChanges();
                        TipsHost tips;
                        int resId;
                        if (enable) {
                            tips = controller.host;
                            resId = R.string.dictionary_on;
                        } else {
                            tips = controller.host;
                            resId = R.string.dictionary_off;
                        }
                        tips.showToastTip(resId);
                        break;
                    }
                    case -9998: {
                        ((Integer) payload).intValue();
                        break;
                    }
                    // The payload for these codes must be a MenuLoader.MessageHolder that wraps an
                    // UpdateItem, or the cast throws.
                    case -9997:
                    case -16:
                    case -57: {
                        UpdateItem command = (UpdateItem) ((MenuLoader.MessageHolder) payload).payload;
                        break;
                    }
                    // Removes the notice type named by the UpdateItem's kind through the remote
                    // binder.
                    case -9996: {
                        int commandId = ((UpdateItem) ((MenuLoader.MessageHolder) payload).payload).kind;
                        RemoteUpdateClient client = controller.configManager.getTaskManager();
                        // Both the task manager's client and its binder may be null, in which case
                        // nothing is removed. A RemoteException is swallowed so that the key still
                        // completes.
                        if (client != null) {
                            AssistBinder binder = client.remote;
                            if (binder != null) {
                                try {
                                    binder.removeNoticeType(commandId);
                                } catch (RemoteException ignored) {
                                }
                            }
                        }
                        break;
                    }
                    // Works as a layered back key. It first pops the mode state when the keyboard
                    // flag is set and mode 8 is 2, then closes a showing dialog popup, and only
                    // then sends a system back key.
                    case -1072: {
                        DefaultInputModeManager modes = (DefaultInputModeManager) controller.imeState;
                        if (modes.isKeyboardFlagSet() && modes.getModeState(8) == 2) {
                            modes.popModeState();
                            break;
                        }
                        if (((ImeManager) controller.mainView).popupManager.dialogManager.isPopupShowing()) {
                            ((ImeManager) controller.mainView).popupManager.dialogManager.dismissPopupWindow();
                            break;
                        }
                        // Falls back to a system back key event
                        ((ImeManager) controller.mainView).inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_BACK);
                        break;
                    }
                    // Decides between committing a candidate, committing the fixed input, or
                    // typing a space. This is the key code that handleDeletion pairs with
                    // KEYCODE_SPACE.
                    case -1071: {
                        CacheListener source = ((CandidateController) controller.imeService).activeSkin;
                        int composeState = ((DefaultInputModeManager) controller.imeState).getModeState(32);
                        CandidateStore store;
                        if (source != null && (store = (CandidateStore) source).getCandidateCount() != 0) {
                            // Case where candidates exist with mode 4 = 1, mode 16 = 1 and mode
                            // 256 = 2.
                            if (((DefaultInputModeManager) controller.imeState).getModeState(4) == 1
                                    && ((DefaultInputModeManager) controller.imeState).getModeState(16) == 1
                                    && ((DefaultInputModeManager) controller.imeState).getModeState(256) == 2) {
                                int focused = ((ImePopupController) controller.keyEventSender).getFocusedCandidateIndex();
                                CandidateItem item;
                                boolean singleLetter;
                                // A missing focus (index below 0), a missing item, or a word of
                                // one character counts as a single letter.
                                if (focused >= 0 && (item = store.getCandidateWord(focused)) != null
                                        && item.getText() != null && item.getText().length() > 1) {
                                    singleLetter = false;
                                } else {
                                    singleLetter = true;
                                }
                                ((ImePopupController) controller.keyEventSender).commitFocusedCandidate();
                                // After the commit, a space is typed unless autoAddSpace is on and
                                // the word was longer than one character. For example, with
                                // autoAddSpace on, "hello" gets no extra space here while "a"
                                // does; with autoAddSpace off, a space always follows.
                                if (!controller.settings.autoAddSpace || singleLetter) {
                                    controller.inputConnection.inputText(" ", -1, 0);
                                }
                                break;
                            }
                            // In other modes the focused candidate is committed when
                            // spaceSelectCandidate is set or the compose state (mode 32) is not 2.
                            // Otherwise control falls to the plain space below.
                            if (controller.settings.spaceSelectCandidate || composeState != 2) {
                                ((ImePopupController) controller.keyEventSender).commitFocusedCandidate();
                                break;
                            }
                        } else {
                            // Without candidates, unfinished input in the store is committed as
                            // fixed text. Failing that, a showing grid popup commits its focused
                            // candidate.
                            if (source != null && !((CandidateStore) source).isInputEmpty()) {
                                controller.inputConnection.commitFixedText();
                                break;
                            }
                            boolean gridShowing = ((ImePopupController) controller.keyEventSender).isPopupShowing();
                            if (gridShowing) {
                                ((ImePopupController) controller.keyEventSender).commitFocusedCandidate();
                                break;
                            }
                        }
                        // Fallback for every branch that did not break: the engine is reset and a
                        // single space is committed.
                        controller.inputConnection.reset();
                        ((ImeManager) controller.mainView).commitCandidate(0, " ", 0);
                        break;
                    }
                    case -17: {
                        break;
                    }
                    case -10: {
                        controller.openInputSwitch();
                        break;
                    }
                    case -9: {
                        // The key code -9 itself is passed as the layout argument.
                        controller.resetKeyboardLayout(keyCode);
                        break;
                    }
                    // With microphone permission, panel 18 opens. Without it, the runtime request
                    // dialog is shown regardless of how often it was denied before.
                    case -1360: {
                        if (PermissionChecker.hasPermission(controller.context, "android.permission.RECORD_AUDIO")) {
                            ((ImePopupController) controller.keyEventSender).showPanel(18);
                            break;
                        }
                        Context context = controller.context;
                        Dialog dialog = PermissionDialogs.showPermissionDialog(context,
                                context.getString(R.string.request_record_permission_title),
                                controller.context.getString(R.string.request_record_permission_content),
                                controller.context.getString(R.string.request_permission_button_text),
                                new String[]{"android.permission.RECORD_AUDIO"});
                        controller.host.showDialog(dialog);
                        break;
                    }
                    case -1302: {
                        ((ImeManager) controller.host).launchWithExtras(null, 3840);
                        break;
                    }
                    // A menu value of 4 shows the emoticon menu panel. Any other value is set as
                    // the touch listener's mode, and then events 8 and 16 are sent in that order.
                    case -1229: {
                        // Option 4 opens the menu panel instead of selecting a symbol table (the
                        // tab's MODE). Any other value is selected, then events 8 and 16 are sent
                        // in that order, which the symbol views rebind on.
                        if (keyValue == 4) {
                            controller.initMenuPanel();
                            controller.menuPanel.showEmoticonPanel(1);
                            break;
                        }
                        ((CandidateController) controller.imeService).touchListener.setMode(keyValue);
                        controller.keyEventSender.onEvent(8, null);
                        controller.keyEventSender.onEvent(16, null);
                        break;
                    }
                    // All four codes open SplashActivity with launch_view_type 1920.
                    case -1220:
                    case -1200:
                    case -1205:
                    case -1203: {
                        Intent intent = new Intent();
                        intent.setClass(controller.context, SplashActivity.class);
                        intent.putExtra("launch_view_type", 1920);
                        controller.host.launchActivity(intent);
                        break;
                    }
                    // Composing text is cleared, the focused candidate index is passed to
                    // inputText with null text, and the engine is reset before state 7 is set.
                    // Codes -66 and -1006 below repeat this with state 3.
                    case -1051: {
                        ((ImeManager) controller.mainView).clearComposing();
                        controller.inputConnection.inputText(null,
                                ((ImePopupController) controller.keyEventSender).getFocusedCandidateIndex(), 0);
                        controller.inputConnection.reset();
                        controller.resetAndSetState(7);
                        break;
                    }
                    case -66:
                    case -1006: {
                        ((ImeManager) controller.mainView).clearComposing();
                        controller.inputConnection.inputText(null,
                                ((ImePopupController) controller.keyEventSender).getFocusedCandidateIndex(), 0);
                        controller.inputConnection.reset();
                        controller.resetAndSetState(3);
                        break;
                    }
                    // Notice 1014 is deleted when a remote binder exists. Panel 14 is shown either
                    // way.
                    case -59: {
                        RemoteUpdateClient client = controller.configManager.getTaskManager();
                        if (client != null) {
                            AssistBinder binder = client.remote;
                            if (binder != null) {
                                try {
                                    binder.deleteNotice(1014);
                                } catch (RemoteException ignored) {
                                }
                            }
                        }
                        ((ImePopupController) controller.keyEventSender).showPanel(14);
                        break;
                    }
                    case -38: {
                        controller.openSplashPage();
                        break;
                    }
                    case -36: {
                        controller.openKeyboardSetting();
                        break;
                    }
                    case -23: {
                        break;
                    }
                    case -13: {
                        controller.openFeedback();
                        break;
                    }
                    // The storage-permission dialog carries an action that, when triggered, runs
                    // openExplorePanel through InputMenuController.run.
                    case -1049: {
                        Runnable storageAction = () -> controller.openExplorePanel();
                        Context context = controller.context;
                        Dialog dialog = UiUtils.buildPermissionDialogWithActions(context,
                                context.getString(R.string.request_external_storage_permission_title),
                                controller.context.getString(R.string.request_external_storage_permission_exp_style),
                                controller.context.getString(R.string.request_permission_button_text),
                                controller.context.getString(R.string.request_external_storage_permission_again_exp_style),
                                0, () -> InputMenuController.run(storageAction));
                        // The builder may return null, and then no dialog is shown. Otherwise it
                        // is shown through the popup manager with false as the second argument.
                        if (dialog != null) {
                            ((ImeManager) controller.host).popupManager.showDialog(dialog, false);
                        }
                        break;
                    }
                    case -1048: {
                        // Switches keyboard type 5 to 4 and every other type to 5. For example, 4
                        // becomes 5, 5 becomes 4 and 1 becomes 5.
                        int keyboardType = ((DefaultInputModeManager) controller.imeState).getModeState(16) == 5 ? 4 : 5;
                        ((DefaultInputModeManager) controller.imeState).mModeChanges.put(16, keyboardType);
                        ((DefaultInputModeManager) controller.imeState).applyPendingChanges();
                        break;
                    }
                    case -1047:
                    case -1062: {
                        break;
                    }
                    // Builds a single-choice list of the enabled input methods so that the user
                    // can pick one, with InputMethodPicker handling the choice.
                    case -1046: {
                        ImeManager manager = (ImeManager) controller.host;
                        // "input_method" is the Context.INPUT_METHOD_SERVICE name, so the cast to
                        // InputMethodManager holds.
                        InputMethodManager inputMethodManager = (InputMethodManager) manager.inputService.getSystemService("input_method");
                        List<InputMethodInfo> enabledInputMethodList = inputMethodManager.getEnabledInputMethodList();
                        String[] labels = new String[enabledInputMethodList.size()];
                        int selected = -1;
                        for (int index = 0; index < enabledInputMethodList.size(); index++) {
                            InputMethodInfo info = enabledInputMethodList.get(index);
                            labels[index] = info.loadLabel(manager.inputService.getPackageManager()).toString();
                            // The preselected row is the last enabled entry whose package matches
                            // this service's package, or -1 when none matches.
                            if (info.getPackageName().equals(manager.inputService.getPackageName())) {
                                selected = index;
                            }
                        }
                        InputMethodService service = manager.inputService;
                        AlertDialog dialog = (AlertDialog) UiUtils.buildSingleChoiceDialog(service,
                                service.getString(R.string.dialog_title_select_inputmethod),
                                labels, selected,
                                new InputMethodPicker(manager, inputMethodManager));
                        manager.popupManager.showDialog(dialog, true);
                        break;
                    }
                    // Marks input source 1 and resets the keyboard before setting state 5.
                    case -1045: {
                        ((ImePopupController) controller.keyEventSender).sourceTracker.setSource(1);
                        ((ImePopupController) controller.keyEventSender).resetKeyboard();
                        controller.resetAndSetState(5);
                        break;
                    }
                    // The seventeen codes from -1044 to -1028 are passed unchanged to the lazily
                    // created keyboard helper as edit actions.
                    case -1044:
                    case -1043:
                    case -1042:
                    case -1041:
                    case -1040:
                    case -1039:
                    case -1038:
                    case -1037:
                    case -1036:
                    case -1035:
                    case -1034:
                    case -1033:
                    case -1032:
                    case -1031:
                    case -1030:
                    case -1029:
                    case -1028: {
                        if (controller.keyboardHelper == null) {
                            controller.keyboardHelper = UiUtils.createKeyboardHelper(controller.mainView, controller.imeState);
                        }
                        controller.keyboardHelper.performEditAction(keyCode);
                        break;
                    }
                    case -34: {
                        controller.toggleNightMode(keyValue);
                        break;
                    }
                    case -33: {
                        controller.openInputMethodSettings();
                        break;
                    }
                    case -32: {
                        controller.openLanguageSettings();
                        break;
                    }
                    case -31: {
                        controller.openMoreSettings();
                        break;
                    }
                    // The menu value is passed to the traditional-Chinese toggle, just as -34
                    // passes it to the night-mode toggle.
                    case -21: {
                        controller.toggleTraditionalChinese(keyValue);
                        break;
                    }
                    case -20: {
                        controller.openCommonPhrases();
                        break;
                    }
                    case -19: {
                        controller.openClipboard();
                        break;
                    }
                    // Each code selects a stroke input mode, then source 2 is marked and the mode
                    // is switched. Map-dependent modes may stop first to ask for storage access.
                    case -1341:
                    case -1340:
                    case -1339:
                    case -1338:
                    case -1337:
                    case -1336:
                    case -1330:
                    case -1329:
                    case -1328:
                    case -1327:
                    case -1326:
                    case -1325:
                    case -1324:
                    case -1323:
                    case -1322: {
                        // Maps the key to a stroke input mode
                        int strokeMode;
                        // Example mappings: -1341 and -1328 give 16, -1339 and -1325 give 35, and
                        // -1327 gives 52. Codes -1337 and -1322 have no entry here and fall to
                        // mode 0.
                        switch (keyCode) {
                            case -1341:
                            case -1328:
                                strokeMode = 16;
                                break;
                            case -1340:
                                strokeMode = 22;
                                break;
                            case -1339:
                            case -1325:
                                strokeMode = 35;
                                break;
                            case -1338:
                                strokeMode = 39;
                                break;
                            case -1336:
                                strokeMode = 6;
                                break;
                            case -1330:
                                strokeMode = 17;
                                break;
                            case -1329:
                                strokeMode = 18;
                                break;
                            case -1327:
                                strokeMode = 52;
                                break;
                            case -1326:
                                strokeMode = 53;
                                break;
                            case -1324:
                                strokeMode = 1;
                                break;
                            case -1323:
                                strokeMode = 2;
                                break;
                            default:
                                strokeMode = 0;
                                break;
                        }
                        ((ImePopupController) controller.keyEventSender).sourceTracker.setSource(2);
                        // Only modes reached through -1325, -1338 and -1339 need the stroke map
                        // file.
                        if (keyCode == -1325 || keyCode == -1338 || keyCode == -1339) {
                            Context context = controller.context;
                            boolean strokeMapReady;
                            // The check runs once per process. StrokeFiles.checked latches it, and
                            // later calls reuse StrokeFiles.mapReady.
                            if (StrokeFiles.checked) {
                                strokeMapReady = StrokeFiles.mapReady;
                            } else {
                                StrokeFiles.checked = true;
                                // The map counts as ready when verifyMapFile accepts the jet-path
                                // file or a raw resource named st_map exists; getIdentifier
                                // returns 0 when it does not.
                                if (!StrokeFiles.verifyMapFile(context, StrokeFiles.getMapJetPath(context))
                                        && context.getResources().getIdentifier("st_map", "raw",
                                        context.getPackageName()) == 0) {
                                    StrokeFiles.mapReady = false;
                                    strokeMapReady = false;
                                } else {
                                    StrokeFiles.mapReady = true;
                                    strokeMapReady = true;
                                }
                            }
                            // Without the map, a dialog is shown whose action carries the chosen
                            // stroke mode, and the input mode is left unchanged.
                            if (!strokeMapReady) {
                                Context dialogContext = controller.context;
                                Dialog dialog = UiUtils.buildPermissionDialogWithActions(dialogContext,
                                        dialogContext.getString(R.string.request_external_storage_permission_title),
                                        controller.context.getString(R.string.request_external_storage_permission_content_bihua),
                                        controller.context.getString(R.string.request_permission_button_text),
                                        controller.context.getString(R.string.request_external_storage_permission_again_content_bihua),
                                        0, new DownloadCheckAction(controller, strokeMode));
                                if (dialog != null) {
                                    controller.host.showDialog(dialog);
                                }
                                break;
                            }
                        }
                        ((ImePopupController) controller.keyEventSender).resetKeyboard();
                        ((DefaultInputModeManager) controller.imeState).setInputMode(strokeMode);
                        if (((DefaultInputModeManager) controller.imeState).getModeState(4) == 3) {
                            controller.setInputDisplayStyle(0);
                        }
                        // Only -1327 shows the handwriting screen tip after switching.
                        if (keyCode == -1327) {
                            controller.showHandwriteScreenKeyTip();
                        }
                        break;
                    }
                    // The payload must be a String array holding at least the original symbol, the
                    // display name and the input content, in that order.
                    case -1335: {
                        String[] symbol = (String[]) payload;
                        String originalSymbol = symbol[0];
                        String customShowName = symbol[1];
                        String customInputContent = symbol[2];
                        Context context = controller.context;
                        String simpleName = CustomSymbolEditActivity.class.getSimpleName();
                        boolean editorOnTop;
                        // Checks whether the custom-symbol editor already sits on top. It requires
                        // the first running task's base package to equal this package and its top
                        // activity's short class name to contain the editor's simple name.
                        if (context != null && !TextUtils.isEmpty(simpleName)) {
                            try {
                                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity"))
                                        .getRunningTasks(1);
                                if (runningTasks != null && runningTasks.size() > 0) {
                                    ActivityManager.RunningTaskInfo info = runningTasks.get(0);
                                    String packageName = info.baseActivity.getPackageName();
                                    String shortClassName = info.topActivity.getShortClassName();
                                    editorOnTop = context.getPackageName().equals(packageName)
                                            && shortClassName != null
                                            && shortClassName.contains(simpleName);
                                } else {
                                    editorOnTop = false;
                                }
                            } catch (Exception e) {
                                editorOnTop = false;
                            }
                        } else {
                            editorOnTop = false;
                        }
                        // The editor is not opened again when it is already on top or when mode 8
                        // is non-zero.
                        if (editorOnTop || ((DefaultInputModeManager) controller.imeState).getModeState(8) != 0) {
                            break;
                        }
                        Intent intent = new Intent(controller.context, CustomSymbolEditActivity.class);
                        // The editor learns whether the current language mode is 1 and receives
                        // the three symbol strings.
                        intent.putExtra("is_english_input_mode", ((DefaultInputModeManager) controller.imeState).getModeState(4) == 1);
                        intent.putExtra("original_symbol", originalSymbol);
                        intent.putExtra("custom_show_name", customShowName);
                        intent.putExtra("custom_input_content", customInputContent);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                        // non-activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        controller.host.launchActivity(intent);
                        break;
                    }
                    // Mode 32768 is set to 1 and applied before the engine is cleared. -1007
                    // follows the same order with delete(0).
                    case -1069: {
                        ((DefaultInputModeManager) controller.imeState).mModeChanges.put(32768, 1);
                        ((DefaultInputModeManager) controller.imeState).applyPendingChanges();
                        controller.inputConnection.clear();
                        break;
                    }
                    // Swaps the current language/keyboard pair (modes 4 and 16) with the saved
                    // pair (modes 512 and 1024). The engine and composing text are cleared, and
                    // the layout is saved first.
                    case -1061:
                    case -1060:
                    case -1059:
                    case -1058:
                    case -1057:
                    case -1056:
                    case -1055:
                    case -1054:
                    case -1053: {
                        controller.inputConnection.reset();
                        ((ImeManager) controller.mainView).clearComposing();
                        DefaultInputModeManager modes = (DefaultInputModeManager) controller.imeState;
                        modes.saveCurrentLayout();
                        int language = modes.getModeState(4);
                        int keyboardType = modes.getModeState(16);
                        int savedLanguage = modes.getModeState(512);
                        int savedKeyboardType = modes.getModeState(1024);
                        boolean chinese = core.input.ui.util.mode.UiUtils.isChineseMode(language);
                        // When both languages fall on the same side of isChineseMode, the target
                        // language is forced to the other side: 1 if the current one is Chinese,
                        // else 0. The saved keyboard type is still used unchanged.
                        if (chinese == core.input.ui.util.mode.UiUtils.isChineseMode(savedLanguage)) {
                            if (chinese) {
                                savedLanguage = 1;
                            } else {
                                savedLanguage = 0;
                            }
                        }
                        // Swaps the current and the saved language/keyboard pair
                        modes.mModeChanges.put(512, language);
                        modes.mModeChanges.put(1024, keyboardType);
                        modes.mModeChanges.put(4, savedLanguage);
                        modes.mModeChanges.put(16, savedKeyboardType);
                        // Caps mode 128 resets to 0 on every swap.
                        modes.mModeChanges.put(128, 0);
                        // For target language 1, mode 256 is derived as English mode 2 or 3. Any
                        // other target clears it to 0.
                        if (savedLanguage == 1) {
                            // binarySearch assumes mSupportedLayouts is sorted ascending. A result
                            // of 0 or more means layout 1792 is supported.
                            boolean hasLayout = Arrays.binarySearch(modes.mSupportedLayouts, 1792) >= 0;
                            int option = modes.getModeState(1);
                            boolean predict;
                            // Option 1 disables prediction. Option 0 enables it when layout 1792
                            // exists, and otherwise follows enDictOn. Any other option enables it
                            // only when layout 1792 exists.
                            if (option != 1 && (option == 0 || hasLayout)) {
                                if (hasLayout) {
                                    predict = true;
                                } else if (option == 0) {
                                    predict = modes.mSettings.enDictOn;
                                } else {
                                    predict = false;
                                }
                            } else {
                                predict = false;
                            }
                            // With the keyboard flag set, hardKeyboardEnglishInput decides instead
                            // of the prediction result. True gives 2 and false gives 3.
                            int englishMode = !(modes.isKeyboardFlagSet() ? modes.mSettings.hardKeyboardEnglishInput : predict) ? 3 : 2;
                            modes.mModeChanges.put(256, englishMode);
                        } else {
                            modes.mModeChanges.put(256, 0);
                        }
                        modes.applyPendingChanges();
                        // The state is read again after applying, so language mode 3 reached by
                        // the swap forces display style 0.
                        if (((DefaultInputModeManager) controller.imeState).getModeState(4) == 3) {
                            controller.setInputDisplayStyle(0);
                        }
                        break;
                    }
                    case -1022: {
                        break;
                    }
                    // Cycles caps mode 128: 1 goes to 2, 2 goes to 0, and 0 or any other value
                    // goes to 1 when isEnglishCapitalize is set, else to 2. For example, 0 → 1 → 2
                    // → 0.
                    case -1021:
                    case -1018:
                    case -1017:
                    case -1016: {
                        int caps = ((DefaultInputModeManager) controller.imeState).getModeState(128);
                        int nextCaps;
                        if (caps != 1) {
                            if (caps == 2) {
                                nextCaps = 0;
                            } else if (controller.settings.isEnglishCapitalize()) {
                                nextCaps = 1;
                            } else {
                                nextCaps = 2;
                            }
                        } else {
                            nextCaps = 2;
                        }
                        // The engine is told about upper case (caps 2) before the new mode is
                        // written and applied.
                        controller.inputConnection.setEnglishUpperCase(nextCaps == 2);
                        ((DefaultInputModeManager) controller.imeState).mModeChanges.put(128, nextCaps);
                        ((DefaultInputModeManager) controller.imeState).applyPendingChanges();
                        break;
                    }
                    case -1020:
                    case -1019: {
                        int toggled = 0;
                        // Toggles mode 64: 0 becomes 1, and any other value becomes 0.
                        if (((DefaultInputModeManager) controller.imeState).getModeState(64) == 0) {
                            toggled = 1;
                        }
                        ((DefaultInputModeManager) controller.imeState).mModeChanges.put(64, toggled);
                        ((DefaultInputModeManager) controller.imeState).applyPendingChanges();
                        break;
                    }
                    // Sub-grid keys map -1015 to 3, -1014 to 1, -1013 to 2 and -1012 to 0, each
                    // with the menu value.
                    case -1015: {
                        controller.updateSubGrid(3, keyValue);
                        break;
                    }
                    case -1014: {
                        controller.updateSubGrid(1, keyValue);
                        break;
                    }
                    case -1013: {
                        controller.updateSubGrid(2, keyValue);
                        break;
                    }
                    case -1012: {
                        controller.updateSubGrid(0, keyValue);
                        break;
                    }
                    case -1011: {
                        // The pinyin cloud retry happens only in language mode 0.
                        if (((DefaultInputModeManager) controller.imeState).getModeState(4) == 0) {
                            controller.inputConnection.retryPinyinCloud();
                        }
                        // Language mode 2 with a compose state other than 2 or 3 selects state 8.
                        // Every other case selects state 1.
                        if (((DefaultInputModeManager) controller.imeState).getModeState(4) == 2
                                && ((DefaultInputModeManager) controller.imeState).getModeState(32) != 2
                                && ((DefaultInputModeManager) controller.imeState).getModeState(32) != 3) {
                            controller.resetAndSetState(8);
                            break;
                        }
                        controller.resetAndSetState(1);
                        break;
                    }
                    // Stops selection in the keyboard helper, then pops the mode state. Before
                    // popping, panels other than 1 and 8 clear composing and reset the engine.
                    case -1010: {
                        if (controller.keyboardHelper == null) {
                            controller.keyboardHelper = UiUtils.createKeyboardHelper(controller.mainView, controller.imeState);
                        }
                        controller.keyboardHelper.stopSelecting();
                        int panel = ((DefaultInputModeManager) controller.imeState).getModeState(8);
                        if (panel != 1 && panel != 8) {
                            ((ImeManager) controller.mainView).clearComposing();
                            controller.inputConnection.reset();
                        } else {
                            int language = ((DefaultInputModeManager) controller.imeState).getModeState(4);
                            int englishMode = ((DefaultInputModeManager) controller.imeState).getModeState(256);
                            // On panels 1 and 8, filter 6 is set only for language 0 or 2 with
                            // English mode 1.
                            if ((language == 0 || language == 2) && englishMode == 1) {
                                controller.inputConnection.filter(6);
                            }
                        }
                        ((DefaultInputModeManager) controller.imeState).popModeState();
                        break;
                    }
                    case -1009: {
                        ((ImeManager) controller.mainView).popupManager.dialogManager.dismissPopupWindow();
                        break;
                    }
                    case -1007: {
                        ((DefaultInputModeManager) controller.imeState).mModeChanges.put(32768, 1);
                        ((DefaultInputModeManager) controller.imeState).applyPendingChanges();
                        controller.inputConnection.delete(0);
                        break;
                    }
                    case -1001: {
                        // The focused candidate is committed only when an index is focused and the
                        // compose state is 0. The && order means the commit is attempted only
                        // then, and a failed commit falls back to sending -1001 to the engine.
                        int composeState = ((DefaultInputModeManager) controller.imeState).getModeState(32);
                        if (((ImePopupController) controller.keyEventSender).getFocusedCandidateIndex() >= 0
                                && composeState == 0
                                && ((ImePopupController) controller.keyEventSender).commitFocusedCandidate()) {
                            break;
                        }
                        controller.inputConnection.inputKeyCode(-1001);
                        break;
                    }
                    case -110: {
                        // A click event is sent to analytics first, then the keyboard is hidden
                        // before the web page opens.
                        EventParams params = controller.buildEventParams();
                        params.put("e_name",
                                "\u8f93\u5165\u6cd5\u4e3b\u754c\u9762_\u9080\u8bf7\u597d\u53cb\u6309\u94ae\u70b9\u51fb");
                        AnalyseUtils.sendClickEvent(params);
                        ((ImeManager) controller.mainView).hideSelf();
                        WebViewInputActivity.start(controller.context,
                                "https://invite.example/service/inputEditor/inviteFriend",
                                controller.context.getString(R.string.invite_friend), false);
                        break;
                    }
                    // Opens SplashActivity with launch_view_type 1872.
                    case -109: {
                        Intent intent = new Intent();
                        intent.setClass(controller.context, SplashActivity.class);
                        intent.putExtra("launch_view_type", 1872);
                        controller.host.launchActivity(intent);
                        break;
                    }
                    case -108: {
                        EventParams params = controller.buildEventParams();
                        params.put("e_name",
                                "\u8f93\u5165\u6cd5\u4e3b\u754c\u9762_\u6253\u5b57\u8d5a\u94b1\u6309\u94ae\u70b9\u51fb");
                        AnalyseUtils.sendClickEvent(params);
                        // Flips goldSwitch. The toast reflects the new value, and the preference
                        // is written only when the stored value differs.
                        boolean enable = !controller.settings.goldSwitch;
                        TipsHost tips;
                        int resId;
                        if (!enable) {
                            tips = controller.host;
                            resId = R.string.toast_settings_gold_closed;
                        } else {
                            tips = controller.host;
                            resId = R.string.toast_settings_gold_opened;
                        }
                        tips.showToastTip(resId);
                        PreferenceSettings settings = controller.settings;
                        if (settings.goldSwitch != enable) {
                            settings.goldSwitch = enable;
                            settings.putValue("setting_key_gold_switch", Boolean.valueOf(settings.goldSwitch));
                        }
                        // Broadcasts event 8388608 with the menu value. Then mode 40960 is set to
                        // 1 when the switch is now off and to 0 when it is on, and the keyboard is
                        // reset.
                        controller.keyEventSender.onEvent(8388608, keyValue);
                        InputModeManager modes = controller.imeState;
                        int disabled = 0;
                        if (!enable) {
                            disabled = 1;
                        }
                        ((DefaultInputModeManager) modes).mModeChanges.put(40960, disabled);
                        ((DefaultInputModeManager) controller.imeState).applyPendingChanges();
                        ((ImePopupController) controller.keyEventSender).resetKeyboard();
                        break;
                    }
                    case -107:
                    case -106:
                    case -100: {
                        controller.host.showToastTip("\u8fd8\u672a\u5b9e\u73b0");
                        break;
                    }
                    // Codes -105, -104 and -102 each log their own click event and pass all four
                    // message values to the layout presenter.
                    case -105: {
                        EventParams params = controller.buildEventParams();
                        params.put("e_name",
                                "\u8f93\u5165\u6cd5\u4e3b\u754c\u9762_\u4eca\u65e5\u5fc5\u63a8\u6309\u94ae\u70b9\u51fb");
                        AnalyseUtils.sendClickEvent(params);
                        controller.layoutPresenter.onOperationEvent(keyCode, keyValue, payload, keyId);
                        break;
                    }
                    case -104: {
                        EventParams params = controller.buildEventParams();
                        params.put("e_name",
                                "\u8f93\u5165\u6cd5\u4e3b\u754c\u9762_\u5f00\u5e97\u6d77\u62a5\u56fe\u6309\u94ae\u70b9\u51fb");
                        AnalyseUtils.sendClickEvent(params);
                        controller.layoutPresenter.onOperationEvent(keyCode, keyValue, payload, keyId);
                        break;
                    }
                    // Hides the keyboard and then launches settings with an empty bundle and value
                    // 768.
                    case -103: {
                        Bundle bundle = new Bundle();
                        ImeManager manager = (ImeManager) controller.host;
                        manager.hideSelf();
                        ImeUtils.launchSettings(manager.inputService, bundle, 768);
                        break;
                    }
                    case -102: {
                        EventParams params = controller.buildEventParams();
                        params.put("e_name",
                                "\u8f93\u5165\u6cd5\u4e3b\u754c\u9762_\u63a8\u8350\u8f93\u5165\u6cd5\u6309\u94ae\u70b9\u51fb");
                        AnalyseUtils.sendClickEvent(params);
                        controller.layoutPresenter.onOperationEvent(keyCode, keyValue, payload, keyId);
                        break;
                    }
                    case -101: {
                        ((ImePopupController) controller.keyEventSender).showPanel(16);
                        break;
                    }
                    case -56: {
                        break;
                    }
                    case -54: {
                        controller.showVolumeDialog();
                        break;
                    }
                    case -42: {
                        controller.showKeyboardAlphaDialog();
                        break;
                    }
                    case -41: {
                        controller.showPinyinCloudDialog();
                        break;
                    }
                    case -40: {
                        controller.showHandwriteCloudDialog();
                        break;
                    }
                    // Without the keyboard flag, the menu panel is prepared. The emoticon panel
                    // opens only when the compose state is not 1 and mode 32768 is non-zero, after
                    // composing is cleared, committed and reset.
                    case -1204: {
                        if (!((DefaultInputModeManager) controller.imeState).isKeyboardFlagSet()) {
                            controller.initMenuPanel();
                            int composeState = ((DefaultInputModeManager) controller.imeState).getModeState(32);
                            int pending = ((DefaultInputModeManager) controller.imeState).getModeState(32768);
                            if (composeState != 1 && pending != 0) {
                                ((ImeManager) controller.mainView).clearComposing();
                                controller.inputConnection.inputText(null,
                                        ((ImePopupController) controller.keyEventSender).getFocusedCandidateIndex(), 0);
                                controller.inputConnection.reset();
                                controller.menuPanel.showEmoticonPanel(0);
                            }
                            break;
                        }
                        // With the keyboard flag set, the key instead resets the keyboard layout
                        // with its own code.
                        controller.resetKeyboardLayout(-1204);
                        break;
                    }
                    case -1118: {
                        controller.showPunctuationCandidates(true);
                        break;
                    }
                    case -1117: {
                        controller.showPunctuationCandidates(false);
                        break;
                    }
                    // The engine is reset only when a candidate store is active.
                    case -1110: {
                        CacheListener source = ((CandidateController) controller.imeService).activeSkin;
                        if (source != null) {
                            Context context = controller.context;
                            PanelHost mainView = controller.mainView;
                            ActivityHost activityHost = controller.host;
                            ImeEngineFacade imeEngine = controller.inputConnection;
                            String rawText = ((CandidateStore) source).state.composingText;
                            controller.inputConnection.reset();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Input is reset before the candidate at message.offset is chosen. Type 5 chooses a
            // combination word without that reset.
            case 4: {
                InputKeyHandler processor = this.inputProcessor;
                int offset = message.offset;
                processor.resetInput();
                processor.decoder.chooseCandidateWord(offset);
                break;
            }
            case 5: {
                InputKeyHandler processor = this.inputProcessor;
                int offset = message.offset;
                processor.decoder.chooseCombinationWord(offset);
                break;
            }
            case 7: {
                InputKeyHandler processor = this.inputProcessor;
                CommonExpression expression = (CommonExpression) message.payload;
                int offset = message.offset;
                // The expression committer is created on first use and receives the cache holder
                // once. Later messages reuse it.
                if (processor.candidateSource == null) {
                    PanelHost panelHost = processor.textEditor;
                    TipsHost activityHost = processor.toaster;
                    ImeKeyHandler candidateHost = (ImeKeyHandler) processor.imeService;
                    processor.candidateSource = new ExpressionCommitter(panelHost, activityHost, candidateHost);
                    processor.candidateSource.onStatusUpdate(processor.cacheHolder);
                }
                // The result of commitExpression is returned directly, so a failed commit reports
                // the message as not consumed.
                flag = processor.candidateSource.commitExpression(expression, offset) ? 1 : 0;
                ((AlertManager) forwarder).handleMessage(message);
                return flag != 0;
            }
            case 8: {
                InputMenuController controller = this.keyHandler;
                EmojiInfo emojiInfo = (EmojiInfo) message.payload;
                // Only the first disabled emoji per controller shows a toast, because active is
                // latched to true afterwards.
                if (!emojiInfo.isEnabled() && !controller.active) {
                    TipsHost tips;
                    int resId;
                    // Without storage-write permission the load-failed tip is shown. Otherwise the
                    // tip comes from getUnsupportedTip for the emoji's count.
                    if (!PermissionChecker.hasPermission(controller.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        tips = controller.host;
                        resId = R.string.expression_load_failed_toast_tip;
                    } else {
                        tips = controller.host;
                        resId = ExpressionSupport.getUnsupportedTip(emojiInfo.count);
                    }
                    tips.showToastTip(resId);
                    controller.active = true;
                }
                ((EmojiManager) ((CandidateController) controller.imeService).dataHub.getEmojiManager()).saveSelection(emojiInfo);
                controller.keyEventSender.onEvent(32768, emojiInfo);
                controller.keyEventSender.onEvent(65536, emojiInfo);
                break;
            }
            // Type 10 offers a word-management dialog for a cloud candidate at message.offset.
            // Out-of-range indices, other candidate kinds or empty labels fall through and return
            // false.
            case 10: {
                InputKeyHandler processor = this.inputProcessor;
                int index = message.offset;
                CacheListener source = ((CandidateController) processor.imeService).activeSkin;
                if (index >= 0 && source != null) {
                    CandidateStore store = (CandidateStore) source;
                    if (index < store.getCandidateCount()) {
                        CandidateItem item = store.getCandidateWord(index);
                        if (item instanceof CloudResult) {
                            String word = ((CloudResult) item).label;
                            if (!TextUtils.isEmpty(word)) {
                                // matchWords returns bit flags for the word. 0x100, 0x400 or
                                // 0x1000 mark a system word, 0x200 a user word, and weight bit
                                // 0x8000 an association.
                                int wordFlags = processor.decoder.matchWords(word.toCharArray(), true, true);
                                boolean systemWord = (wordFlags & 0x100) != 0 || (wordFlags & 0x400) != 0 || (wordFlags & 0x1000) != 0;
                                boolean userWord = (wordFlags & 0x200) != 0;
                                boolean contact = ImeUtils.isContactFlag(wordFlags);
                                boolean association = (0x8000 & item.getWeight()) != 0;
                                CorrectionMode action;
                                // A user word with a contact flag attaches a contact. A system
                                // word stays unaltered. Otherwise the action depends on the user
                                // and association bits: for example, flags 0x200 with weight
                                // 0x8000 give DeleteUserWordAndAss, and 0x200 alone gives
                                // DeleteUserWord.
                                if (userWord && contact) {
                                    action = CorrectionMode.AttachContact;
                                } else if ((!systemWord || !userWord) && !systemWord) {
                                    if (userWord && !association) {
                                        action = CorrectionMode.DeleteUserWord;
                                    } else if (userWord && association) {
                                        action = CorrectionMode.DeleteUserWordAndAss;
                                    } else if (association) {
                                        action = CorrectionMode.DeleteAss;
                                    } else {
                                        action = CorrectionMode.Unaltered;
                                    }
                                } else {
                                    action = CorrectionMode.Unaltered;
                                }
                                if (action != CorrectionMode.Unaltered) {
                                    CloudResult candidate = (CloudResult) item;
                                    // The dialog helper and its presenter are built once on first
                                    // use and then reused.
                                    if (processor.symbolHandler == null) {
                                        PanelHost panelHost = processor.textEditor;
                                        InputMethodService inputService = ((ImeManager) panelHost).inputService;
                                        TipsHost activityHost = processor.toaster;
                                        ImeEngineFacade decoder = processor.decoder;
                                        CandidateHost candidateHost = processor.imeService;
                                        WordManagePresenter presenter = new WordManagePresenter(panelHost, activityHost, decoder, candidateHost);
                                        processor.symbolHandler = new UserWordDialogHelper(inputService, presenter);
                                    }
                                    // After the dialog is shown, break leads to the shared tail,
                                    // so only this path of type 10 reports true.
                                    processor.symbolHandler.showOperationDialog(index, candidate, action);
                                    break;
                                }
                            }
                        }
                    }
                }
                ((AlertManager) forwarder).handleMessage(message);
                return flag != 0;
            }
            case 11: {
                InputKeyHandler processor = this.inputProcessor;
                // The emoticon event handler is created and attached to the cache holder once,
                // then receives value, offset and payload.
                if (processor.keyboardSwitch == null) {
                    PanelHost panelHost = processor.textEditor;
                    CandidateHost candidateHost = processor.imeService;
                    InputModeManager modes = processor.inputState;
                    app.input.listener.ImeCallback keyboard = processor.hcrController;
                    processor.keyboardSwitch = new EmoticonEventHandler(panelHost, candidateHost, modes, keyboard);
                    processor.keyboardSwitch.onAttach(processor.cacheHolder);
                }
                processor.keyboardSwitch.handleEvent(message.value, message.offset, message.payload);
                break;
            }
            case 12: {
                InputMenuController controller = this.keyHandler;
                // initMenuPanel runs before menuPanel is used, as it does in the -1204 and -1229
                // key paths.
                controller.initMenuPanel();
                controller.menuPanel.handleEvent(message.value, message.offset, message.payload);
                break;
            }
            case 13:
                break;
            case 15: {
                // The deletion result is ignored, and the message counts as consumed regardless.
                handleDeletion(message);
                break;
            }
            case 16: {
                // Type 16 reports only whether the suggestion lines were handled.
                flag = this.inputProcessor.handleSuggestions(message.lines) ? 1 : 0;
                ((AlertManager) forwarder).handleMessage(message);
                return flag != 0;
            }
            default: {
                ((AlertManager) forwarder).handleMessage(message);
                return flag != 0;
            }
        }
        // Every case that breaks out of the switch counts as consumed.
        flag = 1;
        ((AlertManager) forwarder).handleMessage(message);
        return flag != 0;
    }

    /**
     * Tracks the word before the cursor for space and delete keys in the suggestion mode.
     */
    public final boolean handleDeletion(BalloonMessage message) {
        // Acts only when mode 1 is 2, panel mode 8 is 7 and the suggester has a host. In every
        // other case it returns false without touching anything.
        int panel = ((DefaultInputModeManager) state).getModeState(8);
        DefaultInputModeManager modes = (DefaultInputModeManager) state;
        boolean consumed = true;
        if (modes.getModeState(1) == 2 && panel == 7) {
            CandidateSuggester suggester = inputProcessor.inputStrategy;
            int keyCode = message.value;
            if (suggester.host != null) {
                // Delete keys with composing text commit an empty string, refresh lastWord from
                // the text before the cursor, and report the key as consumed.
                if (keyCode == -1007 || keyCode == KeyEvent.KEYCODE_DEL) {
                    if (((ComposingTracker) ((ImeManager) suggester.host).composingBuffer).hasComposingText()) {
                        ((ImeManager) suggester.host).commitCandidate(0, "", 0);
                        suggester.lastWord = suggester.getTextBeforeCursor();
                        return consumed;
                    }
                    String wordBeforeCursor = suggester.getTextBeforeCursor();
                    // Without composing text, lastWord drops the last character of the text before
                    // the cursor. For example, "hello" gives "hell", while null or "" gives null.
                    suggester.lastWord = wordBeforeCursor != null && !wordBeforeCursor.equals("")
                            ? wordBeforeCursor.substring(0, wordBeforeCursor.length() - 1) : null;
                } else if (keyCode == -1071 || keyCode == KeyEvent.KEYCODE_SPACE) {
                    // Space keys with composing text clear it and report the key as consumed.
                    // Otherwise a space is appended to lastWord.
                    if (((ComposingTracker) ((ImeManager) suggester.host).composingBuffer).hasComposingText()) {
                        ((ImeManager) suggester.host).clearComposing();
                        return consumed;
                    }
                    suggester.lastWord = ReportUtils.appendStrings(new StringBuilder(), suggester.lastWord, " ");
                }
                // Any text after the cursor discards the tracked word.
                if (suggester.hasTextAfterCursor()) {
                    suggester.lastWord = null;
                }
            }
            // The delete and space paths that do not consume the key still return false, so
            // processKeyAction continues with the function-key switch.
            return false;
        }
        return false;
    }

    /**
     * Passes the editor's input values to the engine, then sets its mode. Landscape forces mode
     * 8193, and portrait uses the user data's write input type.
     */
    public void updateInputType(int inputType, int imeOptions, int capsMode, int endOffset) {
        engine.setLayout(inputType, imeOptions, capsMode, endOffset);
        ImeEngineFacade target;
        int configIndex;
        if (((DefaultInputModeManager) state).mLandscape) {
            target = engine;
            configIndex = 8193;
        } else {
            target = engine;
            configIndex = ((CandidateController) session).dataHub.userData.getWriteInputType();
        }
        target.setMode(configIndex);
    }

    /**
     * Only layout items with index 12 move the engine's candidate focus. Other items and null are
     * ignored.
     */
    public void focusCandidate(ContainerView container, LayoutItem item, int position) {
        if (item != null && item.index == 12) {
            engine.focusCandidateWord(position);
        }
    }

    public void initKeyboardLayout(int index, int id, int primaryCode, int x, int y, int maxCode,
                                   int textSize, int maxLabel) {
        inputProcessor.decoder.initKeyboardLayout(index, id, primaryCode, x, y, maxCode, textSize, maxLabel);
    }

    /**
     * Feeds a touch point to the decoder and reports it as consumed.
     */
    public boolean onTrackAction(int x, int y, int action) {
        if (Logger.debugEnabled) {
            // x and y are concatenated with no separator, so 12 and 34 log as "1234".
            Logger.logDebug(TAG, "onTrackAction: " + x + y);
        }
        // Action 1 hides open popups before the point reaches the decoder.
        if (action == 1) {
            hidePopups();
        }
        inputProcessor.decoder.inputPoint(x, y, action);
        return true;
    }

    /**
     * Creates the two handlers; the remaining interface fields must be assigned later by the
     * caller.
     */
    public InputMethodHandler(Context context, AppModule app) {
        host = app;
        inputProcessor = new InputKeyHandler();
        keyHandler = new InputMenuController(context);
        context.getApplicationContext();
    }

    /**
     * Key-up handling covers only two codes: -1360 notifies actionSink with event 1048576, and
     * -1007 calls engine.delete(2). Other codes are only logged.
     */
    public void onKeyUp(int keyCode) {
        ReportUtils.logConcat("onKeyUp: ", keyCode, TAG);
        if (keyCode != -1360) {
            if (keyCode == -1007) {
                engine.delete(2);
            }
        } else {
            actionSink.onEvent(1048576, null);
        }
    }

    public void onTextCommitted(String text) {}

    /**
     * Handles key action events.
     *
     * @param message The message itself.
     */
    public boolean onKeyAction(BalloonMessage message) {
        // Logs the message, then delegates. A null message yields false from processKeyAction.
        Logger.logDebug(TAG, "onKeyAction: " + message);
        return processKeyAction(message);
    }

    public void onStartInput() {}

    public void onFinishInput() {}

    public void onWindowShown() {}

    public void onWindowHidden() {}
}
