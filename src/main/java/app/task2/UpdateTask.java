/*
 * Has two update forms. With entityClass set, the values are applied to the cached and stored rows
 * matching whereArgs. Otherwise the entity replaces its cached copy and updates the database. With
 * neither set, nothing changes and the result is -1; otherwise it is 0.
 */
package app.task2;

import android.content.ContentValues;

import app.cache.core.BaseModel;
import app.db.cache.Dao;
import app.store.CacheStore;
import app.store.Store;

public final class UpdateTask<T extends BaseModel> extends StoreTask<Integer>
{
	@Override
	public Integer call()
	{
		int flags = 0;
		if (entityClass != null) {
			((CacheStore)store).update(entityClass, values, whereArgs);
			session.update(entityClass, values, whereArgs);
		} else if (entity != null) {
			((CacheStore)store).save(entity);
			session.update(entity, whereArgs);
		} else {
			flags = -1;
		}

		return flags;
	}

	public UpdateTask(Store store, Dao session)
	{
		super(store, session);
	}

	public Class<T> entityClass;
	public T entity;
	public ContentValues values;
	public String[] whereArgs;
}
