/*
 * Builds file paths. Three constants sit under the external storage root and are computed once at
 * class load. The per-context paths sit under the app's internal files directory, with each getter
 * joining a fixed file name through getFilePath.
 */
package com.valsaro.inputmethod.service.business;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage paths used by the input method.
 */
public final class StoragePaths {

    public static final String SMART_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "ExampleIME" + File.separator + "smart";
    public static final String SMART_CRASH_LOG = SMART_DIR + File.separator + "smart_crash.log";
    public static final String SMART_EXCEPTION_ZIP = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "SmartException.zip";

    public static String getUserDictPath(Context context) {
        return getFilePath(context, "user_dict.dic");
    }

    public static String getFilePath(Context context, String filePath) {
        String absolutePath;
        if (context.getFilesDir() != null) {
            absolutePath = context.getFilesDir().getAbsolutePath();
        } else {
            // If getFilesDir() returns null, the conventional /data/data/<package>/files path is
            // used, so a path is always returned; getUserDictPath, for example, gives <files
            // dir>/user_dict.dic.
            absolutePath = "/data/data/" + context.getPackageName() + "/files";
        }
        return absolutePath + File.separator + filePath;
    }

    public static String getHotDictPath(Context context) {
        return getFilePath(context, "hot_dict.dic");
    }

    public static String getUserAssPath(Context context) {
        return getFilePath(context, "userAss.bin");
    }

    public static String getCphrasePath(Context context) {
        return getFilePath(context, "cphrase");
    }
}
