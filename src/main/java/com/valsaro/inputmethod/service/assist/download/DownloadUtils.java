package com.valsaro.inputmethod.service.assist.download;

import java.io.File;

import app.ui.UiUtils;

/**
 * Where the partner app's apk is downloaded: a folder under the IME's storage directory.
 */
public final class DownloadUtils {

    /** Ends in a separator, so a file name can follow directly. */
    public static String getDownloadDirectory() {
        return UiUtils.getImeStorageDir() + "download" + File.separator;
    }
}
