/*
 * Input-core contract: callers feed keys, touch points, spelled letters or text, then pick, focus
 * or filter candidates, edit with delete, clear and commit, and reset state. It also lays out the
 * keyboard, controls cloud requests, and accepts a CandidatePageInfoGetter and externally supplied
 * candidate words.
 */
package app.input.engine.api;

import app.cache.api2.CandidateItem;

import java.util.List;

public interface ImeCore {
    void cancelCloudRequest();

    void chooseCandidateWord(int index);

    void chooseCombinationWord(int index);

    void clear();

    void commitFixedText();

    void delete(int count);

    boolean deleteUserAssociate(String word);

    void filter(int index);

    void focusCandidateWord(int index);

    void initKeyboardLayout(int type, int x, int y, int width, int height, int rows, int columns, int flags);

    void inputKeyCode(int keyCode);

    void inputPoint(int x, int y, int action);

    void inputSpell(char letter, int x, int y);

    void inputText(String text, int type, int flags);

    void refreshResult();

    void reset();

    void resetChoice();

    void retryPinyinCloud();

    void setCandidatePageInfoGetter(CandidatePageInfoGetter getter);

    void setCandidateWords(List<? extends CandidateItem> words, int index);
}
