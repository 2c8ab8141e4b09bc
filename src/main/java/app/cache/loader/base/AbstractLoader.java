/*
 * Base loader that rebuilds its result from one map: load resets state, feeds each entry to
 * putValue and returns build(). The defaults map and any ConfigSource are ignored here.
 */
package app.cache.loader.base;

import app.cache.api.ConfigLoader;
import app.cache.api.ConfigSource;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLoader<E> implements ConfigLoader<E> {
    @Override
    public E load(HashMap<String, String> values, HashMap<String, String> defaults) {
        loadValues(values);
        return build();
    }

    public abstract void reset();

    @Override
    public void setSource(ConfigSource source) {}

    public void loadValues(HashMap<String, String> values) {
        reset();
        applyEntries(values);
    }

    public abstract boolean putValue(String key, String value);

    public abstract E build();

    /**
     * A null or empty map makes no putValue calls, putValue results are not checked, and true is
     * returned in every case.
     */
    public boolean applyEntries(HashMap<String, String> values) {
        if (values != null && values.size() > 0) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                putValue(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }
}
