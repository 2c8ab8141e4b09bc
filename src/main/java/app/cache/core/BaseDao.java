package app.cache.core;

import android.os.Looper;

import app.db.cache.Dao;
import app.store.Store;
import app.task2.DeleteTask;
import app.task2.DelayedTask;
import app.task2.SaveTask;
import app.task2.StoreTask;
import app.task2.TaskExecutor;
import app.task2.UpdateTask;
import app.util.UiUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * the data access object for direct invoke to access data,
 *这是直接执行数据的快捷方法
 *
 * we can access async by invoke {@link #executeAsync(StoreTask)}
 * or we can access sync by invoke query, delete, insert or update
 *
 * @param <T> the entity type
 * @see #executeTask(StoreTask) sync access with timeout
 * @see #queryOne(Class, TableSchema) query one sync
 * @see #delete(Class, String...) delete for selection sync
 * @see #insert(BaseModel)  insert one sync
 * @see #update(BaseModel, String...) update one with selection sync
 */
public abstract class BaseDao<T extends BaseModel> {

    public Dao config;

    /**
     * Set by CacheManager.init; before that, posting a task throws NullPointerException.
     */
    public DelayedTask executor;

    public Store storage;

    public static final String TAG = "h";

    /**
     * Wraps a TaskExecutor so that it runs through executeTask or executeAsync against this dao's
     * store and Dao.
     */
    public <V> QueryTask<V> newTask(TaskExecutor<V> task) {
        QueryTask<V> loadingTask = new QueryTask<>(storage, config);
        loadingTask.loader = task;
        return loadingTask;
    }

    /**
     * returns the immediate result of the task if there is one,
     * otherwise runs the task on the executor and waits up to 10 seconds.
     *
     * @param task the task
     * @param <V>  the result type for the task return
     * @return the result, or null when the task failed or timed out
     */
    public <V> V executeTask(StoreTask<V> task) {
        // A non-null immediate result skips the executor and the main-thread check.
        V result = task.getResult();
        if (result != null) {
            return result;
        }

        // Only a task that has to wait reaches this check, so immediate hits may still run on the
        // UI thread.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new RuntimeException("can not perform a time-consuming operation on ui thread, " +
                    "this case may read database");
        }


        FutureTask<V> futureTask = new FutureTask<>(task);
        executor.post(futureTask);
        try {
            // Waits at most 10 seconds, and the posted task is not cancelled when the wait times
            // out.
            return futureTask.get(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            BuglyLog.d(TAG, "e: " + e.getStackTrace().toString() + "  task: " + task);
            CrashReport.postCatchedException(e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            BuglyLog.d(TAG, "e: " + e.getStackTrace().toString() + "  task: " + task);
            CrashReport.postCatchedException(e);
        } catch (TimeoutException e) {
            e.printStackTrace();
            BuglyLog.d(TAG, "e: " + e.getStackTrace().toString() + "  task: " + task);
            CrashReport.postCatchedException(e);
        }
        // Every failure is reported and swallowed, so callers get null just as for a missing
        // result.
        return null;
    }

    /**
     * delete the rows for selection
     *
     * @param clazz     the entity type for table
     * @param selection 查询条件
     * @return 0 when done, -1 when no entity class was given
     */
    public int delete(Class<T> clazz, String... selection) {
        // The result of the delete task is returned, and null becomes 0.
        DeleteTask<T> task = new DeleteTask<>(storage, config);
        task.entityClass = clazz;
        task.whereArgs = selection;
        Integer result = executeTask(task);
        return result == null ? 0 : result;
    }

    /**
     * query the cache_support data for the selection
     *
     * @param clazz     the entity type for table
     * @param selection the selection
     * @return the cache_support data
     */
    public List<T> queryList(Class<T> clazz, TableSchema selection) {
        app.task2.QueryTask<T> task = new app.task2.QueryTask<>(storage, config);
        task.mode = 1;
        task.listener = null;
        task.selection = selection;
        task.entityClass = clazz;
        // Returns null on failure, timeout or interruption.
        return executeTask(task);
    }

    /**
     * 获取单条数据
     *
     * @param clazz     the entity type for table
     * @param selection 获取数据模板
     * @return 创建数据实体
     */
    public T queryOne(Class<T> clazz, TableSchema selection) {
        app.task2.QueryTask<T> task = new app.task2.QueryTask<>(storage, config);
        task.mode = 2;
        task.listener = null;
        task.selection = selection;
        task.entityClass = clazz;
        List<T> result = executeTask(task);
        // Only the first element is used, and a null or empty list gives null.
        return UiUtils.isEmpty(result) ? null : result.get(0);
    }


    /**
     * 插入一个对象
     *
     * @param entity the entity be insert
     * @return if insert success return true,
     */
    public boolean insert(T entity) {
        SaveTask task = new SaveTask(storage, config);
        task.entities.add(entity);
        Boolean result = executeTask(task);
        // A failed, interrupted or timed-out save reports false.
        return result == null ? false : result;
    }

    /**
     * 更新单个数据
     *
     * @param entity    the entity to update
     * @param selection the selection for the database update
     * @return the affect rows
     */
    public int update(T entity, String... selection) {
        UpdateTask<T> task = new UpdateTask<>(storage, config);
        task.entity = entity;
        task.whereArgs = selection;
        Integer result = executeTask(task);
        return result == null ? 0 : result;
    }

    /**
     * access the  data async
     *
     * @param t  transfer the loader to  task
     * @param <V> type of data this task will return
     */
    public <V> void executeAsync(StoreTask<V> t) {
        // An immediate result turns this into a no-op, and the result is not delivered anywhere
        // from here.
        V result = t.getResult();
        if (result != null) {
            return;
        }
        FutureTask<V> futureTask = new FutureTask<>(t);
        // The FutureTask is not kept, so the caller can neither wait on it nor cancel it.
        executor.post(futureTask);

    }
}
