/*
 * Flushes the Dao's queue and always returns true; DelayedTask schedules it after each posted
 * task.
 */
package app.task2;

import app.db.cache.Dao;
import app.store.Store;

public final class CleanupTask extends StoreTask<Boolean>
{
	@Override
	public Boolean call()
	{
		session.queue.flush();
		return true;
	}

	public CleanupTask(Store store, Dao session)
	{
		super(store, session);
	}
}
