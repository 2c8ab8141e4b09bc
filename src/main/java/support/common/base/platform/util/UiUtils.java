/*
 * Builds a two-button confirmation dialog, reports whether external storage is mounted and where
 * it is, and extracts one entry from a zip archive. unzipEntry reads the archive entry by entry
 * and picks the first file entry that has the requested name, or any name when none is given, and
 * whose target lies inside destDir. It hands that entry to copy, and the scan ends after that
 * single extraction.
 */
package support.common.base.platform.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Dialog, storage and zip helpers.
 */
public class UiUtils {
    public static Dialog buildConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener listener, String positive, String negative) {
        // One listener serves both buttons; it tells them apart by its which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener).create();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdcardPath() {
        // Returns the path whether or not storage is mounted; isSdCardAvailable is the separate
        // check.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Unzips the entry named entryName (the first file entry when null) of zipPath into destDir.
     * Returns the entry name, or null when nothing was extracted.
     */
    public static String unzipEntry(String zipPath, String destDir, String entryName) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory() || (entryName != null && !entryName.equals(entry.getName()))) {
                    continue;
                }
                File out = new File(destDir, entry.getName());
                // Entries whose resolved path leaves destDir are skipped and the scan goes on.
                // Example: with destDir /d, entry ../e/x resolves to /e/x and fails, and the added
                // separator also rejects a sibling such as /d2/x.
                if (!out.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zis, os);
                } finally {
                    os.close();
                }
                return entry.getName();
            }
        } catch (IOException e) {
            // Any read or write failure, including a missing zip, yields null, and a partly
            // written file stays in place.
            return null;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // On a ZipInputStream, read returns -1 at the end of the current entry, so only that entry
        // is copied; neither stream is closed here.
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
        }
    }
}
