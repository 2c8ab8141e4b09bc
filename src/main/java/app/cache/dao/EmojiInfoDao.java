/*
 * Reads and writes emoji info rows keyed by emoji_id. Each loaded row's support items are restored
 * through parseSupportItems, and items are serialized back into supportItems before a bulk update.
 * saveOrUpdate checks for an existing row with findById and writes only when the row is new or the
 * incoming version is higher.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import emoji.table.EmojiInfo;

import java.util.ArrayList;
import java.util.List;

public class EmojiInfoDao extends BaseDao<EmojiInfo> {
    public List<EmojiInfo> loadAll() {
        TableSchema schema = new TableSchema(null);
        schema.indexes = null;
        schema.uniqueKeys = null;
        schema.createSql = "update_time Desc";
        schema.tableName = null;
        schema.dropSql = null;
        List<EmojiInfo> infos = queryList(EmojiInfo.class, schema);
        // Returns null, not an empty list, when the query yields nothing, so callers must check
        // for null.
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        for (EmojiInfo info : infos) {
            if (info != null) {
                info.parseSupportItems();
            }
        }
        return infos;
    }

    public EmojiInfo findById(String emojiId) {
        TableSchema schema = new TableSchema(null);
        schema.indexes = null;
        // uniqueKeys carries the where clause followed by its bound argument.
        schema.uniqueKeys = new String[]{"emoji_id = ?", emojiId};
        schema.createSql = null;
        schema.tableName = null;
        schema.dropSql = null;
        EmojiInfo info = queryOne(EmojiInfo.class, schema);
        if (info == null) {
            return null;
        }
        info.parseSupportItems();
        return info;
    }

    public void saveOrUpdate(EmojiInfo info) {
        EmojiInfo existInfo = findById(info.emojiId);
        if (existInfo == null) {
            insert(info);
        } else if (info.version > existInfo.version) {
            update(info, "emoji_id = ?", info.emojiId);
        }
    }

    /**
     * Synchronized on this DAO so two bulk saves do not interleave. Each entity is written through
     * update only, never insert, and one with null or empty items keeps whatever supportItems it
     * already holds.
     */
    public synchronized void saveAll(ArrayList<EmojiInfo> entities) {
        for (EmojiInfo info : entities) {
            String id = info.emojiId;
            if (info.items != null && !info.items.isEmpty()) {
                info.supportItems = info.serializeItems(info.items);
            }
            update(info, "emoji_id = ?", id);
        }
    }

    /**
     * Deletes the rows of emojiId: delete runs a DeleteTask, which gives 0 when done and -1 when
     * nothing could be removed. EmojiManager.deleteExpression relies on this.
     */
    public boolean deleteById(String emojiId) {
        return delete(EmojiInfo.class, "emoji_id = ?", emojiId) != -1;
    }
}
