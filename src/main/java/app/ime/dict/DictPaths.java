/*
 * Keeps the dictionary base directory as a constant, built once at class load by
 * ReportUtils.appendWithPrefix from an empty builder and a fixed suffix.
 */
package app.ime.dict;

import app.report.util.ReportUtils;

public class DictPaths {

    public static final String baseDictDir;

    static {
        StringBuilder result = new StringBuilder();
        baseDictDir = ReportUtils.appendWithPrefix(result, "/DemoKeyboard/dict/");
    }
}
