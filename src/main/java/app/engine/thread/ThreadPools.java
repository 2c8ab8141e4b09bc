/*
 * Hands out lazily created shared executors and handler threads. Each getter is synchronized on
 * the class, so the first use builds a single instance. Tasks that the bounded pool rejects go
 * through CallerFallbackHandler onto the cached executor, so getCachedExecutor can be called from
 * inside a rejection.
 */
package app.engine.thread;

import android.os.HandlerThread;
import android.util.SparseArray;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for submitting tasks into thread pools.
 */
public final class ThreadPools {


	public static final ThreadFactory threadFactory = new NamedThreadFactory();
	public static final RejectedExecutionHandler rejectionHandler = new CallerFallbackHandler();

	public static SparseArray<HandlerThread> handlerThreads;

	public static Executor cachedExecutor;

	public static Executor boundedExecutor;


	public static synchronized HandlerThread obtainHandlerThread(int id, String name, int priority) {
		if (handlerThreads == null) {
			handlerThreads = new SparseArray<HandlerThread>();
		}

		HandlerThread thread = handlerThreads.get(id);
		// A dead thread under the same id is replaced; name and priority only matter when a new
		// thread is started.
		if (thread == null || !thread.isAlive()) {
			thread = new HandlerThread(name, priority);
			thread.start();
			handlerThreads.put(id, thread);
		}
		return thread;
	}

	/**
	 * Creates the cached thread pool on first use.
	 */
	public static synchronized Executor getCachedExecutor() {
		if (cachedExecutor == null) {
			cachedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>(), threadFactory);
		}
		return cachedExecutor;
	}

	public static synchronized Executor getBoundedExecutor() {
		if (boundedExecutor == null) {
			// With 8 cores this gives 4 core threads, up to 8 threads and 8 queued tasks, so the
			// 17th concurrent task is rejected to the cached executor.
			final int cores = Runtime.getRuntime().availableProcessors();
			final int coreSize = Math.min(cores, 4);
			final int maxSize = 8;
			boundedExecutor = new ThreadPoolExecutor(coreSize, maxSize, 5, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(8), threadFactory, rejectionHandler);
		}
		return boundedExecutor;
	}
}
