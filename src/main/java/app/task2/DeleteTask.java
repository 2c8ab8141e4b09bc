/*
 * Removes entries matching whereArgs from the memory cache and then from the database, returning
 * 0. When entityClass is null, neither store is touched and the result is -1.
 */
package app.task2;

import app.cache.core.BaseModel;
import app.db.cache.Dao;
import app.store.CacheStore;
import app.store.Store;

public final class DeleteTask<T extends BaseModel> extends StoreTask<Integer>
{
	@Override
	public Integer call()
	{
		int flags = 0;
		if (entityClass != null) {
			((CacheStore)store).remove(entityClass, whereArgs);
			session.delete(entityClass, whereArgs);
		} else {
			flags = -1;
		}

		return flags;
	}

	public DeleteTask(Store store, Dao session)
	{
		super(store, session);
	}

	public Class<T> entityClass;
	public String[] whereArgs;
}
