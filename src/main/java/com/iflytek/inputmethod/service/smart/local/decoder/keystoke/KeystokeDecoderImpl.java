/*
 * Turns soft-keyboard keystrokes into candidate lists by driving a local engine,
 * mLocalKeystokeInput. It keeps the result in one shared CandidateSession, mResultElement, and
 * publishes each new state through mNotify, cast to DecoderThreadHandler. A key goes from
 * inputSpell through doKeyDecoder to the engine and then to refreshResult. refreshResult reads the
 * composing display, loads the first batch of candidates and stamps a new batchIndex. Later page
 * loads and cloud replies are honoured only while that stamp still matches. Choosing a candidate
 * sends a commit, records input history and association pairs, and may switch the session to
 * prediction through needPredict. init must run before any decoding call, because it creates the
 * scratch array and the history that the other methods read.
 */
package com.iflytek.inputmethod.service.smart.local.decoder.keystoke;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import app.cache.api2.CandidateItem;
import app.cache.api2.ImeListener;
import app.cache.api2.ResourceProvider;
import app.input.engine.api.CandidatePageInfoGetter;
import app.input.engine.api.EngineBase;
import app.input.engine.api.ImeCore;
import app.input.engine.api.ImeSettings;
import local.decoder.base.CloudDecoder;
import local.decoder.base.DecoderBase;
import app.cache.engine.DecoderThreadHandler;
import app.device.info.ConfigCache;
import app.cache.engine.ImeEngineFacade.EngineResourceProvider;
import app.cache.decoder.model.CloudResult;
import app.cache.decoder.model.InputState;
import app.ime.dict.CandidateSession;
import app.ime.dict.CloudStatus;
import app.ime.dict.InputHistory;
import app.ime.dict.NamePair;
import app.ime.dict.SegmentInfo;
import app.dict.ImeUtils;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.menu.overlay.ValueRange;
import app.balloon.FightPanelLayout;
import app.balloon.KeyboardPanel;
import app.balloon.LayoutContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keystroke decoder that passes the soft keyboard keys to the local engine.
 */
public class KeystokeDecoderImpl extends DecoderBase implements ImeCore, ImeSettings, EngineBase {
    public static final String TAG = "KeystokeDecoder";
    public static final String SPACE_STRING = " ";
    /**
     * Apostrophe separator checked in composing text; commitFixedText strips it before committing
     * raw composing.
     */
    public static final String PARTICIPLES_STRING = "'";

    /**
     * While deletes are being ignored, the delete that brings mDeleteCount to exactly this value
     * sends delete result 2304; other ignored deletes send nothing.
     */
    public static final int HINT_DEL_COUNT = 16;
    /**
     * Batch size for every candidate fetch, and the starting size of mSmartResultsTemp.
     */
    public static final int INIT_CAND_COUNT = 20;
    /**
     * refreshResult scans only this many leading candidates for the correction bit 0x40000000.
     */
    public static final int MAX_CORRECT_RESULT_POS = 12;
    // The length restriction of user input history
    public static final int MAX_PREDICT_PREFIX_LEN = 8;
    // associational pairs lengths limition
    public static final int MAX_ASS_PAIR_LEN = 8;
    /**
     * A retry through retryPinyinCloud needs the first candidate's text to be at least this long,
     * so a single-character top candidate blocks it.
     */
    public static final int PINYIN_CLOUD_RETRY_MIN_WORD_LEN = 2;

    /**
     * Plain holder of eight int values, copied from the constructor arguments in the same order.
     */
    public static class KeyboardLayoutParm {
        public int mQX, mQY, mAX, mAY, mZX, mZY, mWidth, mHeight;

        public KeyboardLayoutParm(
                int QX, int QY, int AX, int AY, int ZX, int ZY, int width, int height) {
            mQX = QX;
            mQY = QY;
            mAX = AX;
            mAY = AY;
            mZX = ZX;
            mZY = ZY;
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * Every read of dictConfig, isEnabled or getEngine casts this to EngineResourceProvider, so
     * the callback passed to init or setDecodeCallback must be of that type.
     */
    public ResourceProvider mDecodeCallback;

    /**
     * Bits 0xf0 of the input mode. The value 48 sends touch coordinates with each key and turns on
     * the correction-result scan in refreshResult; commitFixedText also tests for 0 and 48.
     */
    public int mLayout;
    /**
     * One of 0x1000000, 0x2000000 or 0x3000000, chosen in setInputMode from the low four bits of
     * the input mode.
     */
    public int mDecodeType;

    /**
     * Tells refreshResult which InputState field sets composingLength, and whether the edit cursor
     * or lastIndex must be clamped.
     */
    protected enum RefreshFromType {
        eFromInput,
        eFromChooseCandidata,
        eFromChooseComposing,
        eFromDelete,
        eFromPredict,
        eFromUnknow
    }

    public boolean mUpper;
    /**
     * Scratch array that the engine fills in getCandidatesWords; it grows when a request asks for
     * more entries than it holds and never shrinks.
     */
    public CloudResult[] mSmartResultsTemp;
    /**
     * -1 means no filter. setFilter stores a new value only when it differs, and 6 is the value
     * canUsePinyinCloud still accepts.
     */
    public int mFilterType = -1;

    /**
     * The two halves of the last association pair sent to the engine, kept so
     * deleteUserAssociatePair can remove that same pair later.
     */
    public char mLastAssPair[][] = new char[][]{null, null};// 上一对联想词
    /**
     * The previous committed text of at most MAX_ASS_PAIR_LEN chars; it becomes the first half of
     * the next association pair.
     */
    public String mLastChooseHistroy;
    /**
     * 0 means double-pinyin is off; setShuangPinType compares against this to skip repeated
     * settings.
     */
    public int mShuangPinType = 0;

    /**
     * Optional cloud side; setting changes reach it through onResult codes 1 (input method), 2
     * (fuzzy rules) and 3 (traditional flag).
     */
    public ImeListener mCloudProcessor;
    /**
     * Bit flags: value 2 is set by the first inputSpell and cleared by inputPoint and English
     * mode; value 1 is set by getComposeStatus for decoder types 0x1000000 to 0x3000000. The
     * result is stored as the session revision.
     */
    public int mComposeStatus;
    /**
     * -1 turns delete counting off, and delete(1) arms it at 0. Each type-0 delete adds one while
     * armed, and the count drives the ignore-and-hint logic in delete.
     */
    public int mDeleteCount = -1;
    /**
     * Set when a delete empties the candidates after several counted deletes; later deletes are
     * then swallowed until delete(1) or delete(2) clears it.
     */
    public boolean mIgnoreDel;
    public boolean mHasCorrectResult;
    public CandidatePageInfoGetter mCandidatePageInfoGetter;

    /**
     * Recent commits; needPredict builds the prediction prefix from it.
     */
    public InputHistory mInputHistory;
    /**
     * Prediction text built from history. chooseCandidateWord cuts it at a position taken from the
     * chosen item's token.
     */
    public String mContactPredict;
    /**
     * True only after needPredict has run an engine prediction; it is false after an empty-history
     * or large-flag prediction.
     */
    public boolean mRecodeFirstPredict;

    /**
     * Set once a retry is sent; retryPinyinCloud returns early while it is true.
     */
    public boolean mIsPinyinCloudRequested;
    /**
     * Arguments for a cloud retry: text, offset, length and pinyin are passed as the request's
     * text, position, token and key codes. Its length must equal the current batchIndex for a
     * retry to go out.
     */
    public SegmentInfo mPinyinCloudRequestParms = new SegmentInfo();

    /**
     * Only hands the arguments to DecoderBase; init must follow before any decoding.
     */
    public KeystokeDecoderImpl(Context context, CandidateSession resultElement, LocalKeystokeInput decoder) {
        super(context, resultElement, decoder);
    }

    /**
     * Initialize local keyboard decoder
     */
    @Override
    public boolean init(ResourceProvider callback) {
        mDecodeCallback = callback;
        // Both objects are created here, so getCandidatesWords and every history use depend on
        // init having run first.
        mSmartResultsTemp = new CloudResult[INIT_CAND_COUNT];
        mInputHistory = new InputHistory();
        // The decoder's success is the engine's init result; the callback is stored even when the
        // engine fails.
        return mLocalKeystokeInput.init(mContext, callback);
    }

    @Override
    public boolean reInit() {
        // The engine is re-initialised first. reset(true, true) then sends delete result 1034 and
        // republishes the cleared session, but only if composing text or candidates were present.
        // The engine's result is returned whatever the reset does.
        boolean ret = mLocalKeystokeInput.reInit();
        reset(true, true);
        return ret;
    }

    /**
     * Get input method engine code
     */
    public int getInputMethod() {
        return mLocalKeystokeInput.getInputMethod();
    }

    @Override
    public void setEnglishUpperCase(boolean isUpper) {
        mUpper = isUpper;
        mLocalKeystokeInput.setEnglishUppercase(isUpper);
        // Only in decode type 0x3000000 does the engine re-decode and the result get republished.
        // Other types keep what is shown, though the engine flag is still set.
        if (mDecodeType == 0x3000000) {
            mLocalKeystokeInput.refreshDecodeResults();
            refreshResult();
        }
    }

    @Override
    public void setDecodeCallback(ResourceProvider callback) {
        mDecodeCallback = callback;
        mLocalKeystokeInput.setDecodeCallback(callback);
    }

    // inputMode: keyboard layout plus input method
    @Override
    public void setInputMode(int inputMode) {
        // The cloud processor gets the raw input mode under code 1 before the engine switches.
        if (mCloudProcessor != null) {
            mCloudProcessor.onResult(1, inputMode, null);
        }
        mLocalKeystokeInput.setInputMode(inputMode);
        // Example: inputMode 0x34 gives mLayout 0x30 (48) and inputType 4, so mDecodeType is
        // 0x3000000; inputType 2 gives 0x2000000, and any other value gives 0x1000000.
        mLayout = inputMode & 0xf0;
        int inputType = inputMode & 0xf;
        switch (inputType) {
            case 2:
                mDecodeType = 0x2000000;
                break;
            case 4:
                mDecodeType = 0x3000000;
                break;
            default:
                mDecodeType = 0x1000000;
                break;
        }
        // Only decode type 0x1000000 picks up the double-pinyin choice from dictConfig; other
        // types leave mShuangPinType unchanged.
        if (0x1000000 == mDecodeType) {
            setShuangPinType(((EngineResourceProvider) mDecodeCallback).dictConfig.shuangpin);
        }
    }

    @Override
    public void setFuzzyRules(int fuzzyRules) {
        mLocalKeystokeInput.setFuzzyRules(fuzzyRules);
        if (null != mCloudProcessor) {
            mCloudProcessor.onResult(2, fuzzyRules, null);
        }
    }

    @Override
    public void setMixEnglishInputEnable(boolean enable) {
        // Mixed English can change the engine's input method, so its current code is re-sent to
        // the cloud processor under code 1.
        mLocalKeystokeInput.setMixEnglishInputEnable(enable);
        if (null != mCloudProcessor) {
            mCloudProcessor.onResult(1, mLocalKeystokeInput.getInputMethod(), null);
        }
    }

    @Override
    public void setKeyCorrectionEnable(boolean enable) {
        mLocalKeystokeInput.setKeyCorrectionEnable(enable);
        // mLayout is read back from the engine after toggling correction, which keeps the
        // layout-48 checks in doKeyDecoder and refreshResult in line with the engine.
        int inputMethod = mLocalKeystokeInput.getInputMethod();
        mLayout = inputMethod & 0xf0;
        if (null != mCloudProcessor) {
            mCloudProcessor.onResult(1, inputMethod, null);
        }
    }

    @Override
    public void setTraditional(boolean isTraditional) {
        // The engine and the cloud processor both get 1 for traditional and 0 otherwise; the cloud
        // code is 3.
        mLocalKeystokeInput.setCodeConvertType(isTraditional ? 1 : 0);
        if (null != mCloudProcessor) {
            mCloudProcessor.onResult(3, isTraditional ? 1 : 0, null);
        }
    }

    @Override
    public void setShuangPinType(int type) {
        // The early return means repeated setInputMode calls do not re-send the same double-pinyin
        // type to the engine.
        if (mShuangPinType == type) {
            return;
        }

        // The engine is switched on for any nonzero type; the type itself is passed only when
        // nonzero, so 0 just disables.
        mLocalKeystokeInput.setShuangpinEnable(type != 0);
        mShuangPinType = type;
        if (type != 0) {
            mLocalKeystokeInput.setShuangpinType(type, null);
        }
    }

    @Override
    public void setCloudDecoder(CloudDecoder cloudDecoder) {
        // The cast requires the cloud decoder to implement ImeListener. A null argument clears
        // mCloudProcessor, and a non-null one is told about this decoder through onResult(this).
        mCloudProcessor = (ImeListener) cloudDecoder;
        if (null != mCloudProcessor) mCloudProcessor.onResult(this);
    }

    /**
     * Get decoder type
     */
    @Override
    public int getDecoderType() {
        return mDecodeType;
    }

    /**
     * Same as refreshResult(): it resets in mode 0x4000000 and re-decodes otherwise.
     */
    public void toDecode() {
        refreshResult();
    }

    /**
     * Allows cloud pinyin only when a processor exists, the decode type is 0x1000000 with
     * double-pinyin off, candidates exist, the composing is fully consumed and the filter is none
     * or 6. For a retry (isTestMoreWord) the first candidate's text needs at least two chars;
     * otherwise its weight must carry bit 0x4000.
     */
    private boolean canUsePinyinCloud(boolean isTestMoreWord) {
        if (null == mCloudProcessor) {
            return false;
        }

        if (mDecodeType != 0x1000000) {
            return false;
        }

        if (mShuangPinType != 0) {
            return false;
        }

        if (mResultElement.candidateCount == 0) {
            return false;
        }

        final InputState composing = mResultElement.inputState;
        // end below the composing length means part of the input is not yet converted, so no cloud
        // request is made.
        if (null == composing || composing.end < composing.composing.length()) {
            return false;
        }

        if (mFilterType >= 0 && mFilterType != 6) {
            return false;
        }

        if (isTestMoreWord) {
            String str = mResultElement.candidates.get(0).getText();
            if (null == str || str.length() < PINYIN_CLOUD_RETRY_MIN_WORD_LEN) {
                return false;
            }
        } else if (mResultElement.candidates.size() <= 0
                || (mResultElement.candidates.get(0).getWeight() & 0x4000) != 0x4000) {
            return false;
        }
        return true;
    }

    private boolean pinyinCloudRequest(String text, int pos, int token, String keyCodes, boolean retry) {
        if (null == mCloudProcessor) {
            return false;
        }

        // The processor decides whether a request actually goes out. Only an accepted request
        // marks the session clean and publishes cloudStartRequest, with 0x80000 added to the mode
        // so the update is flagged as cloud status.
        boolean requested = mCloudProcessor.onInput((char) 0, null, text, pos, token, keyCodes, retry);
        if (requested) {
            mResultElement.dirty = false;
            mResultElement.status = CloudStatus.cloudStartRequest;
            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendResultUpdate(mResultElement.mode | 0x80000, mResultElement);
            }
        }
        return requested;
    }

