package com.iflytek.inputmethod.service.smart.engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the native input engine (JNI class of the library "beibeiinput"), which can't be
 * had here. It keeps the static entry points the decoder code calls and answers in the buffer
 * layouts LocalKeystokeInput, HcrEngine and DecoderThreadHandler read (length-prefixed char records, a
 * negative return when the buffer is too small). It is no real engine and has no dictionary: the
 * typed keys come back as a candidate, after the user words and codes, custom phrases and user
 * associations it has learned that match them; handwriting gives one stroke character per drawn
 * stroke, chosen by the stroke's shape. User words, associations and custom phrases are saved to
 * and loaded from the paths the callers give, one record a line.
 */
public final class LocalEngine {
    /** The stand-in is plain Java: there is no native library to load. */
    public static final boolean LIBRARY_LOADED = true;

    private static final char[] STROKES = {'\u4e00', '\u4e28', '\u4e3f', '\u4e36', '\u3125', '\uff0a'};

    private static final StringBuilder keys = new StringBuilder();
    /** Current candidates: word, key, score. */
    private static final List<Object[]> results = new ArrayList<>();
    private static final Map<String, Integer> userWords = new LinkedHashMap<>();
    private static final Map<String, Integer> userCodes = new LinkedHashMap<>();
    private static final List<String[]> associations = new ArrayList<>();
    private static final List<String[]> customPhrases = new ArrayList<>();
    private static int inputMode = 1;
    private static boolean upperFirst;
    private static boolean inited;

    private static final List<int[]> strokes = new ArrayList<>();
    private static final List<Integer> currentStroke = new ArrayList<>();

    private LocalEngine() {
    }

    // ---- lifecycle ----

    public static int nativeSmartInitEngine(Context context, Object listener) {
        inited = true;
        nativeSmartBeginKeyProcessingSession();
        return 1;
    }

    public static void nativeSmartReleaseEngine() {
        inited = false;
        nativeSmartBeginKeyProcessingSession();
    }

    public static void nativeSmartSetLogFile(String path) {
    }

    public static String nativeSmartGetSvnVersion() {
        return "stand-in";
    }

    // ---- resources ----

    public static boolean nativeSmartLoadResByFile(String path, int size, int type) {
        return path != null && new File(path).canRead();
    }

    public static boolean nativeSmartLoadResByFd(int type, byte[] block, int len, int idx, boolean last) {
        return block != null;
    }

    public static int nativeSmartLoadInternalClsDict(byte[] block, long len, long idx, boolean last, boolean readOnly, char[] out, int cap) {
        if (!last) {
            return 0;
        }
        return writeDictInfo("", "", "", 0, out, cap);
    }

    public static int nativeSmartLoadInternalCustomDict(byte[] block, int len, int idx, boolean last, int learn, boolean enable) {
        return 1;
    }

    public static int nativeSmartLoadClassDict(String path, boolean readOnly, char[] out, int cap) {
        File file = new File(path);
        int words = file.canRead() ? readLines(path).size() : -1;
        return writeDictInfo(file.getName(), file.getName(), path, words, out, cap);
    }

    public static boolean nativeSmartDetachClassDict(String path) {
        return path != null;
    }

    public static int nativeSmartLoadCustomDict(String path, int learn, boolean enable) {
        int count = 0;
        for (String line : readLines(path)) {
            String[] parts = line.split("\t");
            if (parts.length >= 2) {
                customPhrases.add(new String[]{parts[0], parts[1]});
                count++;
            }
        }
        return count;
    }

    // ---- user data ----

    public static int nativeSmartLoadUserDict(String path, int enhance) {
        int count = 0;
        for (String line : readLines(path)) {
            String[] parts = line.split("\t");
            if (parts.length == 3) {
                (parts[0].equals("c") ? userCodes : userWords).put(parts[1], Integer.valueOf(parts[2]));
                count++;
            }
        }
        return count;
    }

