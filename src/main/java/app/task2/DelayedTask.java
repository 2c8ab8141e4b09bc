package app.task2;

import android.os.Handler;
import android.os.Message;

import app.cache.executor.ThreadHandler;
import app.engine.api.ThreadId;

import java.util.concurrent.FutureTask;

/**
 * Posts tasks to the database I/O thread and re-arms a delayed cleanup task on each post.
 */
public final class DelayedTask
{
	// Posts a task to the queue and, if a delay is set, reschedules the cleanup task
	public void post(FutureTask<?> task)
	{
		handler.post(task); // post new task to the queue

		// A negative delay turns cleanup off; zero or more re-arms it after every post.
		if (delayMillis >= 0) {
			// Removing first keeps a single pending cleanup that runs delayMillis after the latest
			// post.
			handler.removeCallbacks(future);
			if (future.isDone()) {
				future = new FutureTask<Boolean>(cleanupTask);
			}
			handler.postDelayed(future, delayMillis);
		}
	}

	public Handler handler = new IoHandler();
	public long delayMillis;
	public FutureTask<Boolean> future;
	private final CleanupTask cleanupTask;

	public DelayedTask(long delayMillis, CleanupTask task)
	{
		this.delayMillis = delayMillis;
		this.cleanupTask = task;
		this.future = new FutureTask<Boolean>(task);
	}

	private static class IoHandler extends ThreadHandler
	{
		public IoHandler()
		{
			super(ThreadId.DATABASE_IO_THREAD);
		}

		// tasks are posted as runnables, messages are ignored
		@Override
		public void dispatch(Message message)
		{
		}
	}
}
