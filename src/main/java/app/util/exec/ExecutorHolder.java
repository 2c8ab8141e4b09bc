/*
 * Lazily creates one single-thread executor under the class lock, so every caller of getExecutor
 * shares one worker that runs tasks in submission order.
 */
package app.util.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static ExecutorService executor;

    public static ExecutorService getExecutor() {
        synchronized (ExecutorHolder.class) {
            if (executor == null) {
                executor = Executors
                        .newSingleThreadExecutor();
            }
            return executor;
        }

    }
}
