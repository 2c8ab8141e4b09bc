/*
 * Database row for one clipboard entry, with its fields mapped to columns by annotations.
 */
package ime.clipboard.data;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

/**
 * One clipboard history row; sorts newest first.
 */
@Table(name = "clipboard_table")
public class ClipboardRecord extends BaseModel implements Comparable<ClipboardRecord> {

    @Column(name = "data_content")
    public String content;

    @Column(name = "update_time")
    public long updateTime;

    @Override
    public int compareTo(ClipboardRecord other) {
        // The arguments are swapped to sort in descending order, and Long.compare avoids overflow,
        // so time 200 sorts before 100.
        return Long.compare(other.updateTime, updateTime);
    }
}
