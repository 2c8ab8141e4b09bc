/*
 * Connects an InputMethodService to the candidate engine, the composing tracker, the popup
 * controller and the input-mode manager, and runs each editor session through them. startInput
 * runs at the start of an editor session and does several things: it forwards the EditorInfo to
 * the assist service, runs a once-a-day update check, maps the editor's input type and IME action
 * into mode states 1 and 2, and resets the engine and composing bookkeeping. setComposingText,
 * commitCandidate and deleteSurroundingText write to the editor through the ComposingTracker's
 * InputConnection and keep its segment lengths, total and anchor in step with what the editor
 * holds. updateInputMode turns mode states 4, 16 and 128 into engine flags, and also sets the
 * tracker's pendingCommit, which changes how commits are verified. Notices either start a plugin
 * download or are handed to MessageHandler, which updates the toolbar on the main looper.
 */
package app.ime.manager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import app.cache.core.QueryTask;
import app.log.Logger;
import app.vibrate.PackageUtils;
import app.analyse3.AnalyseUtils;
import app.download.ui.DownloadHelper;
import app.download.api.DownloadProvider;
import input.net.listener.RequestListener;
import notice.listener.NoticeCallback;
import input.update.model.UpdateItem;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.assist.binder.AssistBinder;
import app.assist.bridge.AssistServiceProxy;
import app.assist.bridge.ClientCallbackProxy;
import app.dict.BusinessHub;
import app.dict.ImeUtils;
import app.ime.input.kernel.data.callback.SkinCallbackHost;
import app.userdata.remote.ClipboardDataApi;
import app.userdata.remote.SymbolChangeListener;
import app.userdata.remote.InputEventListener;
import app.userdata.remote.EmoticonChangeListener;
import app.userdata.remote.ImeEventSink;
import app.dict.model.InnerPreferences;
import app.dict.model.PreferenceSettings;
import app.dict.model.RemoteSymbolStore;
import app.cache.dao.ClipboardRecordDao;
import app.ime.install.ImeInstallCallback;
import app.cache.api2.CacheListener;
import app.cache.decoder.model.CloudResult;
import app.cache.engine.CandidateStore;
import app.cache.engine.ImeEngineFacade;
import app.input.engine.api.CandidatePageInfoGetter;
import alert.AlertManager;
import app.candidate.view.CandidateController;
import app.ime.input.service.candidate.DefaultToolbarController;
import app.ime.input.service.candidate.toolbar.ToolbarController;
import input.composing.callback.ComposingCallback;
import input.composing.callback.ComposingObserver;
import app.lexicon.install.handler.ComposingTracker;
import input.text.callback.TextReceiver;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeListener;
import app.handwrite.settings.InputMethodHandler;
import app.hcr.swype.ImePopupController;
import app.balloon.BalloonMessage;
import app.update.UpdateController;
import app.module.AppModule;
import app.report.util.ReportUtils;
import app.common.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/* ImeManager: Central controller for input method service.
 */
