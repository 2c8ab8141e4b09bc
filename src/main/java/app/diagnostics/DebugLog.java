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

    public static void logSkin(String str, boolean z) {
        synchronized (lock) {
            if (z) {
                logBuffer.append("Init! ");
            } else {
                logBuffer.append("Enable! ");
            }
            logBuffer.append("Skin ID");
            logBuffer.append(":");
            logBuffer.append(str);
            logBuffer.append("\n");
        }
    }
}
