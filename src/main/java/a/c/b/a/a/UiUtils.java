package a.c.b.a.a;

import android.content.Context;

import app.engine.api.PluginType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background execution and screen size helpers of the data modules.
 */
public final class UiUtils {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runAsync(Runnable task) {
        executor.execute(task);
    }

    /**
     * The plugin type only names the caller; all tasks share one pool.
     */
    public static void runAsync(Runnable task, PluginType type) {
        executor.execute(task);
    }

    /**
     * The screen height in pixels.
     */
    public static int queryUserCount(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen width in pixels.
     */
    public static int queryPhraseLimit(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
