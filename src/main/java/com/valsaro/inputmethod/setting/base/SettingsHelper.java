package com.valsaro.inputmethod.setting.base;

import android.content.Context;

/**
 * The settings process's holder of its application context, created once at the process's start.
 */
public final class SettingsHelper {

    public static SettingsHelper instance;

    public final Context context;

    public SettingsHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
