/*
 * Abstract base for DAOs of SymbolTable.SymbolData entries that keeps a sorted copy of each table
 * in a CacheStore alongside the database Dao. recordItem and fetchList each package their
 * arguments into a QueryTask bound to a lazily created TaskExecutor and hand it to executeAsync.
 * ListCallback answers list requests: its executeAsync replies from the cache only, while execute
 * falls back to the database and fills the cache. ItemCallback counts one use of a (content,
 * offset) pair, updating both the cache and the database row or inserting a new one.
 */
package app.cache.dao;

import android.content.ContentValues;

import app.cache.core.BaseDao;
import app.cache.core.QueryTask;
import app.cache.core.TableSchema;
import app.db.cache.Dao;
import app.store.CacheStore;
import app.store.Store;
import app.symbol.SymbolTable;
import app.task2.ResultListener;
import app.task2.TaskExecutor;
import app.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 缓存队列执行器
 */
public abstract class CacheDao<T extends SymbolTable.SymbolData> extends BaseDao<T> {

    /**
     * Created on the first recordItem call and reused for every later one; listCallback is
     * likewise created on the first fetchList, so its loaded flag persists across fetches.
     */
    public CacheDao<T>.ItemCallback itemCallback;
    public CacheDao<T>.ListCallback listCallback;

    public abstract Class<T> getEntityClass();

    /**
     * Builds the entry for a (content, offset) pair not yet present; ItemCallback then increases
     * its count and stamps its update time before adding it.
     */
    public abstract T createItem(String content, int offset);

    /**
     * The args array holds content at index 0 and offset at index 1, which ItemCallback.execute
     * unpacks by position and casts.
     */
    public void recordItem(String content, int offset) {
        if (itemCallback == null) {
            itemCallback = new ItemCallback();
        }
        QueryTask task = newTask(itemCallback);
        task.args = new Object[]{content, offset};
        executeAsync(task);
    }

    public void fetchList(ResultListener<T> listener) {
        if (listCallback == null) {
            listCallback = new ListCallback();
        }
        QueryTask task = newTask(listCallback);
        task.args = new Object[]{listener};
        executeAsync(task);
    }

    /**
     * Null or empty lists are skipped so the cache is never overwritten with nothing; otherwise
     * the caller's list is sorted in place by T's natural order, and store must be a CacheStore or
     * the cast throws ClassCastException.
     */
    public final void storeSorted(Store store, List<T> items) {
        if (UiUtils.isEmpty(items)) {
            return;
        }
        Collections.sort(items);
        CacheStore cacheStore = (CacheStore) store;
        cacheStore.saveAll(items);
    }

    private class ListCallback implements TaskExecutor {

        /**
         * Volatile so a value set on one thread is seen on another; once true, executeAsync
         * answers even when the cache holds no rows.
         */
        public volatile boolean loaded;

        @Override
        public Object execute(Store store, Dao dao, Object[] args) {
            ResultListener listener = (ResultListener) args[0];
            Class<T> entityClz = getEntityClass();
            CacheStore cacheStore = (CacheStore) store;
            List<T> list = cacheStore.query(entityClz, (TableSchema) null);
            // A null from the cache means nothing is cached yet, so the rows come from the
            // database and are written back sorted.
            if (list == null) {
                list = dao.query(getEntityClass(), (TableSchema) null);
                storeSorted(cacheStore, list);//写入缓存
                loaded = true;
            }

            //回调
            listener.onResult(list, false);
            return list;
        }

        @Override
        public Object executeAsync(Store store, Dao dao, Object[] args) {
            ResultListener listener = (ResultListener) args[0];
            Class<T> entityClz = getEntityClass();
            CacheStore cacheStore = (CacheStore) store;
            List<T> list = cacheStore.query(entityClz, (TableSchema) null);
            // Example: on a first call with an empty cache and loaded false, null is returned and
            // the listener is not called; after execute has loaded once, an empty cache yields an
            // empty list passed to onResult with true.
            if ((loaded) || !UiUtils.isEmpty(list)) {//如果已经加载过 或者 list有值
                if (!loaded) {
                    loaded = true;
                }
                if (list == null) {
                    list = new ArrayList<>(0);
                }
                listener.onResult(list, true);
            } else {//gap
                list = null;
            }
            return list;
        }
    }

    private class ItemCallback implements TaskExecutor {

        @Override
        public Object execute(Store store, Dao dao, Object[] args) {
            String content = (String) args[0];
            int offset = (int) args[1];
            Class<T> entityClz = getEntityClass();
            CacheStore cacheStore = (CacheStore) store;

            // Same cache-first load as ListCallback.execute, so the list reflects the database
            // before matching.
            List<T> list = cacheStore.query(entityClz, (TableSchema) null);
            if (list == null) {
                list = dao.query(getEntityClass(), (TableSchema) null);
                storeSorted(cacheStore, list);
            }
            T target = null;
            boolean equal = false;
            if (UiUtils.isEmpty(list)) {
                list = new ArrayList<>();
            } else {
                for (T t : list) {
                    // Both content and offset must match; for example ("a", 3) matches an entry
                    // ("a", 3) but not ("a", 4), and only the first match has its count increased.
                    equal = t.content.equals(content) && t.offset == offset;
                    if (equal) {
                        target = t;
                        target.increaseCount();
                        break;
                    }
                }
            }
            boolean updated = true;
            if (!equal) {
                updated = false;
                target = createItem(content, offset);
                target.increaseCount();
                target.updateTime = System.currentTimeMillis();
                list.add(target);
            }
            //写入本地
            storeSorted(cacheStore, list);
            boolean result;
            // A matched entry returns false and updates the row found by data_content and offset
            // with the new count and a fresh update_time; a new entry returns true and is inserted
            // whole.
            if (updated) {
                result = false;
                ContentValues values = new ContentValues();
                values.put("count", target.count);
                values.put("update_time", System.currentTimeMillis());
                dao.update(getEntityClass(), values,
                        "data_content = ? and offset = ?", content, String.valueOf(offset));
            } else {
                result = true;
                dao.insert(target);
            }
            return result;
        }

        @Override
        public Object executeAsync(Store store, Dao dao, Object[] args) {
            // Recording has no cache-only path, so this always returns null.
            return null;
        }
    }

}
