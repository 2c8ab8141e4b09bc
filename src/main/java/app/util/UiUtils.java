package app.util;

import android.content.SharedPreferences;

/**
 * Shared helpers.
 */
public final class UiUtils {

    /**
     * The analyse_data preferences, opened once and shared by the analytics store and tracker.
     */
    public static SharedPreferences analysePrefs;
}
