/*
 * Records custom emoticon entries in a database table keyed by their content. UpsertCallback looks
 * up rows whose data_content equals the given content and either queues an insert of a new entry
 * with the given offset or refreshes the first match's update_time. DeleteCallback queues a delete
 * by content. listRecords reads all entries with update_time set as the schema's createSql. Both
 * callbacks return true from execute and null from executeAsync.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import app.db.cache.Dao;
import emoticon.CustomEmoticonEntry;
import app.store.Store;
import app.task2.TaskExecutor;

import java.util.List;

public class CustomEmoticonDao extends BaseDao<CustomEmoticonEntry> {

    public CustomEmoticonDao.UpsertCallback upsertCallback;
    public CustomEmoticonDao.DeleteCallback deleteCallback;

    public class DeleteCallback implements TaskExecutor {
        @Override
        public Object execute(Store store, Dao dao, Object[] args) {
            String content = (String) args[0];
            dao.queue.enqueueDelete(CustomEmoticonEntry.class, "data_content = ?", content);
            return true;
        }

        @Override
        public Object executeAsync(Store store, Dao dao, Object[] args) {
            return null;
        }
    }

    public class UpsertCallback implements TaskExecutor {
        @Override
        public Object execute(Store store, Dao dao, Object[] args) {
            String content = (String) args[0];
            int offset = (int) args[1];
            TableSchema schema = new TableSchema(null);
            // uniqueKeys holds a where clause followed by its argument, the same pair shape used
            // by EmojiDao.
            schema.uniqueKeys = new String[]{"data_content = ?", content};
            final List<CustomEmoticonEntry> list = dao.query(CustomEmoticonEntry.class, schema);
            if (list == null || list.isEmpty()) {
                // The insert is queued through dao.queue, whereas the update below calls
                // dao.update directly.
                CustomEmoticonEntry entry = new CustomEmoticonEntry(content, offset);
                entry.updateTime = System.currentTimeMillis();
                dao.queue.enqueueInsert(entry);
            } else {
                // Only the first matching row is refreshed, and the offset argument is not written
                // on this path.
                CustomEmoticonEntry target = list.get(0);
                target.updateTime = System.currentTimeMillis();
                dao.update(target, "data_content = ?", content);
            }
            return true;
        }

        @Override
        public Object executeAsync(Store store, Dao dao, Object[] args) {
            return null;
        }
    }

    public List<CustomEmoticonEntry> listRecords() {
        TableSchema schema = new TableSchema(null);
        schema.createSql = "update_time";
        return queryList(CustomEmoticonEntry.class, schema);
    }

}
