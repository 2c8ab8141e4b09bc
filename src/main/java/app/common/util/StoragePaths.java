/*
 * Computes once, at class load, a subdirectory path under UiUtils.getExternalDir() that ends in a
 * separator, so file names append directly.
 */
package app.common.util;

import app.ui.util.UiUtils;

import java.io.File;

public class StoragePaths {
    public static final String storageDir;

    static {
        storageDir = UiUtils.getExternalDir() + File.separator + "MineBexIME" + File.separator;
    }
}
