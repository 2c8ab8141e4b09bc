package app.cache.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputConnection;

import app.engine.api.TaskMarker;
import app.engine.api.ThreadId;
import app.ime.framework.util.log.Logger;
import app.dict.ImeUtils;
import app.ime.main.decode.data.remote.ResultCallback;
import app.ime.main.decode.data.remote.SuffixSource;
import app.dict.model.EmailSuggestStore;
import app.cache.engine.CandidateStore;
import app.cache.engine.DecoderManager2;
import app.cache.api2.SettingsListener;
import app.ime.dict.CandidateSession;
import app.candidate.view.CandidateController;
import app.candidate.view.ConfigSetter;
import app.ime.main.input.candidate.api.ConfigReceiver;
import app.ime.manager.ImeManager;
import app.handwrite.settings.InputKeyHandler;
import ime.candidate.CandidateSuggester;
import app.inputmode.InputModeManager;
import app.hcr.swype.ImePopupController;
import app.report.util.ReportUtils;
import support.common.view.util.helper.UiUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each instance handles its messages on a handler thread started for its ThreadId; subclasses act
 * on them in dispatch.
 */
public abstract class InputHandler extends Handler {
    public Handler handler;
    public TaskMarker owner;

    public InputHandler(ThreadId threadId) {
        // Without an explicit priority the thread is started with 10.
        super(UiUtils.startHandlerThread(threadId.id, threadId.threadName, 10).getLooper());
    }

