/*
 * Reads entities through the memory cache, falling back to the Dao, and reports them to an
 * optional listener, always with inProgress false.
 */
package app.task2;

import app.cache.core.BaseModel;
import app.cache.core.TableSchema;
import app.db.cache.Dao;
import app.store.CacheStore;
import app.store.Store;

import java.util.List;

import static app.util.UiUtils.isEmpty;

public final class QueryTask<T extends BaseModel> extends StoreTask<List<T>>
{
	@Override
	public List<T> call()
	{
		List<T> entities = null;
		// Mode 1 passes all results, mode 2 only the first and mode 3 only the last. Any other
		// mode does nothing and returns null.
		switch (mode) {
			case 1:
				entities = query(entityClass, selection);
				if (listener != null) {
					listener.onResult(entities, false);
				}
				break;

			case 2:
				entities = query(entityClass, selection);
				if (listener != null) {
					if (!isEmpty(entities)) {
						listener.onResult(entities.subList(0, 1), false);
					} else {
						listener.onResult(null, false);
					}
				}
				break;

			case 3:
				entities = query(entityClass, selection);
				if (listener != null) {
					if (!isEmpty(entities)) {
						// With 4 results, n is 3 and subList(3, 4) holds just the last entity.
						int n = entities.size() - 1;
						listener.onResult(entities.subList(n, n + 1), false);
					} else {
						listener.onResult(null, false);
					}
				}
				break;
		}

		return entities;
	}

	public QueryTask(Store store, Dao session)
	{
		super(store, session);
	}

	public Class<T> entityClass;
	public TableSchema selection;
	public int mode;
	public ResultListener<T> listener;

	public final List<T> query(Class<T> clazz, TableSchema selection)
	{
		// A cache miss, which is null or empty, goes to the Dao. Non-empty database results are
		// then written into the cache with saveAll, so the next identical query can be served from
		// memory.
		List<T> entities = ((CacheStore)store).query(clazz, selection);
		if (isEmpty(entities)) {
			entities = session.query(clazz, selection);
			if (!isEmpty(entities)) {
				// persist in cache
				((CacheStore)store).saveAll(entities);
			}
		}
		return entities;
	}
}