public final class ImeManager implements
    DictObserver,
    PanelHost,
    InputModeListener,
    TipsHost,
    ImeInstallCallback,
    ComposingObserver,
    NoticeCallback,
    CandidatePageInfoGetter,
    SkinCallbackHost {

    // Flag to indicate if IME status icon is currently shown.
    public boolean statusIconShown;

    // Android InputMethodService instance that owns this ImeManager.
    public InputMethodService inputService;

    /**
     * Candidate engine facade; it receives the clear, reset, resetChoice, setInputMode and
     * setCandidateWords calls made from this class.
     */
    public ImeEngineFacade inputView;

    /**
     * Candidate controller. handleKeyboardAction reads its active skin, MessageHandler reads its
     * toolbar and icon holder, and commitHandler reads its layout config and user data.
     */
    public CandidateController imeSession;

    // Tracks the composing text and the committed segments.
    public ComposingCallback composingBuffer;

    /**
     * When this is null, notifyResult answers the listener at once with result code 255 instead of
     * dispatching.
     */
    public DictInstallManager assistProcessor;

    /**
     * Receives showMessage after each composing update and commit, shows mode guides, and supplies
     * the preferences, handler and update controller used by startInput.
     */
    public AlertManager stateListener;

    public BusinessHub candidateManager;

    /**
     * Holds the numbered mode states (1, 2, 4, 8, 16, 32, 128, 32768) that most methods here read
     * with getModeState, plus layout flags and the pending pop hint.
     */
    public DefaultInputModeManager inputModeManager;

    public ClipboardMonitor inputConnectionHelper;

    /**
     * Shows dialogs and panels. It is reset in startInput and before each activity launch.
     */
    public ImePopupController popupManager;

    /**
     * updateInputMode reads shuangpin, mixInputEnabled and correctionEnabled from these settings
     * to build the engine mode.
     */
    public PreferenceSettings settings;

    /**
     * startInput requests coin tasks through this proxy when it is connected; onNotice gets the
     * download provider and login session from it.
     */
    public AssistServiceProxy pluginManager;

    /**
     * Receives the what=1 notice messages posted by onNotice.
     */
    public MessageHandler messageHandler;

    /**
     * Panel that is told about commits, window show and hide events, key actions and keyboard
     * config changes.
     */
    public InputMethodHandler composingPanel;

    public InputState hintManager;

    /**
     * Set true by setComposingText and back to false once commitCandidate has run.
     */
    public boolean composing;
    /**
     * Only currentLayoutId is read here, and it decides pendingCommit in updateInputMode.
     */
    public InnerPreferences innerPreferences;
    /**
     * Elapsed-realtime timestamp recorded at the start of each startInput.
     */
    public long lastEditorTime;
    /**
     * Created on the first showToastTip and reused for every later tip.
     */
    public Toast toast;

    // Utility for handling volume-based interactions.
    public AppModule volumeAdjuster;

    /**
     * Observer whose onChange recomputes the key sound scale of volumeAdjuster.
     */
    public VolumeSettingsObserver settingsObserver;

    public ImeIntentReceiver assistInstaller;

    /**
     * This listener and the next ones are each built with this manager, so their callbacks can
     * reach its fields.
     */
    public ImeEventSink imeEventListener = new ImeEventHandler(this);

    public InputEventListener inputEventListener = new EmptyCallbacks(this);

    public SymbolChangeListener candidateEventListener = new ImeHideHandler(this);

    public EmoticonChangeListener editorListener = new ImeShowHandler(this);

    public BroadcastReceiver settingsReceiver = new IntentReceiver(this);
    /* Handle action down event.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the key as not consumed, so the service's default key handling
        // applies.
        return false;
    }

    /* Handle action up event.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Also returns false, so key-up events are likewise left to default handling.
        return false;
    }

    /* True when mode state 32768 is off.
     */
    public boolean isNormalMode() {
        // Returns true only while mode state 32768 reads 0; any non-zero value counts as not
        // normal.
        return (inputModeManager.getModeState(32768) == 0);
    }

    public boolean isInputViewShowing() {
        return inputService.isInputViewShown();
    }

    /* Hide IME status icon.
     */
    public final void hideStatusIconIfNeeded() {
        // Hides the icon only when the keyboard flag is set and the icon is marked shown. Clearing
        // the mark stops repeated hideStatusIcon calls.
        if (inputModeManager.isKeyboardFlagSet() && statusIconShown) {
            inputService.hideStatusIcon();
            statusIconShown = false;
        }
    }

    /* Post a popup event when mode state 8 is 2.
     */
    public final void sendModeEvent() {
        if (inputModeManager.getModeState(8) == 2) {
            // The event comes from a pool and is recycled right after processKeyAction, so the
            // panel must not keep it once the call returns.
            BalloonMessage event = BalloonMessage.obtainWith(3, -1066, 0, null);
            composingPanel.processKeyAction(event);
            event.recycle();
        }
    }

    public void clearComposing() {
        // The tracker finishes composing and the panel gets a null commit. The same mode check as
        // in commitCandidate follows.
        if (composingBuffer != null) {
            if (!TextUtils.isEmpty(((ComposingTracker) composingBuffer).composingText)) {
                InputMethodHandler inputMethodHandler = composingPanel;
            }
            ((ComposingTracker) composingBuffer).finishComposing();
            composingPanel.onTextCommitted((String) null);
        }
        // While mode state 4 is 1, each clear or commit triggers flag change 128 on the mode
        // manager.
        if (inputModeManager.getModeState(4) == 1) {
            inputModeManager.handleModeFlagChange(128);
        }
    }

    /* Shows a system dialog and return true. Returns false if failed.
     */
    public boolean presentDialog(Dialog dialog, boolean centered) {
        // Passes the dialog and centering flag straight to the popup controller, whose boolean
        // result is returned.
        return popupManager.showDialog(dialog, centered);
    }

    public boolean openPanel(int panelId, int arg) {
        // Only panelId reaches the popup controller.
        return popupManager.showPanel(panelId);
    }

    @Override
    public boolean showDialog(Dialog dialog) {
        // Interface variant that always asks for a centered dialog.
        return popupManager.showDialog(dialog, true);
    }

    @Override
    public void showToastTip(int stringResId) {
        // Resolves the string resource with the service context, then reuses the string overload.
        showToastTip(inputService.getString(stringResId));
    }

    @Override
    public void showToastTip(String tipText) {
        // The first tip builds a long toast on the application context. Later tips change the text
        // of that same toast and show it again.
        if (toast == null) {
            toast = Toast.makeText(inputService.getApplicationContext(), tipText, Toast.LENGTH_LONG);
        } else {
            // On API levels below 11 the showing toast is cancelled before its text is replaced;
            // newer levels update it in place.
            if (Build.VERSION.SDK_INT < 11) {
                toast.cancel();
            }
            toast.setText(tipText);
        }
        toast.show();
    }

    @Override
    public void dismissDialog() {
        // Closes whatever dialog the popup controller's dialog manager holds.
        popupManager.dialogManager.dismissDialog();
    }

    /* Commit text, then move the cursor: skip >0 right, skip <0 left.
     */
    public void commitCandidate(int type, String result, int skip) {
        // All segment bookkeeping depends on composingBuffer being a ComposingTracker; any other
        // implementation fails the cast with ClassCastException.
        if (composingBuffer != null) {
            ComposingTracker tracker = (ComposingTracker) composingBuffer;
            PanelHost host = tracker.editor;
            if (host != null) {
                InputConnection connection = ((ImeManager) host).getCurrentInputConnection();
                if (connection != null && result != null && result.length() != 0) {
                    // On the first commit in pendingCommit mode with no saved state, the cursor
                    // offset is saved as the anchor. startInput resets the anchor to -1.
                    if (tracker.state == null && tracker.anchorPosition == -1 && tracker.pendingCommit) {
                        tracker.anchorPosition = tracker.getCursorOffset(connection);
                    }
                    // Only the characters beyond the current composing text count as a new
                    // segment. With composing "ab" and result "abc" the segment is 1; with result
                    // "a" it is -1 and nothing is recorded.
                    int length = result.length();
                    if (!TextUtils.isEmpty(tracker.composingText)) {
                        length -= tracker.composingText.length();
                    }
                    if (length > 0) {
                        tracker.segmentTotal += length;
                        if (tracker.segmentLengths == null) {
                            tracker.segmentLengths = new LinkedList<>();
                        }
                        tracker.segmentLengths.add(length);
                    }
                    boolean committed;
                    // In pendingCommit mode the cursor offset is read before and after the commit.
                    // Equal non-negative offsets count as a failed commit even if commitText
                    // returned true: before 5 and after 5 gives false, while before -1 and after
                    // -1 keeps commitText's result.
                    if (tracker.pendingCommit) {
                        int before = tracker.getCursorOffset(connection);
                        boolean commitText = connection.commitText(result, 1);
                        int after = tracker.getCursorOffset(connection);
                        if (Logger.debugEnabled) {
                            Logger.logDebug("Composing", String.format("before :%d, after: %d", before, after));
                        }
                        // An unchanged cursor position means the commit did not land.
                        committed = before == after && before >= 0 ? false : commitText;
                    } else {
                        committed = connection.commitText(result, 1);
                    }
                    // A failed commit removes the segment added above, so segmentTotal and
                    // segmentLengths keep matching what the editor holds.
                    if (!committed && length > 0) {
                        tracker.segmentTotal -= length;
                        LinkedList<Integer> lengths = tracker.segmentLengths;
                        if (lengths != null && !lengths.isEmpty()) {
                            tracker.segmentLengths.removeLast();
                        }
                    }
                }
            }
            // The panel hears about the result even when nothing was committed or no connection
            // existed.
            composingPanel.onTextCommitted(result);
            ComposingTracker current = (ComposingTracker) composingBuffer;
            // Leftover composing text is cleared in the editor by setting empty composing text and
            // finishing it; the tracker's copy is then emptied.
            if (current.editor != null && !TextUtils.isEmpty(current.composingText)) {
                InputConnection connection = ((ImeManager) current.editor).getCurrentInputConnection();
                if (connection != null) {
                    connection.setComposingText("", 1);
                    connection.finishComposingText();
                }
            }
            current.composingText = "";
            composing = false;
        }
        InputMethodHandler panel = composingPanel;
        // After each commit the panel is told the window is shown, if a panel exists.
        if (panel != null) {
            panel.onWindowShown();
        }
        if (inputModeManager.getModeState(4) == 1) {
            inputModeManager.handleModeFlagChange(128);
        }
        // Committed text is reported with false; setComposingText reports composing text with
        // true.
        stateListener.showMessage(result, false, type);

        // Moves the cursor by sending arrow key pairs after the commit. skip -3 sends three
        // DPAD_LEFT down/up pairs, and 0 sends none. For Integer.MIN_VALUE the negation stays
        // negative, so the loop sends nothing.
        if (skip != 0) {
            int keyCode;
            if (skip > 0) {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            } else {
                skip = -skip;
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            }

            for (int i = 0; i < skip; i++) {
                inputService.sendDownUpKeyEvents(keyCode);
            }
        }
    }

    public void updateToolbar(int level, int state) {
        // Only level reaches hidePopup.
        popupManager.dialogManager.hidePopup(level);
    }

    public void handleKeyboardAction(int action, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
        // The config change always reaches the key handler first. Then action 3 clears the engine,
        // action 2 may reset it, and any other action stops here.
        composingPanel.keyHandler.onConfigChanged(action, arg1, arg2, arg3, arg4, arg5, arg6);
        if (action != 2) {
            if (action == 3) {
                inputView.clear();
            }
        } else {
            CandidateController controller = imeSession;
            if (controller != null) {
                CacheListener state = controller.activeSkin;
                // With no active skin, action 2 always does a full reset.
                if (state == null) {
                    inputView.reset();
                    return;
                }
                CandidateStore keyboard = (CandidateStore) state;
                // A full reset happens for layouts whose 0xf000000 bits equal 0x3000000 while mode
                // state 16 is 1. Otherwise it happens only when ImeUtils.isTypeFlagSet agrees.
                if ((keyboard.state.mode & 0xf000000) != 50331648
                        || inputModeManager.getModeState(16) != 1) {
                    // A layout that skips the full-reset rule gets resetChoice while mode state 4
                    // is 0, then a full reset only if isTypeFlagSet accepts its mode. For example,
                    // mode 0x1000000 goes through this path.
                    if (inputModeManager.getModeState(4) == 0) {
                        inputView.resetChoice();
                    }
                    if (!ImeUtils.isTypeFlagSet(keyboard.state.mode)) {
                        return;
                    }
                }
                inputView.reset();
            }
        }
    }

    /* Notify input mode change, should response immediately.
     */
    public void updateInputMode(int changeFlags) {
        // The engine mode is rebuilt only when change flag 4 or 0x10 is set; the case flag is
        // handled on its own below.
        if ((changeFlags & 4) != 0
            || (changeFlags & 0x10) != 0) {
            int mode;
            int logicValue = this.inputModeManager.getModeState(4);
            int pureValue = this.inputModeManager.getModeState(16);
            // Base mode from mode state 4. State 0 gives 1, or 8 when shuangpin is non-zero, plus
            // bit 4 when mixed input is on. State 1 gives 4, state 2 gives 2, and any other value
            // gives 1.
            switch (logicValue) {
                case 0:
                    if (settings.shuangpin == 0) {
                        mode = 1;
                    } else {
                        mode = 8;
                    }
                    if (settings.mixInputEnabled) {
                        mode |= 4;
                    }
                    break;
                case 1:
                    mode = 4;
                    break;
                case 2:
                    mode = 2;
                    break;
                default:
                    mode = 1;
                    break;
            }
            // Layout bits from mode state 16. State 2 adds 0x20, states 3 and 7 add 0x40, and any
            // other state except 1 adds 0x10. State 1 adds 0x30 only when correction is on, the
            // keyboard flag is clear and shuangpin is 0, and otherwise adds nothing. Example: base
            // 1 with mixed input gives 5, and state 2 then gives 0x25.
            int kbFlag = pureValue != 1
                ? pureValue != 2
                ? pureValue != 3
                    && pureValue != 7
                    ? mode | 0x10
                    : mode | 0x40
                : mode | 0x20
                : settings.correctionEnabled
                && !this.inputModeManager.isKeyboardFlagSet()
                && settings.shuangpin == 0
                ? mode | 0x30
                : mode | 0;
            // Set the keyboard flag
            this.inputView.setInputMode(kbFlag);
            AlertManager guideMgr = this.stateListener;
            int logicFlag = this.inputModeManager.getDisplayType();
            // The guide shown depends on the mode manager's current display type.
            guideMgr.showGuide(logicFlag);
            int method = this.inputModeManager.getModeState(4);
            int layout = this.inputModeManager.getModeState(16);
            int preferenceId = this.innerPreferences.currentLayoutId;
            // pendingCommit, which turns on cursor verification in commitCandidate, is on only for
            // method 1, layout 1 and layout id 0 or 3. A null composingBuffer here throws
            // NullPointerException.
            if (method == 1 && layout == 1 && (preferenceId == 0 || preferenceId == 3)) {
                ((ComposingTracker) composingBuffer).pendingCommit = true;
            } else {
                ((ComposingTracker) composingBuffer).pendingCommit = false;
            }
        }
        // If case flag is changed, set accordingly.
        if ((changeFlags & 0x80) != 0) {
            // Any non-zero mode state 128 turns on English upper case in the engine.
            boolean isOn = this.inputModeManager.getModeState(128) != 0;
            this.inputView.setEnglishUpperCase(isOn);
        }
    }

    /* Delete surrounding text. len1 = before cursor, len2 = after cursor
     */
    public boolean deleteSurroundingText(int len1, int len2) {
        // Returns false when there is no tracker, editor or connection; otherwise it returns the
        // connection's answer.
        boolean deleted = false;
        if (composingBuffer != null) {
            ComposingTracker tracker = (ComposingTracker) composingBuffer;
            PanelHost host = tracker.editor;
            if (host != null) {
                InputConnection connection = ((ImeManager) host).getCurrentInputConnection();
                if (connection != null) {
                    if (len1 > 0) {
                        // The deletion before the cursor is clamped to the known cursor offset:
                        // cursor 2 with len1 5 deletes 2. A negative offset leaves len1 unchanged.
                        int cursor = tracker.getCursorOffset(connection);
                        if (len1 > cursor && cursor >= 0) {
                            len1 = cursor;
                        }
                        LinkedList<Integer> lengths = tracker.segmentLengths;
                        // The deletion is recorded as a negative segment only once a commit has
                        // created the segment list, and the total drops by the clamped amount.
                        if (lengths != null) {
                            tracker.segmentTotal -= len1;
                            lengths.add(-len1);
                        }
                    }
                    // len2 is passed through unclamped and is not recorded in the segments.
                    deleted = connection.deleteSurroundingText(len1, len2);
                }
            }
        }
        return deleted;
    }


    /* Show the given text as the only candidate.
     */
    public final void setCandidates(String currentInput) {
        // Evaluates to 0x0A000000, which is passed to the engine together with the list.
        int flag = 0xA << 24;

        // Builds a one-element list; each string becomes a CloudResult whose label is the string.
        List<String> candidateStrings = new ArrayList<String>();
        candidateStrings.add(currentInput);
        ArrayList<CloudResult> choices = new ArrayList<CloudResult>(candidateStrings.size());
        for (String word : candidateStrings) {
            CloudResult result = new CloudResult();
            result.label = word;
            choices.add(result);
        }
        this.inputView.setCandidateWords(choices, flag);
    }

    public void startInput(EditorInfo editorInfo, boolean restarting) {
        // Saved before any other work so the time reflects the session start.
        lastEditorTime = SystemClock.elapsedRealtime();
        AlertManager stateListener = this.stateListener;
        // 1. Pass the editor info to the assist service
        AssistServiceProxy assistProxy = stateListener.hybrid;
        // The EditorInfo goes to the assist binder only while the proxy is connected.
        // RemoteException and any other exception are swallowed so that assist failures do not
        // stop startInput.
        if (assistProxy.isConnected()) {
            try {
                AssistBinder plugMgrBinder = assistProxy.getTaskManager().remote;
                if (plugMgrBinder != null) {
                    try {
                        plugMgrBinder.onStartInput(editorInfo);
                    } catch (RemoteException e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        // 2. trigger upgrade check
        InnerPreferences pref = stateListener.config.settings;
        // The update check runs when the last check was not today or the stored version code
        // differs from the installed one. After a successful checkUpdate both values are saved,
        // each only if it changed, so later sessions that day on the same version skip the check.
        if (pref != null) {
            long lastTime = pref.lastCheckNewVersionTime;
            int lastCode = pref.lastCheckNewVersionCode;
            int currentCode = PackageUtils.getAppVersionCode(stateListener.context);
            if (!UiUtils.isToday(lastTime) || lastCode != currentCode) {
                UpdateController updateController = stateListener.guideController;
                if (updateController != null
                        && updateController.checkUpdate(false, false, true)) {
                    InnerPreferences pref2 = stateListener.config.settings;
                    long now = System.currentTimeMillis();
                    if (pref2.lastCheckNewVersionTime != now) {
                        pref2.lastCheckNewVersionTime = now;
                        pref2.putValue("last_check_new_version_time", now);
                    }
                    InnerPreferences pref3 = stateListener.config.settings;
                    int currentCode2 = PackageUtils.getAppVersionCode(stateListener.context);
                    if (pref3.lastCheckNewVersionCode != currentCode2) {
                        pref3.lastCheckNewVersionCode = currentCode2;
                        pref3.putValue("last_check_new_version_code", currentCode2);
                    }
                }
            }
        }
        // 3. check introduce step
        AnalyseUtils.getSdkVersion();
        // The phrase introduction runs once. A value below 1 sends message 13 with arg2 21, stores
        // 1, and shows panel 21.
        if (stateListener.config.settings.getHasIntroducePhrase() < 1) {
            Logger.logWarn("DefaultAlertManager", "showPopupWindow PHRASE_INTRODUCE_STEP1");
            Message message = stateListener.getHandler().obtainMessage(13);
            message.arg2 = 21;
            stateListener.getHandler().sendMessage(message);
            stateListener.config.settings.setHasIntroducePhrase(1);
            ((ImePopupController) stateListener.guide).showPanel(21);
        }
        // Do the UI switching and refresh if necessary.
        DefaultInputModeManager inputModeManager = this.inputModeManager;
        boolean showing = this.inputService.isInputViewShown();

        boolean isKbDisplay = inputModeManager.isKeyboardFlagSet();
        // The layout update is skipped while the keyboard flag is clear, mLayoutDirty is true and
        // the input view is hidden.
        boolean unSet = (!isKbDisplay && inputModeManager.mLayoutDirty && !showing);

        if (unSet) {
            // Do nothing.
        } else {
            // First check if type (or action) has changed.
            int newType = 0;
            // The stored type sits under key 1 and defaults to -1. Since every new type is 0 or
            // more, the first session always counts as a type change.
            int oldType = inputModeManager.mModeState.get(1, -1);
            int typeMask = (editorInfo.inputType & EditorInfo.TYPE_MASK_CLASS);
            // Type mapping: visible passwords give 5, or 0 for packages matching a GAME_PACKAGES
            // prefix; other passwords give 5, email 2, URI 1, and other text 0. Number and
            // datetime give 3, phone gives 4, and other classes give 0.
            switch (typeMask) {
                case EditorInfo.TYPE_NULL:
                case EditorInfo.TYPE_CLASS_TEXT:
                    int subClass = (editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION);
                    if (subClass == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        boolean countsasgame = false;
                        // Listed packages keep the normal type for visible passwords.
                        String packageName = editorInfo.packageName;
                        if (!TextUtils.isEmpty(packageName)) {
                            String[] gList = DefaultInputModeManager.GAME_PACKAGES;
                            for (String game : gList) {
                                if (packageName.startsWith(game)) {
                                    countsasgame = true;
                                    break;
                                }
                            }
                        }
                        if (countsasgame) {
                            newType = 0;
                        } else {
                            newType = 5;
                        }
                    } else if ((subClass == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
                            || (subClass == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
                        newType = 5;
                    } else if (subClass == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                        newType = 2;
                    } else if (subClass == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                        newType = 1;
                    }
                    break;
                case EditorInfo.TYPE_CLASS_NUMBER:
                    newType = 3;
                    break;
                case EditorInfo.TYPE_CLASS_PHONE:
                    newType = 4;
                    break;
                case EditorInfo.TYPE_CLASS_DATETIME:
                    newType = 3;
                    break;
                default:
                    break;
            }
            // Check action
            int oldAction = inputModeManager.mModeState.get(
                    2, -1);
            // The mask keeps IME_FLAG_NO_ENTER_ACTION, so an action with that flag matches no case
            // and maps to 0.
            int newAction = (editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
            switch (newAction) {
                case EditorInfo.IME_ACTION_GO:
                    newAction = 1;
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    newAction = 2;
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    newAction = 3;
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    newAction = 4;
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    newAction = 5;
                    break;
                default:
                    newAction = 0;
                    break;
            }
            // If state changed, reset state.
            if (inputModeManager.mLayoutDirty != showing
                    || oldType != newType
                    || oldAction != newAction
                    || inputModeManager.mStateFlag) {
                inputModeManager.saveCurrentLayout();

                // From here on mLayoutDirty holds whether the input view was shown at this start.
                inputModeManager.mLayoutDirty = showing;


                // Get change flag
                int changeFlag = 0;
                // changeFlag gets bit 1 for a type change and bit 2 for an action change;
                // initModeState receives it.
                if (oldType != newType) {
                    inputModeManager.mModeState.put(1,
                            newType);
                    changeFlag |= 1;
                }
                if (oldAction != newAction) {
                    inputModeManager.mModeState.put(2,
                            newAction);
                    changeFlag |= 2;
                }
                // Get dirty flags
                int[] layouts = inputModeManager.mSupportedLayouts;
                // Without supported layouts the manager is only marked initialized, and no mode
                // change is announced.
                if (layouts == null || layouts.length == 0) {
                    inputModeManager.mInitialized = true;
                    if (Logger.debugEnabled) {
                        Logger.logDebug("DefaultInputModeManager", "setEditorInfo, but layout not ready!");
                    }
                } else {
                    int dirtyFlag = inputModeManager.initModeState(changeFlag, newType, isKbDisplay);
                    // mStateFlag forces dirty flag 65535, which sets all sixteen low bits, and is
                    // cleared so it applies to one start only.
                    if (inputModeManager.mStateFlag) {
                        dirtyFlag = 65535;
                        inputModeManager.mStateFlag = false;
                    }
                    inputModeManager.notifyInputModeChange(dirtyFlag);
                }
            }
        }
        // Popup state is reset and the layout controller is told that an input view is starting.
        popupManager.resetState();
        popupManager.layoutController.onStartInputView();

        // The separate candidates view is kept hidden while the input view is shown.
        if (this.inputService.isInputViewShown()) {
            this.inputService.setCandidatesViewShown(false);
        }

        // Restart plugin
        if (null != pluginManager && pluginManager.isConnected()) {
            // When the plugin proxy is connected, coin tasks are requested through the registry it
            // returns, if one is returned.
            OperationClient marker = this.pluginManager.createCallbackRegistry();
            if (null != marker) {
                ((RemoteRequest) marker).requestCoinTasks();
            }
        }

        // The engine is cleared and reset and the panel is told the window is hidden, before the
        // composing bookkeeping is reset.
        inputView.clear();
        inputView.reset();
        composingPanel.onWindowHidden();

        // Reset composing states
        ((ComposingTracker) composingBuffer).anchorPosition = -1;
        if (((ComposingTracker) composingBuffer).segmentLengths != null) {
            ((ComposingTracker) this.composingBuffer).segmentLengths.clear();
        }
        ((ComposingTracker) composingBuffer).segmentTotal = 0;
        ((ComposingTracker) composingBuffer).composingText = "";
        if (Logger.debugEnabled) {
            Logger.logDebug("Composing", "reset");
        }

        // A pop hint left by commitHandler is shown again as the only candidate.
        if (!TextUtils.isEmpty(this.inputModeManager.mPopHit)) {
            setCandidates(this.inputModeManager.mPopHit);
        }
    }

    /**
     * Notices with source 1004 and category 2000 may request an automatic plugin download;
     * all others are handled on the main thread.
     */
    @Override
    public void onNotice(UpdateItem mes, boolean isActivated) {
        // A null notice gives source -1 and is posted like any other notice. For source 1004 with
        // category 2000, only action 3013 does anything: it enqueues the download with
        // need_auto_enable set. Other actions of that kind are dropped.
        if ((mes != null ? mes.source : -1) == 1004 && mes.category == 2000) {
            int actionId = mes.action;
            if (Logger.debugEnabled) {
                ReportUtils.logConcat("processAutoDownloadPlugin(), actionId is ", actionId, "ImeManager");
            }
            if (actionId == 3013) {
                String downloadUrl = mes.url;
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_auto_enable", true);
                DownloadProvider downloadMarker = pluginManager.getInfoProvider();
                if (null != downloadMarker) {
                    String sessionId = pluginManager.getLoginSession();
                    ((DownloadHelper) downloadMarker).enqueueDownload(14, null, null,
                            downloadUrl, sessionId, bundle, 262158);
                }
            }
        } else {
            // A pooled message carries the notice in obj, the activation in arg1 (1 or 0) and what
            // 1, the only code MessageHandler handles.
            Message m = Message.obtain();
            m.obj = mes;
            m.arg1 = isActivated ? 1 : 0;
            m.what = 1;

            this.messageHandler.sendMessage(m);
        }
    }

    @Override
    public void launchActivity(Intent intent) {
        // The keyboard is reset and the IME hidden before the launch, even when the intent is
        // null.
        popupManager.resetKeyboard();
        hideSelf();
        if (intent != null) {
            // NEW_TASK is required because the activity is started from the application context.
            // SINGLE_TOP with CLEAR_TOP reuses an instance already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                this.inputService
                .getApplicationContext()
                .startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (Logger.debugEnabled) {
                    Logger.logDebug("ImeManager", "launchActivity ActivityNotFoundException", e);
                }
            }
        }
    }

    /* Launch an activity; runs the given runnable if the activity is not found.
     */
    @Override
    public void launchActivity(Intent intent, Runnable r) {
        // Same steps as the one-argument launch, with a fallback added.
        popupManager.resetKeyboard();
        hideSelf();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                this.inputService
                    .getApplicationContext()
                    .startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (Logger.debugEnabled) {
                    Logger.logDebug("ImeManager", "launchActivity ActivityNotFoundException", e);
                }
                // The fallback runs only on ActivityNotFoundException; other exceptions reach the
                // caller.
                if (r != null) {
                    r.run();
                }
            }
        }
    }

    /* Set composing text.
     */
    public void setComposingText(int state, String text) {
        // Composing text is stored and sent only when it is non-empty and a connection exists. The
        // composing flag and the showMessage call still happen when it is not.
        if (composingBuffer != null)
        {
            ComposingTracker tracker = (ComposingTracker) composingBuffer;
            PanelHost host = tracker.editor;
            if (host != null) {
                InputConnection connection = ((ImeManager) host).getCurrentInputConnection();
                if (connection != null && text != null && text.length() != 0) {
                    tracker.composingText = text;
                    connection.setComposingText(tracker.composingText, 1);
                }
            }
            composing = true;
        }
        this.stateListener.showMessage(text, true, state);
    }

    /* Get text before cursor.
     */
    public String getTextBeforeCursor(int n) {
        // Returns null when there is no connection or the editor returns no text. Flags 0 ask for
        // plain text without styles.
        InputConnection ic = getCurrentInputConnection();
        if (ic == null)
            return null;
        CharSequence text = ic.getTextBeforeCursor(n, 0);
        if (text == null)
            return null;
        return text.toString();
    }

    /* Get current editor info.
     */
    public EditorInfo getCurrentEditorInfo() {
        // The null checks here and in the helpers below let callers use them before the service is
        // attached.
        if (this.inputService == null)
            return null;
        return this.inputService.getCurrentInputEditorInfo();
    }

    /* Get current input connection.
     */
    public InputConnection getCurrentInputConnection() {
        if (this.inputService == null)
            return null;
        return this.inputService.getCurrentInputConnection();
    }

    /* Send a down-event and a up-event with keyCode='keyCode'.
     */
    public void sendKeyDownUp(int keyCode) {
        if (this.inputService == null)
            return;
        this.inputService.sendDownUpKeyEvents(keyCode);
    }

    /* Send a Char to InputService.
     */
    public void sendKeyChar(char c) {
        if (this.inputService == null)
            return;
        this.inputService.sendKeyChar(c);
    }

    /* Hide the input window.
     */
    public void hideSelf() {
        if (this.inputService == null)
            return;
        // With the keyboard flag set the window is hidden directly first; requestHideSelf(0) is
        // sent in every case.
        if (inputModeManager.isKeyboardFlagSet()) {
            this.inputService.hideWindow();
        }
        this.inputService.requestHideSelf(0);
    }

    public void hideInput() {
        hideSelf();
    }

    public void launchWithExtras(Bundle bundle, int type) {
        // The IME is hidden before ImeUtils opens settings with the given extras and type.
        hideSelf();
        ImeUtils.launchSettings(inputService, bundle, type);
    }

    public void finishInput(EditorInfo editorInfo, boolean finishing) {}

    @Override
    public void notifyResult(String name, int type, String extra, Bundle bundle, RequestListener listener) {
        // A null listener throws at once. A missing processor reports code 255 to the listener,
        // which is cast to ClientCallbackProxy.
        if (listener == null) {
            throw new NullPointerException("assist process install result listener is null");
        }
        DictInstallManager processor = assistProcessor;
        if (processor == null) {
            ((ClientCallbackProxy) listener).onResult(type, name, extra, 255);
            return;
        }
        processor.dispatch(name, type, extra, bundle, listener);
    }

    /**
     * Stores committed text in the search history and remembers it as the pending hint.
     */
    public TextReceiver commitHandler = new TextReceiver() {
        @Override
        public void onTextReady(String text) {
            ClipboardDataApi layoutControl = imeSession.getLayoutConfig();
            // Clipboard recording defaults to on when no user data is loaded.
            boolean keyClipboardOpen = true;
            PreferenceSettings userData = imeSession.dataHub.userData;
            if (userData != null) {
                keyClipboardOpen = userData.clipboardOpen;
            }
            if (keyClipboardOpen) {
                RemoteSymbolStore controller = (RemoteSymbolStore) layoutControl;
                ClipboardRecordDao searchHistoryManager = controller.store;
                // The history callback is created on first use and reused for every later task.
                if (searchHistoryManager.historyCallback == null) {
                    searchHistoryManager.historyCallback =
                        searchHistoryManager.new HistoryCallback();
                }
                QueryTask task = searchHistoryManager.newTask(searchHistoryManager.historyCallback);
                // The task runs asynchronously with arguments 1 and the committed text.
                task.args = new Object[]{1, text};
                searchHistoryManager.executeAsync(task);
            }
            // The text becomes the pop hint that startInput shows again, stamped with the current
            // wall-clock time.
            inputModeManager.mPopHit = text;
            inputModeManager.mTmpTimeForBiHuaPopHint = System.currentTimeMillis();
            int searchState = inputModeManager.getModeState(32768);
            int caseState = inputModeManager.getModeState(8);
            int variation = inputModeManager.getModeState(16);
            // Plain mode means mode state 32 is 0, variation 0 or 1, and case state 0. If the mode
            // is plain or mode state 32768 is 0, the pending 32768 change is set to 0 and the text
            // is shown as the only candidate.
            boolean plainMode = inputModeManager.getModeState(32) == 0
                    && (variation == 0 || variation == 1)
                    && caseState == 0;
            if (plainMode || searchState == 0) {
                inputModeManager.mModeChanges.put(32768, 0);
                setCandidates(text);
            }
        }
    };

    /**
     * Recomputes volumeAdjuster's scale from the system stream volume and the user's keyboard
     * volume whenever the observed setting changes.
     */
    public class VolumeSettingsObserver extends ContentObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public VolumeSettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (Logger.debugEnabled) {
                Logger.logDebug("ImeManager", "SettingsContentObserver onChange : " + selfChange);
            }
            AppModule volumeChangeHandler = ImeManager.this.volumeAdjuster;
            Context context = volumeChangeHandler.context;
            float settingVolume = volumeChangeHandler.config.getMusicKeyboardVolume();

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // With a wired headset the music stream is used, otherwise the ring stream.
            int streamType = audioManager.isWiredHeadsetOn() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING;
            float newVolume = 0;
            float systemVolume = 0;
            try {
                // The stream volume becomes a fraction from 0 to 1, for example 7 of 15 gives
                // about 0.467. Any exception leaves 0.
                systemVolume = (float) audioManager.getStreamVolume(streamType) / audioManager.getStreamMaxVolume(streamType);
            } catch (Exception e) {
            }
            if (Logger.debugEnabled) {
                Logger.logDebug("VolumeAdjustUtil", "setting volume : "
                        + settingVolume + ", system volume : " + systemVolume);
            }
            // Both volumes must be non-zero for the average to be used; otherwise the scale
            // becomes 0. Setting 0.8 with system 0.4 gives 0.6.
            if (settingVolume != 0 && systemVolume != 0) {
                newVolume = systemVolume * 0.5F + settingVolume * 0.5F;
            }
            // The scale is written only when it differs from the current value.
            if (Float.compare(newVolume, volumeChangeHandler.scale) != 0) {
                volumeChangeHandler.scale = newVolume;
            }
        }
    }

    /* Inner class for handling UI update.
     * Static class to avoid memory leak.
     */
    public static class MessageHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the manager; messages that arrive
         * after it is collected are dropped.
         */
        public WeakReference<ImeManager> im;

        public MessageHandler(ImeManager im) {
            // Binding to the main looper makes toolbar and panel updates run on the UI thread,
            // whatever thread posted them.
            super(Looper.getMainLooper());
            this.im = new WeakReference<ImeManager>(im);
        }

        @Override
        public void handleMessage(Message m) {
            ImeManager impl = im.get();
            if (impl == null) {
                return;
            }
            switch (m.what) {
                case 1:
                    // For a non-null notice, the toolbar gets its category and the icon holder
                    // gets the notice itself.
                    UpdateItem mes = m.obj != null ? (UpdateItem) m.obj : null;
                    boolean isActivated = m.arg1 == 1;
                    if (mes != null) {
                        CandidateController viewmgr = impl.imeSession;
                        if (viewmgr != null) {
                            ToolbarController toolbar = viewmgr.toolbar;
                            int category = mes.category;
                            ((DefaultToolbarController) toolbar).updateCategory(category);
                            viewmgr.iconHolder.onCandidateAction(mes);
                        }
                    }
                    ImePopupController popup = impl.popupManager;
                    // Panel 512 opens for an activated notice when no dialog is showing, even if
                    // the notice was null.
                    if (popup != null && isActivated && !popup.dialogManager.isDialogShowing()) {
                        impl.popupManager.showPanel(512);
                    }
                    break;
            }
        }
    }
}