    private void cancelPinyinCloudRequest(boolean skipTracks) {
        if (null != mCloudProcessor) {
            // The processor is always told to cancel. A cloudCancel status is published only when
            // skipTracks is set and a notifier exists.
            mCloudProcessor.cancel();
            if (skipTracks) {
                if (null != mNotify) {
                    mResultElement.dirty = false;
                    mResultElement.status = CloudStatus.cloudCancel;
                    ((DecoderThreadHandler) mNotify).sendResultUpdate(mResultElement.mode | 0x80000, mResultElement);
                }
            }
        }
    }

    @Override
    public void retryPinyinCloud() {
        if (null == mResultElement) {
            return;
        }

        if (mIsPinyinCloudRequested) {
            return;
        }

        // A refresh since the stored request changes batchIndex, so a retry is refused for results
        // the request no longer matches.
        if (mPinyinCloudRequestParms.length != mResultElement.batchIndex) {
            return;
        }

        if (!canUsePinyinCloud(true)) {
            return;
        }

        EngineResourceProvider provider = (EngineResourceProvider) mDecodeCallback;
        // Retry needs the server setting "110053" to be nonzero.
        boolean retryEnabled = ConfigCache.getConfigValue("110053") != 0;
        if (!retryEnabled) {
            return;
        }

        // The stored request parameters are re-sent with retry set. The flag below then blocks
        // further retries until something clears it.
        pinyinCloudRequest(mPinyinCloudRequestParms.text,
                mPinyinCloudRequestParms.offset,
                mPinyinCloudRequestParms.length,
                mPinyinCloudRequestParms.pinyin,
                true);
        mIsPinyinCloudRequested = true;
    }

    private void handleOnCloudError(int errorType, int batchIndex, String errorMsg) {
        // Errors only matter for decode type 0x1000000, and a reply whose batchIndex no longer
        // matches the session is dropped as stale.
        if (mDecodeType != 0x1000000) {
            return;
        }

        if (null == mResultElement || mResultElement.batchIndex != batchIndex) {
            return;
        }

        // The error status is stored even when there is no notifier to publish it.
        mResultElement.dirty = false;
        mResultElement.status = CloudStatus.cloudError;

        if (null == mNotify) {
            return;
        }

        ((DecoderThreadHandler) mNotify).sendResultUpdate(mResultElement.mode | 0x80000, mResultElement);
    }

