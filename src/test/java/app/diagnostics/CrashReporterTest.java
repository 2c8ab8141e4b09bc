/*
 * Runs CrashReporter.init on a plain Application, then checks its initialized flag and posts a
 * caught exception to Bugly, which must not throw.
 */
package app.diagnostics;

import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashReporterTest {

    @Test
    public void initSetsUpBuglyForTheMainProcess() {
        CrashReporter.init(RuntimeEnvironment.getApplication());
        assertTrue(CrashReporter.initialized);
        // Caught exceptions go to Bugly once it is set up.
        CrashReport.postCatchedException(new IllegalStateException("test"));
    }
}
