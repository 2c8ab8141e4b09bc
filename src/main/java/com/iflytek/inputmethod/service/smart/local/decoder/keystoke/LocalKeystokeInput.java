/*
 * Wraps a native input-method decoding engine. A retried initialization loads the library, symbols
 * and three bundled dictionaries, then user words, user associations, a hot dictionary, emoji
 * mappings and custom phrases; after that, key, trail and candidate calls go to static native
 * methods, and the packed char buffers they fill are unpacked here. User word and association
 * edits are applied to the engine at once and appended to small binary log files, which are
 * replayed over the stored dictionaries at load. A full save writes a .tmp file, puts it over the
 * real file and deletes the log. The input mode is a bit mask whose low four bits pick the mapping
 * resource, and mode-related settings are cached so reInit can restore them after the engine is
 * recreated.
 */
package com.iflytek.inputmethod.service.smart.local.decoder.keystoke;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import app.file.FileUtils;
import app.file.FileUtils.ReadBlockListener;
import app.log.Logger;
import app.vibrate.MemoryInfo;
import app.image.bitmap.StringSplitUtils;
import app.diagnostics.CrashReporter;
import app.cache.api2.ResourceProvider;
import app.cache.api2.ResourceProvider.ResourceType;
import app.cache.decoder.CharBufferPool;
import app.cache.decoder.CloudDecoderConfig;
import app.cache.decoder.DecoderConfig;
import app.cache.decoder.api.Candidate;
import app.cache.decoder.model.CloudResult;
import app.cache.decoder.model.DictInfo;
import app.cache.decoder.model.InputState;
import app.cache.decoder.model.ReservedSlotA;
import app.cache.decoder.model.ReservedSlotB;
import app.ime.dict.DictPaths;
import app.cache.engine.ImeEngineFacade.EngineResourceProvider;
import local.hcr.input.candidate.StrokeBuffer;
import app.dict.ImeUtils;
import app.dict.SmartPaths;
import app.dict.model.PreferenceSettings;
import app.report.util.ReportUtils;
import platform.device.support.ui.util.UiUtils;

