/*
 * Counts active users process-wide: acquire and release adjust count under a shared lock, and
 * isBusy reports whether count is above zero, so each acquire needs a matching release.
 */
package app.input.lock;

public class ActiveCounter {
    public static byte[] lock;
    public volatile static long count;

    static {
        lock = new byte[1];
        count = 0;
    }

    public static boolean isBusy() {
        synchronized (lock) {
            return count > 0;
        }
    }

    public static void acquire() {
        synchronized (lock) {
            ++count;
        }
    }

    public static void release() {
        synchronized (lock) {
            --count;
        }
    }
}
