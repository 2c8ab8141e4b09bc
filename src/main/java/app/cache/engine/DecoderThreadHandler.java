/*
 * Runs the local keystroke and handwriting decoders behind a message queue and carries their
 * results back to a handler on the main looper. dispatch reads each engine request by its message
 * code and drives the DecoderManager held in decoderSession. Most requests do nothing until case 6
 * has initialized that manager. The send methods post results under a separate set of codes to
 * MessageHandler, which updates the owner's CandidateStore and forwards them to the input handler.
 * postAndWait and postAndWaitTimeout run a third code set, in MessageCallable, as a task on this
 * handler and block the caller until the result arrives. lastMessageWhat and lastMessageTime
 * record the latest request for crash reports.
 */
package app.cache.engine;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.StringBuilderPrinter;

import com.iflytek.inputmethod.service.smart.engine.LocalEngine;
import com.iflytek.inputmethod.service.smart.local.decoder.keystoke.KeystokeDecoderImpl;
import com.iflytek.inputmethod.service.smart.local.decoder.keystoke.LocalKeystokeInput;
import com.tencent.bugly.crashreport.CrashReport;

import app.cache.api2.ImeCallback;
import app.cache.api2.ResourceProvider;
import app.cache.decoder.CloudDecoderConfig;
import app.cache.decoder.DecoderConfig;
import app.cache.decoder.model.DictInfo;
import app.cache.executor.ThreadHandler;
import app.input.lock.ActiveCounter;
import app.diagnostics.CrashReporter;
import app.dict.ImeUtils;
import app.engine.api.TaskMarker;
import app.engine.api.ThreadId;
import app.image.bitmap.StringSplitUtils;
import app.ime.dict.CandidateSession;
import app.input.engine.api.CandidatePageInfoGetter;
import app.input.engine.api.KeyHandler;
import app.input.engine.api.ResultListener;
import app.log.Logger;
import local.hcr.input.HcrEngine;
import local.hcr.input.LocalHcrInput;
import app.ime.service.input.decoder.local.impl.hcr.candidate.CandidateWord;
import local.hcr.input.candidate.StrokeBuffer;

import android.os.Looper;
import android.view.inputmethod.InputConnection;
import android.view.KeyEvent;
import app.dict.ImeUtils;
import app.userdata.remote.LoadResultCallback;
import app.dict.model.EmailSuggestStore;
import app.cache.api2.SettingsListener;
import app.ime.dict.CandidateSession;
import app.candidate.view.CandidateController;
import app.candidate.view.ConfigSetter;
import app.ime.callbacks.ImeResultHandler;
import app.ime.manager.ImeManager;
import app.handwrite.settings.InputKeyHandler;
import ime.candidate.CandidateSuggester;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.hcr.swype.ImePopupController;
import app.report.util.ReportUtils;
import java.lang.ref.WeakReference;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 同步智能预测触发处理类
 */
public final class DecoderThreadHandler extends ThreadHandler implements DecoderMarker, KeyHandler  {
    /**
     * Created in the constructor, so it is never null afterwards. The decoders it owns stay null
     * until dispatch case 6 builds them. Each case that reaches keystokeDecoder or
     * handWritingDecoder therefore checks session.initialized first.
     */
    public DecoderManager decoderSession = null; //解码管理对象
    /**
     * Set by dispatch case 6 on every init request, even a repeated one. Case 22 reads it through
     * the notifier to find writeDelay before it schedules handwriting recognition.
     */
    public ResourceProvider decodeCallback; //解码回调
    /**
     * Passed to the DecoderManager and, together with listener, to copyAllToWithHistory each time
     * sendDecodeResult takes a snapshot.
     */
    public CloudDecoderConfig settingsProvider;
    /**
     * Used beside settingsProvider in the same two places: building the DecoderManager and copying
     * results in sendDecodeResult.
     */
    public DecoderConfig listener;
    public Context context; //上下文环境
    /**
     * One session object shared by sendResultUpdate and MessageCallable cases 15 and 16. Each of
     * them overwrites it in place before handing it on, so a reader that keeps it can see a later
     * update.
     */
    public CandidateSession resultElement;

    /**
     * Written on the handler thread for each dispatched request. MessageCallable stores the code
     * negated, so a crash report can tell an asynchronous request from a synchronous one. Volatile
     * so that reportException, which can run on the waiting caller's thread, reads the latest
     * value.
     */
    public volatile int lastMessageWhat = -1; //最后处理的消息代号
    /**
     * Holds System.currentTimeMillis of the latest request, negated for synchronous tasks.
     * reportException puts it beside the current time to show how long the handler has been busy.
     */
    public volatile long lastMessageTime = -1L; //最后处理消息的时间戳

    /**
     * The result handler is created only when the inherited handler field is still null, so an
     * existing one is kept. It stays bound to the main looper whatever thread runs this
     * constructor.
     */
    public DecoderThreadHandler(Context context, TaskMarker callback, CloudDecoderConfig settingsProvider, DecoderConfig listener) {
        super(ThreadId.LOCAL_ENGINE_THREAD, 0);
        this.settingsProvider = settingsProvider;
        this.listener = listener;
        // Only the application context is kept, so the decoders never hold an Activity or Service
        // context.
        this.context = context.getApplicationContext();
        if (null == handler) {
            // MessageHandler keeps callback only through a WeakReference. Results posted after the
            // owner has been collected are dropped there rather than delivered.
            handler = new MessageHandler(callback);
        }
        // Each send method posts to the main handler only while both handler and owner are
        // non-null.
        this.owner = callback;
        resultElement = new CandidateSession();
        // DefaultDictHolder.INSTANCE supplies the dictionary holder. The context passed in is the
        // application context taken above.
        decoderSession = new DecoderManager(this.context, settingsProvider, listener, DefaultDictHolder.INSTANCE);
        // Decoder callbacks reach this object through resultNotifier. The casts to DecoderThreadHandler
        // in onMessage rely on this assignment.
        decoderSession.resultNotifier = this;
    }

