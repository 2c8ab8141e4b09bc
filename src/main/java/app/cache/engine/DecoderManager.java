/*
 * Wraps a keystroke decoder and a handwriting decoder behind one engine interface. init builds
 * both around one shared candidate session and one local dictionary input. After that, most calls
 * are forwarded to the matching decoder, while before a successful init most of them return 0,
 * false or null, or do nothing. The class also imports a queue of contact words into the user
 * dictionary in a loop that can be paused. User words and associations are saved on request, or
 * once at least three hours have passed since the last save.
 */
package app.cache.engine;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;

import app.log.Logger;
import app.image.bitmap.StringSplitUtils;
import app.dict.ImeUtils;
import app.cache.api2.CacheListener;
import app.cache.api2.CandidateItem;
import app.cache.api2.ImeCallback;
import app.cache.api2.ImeEngine;
import app.cache.api2.ResourceProvider;
import app.cache.api2.SettingsListener;
import app.cache.decoder.CloudDecoderConfig;
import app.cache.decoder.DecoderConfig;
import app.cache.decoder.api.Candidate;
import app.cache.decoder.model.DictInfo;
import app.ime.dict.CandidateSession;
import app.input.engine.api.CandidatePageInfoGetter;
import app.input.engine.api.InputEngine;
import app.input.engine.api.KeyHandler;
import app.input.engine.api.ResultListener;
import local.hcr.input.HcrEngine;
import local.hcr.input.LocalHcrInput;
import local.hcr.input.candidate.StrokeBuffer;
import app.input.lock.ActiveCounter;
import app.report.util.ReportUtils;

import com.iflytek.inputmethod.service.smart.engine.LocalEngine;
import com.iflytek.inputmethod.service.smart.local.decoder.keystoke.KeystokeDecoderImpl;
import com.iflytek.inputmethod.service.smart.local.decoder.keystoke.LocalKeystokeInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.TreeMap;

/**
 * 此类用于维护和封装keystroke和hcr模块
 */
public class DecoderManager implements ImeEngine, InputEngine {
    /**
     * True only when both the keystroke and the handwriting decoder initialised successfully. It
     * is volatile, so callers on other threads see the value written by initializeEngines.
     */
    public volatile boolean initialized;
    public ResourceProvider resourceProvider;
    public Candidate associateStore;
    public LocalKeystokeInput localInput;
    /**
     * Mode passed to setInputMode. It is kept even before init so initializeEngines can apply it
     * afterwards, and 0 means no mode was requested.
     */
    public int inputMode;
    public Context context;
    public KeystokeDecoderImpl keystokeDecoder;
    public LocalHcrInput handWritingDecoder;
    /**
     * Result of the keystroke init alone. release checks only this, so class dictionaries can
     * still load when handwriting init failed.
     */
    public volatile boolean keystrokeInitOk;
    public CloudDecoderConfig userWordStore;
    public DecoderConfig classDictStore;
    public KeyHandler resultNotifier;
    /**
     * Time of the last user-word save, starting at construction; setLearning measures the gap from
     * it.
     */
    public long lastSaveTime = System.currentTimeMillis();
    // 是否暂停
    public volatile boolean importPaused;
    /**
     * Pending contact imports: first is the word, second is true to add it as a user word and
     * false to delete it. Null or empty means nothing is queued.
     */
    public Queue<Pair<String, Boolean>> pendingContacts;

    @Override
    public void flush() {
        importPaused = false;
        processContactQueue();
    }

    @Override
    public void destroy() {
    }

    @Override
    public CacheListener getCacheListener() {
        return null;
    }

    @Override
    public void setSettingsListener(SettingsListener settingsListener) {

    }

    @Override
    public void cancelCloudRequest() {
        if (!initialized) {
            return;
        }
        keystokeDecoder.cancelCloudRequest();
        ImeCallback cloudDecoder = this.handWritingDecoder.cloudDecoder;
        if (cloudDecoder != null) {
            cloudDecoder.onReset();
        }
    }

