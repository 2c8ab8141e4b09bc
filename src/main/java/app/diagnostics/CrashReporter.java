/*
 * Starts Bugly crash reporting for the current process. It reads the process name from
 * /proc/<pid>/cmdline and lets this process upload reports only when that name equals the package
 * name or could not be read. It then calls CrashReport.initCrashReport and sets initialized.
 */
package app.diagnostics;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashReporter {
    public static boolean initialized = false;

    public static void init(Context context) {
        String packageName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        String processName = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + myPid + "/cmdline"));
            String line = bufferedReader.readLine();
            // trim removes every character at or below a space, which includes the NUL bytes that
            // end cmdline. An empty line stays empty and so turns upload off, while a null line
            // (nothing read) turns it on.
            processName = !TextUtils.isEmpty(line) ? line.trim() : line;
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reports are uploaded from the main process, or when the process name is unknown
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, userStrategy);
        initialized = true;
    }
}
