/*
 * Running totals per string key in one static map; both methods lock on the class, so add's read
 * and write happen as one step.
 */
package base.input.service.assist.core.operation.data;

import java.util.TreeMap;

/**
 * 助手进程内的计数表，按键累加
 */
public final class CountCache {

    public static TreeMap<String, Integer> counts = new TreeMap<String, Integer>();

    public static synchronized void add(String key, int value) {
        // A null key or a null map makes add do nothing and get return 0.
        if (counts == null || key == null) {
            return;
        }
        counts.put(key, get(key) + value);
    }

    public static synchronized int get(String key) {
        if (counts == null || key == null) {
            return 0;
        }
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }
}