    @Override
    public void release() {
        if (!this.keystrokeInitOk) {
            return;
        }
        String classDictIds = ((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).dictSource.classdictIdsSetting;
        // An empty setting gives a null list and takes the first branch. Otherwise the setting is
        // split on '|', so "a|b" yields the ids a and b.
        List<String> localDict = TextUtils.isEmpty(classDictIds) ? null : Arrays.asList(StringSplitUtils.splitWithEscape(classDictIds, '|'));
        if (localDict == null) {
            // When no ids are configured, every listed asset is loaded through findWord, and the
            // selectable ones are gathered into dictInfos. A null asset list loads nothing.
            String[] assetNames = ImeUtils.listAssets(this.context, "dict", null, 1);
            if (assetNames != null) {
                List<DictInfo> dictInfos = new ArrayList<>();
                final String sb = ReportUtils.startBuilder("dict").append(File.separator).toString();
                for (final String assetName : assetNames) {
                    DictInfo dictInfo = this.findWord(sb + assetName, true);
                    if (dictInfo != null && dictInfo.isSelectable()) {
                        dictInfos.add(dictInfo);
                    }
                }
            }
        } else {
            Context context = this.context;
            if (context != null) {
                // Keyed by dictionary id, holding the highest-priority eligible dictionary found
                // among the assets.
                TreeMap<String, DictInfo> map = new TreeMap<>();
                String[] assetNames = ImeUtils.listAssets(context, "dict", null, 1);
                if (assetNames != null) {
                    String sb = ReportUtils.startBuilder("dict").append(File.separator).toString();
                    for (String assetName : assetNames) {
                        // lookupWord only reads dictionary info through getClassDictInfo and loads
                        // nothing; loading happens later, by md5.
                        DictInfo dictInfo = this.lookupWord(sb + assetName, true);
                        if (dictInfo != null) {
                            boolean flag;
                            // An entry is eligible when the high nibble of flags equals 0x20 or it
                            // is standard. Flags 0x2A mask to 0x20 = 32 and pass, while 0x15 masks
                            // to 0x10 and passes only if isStandard.
                            if ((dictInfo.flags & 0xF0) == 32) {
                                flag = true;
                            } else {
                                flag = false;
                            }
                            if (!flag && !dictInfo.isStandard()) {
                                continue;
                            }
                            String id = dictInfo.id;
                            DictInfo dictInfo1 = map.get(id);
                            // For duplicate ids the higher priority wins and the first one stays
                            // on a tie. An existing 5 against a new 5 keeps the old entry, while a
                            // new 6 replaces it.
                            if (dictInfo1 != null && dictInfo1.getPriority() >= dictInfo.getPriority()) {
                                continue;
                            }
                            map.put(id, dictInfo);
                        }
                    }
                }
                // Only ids named in the setting are loaded, in setting order, each with its md5
                // and enabled flag. Ids with no matching asset are skipped.
                for (String dictId : localDict) {
                    DictInfo dictInfo = map.get(dictId);
                    if (dictInfo != null) {
                        this.localInput.loadClassDict(dictInfo.md5, dictInfo.enabled);
                    }
                }
            }
        }
    }

    @Override
    public int matchWords(char[] keys, boolean mode, boolean error) {
        if (!initialized) {
            return 0;
        }
        return this.localInput.queryWordInfo(keys, mode, error);
    }

    /**
     * Builds both decoders on the first call. Later calls only swap in the new provider.
     */
    private void initializeEngines(final ResourceProvider provider) {
        // On a repeat call the existing decoders are kept and only their decode callbacks are
        // pointed at the new provider.
        if (initialized) {
            this.resourceProvider = provider;
            keystokeDecoder.setDecodeCallback(this.resourceProvider);
            handWritingDecoder.decodeCallback = this.resourceProvider;
            return;
        }
        this.resourceProvider = provider;
        // The one session and localInput are shared by both decoders, so both work on the same
        // candidates and user words.
        final CandidateSession session = new CandidateSession();
        this.localInput = new LocalKeystokeInput(this.userWordStore, this.classDictStore, this.associateStore);
        this.keystokeDecoder = new KeystokeDecoderImpl(this.context, session, this.localInput);
        this.keystokeDecoder.setResultNotifyCallback(this.resultNotifier);
        ((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).getSubsystemInfo(ResourceProvider.CloudType.ePinyinCloud);
        // Both decoders start with no cloud decoder attached.
        this.keystokeDecoder.setCloudDecoder(null);
        final boolean keystrokeInit = this.keystokeDecoder.init(provider);
        // Applies a mode stored by an earlier setInputMode; this must come after the keystroke
        // init.
        if (this.inputMode != 0) {
            this.keystokeDecoder.setInputMode(this.inputMode);
        }
        this.keystokeDecoder.setTraditional(((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).dictConfig.traditionalChinese);
        this.handWritingDecoder = new LocalHcrInput(this.context, session, this.localInput);
        this.handWritingDecoder.mNotify = this.resultNotifier;
        ((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).getSubsystemInfo(ResourceProvider.CloudType.eHandWritingCloud);
        this.handWritingDecoder.setCloudDecoder(null);
        final boolean hcrInit = this.handWritingDecoder.init(provider);
        this.handWritingDecoder.setMode(((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).dictConfig.getWriteInputType());
        if (Logger.DEBUG) {
            Logger.debug("DecoderManager", "handleInit : keystokeInit " + keystrokeInit + ", hcrInit " + hcrInit);
        }
        // Both inits have already run, so the non-short-circuit & only combines their results:
        // both must be true.
        this.initialized = (keystrokeInit & hcrInit);
        this.keystrokeInitOk = keystrokeInit;
        ((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).onStorageChanged(this.keystrokeInitOk);
        // Drains contacts queued before init. It runs after initialized is set, so the queued
        // entries are actually applied to localInput.
        this.processContactQueue();
    }

    @Override
    public DictInfo lookupWord(String path, boolean flag) {
        if (!initialized) {
            return null;
        }
        return this.localInput.getClassDictInfo(path, flag);
    }

    @Override
    public void setEnabled(boolean isEnable) {
        if (!initialized) {
            return;
        }
        this.handWritingDecoder.setEnabled(isEnable);
    }

    @Override
    public boolean isValidWord(String txt) {
        if (!initialized) {
            return false;
        }
        // Returns the result of localInput.unloadClassDict for txt.
        return this.localInput.unloadClassDict(txt);
    }

    @Override
    public boolean containsWord(String path, int flag) {
        if (!initialized) {
            return false;
        }
        // Returns the result of localInput.saveUserWords(path, flag).
        return this.localInput.saveUserWords(path, flag);
    }

    @Override
    public boolean matchesPrefix(char[] ch, int flag) {
        if (!initialized) {
            return false;
        }
        // Returns the result of localInput.addUserWordToEngine; processContactQueue uses the same
        // call with flag 1.
        return this.localInput.addUserWordToEngine(ch, flag);
    }

    @Override
    public void init(ResourceProvider provider) {
        this.initializeEngines(provider);
    }

    @Override
    public boolean hasMatch(char[] ch, boolean flag) {
        if (!initialized) {
            return false;
        }
        // Returns the result of localInput.deleteUserWord; the contact import deletes through the
        // same call with false.
        return this.localInput.deleteUserWord(ch, flag);
    }

    @Override
    public int countWords(String txt, int flag) {
        if (!initialized) {
            return 0;
        }
        return this.localInput.importUserWords(txt, flag);
    }

    @Override
    public DictInfo findWord(String path, boolean flag) {
        if (!initialized) {
            return null;
        }
        return this.localInput.loadClassDict(path, flag);
    }

    @Override
    public void setLearning(boolean isAutoLearn) {
        if (!initialized) {
            return;
        }
        // 3 * 3600 * 1000 = 10,800,000 ms, which is three hours. With the last save at 0 and the
        // clock at 11,000,000, it saves even when isAutoLearn is false. Math.abs lets a clock
        // moved backwards also count as elapsed time.
        if (isAutoLearn || Math.abs(System.currentTimeMillis() - this.lastSaveTime) > (3 * 3600L * 1000L)) {
            this.lastSaveTime = System.currentTimeMillis();
            this.localInput.saveUserWords();
            this.localInput.saveUserAssociate();
        }
    }

    @Override
    public boolean isSpecialKey(int key) {
        if (!initialized) {
            return false;
        }
        return this.localInput.deleteUserWords(key);
    }

    @Override
    public boolean hasPrefix(String txt, int flag) {
        if (!initialized) {
            return false;
        }
        return this.localInput.loadOrSaveUserAssociate(txt, flag);
    }

    @Override
    public void resetChoice() {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.resetChoice();
    }

    /**
     * Only stores the context and the three stores. The decoders are built by init, so the guarded
     * methods do nothing until then.
     */
    public DecoderManager(Context context, CloudDecoderConfig userWordStore, DecoderConfig classDictStore, Candidate associateStore) {
        this.context = context;
        this.initialized = false;
        this.userWordStore = userWordStore;
        this.classDictStore = classDictStore;
        this.associateStore = associateStore;
    }

    @Override
    public void chooseCandidateWord(int wordId) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.chooseCandidateWord(wordId);
    }

    @Override
    public void chooseCombinationWord(int combinationId) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.chooseCombinationWord(combinationId);
    }

    @Override
    public void clear() {
        if (!initialized) {
            return;
        }
        // Clears the keystroke decoder and resets the handwriting decoder together.
        this.keystokeDecoder.clear();
        this.handWritingDecoder.reset();
    }

    @Override
    public void commitFixedText() {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.commitFixedText();
    }

    public void prepareHandWriting() {
        if (!initialized) {
            return;
        }
        this.handWritingDecoder.prepare();
    }

    public void setCursorPosition(int pos) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setEditCursorPos(pos);
    }

    @Override
    public void delete(int byKey) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.delete(byKey);
    }

    @Override
    public boolean deleteUserAssociate(String userWord) {
        if (!initialized) {
            return false;
        }
        return this.keystokeDecoder.deleteUserAssociate(userWord);
    }

    @Override
    public boolean isReady() {
        if (!initialized) {
            return false;
        }
        return this.localInput.loadHotDictionary();
    }

    @Override
    public boolean isLoaded() {
        if (!initialized) {
            return false;
        }
        return this.localInput.deleteUserAsscoiate();
    }

    @Override
    public void filter(int id) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.filter(id);
    }

    @Override
    public void focusCandidateWord(int wordId) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.focusCandidateWord(wordId);
    }