    private void handleOnCloudResult(List<NamePair> results, int type, int batchIndex) {
        // Replies are dropped for other decode types and for earlier batches, so a late reply
        // never touches a newer candidate list.
        if (mDecodeType != 0x1000000) {
            return;
        }

        if (null == mResultElement || mResultElement.batchIndex != batchIndex) {
            return;
        }

        int diffCount;
        NamePair cloudPair = null;
        boolean olSenser = false;
        String olSenseWord = null;

        // The loop runs at most once; each break is an early exit that leaves olSenser false, for
        // example on an empty list or an empty first word. Only the first pair is ever examined.
        while (true) {
            if (results.isEmpty()) {
                break;
            }

            cloudPair = results.get(0);
            olSenseWord = cloudPair.first;
            if (TextUtils.isEmpty(olSenseWord)) {
                break;
            }

            final ArrayList<CandidateItem> localList = mResultElement.candidates;
            int maxLocalCount = localList.size();
            int gridCount;
            // Without a page-info getter, gridCount stays 0 and the whole local list is searched.
            if (null == mCandidatePageInfoGetter) {
                gridCount = 0;
            } else {
                // gridCount is the candidate grid's maximum value. It is taken from the content
                // panel's grid when there is one, otherwise from the current keyboard page's grid,
                // otherwise 0.
                FightPanelLayout layout = ((ImeManager) mCandidatePageInfoGetter).popupManager.popupView;
                if (layout != null) {
                    LayoutContainer container = layout.getLayoutContainer();
                    KeyboardPanel content = container.content;
                    ValueRange grid;
                    if (content != null && (grid = content.candidateGrid) != null) {
                        gridCount = grid.getMaxValue();
                    } else {
                        KeyboardPanel keyboardPanel = container.keyboard.currentPage;
                        ValueRange panelGrid;
                        if (keyboardPanel != null && (panelGrid = keyboardPanel.candidateGrid) != null) {
                            gridCount = panelGrid.getMaxValue();
                        } else {
                            gridCount = 0;
                        }
                    }
                } else {
                    gridCount = 0;
                }

                // gridIndex is the same grid's current value, looked up with the same
                // panel-then-page fallback, and 0 when no grid exists.
                FightPanelLayout panelLayout = ((ImeManager) mCandidatePageInfoGetter).popupManager.popupView;
                int gridIndex;
                if (panelLayout != null) {
                    LayoutContainer container = panelLayout.getLayoutContainer();
                    KeyboardPanel content = container.content;
                    ValueRange grid;
                    if (content != null && (grid = content.candidateGrid) != null) {
                        gridIndex = grid.getCurrentValue();
                    } else {
                        KeyboardPanel keyboardPanel = container.keyboard.currentPage;
                        ValueRange panelGrid;
                        if (keyboardPanel != null && (panelGrid = keyboardPanel.candidateGrid) != null) {
                            gridIndex = panelGrid.getCurrentValue();
                        } else {
                            gridIndex = 0;
                        }
                    }
                } else {
                    gridIndex = 0;
                }
                int filteCount = gridIndex + gridCount;
                // Limits the search window. Example: gridIndex 5, gridCount 10 and 30 local
                // candidates give maxLocalCount 15; a sum of 0, or one above the list size, keeps
                // the full list.
                if (filteCount <= maxLocalCount && filteCount != 0) {
                    maxLocalCount = filteCount;
                }
            }

            // the cloud word differs when it is not among the visible local candidates
            diffCount = gridCount;
            // The scan starts at index gridCount. With gridCount 10 and maxLocalCount 15, indexes
            // 10 to 14 are compared with the cloud word.
            while (diffCount < maxLocalCount) {
                if (olSenseWord.equals(localList.get(diffCount).getText())) {
                    break;
                }
                diffCount += 1;
            }
            // True when the loop reached the end without a match, which includes the case where
            // gridCount is already at or past maxLocalCount.
            olSenser = diffCount >= maxLocalCount;

            break;
        }

        if (olSenser) {
            // An existing selectedItem is reused and must be a CloudResult. The pair's first value
            // becomes the label, the second the token, and the score is fixed at 0x31000000.
            CloudResult olResult = (CloudResult) mResultElement.selectedItem;
            if (null == olResult) {
                mResultElement.selectedItem = new CloudResult();
                olResult = (CloudResult) mResultElement.selectedItem;
            }

            olResult.token = cloudPair.second;
            olResult.label = cloudPair.first;
            olResult.score = 0x31000000;
            mResultElement.dirty = true;
        }

        // Without a notifier the selected item is still updated, but no status is set.
        if (null == mNotify) {
            return;
        }

        // Both outcomes mark the session dirty; only the status tells a different cloud word apart
        // from one already shown.
        if (olSenser) {
            mResultElement.dirty = true;
            mResultElement.status = CloudStatus.cloudHasDiffResult;
        } else {
            mResultElement.dirty = true;
            mResultElement.status = CloudStatus.cloudSameResult;
        }

        ((DecoderThreadHandler) mNotify).sendResultUpdate(0x80000 | mResultElement.mode, mResultElement);
    }

    /*
     * Passes a key to the engine, either plain or with its touch position on the correction layout
     */
    private int doKeyDecoder(char key, int px, int py) {
        // Stays 0 when there is no engine, and that 0 still leads to a refresh below.
        int tokenAndState = 0;
        // A positive lastIndex means the edit cursor sits inside the composing text, counted from
        // its end, as set by setEditCursorPosInner.
        int action = mResultElement.lastIndex;
        if (mLocalKeystokeInput != null) {
            // Only layout 48 passes the touch position to the engine; other layouts drop px and
            // py.
            if (mLayout != 48) {
                if (action <= 0) {
                    tokenAndState = mLocalKeystokeInput.processInputKey(key);
                } else {
                    int pos = 0;
                    if (mResultElement.inputState != null) {
                        String composing = mResultElement.inputState.composing;
                        if (composing != null && composing.length() > action) {
                            // Example: composing "nihao" (5 chars) with lastIndex 2 inserts the
                            // key at offset 3. A lastIndex at or past the length leaves pos at 0.
                            pos = composing.length() - action;
                        }
                    }
                    tokenAndState = mLocalKeystokeInput.processEditPinyin(pos, key);
                }
            } else {
                if (Logger.DEBUG) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("correction inputspell:").append(key);
                    sb.append(",").append(px);
                    sb.append(",");
                    sb.append(py);
                    Logger.log(TAG, sb.toString());
                }
                if (action <= 0) {
                    tokenAndState = mLocalKeystokeInput.processInputKey(key, px, py);
                } else {
                    int pos = 0;
                    if (mResultElement.inputState != null) {
                        String composing = mResultElement.inputState.composing;
                        if (composing != null && composing.length() > action) {
                            pos = composing.length() - action;
                        }
                    }
                    tokenAndState = mLocalKeystokeInput.processEditPinyin(pos, key, px, py);
                }
            }
        }

        // Result 106 and results 104/105 are passed on as error notices with reasons 1 and 2. Every
        // other result, including 0 when there is no engine input, triggers a refresh.
        if (null != mNotify) {
            // Neither error path refreshes, so the candidates already shown stay in place.
            if (tokenAndState == 106) {
                ((DecoderThreadHandler) mNotify).sendError(getDecoderType(), 1);
            } else if (tokenAndState == 104
                    || tokenAndState == 105) {
                ((DecoderThreadHandler) mNotify).sendError(getDecoderType(), 2);
            } else {
                refreshResult(0x70000, getDecoderType(), RefreshFromType.eFromInput, -1, -1);
            }
        }
        return tokenAndState;
    }

    /**
     * A key arriving in mode 0x4000000 first commits candidate 0, so the new key starts a fresh
     * composition.
     */
    @Override
    public void inputSpell(char key, int px, int py) {
        if (mResultElement.mode == 0x4000000) {
            chooseCandidateWord(0);
        }

        int decoderType = getDecoderType();
        // In stroke mode, when the composing has no apostrophe and runs past the consumed end, the
        // key is dropped without reaching the engine.
        if (decoderType == 0x2000000) {
            String composing = mResultElement.composingText;
            if (composing != null && mResultElement.inputState != null && !composing.contains(PARTICIPLES_STRING) && composing.length() > mResultElement.inputState.end) {
                return;
            }
        }

        // On the first key after the touch bit was cleared, the whole status becomes 2, which also
        // clears bit 1 until getComposeStatus sets it again.
        boolean touchInfoRecorded = (mComposeStatus & 2) == 2;
        if (!touchInfoRecorded) {
            mComposeStatus = 2;
        }

        char spellKey;
        // Upper case is kept only in decode type 0x3000000 with mUpper set; every other key is
        // lowercased.
        if (mUpper && getDecoderType() == 0x3000000) {
            spellKey = Character.toUpperCase(key);
        } else {
            spellKey = Character.toLowerCase(key);
        }

        int result = doKeyDecoder(spellKey, px, py);

        // The key is echoed to the handler after decoding, except when the engine returned 106.
        // Results 104 and 105 still echo.
        if (null != mNotify && result != 106) {
            decoderType = getDecoderType();
            ((DecoderThreadHandler) mNotify).sendInputKey(decoderType, spellKey);
        }
    }


    @Override
    public void initKeyboardLayout(int QX, int QY, int AX, int AY, int ZX, int ZY, int width, int height) {
        // The current mLayout and the correction setting are sent at call time; a later layout
        // change does not re-send them.
        mLocalKeystokeInput.initKeyboardLayoutParm(
                mLayout,
                QX, QY, AX, AY, ZX, ZY,
                width,
                height,
                ((EngineResourceProvider) mDecodeCallback).dictConfig.correctionEnabled);
    }

    private void getCandidatesWords(CandidateSession resultElement, int idx, int count) {
        final int total = resultElement.candidateCount;

        // A negative start, a count below one or a start past candidateCount adds nothing.
        if (idx < 0 || count < 1 || idx > total) {
            return;
        }

        int ret = 0;

        // The array only grows; a later smaller request reuses the larger array.
        if (count > mSmartResultsTemp.length) {
            mSmartResultsTemp = new CloudResult[count];
        }
        final CloudResult[] results = mSmartResultsTemp;
        ret = mLocalKeystokeInput.getCandidates(idx, count, results);

        if (ret > 0) {
            // Clamps so the list never passes candidateCount. Example: total 25, idx 20 and an
            // engine answer of 20 add only 5 items.
            if (ret + idx > total) {
                ret = total - idx;
            }

            for (int i = 0; i < ret; ++i) {
                final CloudResult sr = results[i];
                resultElement.candidates.add(sr);
            }
        }
    }

    private int getComposeStatus() {
        // English always reports bit 1 without the touch bit. Decode types 0x1000000 and 0x2000000
        // keep the touch bit, giving 1 or 3. Any other type clears bit 1.
        if (mDecodeType == 0x3000000) {
            mComposeStatus &= ~2;
            mComposeStatus |= 1;
        } else if (mDecodeType == 0x1000000
                || mDecodeType == 0x2000000) {
            mComposeStatus |= 1;
        } else {
            mComposeStatus &= ~1;
        }
        return mComposeStatus;
    }

