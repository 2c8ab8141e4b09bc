/*
 * Runnable task type whose run method has an empty body.
 */
package app.task;

/**
 * 任务
 *
 */
public class Task implements Runnable {

	@Override
	public void run() {
	}
}
