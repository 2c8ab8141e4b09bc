/*
 * Gives the input engine interface to callers by turning each call into a Message for one
 * DecoderThreadHandler. The constructor creates the two config tables once and hands the same
 * instances to both the CandidateStore and the handler. It then links the store back to the
 * handler. Candidate reads go through that store, which getCacheListener returns, and not through
 * the handler's query path. Most setters share message code 14: a fixed constant in arg1 and the
 * value in arg2 or obj.
 */
package app.cache.engine;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.service.smart.local.decoder.keystoke.KeystokeDecoderImpl;

import java.util.Collection;
import java.util.List;

import app.cache.api2.CacheListener;
import app.cache.api2.ImeEngine;
import app.cache.api2.ResourceProvider;
import app.cache.api2.SettingsListener;
import app.cache.api2.CandidateItem;
import app.cache.decoder.CloudDecoderConfig;
import app.cache.decoder.DecoderConfig;
import app.cache.decoder.model.DictInfo;
import app.dict.ImeUtils;
import app.input.engine.api.CandidatePageInfoGetter;
import app.input.lock.ActiveCounter;

/**
 * Facade over DecoderThreadHandler: every call becomes a Message on its handler. Setters and actions
 * are queued with sendMessage and return at once. Queries go through postAndWaitTimeout and block
 * for a reply, falling back to a fixed default (false, 0, -1 or null) when the reply is null.
 */
public final class DecoderBridge implements ImeEngine {
    /**
     * The same instance is returned by getCacheListener and holds the settings listener, so both
     * views act on one session.
     */
    public CandidateStore candidates;
    /**
     * Carries all traffic, both messages queued without waiting and queries that block for a
     * reply.
     */
    public DecoderThreadHandler handler;

    @Override
    public void inputPoint(int x, int y, int action) {
        // Taken on the calling thread before the point is queued, so the count rises even though
        // the message has not been handled yet.
        ActiveCounter.acquire();
        android.os.Handler handler = this.handler;
        // x and y fill both int arguments, so the action has to travel boxed in obj.
        handler.sendMessage(handler.obtainMessage(22, x, y, Integer.valueOf(action)));
    }

    @Override
    public void setSettingsListener(SettingsListener settingsListener) {
        // Stored directly on the store with no message, so it takes effect at once on the calling
        // side.
        this.candidates.listener = settingsListener;
    }

    @Override
    public int matchWords(char[] letters, boolean ignoreCase, boolean equalCount) {
        Message obtain = Message.obtain();
        obtain.what = 19;
        obtain.obj = letters;
        // Message arguments are ints, so each flag is turned into one through
        // ImeUtils.booleanToInt.
        obtain.arg1 = ImeUtils.booleanToInt(ignoreCase);
        obtain.arg2 = ImeUtils.booleanToInt(equalCount);
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        // With no reply the result is 0, which looks the same as a real count of zero.
        return postAndWaitTimeout != null ? ((Integer) postAndWaitTimeout).intValue() : 0;
    }

