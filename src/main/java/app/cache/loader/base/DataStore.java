/*
 * Holds nested maps keyed by two string levels; clear empties the outer map.
 */
package app.cache.loader.base;

import java.util.HashMap;

public class DataStore {
    public HashMap<String, HashMap<String, Object>> store;

    public DataStore() {
        this.store = new HashMap<>();
    }

    public void clear() {
        this.store.clear();
    }
}
