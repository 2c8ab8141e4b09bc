/*
 * Map of ConfigData by name. Null or empty keys read as null and are never stored, and null values
 * are skipped on put.
 */
package app.cache.reader;

import android.text.TextUtils;

import app.cache.model.ConfigData;

import java.util.HashMap;

public class ConfigCache {
    public HashMap<String, ConfigData> entries = new HashMap<>();

    public ConfigData get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return this.entries.get(key);
    }

    public void put(String key, ConfigData value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            this.entries.put(key, value);
        }
    }
}
