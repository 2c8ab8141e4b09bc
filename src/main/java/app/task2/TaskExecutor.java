/*
 * Declares a synchronous and an asynchronous run against a store and Dao with untyped arguments.
 */
package app.task2;

import app.db.cache.Dao;
import app.store.Store;

public interface TaskExecutor<V>
{
	V execute(Store store, Dao session, Object... args);

	V executeAsync(Store store, Dao session, Object... args);
}
