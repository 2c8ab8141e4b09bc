/*
 * Imports phrases on top of the groups already stored. loadGroups reads them through the host's
 * groupStore, and saveData passes false as the third argument to savePhrases. filterEntries picks
 * out the entries of one group by parentIndex.
 */
package app.lorbenex;

import android.content.Context;

import app.dict.model.LorbeNexManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 短语保存类
 */

public class PhraseSaver extends PhraseImporter{

    public PhraseSaver(Context context, PhraseHost host) {
        super(context, host);
    }

    @Override
    public boolean loadGroups() {
        boolean loaded = false;
        List<PhraseGroup> groups = ((LorbeNexManager)this.host).groupStore.loadAll();
        // A null list from loadAll makes importFile return 1002.
        if (groups != null) {
            this.groupCount = groups.size();

            for(int i = 0; i < this.groupCount; ++i) {
                // nextGroupIndex ends up as the larger of its current value and the highest stored
                // sortIndex, plus one. On a fresh instance, sortIndex values 2 and 5 give 6, and
                // no stored groups gives 1.
                if (this.nextGroupIndex < groups.get(i).sortIndex) {
                    this.nextGroupIndex = groups.get(i).sortIndex;
                }
            }

            ++this.nextGroupIndex;
            loaded = true;
        }

        return loaded;
    }

    @Override
    public boolean saveData(ArrayList<PhraseGroup> groups, ArrayList<PhraseEntry> phrases) {
        return ((LorbeNexManager)this.host).savePhrases(groups, phrases, false);
    }

    public final List<PhraseEntry> filterEntries(List<PhraseEntry> entries, int groupIndex) {
        // Returns null rather than an empty list when the input is null or empty.
        if (entries != null && !entries.isEmpty()) {
            List<PhraseEntry> relatedEntries = new ArrayList();

            for (PhraseEntry entry : entries) {
                if (groupIndex == entry.parentIndex) {
                    relatedEntries.add(entry);
                }
            }

            return relatedEntries;
        } else {
            return null;
        }
    }
}
