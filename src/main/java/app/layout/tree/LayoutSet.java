/*
 * Keeps a layout's ItemInfo entries by id, with defaultId selecting the current one. It also
 * matches a screen size against defaultRes and the supported resolutions.
 */
package app.layout.tree;

import android.util.SparseArray;

import app.diagnostics.CrashReporter;
import app.dict.ImeUtils;
import app.dict.scale.LayoutMetrics;
import app.report.util.ReportUtils;

import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Arrays;

public class LayoutSet {

    public int defaultId;
    public SparseArray<ItemInfo> itemsById;
    public String defaultRes;
    public String[] resolutions;

    public ItemInfo getCurrent() {
        SparseArray<ItemInfo> array = this.itemsById;
        if (array != null) {
            // Yields null when no array is set or when defaultId has no entry.
            return array.get(this.defaultId);
        }
        return null;
    }

    public void setScale(float scale) {
    }

    public void setLabel(String label) {
    }

    public void setHint(String hint) {
    }

    public LayoutMetrics resolveLayout(int screenWidth, int screenHeight) {
        LayoutMetrics result = ImeUtils.resolveScaleInfo(screenWidth, screenHeight, this.defaultRes, this.resolutions);
        // A result with no matched size means no resolution fits. The screen size, default res and
        // resolution list are logged only when the crash reporter is initialized, and null is
        // returned, so callers must handle it.
        if (result.matchedSize == null) {
            if (CrashReporter.initialized) {
                BuglyLog.d("LayoutInfo", ReportUtils.buildStringWithNumbers("Screen Width:", screenWidth, ", Screen Height:", screenHeight, ", Default Res:").append(this.defaultRes).append(", Resolution:").append(Arrays.toString(this.resolutions)).toString());
            }
            return null;
        }
        return result;
    }
}
