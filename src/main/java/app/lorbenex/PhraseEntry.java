/*
 * Stored phrase row mapped to new_lorbenex_table. PhraseImporter sets parentIndex to the owning
 * group's innerIndex. state has no column annotation, and the constructor stamps updateTime with
 * the current time.
 */
package app.lorbenex;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

import java.io.Serializable;

/**
 * 短语细目类
 */

@Table(name = "new_lorbenex_table")
public class PhraseEntry extends BaseModel implements Serializable{

    @Column(name = "parent")
    public int parentIndex;

    @Column(name = "data_content")
    public String content;

    @Column(name = "sort_index")
    public int sortIndex;

    @Column(name = "update_user_phrase_time")
    public long updateTime;

    public int state;

    public PhraseEntry(){
        updateTime = System.currentTimeMillis();
    }
}
