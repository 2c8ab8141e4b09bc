package com.valsaro.inputmethod.input.view.display.lorbenex;

import com.valsaro.inputmethod.service.lorbenex.PhraseEntry;

public interface LorbeNexHost {

    public abstract void onItemMoved(int from, int to);

    public abstract void onPhraseSelected(PhraseEntry entry);

    public abstract void onPhraseCommitted(String text);

    /**
     * LorbeNexListController reads canEditPhrases, hasPhrases and isInEditMode only once, when
     * it is constructed.
     */
    public abstract boolean canEditPhrases();

    public abstract void onGroupRemoved(int group);

    public abstract boolean hasPhrases();

    boolean isInEditMode();
}