    @Override
    public Collection<DictInfo> getWords() {
        if (!initialized) {
            return null;
        }
        return this.localInput.getLoadedClassDictList();
    }

    @Override
    public boolean isBusy() {
        if (!initialized) {
            return false;
        }
        return this.localInput.loadUserDictionary();
    }

    @Override
    public void initKeyboardLayout(int l, int r, int t, int b, int sr, int sb, int bw, int bh) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.initKeyboardLayout(l, r, t, b, sr, sb, bw, bh);
    }

    /**
     * Applies queued contact imports until the queue is empty or the import is paused.
     */
    public final void processContactQueue() {
        // 暂停时
        if (this.importPaused) {
            return;
        }
        // A missing or empty queue on entry means the import is done. The provider is told and the
        // queue is dropped, so after a drain that ran in an earlier call, the finish is reported
        // on the next call.
        if (this.pendingContacts == null || this.pendingContacts.isEmpty()) {
            ((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).onImportFinished();
            this.pendingContacts = null;
        }
        if (this.pendingContacts != null && !this.pendingContacts.isEmpty()) {
            while (true) {
                // The pause is checked before each entry, so flush resumes at the next one;
                // entries already polled are consumed.
                if (this.importPaused) {
                    break;
                }
                Pair<String, Boolean> contactData = this.pendingContacts.poll();
                if (contactData == null) {
                    // When the queue is exhausted, setLearning(true) forces the imported words to
                    // be saved.
                    this.setLearning(true);
                    break;
                }
                String word = contactData.first;
                boolean shouldAdd = contactData.second;
                if (Logger.DEBUG) {
                    Logger.debug("DecoderManager", "importContacts, name : " + word + ", add : " + shouldAdd);
                }
                if (shouldAdd) {
                    char[] keys = word.toCharArray();
                    // Before init, entries are still consumed from the queue but are not applied.
                    if (this.initialized) {
                        this.localInput.addUserWordToEngine(keys, 1);
                    }
                } else {
                    char[] keys = word.toCharArray();
                    if (this.initialized) {
                        this.localInput.deleteUserWord(keys, false);
                    }
                }
            }
        }
    }

    @Override
    public void inputKeyCode(int keyCode) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.inputKeyCode(keyCode);
    }

    @Override
    public void inputSpell(char spellChar, int modifierState, int isLastChar) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.inputSpell(spellChar, modifierState, isLastChar);
    }

    @Override
    public void inputPoint(int x, int y, int pointState) {
        if (!initialized) {
            return;
        }
        // With gestures enabled, the keystroke decoder receives every point. Otherwise the points
        // drive handwriting recognition.
        if (((ImeEngineFacade.EngineResourceProvider) this.resourceProvider).dictConfig.gestureEnabled) {
            this.keystokeDecoder.inputPoint(x, y, pointState);
        } else {
            final LocalHcrInput hcrProvider = this.handWritingDecoder;
            // The stroke buffer is created lazily on the first handwriting point.
            if (hcrProvider.queue == null) {
                hcrProvider.queue = new StrokeBuffer();
            }
            // When the recogniser reports ready, it is prepared again and the flag is cleared, so
            // this happens only once per ready signal.
            if (hcrProvider.ready) {
                hcrProvider.ready = false;
                hcrProvider.prepare();
            }
            // States 1 and 3 end a stroke, and the != 0 test adds nothing to that. Any other state
            // just appends the point.
            if (pointState != 0 && (pointState == 1 || pointState == 3)) {
                if (hcrProvider.mNotify != null) {
                    final DecoderThreadHandler ks = (DecoderThreadHandler) hcrProvider.mNotify;
                    if (ks.decodeCallback != null) {
                        ks.sendEmptyMessageDelayed(26, ((ImeEngineFacade.EngineResourceProvider) ks.decodeCallback).dictConfig.writeDelay);
                    }
                }
                final StrokeBuffer queue = hcrProvider.queue;
                queue.addPoint(x, y);
                // The (-1, -1) pair marks the end of the stroke in the buffer.
                queue.addPoint(-1, -1);
                // 如果当前处于忙，则不做处理
                if (!ActiveCounter.isBusy()) {
                    final StrokeBuffer queue2 = hcrProvider.queue;
                    // An engine in state 2 first leaves real-time recognition. The check below
                    // then moves it to state 3 and starts real-time recognition again.
                    if (hcrProvider.engine.state == 2) {
                        LocalEngine.nativeHcrExitRealTimeRecog(0);
                    }
                    HcrEngine context2 = hcrProvider.engine;
                    final int[] xs = queue2.getXs();
                    final int[] ys = queue2.getYs();
                    if (context2.state == 2) {
                        context2.state = 3;
                        LocalEngine.nativeHcrInitRealTimeRecog();
                    }
                    // All buffered points are processed. A non-zero code is logged; on success the
                    // result is updated with argument 2. A final -1 from either call exits
                    // real-time recognition and reports an error through the notifier.
                    int nativeHcrProcessPoints = LocalEngine.nativeHcrProcessPoints(xs, ys);
                    if (nativeHcrProcessPoints != 0) {
                        Logger.error("LocalHcrInput", "hcr realtime process points: " + nativeHcrProcessPoints);
                    } else {
                        nativeHcrProcessPoints = LocalEngine.nativeHcrUpdateRecogResult(2);
                    }
                    if (nativeHcrProcessPoints == -1) {
                        hcrProvider.engine.exitRealTimeRecog();
                        if (hcrProvider.mNotify != null) {
                            ((DecoderThreadHandler) hcrProvider.mNotify).sendError(67174400, 17);
                        }
                    }
                    // In decoder states 2 and 3, the cloud decoder also receives the same stroke
                    // buffer.
                    if (hcrProvider.decoderState == 2 || hcrProvider.decoderState == 3) {
                        if (hcrProvider.cloudDecoder != null) {
                            hcrProvider.cloudDecoder.onStrokeInput(queue2);
                        }
                    }
                    // The buffer is cleared only after processing. While busy it is kept, so the
                    // next stroke end processes all the accumulated points.
                    hcrProvider.queue.clear();
                }
            } else {
                hcrProvider.queue.addPoint(x, y);
            }
        }
    }

    @Override
    public void inputText(String tmp, int index, int addToUserDict) {
        if (initialized) {
            this.keystokeDecoder.inputText(tmp, index, addToUserDict);
        } else if (this.resultNotifier != null) {
            ((DecoderThreadHandler) resultNotifier).sendInputTextCommit(0, tmp, addToUserDict);
        }
    }

    /**
     * Has no initialized guard, so init must have run, because keystokeDecoder is only assigned
     * there.
     */
    public CandidateSession getResult() {
        return this.keystokeDecoder.getResult();
    }

    @Override
    public void refreshResult() {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.refreshResult();
    }

    @Override
    public void reset() {
        if (!initialized) {
            return;
        }
        // Resets both decoders together.
        this.keystokeDecoder.reset();
        this.handWritingDecoder.reset();
    }

    @Override
    public void retryPinyinCloud() {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.retryPinyinCloud();
    }

    @Override
    public void setCandidatePageInfoGetter(CandidatePageInfoGetter candidatePageInfoGetter) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setCandidatePageInfoGetter(candidatePageInfoGetter);
    }

    @Override
    public void setCandidateWords(List<? extends CandidateItem> list, int priority) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setCandidateWords(list, priority);
    }

    @Override
    public void setEnglishUpperCase(boolean isUpperCase) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setEnglishUpperCase(isUpperCase);
    }

    @Override
    public void setFuzzyRules(int priority) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setFuzzyRules(priority);
    }

    @Override
    public void setInputMode(int priority) {
        if (!initialized) {
            ReportUtils.logConcat("setInputMode fail : ", priority, "DecoderManager");
            this.inputMode = priority;
            return;
        }
        ReportUtils.logConcat("setInputMode success : ", priority, "DecoderManager");
        this.inputMode = priority;
        this.keystokeDecoder.setInputMode(priority);
    }

    @Override
    public void setKeyCorrectionEnable(boolean priority) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setKeyCorrectionEnable(priority);
    }

    @Override
    public void setMixEnglishInputEnable(boolean priority) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setMixEnglishInputEnable(priority);
    }

    @Override
    public void setShuangPinType(int priority) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setShuangPinType(priority);
    }

    @Override
    public void setTraditional(boolean priority) {
        if (!initialized) {
            return;
        }
        this.keystokeDecoder.setTraditional(priority);
    }

    @Override
    public void setLayout(int l, int t, int r, int b) {
        if (!initialized) {
            return;
        }
        LocalHcrInput hcrInput = this.handWritingDecoder;
        hcrInput.engine.setWritingArea(l, t, r, b);
        int decoderState = hcrInput.decoderState;
        if (decoderState == 2 || decoderState == 3) {
            ResultListener listener = hcrInput.cloudDecoder;
            if (listener != null) {
                listener.onResult(48, 0, new Rect(l, t, r, b));
            }
        }
    }

    @Override
    public void setMode(int mode) {
        if (!initialized) {
            return;
        }
        LocalHcrInput hcrInput = this.handWritingDecoder;
        hcrInput.engine.setRecogMode(mode);
        int decoderState = hcrInput.decoderState;
        if (decoderState == 2 || decoderState == 3) {
            ResultListener listener = hcrInput.cloudDecoder;
            if (listener != null) {
                listener.onResult(16, mode, null);
            }
        }
    }
}
