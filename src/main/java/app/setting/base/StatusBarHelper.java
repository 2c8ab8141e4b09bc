/*
 * Sets or clears the status-bar dark-mode extra window flag through reflection and reports whether
 * the call went through.
 */
package app.setting.base;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * Helper to switch the status bar dark mode flag on MIUI
 */
public class StatusBarHelper {

    public static boolean sDarkModeApplied = false;
    public static boolean sDarkModeChecked = false;

    /**
     * The flag value is read from android.view.MiuiWindowManager$LayoutParams and passed to the
     * window's setExtraFlags(value, mask) with itself as mask, so only that bit changes: set when
     * isDark, cleared otherwise. A null activity, or any reflection failure such as that class
     * being absent, returns false.
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean isDark) {
        boolean result = false;
        if (activity != null) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                        .getInt(layoutParams);

                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                method.invoke(activity.getWindow(), isDark ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
