package a.c.b.a.a;

import android.content.Context;

import app.engine.api.PluginType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

    private static final Map<PluginType, ExecutorService> queues = new ConcurrentHashMap<PluginType, ExecutorService>();

    /**
     * Tasks of one plugin type run one after another in the order given, so that a store's write
     * comes before the reload asked for after it.
     */
    public static void runAsync(Runnable task, PluginType type) {
        queues.computeIfAbsent(type, t -> Executors.newSingleThreadExecutor()).execute(task);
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
