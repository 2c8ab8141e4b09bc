/*
 * Chooses a share Uri for a file. From API 24 (Build.VERSION_CODES.N) it asks FileProvider for a
 * content Uri under the package name plus ".common_file_provider", which must match a declared
 * provider. Below that it returns a plain file Uri.
 */
package com.minebex.common.share.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareFileProvider extends FileProvider {
    public static Uri getShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".common_file_provider";
            return getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }
}
