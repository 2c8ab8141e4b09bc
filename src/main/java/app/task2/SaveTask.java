/*
 * Writes the collected entities to the memory cache with saveAll, then inserts them through the
 * Dao. The result is true regardless of what saveAll returns.
 */
package app.task2;

import app.cache.core.BaseModel;
import app.db.cache.Dao;
import app.store.CacheStore;
import app.store.Store;

import java.util.Collection;
import java.util.LinkedList;

public final class SaveTask extends StoreTask<Boolean>
{
	@Override
	public Boolean call()
	{
		((CacheStore)store).saveAll(entities);
		session.insertAll(entities);
		return true;
	}

	public SaveTask(Store store, Dao session)
	{
		super(store, session);
	}

	public Collection<BaseModel> entities = new LinkedList<BaseModel>();
}