    /**
     * 在引擎线程中处理消息
     */
    @Override
    public void dispatch(Message message) {
        // Both fields are set before the switch, so a request that throws still shows up in a
        // later crash report as the last one handled.
        lastMessageWhat = message.what;
        this.lastMessageTime = System.currentTimeMillis();
        switch (message.what) {
            // Request 1 feeds one spelling character. arg1 and arg2 pass through unchanged to
            // inputSpell.
            case 1: {
                char charValue = (Character) message.obj;
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.inputSpell(charValue, arg1, arg2);
                break;
            }
            // Request 2 inputs a whole string. Before initialization the text is not decoded. It
            // goes straight back to the main side as a commit with type 0 and arg2 as the
            // prediction flag, so typed text is not lost while the engine loads.
            case 2: {
                DecoderManager session = decoderSession;
                String text = (String) message.obj;
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                if (!session.initialized) {
                    // 引擎未初始化时直接上屏文本
                    KeyHandler notifier = session.resultNotifier;
                    // resultNotifier is set to this handler in the constructor, so the cast below
                    // holds for this class.
                    if (notifier != null) {
                        ((DecoderThreadHandler) notifier).sendInputTextCommit(0, text, arg2);
                    }
                    break;
                }
                session.keystokeDecoder.inputText(text, arg1, arg2);
                break;
            }
            // Requests 4 and 5 choose a candidate and a combination word by the index in arg1.
            case 4: {
                DecoderManager session = decoderSession;
                int arg1 = message.arg1;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.chooseCandidateWord(arg1);
                break;
            }
            case 5: {
                DecoderManager session = decoderSession;
                int arg1 = message.arg1;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.chooseCombinationWord(arg1);
                break;
            }
            // Request 6 initializes the decoders, or only rebinds the callback when they are
            // already up. message.obj must be a ResourceProvider. The code casts it to
            // ImeEngineFacade.EngineResourceProvider further on.
            case 6: {
                // 初始化解码器
                ResourceProvider callback = (ResourceProvider) message.obj;
                // Kept before the initialized check, so both the rebind path and the full init
                // path update it.
                decodeCallback = callback;
                DecoderManager session = decoderSession;
                // When the decoders already exist, only the callback is swapped on the session and
                // on both decoders. No decoder is rebuilt.
                if (session.initialized) {
                    session.resourceProvider = callback;
                    session.keystokeDecoder.setDecodeCallback(callback);
                    session.handWritingDecoder.decodeCallback = callback;
                    break;
                }
                session.resourceProvider = callback;
                // The keystroke and handwriting decoders are given this same session object and
                // the same LocalKeystokeInput, so both work on one shared input state.
                CandidateSession initElement = new CandidateSession();
                // Built from the user word, class dictionary and associate stores held by the
                // session. MessageCallable later uses it for dictionary and user-word requests.
                session.localInput = new LocalKeystokeInput(session.userWordStore, session.classDictStore, session.associateStore);
                session.keystokeDecoder = new KeystokeDecoderImpl(session.context, initElement, session.localInput);
                // Decoder results go to resultNotifier, which is this handler. They return through
                // sendDecodeResult, sendCommitResult and the other send methods.
                session.keystokeDecoder.setResultNotifyCallback(session.resultNotifier);
                KeystokeDecoderImpl keystokeDecoder = session.keystokeDecoder;
                ((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).getSubsystemInfo(ResourceProvider.CloudType.ePinyinCloud);
                // The pinyin cloud decoder is set to null, so only local decoding runs here.
                keystokeDecoder.setCloudDecoder(null);
                // The keystroke result is kept on its own because keystrokeInitOk uses it apart
                // from handwriting.
                boolean keystokeInit = session.keystokeDecoder.init(callback);
                // Request 14 stores an input mode while the engine is down. It is applied here
                // once the decoder exists. Zero means no mode was stored.
                int inputMode = session.inputMode;
                if (inputMode != 0) {
                    session.keystokeDecoder.setInputMode(inputMode);
                }
                session.keystokeDecoder.setTraditional(((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).dictConfig.traditionalChinese);
                // Built after the keystroke decoder and given the same notifier, so handwriting
                // results reach this handler in the same way.
                session.handWritingDecoder = new LocalHcrInput(session.context, initElement, session.localInput);
                LocalHcrInput hcrDecoder = session.handWritingDecoder;
                hcrDecoder.mNotify = session.resultNotifier;
                ((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).getSubsystemInfo(ResourceProvider.CloudType.eHandWritingCloud);
                // The handwriting cloud decoder is also left null at init.
                hcrDecoder.setCloudDecoder(null);
                boolean hcrInit = session.handWritingDecoder.init(callback);
                // The enabled flag comes from the dictConfig field englishCapitalize.
                session.handWritingDecoder.setEnabled(((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).dictConfig.englishCapitalize);
                if (Logger.debugEnabled) {
                    Logger.d("DecoderManager", "handleInit : keystokeInit " + keystokeInit + ", hcrInit " + hcrInit);
                }
                // The non-short-circuit & combines two results that are both already computed.
                // initialized is true only when both decoders came up.
                session.initialized = hcrInit & keystokeInit;
                // Kept apart so that request 36 can load class dictionaries even when only the
                // handwriting decoder failed.
                session.keystrokeInitOk = keystokeInit;
                ((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).onStorageChanged(session.keystrokeInitOk);
                // Runs the contact import queue once the engine state is known. Request 31 also
                // calls this.
                session.processContactQueue();
                break;
            }
            // Request 7 releases both decoders and clears initialized. After this every gated
            // request does nothing until request 6 runs again.
            case 7: {
                // 释放解码器
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.release();
                LocalHcrInput hcrDecoder = session.handWritingDecoder;
                StrokeBuffer strokeBuffer = hcrDecoder.queue;
                // The stroke buffer is created lazily by request 22. It may still be null if no
                // handwriting input ever came in.
                if (strokeBuffer != null) {
                    strokeBuffer.clear();
                }
                hcrDecoder.engine.destroy();
                session.initialized = false;
                break;
            }
            // Request 8 resets both decoders. Request 27 instead clears the keystroke decoder and
            // resets handwriting.
            case 8: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.reset();
                session.handWritingDecoder.reset();
                break;
            }
            // Request 9 passes arg1 to setLearning without checking initialized.
            case 9:
                decoderSession.setLearning(ImeUtils.toBoolean(message.arg1));
                break;
            // Requests 12 and 13 filter candidates by arg1 and reset the current choice.
            case 12: {
                DecoderManager session = decoderSession;
                int arg1 = message.arg1;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.filter(arg1);
                break;
            }
            case 13: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.resetChoice();
                break;
            }
            // The low nibble and the high nibble of arg1 are read by two separate switches, and
            // both take the same arg2. For example arg1 = 33 gives 33 & 0xf = 1, so the keystroke
            // input mode becomes arg2, and 33 & 0xf0 = 32, so handwriting setEnabled gets arg2 as
            // a boolean.
            case 14: {
                // 低4位为键盘输入设置, 高4位为手写设置
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                Object obj = message.obj;
                switch (arg1 & 0xf) {
                    // Input mode is the one keystroke setting stored even before initialization.
                    // Request 6 reads session.inputMode and applies it once the decoder exists.
                    case 1: {
                        DecoderManager session = decoderSession;
                        if (!session.initialized) {
                            ReportUtils.logConcat("setInputMode fail : ", arg2, "DecoderManager");
                            // Stored so that the mode survives until init. Only the log text
                            // differs from the initialized branch.
                            session.inputMode = arg2;
                            break;
                        }
                        ReportUtils.logConcat("setInputMode success : ", arg2, "DecoderManager");
                        session.inputMode = arg2;
                        session.keystokeDecoder.setInputMode(arg2);
                        break;
                    }
                    case 2: {
                        DecoderManager session = decoderSession;
                        if (!session.initialized) {
                            break;
                        }
                        session.keystokeDecoder.setFuzzyRules(arg2);
                        break;
                    }
                    case 3: {
                        DecoderManager session = decoderSession;
                        boolean traditional = ImeUtils.toBoolean(arg2);
                        if (!session.initialized) {
                            break;
                        }
                        session.keystokeDecoder.setTraditional(traditional);
                        break;
                    }
                    case 4: {
                        DecoderManager session = decoderSession;
                        boolean upperCase = ImeUtils.toBoolean(arg2);
                        if (!session.initialized) {
                            break;
                        }
                        session.keystokeDecoder.setEnglishUpperCase(upperCase);
                        break;
                    }
                    case 5: {
                        DecoderManager session = decoderSession;
                        if (!session.initialized) {
                            break;
                        }
                        session.keystokeDecoder.setShuangPinType(arg2);
                        break;
                    }
                    case 6: {
                        DecoderManager session = decoderSession;
                        boolean mixEnglish = ImeUtils.toBoolean(arg2);
                        if (!session.initialized) {
                            break;
                        }
                        session.keystokeDecoder.setMixEnglishInputEnable(mixEnglish);
                        break;
                    }
                    case 7: {
                        DecoderManager session = decoderSession;
                        boolean keyCorrection = ImeUtils.toBoolean(arg2);
                        if (!session.initialized) {
                            break;
                        }
                        session.keystokeDecoder.setKeyCorrectionEnable(keyCorrection);
                        break;
                    }
                    default:
                        break;
                }
                switch (arg1 & 0xf0) {
                    // High nibble 16 sets the handwriting recognition mode. When decoderState is 2
                    // or 3 it also forwards the mode to the cloud decoder with code 16.
                    case 16: {
                        DecoderManager session = decoderSession;
                        if (!session.initialized) {
                            break;
                        }
                        // The mode goes to the native engine first. The cloud listener only
                        // mirrors it.
                        LocalHcrInput hcrDecoder = session.handWritingDecoder;
                        hcrDecoder.engine.setRecogMode(arg2);
                        int cloudMode = hcrDecoder.decoderState;
                        if (cloudMode != 2 && cloudMode != 3) {
                            break;
                        }
                        ResultListener cloudListener = hcrDecoder.cloudDecoder;
                        if (cloudListener != null) {
                            cloudListener.onResult(16, arg2, null);
                        }
                        break;
                    }
                    case 32: {
                        DecoderManager session = decoderSession;
                        boolean hcrMode = ImeUtils.toBoolean(arg2);
                        if (!session.initialized) {
                            break;
                        }
                        session.handWritingDecoder.setEnabled(hcrMode);
                        break;
                    }
                    // High nibble 48 sets the writing area. message.obj must be a Rect. Its four
                    // edges are read before the initialized check.
                    case 48: {
                        Rect rect = (Rect) obj;
                        DecoderManager session = decoderSession;
                        int left = rect.left;
                        int top = rect.top;
                        int right = rect.right;
                        int bottom = rect.bottom;
                        if (!session.initialized) {
                            break;
                        }
                        LocalHcrInput hcrDecoder = session.handWritingDecoder;
                        hcrDecoder.engine.setWritingArea(left, top, right, bottom);
                        int cloudMode = hcrDecoder.decoderState;
                        if (cloudMode != 2 && cloudMode != 3) {
                            break;
                        }
                        ResultListener cloudListener = hcrDecoder.cloudDecoder;
                        if (cloudListener != null) {
                            // The cloud decoder gets a new Rect built from the copied edges, not
                            // the object the sender passed in.
                            cloudListener.onResult(48, 0, new Rect(left, top, right, bottom));
                        }
                        break;
                    }
                    // High nibble 64 asks the handwriting decoder to prepare.
                    case 64: {
                        DecoderManager session = decoderSession;
                        if (!session.initialized) {
                            break;
                        }
                        session.handWritingDecoder.prepare();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Request 15 makes the keystroke decoder decode the current input.
            case 15: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.toDecode();
                break;
            }
            // Request 18 replaces the candidate words with the List in message.obj. arg1 passes
            // through as given.
            case 18: {
                DecoderManager session = decoderSession;
                List words = (List) message.obj;
                int arg1 = message.arg1;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.setCandidateWords(words, arg1);
                break;
            }
            // Requests 19 and 20 move the edit cursor to arg1 and commit the fixed text.
            // forwardMessage re-sends request 19 here.
            case 19: {
                DecoderManager session = decoderSession;
                int arg1 = message.arg1;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.setEditCursorPos(arg1);
                break;
            }
            case 20: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.commitFixedText();
                break;
            }
            // Request 21 carries a key code in arg1. Two codes use arg2 as an extra argument.
            // These are the same codes that handwriting request 26 can produce for delete and
            // space.
            case 21: {
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                // -1007 deletes, with arg2 passed to delete.
                if (-1007 == arg1) {
                    session.keystokeDecoder.delete(arg2);
                } else if (-1071 == arg1) {
                    session.keystokeDecoder.inputSpace(arg2);
                } else {
                    // Any other code goes to inputKeyCode. arg2 is ignored.
                    session.keystokeDecoder.inputKeyCode(arg1);
                }
                break;
            }
            // Request 22 carries one touch point: arg1 is x, arg2 is y, and message.obj is the
            // Integer action.
            case 22: {
                // 触摸点输入(手写或滑行)
                ActiveCounter.release();
                // ActiveCounter.release() runs before the initialized check, so it is called for
                // every point, even when the engine is down.
                DecoderManager session = decoderSession;
                int x = message.arg1;
                int y = message.arg2;
                int action = (Integer) message.obj;
                if (!session.initialized) {
                    break;
                }
                // With gestures enabled, points go to the keystroke decoder and never reach the
                // handwriting path below.
                if (((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).dictConfig.gestureEnabled) {
                    session.keystokeDecoder.inputPoint(x, y, action);
                    break;
                }
                LocalHcrInput hcrDecoder = session.handWritingDecoder;
                // The stroke buffer is created on the first handwriting point and kept afterwards.
                if (hcrDecoder.queue == null) {
                    hcrDecoder.queue = new StrokeBuffer();
                }
                // The ready flag causes one prepare call and is then cleared, so prepare does not
                // repeat for later points.
                if (hcrDecoder.ready) {
                    hcrDecoder.ready = false;
                    hcrDecoder.prepare();
                }
                // Actions 1 and 3 end a stroke. Every other action only appends its point at the
                // bottom of this case.
                if (action != 0 && (action == 1 || action == 3)) {
                    // 一笔结束: 延时触发识别, 并进行实时识别
                    KeyHandler notifier = hcrDecoder.mNotify;
                    // Each stroke end schedules recognition request 26 after writeDelay.
                    // sendMessageAtTime removes any pending 26 when the next point arrives, so
                    // recognition runs only after writing pauses for writeDelay.
                    if (notifier != null) {
                        DecoderThreadHandler manager = (DecoderThreadHandler) notifier;
                        ResourceProvider callback = manager.decodeCallback;
                        if (callback != null) {
                            manager.sendEmptyMessageDelayed(26, ((ImeEngineFacade.EngineResourceProvider) callback).dictConfig.writeDelay);
                        }
                    }
                    // The end point is stored, then (-1, -1) as a marker between strokes.
                    hcrDecoder.queue.addPoint(x, y);
                    hcrDecoder.queue.addPoint(-1, -1);
                    // Real-time recognition runs only when ActiveCounter is not busy. When it is
                    // busy the points stay in the buffer and are sent with a later stroke or
                    // cleared by request 26.
                    if (!ActiveCounter.isBusy()) {
                        StrokeBuffer strokeBuffer = hcrDecoder.queue;
                        // Engine state 2 first exits real-time recognition. The state field stays
                        // 2, so the check below then moves it to 3 and starts a new real-time
                        // pass.
                        if (hcrDecoder.engine.state == 2) {
                            LocalEngine.nativeHcrExitRealTimeRecog(0);
                        }
                        HcrEngine hcrInput = hcrDecoder.engine;
                        int[] xPoints = strokeBuffer.getXs();
                        int[] yPoints = strokeBuffer.getYs();
                        if (hcrInput.state == 2) {
                            hcrInput.state = 3;
                            LocalEngine.nativeHcrInitRealTimeRecog();
                        }
                        // Every buffered point is sent, including earlier strokes kept while the
                        // counter was busy, along with their -1 markers.
                        int processResult = LocalEngine.nativeHcrProcessPoints(xPoints, yPoints);
                        // A non-zero result from processing is logged and kept. The recognition
                        // result is updated only when processing succeeded.
                        if (processResult != 0) {
                            Logger.e("LocalHcrInput", "hcr realtime process points: " + processResult);
                        } else {
                            processResult = LocalEngine.nativeHcrUpdateRecogResult(2);
                        }
                        // -1, from either native call, stops real-time recognition and reports
                        // error reason 17 to the main side under flag 67174400.
                        if (processResult == -1) {
                            hcrDecoder.engine.exitRealTimeRecog();
                            KeyHandler resultNotifier = hcrDecoder.mNotify;
                            if (resultNotifier != null) {
                                ((DecoderThreadHandler) resultNotifier).sendError(67174400, 17);
                            }
                        }
                        // Cloud modes 2 and 3 also receive the raw stroke buffer before it is
                        // cleared.
                        int cloudMode = hcrDecoder.decoderState;
                        if (cloudMode == 2 || cloudMode == 3) {
                            ImeCallback cloudDecoder = hcrDecoder.cloudDecoder;
                            if (cloudDecoder != null) {
                                cloudDecoder.onStrokeInput(strokeBuffer);
                            }
                        }
                        // Cleared after the points were sent, so the next stroke starts with an
                        // empty buffer.
                        hcrDecoder.queue.clear();
                    }
                    break;
                }
                // Points that do not end a stroke are only buffered. Recognition waits for the
                // stroke end.
                hcrDecoder.queue.addPoint(x, y);
                break;
            }
            // Request 24 cancels the pinyin cloud request and resets the handwriting cloud
            // decoder, if one is set.
            case 24: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.cancelCloudRequest();
                ImeCallback cloudDecoder = session.handWritingDecoder.cloudDecoder;
                if (cloudDecoder != null) {
                    cloudDecoder.onReset();
                }
                break;
            }
            // Request 25 moves candidate focus to the index in arg1.
            case 25: {
                DecoderManager session = decoderSession;
                int arg1 = message.arg1;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.focusCandidateWord(arg1);
                break;
            }
            // Request 26 is the delayed recognition scheduled by request 22. It does not check
            // initialized and uses the stroke buffer that request 22 created.
            case 26: {
                // 手写识别
                LocalHcrInput hcrDecoder = decoderSession.handWritingDecoder;
                // The main side gets the handwriting timeout notice (main code 8) before
                // recognition runs.
                KeyHandler notifier = hcrDecoder.mNotify;
                if (notifier != null) {
                    ((DecoderThreadHandler) notifier).sendHcrTimeout();
                }
                // The millisecond clock cut to int is used as an id. It goes to the cloud
                // decoder's onSelect, becomes the result batchIndex and is sent with the cloud
                // payload, so results from one recognition can be matched.
                int time = (int) System.currentTimeMillis();
                int cloudMode = hcrDecoder.decoderState;
                if (cloudMode == 2 || cloudMode == 3) {
                    ImeCallback cloudDecoder = hcrDecoder.cloudDecoder;
                    if (cloudDecoder != null) {
                        cloudDecoder.onSelect(time);
                    }
                }
                hcrDecoder.queue.clear();
                HcrEngine hcrInput = hcrDecoder.engine;
                // State 4 marks the engine as done with this writing, the final step after
                // real-time states 2 and 3.
                hcrInput.state = 4;
                // Bit 0x200 of the update result decides whether results exist. When it is clear,
                // the candidate list is emptied and the filtering below sees no results.
                if ((LocalEngine.nativeHcrUpdateRecogResult(4) & 0x200) == 0) {
                    hcrInput.candidates.clear();
                } else {
                    // The buffer is zeroed first, so stale characters from a longer earlier result
                    // cannot stay behind the new one.
                    Arrays.fill(hcrInput.buffer, (short) 0);
                    LocalEngine.nativeHcrGetRecogResult(hcrInput.buffer);
                    short[] buffer = hcrInput.buffer;
                    hcrInput.candidates.clear();
                    // 结果以0分隔
                    int start = 0;
                    // Zero separates words. Index 127 also ends a word, and the character stored
                    // there is not copied. For example a buffer starting A, B, 0, C, 0, 0 gives
                    // "AB" and "C". The empty gap between the two zeros adds nothing.
                    for (int pos = 0; pos < buffer.length; pos++) {
                        // For a buffer longer than 128 entries this test runs again after 127, so
                        // later zeros can add more words.
                        if (buffer[pos] == 0 || pos == 127) {
                            StringBuilder textBuilder = hcrInput.builder;
                            // The builder is shared and reused, so it is emptied before each word
                            // is built.
                            textBuilder.delete(0, textBuilder.length());
                            for (; start < pos; start++) {
                                int codePoint = buffer[start];
                                // Each entry is a signed short read as an unsigned 16-bit code.
                                // For example -20000 becomes 45536 before Character.toChars.
                                if (codePoint < 0) {
                                    codePoint += 65536;
                                }
                                hcrInput.builder.append(Character.toChars(codePoint));
                            }
                            // start jumps past the separator, so the next word begins after it.
                            start = pos + 1;
                            // Empty words from consecutive separators are skipped, so no blank
                            // candidate is added.
                            if (hcrInput.builder.length() != 0) {
                                String word = hcrInput.builder.toString();
                                if (Logger.debugEnabled) {
                                    ReportUtils.logConcatStrings("add result: ", word, "LocalHcrInput");
                                }
                                CandidateWord candidate = new CandidateWord();
                                candidate.word = word;
                                hcrInput.candidates.add(candidate);
                            }
                        }
                    }
                    // Real-time recognition is exited only on the path that read results.
                    hcrInput.exitRealTimeRecog();
                }
                // specialKey starts at -1007 for delete. Each break out of the labeled block keeps
                // the key chosen so far, and falling through to its end sets 0, which means no
                // key.
                ArrayList<CandidateWord> results = hcrDecoder.engine.candidates;
                // 首个结果为控制字符时转为对应按键, 其余含控制字符的结果移除
                int specialKey = -1007;
                detectKey: {
                    // A null or empty list skips the checks and ends with specialKey 0.
                    if (results != null && !results.isEmpty()) {
                        String first = results.get(0).getText();
                        if (first != null && first.length() == 1) {
                            char charAt = first.charAt(0);
                            // A lone backspace keeps -1007. A lone tab chooses -1071, which the
                            // main side sends as a space. A lone carriage return chooses -1001,
                            // which becomes a newline. A lone 0x1E chooses -1028, which selects
                            // all text and deletes it.
                            if (charAt == '\b') {
                                break detectKey;
                            }
                            if (charAt == '\t') {
                                specialKey = -1071;
                                break detectKey;
                            }
                            if (charAt == '\r') {
                                specialKey = -1001;
                                break detectKey;
                            }
                            if (charAt == '\u001e') {
                                specialKey = -1028;
                                break detectKey;
                            }
                        }
                        // When the first result is not a lone control character, every candidate
                        // containing one of the four control characters is dropped. The index only
                        // moves forward when nothing was removed, so the element shifted into the
                        // freed slot is checked too.
                        int index = 0;
                        while (index < results.size()) {
                            String word = results.get(index).getText();
                            boolean hasControlChar = false;
                            if (!TextUtils.isEmpty(word)) {
                                for (int i = 0; i < word.length(); i++) {
                                    char charAt = word.charAt(i);
                                    if (charAt == '\b' || charAt == '\t' || charAt == '\r' || charAt == '\u001e') {
                                        hasControlChar = true;
                                        break;
                                    }
                                }
                            }
                            // Removing in place shifts later elements left. continue keeps the
                            // index where it is so the shifted element is checked next.
                            if (hasControlChar) {
                                results.remove(index);
                                continue;
                            }
                            index++;
                        }
                    }
                    specialKey = 0;
                }
                // A control key resets handwriting and goes to the main side as a key action (main
                // code 7) instead of as candidates.
                if (specialKey != 0) {
                    hcrDecoder.reset();
                    KeyHandler resultNotifier = hcrDecoder.mNotify;
                    if (resultNotifier != null) {
                        ((DecoderThreadHandler) resultNotifier).sendKeyAction(specialKey);
                    }
                    break;
                }
                // The state is cleared before the new results are added, so no candidates from an
                // earlier recognition remain.
                hcrDecoder.mResultElement.clearState();
                CandidateSession hcrResult = hcrDecoder.mResultElement;
                // 67108864 marks the session mode for handwriting results.
                hcrResult.mode = 67108864;
                hcrResult.candidates.addAll(results);
                hcrDecoder.mResultElement.batchIndex = time;
                // In cloud mode 3 a placeholder candidate is created once and reused. It is sent
                // with the batch id through the decoder's own handler as message 1.
                if (hcrDecoder.decoderState == 3) {
                    if (hcrDecoder.candidate == null) {
                        hcrDecoder.candidate = new CandidateWord();
                        CandidateWord cloudCandidate = hcrDecoder.candidate;
                        cloudCandidate.decoderType = 1409286144;
                        cloudCandidate.setAutoCase(true);
                    }
                    // This count excludes emoji matches. It is set again below after those are
                    // added.
                    hcrDecoder.mResultElement.candidateCount = results.size();
                    hcrDecoder.handler.sendMessage(hcrDecoder.handler.obtainMessage(1, hcrDecoder.mResultElement.batchIndex, 0, hcrDecoder.new ResultPayload(hcrDecoder.candidate, time)));
                }
                // Results reach the main side only through mNotify. sendDecodeResult copies the
                // session, so later changes here do not affect the sent copy.
                if (hcrDecoder.mNotify != null) {
                    hcrDecoder.addEmojiMatch(hcrDecoder.mResultElement.candidates);
                    CandidateSession notifyResult = hcrDecoder.mResultElement;
                    notifyResult.candidateCount = notifyResult.candidates.size();
                    ((DecoderThreadHandler) hcrDecoder.mNotify).sendDecodeResult(67174400, hcrDecoder.mResultElement);
                }
                break;
            }
            // Request 27 clears the keystroke decoder and resets handwriting in one step.
            case 27: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.clear();
                session.handWritingDecoder.reset();
                break;
            }
            // Requests 28 and 29 refresh the keystroke result and choose the cloud result.
            case 28: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.refreshResult();
                break;
            }
            case 29: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.chooseCloudResult();
                break;
            }
            // Request 30 also sets this flag inside sendMessageAtTime when it is sent. Here it is
            // simply set again.
            case 30:
                decoderSession.importPaused = true;
                break;
            // Request 31 resumes the contact import and drains the queue at once. Neither 30 nor
            // 31 checks initialized.
            case 31: {
                DecoderManager session = decoderSession;
                session.importPaused = false;
                session.processContactQueue();
                break;
            }
            // Request 33 retries the pinyin cloud request.
            case 33: {
                DecoderManager session = decoderSession;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.retryPinyinCloud();
                break;
            }
            // Request 34 gives the keystroke decoder the CandidatePageInfoGetter in message.obj.
            case 34: {
                DecoderManager session = decoderSession;
                CandidatePageInfoGetter pageInfoGetter = (CandidatePageInfoGetter) message.obj;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.setCandidatePageInfoGetter(pageInfoGetter);
                break;
            }
            // Request 35 reads the keyboard geometry from a KeyboardLayoutParm in message.obj. The
            // Q, A and Z positions and the key size pass on in this order.
            case 35: {
                KeystokeDecoderImpl.KeyboardLayoutParm layout = (KeystokeDecoderImpl.KeyboardLayoutParm) message.obj;
                DecoderManager session = decoderSession;
                int mQX = layout.mQX;
                int mQY = layout.mQY;
                int mAX = layout.mAX;
                int mAY = layout.mAY;
                int mZX = layout.mZX;
                int mZY = layout.mZY;
                int mWidth = layout.mWidth;
                int mHeight = layout.mHeight;
                if (!session.initialized) {
                    break;
                }
                session.keystokeDecoder.initKeyboardLayout(mQX, mQY, mAX, mAY, mZX, mZY, mWidth, mHeight);
                break;
            }
            case 36: {
                // 加载类别词库
                DecoderManager session = decoderSession;
                // Gated on keystrokeInitOk, not initialized, so class dictionaries load even when
                // handwriting failed to init.
                if (!session.keystrokeInitOk) {
                    break;
                }
                // The setting lists dictionary names separated by '|'. splitWithEscape splits it
                // on that character.
                String classDictNames = ((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).dictSource.classdictIdsSetting;
                List<String> list;
                if (TextUtils.isEmpty(classDictNames)) {
                    list = null;
                } else {
                    list = Arrays.asList(StringSplitUtils.splitWithEscape(classDictNames, '|'));
                }
                // Without a name list, every asset under "dict" is loaded with enabled set to
                // true.
                if (list == null) {
                    String[] files = ImeUtils.listAssets(session.context, "dict", null, 1);
                    if (files != null) {
                        List<DictInfo> loaded = new ArrayList<>();
                        // Asset paths are "dict" plus the platform separator plus the file name.
                        String dir = ReportUtils.startBuilder("dict").append(File.separator).toString();
                        for (int i = 0; i < files.length; i++) {
                            DictInfo info = session.localInput.loadClassDict(dir + files[i], true);
                            if (info != null && info.isSelectable()) {
                                loaded.add(info);
                            }
                        }
                    }
                    break;
                }
                Context appContext = session.context;
                TreeMap<String, DictInfo> map;
                if (appContext != null) {
                    // Maps each dictionary name to one asset, so the names in the setting can be
                    // looked up in sorted order.
                    map = new TreeMap<>();
                    String[] files = ImeUtils.listAssets(appContext, "dict", null, 1);
                    if (files != null) {
                        String dir = ReportUtils.startBuilder("dict").append(File.separator).toString();
                        for (int i = 0; i < files.length; i++) {
                            DictInfo info = session.localInput.getClassDictInfo(dir + files[i], true);
                            // Only dictionaries whose flags have high nibble 0 or 32 qualify.
                            // Other kinds are never loaded through the name list.
                            if (info != null && ((info.flags & 0xf0) == 32 || (info.flags & 0xf0) == 0)) {
                                // 同名词库只保留最新版本
                                String name = info.name;
                                DictInfo existing = map.get(name);
                                // On equal priority the first one found is kept. For example
                                // assets "a" with priority 2 and then priority 3 leave the
                                // priority-3 entry in the map.
                                if (existing == null || existing.priority < info.priority) {
                                    map.put(name, info);
                                }
                            }
                        }
                    }
                } else {
                    map = null;
                }
                // Dictionaries load in the order the setting lists them, each with its own enabled
                // flag. Names that match no asset are skipped.
                for (String name : list) {
                    DictInfo info = map.get(name);
                    if (info != null) {
                        session.localInput.loadClassDict(info.path, info.enabled);
                    }
                }
                break;
            }
            // Request 38 reinitializes both decoders after an engine error. If the engine was not
            // initialized, or the keystroke reInit fails, dispatch throws.
            case 38: {
                // 引擎出错后重新初始化
                DecoderManager session = decoderSession;
                boolean reinitOk = false;
                if (session.initialized) {
                    // Only the keystroke result counts. The handwriting reInit result is not used,
                    // and the log reports it as true.
                    boolean reInit = session.keystokeDecoder.reInit();
                    int inputMode = session.inputMode;
                    if (inputMode != 0) {
                        session.keystokeDecoder.setInputMode(inputMode);
                    }
                    session.keystokeDecoder.setTraditional(((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).dictConfig.traditionalChinese);
                    session.handWritingDecoder.reInit();
                    session.handWritingDecoder.setEnabled(((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).dictConfig.englishCapitalize);
                    if (Logger.debugEnabled) {
                        Logger.d("DecoderManager", "handleInit : keystokeInit " + reInit + ", hcrInit true");
                    }
                    // Both flags follow the keystroke result, so after this initialized can be
                    // true even when handwriting did not recover.
                    session.initialized = reInit;
                    session.keystrokeInitOk = reInit;
                    ((ImeEngineFacade.EngineResourceProvider) session.resourceProvider).onStorageChanged(session.keystrokeInitOk);
                    // The contact import queue is drained after reinit, as it is after init in
                    // request 6.
                    session.processContactQueue();
                    reinitOk = session.initialized;
                }
                if (!reinitOk) {
                    // The exception leaves dispatch, so the failure is visible instead of the
                    // engine staying down without notice.
                    throw new RuntimeException("engine fatal error and reinit failed");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only codes 19 and 29 are forwarded to this handler. Other messages are dropped.
     */
    public void forwardMessage(Message msg) {
        switch(msg.what) {
            // The same Message object is queued again, so the caller must not reuse it after this
            // call.
            case 19:
                this.sendMessage(msg);
                break;
            // A new empty 29 is sent. The incoming message's arguments are not needed for choosing
            // the cloud result.
            case 29:
                this.sendEmptyMessage(29);
                break;
            default:
                break;
        }
    }

    /**
     * Main code 10. arg2 carries the character as its int value, and MessageHandler casts it back
     * to char.
     */
    public void sendInputKey(int type, char text) {
        final Message message = Message.obtain();
        message.what = 10;
        message.arg1 = type;
        message.arg2 = text;
        // The obtained message is not recycled when it is not sent. The send methods below do the
        // same.
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }

    /**
     * Main code 2 passes flag and reason unchanged to onError.
     */
    public void sendError(int flag, int reason) {
        final Message message = Message.obtain();
        message.what = 2;
        message.arg1 = flag;
        message.arg2 = reason;
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }
    /**
     * Main code 9. On the main side 0 stores 1 for mode key 256 and any other value stores 0.
     */
    public void sendInitSwitch(int status) {
        final Message message = Message.obtain();
        message.what = 9;
        message.arg1 = status;
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }
    /**
     * Main code 7. MessageHandler knows -1071, -1028, -1007 and -1001. Any other code only resets
     * the panel and composing state.
     */
    public void sendKeyAction(int keyCode) {
        final Message message = Message.obtain();
        message.what = 7;
        message.arg1 = keyCode;
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }
    /**
     * This runs when a message is sent, not when it is dispatched. A pause request 30 therefore
     * sets importPaused at once, ahead of work already in the queue.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (msg.what == 30) {
            decoderSession.importPaused = true;
        } else if (msg.what == 22) {
            // A new touch point cancels the pending recognition request 26. Request 22 schedules a
            // fresh one when the stroke ends.
            removeMessages(26);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * Main code 1. The main side copies the snapshot into the store with history and then calls
     * onDecodeResult.
     */
    public void sendDecodeResult(int typeFlag, CandidateSession element) {
        // Every message carries its own copy. A pending message therefore sees a snapshot taken
        // at send time.
        CandidateSession snapshot = new CandidateSession();
        // The copy is made on the calling thread, before posting, so the caller may keep changing
        // element.
        element.copyAllToWithHistory(snapshot, settingsProvider, listener);
        final Message message = Message.obtain();
        message.what = 1;
        message.arg1 = typeFlag;
        message.obj = snapshot;
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }

    /**
     * 消息参数对象池
     */
    public static class MessageArgs {
        /**
         * Guards both the free list and its size. obtain and recycle may run on different threads:
         * the engine thread fills args and the main thread recycles them.
         */
        public static final Object sPoolLock = new Object();
        /**
         * Head of a singly linked free list joined through nextInPool. Null means the pool is
         * empty.
         */
        public static MessageArgs sPool;
        /**
         * Capped at 10 by recycle. Objects recycled beyond that are left for garbage collection.
         */
        public static int sPoolSize = 0;

        /**
         * type carries the candidate index. text, flag, extra and value carry the rest of a
         * commit, as filled by sendCommitResult.
         */
        public int type;
        public String text;

        public boolean flag;
        public String extra;
        public int value;
        public MessageArgs nextInPool;

        /**
         * Fields are reset before the object goes back to the pool, so the next obtain starts from
         * zero values. MessageHandler calls this after commitResult has read the fields.
         */
        public void recycle() {
            this.type = 0;
            this.text = null;
            this.flag = false;
            this.extra = null;
            this.value = 0;
            synchronized (sPoolLock) {
                // A full pool drops the object. Its fields are still cleared.
                if (sPoolSize < 10) {
                    nextInPool = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
        /**
         * Takes the head of the free list, or allocates a new one when the list is empty. An
         * object that has been taken is detached from the chain.
         */
        public static MessageArgs obtain() {
            synchronized (sPoolLock) {
                if (sPool != null) {
                    MessageArgs messageArgs = sPool;
                    sPool = messageArgs.nextInPool;
                    messageArgs.nextInPool = null;
                    sPoolSize--;
                    return messageArgs;
                }
                return new MessageArgs();
            }
        }
    }

    /**
     * Main code 5. index is sent both in arg2 and as type inside the pooled args. The main side
     * reads type from the args.
     */
    public void sendCommitResult(int mode, int index, String text, String extra, int composingLength, boolean isFinal) {
        MessageArgs messageArgs = MessageArgs.obtain();
        messageArgs.type = index;
        messageArgs.text = text;
        messageArgs.flag = isFinal;
        messageArgs.extra = extra;
        messageArgs.value = composingLength;

        final Message message = Message.obtain();
        message.what = 5;
        message.arg1 = mode;
        message.arg2 = index;
        message.obj = messageArgs;
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }

    /**
     * Main code 11. The main side copies only the partial state and sets ImeUtils.retryCount to 4
     * instead of 1.
     */
    public void sendResultUpdate(int typeFlag, CandidateSession element) {
        // This uses the shared resultElement, so successive partial updates overwrite each
        // other's content.
        element.copyPartialTo(resultElement);
        // The message carries the shared resultElement itself, not a copy.
        final Message message = Message.obtain();
        message.what = 11;
        message.arg1 = typeFlag;
        message.obj = resultElement;
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }

    /**
     * Main code 4. The main side unboxes obj with an Integer cast, so it must be posted only
     * through this method.
     */
    public void sendDeleteResult(int mode, int action, int length) {
        final Message message = Message.obtain();
        message.what = 4;
        message.arg1 = mode;
        message.arg2 = action;
        // The length travels boxed in obj, not in an arg field.
        message.obj = length;
        if (handler != null && null != this.owner) {
            handler.sendMessage(message);
        }
    }

    /**
     * Main code 8, sent by request 26 before each recognition. The main side calls onHcrTimeout.
     */
    public void sendHcrTimeout() {
        final Message message = Message.obtain();
        message.what = 8;
        if (null != this.handler && null != this.owner) {
            this.handler.sendMessage(message);
        }
    }

    /**
     * Main code 3. The main side clears composing, commits text with type and asPredict as the
     * word key, and may offer email domains.
     */
    public void sendInputTextCommit(int type, String text, int asPredict) {
        final Message message = Message.obtain();
        message.what = 3;
        message.arg1 = type;
        message.arg2 = asPredict;
        message.obj = text;
        if (handler != null && null != this.owner) {
            handler.sendMessage(message);
        }
    }

    /**
     * Does nothing unless CrashReporter.initialized. what is 1 for interrupt, 2 for task failure
     * and 3 for timeout, as postAndWaitTimeout passes them. sm is the task code.
     */
    public final void reportException(int what, int sm, Throwable throwable){
        if (CrashReporter.initialized) {
            StringBuilder builder = new StringBuilder();
            // The dump of this handler, with an empty prefix, is added to the report text.
            this.dump(new StringBuilderPrinter(builder), "");
            // cpm and cpmt are the last request code and its time. A negative code marks a
            // synchronous task. csm and csmt are the failing code and the time now.
            CrashReport.postCatchedException(new RuntimeException(what + "sync smart process exception occur:" + "cpm:" + this.lastMessageWhat + ",cpmt:" + this.lastMessageTime + ",csm:" + sm + ",csmt:" + System.currentTimeMillis() + "," + (null == throwable? "" : throwable.toString()) + "," + builder.toString()));
        }
    }
    /**
     * 给引擎发送消息并在其执行完成后返回消息结果
     * @param message 发往引擎的消息
     */
    public CandidateSession postAndWait(Message message) {
        // The task runs MessageCallable.call on this handler's thread, so its decoder access
        // follows the queued requests.
        FutureTask<Object> future = new FutureTask<>(new MessageTask(message));
        // When the wait times out the future is not cancelled. The task still runs later, and its
        // result is discarded.
        this.post(future);
        try {
            // Suited to task codes 15 and 16, the only ones that can return a CandidateSession. A
            // result of any other type fails this cast. Null results pass.
            return (CandidateSession) future.get(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
        } catch (ExecutionException e1) {
        } catch (TimeoutException e1) {
        }
        // Interruption, a failing task and the one-second timeout all give null with nothing
        // reported, the same as a task that found no result.
        return null;
    }

    /**
     * Waits up to 20 seconds and returns the raw result. Each failure is reported through
     * reportException, and the method returns null.
     */
    public Object postAndWaitTimeout(final Message message) {
        FutureTask<Object> future = new FutureTask<>(new MessageTask(message));
        this.post(future);
        // The result's type depends on the task code, for example Boolean for 2, Integer for 11 or
        // CandidateSession for 15.
        try {
            return future.get(20000L,
                    TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            this.reportException(1, message.what, ie.getCause());
        } catch (ExecutionException ee) {
            this.reportException(2, message.what, ee.getCause());
        } catch (TimeoutException te) {
            this.reportException(3, message.what, te.getCause());
        }
        return null;
    }

    /**
     * Runs one synchronous request against decoderSession on the handler thread. These codes are
     * separate from those of dispatch and MessageHandler.
     */
    private abstract class MessageCallable<O> implements Callable<O> {
        public Message message;
        public MessageCallable(Message message) {
            this.message = message;
        }

        @Override
        @SuppressWarnings("unchecked")
        public O call() {
            int intArgs = 0;
            String stringArgs = null;
            boolean booleanArgs = false;
            DecoderManager ims = null;
            O result = null;
            // 以负值标记同步处理中的消息
            DecoderThreadHandler.this.lastMessageWhat = 0 - this.message.what;
            // A request at code 15 and time t is stored as -15 and -t. Code 0 cannot be told apart
            // by sign.
            DecoderThreadHandler.this.lastMessageTime = 0 - System.currentTimeMillis();
            switch (this.message.what) {
                // Task 1 converts the char array in obj with arg1. Before initialization the
                // result stays null.
                case 1:
                    ims = DecoderThreadHandler.this.decoderSession;
                    char[] chineseArgs = (char[]) this.message.obj;
                    intArgs = this.message.arg1;
                    if (ims.initialized) {
                        result = (O)ims.localInput.convertChinese(chineseArgs, intArgs);
                    }
                    break;
                // Tasks 2 and 3 expect obj to be two char arrays, code then text. Any other length
                // leaves the result null rather than false.
                case 2:
                    char[][] phraseValueDel = (char[][])this.message.obj;
                    if (2 == phraseValueDel.length) {
                        ims = DecoderThreadHandler.this.decoderSession;
                        char[] phraseCodeDel = phraseValueDel[0];
                        char[] phraseTextDel = phraseValueDel[1];
                        booleanArgs = ims.initialized;
                        if (booleanArgs) {
                            booleanArgs = ims.localInput.deleteCustomPhrase(phraseCodeDel, phraseTextDel);
                        }
                        // False when the engine is not initialized or when the delete failed.
                        result = (O)Boolean.valueOf(booleanArgs);
                    }
                    break;
                // Task 3 adds a custom phrase, with arg1 passed as its third argument.
                case 3:
                    char[][] phraseValue = (char[][])this.message.obj;
                    if (2 == phraseValue.length) {
                        ims = DecoderThreadHandler.this.decoderSession;
                        char[] phraseCode = phraseValue[0];
                        char[] phraseText = phraseValue[1];
                        intArgs = this.message.arg1;
                        booleanArgs = ims.initialized;
                        if (booleanArgs) {
                            booleanArgs = ims.localInput.addCustomPhrase(phraseCode, phraseText, intArgs);
                        }
                        result = (O)Boolean.valueOf(booleanArgs);
                    }
                    break;
                // Task 4 returns the list of loaded class dictionaries, or null before
                // initialization.
                case 4:
                    ims = DecoderThreadHandler.this.decoderSession;
                    if (ims.initialized) {
                        result = (O)ims.localInput.getLoadedClassDictList();
                    }
                    break;
                case 5://读取类别库信息
                    ims = DecoderThreadHandler.this.decoderSession;
                    stringArgs = (String) this.message.obj;
                    booleanArgs = ImeUtils.toBoolean(this.message.arg1);
                    if (ims.initialized) {
                        result = (O)ims.localInput.getClassDictInfo(stringArgs, booleanArgs);
                    }
                    break;
                // Task 6 unloads the class dictionary named in obj and returns the result as a
                // Boolean.
                case 6:
                    ims = DecoderThreadHandler.this.decoderSession;
                    stringArgs = (String) this.message.obj;
                    booleanArgs = ims.initialized;
                    if (booleanArgs) {
                        booleanArgs = ims.localInput.unloadClassDict(stringArgs);
                    }
                    result = (O)Boolean.valueOf(booleanArgs);
                    break;
                // Task 7 loads the class dictionary in obj and returns its info. arg1 is the
                // enabled flag, as in dispatch request 36.
                case 7:
                    ims = DecoderThreadHandler.this.decoderSession;
                    stringArgs = (String) this.message.obj;
                    booleanArgs = ImeUtils.toBoolean(this.message.arg1);
                    if (ims.initialized) {
                        //加载类别库
                        result = (O)ims.localInput.loadClassDict(stringArgs, booleanArgs);
                    }
                    break;
                case 8://删除指定的用户词
                    ims = DecoderThreadHandler.this.decoderSession;
                    intArgs = this.message.arg1;
                    booleanArgs = ims.initialized;
                    if (booleanArgs) {
                        booleanArgs = ims.localInput.deleteUserWords(intArgs);
                    }
                    result = (O)Boolean.valueOf(booleanArgs);
                    break;
                // Task 9 checks the prefix through DecoderManager.matchesPrefix without checking
                // initialized.
                case 9:
                    ims = DecoderThreadHandler.this.decoderSession;
                    result = (O)Boolean.valueOf(ims.matchesPrefix((char[]) this.message.obj, this.message.arg1));
                    break;
                // Task 10 saves user words from the String in obj, with arg1. Before
                // initialization it returns false.
                case 10://保存指定的用户词
                    ims = DecoderThreadHandler.this.decoderSession;
                    stringArgs = (String) this.message.obj;
                    intArgs = this.message.arg1;
                    booleanArgs = ims.initialized;
                    if (booleanArgs) {
                        booleanArgs = ims.localInput.saveUserWords(stringArgs, intArgs);
                    }
                    result = (O)Boolean.valueOf(booleanArgs);
                    break;
                // Task 11 returns the imported count as an Integer, or 0 before initialization.
                case 11:
                    ims = DecoderThreadHandler.this.decoderSession;
                    stringArgs = (String) this.message.obj;
                    intArgs = this.message.arg1;
                    if (ims.initialized) {
                        result = (O)Integer.valueOf(ims.localInput.importUserWords(stringArgs, intArgs));
                    } else {
                        result = (O)Integer.valueOf(0);
                    }
                    break;
                // Tasks 12 and 13 load the user and hot dictionaries and return false before
                // initialization.
                case 12://载入用户词
                    ims = DecoderThreadHandler.this.decoderSession;
                    if (!ims.initialized) {
                        result = (O)Boolean.valueOf(false);
                    } else {
                        result = (O)Boolean.valueOf(ims.localInput.loadUserDictionary());
                    }
                    break;
                case 13://载入热词
                    ims = DecoderThreadHandler.this.decoderSession;
                    if (!ims.initialized) {
                        result = (O)Boolean.valueOf(false);
                    } else {
                        result = (O)Boolean.valueOf(ims.localInput.loadHotDictionary());
                    }
                    break;
                // Task 14 converts back to pinyin. Before initialization the result is null.
                case 14://还原拼音
                    ims = DecoderThreadHandler.this.decoderSession;
                    char[] pinyinArgs = (char[]) this.message.obj;
                    if (ims.initialized) {
                        result = (O)ims.localInput.convertPinyin(pinyinArgs);
                    }
                    break;
                // Task 15 asks for more candidates: arg1 is the current count and obj an Integer
                // offset. The shared resultElement is returned only when the new count exceeds
                // arg1. For example arg1 = 20 and a new count of 35 returns the session, while a
                // count of 20 returns null.
                case 15: {
                    intArgs = this.message.arg1;
                    // obj must be an Integer. Casting another boxed type fails here.
                    long offset = ((Integer) this.message.obj).intValue();
                    ims = DecoderThreadHandler.this.decoderSession;
                    int count;
                    if (ims.initialized) {
                        count = ims.keystokeDecoder.getMoreCandidateWord(intArgs, offset);
                    } else {
                        count = 0;
                    }
                    // Before initialization count is 0. That never exceeds a non-negative arg1, so
                    // the result is null.
                    if (count > intArgs) {
                        ims.getResult().copyAllTo(DecoderThreadHandler.this.resultElement);
                        result = (O) DecoderThreadHandler.this.resultElement;
                    }
                    break;
                }
                // Task 16 only checks whether more candidates exist. When they do, it returns the
                // same shared resultElement filled from the current result.
                case 16: {
                    intArgs = this.message.arg1;
                    long offset = ((Integer) this.message.obj).intValue();
                    ims = DecoderThreadHandler.this.decoderSession;
                    if (ims.initialized) {
                        booleanArgs = ims.keystokeDecoder.checkMoreCandidateWord(intArgs, offset);
                    } else
                        booleanArgs = false;
                    if (booleanArgs) {
                        ims.getResult().copyAllTo(DecoderThreadHandler.this.resultElement);
                        result = (O) DecoderThreadHandler.this.resultElement;
                    }
                    break;
                }
                // Task 17 passes obj and the arg1 flag to DecoderManager.hasMatch without checking
                // initialized.
                case 17:
                    ims = DecoderThreadHandler.this.decoderSession;
                    booleanArgs = ImeUtils.toBoolean(this.message.arg1);
                    result = (O)Boolean.valueOf(ims.hasMatch((char[]) this.message.obj, booleanArgs));
                    break;
                // Task 18 returns the engine version, or null before initialization.
                case 18://读取引擎版本
                    ims = DecoderThreadHandler.this.decoderSession;
                    if (ims.initialized) {
                        result = (O)ims.localInput.getEngineVersion();
                    }
                    break;
                // Task 19 returns the word info result as an Integer, or 0 before initialization.
                // arg1 and arg2 become two flags.
                case 19://读取汉字详细信息
                    ims = DecoderThreadHandler.this.decoderSession;
                    char[] wordArgs = (char[]) this.message.obj;
                    boolean firstFlag = ImeUtils.toBoolean(this.message.arg1);
                    booleanArgs = ImeUtils.toBoolean(this.message.arg2);
                    if (ims.initialized) {
                        result = (O)Integer.valueOf(ims.localInput.queryWordInfo(wordArgs, firstFlag, booleanArgs));
                    } else {
                        result = (O)Integer.valueOf(0);
                    }
                    break;
                // Task 20 sets the cursor without checking initialized and always returns null.
                case 20: //设置光标位置
                    ims = DecoderThreadHandler.this.decoderSession;
                    intArgs = this.message.arg1;
                    ims.setCursorPosition(intArgs);
                    result = null;
                    break;
                // Task 21 returns -1 before initialization, so callers can tell that apart from a
                // real input method value.
                case 21://获取输入模式类型
                    ims = DecoderThreadHandler.this.decoderSession;
                    if (ims.initialized) {
                        result = (O)Integer.valueOf(ims.localInput.getInputMethod());
                    } else {
                        result = (O)Integer.valueOf(-1);
                    }
                    break;
                // Tasks 22 and 23 use localInput directly without checking initialized.
                case 22:
                    ims = DecoderThreadHandler.this.decoderSession;
                    result = (O)Boolean.valueOf(ims.localInput.deleteUserAsscoiate());
                    break;
                case 23:
                    ims = DecoderThreadHandler.this.decoderSession;
                    stringArgs = (String) this.message.obj;
                    intArgs = this.message.arg1;
                    result = (O)Boolean.valueOf(ims.localInput.loadOrSaveUserAssociate(stringArgs, intArgs));
                    break;
                default:
                    break;
            }

            // The request message goes back to the pool after every task that returns normally.
            // Callers must not read it after posting.
            message.recycle();
            return result;
        }

    }

    /**
     * A concrete subclass, since MessageCallable is abstract. postAndWait and postAndWaitTimeout
     * wrap it in a FutureTask.
     */
    private class MessageTask extends MessageCallable<Object>{

        public MessageTask(final Message message) {
            super(message);
        }

    }

    /**
     * Delivers engine results on the main looper to the owner, which must be a CandidateStore. Its
     * codes are separate from dispatch's.
     */
    private static final class MessageHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the owner alive. Messages that arrive after
         * collection are ignored.
         */
        public WeakReference<TaskMarker> ownerRef;

        public MessageHandler(TaskMarker owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskMarker owner = this.ownerRef.get();
            // A collected owner drops every message, including the pooled args of code 5, which
            // are then not recycled.
            if (owner != null) {
                CandidateStore store = (CandidateStore) owner;
                SettingsListener listener = store.listener;
                // With no listener set, only results are kept: code 1 copies with history and code
                // 11 copies partially into store.state. Every other code is ignored.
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
                    // The log text is built only when Logger.debugEnabled is set.
                    if (Logger.debugEnabled) {
                    	// The text is built on the main thread and records its thread id.
                    	StringBuilder sb = ReportUtils.startBuilder( "onMessage--threadId:").append(Thread.currentThread().getId());
                        sb.append(" msg.what:");
                        ReportUtils.appendAndLog( sb, msg.what, CandidateStore.TAG);
                    }
                    switch (msg.what) {
                        // Code 1 is a full result from sendDecodeResult. The store is updated
                        // before onDecodeResult, so the listener reads the new state.
                        case 1:
                            int resultArg = msg.arg1;
                            
                            CandidateSession candidateInfo = (CandidateSession) msg.obj;
                            candidateInfo.copyToWithHistory(store.state, store.keyTable, store.dictTable);
                            int count = candidateInfo.candidateCount;
                            // Full results set retryCount to 1. Partial results under code 11 set
                            // it to 4.
                            ImeUtils.extractedCount = 1;
                            ImeUtils.retryCount = 1;
                            // The candidate list size goes in the high 16 bits and candidateCount
                            // in the low 16 bits. For example 3 candidates with a count of 5 give
                            // 3 << 16 | 5 = 196613.
                            ImeUtils.defaultLimit = (candidateInfo.candidates.size() << 16) | count;
                            ((InputKeyHandler) listener).onDecodeResult(resultArg);
                            return;
                        // Code 2 from sendError passes flag and reason straight to onError.
                        case 2:
                        	int arg1 = msg.arg1;
                        	int arg2 = msg.arg2;
                            ((InputKeyHandler) listener).onError(arg1,arg2 );
                            return;
                        // Code 3 from sendInputTextCommit: arg1 holds the commit flags, obj the
                        // text and arg2 the word key.
                        case 3:
                            //commit candidate.
                            int commitFlags = msg.arg1;
                            String text = (String) msg.obj;
                            int wordKey = msg.arg2;
                            InputKeyHandler inputKeyHandler = (InputKeyHandler) listener;
                            // The mode state is read before the commit, so the check below uses
                            // the state from before this text went in.
                            int modeState = ((DefaultInputModeManager) inputKeyHandler.inputState).getModeState(8);
                            ((ImeManager) inputKeyHandler.textEditor).clearComposing();
                            ((ImeManager) inputKeyHandler.textEditor).commitCandidate(commitFlags, text, wordKey);
                            // After a commit, email domains may be offered. That happens only when
                            // a host exists and no text follows the cursor.
                            final CandidateSuggester suggester = inputKeyHandler.inputStrategy;
                            // With no host, or with text after the cursor, the remembered last
                            // word is cleared and nothing is offered.
                            if (suggester.host == null || suggester.hasTextAfterCursor()) {
                                suggester.lastWord = null;
                            } else {
                                String previousTextContent = suggester.getTextBeforeCursor();
                                boolean matchemail = previousTextContent != null && previousTextContent.indexOf('@') > -1;
                                // Text with no '@', or text that starts with '@', only clears the
                                // host's composing text. For example "@gm" clears, while "ann@gm"
                                // offers domains.
                                if (!matchemail || (previousTextContent != null && previousTextContent.startsWith("@"))) {
                                	((ImeManager) suggester.host).clearComposing();
                                } else {
                                    // Called before the dictionary is read, so userDictionary can
                                    // be filled first. When it stays null nothing is offered.
                                    suggester.ensureDictionary();
                                    EmailSuggestStore dictionary = suggester.userDictionary;
                                    // The loader's three values go straight to showCandidates.
                                    LoadResultCallback<List<String>> callback = (first, second, third) -> suggester.showCandidates(first, second, third);
                                    // The stored domains are matched against the one typed
                                    // after the last '@': "ann@gm" offers those starting "@gm".
                                    String domain = previousTextContent.substring(previousTextContent.lastIndexOf('@'));
                                    if (dictionary != null) {
                                        dictionary.loadEmailSuffixes(domain, callback);
                                    }
                                }
                            }
                            // The mask keeps one field of the commit flags. Zero together with
                            // mode state 4 passes the text and word key to the touch listener, if
                            // set, and applies mode flag 64.
                            int commitType = commitFlags & 251658240;
                            if (commitType == 0 && modeState == 4) {
                                ImeResultHandler receiver = ((CandidateController) inputKeyHandler.imeService).touchListener;
                                if (receiver != null) {
                                    ((ConfigSetter) receiver).setConfig(text, wordKey);
                                }
                                ((DefaultInputModeManager) inputKeyHandler.inputState).handleModeFlagChange(64);
                                return;
                            }
                            // Otherwise a single letter applies mode flag 128. Any other text
                            // changes no mode.
                            if (text != null && text.length() == 1 && Character.isLetter(text.charAt(0))) {
                                ((DefaultInputModeManager) inputKeyHandler.inputState).handleModeFlagChange(128);
                                return;
                            }
                            return;
                        // Code 4 from sendDeleteResult: mode, action and the length unboxed from
                        // obj.
                        case 4:
                        	int deleteArg1 = msg.arg1;
                        	int deleteArg2 = msg.arg2;
                            int deleteArg3 = (Integer) msg.obj;
                            ((InputKeyHandler) listener).onDeleteKey(deleteArg1,deleteArg2,deleteArg3);
                            return;
                        // Code 5 from sendCommitResult. Every field is read into locals before
                        // recycle returns the args to the pool.
                        case 5:
                            int commitArg = msg.arg1;
                            DecoderThreadHandler.MessageArgs info = (DecoderThreadHandler.MessageArgs) msg.obj;
                            int type = info.type;
                            String buffer = info.text;
                            String extra = info.extra;
                            int value = info.value;
                            boolean flag = info.flag;
                            
                            
                            ((InputKeyHandler) listener).commitResult(commitArg, type, buffer, extra, value, flag);
                            // Recycled after commitResult returns, so an args object is not reused
                            // while the listener still reads it.
                            info.recycle();
                            return;
                        // Code 7 from sendKeyAction. The handwriting panel state is set to 0 and
                        // pending mode changes are applied before the key is sent.
                        case 7:
                            int keyCode = msg.arg1;
                            InputKeyHandler inputKeyHandler2 = (InputKeyHandler) listener;
                            inputKeyHandler2.hcrController.setPanelState(0);
                            ((DefaultInputModeManager) inputKeyHandler2.inputState).applyPendingChanges();
                            ((ImeManager) inputKeyHandler2.textEditor).clearComposing();
                            // The codes match the ones that dispatch request 26 picks for lone
                            // control characters.
                            switch (keyCode) {
                                // -1071 sends a space.
                                case -1071:
                                    ((ImeManager) inputKeyHandler2.textEditor).sendKeyChar(' ');
                                    return;
                                // -1028 selects all text and sends a delete key. It does nothing
                                // when there is no input connection.
                                case -1028:
                                    ImeManager editor = (ImeManager) inputKeyHandler2.textEditor;
                                    InputConnection ic = editor.getCurrentInputConnection();
                                    if (ic != null) {
                                        ic.performContextMenuAction(android.R.id.selectAll);
                                        editor.inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                                        return;
                                    }
                                    return;
                                // -1007 sends a delete down and up.
                                case -1007:
                                    ((ImeManager) inputKeyHandler2.textEditor).sendKeyDownUp(KeyEvent.KEYCODE_DEL);
                                    return;
                                // -1001 sends a newline character.
                                case -1001:
                                    ((ImeManager) inputKeyHandler2.textEditor).sendKeyChar('\n');
                                    return;
                                default:
                                    return;
                            }
                        // Code 8 from sendHcrTimeout calls onHcrTimeout.
                        case 8:
                            ((InputKeyHandler) listener).onHcrTimeout();
                            return;
                        // Code 9 from sendInitSwitch inverts arg1 into mode key 256 and applies
                        // the change at once. For example 0 stores 1 and 1 stores 0.
                        case 9:
                            int toggle = msg.arg1;
                            InputKeyHandler inputKeyHandler3 = (InputKeyHandler) listener;
                            ((DefaultInputModeManager) inputKeyHandler3.inputState).mModeChanges.put(256, toggle == 0 ? 1 : 0);
                            ((DefaultInputModeManager) inputKeyHandler3.inputState).applyPendingChanges();
                            return;
                        // Code 10 from sendInputKey. The character is committed with type 50331648
                        // only when canHandleKey accepts the masked source.
                        case 10:
                            int keyFlags = msg.arg1;
                            char ch = (char) msg.arg2;
                            InputKeyHandler inputKeyHandler4 = (InputKeyHandler) listener;
                            // The same mask as code 3 keeps the source field of the flags.
                            int src = keyFlags & 251658240;
                            if (inputKeyHandler4.canHandleKey(src)) {
                                ((ImeManager) inputKeyHandler4.textEditor).commitCandidate(50331648, String.valueOf(ch), 0);
                            }
                            // Source 50331648 applies mode flag 128 whether or not the character
                            // was committed.
                            if (src == 50331648) {
                                ((DefaultInputModeManager) inputKeyHandler4.inputState).handleModeFlagChange(128);
                                return;
                            }
                            return;
                        // Code 11 from sendResultUpdate copies only partial state from the shared
                        // resultElement, then notifies the listener.
                        case 11:
                            int partialArg = msg.arg1;
                            CandidateSession candidateInfo2 = (CandidateSession) msg.obj;
                            candidateInfo2.copyPartialTo(store.state);
                            int partialCount = candidateInfo2.candidateCount;
                            ImeUtils.extractedCount = 1;
                            ImeUtils.retryCount = 4;
                            // Uses the same packing as code 1: list size in the high 16 bits,
                            // candidateCount in the low 16 bits.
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
