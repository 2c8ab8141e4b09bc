package app.engine.thread;

import app.log.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs tasks rejected by the bounded pool on the cached executor.
 */
public final class CallerFallbackHandler implements RejectedExecutionHandler {
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		if (Logger.DEBUG) {
			Logger.e("ThreadPool", "rejectedExecution, execute in cached executor");
		}
		// The cached pool has no core limit and a SynchronousQueue, so it starts a new thread
		// rather than rejecting.
		ThreadPools.getCachedExecutor().execute(r);
	}
}
