/*
 * Keeps PhraseGroup rows keyed by innerIndex through BaseDao. loadAll reads every row in one
 * ordered query, and saveAll checks each item's inner_index and then updates the row that has it
 * or inserts a new one. deleteItem removes the row matching one item's key, and deleteAll clears
 * the table.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import app.lorbenex.PhraseGroup;

import java.util.ArrayList;
import java.util.List;

public class PhraseGroupDao extends BaseDao<PhraseGroup> {
    /**
     * Oldest first by update_user_phrase_time, the same order as LorbeNexDao.
     */
    public List<PhraseGroup> loadAll() {
        TableSchema schema = new TableSchema(null);
        schema.indexes = null;
        schema.uniqueKeys = null;
        // The ordering clause travels in createSql here, while uniqueKeys stays null, unlike
        // saveAll where uniqueKeys carries the selection.
        schema.createSql = "update_user_phrase_time Asc";
        schema.tableName = null;
        schema.dropSql = null;
        return queryList(PhraseGroup.class, schema);
    }

    /**
     * Per-item upsert keyed on innerIndex. Each item costs one lookup plus one write, so n items
     * issue 2n database calls.
     */
    public void saveAll(ArrayList<PhraseGroup> items) {
        for (PhraseGroup item : items) {
            TableSchema schema = new TableSchema(null);
            schema.indexes = null;
            // uniqueKeys holds the selection followed by its argument; innerIndex 7 gives
            // "inner_index = ?" bound to "7".
            schema.uniqueKeys = new String[]{"inner_index = ?", String.valueOf(item.innerIndex)};
            schema.createSql = null;
            schema.tableName = null;
            schema.dropSql = null;
            PhraseGroup group = queryOne(PhraseGroup.class, schema);
            if (group != null) {
                update(item, "inner_index = ?", String.valueOf(item.innerIndex));
            } else {
                insert(item);
            }
        }
    }

    public void deleteItem(PhraseGroup item) {
        delete(PhraseGroup.class, "inner_index = ?", String.valueOf(item.innerIndex));
    }

    public void deleteAll() {
        delete(PhraseGroup.class);
    }
}
