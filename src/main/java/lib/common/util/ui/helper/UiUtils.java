/*
 * Reads an ini asset into a map of sections, each a key-to-value map, and runs a Runnable on a
 * newly started thread.
 */
package lib.common.util.ui.helper;

import android.content.Context;

import app.engine.api.PluginType;
import app.ini.IniLoader;

import java.util.HashMap;

/**
 * Ini and background helpers.
 */
public class UiUtils {
    public static HashMap<String, HashMap<String, String>> parseIniAsset(Context context, String path) {
        return new IniLoader(context, path, true).sections;
    }

    public static void runInBackground(Runnable runnable, PluginType type) {
        new Thread(runnable).start();
    }
}
