/*
 * A lazily created single AppSettings opens its preference store on construction and copies
 * key_introduce_version, 0 when absent, into the static introduceVersion.
 */
package app.ui;

import android.content.Context;

import app.prefs.async.PrefsStore;

/**
 * Settings-app values kept in "appsettings.xml"; introduceVersion is the intro version last shown.
 */
public class AppSettings {

    public static AppSettings instance;

    public static int introduceVersion;

    public PrefsStore prefs;

    public AppSettings(Context context) {
        prefs = new PrefsStore(context.getApplicationContext(), "appsettings.xml");
        introduceVersion = prefs.getInt("key_introduce_version", 0);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later calls ignore context.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }
}