    public static boolean nativeSmartSaveUserWords(String path, int enhance) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : userWords.entrySet()) {
            lines.add("w\t" + e.getKey() + "\t" + e.getValue());
        }
        for (Map.Entry<String, Integer> e : userCodes.entrySet()) {
            lines.add("c\t" + e.getKey() + "\t" + e.getValue());
        }
        return writeLines(path, lines);
    }

    public static boolean nativeSmartLoadAndSaveUserAss(String path, int save) {
        if (save == 0) {
            for (String line : readLines(path)) {
                String[] parts = line.split("\t");
                if (parts.length == 2) {
                    associations.add(parts);
                }
            }
            return true;
        }
        List<String> lines = new ArrayList<>();
        for (String[] pair : associations) {
            lines.add(pair[0] + "\t" + pair[1]);
        }
        return writeLines(path, lines);
    }

    public static boolean nativeSmartSaveCustomPhrases(String path, int enhance) {
        List<String> lines = new ArrayList<>();
        for (String[] phrase : customPhrases) {
            lines.add(phrase[0] + "\t" + phrase[1]);
        }
        return writeLines(path, lines);
    }

    public static boolean nativeSmartAddUserWord(boolean code, char[] word, int len, int freq) {
        if (word == null || len <= 0) {
            return false;
        }
        Map<String, Integer> target = code ? userCodes : userWords;
        String text = new String(word, 0, len);
        Integer old = target.get(text);
        target.put(text, old == null ? freq : old + freq);
        return true;
    }

    /** An encrypted word is a candidate's code (its key): the first user word among the results with it goes. */
    public static boolean nativeSmartDeleteUserWord(char[] word, int len, boolean encrypted) {
        String text = new String(word, 0, len);
        for (int i = 0; encrypted && i < results.size(); i++) {
            if (results.get(i)[1].equals(text) && userWords.remove(results.get(i)[0]) != null) {
                return true;
            }
        }
        return userWords.remove(text) != null;
    }

    public static boolean nativeSmartDeleteUserWords(int type) {
        userWords.clear();
        userCodes.clear();
        return true;
    }

    public static int nativeSmartGetUserWordsCount(int mask) {
        return userWords.size();
    }

    /** op 0 adds the pair, 2 deletes it, 4 deletes all pairs. */
    public static boolean nativeSmartControlUserAssociate(char[] key, int keyLen, char[] word, int wordLen, int op) {
        String first = new String(key, 0, keyLen);
        String second = new String(word, 0, wordLen);
        if (op == 4) {
            associations.clear();
            return true;
        }
        for (int i = associations.size() - 1; i >= 0; i--) {
            if (associations.get(i)[0].equals(first) && associations.get(i)[1].equals(second)) {
                associations.remove(i);
            }
        }
        if (op == 0) {
            associations.add(0, new String[]{first, second});
        }
        return true;
    }

    public static boolean nativeSmartAddCustomPhrase(char[] reading, char[] word, int freq) {
        customPhrases.add(new String[]{new String(reading), new String(word)});
        return true;
    }

    public static boolean nativeSmartDelCustomPhrase(char[] reading, char[] word) {
        for (int i = 0; i < customPhrases.size(); i++) {
            if (customPhrases.get(i)[0].equals(new String(reading)) && customPhrases.get(i)[1].equals(new String(word))) {
                customPhrases.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Record: length, reading, length, word, frequency as two chars. */
    public static int nativeSmartGetCustomPhrase(int index, char[] out, int cap) {
        if (index < 0 || index >= customPhrases.size()) {
            return 0;
        }
        String[] phrase = customPhrases.get(index);
        int need = phrase[0].length() + phrase[1].length() + 4;
        if (need > cap) {
            return -need;
        }
        int pos = putString(out, 0, phrase[0]);
        pos = putString(out, pos, phrase[1]);
        out[pos++] = 0;
        out[pos++] = 1;
        return pos;
    }

    public static int nativeSmartGetCustomPhraseCnt() {
        return customPhrases.size();
    }

    public static boolean nativeSmartSetCustomPhrasesPos(int pos) {
        return true;
    }

    // ---- input ----

    public static void nativeSmartBeginKeyProcessingSession() {
        keys.setLength(0);
        results.clear();
    }

    public static int nativeSmartProcessInputKeys(char key, int x, int y) {
        if (key == '\b') {
            if (keys.length() > 0) {
                keys.setLength(keys.length() - 1);
            }
        } else {
            keys.append(key);
        }
        return decode();
    }

    /** Puts the key in at pos, or deletes the key before pos when key is 0. */
    public static int nativeSmartEditPinyin(int pos, char key, int x, int y) {
        pos = Math.max(0, Math.min(pos, keys.length()));
        if (key == 0) {
            if (pos > 0) {
                keys.deleteCharAt(pos - 1);
            }
        } else {
            keys.insert(pos, key);
        }
        return decode();
    }

    public static int nativeSmartProcessTrail(int[] xs, int[] ys, int count) {
        return 0;
    }

    public static int nativeSmartRefreshResults() {
        return decode();
    }

    private static int decode() {
        results.clear();
        if (keys.length() == 0) {
            return 0;
        }
        String typed = keys.toString();
        int mode = inputMode & 0xf;
        if (mode == 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < typed.length(); i++) {
                int k = typed.charAt(i) - '1';
                if (k >= 0 && k < STROKES.length) {
                    sb.append(STROKES[k]);
                }
            }
            results.add(new Object[]{sb.toString(), typed, 0});
            return results.size();
        }
        for (String[] phrase : customPhrases) {
            if (phrase[0].equalsIgnoreCase(typed)) {
                results.add(new Object[]{phrase[1], typed, 2});
            }
        }
        // A learned code (the keys of a chosen word) stands for that word, as keys do here.
        for (Map<String, Integer> learned : Arrays.asList(userWords, userCodes)) {
            for (Map.Entry<String, Integer> e : learned.entrySet()) {
                String word = e.getKey();
                if (word.length() > typed.length() && word.regionMatches(true, 0, typed, 0, typed.length())) {
                    results.add(new Object[]{word, typed, e.getValue()});
                }
            }
        }
        String own = typed;
        if (mode == 4 && upperFirst) {
            own = Character.toUpperCase(typed.charAt(0)) + typed.substring(1);
        }
        results.add(new Object[]{own, typed, 0});
        return results.size();
    }

    // ---- results ----

    public static int nativeSmartGetSelectWordCount() {
        return results.size();
    }

    public static int nativeSmartGetUnCommonWordCount() {
        return results.size();
    }

    /** Each candidate: length, key, length, word, score high, score low (the decoder reads token, then label). */
    public static int nativeSmartGetSelectWordsArray(int from, int limit, char[] out, int cap) {
        int pos = 0;
        int count = 0;
        for (int i = from; i < results.size() && count < limit; i++) {
            Object[] r = results.get(i);
            String word = (String) r[0];
            String key = (String) r[1];
            if (pos + word.length() + key.length() + 4 > cap) {
                break;
            }
            pos = putString(out, pos, key);
            pos = putString(out, pos, word);
            int score = (Integer) r[2];
            out[pos++] = (char) (score >>> 16);
            out[pos++] = (char) score;
            count++;
        }
        return count;
    }

    /** The whole input is taken by the chosen word. */
    public static int nativeSmartChooseWord(int index) {
        if (index < 0 || index >= results.size()) {
            return 0;
        }
        nativeSmartBeginKeyProcessingSession();
        return 107;
    }

    public static int nativeSmartChoosePinyin(char[] pinyin, int len) {
        keys.setLength(0);
        keys.append(pinyin, 0, len);
        return decode();
    }

    public static int nativeSmartChooseEnglishWord(char[] word, int len) {
        nativeSmartBeginKeyProcessingSession();
        return 107;
    }

    public static int nativeSmartGetCombinationKeys(char[] out, int cap) {
        return 0;
    }

    public static int nativeSmartGetCombinationKeysCount() {
        return 0;
    }

    public static int nativeSmartGetEmitKeys(int index, char[] out, int cap) {
        if (index < 0 || index >= results.size()) {
            return 0;
        }
        String key = (String) results.get(index)[1];
        if (key.length() > cap) {
            return -key.length();
        }
        key.getChars(0, key.length(), out, 0);
        return key.length();
    }

    /** No word is chosen part way through an input here, so there is no history word. */
    public static int nativeSmartGetHistoryWord(char[] out, int cap) {
        return 0;
    }

    /** which 0: the input keys as [0, length, keys...]; which 1 (cloud string): none. */
    public static int nativeSmartGetString(char[] out, int cap, int which) {
        if (which != 0) {
            return 0;
        }
        int len = Math.min(keys.length(), cap - 2);
        out[0] = 0;
        out[1] = (char) len;
        keys.getChars(0, len, out, 2);
        return len;
    }

    /** Layout: n, n composing chars, n chars, cursor c, c chars, end, start (0: no part of the keys is chosen yet). */
    public static boolean nativeSmartGetParsedKeys(char[] out, int cap) {
        int n = keys.length();
        if (2 * n + 4 > cap) {
            return false;
        }
        int pos = putString(out, 0, keys.toString());
        keys.getChars(0, n, out, pos);
        pos += n;
        out[pos++] = 0;
        out[pos++] = (char) n;
        out[pos] = 0;
        return true;
    }

    /** Offers the words that followed the end of the last committed text before (the text is the recent commits, each followed by '/'). */
    public static int nativeSmartGetWordAssociation(char[] text, int len, boolean fuzzy, int k) {
        results.clear();
        String[] commits = new String(text, 0, len).split("/");
        String history = commits.length == 0 ? "" : commits[commits.length - 1];
        for (String[] pair : associations) {
            if (history.endsWith(pair[0])) {
                results.add(new Object[]{pair[1], "", 0});
            }
        }
        return results.size();
    }

    /** Word flags as InputMethodHandler reads them: 0x200 marks a user word. */
    public static int nativeSmartQueryWordInfo(char[] word, int len, boolean lang, boolean jianfan) {
        return userWords.containsKey(new String(word, 0, len)) ? 0x200 : 0;
    }

    // ---- settings ----

    public static int nativeSmartSetReservedStates(int pos) {
        return 0;
    }

    public static int nativeSmartStrokeFilter(int filter) {
        return 0;
    }

    public static void nativeSmartSetCodeConvertType(int type) {
    }

    public static void nativeSmartSetEngineParam(int param, int value) {
        if (param == 1) {
            upperFirst = value != 0;
        }
    }

    public static void nativeSmartSetFuzzyPinyinRules(int rules) {
    }

    public static void nativeSmartSetInputMethod(int mode, int old) {
        inputMode = mode;
        nativeSmartBeginKeyProcessingSession();
    }

    public static boolean nativeSmartSetKeyboardLayout(int[] params, int load) {
        return params != null;
    }

    public static boolean nativeSmartSetDoublePhoneType(int type, char[] map, int len) {
        return true;
    }

    /** There is no pronunciation table here. */
    public static int nativeSmartUnicodeToPinyin(char[] text, int len, char[] out, int cap) {
        return 0;
    }

    /** There is no conversion table here: the text is given back unchanged. */
    public static int nativeSmartUtilChineseConvert(char[] text, int len, char[] out, int cap, int type) {
        if (len > cap) {
            return -len;
        }
        System.arraycopy(text, 0, out, 0, len);
        return len;
    }

    // ---- handwriting ----

    public static int nativeHcrInit(String dictPath, short lang, int size) {
        strokes.clear();
        return dictPath != null && new File(dictPath).canRead() ? 0 : -1;
    }

    public static int nativeHcrExit() {
        strokes.clear();
        return 0;
    }

    public static int nativeHcrSetParam(int param, int value) {
        return 0;
    }

    public static int nativeHcrSetWritingArea(int left, int top, int right, int bottom) {
        return 0;
    }

    public static int nativeHcrInitRealTimeRecog() {
        strokes.clear();
        currentStroke.clear();
        return 0;
    }

    public static int nativeHcrExitRealTimeRecog(int flag) {
        return 0;
    }

    /** Points up to (-1, -1) make one stroke. */
    public static int nativeHcrProcessPoints(int[] xs, int[] ys) {
        for (int i = 0; i < xs.length && i < ys.length; i++) {
            if (xs[i] == -1 && ys[i] == -1) {
                if (!currentStroke.isEmpty()) {
                    int[] stroke = new int[currentStroke.size()];
                    for (int j = 0; j < stroke.length; j++) {
                        stroke[j] = currentStroke.get(j);
                    }
                    strokes.add(stroke);
                    currentStroke.clear();
                }
            } else {
                currentStroke.add(xs[i]);
                currentStroke.add(ys[i]);
            }
        }
        return 0;
    }

    /** Bit 0x200: a result is ready. */
    public static int nativeHcrUpdateRecogResult(int flag) {
        return strokes.isEmpty() ? 0 : 0x200;
    }

    /** The strokes as stroke characters, then the first stroke alone, separated by 0. */
    public static int nativeHcrGetRecogResult(short[] out) {
        StringBuilder sb = new StringBuilder();
        for (int[] stroke : strokes) {
            sb.append(strokeChar(stroke));
        }
        strokes.clear();
        if (sb.length() == 0) {
            return 0;
        }
        String all = sb.toString();
        int pos = 0;
        for (int i = 0; i < all.length() && pos < out.length - 1; i++) {
            out[pos++] = (short) all.charAt(i);
        }
        if (all.length() > 1 && pos < out.length - 2) {
            out[pos++] = 0;
            out[pos++] = (short) all.charAt(0);
        }
        return all.length() > 1 ? 2 : 1;
    }

    private static char strokeChar(int[] xy) {
        int dx = xy[xy.length - 2] - xy[0];
        int dy = xy[xy.length - 1] - xy[1];
        if (Math.abs(dx) < 8 && Math.abs(dy) < 8) {
            return STROKES[3];
        }
        if (Math.abs(dx) >= 2 * Math.abs(dy)) {
            return STROKES[0];
        }
        if (Math.abs(dy) >= 2 * Math.abs(dx)) {
            return STROKES[1];
        }
        return dx < 0 ? STROKES[2] : STROKES[3];
    }

    // ---- helpers ----

    private static int putString(char[] out, int pos, String s) {
        out[pos++] = (char) s.length();
        s.getChars(0, s.length(), out, pos);
        return pos + s.length();
    }

    /** Class dictionary record: id, priority (2), words (2), name, path, author, licence. */
    private static int writeDictInfo(String id, String name, String path, int words, char[] out, int cap) {
        int need = id.length() + name.length() + path.length() + 11;
        if (out == null || need > cap) {
            return -need;
        }
        int pos = putString(out, 0, id);
        out[pos++] = 0;
        out[pos++] = 0;
        out[pos++] = (char) (words >>> 16);
        out[pos++] = (char) words;
        pos = putString(out, pos, name);
        pos = putString(out, pos, path);
        pos = putString(out, pos, "");
        pos = putString(out, pos, "");
        out[pos++] = 0;
        return pos;
    }

    private static List<String> readLines(String path) {
        List<String> lines = new ArrayList<>();
        if (path == null || !new File(path).canRead()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            lines.clear();
        }
        return lines;
    }

    private static boolean writeLines(String path, List<String> lines) {
        if (path == null) {
            return false;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(path))) {
            for (String line : lines) {
                writer.println(line);
            }
            return !writer.checkError();
        } catch (IOException e) {
            return false;
        }
    }
}
