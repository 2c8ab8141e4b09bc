/*
 * Keeps an in-memory history of clipboard records that mirrors a database table and queues most
 * writes through dao.queue. HistoryCallback dispatches on a type code in args[0]: 0 adds an array
 * of strings, 1 adds one string, 4 queries, each with its payload in args[1]. The add paths and
 * queryHistory first load history from the database when the cached list is empty, then update or
 * create records by content and store the sorted list back through setHistory. addHistory also
 * caps the list at 100, enqueuing deletes for trimmed rows, while clearHistory and removeById
 * delete directly through BaseDao.delete and then adjust the cached list.
 */
package app.cache.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import app.db.cache.Dao;
import app.store.Store;
import app.task2.TaskExecutor;
import app.userdata.remote.LoadResultCallback;
import app.util.UiUtils;
import ime.clipboard.data.ClipboardRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipboardRecordDao extends BaseDao<ClipboardRecord> {

    /**
     * Kept sorted by setHistory, replaced only by non-empty lists, and emptied in place by
     * clearHistory.
     */
    public List<ClipboardRecord> history = new ArrayList<>();
    public ClipboardRecordDao.HistoryCallback historyCallback;

    public class HistoryCallback implements TaskExecutor {
        @Override
        public Object execute(Store store, Dao dao, Object[] args) {
            // A null or empty args array returns false, and so does any type code other than 0, 1
            // or 4, since the switch has no default.
            boolean result = false;
            //Nothing or null
            if (UiUtils.isEmpty(args)) {
                return result;
            }
            //Read type first
            int type = (int) args[0];
            switch (type) {//0 Add(String[]) 1 Add(String) 4 query
                case 0: {
                    String[] contents = (String[]) args[1];
                    result = addHistories(contents, dao);
                    break;
                }
                case 1: {
                    String content = (String) args[1];
                    result = addHistory(content, dao);
                    break;
                }
                case 4: {
                    LoadResultCallback<Boolean> callback = (LoadResultCallback<Boolean>) args[1];
                    // Here the result is the gap flag from queryHistory, true only when both the
                    // cache and the database are empty.
                    result = queryHistory(ClipboardRecordDao.this, dao, callback);
                    break;
                }
            }
            return result;
        }

        @Override
        public Object executeAsync(Store store, Dao dao, Object[] args) {
            return null;
        }
    }

    /**
     * Ignoring null or empty input keeps an empty query from wiping the cache; the caller's list
     * is sorted in place and kept by reference, so later changes to it change history.
     */
    public final void setHistory(List<ClipboardRecord> s) {
        if (UiUtils.isEmpty(s)) {
            return;
        }
        Collections.sort(s);
        this.history = s;
    }

    public static boolean addHistoryFrom(ClipboardRecordDao historyDao, String content, Dao dao) {
        return historyDao.addHistory(content, dao);
    }

    /**
     * Synchronized on this DAO so concurrent single adds do not interleave their reads and writes
     * of history; returns false only for null or empty content.
     */
    public final synchronized boolean addHistory(String content, Dao dao) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean insert = false;
        //缓存为空时从数据库读取
        List<ClipboardRecord> items = this.history;
        if (UiUtils.isEmpty(items)) {
            TableSchema schema = new TableSchema(null);
            schema.createSql = "update_time Desc";
            items = dao.query(ClipboardRecord.class, schema);
            setHistory(items);
        }
        // The database query may return null, so a fresh list is needed before the new record can
        // be added.
        if (items == null) {
            items = new ArrayList<>();
        }
        // Records are keyed by content; if two cached records share the same content, the one
        // later in the list wins.
        Map<String, ClipboardRecord> relations = new HashMap<>();
        for (ClipboardRecord item : items) {
            relations.put(item.content, item);
        }
        ClipboardRecord target = relations.get(content);
        // Known content only gets a new update_time, both in memory and in an update queued by
        // data_content match; no new row is created.
        if (target != null) {
            target.updateTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("update_time", target.updateTime);
            dao.queue.enqueueUpdateRows(ClipboardRecord.class, values, "data_content = ? ", target.content);
        } else {
            insert = true;
            target = new ClipboardRecord();
            target.content = content;
            target.updateTime = System.currentTimeMillis();
            items.add(target);
        }
        Collections.sort(items);

        //超出上限则从末尾删除
        final int expected = 100;
        // Trims from the end of the sorted list until 100 remain. For example, 103 entries remove
        // indexes 102, 101 and 100. Rows are deleted by their content.
        for (int i = items.size() - 1; i >= 0 && items.size() > expected; i--) {
            // The delete is queued with the record's content before the record is removed from the
            // list.
            dao.queue.enqueueDelete(ClipboardRecord.class, "data_content = ? ", items.get(i).content);
            items.remove(i);
        }
        //更新缓存
        setHistory(items);
        //更新数据库
        if (insert) {
            // The insert for a new record is queued after any trim deletes.
            dao.queue.enqueueInsert(target);
        }
        return true;
    }

    public static boolean addHistoriesFrom(ClipboardRecordDao historyDao, String[] contents, Dao dao) {
        return historyDao.addHistories(contents, dao);
    }

    /**
     * Returns false only for a null or empty array, otherwise true; on a cold cache it reads rows
     * with no schema.
     */
    public final boolean addHistories(String[] contents, Dao dao) {
        if (contents == null || contents.length == 0) {
            return false;
        }
        //缓存为空时从数据库读取
        List<ClipboardRecord> items = this.history;
        if (UiUtils.isEmpty(items)) {
            items = dao.query(ClipboardRecord.class, (TableSchema) null);
            setHistory(items);
        }

        List<ClipboardRecord> inserted = new ArrayList<>();
        if (UiUtils.isEmpty(items)) {
            // With nothing cached or stored, each non-empty string becomes a new record and the
            // whole batch is cached and queued in one insert.
            for (String content : contents) {
                if (!TextUtils.isEmpty(content)) {
                    ClipboardRecord record = new ClipboardRecord();
                    record.content = content;
                    record.updateTime = System.currentTimeMillis();
                    inserted.add(record);
                }
            }
            setHistory(inserted);
            dao.queue.enqueueInsertAll(inserted);
            return true;
        }
        Map<String, ClipboardRecord> relations = new HashMap<>();
        for (ClipboardRecord item : items) {
            relations.put(item.content, item);
        }
        for (String content : contents) {
            ClipboardRecord target = relations.get(content);
            if (target != null) {
                target.updateTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("update_time", target.updateTime);
                dao.queue.enqueueUpdateRows(ClipboardRecord.class, values, "data_content = ? ", content);
            } else {
                target = new ClipboardRecord();
                target.content = content;
                target.updateTime = System.currentTimeMillis();
                items.add(target);
                inserted.add(target);
            }
        }

        setHistory(items);
        //更新数据库
        if (inserted.size() > 0) {
            dao.queue.enqueueInsertAll(inserted);
        }
        return true;
    }

    public boolean clearHistory() {
        // Deletes every row whose update_time is at least 0; any result other than -1 counts as
        // success, and the cached list is emptied in place because setHistory ignores empty lists.
        boolean result = delete(ClipboardRecord.class, "update_time >= ?", String.valueOf(0)) != -1;
        if (result && this.history != null) {
            this.history.clear();
        }
        return result;
    }

    public boolean removeById(long id) {
        // The database row goes first, then the first cached record with that id; the loop breaks
        // right after removing it, so iteration never continues over the changed list.
        boolean result = delete(ClipboardRecord.class, "id = ?", String.valueOf(id)) != -1;
        if (result && this.history != null && !this.history.isEmpty()) {
            for (ClipboardRecord item : this.history) {
                if (item.id == id) {
                    this.history.remove(item);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Static so HistoryCallback can pass the outer DAO; the callback always gets false first and
     * the emptiness second. Example: with an empty cache and 3 stored rows, history is filled, the
     * callback gets (false, false, null) and false is returned.
     */
    public static boolean queryHistory(ClipboardRecordDao historyDao, Dao dao, LoadResultCallback<Boolean> callback) {
        List<ClipboardRecord> items = historyDao.history;
        boolean gap;
        if (UiUtils.isEmpty(items)) {
            //缓存不可用
            items = dao.query(ClipboardRecord.class, (TableSchema) null);
            historyDao.setHistory(items);
            boolean empty = UiUtils.isEmpty(items);
            gap = empty;
            if (callback != null) {
                callback.onTypedResult(false, empty, null);
            }
        } else {
            gap = false;
            if (callback != null) {
                callback.onTypedResult(false, false, null);
            }
        }
        return gap;
    }

}
