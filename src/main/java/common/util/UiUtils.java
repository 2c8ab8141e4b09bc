/*
 * Small static helpers: network state from the shared StateHolder, debug logging, timing a ping,
 * lenient number parsing and the external storage path.
 */
package common.util;

import android.util.Log;
import app.state.StateHolder;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具：网络状态、带标签日志、ping
 */
public final class UiUtils {

    /**
     * The state kept by NetWorkChangeReceiver: 0 before any change is seen, 1 connected, 10 none.
     */
    public static int getNetworkState() {
        return StateHolder.instance.getValue();
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Runs the ping command and returns its round trip in ms, -1 when none is printed.
     */
    public static int execPing(String command) throws Exception {
        // exec splits the command on whitespace without a shell, so pipes and quoting have no
        // effect.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            // Takes the first line with a time= field, so "time=12.7 ms" gives 12 with the
            // fraction truncated.
            Pattern pattern = Pattern.compile("time=([0-9.]+)");
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    return (int) Float.parseFloat(matcher.group(1));
                }
            }
            return -1;
        } finally {
            // Runs on every exit, so returning at the first match destroys the ping before it
            // finishes.
            reader.close();
            process.destroy();
        }
    }
    /**
     * Never throws: null, blank or non-numeric text gives 0, and spaces are trimmed, so " 42 "
     * gives 42.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * The external storage root path.
     */
    public static String getStorageRoot() {
        return android.os.Environment.getExternalStorageDirectory().getPath();
    }
}
