/*
 * Builds a text log in one static StringBuilder, one newline-terminated entry per call. Every
 * append runs while holding the static lock, so entries from different threads stay whole, and
 * nothing in this class ever clears the buffer.
 */
package app.diagnostics;

public class DebugLog {
    public static Object lock = new Object();
    public static StringBuilder logBuffer = new StringBuilder();

    public static void initLog() {
        synchronized (lock) {
            logBuffer.append("IMEManager Init");
            logBuffer.append("\n");
        }
    }

    public static void logSkin(String skinId, boolean init) {
        synchronized (lock) {
            if (init) {
                logBuffer.append("Init! ");
            } else {
                logBuffer.append("Enable! ");
            }
            logBuffer.append("Skin ID");
            logBuffer.append(":");
            logBuffer.append(skinId);
            logBuffer.append("\n");
        }
    }
}
