package app.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Parsing, path and toast helpers of the layout and skin code.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** A key code written in decimal or 0x-hex, as its decimal text; other text as given. */
    public static String codeToText(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        try {
            if (v.startsWith("0x") || v.startsWith("0X")) {
                return String.valueOf(Integer.parseInt(v.substring(2), 16));
            }
            return String.valueOf(Integer.parseInt(v));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static float parseVersion(String value) {
        return parseFloat(value);
    }

    public static float parseFloat(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The app's folder on external storage, ending with a separator. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "MineBexIME" + File.separator;
    }

    /** The four bytes of value, most significant first. */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Shows the text of resId, replacing the toast shown before; returns the one shown. */
    public static Toast showToast(Context context, Toast previous, int resId) {
        if (previous != null) {
            previous.cancel();
        }
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
