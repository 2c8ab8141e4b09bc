/*
 * Reads two facts about the running process and device. The process name is found by matching this
 * pid in the activity manager's process list. The CPU serial comes from the /proc/cpuinfo line
 * that holds it. Both return null when nothing matches, and the cpuinfo reader swallows all errors
 * and closes its readers in a finally block.
 */
package app.vibrate;

import android.app.ActivityManager;
import android.content.Context;

import app.log.Logger;
import app.report.util.ReportUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.List;

public final class AppInfo {
	public static final String TAG="a"; 
	private static final String cpuPath = File.separator + "sys" + File.separator + "devices" + File.separator + "system"
            + File.separator + "cpu" + File.separator;

    public static String getCurrentProcessName(Context context) {
        // A null context throws here; the process lookup catches nothing.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        String processName = null;
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        if (appProcessList != null && !appProcessList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                // Returns on the first entry with this pid; a null or empty list, or no match,
                // gives null.
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    if (Logger.debugEnabled) {
                        ReportUtils.appendAndLogBuilder(ReportUtils.startBuilder("appProcess.processName = "),
                                appProcess.processName, AppInfo.TAG);
                    }

                    return processName;
                }
            }
        }

        return null;
    }

    /**
     * Synchronized on the class, so concurrent callers read /proc/cpuinfo one at a time.
     */
    public static synchronized String getCpuSerial() {
        String macStr = null;
        FileReader fstream = null;
        BufferedReader in = null;

        try {
            fstream = new FileReader("/proc/cpuinfo");
            in = new BufferedReader(fstream, 8192);
            LineNumberReader input = new LineNumberReader(in);
            int numberLine = 1;

            // Scans at most 99 lines, since numberLine starts at 1 and the loop stops at 100.
            while (numberLine < 100) {
                String strLine = input.readLine();
                if (strLine == null) {
                    break;
                }

                // Takes the first line containing "Serial" anywhere: "Serial : 0012" yields
                // "0012". Without a colon, indexOf gives -1, so the whole trimmed line is
                // returned.
                if (strLine.indexOf("Serial") > -1) {
                    macStr = strLine.substring(strLine.indexOf(":") + 1, strLine.length()).trim();
                    break;
                }

                ++numberLine;
            }

            // These early closes are repeated in finally, which also covers the exception path.
            in.close();
            fstream.close();
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                }
            }
        }

        return macStr;
    }
}
