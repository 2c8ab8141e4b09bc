/*
 * Lazily creates one shared TaskExecutor together with a static thread pool and runs submitted
 * commands on it. The pool exists only after getInstance has run; before that, execute starts a
 * new plain Thread for each command.
 */
package app.executor;

import app.report.util.ReportUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor{
	public static final Object lock = new Object();
	public static ExecutorService executor;
	public static TaskExecutor instance;

	public static TaskExecutor getInstance(){
		if (instance == null){
			synchronized (lock){
				if (instance == null){
					instance = new TaskExecutor();
					// With a SynchronousQueue each task goes straight to a thread: one core thread
					// is kept, up to 100 run at once, extra idle threads end after 120 seconds,
					// and when all 100 are busy DiscardPolicy drops new tasks without any error.
					executor = new ThreadPoolExecutor(
							1, 100, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
							new SynchronousQueue<Runnable>(),
							new PoolThreadFactory(),
							new ThreadPoolExecutor.DiscardPolicy());
				}
			}
		}
		return instance;
	};

	public void execute(Runnable command){
		if(executor!=null)
			executor.execute(command);
		else
			new Thread(command).start();
	};

	static final int DEFAULT_KEEP_ALIVE_TIME = 120;

	static class PoolThreadFactory implements ThreadFactory{
		public final static AtomicInteger poolNumber = new AtomicInteger(1);
		public final ThreadGroup group;
		public final AtomicInteger threadNumber = new AtomicInteger(1);
		public final String namePrefix;

		public PoolThreadFactory(){
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			// poolNumber is shared by all factories, so each factory gets a distinct pool number
			// in its prefix, and threadNumber then numbers its threads from 1.
			namePrefix = ReportUtils.startBuilder("pool-").append(poolNumber.getAndIncrement()).append("-thread-").toString();
		}

		@Override
		public Thread newThread(Runnable r){
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			// Threads are forced non-daemon and to normal priority whatever the creating thread's
			// settings were.
			if (t.isDaemon()) t.setDaemon(false);
			if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
			return t;
		}
	}
}
