/*
 * Dictionary contract: queries take a word as a String or char array plus a flag or type and
 * return matches, counts or DictInfo records. Other methods report readiness, loading and busy
 * state, list all entries, toggle learning and release the engine.
 */
package app.input.engine.api;

import app.cache.decoder.model.DictInfo;

import java.util.Collection;

public interface DictionaryEngine {
    public int matchWords(char word[], boolean strict, boolean extended);

    public DictInfo lookupWord(String word, boolean flag);

    public boolean isValidWord(String word);

    public boolean containsWord(String word, int type);

    public boolean matchesPrefix(char[] word, int type);

    public boolean hasMatch(char[] word, boolean flag);

    public int countWords(String word, int flag);

    public DictInfo findWord(String word, boolean flag);

    public void setLearning(boolean enabled);

    public boolean isSpecialKey(int keyCode);

    public boolean hasPrefix(String word, int flag);

    public boolean isReady();

    public boolean isLoaded();

    public void release();

    public Collection<DictInfo> getWords();

    public boolean isBusy();
}
