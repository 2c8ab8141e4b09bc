/*
 * Holds relative paths built from custom/skin, theme and the theme names default and androidL,
 * each theme with res, style.ini and image.ini entries, plus a font path. The parts are joined
 * with File.separator through ReportUtils.
 */
package app.skin;

import app.report.util.ReportUtils;

import java.io.File;

/**
 * 皮肤资源路径
 */

public class SkinPaths {

    public static final String defaultThemeDir =
            ReportUtils.appendStrings(ReportUtils.startBuilder("custom/skin").append(File.separator).append("theme"), File.separator, "default");
    /**
     * This field and the ones after it read their theme directory field, so that field must stay
     * declared above them; otherwise it would still be null during static initialization.
     */
    public static final String defaultResDir =
            ReportUtils.appendStrings(new StringBuilder().append(defaultThemeDir), File.separator, "res");
    public static final String defaultStyleIni =
            ReportUtils.appendStrings(new StringBuilder().append(defaultThemeDir), File.separator, "style.ini");
    public static final String defaultImageIni =
            ReportUtils.appendStrings(new StringBuilder().append(defaultThemeDir), File.separator, "image.ini");

    public static final String androidThemeDir =
            ReportUtils.appendStrings(ReportUtils.startBuilder("custom/skin").append(File.separator).append("theme"), File.separator,
                    "androidL");
    public static final String androidResDir =
            ReportUtils.appendStrings(new StringBuilder().append(androidThemeDir), File.separator, "res");
    public static final String androidStyleIni =
            ReportUtils.appendStrings(new StringBuilder().append(androidThemeDir), File.separator, "style.ini");
    public static final String androidImageIni =
            ReportUtils.appendStrings(new StringBuilder().append(androidThemeDir), File.separator, "image.ini");

    public static final String fontDir =
            ReportUtils.appendStrings(ReportUtils.startBuilder("custom/skin"), File.separator, "font");


}