    @Override
    public void setEnglishUpperCase(boolean upper) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(Message.obtain(handler, 14, 4, ImeUtils.booleanToInt(upper)));
    }

    @Override
    public DictInfo lookupWord(String word, boolean exact) {
        Message obtain = Message.obtain();
        obtain.what = 5;
        obtain.arg1 = ImeUtils.booleanToInt(exact);
        obtain.obj = word;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? (DictInfo) postAndWaitTimeout : null;
    }

    @Override
    public boolean hasMatch(char[] letters, boolean exact) {
        Message obtain = Message.obtain();
        obtain.what = 17;
        obtain.arg1 = ImeUtils.booleanToInt(exact);
        obtain.obj = letters;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void initKeyboardLayout(int keyboardWidth, int keyboardHeight, int spaceWidth, int spaceHeight, int touchNearWidth, int touchNearWidthPinyin, int fullKeyboardHeight, int fullKeySpaceHeight) {
        // Eight dimensions don't fit into two int arguments, so they are wrapped in one object
        // passed as obj.
        KeystokeDecoderImpl.KeyboardLayoutParm keyboardLayoutParm = new KeystokeDecoderImpl.KeyboardLayoutParm(keyboardWidth, keyboardHeight, spaceWidth, spaceHeight, touchNearWidth, touchNearWidthPinyin, fullKeyboardHeight, fullKeySpaceHeight);
        android.os.Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(35, keyboardLayoutParm));
    }

    @Override
    public boolean isValidWord(String word) {
        Message obtain = Message.obtain();
        obtain.what = 6;
        obtain.obj = word;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void focusCandidateWord(int index) {
        android.os.Handler handler = this.handler;
        // The index fills both arg1 and arg2.
        handler.sendMessage(handler.obtainMessage(25, index, index));
    }

    @Override
    public Collection<DictInfo> getWords() {
        Message obtain = Message.obtain();
        obtain.what = 4;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        // Unchecked cast of the reply; with no reply this returns null, so callers must check for
        // it.
        return postAndWaitTimeout != null ? (Collection) postAndWaitTimeout : null;
    }

    @Override
    public boolean containsWord(String word, int offset) {
        Message obtain = Message.obtain();
        obtain.what = 10;
        obtain.arg1 = offset;
        obtain.obj = word;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void release() {
        this.handler.sendEmptyMessage(36);
    }

    @Override
    public void setTraditional(boolean traditional) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(Message.obtain(handler, 14, 3, ImeUtils.booleanToInt(traditional)));
    }

    @Override
    public int countWords(String word, int flag) {
        Message obtain = Message.obtain();
        obtain.what = 11;
        obtain.arg1 = flag;
        obtain.obj = word;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        // The fallback is -1 rather than 0, so a missing reply can be told apart from a count of
        // zero.
        return postAndWaitTimeout != null ? ((Integer) postAndWaitTimeout).intValue() : -1;
    }

    @Override
    public DictInfo findWord(String path, boolean is26lower) {
        Message obtain = Message.obtain();
        obtain.what = 7;
        obtain.arg1 = ImeUtils.booleanToInt(is26lower);
        obtain.obj = path;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? (DictInfo) postAndWaitTimeout : null;
    }

    @Override
    public CacheListener getCacheListener() {
        return this.candidates;
    }

    @Override
    public void setMode(int id) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(14, 16, id));
    }

    @Override
    public void setLayout(int left, int top, int right, int bottom) {
        android.os.Handler handler = this.handler;
        // A new Rect is made on each call and passed as obj, with arg2 left at 0.
        handler.sendMessage(handler.obtainMessage(14, 48, 0, new Rect(left, top, right, bottom)));
    }

    @Override
    public void setMixEnglishInputEnable(boolean enable) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(14, 6, ImeUtils.booleanToInt(enable)));
    }

    @Override
    public void setCandidateWords(List<? extends CandidateItem> list, int i) {
        android.os.Handler handler = this.handler;
        // The list reference goes into obj and is not copied here, so later changes to it can be
        // seen when the handler reads it.
        handler.sendMessage(handler.obtainMessage(18, i, i, list));
    }

    @Override
    public void setEnabled(boolean enable) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(14, 32, ImeUtils.booleanToInt(enable)));
    }

    @Override
    public void commitFixedText() {
        this.handler.sendEmptyMessage(20);
    }

    @Override
    public void delete(int length) {
        android.os.Handler handler = this.handler;
        // Shares code 21 with inputKeyCode, but sets the fixed value -1007 in arg1 and puts the
        // length in arg2, where inputKeyCode puts the key code in arg1 and 0 in arg2.
        handler.sendMessage(Message.obtain(handler, 21, -1007, length));
    }

    @Override
    public boolean matchesPrefix(char[] prefix, int type) {
        Message obtain = Message.obtain();
        obtain.what = 9;
        obtain.arg1 = type;
        obtain.obj = prefix;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void refreshResult() {
        this.handler.sendEmptyMessage(28);
    }

    @Override
    public boolean deleteUserAssociate(String word) {
        // Always returns false without sending anything.
        return false;
    }

    @Override
    public void retryPinyinCloud() {
        this.handler.sendEmptyMessage(33);
    }

    @Override
    public void filter(int index) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(12, index, index));
    }

    @Override
    public boolean hasPrefix(String prefix, int keyKind) {
        Message obtain = Message.obtain();
        obtain.what = 23;
        obtain.arg1 = keyKind;
        obtain.obj = prefix;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void setKeyCorrectionEnable(boolean enable) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(14, 7, ImeUtils.booleanToInt(enable)));
    }

    public void setSpecialMode() {
        android.os.Handler handler = this.handler;
        // Not part of the interface; it uses the shared settings code with arg1 64 and arg2 0.
        handler.sendMessage(handler.obtainMessage(14, 64, 0));
    }

    @Override
    public void inputText(String spell, int start, int end) {
        android.os.Handler handler = this.handler;
        // The text goes in obj while start and end fill the two int arguments.
        handler.sendMessage(Message.obtain(handler, 2, start, end, spell));
    }

    @Override
    public void chooseCandidateWord(int index) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(Message.obtain(handler, 4, index, 0));
    }

    @Override
    public void inputSpell(char first, int start, int end) {
        android.os.Handler handler = this.handler;
        // The char is boxed into obj because both int arguments already hold the range.
        handler.sendMessage(Message.obtain(handler, 1, start, end, Character.valueOf(first)));
    }

    @Override
    public boolean isBusy() {
        Message obtain = Message.obtain();
        obtain.what = 22;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void setShuangPinType(int type) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(14, 5, type));
    }

    @Override
    public void reset() {
        this.handler.sendEmptyMessage(8);
    }

    @Override
    public void setInputMode(int mode) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(Message.obtain(handler, 14, 1, mode));
    }

    @Override
    public boolean isLoaded() {
        Message obtain = Message.obtain();
        obtain.what = 13;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void setLearning(boolean enabled) {
        android.os.Handler handler = this.handler;
        // Unlike the code-14 setters, the flag travels in arg1 here, with arg2 left at 0.
        handler.sendMessage(handler.obtainMessage(9, ImeUtils.booleanToInt(enabled), 0));
    }

    @Override
    public void setFuzzyRules(int rules) {
        android.os.Handler handler = this.handler;
        // The rules value is passed through unchanged in arg2.
        handler.sendMessage(Message.obtain(handler, 14, 2, rules));
    }

    @Override
    public void inputKeyCode(int code) {
        android.os.Handler handler = this.handler;
        // The key code goes in arg1 with 0 in arg2; delete reuses this code with a fixed arg1.
        handler.sendMessage(Message.obtain(handler, 21, code, 0));
    }

    @Override
    public void chooseCombinationWord(int index) {
        android.os.Handler handler = this.handler;
        handler.sendMessage(Message.obtain(handler, 5, index, 0));
    }

    @Override
    public boolean isSpecialKey(int code) {
        Message obtain = Message.obtain();
        obtain.what = 8;
        obtain.arg1 = code;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void cancelCloudRequest() {
        this.handler.sendEmptyMessage(24);
    }

    @Override
    public boolean isReady() {
        Message obtain = Message.obtain();
        obtain.what = 12;
        Object postAndWaitTimeout = this.handler.postAndWaitTimeout(obtain);
        return postAndWaitTimeout != null ? ((Boolean) postAndWaitTimeout).booleanValue() : false;
    }

    @Override
    public void init(ResourceProvider resource) {
        android.os.Handler handler = this.handler;
        // Returns as soon as the message is queued; the resource is used later, when the handler
        // processes the message on its looper.
        handler.sendMessage(Message.obtain(handler, 6, resource));
    }

    @Override
    public void destroy() {
        // Uses its own code, separate from release and clear, so the three can't be swapped for
        // one another.
        this.handler.sendEmptyMessage(30);
    }

    @Override
    public void clear() {
        this.handler.sendEmptyMessage(27);
    }

    @Override
    public void resetChoice() {
        this.handler.sendEmptyMessage(13);
    }

    @Override
    public void flush() {
        this.handler.sendEmptyMessage(31);
    }

    @Override
    public void setCandidatePageInfoGetter(CandidatePageInfoGetter getter) {
        android.os.Handler handler = this.handler;
        // The getter goes to the handler as obj; unlike the settings listener, it is not stored on
        // the store.
        handler.sendMessage(handler.obtainMessage(34, getter));
    }

    public DecoderBridge(Context context) {
        // Both tables are created once here and shared, so the store and the handler read and
        // write the same instances.
        CloudDecoderConfig key_tab = new CloudDecoderConfig();
        DecoderConfig dict_tab = new DecoderConfig();
        // The store is built first because the handler's constructor takes it as an argument.
        this.candidates = new CandidateStore(key_tab, dict_tab);
        // The handler receives the same store and tables, so sessions it returns can be copied
        // into the store using matching tables.
        this.handler = new DecoderThreadHandler(context, this.candidates, key_tab, dict_tab);
        // The back link is set only after DecoderThreadHandler is built. While its constructor runs,
        // candidates.handler is still null.
        this.candidates.handler = this.handler;
    }
}
