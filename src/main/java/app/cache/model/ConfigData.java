/*
 * Wraps a map of named sections, each one a string-to-string map.
 */
package app.cache.model;

import java.util.HashMap;

public class ConfigData {
    public HashMap<String, HashMap<String, String>> data;

    public ConfigData(HashMap<String, HashMap<String, String>> data) {
        this.data = data;
    }
}