    public InputHandler(ThreadId threadId, int priority) {
        super(UiUtils.startHandlerThread(threadId.id, threadId.threadName, priority).getLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        dispatch(msg);
    }

    public abstract void dispatch(Message msg);

    /**
     * Posts to the main looper and holds its owner weakly, so queued messages do not keep the
     * store alive.
     */
    private static final class MessageHandler extends Handler {
        public WeakReference<TaskMarker> ownerRef;

        public MessageHandler(TaskMarker owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskMarker owner = this.ownerRef.get();
            // Once the owner has been collected, the message is dropped.
            if (owner != null) {
                CandidateStore store = (CandidateStore) owner;
                SettingsListener listener = store.listener;
                // With no listener, only messages 1 and 11 are copied into the store and nothing
                // is dispatched.
                if (listener == null) {
                    int i = msg.what;
                    if (i == 1) {
                        ((CandidateSession) msg.obj).copyToWithHistory(store.state, store.keyTable, store.dictTable);
                        return;
                    } else if (i == 11) {
                        ((CandidateSession) msg.obj).copyPartialTo(store.state);
                        return;
                    } else {
                        return;
                    }
                } else {
                    // The log text is built only when Logger.DEBUG is set.
                    if (Logger.DEBUG) {
                    	StringBuilder sb = ReportUtils.startBuilder( "onMessage--threadId:").append(Thread.currentThread().getId());
                        sb.append(" msg.what:");
                        ReportUtils.appendAndLog( sb, msg.what, CandidateStore.TAG);
                    }
                    switch (msg.what) {
                        case 1:
                            // The session is copied into the store before the listener runs, so
                            // onDecodeResult sees the new candidates.
                            int resultArg = msg.arg1;
                            
                            CandidateSession candidateInfo = (CandidateSession) msg.obj;
                            candidateInfo.copyToWithHistory(store.state, store.keyTable, store.dictTable);
                            int count = candidateInfo.candidateCount;
                            ImeUtils.extractedCount = 1;
                            ImeUtils.retryCount = 1;
                            // The list size goes in the high 16 bits and candidateCount in the low
                            // bits; 3 items with count 5 give 196613. A count of 65536 or more
                            // would overlap the size.
                            ImeUtils.defaultLimit = (candidateInfo.candidates.size() << 16) | count;
                            ((InputKeyHandler) listener).onDecodeResult(resultArg);
                            return;
                        case 2:
                        	int arg1 = msg.arg1;
                        	int arg2 = msg.arg2;
                            ((InputKeyHandler) listener).onError(arg1,arg2 );
                            return;
                        case 3:
                            //commit candidate.
                            int commitFlags = msg.arg1;
                            String text = (String) msg.obj;
                            int wordKey = msg.arg2;
                            InputKeyHandler inputKeyHandler = (InputKeyHandler) listener;
                            // The mode state is read before the commit and is tested further down.
                            int modeState = ((InputModeManager) inputKeyHandler.inputState).getModeState(8);
                            ((ImeManager) inputKeyHandler.textEditor).clearComposing();
                            ((ImeManager) inputKeyHandler.textEditor).commitCandidate(commitFlags, text, wordKey);
                            final CandidateSuggester suggester = inputKeyHandler.inputStrategy;
                            // With no host, or with text after the cursor, the remembered last
                            // word is cleared.
                            if (suggester.host == null || suggester.hasTextAfterCursor()) {
                                suggester.lastWord = null;
                            } else {
                                String previousTextContent = suggester.getTextBeforeCursor();
                                boolean matchemail = previousTextContent != null && previousTextContent.indexOf('@') > -1;
                                // Email suffixes load only when the text before the cursor
                                // contains '@' but does not start with it; otherwise composing is
                                // cleared.
                                if (!matchemail || (previousTextContent != null && previousTextContent.startsWith("@"))) {
                                	((ImeManager) suggester.host).clearComposing();
                                } else {
                                    suggester.ensureDictionary();
                                    SuffixSource dictionary = suggester.userDictionary;
                                    ResultCallback callback = (ResultCallback<List>) (first, second, third) -> suggester.onSuffixesLoaded(first, second, third);
                                    ((EmailSuggestStore) dictionary).loadEmailSuffixes(callback);
                                }
                            }
                            // The mask keeps bits 24 to 27 of the commit flags; zero there with
                            // mode state 4 sends the text to the config receiver and sets mode
                            // flag 64.
                            int commitType = commitFlags & 251658240;
                            if (commitType == 0 && modeState == 4) {
                                ConfigReceiver receiver = ((CandidateController) inputKeyHandler.imeService).configReceiver;
                                if (receiver != null) {
                                    ((ConfigSetter) receiver).setConfig(text, wordKey);
                                }
                                ((InputModeManager) inputKeyHandler.inputState).handleModeFlagChange(64);
                                return;
                            }
                            // A single committed letter triggers mode flag 128.
                            if (text != null && text.length() == 1 && Character.isLetter(text.charAt(0))) {
                                ((InputModeManager) inputKeyHandler.inputState).handleModeFlagChange(128);
                                return;
                            }
                            return;
                        case 4:
                        	int deleteArg1 = msg.arg1;
                        	int deleteArg2 = msg.arg2;
                            // obj must hold an Integer; a null fails with NullPointerException on
                            // unboxing.
                            int deleteArg3 = (Integer) msg.obj;
                            ((InputKeyHandler) listener).onDeleteKey(deleteArg1,deleteArg2,deleteArg3);
                            return;
                        case 5:
                            int commitArg = msg.arg1;
                            DecoderManager2.MessageArgs info = (DecoderManager2.MessageArgs) msg.obj;
                            int type = info.type;
                            String buffer = info.text;
                            String extra = info.extra;
                            int value = info.value;
                            boolean flag = info.flag;
                            
                            
                            ((InputKeyHandler) listener).commitResult(commitArg, type, buffer, extra, value, flag);
                            // The args are recycled only after their fields have been copied out
                            // and the listener has returned.
                            info.recycle();
                            return;
                        case 7:
                            int keyCode = msg.arg1;
                            InputKeyHandler inputKeyHandler2 = (InputKeyHandler) listener;
                            ((ImePopupController) inputKeyHandler2.hcrController).setPanelState(0);
                            ((InputModeManager) inputKeyHandler2.inputState).applyPendingChanges();
                            ((ImeManager) inputKeyHandler2.textEditor).clearComposing();
                            // Panel state, pending mode changes and composing are reset before any
                            // key action.
                            switch (keyCode) {
                                case -1071:
                                    ((ImeManager) inputKeyHandler2.textEditor).sendKeyChar(' ');
                                    return;
                                case -1028:
                                    ImeManager editor = (ImeManager) inputKeyHandler2.textEditor;
                                    InputConnection ic = editor.getCurrentInputConnection();
                                    if (ic != null) {
                                        // Selects all, then sends Android's KEYCODE_DEL to clear
                                        // the field; with no connection nothing happens.
                                        ic.performContextMenuAction(android.R.id.selectAll);
                                        editor.inputService.sendDownUpKeyEvents(67);
                                        return;
                                    }
                                    return;
                                case -1007:
                                    ((ImeManager) inputKeyHandler2.textEditor).sendKeyDownUp(67);
                                    return;
                                case -1001:
                                    ((ImeManager) inputKeyHandler2.textEditor).sendKeyChar('\n');
                                    return;
                                default:
                                    return;
                            }
                        case 8:
                            ((InputKeyHandler) listener).onHcrTimeout();
                            return;
                        case 9:
                            // arg1 of 0 stores 1 under 256 and any other value stores 0, then the
                            // change is applied at once.
                            int toggle = msg.arg1;
                            InputKeyHandler inputKeyHandler3 = (InputKeyHandler) listener;
                            ((InputModeManager) inputKeyHandler3.inputState).pendingChanges.put(256, toggle == 0 ? 1 : 0);
                            ((InputModeManager) inputKeyHandler3.inputState).applyPendingChanges();
                            return;
                        case 10:
                            int keyFlags = msg.arg1;
                            // The cast keeps only the low 16 bits of arg2.
                            char ch = (char) msg.arg2;
                            InputKeyHandler inputKeyHandler4 = (InputKeyHandler) listener;
                            // Same mask as the commit case; 50331648 is 0x03000000, so a masked
                            // value equal to it commits the character and sets mode flag 128.
                            int src = keyFlags & 251658240;
                            if (inputKeyHandler4.canHandleKey(src)) {
                                ((ImeManager) inputKeyHandler4.textEditor).commitCandidate(50331648, String.valueOf(ch), 0);
                            }
                            if (src == 50331648) {
                                ((InputModeManager) inputKeyHandler4.inputState).handleModeFlagChange(128);
                                return;
                            }
                            return;
                        case 11:
                            int partialArg = msg.arg1;
                            CandidateSession candidateInfo2 = (CandidateSession) msg.obj;
                            candidateInfo2.copyPartialTo(store.state);
                            int partialCount = candidateInfo2.candidateCount;
                            ImeUtils.extractedCount = 1;
                            // Packed the same way as case 1, but only a partial copy is made and
                            // retryCount is 4.
                            ImeUtils.retryCount = 4;
                            ImeUtils.defaultLimit = (candidateInfo2.candidates.size() << 16) | partialCount;
                            ((InputKeyHandler) listener).onDecodeResult(partialArg);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }
}
