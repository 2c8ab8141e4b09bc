/*
 * Store task that hands both its immediate result (getResult) and its executor call to the loader
 * with args; BaseDao.newTask sets the loader, and without one both give null.
 */
package app.cache.core;

import app.db.cache.Dao;
import app.store.Store;
import app.task2.StoreTask;
import app.task2.TaskExecutor;

/**
 * 将执行委托给 loader 的任务
 *
 * @param <V> 返回的数据类型
 */
public class QueryTask<V> extends StoreTask<V> {

    public TaskExecutor<V> loader;

    public Object[] args;

    public QueryTask(Store store, Dao dao) {
        super(store, dao);
    }

    @Override
    public V getResult() {
        return loader == null ? null : loader.executeAsync(store, session, args);
    }

    @Override
    public V call() {
        return (loader == null) ? null : loader.execute(store, session, args);
    }
}
