/*
 * Holds a single compile-time int constant, setting_share_apps_packages, which is inlined into any
 * code that uses it.
 */
package app.share;

public final class ShareSettingIds {

    public static final int setting_share_apps_packages = 0x7f02000d;

}