    /**
     * The main publishing path: it reads the candidate count and composing display from the
     * engine, loads the first INIT_CAND_COUNT candidates into mResultElement and sends them with
     * prefix | type. Any caller that changes engine state calls this to make the session match the
     * engine again.
     */
    public void refreshResult(int prefix, int type, RefreshFromType fromWho, int candCount, int position) {
        int composingLength;
        CandidateSession candidateSession = mResultElement;
        // A negative candCount asks the engine for its count; callers pass a filter count instead
        // when a filter is applied.
        candidateSession.candidateCount = candCount < 0 ? mLocalKeystokeInput.getCandidateWordsCount() : candCount;

        InputState compose = mLocalKeystokeInput.getPinyinDisplay();
        if (compose != null && compose.composing != null) {
            int pos = compose.end;
            int acc = compose.start;
            if (!TextUtils.isEmpty(compose.composing)) {
                int len = compose.composing.length();
                // A trailing apostrophe with both cursors at the end is trimmed. Example: "ni'"
                // with start and end at 3 becomes "ni" with both at 2.
                if (pos == len && acc == len && compose.composing.charAt(compose.composing.length() - 1) == '\'') {
                    compose.composing = compose.composing.substring(0, compose.composing.length() - 1);
                    pos = pos - 1;
                    acc = acc - 1;
                    compose.start = acc;
                    compose.end = pos;
                }
            }
        }
        candidateSession.inputState = compose;
        candidateSession.cursorPos = position;
        if (compose != null) {
            // composingLength is the full length for input, predict and unknown refreshes. After a
            // candidate choice it is the cursor when positive, and after a combination choice or a
            // delete it is start when positive.
            switch (fromWho) {
                default:
                    candidateSession.composingLength = compose.composing == null ? 0 : compose.composing.length();
                    break;
                case eFromInput:
                    candidateSession.composingLength = compose.composing == null ? 0 : compose.composing.length();
                    break;
                case eFromChooseCandidata:
                    if (compose.cursor > 0) {
                        candidateSession.composingLength = compose.cursor;
                    } else {
                        candidateSession.composingLength = compose.composing == null ? 0 : compose.composing.length();
                    }
                    break;
                case eFromChooseComposing:
                    if (compose.start > 0) {
                        candidateSession.composingLength = compose.start;
                    } else {
                        candidateSession.composingLength = compose.composing == null ? 0 : compose.composing.length();
                    }
                    // After choosing a combination, the edit cursor is clamped to the new
                    // composing so doKeyDecoder does not get a position past its end.
                    setEditCursorPosInner(candidateSession.lastIndex);
                    break;
                case eFromDelete:
                    if (compose.start > 0) {
                        candidateSession.composingLength = compose.start;
                    } else if (compose.cursor > 0) {
                        candidateSession.composingLength = compose.cursor;
                    } else {
                        candidateSession.composingLength = compose.composing == null ? 0 : compose.composing.length();
                    }
                    // Keeps the edit cursor inside the text after the cursor. Example: length 6,
                    // cursor 2 and lastIndex 5 give lastIndex 4.
                    if (candidateSession.lastIndex > 0 && compose.composing != null) {
                        composingLength = compose.composing.length();
                        int max = composingLength - compose.cursor;
                        if (candidateSession.lastIndex > max) {
                            candidateSession.lastIndex = max;
                        }
                    }
                    break;
            }
        }
        candidateSession.mode = type;
        // A new stamp from the clock, truncated to int. Page loads and cloud replies carrying the
        // old stamp are rejected from here on.
        candidateSession.batchIndex = (int) System.currentTimeMillis();
        candidateSession.lastCommit = null;
        candidateSession.finished = false;
        candidateSession.candidates.clear();
        candidateSession.dirty = false;

        if (candidateSession.candidateCount > 0) {
            // If the first batch comes back empty, the count is set to 0 so it never claims
            // candidates that are not in the list.
            getCandidatesWords(candidateSession, 0, INIT_CAND_COUNT);
            if (candidateSession.candidates.size() == 0) {
                candidateSession.candidateCount = 0;
            }
        }

        // The engine fills the session history with combination keys and returns their count.
        // chooseCombinationWord uses selectedIndex as its upper bound.
        candidateSession.selectedIndex = mLocalKeystokeInput.getCombinationKeys(candidateSession.history);
        candidateSession.composingText = mLocalKeystokeInput.getInputSpellString();
        candidateSession.revision = getComposeStatus();

        // Only layout 48 sets mHasCorrectResult, from the correction bit 0x40000000 among the
        // first MAX_CORRECT_RESULT_POS candidates.
        if ((mLayout & 0x30) == 48) {
            mHasCorrectResult = false;
            for (int i = 0; i < MAX_CORRECT_RESULT_POS && i < candidateSession.candidateCount; i++) {
                CandidateItem candidateItem = candidateSession.candidates.get(i);
                if (candidateItem != null && (candidateItem.getWeight() & 0x40000000) == 1073741824) {
                    mHasCorrectResult = true;
                    break;
                }
            }
        }

        // With a notifier, candidateCount is reset to the list size after addEmojiMatch, so the
        // published count matches the published list. Without one, it keeps the engine's total.
        if (mNotify != null) {
            addEmojiMatch(candidateSession.candidates);
            candidateSession.candidateCount = candidateSession.candidates.size();
            ((DecoderThreadHandler) mNotify).sendDecodeResult(prefix | type, candidateSession);
        }
    }

    public int getMoreCandidateWord(int index, long batchIndex) {
        // A request from an older batch gets 0 and loads nothing.
        if (batchIndex != mResultElement.batchIndex) {
            return 0;
        }
        return fillResult(index);
    }

    /**
     * Batches of INIT_CAND_COUNT are loaded until index is in the list. The method returns the
     * list size.
     */
    private int fillResult(int index) {
        int count = 0;
        while (true) {
            count = mResultElement.candidates.size();
            if (index < count) {
                break;
            }
            // Each pass asks for the next batch from the current size. Example: index 45 with 20
            // loaded loads items 20 to 39, then 40 to 59, and returns 60.
            getCandidatesWords(mResultElement, count, INIT_CAND_COUNT);
        }
        return count;
    }

    public boolean checkMoreCandidateWord(int index, long batchIndex) {
        final CandidateSession resultElement = mResultElement;
        if (batchIndex != resultElement.batchIndex) {
            return false;
        }

        // An index inside the known count only needs lazy loading.
        if (index < resultElement.candidateCount) {
            fillResult(index);

            if (Logger.DEBUG) {
                Logger.log(TAG, "checkMoreCandidateWord fillResult, current : " + index + ", count : " + mResultElement.candidates.size());
            }
            return true;
        }

        // finished means this batch was already expanded once; refreshResult clears it for each
        // new batch.
        if (resultElement.finished) {
            return false;
        }

        int decoderClass = getDecoderType() & 0xf000000;
        if (decoderClass != 0x1000000 && decoderClass != 0x2000000) {
            // Only pinyin and stroke results expand beyond the first INIT_CAND_COUNT words
            return false;
        }

        // Filter 0 blocks expansion; other filters, and no filter, allow it.
        if (mFilterType == 0) {
            return false;
        }

        final int fullCount = mLocalKeystokeInput.getMoreCandidateWords();

        // Marked finished before the comparison, so the engine is asked for the full count at most
        // once per batch even when that count is too small.
        mResultElement.finished = true;

        // Example: index 30 with a full count of 50 raises candidateCount to 50 and loads up to
        // index 30; a full count of 30 or less returns false.
        if (fullCount > index) {
            if (Logger.DEBUG) {
                Logger.log(TAG, "checkMoreCandidateWord expand, current : " + index + ", count : " + fullCount);
            }
            mResultElement.candidateCount = fullCount;
            fillResult(index);
            return true;
        } else {
            return false;
        }
    }

    private void reDecodeBihua(String spell) {
        // The engine input is cleared and the strokes replayed. Each of six recognised characters
        // maps to digit keys '1' to '6', and any other character is skipped.
        mLocalKeystokeInput.resetKeyProcessing();
        for (char ch : spell.toCharArray()) {
            switch (ch) {
                case 0x4e00:
                    mLocalKeystokeInput.processInputKey('1');
                    break;
                case 0x4e28:
                    mLocalKeystokeInput.processInputKey('2');
                    break;
                case 0x4e3f:
                    mLocalKeystokeInput.processInputKey('3');
                    break;
                case 0x4e36:
                    mLocalKeystokeInput.processInputKey('4');
                    break;
                case 0x3125:
                    mLocalKeystokeInput.processInputKey('5');
                    break;
                case 0xff0a:
                    mLocalKeystokeInput.processInputKey('6');
                    break;
            }
        }
    }

    @Override
    public void chooseCandidateWord(int index) {
        // The bound is the loaded list, not candidateCount, so an index that was never fetched is
        // ignored.
        if (index < 0 || index >= mResultElement.candidates.size()) {
            return;
        }

        int mode = mResultElement.mode;
        CandidateItem item = mResultElement.candidates.get(index);
        String commit = item.getText();

        // Modes 0, 0x6000000 and 0xA000000 commit the text as final and clear everything.
        if (mode == 0 || mode == 0x6000000 || mode == 0xA000000) {
            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendCommitResult(mode, index, commit, commit, 0, true);
            }
            reset();
        } else if (mode == 0x4000000) {
            // In mode 0x4000000 the commit goes into history. An enabled provider then predicts
            // without republishing the cleared session; a disabled one resets fully. The
            // single-word memory setting adds the commit to the user dictionary.
            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendCommitResult(mode, index, commit, commit, 0, true);
            }

            mInputHistory.add(commit);

