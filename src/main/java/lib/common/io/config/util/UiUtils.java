package lib.common.io.config.util;

import android.content.Context;

import app.ini.IniLoader;

import java.util.HashMap;

/**
 * Config file helpers.
 */
public class UiUtils {
    /**
     * Sections of an ini asset, or null when it cannot be read.
     */
    public static HashMap<String, HashMap<String, String>> loadIniFromAssets(Context context, String path) {
        return new IniLoader(context, path, true).sections;
    }

    /**
     * "1.2.3" gives 10203 (two digits a part after the first); plain digits are read as they are;
     * bad text gives 0.
     */
    public static int parseVersion(String value) {
        if (value == null) {
            return 0;
        }
        String[] parts = value.trim().split("\\.");
        int version = 0;
        try {
            for (int i = 0; i < parts.length; i++) {
                version = i == 0 ? Integer.parseInt(parts[i]) : version * 100 + Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return version;
    }
}
