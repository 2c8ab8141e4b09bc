/*
 * Caches gold column entries in columnList and appends a new entry for each recorded progress,
 * writing it to the database through the queue. The cache is loaded lazily from rows matching one
 * column_uid and kept sorted by GoldEntry's own ordering. ColumnQueryHandler and
 * ColumnUpdateHandler unpack an Object[] whose first slot picks the operation, and call the static
 * methods with the outer instance.
 */
package app.cache.dao;

import app.util.UiUtils;
import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import app.db.cache.Dao;
import app.store.Store;
import app.task2.ResultListener;
import app.task2.TaskExecutor;
import gold.GoldEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoldEntryDao extends BaseDao<GoldEntry> {
    /**
     * Filled only while empty, so once it holds rows those rows are used as they are, whatever uid
     * later calls pass.
     */
    public List<GoldEntry> columnList = new ArrayList();
    public ColumnQueryHandler queryHandler;
    public ColumnUpdateHandler updateHandler;

    /**
     * Always appends a fresh entry and returns true; an existing entry for the same uid is not
     * updated, so each call adds one more entry to the cache and one more queued insert.
     */
    public static boolean addColumn(GoldEntryDao goldEntryDao, long columnUid, int progressGold, int uncollectGold, Dao dao) {
        List datas = goldEntryDao.columnList;
        if (UiUtils.isEmpty(datas)) {
            TableSchema schema = new TableSchema(null);
            schema.indexes = null;
            schema.uniqueKeys = new String[]{"column_uid = ?", String.valueOf(columnUid)};
            schema.createSql = null;
            schema.tableName = null;
            schema.dropSql = null;
            // Loads only rows whose column_uid equals the given uid, bound as String.valueOf of
            // the long.
            datas = dao.query(GoldEntry.class, schema);
            goldEntryDao.sortAndStore(datas);
        }
        // Guards against a null query result so the new column can still be added; sortAndStore
        // below then makes this list the cache.
        if (datas == null) {
            datas = new ArrayList();
        }
        GoldEntry column = new GoldEntry();
        column.uncollectGold = uncollectGold;
        column.progressGold = progressGold;
        column.columnUid = columnUid;
        column.updateTime = System.currentTimeMillis();
        datas.add(column);
        goldEntryDao.sortAndStore(datas);
        // columnList already holds the new entry, so reads through the cache see it at once,
        // whatever the state of the queued insert.
        dao.queue.enqueueInsert(column);
        return true;
    }

    /**
     * Returns a copy of the cache and also hands it to the listener with false as the second
     * argument; the result is empty, never null, when no rows exist.
     */
    public static List queryByUid(GoldEntryDao goldEntryDao, long uid, ResultListener listener, Dao dao) {
        List datas = goldEntryDao.columnList;
        if (UiUtils.isEmpty(datas)) {
            TableSchema schema = new TableSchema(null);
            schema.indexes = null;
            schema.uniqueKeys = new String[]{"column_uid = ?", String.valueOf(uid)};
            schema.createSql = null;
            schema.tableName = null;
            schema.dropSql = null;
            datas = dao.query(GoldEntry.class, schema);
            goldEntryDao.sortAndStore(datas);
        }
        List result = new ArrayList();
        if (!UiUtils.isEmpty(datas)) {
            for (Object i : datas) {
                result.add(i);
            }
        }
        if (listener != null) {
            listener.onResult(result, false);
        }
        return result;
    }

    /**
     * Ignores null or empty lists so an empty load never clears the cache; otherwise it sorts in
     * place and keeps the list by reference.
     */
    public final void sortAndStore(List<GoldEntry> dbs) {
        if (UiUtils.isEmpty(dbs)) {
            return;
        }
        Collections.sort(dbs);
        this.columnList = dbs;
    }

    public class ColumnQueryHandler implements TaskExecutor {
        public ColumnQueryHandler(ConstructorTag tag) {
        }

        // params: [3, columnUid, listener]
        @Override
        public Object execute(Store storage, Dao queue, Object[] params) {
            List list = null;
            boolean empty = UiUtils.isEmpty(params);
            int index = 0 + 1;
            if (!empty) {
                int type = ((Integer) params[0]).intValue();
                if (type == 3) {
                    // params[1] must be a boxed Long; an Integer there throws ClassCastException.
                    long uid = ((Long) params[index]).longValue();
                    int index2 = index + 1;
                    ResultListener resultListener = (ResultListener) params[index2];
                    list = GoldEntryDao.queryByUid(GoldEntryDao.this, uid, resultListener, queue);
                }
            }
            // Empty params or any type other than 3 give null.
            return list;
        }

        @Override
        public Object executeAsync(Store storage, Dao queue, Object[] params) {
            return null;
        }
    }

    public class ColumnUpdateHandler implements TaskExecutor {
        public ColumnUpdateHandler(ConstructorTag tag) {
        }

        // params: [1, columnUid, progressGold, uncollectGold]
        @Override
        public Object execute(Store storage, Dao queue, Object[] params) {
            boolean empty = UiUtils.isEmpty(params);
            int index = 0 + 1;
            if (!empty) {
                int type = ((Integer) params[0]).intValue();
                if (type == 1) {
                    // Expects Long, Integer, Integer in slots 1 to 3; a wrong boxed type throws
                    // ClassCastException before anything is written.
                    long uid = ((Long) params[index]).longValue();
                    int index2 = index + 1;
                    int progressGold = ((Integer) params[index2]).intValue();
                    int index3 = index2 + 1;
                    int uncollectGold = ((Integer) params[index3]).intValue();
                    GoldEntryDao.addColumn(GoldEntryDao.this, uid, progressGold, uncollectGold, queue);
                    return true;
                }
                // Any type other than 1, and empty params below, return false without writing.
                return false;
            }
            return false;
        }

        @Override
        public Object executeAsync(Store storage, Dao queue, Object[] params) {
            return null;
        }
    }
}
