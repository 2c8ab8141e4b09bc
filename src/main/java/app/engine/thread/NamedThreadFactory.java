package app.engine.thread;

import app.report.util.ReportUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named thread factory that we can use for debug message and clue.
 */
public final class NamedThreadFactory implements ThreadFactory {

	/**
	 * One factory instance serves both pools, so thread numbers start at 1 and never repeat across
	 * them.
	 */
	public final AtomicInteger mCounter = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, ReportUtils.startBuilder("Nimbus #").append(mCounter.getAndIncrement()).toString());
	}
}
