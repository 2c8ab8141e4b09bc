/*
 * Runs analytics tasks one at a time on a single background HandlerThread, shared through the
 * static instance.
 */
package app.analyse;

import android.os.Handler;
import android.os.HandlerThread;

public class AnalyseWorker {
    public static final AnalyseWorker instance = new AnalyseWorker();
    public Handler handler;
    /**
     * Priority 10 is Android's THREAD_PRIORITY_BACKGROUND. The constructor starts the thread, so
     * getLooper below gets a looper that is ready.
     */
    public final HandlerThread thread = new HandlerThread("analyse", 10);

    public AnalyseWorker() {
        this.thread.start();
    }

    /**
     * The handler is created lazily under the lock, so concurrent first calls share one handler.
     */
    public final synchronized Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(this.thread.getLooper());
        }
        return this.handler;
    }

    public synchronized void post(Runnable runnable) {
        getHandler().post(new SafeRunnable(runnable));
    }

    private static class SafeRunnable implements Runnable {
        public final Runnable task;

        public SafeRunnable(Runnable runnable) {
            this.task = runnable;
        }

        /**
         * Catches every Throwable and only prints it, so a failing task cannot end the thread's
         * message loop.
         */
        public void run() {
            try {
                this.task.run();
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
