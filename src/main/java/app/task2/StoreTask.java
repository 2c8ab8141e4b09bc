/*
 * Base callable that gives each task the store and Dao it works on; getResult here always returns
 * null.
 */
package app.task2;

import app.db.cache.Dao;
import app.store.Store;

import java.util.concurrent.Callable;

public abstract class StoreTask<V> implements Callable<V>
{
	public V getResult()
	{
		return null;
	}

	public StoreTask(Store store, Dao session)
	{
		this.store = store;
		this.session = session;
	}

	public Store store;
	public Dao session;
}
