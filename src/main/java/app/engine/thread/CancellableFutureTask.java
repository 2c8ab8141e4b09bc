package app.engine.thread;

import app.engine.api.TaskHandle;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask that contains task handle support. When the task is cancelled, we will broadcast that
 * to task handler to do the clean up work. When task finished, the result will be delivered to the
 * task handler for result processing.
 */
public class CancellableFutureTask<T> extends FutureTask<T> {

	public TaskHandle handle;

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The handle is notified even when super.cancel returns false, for example when the task
		// has already completed.
		final boolean flag = super.cancel(mayInterruptIfRunning);
		if (this.handle != null) {
			// The handle must be a BaseAsyncTask; any other TaskHandle throws ClassCastException
			// here.
			final BaseAsyncTask<?, ?, ?> baseAsyncTask = (BaseAsyncTask<?, ?, ?>) this.handle;
			baseAsyncTask.cancelled.set(true);
			baseAsyncTask.onCancelled();
		}
		return flag;
	}

	public CancellableFutureTask(final TaskHandle handle, final Callable<T> callable) {
		super(callable);
		this.handle = handle;
	}

	@Override
	public void done() {
		try {
			if (this.handle == null) {
				return;
			}

			// done() runs only after the future completes, so get() returns at once rather than
			// blocking.
			final Object result = get();
			((BaseAsyncTask<?, ?, ?>) handle).postResult(result);
		} catch (final InterruptedException e) {
		} catch (final ExecutionException e) {
		} catch (final CancellationException e) {
		}

	}

	@Override
	public void run() {
		// onPreExecute runs on the executing pool thread just before the callable, not on the
		// thread that submitted it.
		if (this.handle != null) {
			((BaseAsyncTask<?, ?, ?>) this.handle).onPreExecute();
		}
		super.run();
	}
}