            EngineResourceProvider provider = (EngineResourceProvider) mDecodeCallback;
            if (provider.isEnabled()) {
                reset(false, false);
                needPredict(mode, commit, null, false);
            } else {
                reset();
            }
            if (provider.dictConfig.memorySingleWord) {
                addWordToUserDict(commit, 2);
            }
        } else if (ImeUtils.hasLargeFlag(mode)) {
            //add Association word to user dict
            addUserAssociatePair(commit);
            // Items that are not CloudResult fall back to their weight for the flag check, and
            // they never reach the prediction branch below.
            CloudResult cloudResult = item instanceof CloudResult ? (CloudResult) item : null;
            int token = cloudResult != null ? cloudResult.score : item.getWeight();
            int cutPos = 0;
            String predict = null;
            if (ImeUtils.isFlagSet(token)) {
                // Bits 24 to 28 give the cut position. Example: mContactPredict "ab/cd" with
                // cutPos 3 keeps "cd", so predict becomes "cd" plus the commit. When cutPos
                // reaches the length, only the last slash-free character is kept.
                cutPos = (token & 0x1f000000) >> 24;
                if (!TextUtils.isEmpty(mContactPredict)) {
                    String rest;
                    if (cutPos < mContactPredict.length()) {
                        rest = mContactPredict.substring(cutPos).replace("/", "");
                    } else {
                        String whole = mContactPredict.replace("/", "");
                        rest = whole.substring(whole.length() - 1);
                    }
                    predict = rest.concat(commit);
                }
            }

            mInputHistory.add(commit);

            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendCommitResult(mode, index, commit, commit, 0, true);
            }

            // Predicting needs an enabled provider and a CloudResult, whose token supplies the
            // pinyin. A flagged token predicts from the cut text built above.
            if (((EngineResourceProvider) mDecodeCallback).isEnabled()
                    && item instanceof CloudResult) {
                reset(false, false);
                String pinyin = cloudResult.token;
                if (ImeUtils.isFlagSet(token)) {
                    needPredict(mode, predict, pinyin, true);
                } else {
                    needPredict(mode, commit, pinyin, false);
                }
            } else {
                reset();
            }
            // The choice position is cleared but history is kept, so chained predictions still see
            // earlier commits.
            resetChoiceInner(false);
        } else if (mode == 0x3000000) {
            // A null English candidate stops here with an exception carrying the index, both
            // counts and whether the first text is null.
            if (commit == null) {
                throw new RuntimeException("choose english combin null:" + index + ","
                        + mResultElement.candidateCount + "," + mResultElement.candidates.size()
                        + "," + (mResultElement.candidates.get(0).getText() == null));
            }
            // State 107 is treated as completion: the full text is committed as final, added to
            // the user dictionary and reset. Any other state republishes the remaining
            // composition.
            int state = mLocalKeystokeInput.chooseEnglishWordOrComb(commit);
            CloudResult histroyChooseSmartResult = mLocalKeystokeInput.getHistroyChooseSmartResult();
            String fullText;
            // An earlier partial choice is prepended. Example: label "good" plus commit "bye"
            // commits "goodbye".
            if (histroyChooseSmartResult != null) {
                fullText = new StringBuilder().append(histroyChooseSmartResult.label).append(commit).toString();
            } else {
                fullText = commit;
            }
            if (null != mNotify) {
                String text = mResultElement.composingText;
                int composePos = text != null ? text.length() : 0;
                ((DecoderThreadHandler) mNotify).sendCommitResult(mode, index, commit, fullText, composePos, state == 107);
            }
            if (state == 107) {
                addWordToUserDict(fullText, 2);
                reset();
            } else {
                refreshResult(0x70000, mode, RefreshFromType.eFromUnknow, -1, -1);
            }
        } else if (mode == 0x1000000 || mode == 0x2000000) {
            // Pinyin and stroke candidates must be CloudResult. Weight bit 0x10 marks a correction
            // candidate, whose parentheses are removed before committing.
            CloudResult cloudResult = (CloudResult) item;
            int weight = cloudResult.score;
            String pinyin = cloudResult.token;
            boolean isCorrectWord = (weight & 0x10) == 0x10;
            if (isCorrectWord) {
                commit = ImeUtils.removeParentheses(commit);
            }

            CloudResult histroyChooseSmartResult = mLocalKeystokeInput.getHistroyChooseSmartResult();
            // The engine is told the chosen position, and any filter is dropped before the choice
            // is applied.
            mLocalKeystokeInput.setChoosePostion(index);
            setFilter(-1);
            mInputHistory.add(commit);
            int state = 0;

            boolean needReduceBiHua = false;

            String preValue = mLocalKeystokeInput.getEmitStringOfCandidate(index);

            // In stroke mode, picking the first candidate, or one that emits the same string as
            // the first, while strokes remain past end, splits the composing into consumed and
            // remaining parts.
            if (mode == 0x2000000 &&
                    mResultElement.inputState != null && (index == 0 || (!TextUtils.isEmpty(preValue) && preValue.equals(mLocalKeystokeInput.getEmitStringOfCandidate(0))))) {
                final InputState composing = mResultElement.inputState;
                if (composing.composing != null && composing.end < composing.composing.length()) {
                    final String desc = composing.composing.substring(0, composing.end);
                    final String rest = composing.composing.substring(composing.end);
                    if (!desc.endsWith(PARTICIPLES_STRING)
                            && !rest.contains(PARTICIPLES_STRING)) {
                        // With more than one remaining stroke, the choice is committed, the rest
                        // replayed through reDecodeBihua and the list refreshed. Example:
                        // composing of 5 with end 3 leaves 2 strokes to replay.
                        if (rest.length() > 1) {
                            mLocalKeystokeInput.chooseCandidate(index);
                            final String spell = mLocalKeystokeInput.getHistroyChooseSmartResult().label;
                            if (null != mNotify) {
                                int pos = 0;
                                String composingText = mResultElement.composingText;
                                if (composingText != null) {
                                    pos = composingText.length();
                                }

                                ((DecoderThreadHandler) mNotify).sendCommitResult(getDecoderType(), index, commit, spell, pos, true);
                            }
                            reDecodeBihua(rest);
                            refreshResult(0x70000, mode, RefreshFromType.eFromChooseCandidata, -1, -1);
                            return;
                        } else {
                            // A single remaining stroke takes the normal choose path, but state is
                            // forced to 107 below.
                            needReduceBiHua = true;
                        }
                    }
                }
            }

            state = mLocalKeystokeInput.chooseCandidate(index);
            if (needReduceBiHua) {
                // A single remaining stroke finishes the word
                state = 107;
            }

            if (state == 107) {
                // The second part of associative sentence,
                // the associative lexicon is needed to be reconstructed
                String assoicateTempValue = commit;
                String assoicatePinyin = pinyin;
                // When an earlier partial choice exists, the pair text and pinyin are built as
                // previous plus current, so the association and user code cover the whole phrase.
                if (null != histroyChooseSmartResult) {
                    final StringBuilder assoicateBuilder = new StringBuilder();
                    assoicateBuilder.append(histroyChooseSmartResult.label).append(commit);
                    assoicateTempValue = assoicateBuilder.toString();

                    final StringBuilder pinyinBuilder = new StringBuilder();
                    pinyinBuilder.append(histroyChooseSmartResult.token).append(pinyin);
                    assoicatePinyin = pinyinBuilder.toString();
                }
                //add Association word to user dict
                addUserAssociatePair(assoicateTempValue);

                if (!isCorrectWord) {
                    //add associate word to exist UDB
                    addCodeToUserDict(assoicatePinyin);
                }
                if (null != mNotify) {
                    String text = mResultElement.composingText;
                    int composePos = text != null ? text.length() : 0;
                    ((DecoderThreadHandler) mNotify).sendCommitResult(getDecoderType(), index, commit, assoicateTempValue, composePos, true);
                }

                // The large flag can trigger prediction even when the provider is disabled; only a
                // disabled provider without the flag resets fully.
                boolean isLargeFlag = ImeUtils.isFlagSet(weight);

                if (!((EngineResourceProvider) mDecodeCallback).isEnabled()
                        && !isLargeFlag) {
                    reset();
                } else {
                    reset(false, false);
                    // With an earlier partial choice and the large flag, prediction uses just this
                    // commit; otherwise it uses the joined text and pinyin.
                    if (null != histroyChooseSmartResult && isLargeFlag) {
                        needPredict(mode, commit, pinyin, isLargeFlag);
                    } else {
                        needPredict(mode, assoicateTempValue, assoicatePinyin, isLargeFlag);
                    }
                }
            } else {
                int count;
                // A correction word passes -1, so refreshResult asks the engine for the count
                // itself; otherwise the count read here is used.
                if (!isCorrectWord) {
                    count = mLocalKeystokeInput.getCandidateWordsCount();
                } else {
                    count = -1;
                }
                // Sent with finished false, because the composition goes on with the remaining
                // input.
                if (null != mNotify) {
                    String text = mResultElement.composingText;
                    int composePos = text != null ? text.length() : 0;
                    ((DecoderThreadHandler) mNotify).sendCommitResult(getDecoderType(), index, commit, commit, composePos, false);
                }
                refreshResult(0x70000, mode, RefreshFromType.eFromChooseCandidata, count, -1);
            }
        }
    }

    public void chooseCloudResult() {
        // Commits the cloud word stored by handleOnCloudResult; nothing happens when none is
        // stored.
        CandidateItem item = mResultElement.selectedItem;
        if (null == item) {
            return;
        }

        String commit = item.getText();
        String pinyin = null;
        if (item instanceof CloudResult) {
            pinyin = ((CloudResult) item).token;
        }

        // Choice history is cleared before this commit is recorded, so the association chain and
        // input history restart from the cloud word.
        resetChoice();
        setFilter(-1);
        mInputHistory.add(commit);
        addUserAssociatePair(commit);

        //add associate word to exist UDB
        addCodeToUserDict(pinyin);

        // Index -1 marks a commit that does not come from the candidate list.
        if (null != mNotify) {
            String composingText = mResultElement.composingText;
            int composePos = composingText != null ? composingText.length() : 0;
            ((DecoderThreadHandler) mNotify).sendCommitResult(getDecoderType(), -1, commit, commit, composePos, true);
        }

        if (((EngineResourceProvider) mDecodeCallback).isEnabled()) {
            reset(false, false);
            needPredict(mResultElement.mode, commit, pinyin, false);
        } else {
            reset();
        }
    }

    @Override
    public void chooseCombinationWord(int index) {
        // selectedIndex holds the combination-key count set by refreshResult, so it bounds the
        // history index.
        if (index < 0 || index >= mResultElement.selectedIndex) {
            return;
        }

        String commit = mResultElement.history.get(index);
        int mode = mResultElement.mode;
        if (mode == 0x3000000) {
            int state = mLocalKeystokeInput.chooseEnglishWordOrComb(commit);
            // When not finished, the refresh runs first, so the composing read below is the
            // engine's updated one.
            if (state != 107) {
                refreshResult(0x70000, mode, RefreshFromType.eFromUnknow, -1, -1);
            }

            String newComposing = null;
            final InputState composing = mResultElement.inputState;
            if (composing != null && composing.composing != null) {
                newComposing = composing.composing;
                // On completion the last character of the composing is replaced by the commit.
                // Example: composing "ab" with commit "cd" becomes "acd", which is committed and
                // added to the user dictionary.
                if (state == 107) {
                    newComposing = newComposing.substring(0, newComposing.length() - 1).concat(commit);
                }
            }

            if (null != mNotify) {
                int pos = 0;
                if (null != newComposing) {
                    pos = newComposing.length();
                }
                ((DecoderThreadHandler) mNotify).sendCommitResult(mode, index, commit, newComposing, pos, state == 107);
            }

            if (state == 107) {
                addWordToUserDict(newComposing, 2);
                reset();
            }
        } else if (mode == 0x1000000) {
            // State 108 passes the chosen index on as the cursor position for refreshResult; any
            // other state passes -1.
            int state = mLocalKeystokeInput.chooseCombin(toLowerString(commit));
            int bChoosePostionCombin = state == 108 ? index : -1;
            int count;
            // With a filter other than 6 active, the filter is reapplied after the choice and its
            // count, never below 1, sizes the refresh; otherwise -1 lets refreshResult ask the
            // engine.
            if (mFilterType >= 0 && mFilterType != 6) {
                mLocalKeystokeInput.getCandidateWordsCount();
                mLocalKeystokeInput.getCombinationKeysCount();
                mLocalKeystokeInput.getPinyinDisplay();
                count = setSmartFilter(mFilterType);
            } else {
                count = -1;
            }
            refreshResult(0x70000, mode, RefreshFromType.eFromChooseComposing, count, bChoosePostionCombin);
        }
    }

    private String toLowerString(String string) {
        // Only ASCII 'A' to 'Z' are lowered. Example: "NiHao" becomes "nihao", and every other
        // char is copied unchanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                c += 'a' - 'A';
            }
            sb.append(c);
        }
        return sb.toString();
    }


    @Override
    public void delete(int type) {
        int mode = mResultElement.mode;
        // Types 2 and 1 only configure counting: 2 turns it off with -1, 1 arms it at 0, and both
        // end any ignore phase without deleting.
        if (type == 2 || type == 1) {
            if (type == 2) {
                mDeleteCount = -1;
            } else {
                mDeleteCount = 0;
            }
            mIgnoreDel = false;
            return;
        }
        if (type == 0) {
            if (mDeleteCount >= 0) {
                mDeleteCount += 1;
            }
        }
        // While ignoring, deletes are swallowed. Example: after the count is set to 1, the
        // fifteenth swallowed delete brings it to 16 and sends the hint 2304.
        if (mDeleteCount > 0 && mIgnoreDel) {
            if (mDeleteCount == HINT_DEL_COUNT && null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendDeleteResult(mode, 2304, 0);
            }

            return;
        }
        // Any real delete drops the active filter before touching the composing.
        setFilter(-1);

        int commitType;
        // With no composing, a delete clears shown candidates (1538 after mode 0x4000000,
        // otherwise 1026). With nothing shown it sends 512 and removes the last association pair
        // from the engine.
        if (TextUtils.isEmpty(mResultElement.composingText)) {
            // Without composing text, deleting clears the candidates or the last associative pair
            if (mResultElement.candidateCount > 0) {
                int lastMode = mResultElement.mode;
                reset();
                if (lastMode == 0x4000000) {
                    commitType = 1538;
                } else {
                    commitType = 1026;
                }
            } else {
                commitType = 512;

                deleteUserAssociatePair();
            }
            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendDeleteResult(mode, commitType, 0);
            }
            return;
        } else {
            int state = 0;
            // A negative lastIndex deletes at the end. Otherwise a backspace is sent at length
            // minus lastIndex, and lastIndex 0 means the very end of the text.
            int lastIndex = mResultElement.lastIndex;
            if (lastIndex < 0) {
                state = mLocalKeystokeInput.delete();
                if (state == 101) {
                    // Drop the last history entry once the input is emptied
                    int size = mInputHistory.entries.size();
                    // Engine state 101 also drops the newest history entry, so prediction no
                    // longer builds on the deleted text.
                    if (size > 0) {
                        mInputHistory.entries.remove(size - 1);
                    }
                }
            } else {
                int pos = mResultElement.inputState.composing.length() - lastIndex;
                state = mLocalKeystokeInput.processEditPinyin(pos, '\b');
            }
            int end;
            // State 101 gives 1028 with end 0, state 102 gives 1025, and any other state gives
            // 1024; the last two use end 1.
            if (state == 101) {
                commitType = 1028;
                end = 0;
            } else {
                commitType = state == 102 ? 1025 : 1024;
                end = 1;
            }

            int count = mLocalKeystokeInput.getCandidateWordsCount();
            // When no candidates remain, the session resets and bit 2 is added (1028 becomes
            // 1030). If more than one delete was counted, the ignore phase starts with the count
            // at 1.
            if (count <= 0) {
                reset();
                commitType = commitType | 2;
                if (mDeleteCount > 1) {
                    mDeleteCount = 1;
                    mIgnoreDel = true;
                }
            } else {
                refreshResult(0x70000, mode, RefreshFromType.eFromDelete, count, -1);
            }
            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendDeleteResult(mode, commitType, end);
            }
        }
    }

    @Override
    public void focusCandidateWord(int index) {
        // Only sessions whose mode has bit 0x4000000, with the pronunciation-tips setting on, show
        // the focused character's pinyin.
        if ((mResultElement.mode & 0x4000000) != 0x4000000) {
            return;
        }
        if (!((EngineResourceProvider) mDecodeCallback).dictConfig.handwritePronunciationTips) {
            return;
        }
        if (mResultElement.candidates.isEmpty()) {
            return;
        }
        if (index >= 0 && index < mResultElement.candidates.size()) {
            String text = mResultElement.candidates.get(index).getText();
            String pinyin = null;
            // Only single-char candidates get pinyin; "|" separators become ", ", so "a|b" shows
            // as "a, b".
            if (text != null && text.length() == 1) {
                pinyin = mLocalKeystokeInput.convertPinyin(text.toCharArray());
                if (pinyin != null) {
                    pinyin = pinyin.replace("|", ", ");
                }
            }
            // With no pinyin and none shown, the composing is cleared and the list republished.
            // When the same pinyin is already shown, nothing is sent.
            if (mResultElement.lastCommit == null && pinyin == null) {
                InputState composing = mResultElement.inputState;
                if (composing != null) {
                    composing.reset();
                }
                if (null != mNotify) {
                    addEmojiMatch(mResultElement.candidates);
                    mResultElement.candidateCount = mResultElement.candidates.size();
                    ((DecoderThreadHandler) mNotify).sendDecodeResult(0x4040000, mResultElement);
                }
                return;
            }
            if (pinyin != null && pinyin.equals(mResultElement.lastCommit)) {
                return;
            }
            // lastCommit remembers the pinyin shown, which the equality check above compares
            // against.
            mResultElement.revision = 1;
            mResultElement.lastCommit = pinyin;
            // show the pinyin of the focused character as composing text
            InputState hint = new InputState();
            hint.cursor = 0;
            hint.start = 0;
            hint.composing = pinyin;
            // When the pinyin is null but an earlier one was shown, an empty hint is published,
            // clearing the old text.
            hint.end = pinyin != null ? pinyin.length() : 0;
            mResultElement.inputState = hint;
            if (null != mNotify) {
                addEmojiMatch(mResultElement.candidates);
                mResultElement.candidateCount = mResultElement.candidates.size();
                ((DecoderThreadHandler) mNotify).sendDecodeResult(0x4040000, mResultElement);
            }
        }
    }

    public void inputSpace(int key) {
        CandidateSession resultElement = mResultElement;
        int total = resultElement.candidateCount;
        // With no candidates a plain space is committed and the engine is left alone.
        if (total == 0) {
            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendInputTextCommit(0, SPACE_STRING, 0);
            }
            return;
        }
        int num = key;
        // A key index past the list falls back to candidate 0. A negative index passes through and
        // is then ignored by chooseCandidateWord.
        if (num >= total) {
            num = 0;
        }
        int mode = resultElement.mode;

        // In large-flag modes, space picks a candidate only when spaceSelectCandidate is on;
        // otherwise it clears and types a space. Mode 0 always clears and types a space.
        if (ImeUtils.hasLargeFlag(mode)) {
            EngineResourceProvider provider = (EngineResourceProvider) mDecodeCallback;
            boolean chooseFirst = provider.dictConfig.spaceSelectCandidate;

            if (!chooseFirst) {
                reset();
                if (null != mNotify) {
                    ((DecoderThreadHandler) mNotify).sendInputTextCommit(0, SPACE_STRING, 0);
                }
                return;
            }
        } else if (mode == 0) {
            reset();
            if (null != mNotify) {
                ((DecoderThreadHandler) mNotify).sendInputTextCommit(0, SPACE_STRING, 0);
            }
            return;
        }
        chooseCandidateWord(num);
    }

    @Override
    public void inputKeyCode(int keyCode) {
        // Only key code -1001 is handled: with composing it commits the raw text, and without it
        // may notify the handler and then clears. Any other code does nothing.
        if (keyCode == -1001
                && !TextUtils.isEmpty(mResultElement.composingText)) {
            commitFixedText();
        } else if (keyCode == -1001) {
            int mode = mResultElement.mode;
            if (mode == 0x4000000 || ImeUtils.hasLargeFlag(mode)
                    || mResultElement.candidateCount == 0) {
                // reset() may change mResultElement.mode, so notify before it
                if (null != mNotify) {
                    ((DecoderThreadHandler) mNotify).sendKeyAction(keyCode);
                }
            }

            // Cleared only when candidates are shown, so -1001 on an empty session only sends the
            // key action.
            if (mResultElement.candidateCount > 0) {
                reset();
            }
        }
    }

    @Override
    public void inputText(String code, int index, int request) {
        int size = mResultElement.candidates.size();
        // The choice position is always cleared first, but history is kept.
        resetChoiceInner(false);

        // An out-of-range index, or no composing, commits the code as typed, after clearing any
        // shown list, and records it as an association pair.
        if (index < 0 || index >= size || TextUtils.isEmpty(mResultElement.composingText)) {
            if (size > 0) {
                reset();
            }
            if (!TextUtils.isEmpty(code)) {
                addUserAssociatePair(code);
                if (null != mNotify) {
                    ((DecoderThreadHandler) mNotify).sendInputTextCommit(0, code, request);
                }
            }
        } else {
            CandidateItem item = mResultElement.candidates.get(index);
            // Weight bit 0x80000000 is needed, except in decode type 0x2000000. Without it the
            // call returns with nothing committed.
            boolean existed = ((item.getWeight() & 0x80000000) == 0x80000000);

            int type = getDecoderType();

            if (!existed && type != 0x2000000) {
                return;
            }

            String commit = item.getText();

            boolean isCorrect = (item.getWeight() & 0x10) == 0x10;
            if (isCorrect) {
                commit = ImeUtils.removeParentheses(commit);
            }

            // An earlier partial choice is prepended, as in chooseCandidateWord, so the committed
            // text covers the whole phrase.
            CloudResult histroyChooseSmartResult = mLocalKeystokeInput.getHistroyChooseSmartResult();

            String assoicateTempValue = commit;
            if (null != histroyChooseSmartResult) {
                assoicateTempValue = histroyChooseSmartResult.label.concat(commit);
            }

            addUserAssociatePair(assoicateTempValue);

            String commitText;
            // The code is appended after the word. Example: "ab" with code "," commits "ab,", and
            // both parts are recorded in order as association pairs.
            if (TextUtils.isEmpty(code)) {
                commitText = assoicateTempValue;
            } else {
                addUserAssociatePair(code);
                commitText = assoicateTempValue.concat(code);
            }

            if (!TextUtils.isEmpty(commitText) && null != mNotify) {
                int pos = 0;
                if (null != mResultElement && null != mResultElement.inputState
                        && null != mResultElement.inputState.composing) {
                    pos = mResultElement.inputState.composing.length();
                }
                ((DecoderThreadHandler) mNotify).sendCommitResult(getDecoderType(), index, assoicateTempValue, commitText, pos, true);
            }
            reset();
        }
    }

    @Override
    public void filter(int type) {
        // Repeating the current filter does nothing. A change re-runs the engine filter, and its
        // count, at least 1, sizes the refresh with prefix 0x10000.
        if (!setFilter(type)) {
            return;
        }

        int count = setSmartFilter(type);
        refreshResult(0x10000, getDecoderType(), RefreshFromType.eFromUnknow, count, -1);
    }

    public CandidateSession getResult() {
        return mResultElement;
    }

    @Override
    public void inputPoint(int x, int y, int touchTime) {
        // Only clears the touch bit of the compose status; the coordinates and time are not used.
        mComposeStatus &= ~2;
    }

    @Override
    public boolean deleteUserAssociate(String firstPairWord) {
        // Always reports that nothing was deleted, and leaves the engine untouched.
        return false;
    }

    @Override
    public void refreshResult() {
        // A session in mode 0x4000000 is cleared instead of re-decoded.
        if (mResultElement != null && mResultElement.mode == 0x4000000) {
            reset();
        } else if (mLocalKeystokeInput != null) {
            mLocalKeystokeInput.refreshDecodeResults();
            refreshResult(0x70000, getDecoderType(), RefreshFromType.eFromUnknow, -1, -1);
        }
    }

    @Override
    public void reset() {
        // Republishes the cleared session but sends no delete result.
        reset(true, false);
    }

    @Override
    public void setCandidatePageInfoGetter(CandidatePageInfoGetter getter) {
        mCandidatePageInfoGetter = getter;
    }

    @Override
    public void setCandidateWords(List<? extends CandidateItem> results, int encoding) {
        // A null or empty list leaves the session as it is. Otherwise the session is replaced, the
        // encoding becomes its mode, and a new batch stamp rejects old page loads.
        if (null != results && !results.isEmpty()) {
            CandidateSession resultElement = mResultElement;
            resultElement.clearState();
            resultElement.candidateCount = results.size();
            resultElement.candidates.addAll(results);
            resultElement.mode = encoding;
            resultElement.batchIndex = (int) System.currentTimeMillis();
            if (null != mNotify) {
                addEmojiMatch(resultElement.candidates);
                resultElement.candidateCount = resultElement.candidates.size();
                ((DecoderThreadHandler) mNotify).sendDecodeResult(0x10000 | encoding, resultElement);
            }
        }
    }

    @Override
    public void release() {
        mLocalKeystokeInput.release();
    }

    @Override
    public void clear() {
        // Unlike reset(), this also sends delete result 1034 with the old composing length.
        reset(true, true);
    }

    @Override
    public void resetChoice() {
        resetChoiceInner(true);
    }

    @Override
    public void cancelCloudRequest() {
        cancelPinyinCloudRequest(true);
    }

    private void reset(boolean processCandidate, boolean clearResult) {
        CandidateSession resultElement = mResultElement;
        // Length, emptiness and mode are captured before clearing, because the notifications below
        // report the previous state.
        InputState composing = resultElement.inputState;
        int composeStringLength = 0;
        if (composing != null && composing.composing != null) {
            composeStringLength = composing.composing.length();
        }

        boolean isComposeStringEmpty = (0 == composeStringLength);
        boolean isAllCandidateEmpty = (mResultElement.candidateCount == 0);
        int mode = resultElement.mode;
        // Only modes with the type flag drop the filter and clear engine key processing; for other
        // modes the engine is left as it is.
        boolean isTypeFlagSet = ImeUtils.isTypeFlagSet(mode);
        if (isTypeFlagSet) {
            setFilter(-1);
            mLocalKeystokeInput.resetKeyProcessing();
        }

        // Always runs: clears the compose status and prediction text, and cancels any cloud
        // request with a published cloudCancel.
        mComposeStatus = 0;
        mContactPredict = null;
        cancelPinyinCloudRequest(true);

        // Nothing is cleared or published when neither composing nor candidates were present.
        if (!isComposeStringEmpty || !isAllCandidateEmpty) {
            resultElement.clearState();

            if (null != mNotify) {
                int type = 0x70000 | mode;

                // Callers pass false for processCandidate before needPredict, so the cleared
                // session is not published just before the prediction replaces it.
                if (clearResult) {
                    ((DecoderThreadHandler) mNotify).sendDeleteResult(type, 1034, composeStringLength);
                }
                if (processCandidate) {
                    addEmojiMatch(resultElement.candidates);
                    resultElement.candidateCount = resultElement.candidates.size();
                    ((DecoderThreadHandler) mNotify).sendDecodeResult(type, resultElement);
                }
            }
        }
    }

    private void resetChoiceInner(boolean clearHistory) {
        if (mLocalKeystokeInput != null) {
            // -1 clears the engine's chosen position; clearHistory also forgets the association
            // chain and the input history.
            mLocalKeystokeInput.setChoosePostion(-1);
        }
        if (clearHistory) {
            deleteAssPairHistroy();
            mInputHistory.entries.clear();
        }
    }

    public static String changeLowercaseForEnglishMode(String text, int lastchoosenLength, boolean changeToUpper) {
        String englishPhrase = text;
        if (TextUtils.isEmpty(text)) {
            return englishPhrase;
        }

        int len = text.length();
        String temp;
        // Only the part after lastchoosenLength changes case, using the default locale. Example:
        // ("Hello", 2, true) gives "HeLLO"; a length at or past the text returns it unchanged.
        if (lastchoosenLength < len) {
            temp = text.substring(lastchoosenLength, len);
            if (changeToUpper) {
                temp = temp.toUpperCase(Locale.getDefault());
            } else {
                temp = temp.toLowerCase(Locale.getDefault());
            }

            englishPhrase = text.substring(0, lastchoosenLength).concat(temp);
        }
        return englishPhrase;
    }

    private void needPredict(int mode, String commit, String pinyin, boolean largeFlag) {
        // The first build uses history alone; an empty result leaves no prediction and the list as
        // reset.
        mContactPredict = mInputHistory.build(null);
        if (TextUtils.isEmpty(mContactPredict)) {
            // Do not show predictions when history is empty.
            mRecodeFirstPredict = false;
            return;
        }
        // The large flag shows the single contact-tips candidate instead of engine predictions and
        // clears choice history.
        if (largeFlag) {
            mRecodeFirstPredict = false;
            addContactCandidate(commit);
            resetChoiceInner(true);
            return;
        }

        String predict = null;
        // With under MAX_PREDICT_PREFIX_LEN chars and at most one entry, history is rebuilt with
        // up to that many chars before the cursor. predict stays null when no panel host is found.
        if (mContactPredict.length() < MAX_PREDICT_PREFIX_LEN && mInputHistory.entries.size() <= 1) {
            // Short history: prefix it with the text before the cursor
            EngineResourceProvider provider = (EngineResourceProvider) mDecodeCallback;
            if (provider.getEngine().listenerRef != null) {
                PanelHost panelHost = provider.getEngine().listenerRef.get();
                if (panelHost != null) {
                    predict = ((ImeManager) panelHost).getTextBeforeCursor(MAX_PREDICT_PREFIX_LEN);
                }
            }
            mContactPredict = mInputHistory.build(predict);
        }
        // Filter 6 is set in the engine only; mFilterType is not changed here.
        setSmartFilter(6);
        mLocalKeystokeInput.resetKeyProcessing();
        int count = mLocalKeystokeInput
                .getPredictWordsCount(mContactPredict.toCharArray(), false, 0);
        mRecodeFirstPredict = true;
        // The session mode becomes 0x100000, and the engine's prediction count sizes the list.
        refreshResult(0x70000,
                0x100000, RefreshFromType.eFromPredict,
                count, -1);
    }

    @Override
    public void commitFixedText() {
        CandidateSession resultElement = mResultElement;
        InputState composing = resultElement.inputState;
        // Nothing happens without an InputState, and nothing happens with empty composing.
        if (composing == null) {
            return;
        }
        String composeString = composing.composing;
        if (!TextUtils.isEmpty(composeString)) {
            int start = composing.start;
            if (start == 0) {
                // English in layouts 0 or 48 commits the composing exactly as typed. Other cases
                // strip apostrophes and lowercase with Locale.CHINA, so "Ni'Hao" becomes "nihao".
                if ((mLayout == 0 || mLayout == 48)
                        && mDecodeType == 0x3000000) {
                    if (null != mNotify) {
                        ((DecoderThreadHandler) mNotify).sendCommitResult(0x3000000, 0,
                                composeString, composeString,
                                composeString.length(), true);
                    }
                } else {
                    if (null != mNotify) {
                        String commit = composeString.replace(PARTICIPLES_STRING, "").toLowerCase(Locale.CHINA);
                        ((DecoderThreadHandler) mNotify).sendInputTextCommit(getDecoderType(), commit, 0);
                    }
                }
            } else {
                // With a consumed prefix, only that part is committed, and the rest is replayed
                // into the engine lowercased. Example: "ni'hao" with start 3 commits "ni" and
                // re-decodes "hao", keeping the composition open.
                String commit = composeString.substring(0, start);
                if (!TextUtils.isEmpty(commit) && null != mNotify) {
                    commit = commit.replace(PARTICIPLES_STRING, "").toLowerCase(
                            Locale.CHINA);
                    ((DecoderThreadHandler) mNotify).sendInputTextCommit(getDecoderType(), commit, 0);
                }

                String code = composeString.substring(composing.start);
                if (!TextUtils.isEmpty(code)) {
                    mLocalKeystokeInput.resetKeyProcessing();
                    for (char ch : code.toLowerCase().toCharArray()) {
                        mLocalKeystokeInput.processInputKey(ch);
                    }
                    refreshResult(0x70000, getDecoderType(), RefreshFromType.eFromUnknow, -1, -1);
                    return;
                }
            }
            // Reached when start is 0 or nothing remains after start.
            reset();
        }
    }

    private void addContactCandidate(String commit) {
        CloudResult result = new CloudResult();
        // The single candidate's label is the provider's contact-tips file path; score and mode
        // are both 0x100001.
        result.label = ((EngineResourceProvider) mDecodeCallback).getFilePath(ResourceProvider.PathType.eContactTips);

        result.score = 0x100001;

        CandidateSession resultElement = mResultElement;
        resultElement.candidateCount = 1;
        resultElement.selectedIndex = 0;
        resultElement.inputState = null;
        resultElement.cursorPos = -1;
        resultElement.composingLength = 0;
        resultElement.mode = 0x100001;
        resultElement.batchIndex = (int) System.currentTimeMillis();
        resultElement.lastCommit = null;
        resultElement.finished = false;
        resultElement.candidates.clear();
        resultElement.dirty = false;
        resultElement.candidates.add(result);
        resultElement.history.clear();
        resultElement.composingText = null;
        // lastCommit holds the commit that led to this candidate; it is set after the null
        // assignment above, so that earlier assignment does not matter.
        resultElement.lastCommit = commit;

        if (null != mNotify) {
            ((DecoderThreadHandler) mNotify).sendDecodeResult(0x70000 | resultElement.mode, resultElement);
        }
    }

    private boolean setEditCursorPosInner(int start) {
        boolean needReset = false;
        int start_tmp = start;
        if (null != mResultElement.inputState && null != mResultElement.inputState.composing) {
            int len = mResultElement.inputState.composing.length();
            // Clamps the cursor to the text after start. Example: length 6, start 2 and a request
            // of 5 give 4 and report true; without composing the value is stored unchanged.
            if (start_tmp > len - mResultElement.inputState.start) {
                start_tmp = len - mResultElement.inputState.start;
                needReset = true;
            }
        }

        mResultElement.lastIndex = start_tmp;
        return needReset;
    }

    public void setEditCursorPos(int start) {
        final boolean needReset = setEditCursorPosInner(start);
        // A refresh with prefix 0x40000 follows only when the cursor had to be clamped.
        if (needReset) {
            refreshResult(0x40000, getDecoderType(),
                    RefreshFromType.eFromUnknow, -1, -1);
        }
    }

    /*
     * Delete associate
     */
    private void deleteAssPairHistroy() {
        mLastChooseHistroy = null;
        mLastAssPair[0] = null;
        mLastAssPair[1] = null;
    }

    /*
     *  Delete local and user dict's word
     */
    private void deleteUserAssociatePair() {
        // The engine removes the stored pair with operation 2 only when both halves exist; the
        // stored history is cleared either way.
        if (mLastAssPair[0] != null && mLastAssPair[1] != null) {
            if (mLocalKeystokeInput != null) {
                mLocalKeystokeInput.controlUserAssociate(mLastAssPair[0],
                        mLastAssPair[1], 2);
            }
        }
        deleteAssPairHistroy();
    }

    /**
     * 添加联想值
     */
    public void addUserAssociatePair(String history) {
        // Empty text, or text longer than MAX_ASS_PAIR_LEN, is ignored and keeps the previous
        // half.
        if (history == null || history.length() == 0 || history.length() > MAX_ASS_PAIR_LEN) {
            return;
        }
        char[] firstAssPair = null;
        char[] secondAssPair = null;
        // With no valid previous half, the text is only remembered. Each later call pairs it with
        // the previous one, so "ab", "cd", "ef" add (ab, cd) and then (cd, ef).
        if (null == mLastChooseHistroy || mLastChooseHistroy.length() == 0 || mLastChooseHistroy.length() > MAX_ASS_PAIR_LEN) {
            mLastChooseHistroy = history; // just record the first part of associative word
            return;
        }
        if (mLocalKeystokeInput != null) {
            firstAssPair = mLastChooseHistroy.toCharArray();
            secondAssPair = history.toCharArray();
            mLastAssPair[0] = firstAssPair;
            mLastAssPair[1] = secondAssPair;
            mLastChooseHistroy = history;
            mLocalKeystokeInput.controlUserAssociate(firstAssPair, secondAssPair, 0);
        }
    }

    public void addWordToUserDict(String word, int type) {
        if (word == null) {
            return;
        }

        int size = word.length();
        // Only words of 2 to 9 chars reach the engine.
        if (size <= 1 || size > 9) {
            return;
        }

        mLocalKeystokeInput.addUserWordToEngine(word.toCharArray(), type);
    }

    private void addCodeToUserDict(String code) {
        if (code == null || mLocalKeystokeInput == null) {
            return;
        }

        int size = code.length();
        EngineResourceProvider provider = (EngineResourceProvider) mDecodeCallback;
        boolean userDictEnabled = provider.dictConfig.isMemorySingleWord();
        // Codes longer than nine cannot be added; single codes only when the setting allows them
        if (size <= (!userDictEnabled ? 1 : 0) || size > 9) {
            return;
        }

        mLocalKeystokeInput.addUserCodeToEngine(code.toCharArray(), 2);
    }

    private int setSmartFilter(int type) {
        if (type == 0) {
            // Filter 0 also cancels any cloud request, as setFilter does.
            cancelPinyinCloudRequest(true);
        }
        int result = mLocalKeystokeInput.setSmartStrokeFilter(type);
        // An engine result of 0 becomes 1, so refreshResult gets a count of 1 instead of 0. A
        // negative result passes through, and refreshResult then asks the engine for the count.
        if (result == 0) {
            result = 1;
        }
        return result;
    }

    private boolean setFilter(int filter) {
        if (mFilterType == filter) {
            return false;
        }

        mFilterType = filter;

        // The handler is told about each real change, and a change to 0 also cancels the cloud
        // request. The return value lets filter skip re-running an unchanged filter.
        if (null != mNotify) {
            ((DecoderThreadHandler) mNotify).sendInitSwitch(filter);
        }

        if (filter == 0) {
            cancelPinyinCloudRequest(true);
        }

        return true;
    }
}
