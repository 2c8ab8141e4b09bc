/*
 * Stored phrase group mapped to new_lorbenex_group_table that also keeps its entries in a list
 * created lazily. Entries are handled by list position: addEntry puts a new one at the front,
 * promoteEntry moves one there, and updateEntry and removeEntry ignore positions at or past
 * count(). New entries get state 1 and changed ones state 2. addEntry, promoteEntry and touch
 * refresh the group's updateTime; updateEntry and removeEntry leave it as it was.
 */
package app.lorbenex;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 短语组类
 */

@Table(name = "new_lorbenex_group_table")
public class PhraseGroup extends BaseModel implements Serializable {

    @Column(name = "inner_index")
    public int innerIndex;

    @Column(name = "type")
    public int type;

    @Column(name = "data_content")
    public String name;

    @Column(name = "sort_index")
    public int sortIndex;

    @Column(name = "update_user_phrase_time")
    public long updateTime;

    /**
     * Has no column annotation and stays null until addEntry creates the list.
     */
    public ArrayList<PhraseEntry> entries;
    public int status;

    public PhraseGroup() {
        updateTime = System.currentTimeMillis();
    }

    public int count() {
        int entriesCount;
        if(this.entries == null){
            entriesCount = 0;
        }else {
            entriesCount = this.entries.size();
        }

        return  entriesCount;
    }

    /**
     * entryIndex becomes the new entry's parentIndex, not a position in the list.
     */
    public void addEntry(int entryIndex, String content) {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }

        PhraseEntry entry = new PhraseEntry();
        entry.parentIndex = entryIndex;
        entry.content = content;
        updateTime = System.currentTimeMillis();
        entry.state = 1;
        if (!this.entries.isEmpty()) {
            this.entries.add(0, entry);
        } else {
            this.entries.add(entry);
        }

    }

    /**
     * Has no null or bounds check, so a null list or an index outside it throws.
     */
    public void promoteEntry(int entryIndex) {
        PhraseEntry entry = this.entries.get(entryIndex);
        this.entries.remove(entryIndex);
        this.entries.add(0, entry);
        entry.state = 2;
        updateTime = System.currentTimeMillis();
    }

    public void updateEntry(int entryIndex, String content) {
        if (!this.isEmpty()) {
            if (entryIndex >= this.count()) {
                return;
            }

            PhraseEntry entry = this.entries.get(entryIndex);
            entry.state = 2;
            entry.content = content;
        }
    }

    public void removeEntry(int entryIndex) {
        if (!this.isEmpty()) {
            if (entryIndex >= this.count()) {
                return;
            }

            this.entries.remove(entryIndex);
        }
    }

    public boolean isEmpty() {
        return this.entries == null ? true : this.entries.isEmpty();
    }

    public void touch() {
        updateTime = System.currentTimeMillis();
    }


}
