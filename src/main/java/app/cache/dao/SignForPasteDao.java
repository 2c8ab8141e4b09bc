/*
 * Stores paste items keyed by create_time. saveSign looks up the row with the item's createTime
 * and then updates it or inserts one. deleteSign removes a row by that key, and loadAll reads
 * every row oldest first into cachedItems.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import ime.clipboard.data.parcel.SignForPasteData;

import java.util.List;

public class SignForPasteDao extends BaseDao<SignForPasteData> {
    /**
     * Null until loadAll first runs; saveSign and deleteSign do not touch it, so it can lag behind
     * the table.
     */
    public List<SignForPasteData> cachedItems;

    /**
     * Upsert keyed on createTime, so two items created in the same millisecond share one row.
     */
    public void saveSign(SignForPasteData item) {
        TableSchema schema = new TableSchema(null);
        schema.indexes = null;
        // The key is the decimal text of createTime; a createTime of 1500 binds "1500" to the
        // placeholder.
        schema.uniqueKeys = new String[]{"create_time = ?", String.valueOf(item.createTime)};
        schema.createSql = null;
        schema.tableName = null;
        schema.dropSql = null;
        SignForPasteData entry = queryOne(SignForPasteData.class, schema);
        if (entry != null) {
            update(item, "create_time = ?", String.valueOf(item.createTime));
        } else {
            insert(item);
        }
    }

    public void deleteSign(SignForPasteData item) {
        delete(SignForPasteData.class, "create_time = ?", String.valueOf(item.createTime));
    }

    /**
     * Oldest first by create_time. The result also replaces cachedItems on every call.
     */
    public List<SignForPasteData> loadAll() {
        TableSchema schema = new TableSchema(null);
        schema.indexes = null;
        schema.uniqueKeys = null;
        schema.createSql = "create_time Asc";
        schema.tableName = null;
        schema.dropSql = null;
        this.cachedItems = queryList(SignForPasteData.class, schema);
        return this.cachedItems;
    }
}
