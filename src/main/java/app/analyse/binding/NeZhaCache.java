/*
 * Process-wide store of click analytics data keyed by Context, which the click delegate reads when
 * a view carries no data tag of its own; the lazily created singleton is reached through
 * getInstance.
 */
package app.analyse.binding;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NeZhaCache {

    public static NeZhaCache instance = null;

    /**
     * Double-checked lazy creation; instance is a public field, so it can also be assigned
     * directly from outside.
     */
    public static NeZhaCache getInstance() {
        if (null == instance) {
            synchronized (NeZhaCache.class) {
                if (null == instance) {
                    instance = new NeZhaCache();
                }
            }
        }
        return instance;
    }

    /**
     * A concurrent map, so it can be read and written from different threads; each Context stays
     * as a key until it is removed.
     */
    public Map<Context, JsonObject> contextTags = new ConcurrentHashMap<>();

    public JsonObject getTagData(Context context) {
        // A null context throws here instead of being looked up, since ConcurrentHashMap rejects
        // null keys anyway.
        if (context == null) throw new IllegalArgumentException("context can not null!");
        return contextTags.get(context);
    }
}
