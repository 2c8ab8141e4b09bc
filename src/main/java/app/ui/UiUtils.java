/*
 * Static helpers for skin code: fitting a drawable inside bounds, external storage paths, lenient
 * int parsing, alpha and hex color formatting, toast and progress dialog shortcuts, and writing
 * ini files and zip archives. The class keeps no state and has only a private constructor.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.common.util.CommonUtils;
import app.drawable.TintableDrawable;

/**
 * Drawing, color, ini and zip helpers of the skin code.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Puts into out where drawable draws inside bounds: centred at its aspect ratio for the fitting
     * scale types, else the whole bounds.
     */
    public static void logBounds(Rect out, TintableDrawable drawable, boolean debug, Rect bounds) {
        // out starts as the whole bounds, which is what each early return leaves; a missing
        // intrinsic size, empty bounds or any other scale type ends there.
        out.set(bounds);
        ImageView.ScaleType type = drawable.scaleType;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0 || bounds.isEmpty()
                || (type != ImageView.ScaleType.FIT_CENTER && type != ImageView.ScaleType.CENTER_INSIDE)) {
            return;
        }
        // Example: bounds 200×100 at 0,0 and a 50×50 drawable give scale min(4, 2) = 2 for
        // FIT_CENTER, a 100×100 box at left 50, top 0; CENTER_INSIDE caps the scale at 1, giving
        // 50×50 at left 75, top 25.
        float scale = Math.min(bounds.width() / (float) w, bounds.height() / (float) h);
        if (type == ImageView.ScaleType.CENTER_INSIDE) {
            scale = Math.min(scale, 1f);
        }
        int dw = (int) (w * scale);
        int dh = (int) (h * scale);
        out.left = bounds.left + (bounds.width() - dw) / 2;
        out.top = bounds.top + (bounds.height() - dh) / 2;
        out.right = out.left + dw;
        out.bottom = out.top + dh;
    }

    public static String getExternalStorageDir() {
        return android.os.Environment.getExternalStorageDirectory().getPath();
    }

    /** The app's folder on external storage, ending with a separator. */
    public static String getImeStorageDir() {
        return getExternalStorageDir() + File.separator + "MineBexIME" + File.separator;
    }

    public static int toInt(String value) {
        try {
            // Null, blank or non-numeric text all end in a RuntimeException and give 0, so 0 does
            // not tell a parsed zero from a failure; " 12 " gives 12.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The highlight color of a text color: the same color at half its alpha. */
    public static int convertValue(int color) {
        // >>> 25 takes the top seven bits, the alpha halved, without sign extension, and << 24
        // puts them back: 0xFF336699 becomes 0x7F336699.
        return (color & 0x00FFFFFF) | ((color >>> 25) << 24);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    /** A color as eight hex digits AARRGGBB, without '#'. */
    public static String colorToString(int color) {
        // toHexString drops leading zeros, so 0x0000FF00 comes back as "ff00" and is padded to
        // "0000FF00".
        return normalizeHex(Integer.toHexString(color));
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value);
    }

    /** Hex digits padded with leading zeros to eight, upper case. */
    public static String normalizeHex(String hex) {
        StringBuilder sb = new StringBuilder();
        // Input already eight or more digits long is kept whole and only upper-cased.
        for (int i = hex.length(); i < 8; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString().toUpperCase();
    }

    public static Toast showToast(Context context, Toast previous, int resId) {
        // Cancelling the previous toast keeps taps from queueing toasts; callers pass the returned
        // one back next time.
        if (previous != null) {
            previous.cancel();
        }
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static Dialog showProgressDialog(Context context, String title, String message,
                                            DialogInterface.OnCancelListener cancelListener, String cancelText) {
        // The full name is needed because the target class has the same simple name.
        return app.ui.util.UiUtils.showProgressDialog(context, title, message, cancelListener, cancelText);
    }

    /** Writes sections of key=value lines as an ini file; false on an I/O error. */
    public static boolean writeIni(HashMap<String, HashMap<String, String>> sections, String path, boolean overwrite) {
        if (sections == null) {
            return false;
        }
        // FileOutputStream's second argument means append, so overwrite false adds to an existing
        // file. Sections and keys come out in HashMap order, not insertion order; any exception
        // returns false and may leave a partly written file.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path, !overwrite), "UTF-8")) {
            for (Map.Entry<String, HashMap<String, String>> section : sections.entrySet()) {
                w.write("[" + section.getKey() + "]\n");
                for (Map.Entry<String, String> e : section.getValue().entrySet()) {
                    w.write(e.getKey() + "=" + e.getValue() + "\n");
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds file (a folder with all it holds) to zip under prefix; false on an I/O error. */
    public static boolean addFileToZip(File file, String prefix, ZipOutputStream zip) {
        String name = prefix + file.getName();
        try {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // An entry name ending in '/' marks a folder in the archive. Example: folder res
                // holding a.png with prefix "skin/" yields "skin/res/" and then "skin/res/a.png".
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                // listFiles gives null when the folder cannot be read, leaving just the folder
                // entry.
                if (children != null) {
                    for (File child : children) {
                        // The first failing child stops the walk; entries already written stay in
                        // the stream.
                        if (!addFileToZip(child, name + "/", zip)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            zip.putNextEntry(new ZipEntry(name));
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of file, which ends the copy.
                while ((n = in.read(buf)) > 0) {
                    zip.write(buf, 0, n);
                }
            }
            zip.closeEntry();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
