/*
 * Imports phrases as if no groups existed yet, numbering the default group from 1, and saves
 * through the host's savePhrases with true as the third argument. The host must be a
 * LorbeNexManager, or the cast in saveData throws.
 */
package app.lorbenex;

import android.content.Context;

import app.dict.model.LorbeNexManager;

import java.util.ArrayList;

/**
 * 默认短语保存类
 */

public class DefaultPhraseSaver extends PhraseImporter{
    public DefaultPhraseSaver(Context context, PhraseHost host) {
        super(context, host);
    }

    @Override
    public boolean loadGroups() {
        this.groupCount = 0;
        this.nextGroupIndex = 1;
        return true;
    }

    @Override
    public boolean saveData(ArrayList<PhraseGroup> groups, ArrayList<PhraseEntry> phrases) {
        return ((LorbeNexManager)this.host).savePhrases(groups, phrases, true);
    }

}