import com.iflytek.inputmethod.service.smart.engine.LocalEngine;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class LocalKeystokeInput {
    public final static String TAG = "LocalKeystokeInput";
    /**
     * Limit on records appended to the word log before a full save; the counter is checked after
     * incrementing, so the 1025th record since the last clear triggers saveUserWords.
     */
    public static final int TEMP_USER_DICTIONARY_MAX_WORD = 1024;
    /**
     * Record limit for the association log, compared in addUserAssociateToTempFile after its
     * counter is incremented.
     */
    public static final int TEMP_ASS_TEM_DICTIONARY_MAX_WORD = 512;
    /**
     * Suffix for the file a full save writes first; it replaces the real dictionary only after the
     * native save succeeds, so a failed save leaves the old dictionary in place.
     */
    public static final String TEMP_DICTIONARY_POST = ".tmp";
    public static final String TEMP_USER_DICTIONARY_NAME = "/temp_user_dict.dic";
    public static final String TEMP_USER_ASS_DICTIONARY_NAME = "/temp_user_ass_dict.dic";
    /**
     * Counts of log records written since the last clear; they start at zero per instance, so
     * records already in a log from an earlier session are not counted.
     */
    public int mTempUserAssociateNumber;
    public int mTempUserWordNumber;
    /**
     * Append streams for the two logs, opened lazily on the first record and set back to null when
     * the log is cleared, so the next record reopens the file.
     */
    public DataOutputStream mTempUserAssociateDictOs;
    public DataOutputStream mTempUserDictOs;
    public String mTempUserDictionaryPath = null;
    public String mTempUserAssociateDictionaryPath = null;
    /**
     * Largest key or word length accepted when replaying a log; a record outside the accepted
     * range stops the replay and forces a full save.
     */
    public static final int MAX_USER_WORD_OR_ASSO_LEN = 255;

    public String mHotDictPath;
    public String mCustomPhrasePath;
    public String mUserAssociatePath;
    public String mUserDictPath;

    /**
     * Copied from LocalEngine when the class loads; while it is true, loadSmartLibraryWithReLinker
     * skips System.loadLibrary.
     */
    public static boolean mLoadLibrary = LocalEngine.LIBRARY_LOADED;

    /**
     * Bits OR-ed into mInitStep as each stage of initializeInner completes, in the order library
     * 0x01, log file 0x02, engine 0x04, symbols 0x08, dictionaries 0x10; a value of 0x07 therefore
     * means the symbol stage failed.
     */
    public static final int STEP_INIT_ENGINE = 0x04;
    public static final int STEP_LOAD_DICTS = 0x10;

    public static final int STEP_LOAD_LIB = 0x01;
    public static final int STEP_LOAD_SYMBOL = 0x08;
    public static final int STEP_SET_LOG_FILE = 0x02;
    /**
     * Diagnostics reported by MockEngineException: mInitStep is -1 before any attempt and reset to
     * 0 at each attempt, mLoadDictStep names the failing stage of initMainDicts, and mEngineInit
     * stays -3 until the native engine init has been called.
     */
    public int mInitStep = -1;
    public int mLoadDictStep = -1;
    public int mEngineInit = -3;

    /**
     * Blocks of the pinyin mapping resource kept after a successful stream load, so later mode
     * switches replay them instead of reopening the resource.
     */
    public HashMap<ResourceType, ArrayList<Pair<byte[], Long>>> mCachedMapping;

    /**
     * Carries the parsed header out of the block listener in loadInnerClassDict, which returns
     * this field.
     */
    public DictInfo mLastLoadClassdictInfo;

    /**
     * Input mode bit mask last applied; -1 means none yet, and the enable setters return early in
     * that state.
     */
    public int mCurrentMode = -1;

    public boolean mCustomPhraseLoadSuccess;
    public boolean mMapppingLoadSuccess;
    public boolean mSymbolLoadSuccess;

    public CharBufferPool mEngineArrayPool = new CharBufferPool();
    public CloudDecoderConfig mEngineResultPool;
    public DecoderConfig mEnginePinyinDisplayInfoPool;

    public ResourceProvider mCallback;

    public HashMap<String, String> mEmojiUssMapping;
    /**
     * Class dictionaries registered by loadClassDict, keyed by dictionary id; created by
     * loadClassDicts after a successful init and set to null by release.
     */
    public HashMap<String, DictInfo> mLoadedClassDictList;
    public String mEngineVersion;
    public Candidate mEngineListener;
    public int mCurrentFuzzyRule;

    /**
     * Settings stored by their setters so reInit can apply them again after the native engine is
     * recreated.
     */
    public int mCurrentConvertType;
    public boolean mCurrentEnglishUpper;
    public int mCurrentShuangpinType;
    public char[] mCurrentShuangpinCustomMap;

    public Context mContext;

    /**
     * Keeps the result and display pools and the candidate listener; nothing native is touched
     * until init, and the class dictionary registry stays null until then.
     */
    public LocalKeystokeInput(CloudDecoderConfig cloudDecoderConfig, DecoderConfig decoderConfig, Candidate candidate) {
        mEngineResultPool = cloudDecoderConfig;
        mEnginePinyinDisplayInfoPool = decoderConfig;

        mCachedMapping = new HashMap<ResourceProvider.ResourceType, ArrayList<Pair<byte[], Long>>>();
        mEmojiUssMapping = new HashMap<String, String>();

        mEngineListener = candidate;
    }

    // true = sd card
    // 返回MB数量
    public static int getAvailableSpace(boolean external ){
        // Free bytes are free blocks times block size, cut to whole megabytes by two integer
        // divisions: 1000 free blocks of 4096 bytes give 4096000 bytes, which is 4000 KB and then
        // 3 MB after truncation.
        File path;
        if(external){
            path = Environment.getExternalStorageDirectory();
        }else{
            path = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (int) ((availableBlocks * blockSize) / 1024 /1024);

    }

    /**
     * Appends one word-log record in the order addUserDictFromTempFile reads it back: a boolean
     * add flag, the key length as an int, that many chars, then the frequency as an int. Each
     * record is flushed at once so it survives if the process stops before the next save.
     */
    private void addToTempFile(boolean add, char[] key, int keyLen, int freq)
            throws IOException {
        if (mTempUserDictOs == null) {
            mTempUserDictOs = new DataOutputStream(new FileOutputStream(mTempUserDictionaryPath, true));
        }
        mTempUserDictOs.writeBoolean(add);
        mTempUserDictOs.writeInt(keyLen);//  int keyLen是为了校验的
        for (int i = 0; i < keyLen; ++i) {
            mTempUserDictOs.writeChar(key[i]);
        }
        mTempUserDictOs.writeInt(freq);
        mTempUserDictOs.flush();
        ++mTempUserWordNumber;
        // Past the limit the whole store is saved, and a successful save also deletes the log and
        // resets the counter.
        if (mTempUserWordNumber > TEMP_USER_DICTIONARY_MAX_WORD) {
            saveUserWords();
        }
    }

    /**
     * Replays the association log into the engine after the stored associations are loaded.
     * Records are read until the stream ends, which DataInputStream signals with an IOException
     * that ends the loop; a missing file just means there is nothing to replay.
     */
    private void addUserAssociateFromTempFile() {
        if (mTempUserAssociateDictionaryPath == null) {
            return;
        }
        boolean needsave = false;
        DataInputStream s = null;
        try {
            s = new DataInputStream(new FileInputStream(
                    mTempUserAssociateDictionaryPath));
            while (true) {
                // The first int is the addOrDelete value written by addUserAssociateToTempFile and
                // goes back as the last native argument; the read order must match the writer:
                // value, key length, word length, key chars, word chars.
                int freq = s.readInt();
                int keyLen = s.readInt();
                int authorityWordLen = s.readInt();
                if (keyLen < 0 || authorityWordLen < 0
                        || keyLen > MAX_USER_WORD_OR_ASSO_LEN
                        || authorityWordLen > MAX_USER_WORD_OR_ASSO_LEN) {
                    // invalid record: rewrite the temp file through a full save
                    needsave = true;
                    break;
                }
                char[] key = mEngineArrayPool.getBuffer(keyLen);
                char[] preWord = mEngineArrayPool.getSharedBuffer(authorityWordLen);
                for (int i = 0; i < keyLen; ++i) {
                    key[i] = s.readChar();
                }
                for (int i = 0; i < authorityWordLen; ++i) {
                    preWord[i] = s.readChar();
                }
                boolean ret = LocalEngine.nativeSmartControlUserAssociate(key, keyLen, preWord,
                        authorityWordLen, freq);
                Logger.info(TAG, "addUserAssociateFromTempFile: " + ret);
            }
        } catch (final java.io.FileNotFoundException e) {
            // no temp file
        } catch (final IOException e) {
            // end of temp file reached
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (final IOException e) {
                }
            }
        }
        // Runs after the stream is closed; clearing first deletes the damaged log, so the save
        // starts a fresh one and the bad record is not read again.
        if (needsave) {
            clearTempUserAssociateFile();
            saveUserAssociate();
        }
    }

    /**
     * Replays the word log after the stored user dictionary is loaded, applying records to the
     * engine in the order they were written.
     */
    private void addUserDictFromTempFile() {
        if (mTempUserDictionaryPath == null) {
            return;
        }
        boolean needsave = false;
        DataInputStream s = null;
        try {
            s = new DataInputStream(new FileInputStream(
                    mTempUserDictionaryPath));
            while (true) {
                boolean add = s.readBoolean();
                int keyLen = s.readInt();
                // Valid key lengths here are 1 to 254, while the association replay accepts 0 to
                // 255.
                if (keyLen <= 0 || keyLen >= MAX_USER_WORD_OR_ASSO_LEN) {
                    // invalid record: rewrite the temp file through a full save
                    needsave = true;
                    break;
                }
                char[] key = mEngineArrayPool.getBuffer(keyLen);
                for (int i = 0; i < keyLen; ++i) {
                    key[i] = s.readChar();
                }
                int freq = s.readInt();
                // The stored flag is the inverse of the native first argument: addUserWordToEngine
                // calls the engine with false and logs true, and addUserCodeToEngine calls it with
                // true and logs false, so this branch maps each back.
                if (add) {
                    LocalEngine.nativeSmartAddUserWord(false, key, keyLen, freq);
                } else {
                    LocalEngine.nativeSmartAddUserWord(true, key, keyLen, freq);
                }
            }
        } catch (final java.io.FileNotFoundException e) {
            // no temp file
        } catch (final IOException e) {
            // end of temp file reached
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (final IOException e) {
                }
            }
        }
        if (needsave) {
            clearTempUserDictFile();
            saveUserWords();
        }
    }

    public boolean addCustomPhrase(char[] pronounce, char[] word, int frequency) {
        return LocalEngine.nativeSmartAddCustomPhrase(pronounce, word, frequency);
    }

    /**
     * Only a successful engine add is logged; if writing the log throws, a full save records the
     * word instead, so it is kept across a restart.
     */
    public boolean addUserCodeToEngine(char[] word, int frequency) {
        int len = word.length;
        boolean ret = LocalEngine.nativeSmartAddUserWord(true, word, len, frequency);
        if (ret) {
            try {
                addToTempFile(false, word, len, frequency);
            } catch (IOException e) {
                saveUserWords();
            }
        }
        return ret;
    }

    public boolean addUserWordToEngine(char[] word, int frequency) {
        int len = word.length;
        boolean ret = LocalEngine.nativeSmartAddUserWord(false, word, len, frequency);
        if (ret) {
            try {
                addToTempFile(true, word, len, frequency);
            } catch (IOException e) {
                saveUserWords();
            }
        }
        return ret;
    }

    public int chooseCandidate(int index) {
        return LocalEngine.nativeSmartChooseWord(index);
    }

    /**
     * Copies the string into a pooled array and passes the length separately, so the native call
     * reads only pinyinLen chars.
     */
    public int chooseCombin(String pinyin) {
        int pinyinLen = pinyin.length();
        char[] tmp = mEngineArrayPool.getBuffer(pinyinLen);
        pinyin.getChars(0, pinyinLen, tmp, 0);
        return LocalEngine.nativeSmartChoosePinyin(tmp, pinyinLen);
    }

    public int chooseEnglishWordOrComb(String pinyin) {
        int pinyinLen = pinyin.length();
        char[] tmp = mEngineArrayPool.getBuffer(pinyinLen);
        pinyin.getChars(0, pinyinLen, tmp, 0);
        return LocalEngine.nativeSmartChooseEnglishWord(tmp, pinyinLen);
    }

    /**
     * Same pattern as the word methods: apply to the engine, log on success, and fall back to a
     * full association save when the log write throws.
     */
    public boolean controlUserAssociate(char[] key, char[] authorityWord, int addOrDelete) {
        int keyLen = key.length;
        int authorityWordLen = authorityWord.length;
        boolean ret = LocalEngine.nativeSmartControlUserAssociate(key, keyLen, authorityWord,
                authorityWordLen, addOrDelete);
        if (ret) {
            try {
                addUserAssociateToTempFile(key, keyLen, authorityWord, authorityWordLen, addOrDelete);
            } catch (IOException e) {
                saveUserAssociate();
            }
        }
        return ret;
    }

    /**
     * The output array is requested at the input's length, and the native return value gives how
     * many of its chars form the result string.
     */
    public String convertChinese(char[] result, int convertType) {
        int inLen = result.length;
        char[] resultArray = mEngineArrayPool.getBuffer(inLen);
        int nRet = LocalEngine.nativeSmartUtilChineseConvert(result, result.length, resultArray,
                resultArray.length, convertType);
        return new String(resultArray, 0, nRet);
    }

    /**
     * Writes into the largest pooled buffer and builds the String from the char count the native
     * call returns.
     */
    public String convertPinyin(char[] pinyin) {
        char[] tempPinyin = mEngineArrayPool.getMaxBuffer();
        int len = pinyin.length;
        int maxcount = mEngineArrayPool.getMaxSize();
        int result = LocalEngine.nativeSmartUnicodeToPinyin(pinyin, len, tempPinyin, maxcount);
        return String.valueOf(tempPinyin, 0, result);
    }

    /**
     * Backspace goes through the same key call as ordinary keys, with -1 coordinates, the values
     * processInputKey(char) uses for a key without a touch point.
     */
    public int delete() {
        return LocalEngine.nativeSmartProcessInputKeys('\b', -1, -1);
    }

    public boolean deleteCustomPhrase(char[] pronounce, char[] word) {
        return LocalEngine.nativeSmartDelCustomPhrase(pronounce, word);
    }

    /**
     * Sends a single-space key and word with operation code 4 to the association control call. On
     * success it saves the associations and deletes the log, so a later load does not replay
     * entries logged before this call.
     */
    public boolean deleteUserAsscoiate() {
        char[] key = " ".toCharArray();
        char[] preWord = " ".toCharArray();
        boolean ret = LocalEngine.nativeSmartControlUserAssociate(key, key.length, preWord,
                preWord.length, 4);
        if (ret) {
            saveUserAssociate();
            clearTempUserAssociateFile();
            if (mTempUserAssociateDictionaryPath != null) {
                File tempFile = new File(mTempUserAssociateDictionaryPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                mTempUserAssociateDictOs = null;
            }
        }
        return ret;
    }

    /**
     * Deletions are persisted by an immediate full save rather than the log; a successful save
     * also empties the log, so earlier logged additions are not replayed over the deletion at the
     * next load.
     */
    public boolean deleteUserWord(char[] word, boolean encrypted) {
        int length = word.length;
        boolean ret = LocalEngine.nativeSmartDeleteUserWord(word, length, encrypted);
        if (ret) {
            saveUserWords();
        }
        return ret;
    }

    public boolean deleteUserWords(int type) {
        boolean ret = LocalEngine.nativeSmartDeleteUserWords(type);
        if (ret) {
            saveUserWords();
        }
        return ret;
    }

    /**
     * Reads a class dictionary header either from an app asset (internal) or through the native
     * loader for a file path, then normalizes it. For a file, a negative native result means the
     * buffer was too small and its magnitude is the size needed: -5000 leads to a second call with
     * a new 5000-char array.
     */
    private DictInfo loadClassDict(String path, boolean internal, boolean readOnly) {
        Logger.debug(TAG, "loadClassDict begin, readOnly : " + readOnly + path);
        char[] tempCandResult = mEngineArrayPool.getMaxBuffer();
        DictInfo ret = null;
        if (internal) {
            ret = loadInnerClassDict(path, readOnly);
        } else {
            int cands = mEngineArrayPool.getMaxSize();
            int result = LocalEngine.nativeSmartLoadClassDict(path, readOnly, tempCandResult, cands);
            if (result < 0) {
                tempCandResult = new char[-result];
                LocalEngine.nativeSmartLoadClassDict(path, readOnly, tempCandResult,
                        tempCandResult.length);
            }
            ret = parseClassDict(tempCandResult, result);
        }
        if (ret != null) {
            if (ret.id != null) ret.id = ret.id.trim();
            if (ret.language != null)
                ret.language = ret.language.trim();
            if (ret.name != null) ret.name = ret.name.trim();
            if (ret.path != null) ret.path = ret.path.trim();
            if (ret.author != null) ret.author = ret.author.trim();
            if (ret.license != null) ret.license = ret.license.trim();
            if (ret.description != null)
                ret.description = ret.description.trim();
            if (ret.extra != null) ret.extra = ret.extra.trim();
            // md5 is set to the load path, which unloadClassDict matches to find entries to drop;
            // enabled records whether the dictionary came from an asset.
            ret.md5 = path;
            ret.enabled = internal;
            // Non-positive word counts map to separate flag codes: 0 gives 17, -1 gives 21, -2
            // gives 19 and any other negative gives 20. A positive count gives 2 when only the
            // header was read and the id is not yet registered, otherwise 1.
            if (ret.wordCount <= 0) {
                if (ret.wordCount == 0) {
                    ret.flags = 17;
                } else if (ret.wordCount == -1) {
                    ret.flags = 21;
                } else if (ret.wordCount == -2) {
                    ret.flags = 19;
                } else {
                    ret.flags = 20;
                }
            } else {
                // Reads mLoadedClassDictList, so this branch needs init to have created the
                // registry.
                if (readOnly && !mLoadedClassDictList.containsKey(ret.id)) {
                    Logger.debug(TAG, "loadClassDict not load");
                    ret.flags = 2;
                } else {
                    Logger.debug(TAG, "loadClassDict load");
                    ret.flags = 1;
                }
            }
        }
        Logger.debug(TAG, "loadClassDict end, readOnly : " + readOnly + ret);
        return ret;
    }

    public boolean saveCustomPhrases(String path, int enhance) {
        return LocalEngine.nativeSmartSaveCustomPhrases(path, enhance);
    }

    public boolean saveCustomPhrases() {
        return LocalEngine.nativeSmartSaveCustomPhrases(mCustomPhrasePath, 1);
    }

    public boolean saveUserWords(String path) {
        return LocalEngine.nativeSmartSaveUserWords(path, 1);
    }

    public boolean saveUserWords(String path, int enhance) {
        return LocalEngine.nativeSmartSaveUserWords(path, enhance);
    }

    /**
     * Asks for the phrase in a 260-char buffer and retries with the largest pooled buffer when the
     * native call returns a negative length. The record holds the reading length and chars, then
     * the word length and chars, then two chars read as high and low halves.
     */
    public ReservedSlotA getCustomPhrase(int index) {
        char[] tempCandResult = mEngineArrayPool.getBuffer(260);
        int retLength = LocalEngine.nativeSmartGetCustomPhrase(index, tempCandResult,
                260);
        if (retLength < 0) {
            tempCandResult = mEngineArrayPool.getMaxBuffer();
            LocalEngine.nativeSmartGetCustomPhrase(index, tempCandResult, tempCandResult.length);
        }
        ReservedSlotA ret = new ReservedSlotA();
        int length = tempCandResult[0];
        String reading = new String(tempCandResult, 1, tempCandResult[0]);
        int tempLen = 1 + tempCandResult[0];
        length = tempCandResult[tempLen++];
        String word = new String(tempCandResult, tempLen, length);
        tempLen += length;
        int high = tempCandResult[tempLen++];
        int low = tempCandResult[tempLen];
        return ret;
    }

    public int getCustomPhraseCount() {
        return LocalEngine.nativeSmartGetCustomPhraseCnt();
    }

    /**
     * The native call fills the largest pooled buffer with candCount packed records, and
     * parseCandidates unpacks them into arrays from index 0, so arrays needs room for candCount
     * entries.
     */
    public int getCandidates(int from, int limit, CloudResult[] arrays) {
        char[] tempCandResult = mEngineArrayPool.getMaxBuffer();
        int candCount = LocalEngine.nativeSmartGetSelectWordsArray(from, limit, tempCandResult, tempCandResult.length);
        parseCandidates(tempCandResult, tempCandResult.length, candCount, arrays);
        return candCount;
    }

    public int getCandidateWordsCount() {
        return LocalEngine.nativeSmartGetSelectWordCount();
    }

    /**
     * The buffer holds count records, each a length char followed by that many chars:
     * [2,'a','b',1,'c'] with count 2 yields "ab" and "c". A negative count means 512 chars were
     * too few, and the call is repeated with the largest pooled buffer.
     */
    public int getCombinationKeys(ArrayList<String> combinationList) {
        char[] tempResult = mEngineArrayPool.getBuffer(512);
        int count = LocalEngine.nativeSmartGetCombinationKeys(tempResult, tempResult.length);
        if (count < 0) {
            tempResult = mEngineArrayPool.getMaxBuffer();
            count = LocalEngine.nativeSmartGetCombinationKeys(tempResult, tempResult.length);
        }
        // The list is cleared before the zero check, so the caller gets an empty list when there
        // are no combinations.
        combinationList.clear();
        if (count == 0) {
            return 0;
        }
        int len;
        int pos = 0;
        for (int i = 0; i < count; ++i) {
            len = tempResult[pos++];
            String tmp = new String(tempResult, pos, len);
            pos += len;
            combinationList.add(tmp);
        }
        return combinationList.size();
    }

    public int getCombinationKeysCount() {
        return LocalEngine.nativeSmartGetCombinationKeysCount();
    }

    public String getEmitStringOfCandidate(int idx) {
        char[] result = mEngineArrayPool.getBuffer(256);
        int length = LocalEngine.nativeSmartGetEmitKeys(idx, result, result.length);
        if (length <= 0) {
            return null;
        }
        return new String(result, 0, length);
    }

    public String getEngineVersion() {
        if (mEngineVersion == null) {
            mEngineVersion = LocalEngine.nativeSmartGetSvnVersion();
        }
        return mEngineVersion;
    }

    /**
     * Uses the candidate record layout: reading length and chars, code length and chars, then two
     * chars combined as the high and low 16-bit halves of the score. For example, 0x0001 and
     * 0x0002 give 65538.
     */
    public CloudResult getHistroyChooseSmartResult() {
        char[] word = mEngineArrayPool.getBuffer(130);
        int length = LocalEngine.nativeSmartGetHistoryWord(word, 130);
        if (length <= 0) {
            return null;
        }
        CloudResult result = new CloudResult();
        int tempLength = word[0];
        String reading = new String(word, 1, tempLength);
        result.token = reading;
        int tempLen = 1 + tempLength;
        tempLength = word[tempLen++];
        String codes = new String(word, tempLen, tempLength);
        result.label = codes;
        tempLen += tempLength;
        result.score = (word[tempLen] << 16) | word[tempLen + 1];
        return result;
    }

    /**
     * With mode 0 the spelling text starts at index 2 and its length sits at index 1; the native
     * return value is not used here.
     */
    public String getInputSpellString() {
        char[] result = mEngineArrayPool.getBuffer(132);
        LocalEngine.nativeSmartGetString(result, 132, 0);
        return String.valueOf(result, 2, result[1]);
    }

    public int getMoreCandidateWords() {
        return LocalEngine.nativeSmartGetUnCommonWordCount();
    }

    public ReservedSlotB getPinyinCloudString() {
        char[] result = mEngineArrayPool.getBuffer(132);
        int length = LocalEngine.nativeSmartGetString(result, 132, 1);
        if (length <= 0) {
            return null;
        }
        int strokes = result[0];
        String pinyin = String.valueOf(result, 2, result[1]);
        return new ReservedSlotB();
    }

    /**
     * Unpacks the parsed-key buffer: a length n, n chars of composing text, n chars copied to
     * after, a count c, c chars copied to before, then end and start, read in that order. The
     * returned object is taken from the display pool.
     */
    public InputState getPinyinDisplay() {
        char[] mInputLetters = mEngineArrayPool.getBuffer(400);
        if (!LocalEngine.nativeSmartGetParsedKeys(mInputLetters, mInputLetters.length)) {
            return null;
        }
        char index = 0;
        int pinyinLength = mInputLetters[index++];
        String composingText = String.valueOf(mInputLetters, index, pinyinLength);
        index += pinyinLength;
        char[] after = new char[pinyinLength];
        System.arraycopy(mInputLetters, index, after, 0, pinyinLength);
        index += pinyinLength;
        int cursor = mInputLetters[index++];
        char[] before = new char[cursor];
        System.arraycopy(mInputLetters, index, before, 0, cursor);
        index += cursor;
        int end = mInputLetters[index++];
        int start = mInputLetters[index];
        InputState info = (InputState) mEnginePinyinDisplayInfoPool.obtain();
        info.composing = composingText;
        info.before = before;
        info.after = after;
        info.cursor = cursor;
        info.start = start;
        info.end = end;
        return info;
    }

    public int getPredictWordsCount(char[] word, boolean onlyFuzzy, int k) {
        int length = word.length;
        return LocalEngine.nativeSmartGetWordAssociation(word, length, onlyFuzzy, k);
    }

    public int getUserWordsCount(int mask) {
        return LocalEngine.nativeSmartGetUserWordsCount(mask);
    }

    /**
     * Loads only when the file exists; a positive count of imported words is followed by a full
     * save, so they reach the stored dictionary.
     */
    public int importUserWords(String path, int enhance) {
        int result = 0;
        if (ReportUtils.fileExists(path)) {
            result = LocalEngine.nativeSmartLoadUserDict(path, enhance);
        }
        if (result > 0) {
            saveUserWords();
        }
        return result;
    }

    /**
     * Returns true whenever it returns: if all three initialization attempts fail,
     * initializeWithRetry throws instead.
     */
    public boolean init(Context context, ResourceProvider callback) {
        this.mContext = context;
        mCallback = callback;
        initializeWithRetry();
        return true;
    }

    /**
     * Saves user data before releasing the native engine, runs the full initialization again, then
     * re-applies each cached setting. setInputMode may apply the fuzzy rule from the provider's
     * settings, replacing the cached rule set just before it.
     */
    public boolean reInit() {
        saveUserWords();
        saveUserAssociate();
        LocalEngine.nativeSmartReleaseEngine();
        if (mLoadedClassDictList != null) {
            mLoadedClassDictList.clear();
        }
        boolean ret = init(mContext, mCallback);
        setCodeConvertType(mCurrentConvertType);
        setEnglishUppercase(mCurrentEnglishUpper);
        setFuzzyRules(mCurrentFuzzyRule);
        int lastMode = mCurrentMode;
        // force setInputMode to apply the previous mode again
        mCurrentMode = -1;
        // With mCurrentMode at -1 its low bits are 15, which differs from every mode that has a
        // mapping, so the mapping dictionary is loaded again into the new engine.
        setInputMode(lastMode);
        setShuangpinType(mCurrentShuangpinType, mCurrentShuangpinCustomMap);
        return ret;
    }

    /**
     * Packs the four coordinate pairs and the layout flag into a 9-int array in argument order:
     * ax, ay, bx, by, cx, cy, dx, dy, nQwerty; needLoad is passed as 1 or 0.
     */
    public boolean initKeyboardLayoutParm(int ax, int ay, int bx, int by, int cx, int cy, int dx,
            int dy, int nQwerty, boolean needLoad) {
        int[] param = new int[9];
        param[0] = ax;
        param[1] = ay;
        param[2] = bx;
        param[3] = by;
        param[4] = cx;
        param[5] = cy;
        param[6] = dx;
        param[7] = dy;
        param[8] = nQwerty;
        if (Logger.DEBUG) {
            print(param);
        }
        return LocalEngine.nativeSmartSetKeyboardLayout(param, needLoad ? 1 : 0);
    }

    public DictInfo loadClassDict(String path, boolean internal) {
        DictInfo ret = loadClassDict(path, internal, false);
        if (ret != null && ret.isSelectable()) {
            mLoadedClassDictList.put(ret.id, ret);
        }
        return ret;
    }

    public int loadCustomPhrases(String path, int needLearning, boolean enable) {
        return LocalEngine.nativeSmartLoadCustomDict(path, needLearning, enable);
    }

    /**
     * Loads the hot dictionary file and deletes it whether or not the load succeeded. On success
     * the current mode is applied again with -1 as the previous mode, and fuzzy rules are restored
     * for main modes 1 and 5.
     */
    public boolean loadHotDictionary() {
        if (TextUtils.isEmpty(mHotDictPath)) {
            return false;
        }
        boolean ret = false;
        File file = new File(mHotDictPath);
        if (!file.exists()){
            return ret;
        }
        ret = LocalEngine.nativeSmartLoadResByFile(mHotDictPath, (int) file.length(), 10104);
        FileUtils.deleteFile(mHotDictPath);
        if (ret) {
            LocalEngine.nativeSmartSetInputMethod(mCurrentMode, -1);
            int mainMode = (mCurrentMode & 0xf);
            if (mainMode == 1 || mainMode == 5) {
                setFuzzyRules(((EngineResourceProvider)mCallback).dictConfig.fuzzyRule);
            }
        }
        return ret;
    }

    public boolean loadOrSaveUserAssociate(String path, int addOrDelete) {
        return LocalEngine.nativeSmartLoadAndSaveUserAss(path, addOrDelete);
    }

    /**
     * Unlike loadHotDictionary, this keeps the file; only a positive loaded count re-applies the
     * mode and fuzzy rules.
     */
    public boolean loadUserDictionary() {
        File file = new File(mUserDictPath);
        if (!file.exists()) {
            return false;
        }
        int ret = LocalEngine.nativeSmartLoadUserDict(mUserDictPath, 0);
        if (ret > 0) {
            LocalEngine.nativeSmartSetInputMethod(mCurrentMode, -1);
            if ((mCurrentMode & 0xf) == 1) {
                setFuzzyRules(((EngineResourceProvider) mCallback).dictConfig.fuzzyRule);
            } else if ((mCurrentMode & 0xf) == 5) {
                setFuzzyRules(((EngineResourceProvider) mCallback).dictConfig.fuzzyRule);
            }
            return true;
        }
        return false;
    }

    /**
     * Streams the custom phrase resource in 100 KB blocks. After the first block whose native
     * result is not 1, later blocks are skipped, and the outcome is recorded when the last block
     * arrives.
     */
    private boolean loadCustomPhrase(ResourceType type) {
        InputStream inputStream = ((EngineResourceProvider) mCallback).openResource(type);
        if (inputStream == null) {
            Logger.error(TAG, "customphraseInputstream null");
            return false;
        }
        mCustomPhraseLoadSuccess = true;
        FileUtils.readBlocks(inputStream, true, 100 * 1024, new ReadBlockListener() {
            private int mRet = 1;

            @Override
            public void onReadBlock(byte[] buffer, int blockLength, int blockIndex, boolean end) {
                if (mRet == 1) {
                    mRet = LocalEngine.nativeSmartLoadInternalCustomDict(buffer, blockLength, blockIndex, end, 1, true);
                    Logger.info(TAG, "ret:" + mRet + "," + blockLength + "," + blockIndex + "," + end);
                }

                if (end) {
                    mCustomPhraseLoadSuccess = (mRet == 1);
                }
            }
        });

        if (Logger.DEBUG) {
            Logger.debug(TAG, "load file custom phrases : " + mCustomPhraseLoadSuccess);
        }

        return mCustomPhraseLoadSuccess;
    }

    /**
     * English mode shares the pinyin mapping resource, and only that resource is cached. A cached
     * load replays the stored blocks with their indexes: three blocks get indexes 0, 1, 2 and end
     * flags false, false, true, because index == size is tested after index++ has run.
     */
    private boolean loadMappingDict(final ResourceType type) {
        ResourceType rType = type;
        if (type == ResourceType.eEnglishMap) {
            rType = ResourceType.ePinyinMap;
        }

        final boolean cacheMapping = rType == ResourceType.ePinyinMap;
        ArrayList<Pair<byte[], Long>> bytes = mCachedMapping.get(rType);
        if (bytes != null) {
            mMapppingLoadSuccess = true;
            int index = 0;
            for (Pair<byte[], Long> pair : bytes) {
                if (mMapppingLoadSuccess) {
                    byte[] data = pair.first;
                    mMapppingLoadSuccess = LocalEngine.nativeSmartLoadResByFd(10002, data,
                            pair.second.intValue(), index++, index == bytes.size());
                }
            }
            return mMapppingLoadSuccess;
        } else {
            InputStream inputStream = ((EngineResourceProvider)mCallback).openResource(rType);
            if (inputStream == null) {
                Logger.error(TAG, "setInputMode 2.1 mMappingInputstream null");
                return false;
            }
            mMapppingLoadSuccess = true;
            final ResourceType cacheType = rType;
            FileUtils.readBlocks(inputStream, true, 100 * 1024, new ReadBlockListener() {
                private ArrayList<Pair<byte[], Long>> cache = null;

                @Override
                public void onReadBlock(byte[] buffer, int blockLength, int blockIndex, boolean end) {
                    // Once a block fails, later blocks are not sent to the engine but are still
                    // added to the cache list; the list is stored only when the whole load
                    // succeeded.
                    if (mMapppingLoadSuccess) {
                        mMapppingLoadSuccess = LocalEngine.nativeSmartLoadResByFd(10002, buffer, blockLength, blockIndex, end);
                    }
                    if (cacheMapping) {
                        if (blockIndex == 0) {
                            cache = new ArrayList<Pair<byte[], Long>>();
                        }
                        // The list goes into the map before the last block is appended; this works
                        // because the map holds the same list object that the next line extends.
                        if (end) {
                            if (mMapppingLoadSuccess) {
                                mCachedMapping.put(cacheType, cache);
                            }
                        }
                        cache.add(new Pair<byte[], Long>(buffer, (long) blockLength));
                    }
                }
            });

            return mMapppingLoadSuccess;
        }
    }

    /**
     * Fills mEmojiUssMapping from the emoji resource; any exception, including a malformed number,
     * stops reading and is only printed, keeping the entries read so far.
     */
    private void loadEmoji() {
        InputStream inputStream = null;
        try {
            inputStream = ((EngineResourceProvider)mCallback).openResource(ResourceType.eEmojiAss);
            readEmojiFromIs(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                };
            }
        }
    }

    public void setDecodeCallback(ResourceProvider callback) {
        mCallback = callback;
    }

    public int queryWordInfo(char[] word, boolean langType, boolean jianfan) {
        int length = word.length;
        return LocalEngine.nativeSmartQueryWordInfo(word, length, langType, jianfan);
    }

    /**
     * The stored associations are loaded first and the log is replayed on top, so changes logged
     * after the last save are restored.
     */
    private boolean loadUserAssociate() {
        boolean ret = LocalEngine.nativeSmartLoadAndSaveUserAss(mUserAssociatePath, 0);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "load user associate:" + ret);
        }
        addUserAssociateFromTempFile();
        return ret;
    }

    /**
     * This stream is opened in append mode, so records from earlier sessions are kept until a
     * successful full save clears the file. The 513th record triggers a full associate save.
     */
    private void addUserAssociateToTempFile(char[] key, int keyLen, char[] authorityWord,
            int authorityWordLen, int addOrDelete) throws IOException {
        if (mTempUserAssociateDictOs == null) {
            mTempUserAssociateDictOs = new DataOutputStream(
                    new FileOutputStream(mTempUserAssociateDictionaryPath, true));
        }
        mTempUserAssociateDictOs.writeInt(addOrDelete);
        mTempUserAssociateDictOs.writeInt(keyLen);
        mTempUserAssociateDictOs.writeInt(authorityWordLen);
        for (int i = 0; i < keyLen; ++i) {
            mTempUserAssociateDictOs.writeChar(key[i]);
        }
        for (int i = 0; i < authorityWordLen; ++i) {
            mTempUserAssociateDictOs.writeChar(authorityWord[i]);
        }
        mTempUserAssociateDictOs.flush();
        ++mTempUserAssociateNumber;
        if (mTempUserAssociateNumber > TEMP_ASS_TEM_DICTIONARY_MAX_WORD) {
            saveUserAssociate();
        }
    }

    /**
     * Resets the counter, closes and drops the append stream, then deletes the log file; the
     * stream is nulled even if close throws, so the next record reopens the file.
     */
    private void clearTempUserAssociateFile() {
        mTempUserAssociateNumber = 0;
        if (mTempUserAssociateDictOs != null) {
            try {
                mTempUserAssociateDictOs.close();
            } catch (final IOException e) {
            } finally {
                mTempUserAssociateDictOs = null;
            }
        }
        if (mTempUserAssociateDictionaryPath != null) {
            final File tempFile = new File(mTempUserAssociateDictionaryPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private void clearTempUserDictFile() {
        mTempUserWordNumber = 0;
        if (mTempUserDictOs != null) {
            try {
                mTempUserDictOs.close();
            } catch (final IOException e) {
            } finally {
                mTempUserDictOs = null;
            }
        }
        if (mTempUserDictionaryPath != null) {
            final File tempFile = new File(mTempUserDictionaryPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * Writes the associations to the .tmp path, retrying once, then renames it over the real file,
     * falling back to a copy. If the copy fails the method returns before clearing the log, so the
     * logged changes are still replayed at the next load.
     */
    public void saveUserAssociate() {
        if (mUserAssociatePath == null) {
            return;
        }
        String temp = mUserAssociatePath + TEMP_DICTIONARY_POST;
        boolean ret = LocalEngine.nativeSmartLoadAndSaveUserAss(temp, 1);
        if (!ret) {
            ret = LocalEngine.nativeSmartLoadAndSaveUserAss(temp, 1);
        }
        if (ret) {
            File resultDic = new File(mUserAssociatePath);
            File tempDic = new File(temp);
            if (!tempDic.renameTo(resultDic)) {
                if (!FileUtils.copyRecursively(temp, mUserAssociatePath, true)) {
                    return;
                }
                if (tempDic.exists()) {
                    tempDic.delete();
                }
            }
            clearTempUserAssociateFile();
        }
    }

    public void resetKeyProcessing() {
        LocalEngine.nativeSmartBeginKeyProcessingSession();
    }

    public int processInputKey(char key) {
        return LocalEngine.nativeSmartProcessInputKeys(key, -1, -1);
    }

    public int processInputKey(char key, int x, int y) {
        return LocalEngine.nativeSmartProcessInputKeys(key, x, y);
    }

    /**
     * A backspace is sent to the edit call as char 0.
     */
    public int processEditPinyin(int end, char last) {
        char tmp = (last == '\b') ? 0 : last;
        return LocalEngine.nativeSmartEditPinyin(end, tmp, -1, -1);
    }

    /**
     * A backspace also drops the touch coordinates, sending -1 for both.
     */
    public int processEditPinyin(int end, char last, int x, int y) {
        return (last == '\b') ? LocalEngine.nativeSmartEditPinyin(end, (char) 0, -1, -1)
                : LocalEngine.nativeSmartEditPinyin(end, last, x, y);
    }

    public int refreshDecodeResults() {
        return LocalEngine.nativeSmartRefreshResults();
    }

    /**
     * Needs mUserDictPath, which initializeInner sets. The native save is tried at most three
     * times: saveNum counts failures, and the loop stops on success or at the third failure.
     */
    public void saveUserWords() {
        String temp = mUserDictPath.concat(TEMP_DICTIONARY_POST);
        boolean ret;
        int saveNum = 0;
        do {
            ret = LocalEngine.nativeSmartSaveUserWords(temp, 0);
            if (ret || ++saveNum >= 3) {
                break;
            }
        } while (true);

        // When the rename fails the file is copied instead and the .tmp removed; a failed copy
        // returns early and keeps the log for replay.
        if (ret) {
            File resultDic = new File(mUserDictPath);
            File tempDic = new File(temp);
            if (!tempDic.renameTo(resultDic)) {
                if (!FileUtils.copyRecursively(temp, mUserDictPath, true)) {
                    return;
                }
                if (tempDic.exists()) {
                    tempDic.delete();
                }
            }
            clearTempUserDictFile();
        }
    }

    public void setChoosePostion(int pos) {
        int ret = LocalEngine.nativeSmartSetReservedStates(pos);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "setChoosePosition:pos:" + pos + ",ret:"
                    + ret);
        }
    }

    /**
     * Each of these setters stores its value before the native call so reInit can restore it.
     */
    public void setCodeConvertType(int convertType) {
        mCurrentConvertType = convertType;
        LocalEngine.nativeSmartSetCodeConvertType(convertType);
    }

    public boolean setCustomPhrasesPos(int pos) {
        return LocalEngine.nativeSmartSetCustomPhrasesPos(pos);
    }

    public void setEnglishUppercase(boolean uppercaseFirst) {
        mCurrentEnglishUpper = uppercaseFirst;
        LocalEngine.nativeSmartSetEngineParam(1, uppercaseFirst ? 1 : 0);
    }

    public void setFuzzyRules(int fuzzy) {
        mCurrentFuzzyRule = fuzzy;
        LocalEngine.nativeSmartSetFuzzyPinyinRules(fuzzy);
    }

    /**
     * Returns true at once when the mode is unchanged. The do-while(true) is only a block to break
     * out of: an unknown main mode returns false without touching the engine, and a failed stroke
     * mapping load also aborts, while mapping failures in other modes are ignored.
     */
    public boolean setInputMode(int inputMode) {
        if (inputMode == mCurrentMode) {
            return true;
        }
        boolean result = false;
        do {
            // The low four bits form the main mode; the bits 0x1, 0x4 and 0x8 combine into 5, 9
            // and 12, and those and 8 all use the pinyin mapping, so switching between them still
            // calls loadMappingDict, which serves the cache when present.
            int mainMode = (inputMode & 0xf);
            int oldMainMode = (mCurrentMode & 0xf);

            if (mainMode != oldMainMode) {
                ResourceType mappingFile;
                switch (mainMode) {
                    case 1:
                        mappingFile = ResourceType.ePinyinMap;
                        break;
                    case 2:
                        mappingFile = ResourceType.eStrokeMap;
                        break;
                    case 4:
                        mappingFile = ResourceType.eEnglishMap;
                        break;
                    case 5:
                    case 8:
                    case 9:
                    case 12:
                        mappingFile = ResourceType.ePinyinMap;
                        break;
                    default:
                        mappingFile = null;
                        break;
                }
                if (mappingFile == null) {
                    break;
                }

                if (mainMode == 2) {
                    boolean ret = loadMappingDict(mappingFile);
                    if (!ret) {
                        break;
                    }
                } else {
                    loadMappingDict(mappingFile);
                }
            }

            // stroke mode keeps no sub mode bits
            if (mainMode == 2) {
                inputMode = 2;
            }
            // The native call gets both the new and the previous mode, and mCurrentMode is updated
            // only after it.
            LocalEngine.nativeSmartSetInputMethod(inputMode, mCurrentMode);
            // Modes with bit 0x1 or 0x8 set get the fuzzy rule from the provider's settings, which
            // also overwrites mCurrentFuzzyRule.
            if ((inputMode & 0x1) == 0x1 || (inputMode & 0x8) == 0x8) {
                setFuzzyRules(((EngineResourceProvider)mCallback).dictConfig.fuzzyRule);
            }
            mCurrentMode = inputMode;
            result = true;
            break;
        } while (true);

        return result;
    }

    /**
     * Correction is the 0x30 pattern in mask 0xf0. Enabling needs those bits clear and correction
     * allowed in the provider's settings, so 0x01 becomes 0x31; disabling needs exactly 0x30 there
     * and XOR clears it, so 0x31 goes back to 0x01.
     */
    public void setKeyCorrectionEnable(boolean enable) {
        int mode = mCurrentMode;
        if (mode == -1) {
            return;
        }
        int newMode;
        if (enable) {
            if ((mode & 0xf0) != 0
                    || !((EngineResourceProvider) mCallback).dictConfig.correctionEnabled) {
                return;
            }
            newMode = mode | 0x30;
        } else {
            if ((mode & 0xf0) != 0x30) {
                return;
            }
            newMode = mode ^ 0x30;
        }
        setInputMode(newMode);
    }

    /**
     * Swaps bit 0x1 for 0x8. Enabling also removes correction: 0x31 becomes 0x38 and then 0x08.
     * Disabling adds correction back when the upper bits are clear and the settings allow it: 0x08
     * becomes 0x01 and then 0x31.
     */
    public void setShuangpinEnable(boolean enable) {
        int mode = mCurrentMode;
        if (mode == -1) {
            return;
        }
        int newMode;
        if (enable) {
            if ((mode & 0x1) != 0x1) {
                return;
            }
            newMode = (mode ^ 0x1) | 0x8;
            if ((mode & 0xf0) == 0x30) {
                newMode = newMode ^ 0x30;
            }
        } else {
            if ((mode & 0x8) != 0x8) {
                return;
            }
            newMode = (mode ^ 0x8) | 0x1;
            if ((mode & 0xf0) == 0) {
                PreferenceSettings settings = ((EngineResourceProvider) mCallback).dictConfig;
                if (settings != null && settings.correctionEnabled) {
                    newMode |= 0x30;
                }
            }
        }
        setInputMode(newMode);
    }

    /**
     * Only modes with bit 0x1 or 0x8 can toggle bit 0x4; for example 0x31 becomes 0x35, whose main
     * mode 5 still maps to pinyin.
     */
    public void setMixEnglishInputEnable(boolean enable) {
        int mode = mCurrentMode;
        if (mode == -1) {
            return;
        }
        if ((mode & 0x1) == 0x1 || (mode & 0x8) == 0x8) {
            int newMode;
            if (enable) {
                if ((mCurrentMode & 0x4) == 0x4) {
                    return;
                }
                newMode = mCurrentMode | 0x4;
            } else {
                if ((mCurrentMode & 0x4) != 0x4) {
                    return;
                }
                newMode = mCurrentMode ^ 0x4;
            }
            setInputMode(newMode);
        }
    }

    /**
     * Stores type and map for reInit and passes a length of 0 when no custom map is given.
     */
    public boolean setShuangpinType(int type, char[] customMap) {
        mCurrentShuangpinType = type;
        mCurrentShuangpinCustomMap = customMap;
        return LocalEngine.nativeSmartSetDoublePhoneType(type, customMap,
                customMap == null ? 0 : customMap.length);
    }

    public int setSmartStrokeFilter(int stroke) {
        int ret = LocalEngine.nativeSmartStrokeFilter(stroke);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "setSmartStrokeFilter:stroke:" + stroke + ",ret:" + ret);
        }
        return ret;
    }

    /**
     * Passes the trail's x and y arrays and its point count to the native trail decoder.
     */
    public int swypeDecode(StrokeBuffer buffer) {
        if (Logger.DEBUG) {
            print(buffer);
        }
        return LocalEngine.nativeSmartProcessTrail(buffer.getXs(), buffer.getYs(), buffer.points.size());
    }

    /**
     * Saves both user stores before the native release, then drops the registry, pools and
     * callback, so later calls that use them find null. init must have run first, because the
     * registry is cleared here.
     */
    public void release() {
        saveUserWords();
        saveUserAssociate();
        LocalEngine.nativeSmartReleaseEngine();
        mLoadedClassDictList.clear();
        mLoadedClassDictList = null;
        mCallback = null;
        mEngineArrayPool = null;

        mEngineResultPool.clear();
        mEngineResultPool = null;

        mEnginePinyinDisplayInfoPool.clear();
        mEnginePinyinDisplayInfoPool = null;
    }

    /**
     * Reads only the header, with readOnly true, and does not register the dictionary.
     */
    public DictInfo getClassDictInfo(String path, boolean internal) {
        return loadClassDict(path, internal, true);
    }

    public int getInputMethod() {
        return mCurrentMode;
    }

    public HashMap<String, String> getEmojiUssMapping() {
        return mEmojiUssMapping;
    }

    public Collection<DictInfo> getLoadedClassDictList() {
        return mLoadedClassDictList != null ? mLoadedClassDictList.values() : null;
    }

    /**
     * Removes every registered entry whose md5 field equals the path, since loadClassDict stores
     * the load path there.
     */
    public boolean unloadClassDict(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean ret = LocalEngine.nativeSmartDetachClassDict(path);
        if (ret) {
            Iterator<DictInfo> it = mLoadedClassDictList.values().iterator();
            while (it.hasNext()) {
                if (path.equals(it.next().md5)) {
                    it.remove();
                }
            }
        }
        return ret;
    }

    /**
     * Only creates the empty registry; it runs after a successful initialization, so the map is
     * null until then.
     */
    private void loadClassDicts(ResourceProvider callback) {
        mLoadedClassDictList = new HashMap<String, DictInfo>();
    }

    private void loadInnerUserWord() {
        InputStream inputStream = null;
        try {
            inputStream = ((EngineResourceProvider)mCallback).openResource(ResourceType.eInnerUserWord);
            readUserWordFromIs(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                };
            }
        }
    }

    /**
     * Skips lines starting with # and empty lines; each other line is added as a user word with
     * frequency 2 through addUserWordToEngine, so it is also appended to the word log.
     */
    private void readUserWordFromIs(InputStream inputStream) throws IOException {
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        while ((line = bufReader.readLine()) != null) {
            if (line.startsWith("#") || TextUtils.isEmpty(line)) {
                continue;
            }
            Logger.info(TAG, "addUserWordToEngine: " + line);
            addUserWordToEngine(line.toCharArray(), 2);
        }
    }

    /**
     * Each non-comment line is key=value, split by an escape-aware splitter; the value is parsed
     * with Integer.decode, so hex with 0x or decimal both work, and turned into a code point
     * string, so a=0x41 maps a to A. Lines that do not split into exactly two parts are ignored.
     */
    private void readEmojiFromIs(InputStream inputStream) throws IOException {
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        while ((line = bufReader.readLine()) != null) {
            if (line.startsWith("#")) {
                continue;
            }

            String[] split = StringSplitUtils.splitWithEscape(line, '=');
            if (split != null && split.length == 2) {
                mEmojiUssMapping.put(split[0], String.valueOf(Character.toChars(Integer.decode(split[1]))));
            }
        }
    }

    /**
     * Each record is a length, the token chars, a length, the label chars, then two chars forming
     * the score as high << 16 | low. The loop stops after result records or when offset reaches
     * the buffer length, filling arrays with objects from the result pool.
     */
    private void parseCandidates(char[] tempCandResult, int mResultLength, int result, CloudResult[] arrays) {
        int length = 0;
        int offset = 0;
        int i;
        int j;
        for (i = 0, j = 0; i < result && offset < mResultLength; ++i, ++j) {
            CloudResult item = mEngineResultPool.getCloudResult();
            length = tempCandResult[offset++]; // 4 --- strlen
            item.token = new String(tempCandResult, offset, length); // 5,6,7,8 --- word
            offset += length;
            length = tempCandResult[offset++]; // 9 --- strlen
            item.label = new String(tempCandResult, offset, length); // 10,11,12 --- key
            offset += length;
            item.score = (tempCandResult[offset++] << 16) | tempCandResult[offset++]; // 13, 14, 15, 16
            arrays[j] = item;
        }
    }

    /**
     * Layout: id length and chars, priority as two chars with the top four bits masked off, word
     * count as two chars, then length-prefixed name, path, author, license and description.
     * Priority chars 0x1000 and 0x0005 give 0x10000005, masked to 5; word count chars 0xFFFF and
     * 0xFFFF give -1.
     */
    private DictInfo parseClassDict(char[] tempCandResult, int mResultLength) {
        DictInfo info = new DictInfo();
        int j = 0;
        int length = tempCandResult[j++];
        String strmdId = new String(tempCandResult, j, length);
        info.id = strmdId;
        j += length;
        int priority = (tempCandResult[j++] << 16) | tempCandResult[j++];
        info.priority = priority & 0x0FFFFFFF;
        int wordCount = (tempCandResult[j++] << 16) | tempCandResult[j++];
        info.wordCount = wordCount;
        length = tempCandResult[j++];
        String name = new String(tempCandResult, j, length);
        info.name = name;
        j += length;
        length = tempCandResult[j++];
        String path = new String(tempCandResult, j, length);
        info.path = path;
        j += length;
        length = tempCandResult[j++];
        String author = new String(tempCandResult, j, length);
        info.author = author;
        j += length;
        length = tempCandResult[j++];
        String license = new String(tempCandResult, j, length);
        info.license = license;
        j += length;
        length = tempCandResult[j++];
        String description = new String(tempCandResult, j, length);
        info.description = description;
        return info;
    }

    /**
     * Feeds the asset to the native loader in 100 KB blocks. Only the last block's call gets an
     * output buffer, retried with a new array of -len chars when len is negative, and the parsed
     * header leaves the listener through mLastLoadClassdictInfo.
     */
    private DictInfo loadInnerClassDict(final String path, final boolean readOnly) {
        InputStream is = ((EngineResourceProvider)mCallback).readAsset(path);
        if (is == null) {
            return null;
        }
        FileUtils.readBlocks(is, true, 100 * 1024, new ReadBlockListener() {
            private int len;

            @Override
            public void onReadBlock(byte[] buffer, int blockLength, int blockIndex, boolean end) {
                char[] tmp = null;
                if (!end) {
                    len = LocalEngine.nativeSmartLoadInternalClsDict(buffer, blockLength, blockIndex, end, readOnly, tmp, 0);
                } else {
                    tmp = mEngineArrayPool.getMaxBuffer();
                    len = LocalEngine.nativeSmartLoadInternalClsDict(buffer, blockLength, blockIndex, end, readOnly, tmp, tmp.length);
                    if (len < 0) {
                        tmp = new char[-len];
                        len = LocalEngine.nativeSmartLoadInternalClsDict(buffer, blockLength, blockIndex, end, readOnly, tmp, tmp.length);
                    }
                    DictInfo info = parseClassDict(tmp, len);
                    mLastLoadClassdictInfo = info;
                }
            }
        });
        return mLastLoadClassdictInfo;
    }

    /**
     * Each attempt starts mInitStep at 0 and adds a step bit after each stage, so a failure leaves
     * the stage it reached in the diagnostics. Once the engine exists, a symbol or dictionary
     * failure releases it before returning false.
     */
    private boolean initializeInner() {
        mInitStep = 0;
        loadSmartLibraryWithReLinker(mContext);
        mInitStep |= STEP_LOAD_LIB;

        // 设置日志路径
        LocalEngine.nativeSmartSetLogFile(SmartPaths.smartCrashLog);
        mInitStep |= STEP_SET_LOG_FILE;

        if (Logger.DEBUG) {
            Logger.info(TAG, "create smart engine---1---create");
        }
        // 智能引擎初始化
        mEngineInit = LocalEngine.nativeSmartInitEngine(mContext, mEngineListener);
        if (mEngineInit != 1) {
            return false;
        }
        mInitStep |= STEP_INIT_ENGINE;

        if (Logger.DEBUG) {
            Logger.info(TAG, "create smart engine---2---loadSymbols");
        }
        // 设置符号
        if (!loadSymbol()) {
            LocalEngine.nativeSmartReleaseEngine();
            return false;
        }
        mInitStep |= STEP_LOAD_SYMBOL;

        if (Logger.DEBUG) {
            Logger.info(TAG, "create smart engine---3---initMainDicts");
        }
        // 设置词库
        if (!initMainDicts(mContext)) {
            LocalEngine.nativeSmartReleaseEngine();
            return false;
        }
        mInitStep |= STEP_LOAD_DICTS;

        // Paths are set only after the dictionaries load, and must come before the user loads
        // below, because the log replay and the saves read them.
        mUserDictPath = SmartPaths.userDictPath(mContext);
        mHotDictPath = SmartPaths.hotDictPath(mContext);
        mUserAssociatePath = SmartPaths.userAssPath(mContext);
        mCustomPhrasePath = SmartPaths.cphrasePath(mContext);

        mTempUserDictionaryPath = SmartPaths.resolvePath(mContext, TEMP_USER_DICTIONARY_NAME);
        mTempUserAssociateDictionaryPath = SmartPaths.resolvePath(mContext, TEMP_USER_ASS_DICTIONARY_NAME);

        if (Logger.DEBUG) {
            Logger.info(TAG, "create smart engine---4---loadUserDict");
        }
        // 设置用户词库
        loadUserDict();
        // The stored user dictionary and associations load before the inner user words, so those
        // words are added on top of the stored dictionary and logged.
        loadUserAssociate();
        // 设置热词库
        loadHotDict();
        // 设置emoji
        loadEmoji();
        // 设置内置用户词
        loadInnerUserWord();
        // 设置自定义短语
        loadCustomPhrase(ResourceType.eInternalCustomPhrase);

        return true;
    }

    /**
     * Up to three attempts. On success the class dictionary registry is created; on failure
     * MockEngineException reports the step values of the last attempt.
     */
    private boolean initializeWithRetry() {
        int count = 0;
        boolean ret = false;
        while (!ret && count < 3) {
            count++;
            ret = initializeInner();
        }
        if (ret) {
            loadClassDicts(mCallback);
        } else {
            throw new MockEngineException();
        }
        return ret;
    }


    private void print(int[] params) {
        if (Logger.DEBUG) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (int i : params) {
                    sb.append(i).append(',');
                }
            }
            Logger.error(TAG, "parms:" + sb.toString());
        }
    }

    private void print(StrokeBuffer buffer) {
        if (Logger.DEBUG) {
            StringBuilder sb = new StringBuilder();
            if (buffer != null && buffer.points.size() > 0) {
                int[] xs = buffer.getXs();
                int[] ys = buffer.getYs();
                int count = xs.length;
                for (int x : xs) {
                    sb.append(x).append(',');
                }
                Logger.error(TAG, "decode:x:" + sb.toString());
                sb.delete(0, sb.length());
                for (int i = 0; i < count; i++) {
                    sb.append(ys[i]).append(',');
                }
                Logger.error(TAG, "decode:y:" + sb.toString());
            }
        }
    }

    /**
     * Installs three bundled dictionaries in order: main, English, then spz. Each is copied from
     * assets to the files directory with retries, then extracted as a fallback, then tried in the
     * external base directory when storage is mounted; the same constant goes to the copy helpers
     * and the native load. mLoadDictStep records which stage failed, from 1 to 9.
     */
    private boolean initMainDicts(Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath() + File.separator;
        mLoadDictStep = 0;
        boolean ret = true;
        String dictTmp = ReportUtils.concatPair(filesDir, "maindict.lit");

        if (!ImeUtils.copyAssetWithRetries(context, "internalDicts", "maindict.lit", dictTmp, 5834981, 3)
                && !ImeUtils.extractAsset(context, "internalDicts", "maindict.lit", dictTmp, 5834981)) {
            // Step 2 means the internal copy failed and storage was not mounted; step 1 means the
            // external copy failed as well.
            boolean cardMounted = UiUtils.isSdcardMounted();
            if (!cardMounted) {
                File file = new File(dictTmp);
                long s = file.exists() ? file.length() : 0;
                mLoadDictStep = 2;
                ret = false;
                return ret;
            } else {
                dictTmp = ReportUtils.appendStrings(new StringBuilder(), DictPaths.baseDictDir, "maindict.lit");
                if (!ImeUtils.copyAssetWithRetries(context, "internalDicts", "maindict.lit", dictTmp, 5834981, 3)
                        && !ImeUtils.extractAsset(context, "internalDicts", "maindict.lit", dictTmp, 5834981)) {
                    File file = new File(dictTmp);
                    long s = file.exists() ? file.length() : 0;
                    mLoadDictStep = 1;
                    ret = false;
                    return ret;
                }
            }
        }

        // A failed native load writes the file's md5 to the crash-report log when that reporter is
        // initialized, then stops with step 3.
        ret = LocalEngine.nativeSmartLoadResByFile(dictTmp, 5834981, 10101);
        if (!ret) {
            mLoadDictStep = 3;
            if (CrashReporter.initialized) {
                BuglyLog.d(TAG, "main dict md5: " + app.crypto.FileUtils.md5File(new File(dictTmp)));
            }
            return ret;
        }

        dictTmp = ReportUtils.concatPair(filesDir, "englishdict.lit");

        if (!ImeUtils.copyAssetWithRetries(context, "internalDicts",
                "englishdict.lit", dictTmp, 457050, 3)
                && !ImeUtils.extractAsset(context, "internalDicts", "englishdict.lit", dictTmp, 457050)) {
            // For the English and spz files the external path is chosen first; with storage
            // mounted and a successful copy, loading continues from that path, while a failed copy
            // (step 4 or 7) or no storage (step 5 or 8) stops.
            dictTmp = ReportUtils.appendStrings(new StringBuilder(), DictPaths.baseDictDir, "englishdict.lit");
            boolean cardMounted = UiUtils.isSdcardMounted();
            if (cardMounted
                    && !ImeUtils.copyAssetWithRetries(context, "internalDicts", "englishdict.lit", dictTmp, 457050, 3)
                    && !ImeUtils.extractAsset(context, "internalDicts", "englishdict.lit", dictTmp, 457050)) {
                mLoadDictStep = 4;
                ret = false;
                return ret;
            } else if (!cardMounted) {
                mLoadDictStep = 5;
                ret = false;
                return ret;
            }
        }
        if (!LocalEngine.nativeSmartLoadResByFile(dictTmp, 457050, 10102)) {
            mLoadDictStep = 6;
            if (CrashReporter.initialized) {
                BuglyLog.d(TAG, "english dict md5: " + app.crypto.FileUtils.md5File(new File(dictTmp)));
            }
            return false;
        }

        dictTmp = ReportUtils.concatPair(filesDir, "spzdict.lit");

        if (!ImeUtils.copyAssetWithRetries(context, "internalDicts",
                "spzdict.lit", dictTmp, 171674, 3)
                && !ImeUtils.extractAsset(context, "internalDicts", "spzdict.lit", dictTmp, 171674)) {
            dictTmp = ReportUtils.appendStrings(new StringBuilder(), DictPaths.baseDictDir, "spzdict.lit");
            boolean cardMounted = UiUtils.isSdcardMounted();
            if (cardMounted
                    && !ImeUtils.copyAssetWithRetries(context, "internalDicts", "spzdict.lit", dictTmp, 171674, 3)
                    && !ImeUtils.extractAsset(context, "internalDicts", "spzdict.lit", dictTmp, 171674)) {
                mLoadDictStep = 7;
                ret = false;
                return ret;
            } else if (!cardMounted) {
                mLoadDictStep = 8;
                ret = false;
                return ret;
            }
        }
        if (!LocalEngine.nativeSmartLoadResByFile(dictTmp, 171674, 10103)) {
            mLoadDictStep = 9;
            if (CrashReporter.initialized) {
                BuglyLog.d(TAG, "spz dict md5: " + app.crypto.FileUtils.md5File(new File(dictTmp)));
            }
            return false;
        }
        return true;
    }

    /**
     * Same load as loadHotDictionary without re-applying the mode; the file is deleted after any
     * load attempt.
     */
    private boolean loadHotDict() {
        File file = new File(mHotDictPath);
        if (!file.exists()) {
            return false;
        }
        boolean ret = LocalEngine.nativeSmartLoadResByFile(mHotDictPath, (int) file.length(), 10104);
        FileUtils.deleteFile(mHotDictPath);
        return ret;
    }

    /**
     * Loads the stored dictionary and replays the word log over it; the result only reports
     * whether the stored dictionary had words.
     */
    private boolean loadUserDict() {
        int userWordCount = LocalEngine.nativeSmartLoadUserDict(mUserDictPath, 0);
        if (Logger.DEBUG) {
            ReportUtils.logConcat("KeystokeInput__Init__3 LoadUserDict ", userWordCount, TAG);
        }
        addUserDictFromTempFile();
        return userWordCount > 0;
    }

    /**
     * Streams the symbol resource in 100 KB blocks and stops the native calls after the first
     * failure.
     */
    private boolean loadSymbol() {
        InputStream symbolInputStream = ((EngineResourceProvider)mCallback).openResource(ResourceType.eSymbols);
        mSymbolLoadSuccess = true;
        FileUtils.readBlocks(symbolInputStream, true, 100 * 1024, new ReadBlockListener() {
            @Override
            public void onReadBlock(byte[] buffer, int blockLength, int blockIndex, boolean end) {
                if (mSymbolLoadSuccess) {
                    mSymbolLoadSuccess = LocalEngine.nativeSmartLoadResByFd(10001, buffer, blockLength, blockIndex, end);
                }
            }
        });

        return mSymbolLoadSuccess;
    }

    /**
     * Its message reports free internal space, the sizes of two library file locations (-1 when
     * absent) and memory figures; its PrintWriter stack trace output is suppressed.
     */
    private class LoadFailureException extends RuntimeException {

        public static final long serialVersionUID = 1L;

        @Override
        public String getMessage() {
            String filesDir = FileUtils.getFilesDirectory(mContext) + File.separator;
            String oldLibPath = filesDir + "lib" + File.separator + "lib" + "beibeiinput" + ".so";
            File file = new File(oldLibPath);
            long oldLibLength = file.exists() ? file.length() : -1;

            String libPath = filesDir + "app_lib" + File.separator + "lib" + "beibeiinput" + ".so";
            file = new File(libPath);
            long libLength = file.exists() ? file.length() : -1;

            StringBuilder sb = new StringBuilder();
            sb.append("keystokespacestatus:").append(Integer.toString(getAvailableSpace(false))).append(",")
                .append("load library:").append(Long.toString(oldLibLength)).append(", app_lib size:").append(libLength).append(",")
                .append("mem left:").append(MemoryInfo.getAvailableRamMb(mContext))
                .append("process mem:").append(MemoryInfo.getProcessRamMb(mContext)).append("total mem:").append(MemoryInfo.getTotalRamMb());
            return sb.toString();
        }

        @Override
        public void printStackTrace(PrintWriter err) {
            return;
        }
    }

    /**
     * Skips loading when the class-load flag says the library is present; otherwise
     * System.loadLibrary throws UnsatisfiedLinkError if it cannot load, so any return reports
     * true.
     */
    public static boolean loadSmartLibraryWithReLinker(Context ctx) {
        if (mLoadLibrary) {
            return true;
        } else {
            System.loadLibrary("beibeiinput");
        }
        return true;
    }

    public static boolean loadSmartLibraryWithRetry(Context ctx) {
        return loadSmartLibraryWithReLinker(ctx);
    }

    /**
     * Thrown by initializeWithRetry; the message packs the init step bits, free internal space,
     * memory figures, the dictionary step and the native init result, and the PrintWriter stack
     * trace is suppressed.
     */
    private class MockEngineException extends RuntimeException {

        public static final long serialVersionUID = 1L;

        @Override
        public String getMessage() {
            StringBuilder sb = new StringBuilder();
            sb.append("keystokeinitstatus").append(Integer.toString(mInitStep)).append(",keystokespacestatus:")
                    .append(Integer.toString(getAvailableSpace(false))).append(",")
                    .append("mem left:").append(MemoryInfo.getAvailableRamMb(mContext))
                    .append("process mem:").append(MemoryInfo.getProcessRamMb(mContext)).append("total mem:").append(MemoryInfo.getTotalRamMb())
                    .append(",loaddictStep:").append(mLoadDictStep).append(",").append("engieninit:").append(mEngineInit);
            return sb.toString();
        }

        @Override
        public void printStackTrace(PrintWriter err) {
            return;
        }
    }
}
