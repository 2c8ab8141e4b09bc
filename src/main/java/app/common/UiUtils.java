/*
 * Static helpers for an Android app, holding no state of their own: each reads only its arguments
 * and the platform. They check whether the app's own input method is enabled and selected, convert
 * dp to pixels and read the screen size, parse and look up ints, serialize to JSON with Gson,
 * detect storage and MIUI, load an INI asset, and build dialogs. Several methods only forward to
 * another, so changing the target changes them too. Every dialog helper builds and returns a
 * dialog without showing it, even those named show, so the caller must call show().
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import app.ini.IniLoader;

public final class UiUtils {
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 0: this IME is not enabled; 1: enabled but not the current one; 2: the current IME.
     */
    public static int getInputMethodState(Context context) {
        // getSystemService can return null, so imm and the list it yields are null-checked before
        // the loop.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        String pkg = context.getPackageName();
        boolean enabled = false;
        List<InputMethodInfo> list = imm == null ? null : imm.getEnabledInputMethodList();
        if (list != null) {
            for (InputMethodInfo info : list) {
                // Matching is by package name alone, so any input method service declared in this
                // package counts as enabled.
                enabled |= pkg.equals(info.getPackageName());
            }
        }
        if (!enabled) {
            return 0;
        }
        // The setting holds a component id of the form package/class. Appending "/" stops a
        // package "com.a" from matching "com.ab/.Ime".
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return current != null && current.startsWith(pkg + "/") ? 2 : 1;
    }

    public static void showToast(Context context, int resId, boolean shortTime) {
        showToast(context, context.getString(resId), shortTime);
    }

    public static void showToast(Context context, String msg, boolean shortTime) {
        Toast.makeText(context, msg, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 11dp at
        // density 1.5 is 16.5, plus 0.5 is 17.0, giving 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * size must have at least two slots: width goes in index 0 and height in index 1.
     */
    public static void getScreenSize(Context context, int[] size) {
        size[0] = getScreenWidth(context);
        size[1] = getScreenHeight(context);
    }

    public static int parseInt(String value) {
        try {
            // A null value throws NullPointerException and text such as "4x" throws
            // NumberFormatException. Both are RuntimeExceptions, so both return 0, which cannot be
            // told apart from a real "0". Surrounding spaces are trimmed, so " 42 " gives 42.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int[] toIntArray(String[] values) {
        // The result has the same length as the input, and each entry that cannot be parsed
        // becomes 0.
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = parseInt(values[i]);
        }
        return result;
    }

    public static int indexOfValue(int value, int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                // Returns the first matching index; an empty array or a missing value gives -1.
                return i;
            }
        }
        return -1;
    }

    /**
     * Slide directions: 0 left, 1 up, 2 right, 3 down.
     */
    public static boolean isValidDirection(int direction) {
        return direction >= 0 && direction <= 3;
    }

    /**
     * Whether an action trigger is a slide direction (2 left, 3 up, 4 right, 5 down, as
     * TouchController picks them); a key holding one is highlighted and takes drags.
     */
    public static boolean isHighlightAction(int trigger) {
        return trigger >= 2 && trigger <= 5;
    }

    public static boolean hasFlag(int value, int flag) {
        // True only when every bit of flag is set in value: value 6 with flag 2 gives true, but
        // with flag 5 it gives 6&5 = 4, so false. A flag of 0 is always true.
        return (value & flag) == flag;
    }

    public static String toJson(Object object) {
        // A new Gson instance is made on every call; nothing is cached.
        return new Gson().toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static boolean isToday(long time) {
        // time is epoch milliseconds, compared against the current day in the device's time zone.
        return DateUtils.isToday(time);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasExternalStorage() {
        return isSdCardAvailable();
    }

    public static boolean isMiui() {
        Process process = null;
        try {
            // Reads a system property with getprop; any non-blank output counts as MIUI. Any
            // exception, including a failed exec, gives false.
            process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                return line != null && line.trim().length() > 0;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                // Destroying the process in finally releases it even when reading throws or
                // returns early.
                process.destroy();
            }
        }
    }

    public static String colorToString(int color) {
        // %08X gives eight uppercase hex digits, padded with zeros. A negative int such as
        // 0xFF00FF00 prints as its two's-complement bits, "FF00FF00".
        return String.format("%08X", color);
    }

    public static HashMap<String, HashMap<String, String>> loadIniFile(Context context, String assetPath) {
        // A new IniLoader reads the asset on each call, and its section map is returned directly.
        return new IniLoader(context, assetPath, true).sections;
    }

    public static void runInBackground(Runnable runnable) {
        // Each call starts a new unpooled thread, and an exception in the runnable is not caught
        // here.
        new Thread(runnable).start();
    }

    public static AlertDialog createConfirmDialog(Context context, String title, String message,
                                                  String positiveText, DialogInterface.OnClickListener positive,
                                                  String negativeText, DialogInterface.OnClickListener negative) {
        // Both buttons close the dialog after their listener runs, and a null listener just closes
        // it.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative).create();
    }

    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String positiveText, DialogInterface.OnClickListener positive,
                                                String negativeText, DialogInterface.OnClickListener negative) {
        return createConfirmDialog(context, title, message, positiveText, positive, negativeText, negative);
    }

    public static AlertDialog buildConfirmDialog(Context context, String title, String message,
                                                 String positiveText, DialogInterface.OnClickListener positive,
                                                 String negativeText, DialogInterface.OnClickListener negative) {
        return createConfirmDialog(context, title, message, positiveText, positive, negativeText, negative);
    }

    public static Dialog buildAlertDialog(Context context, String title, String message, String buttonText,
                                          DialogInterface.OnClickListener listener) {
        // The single button closes the dialog after the listener, which may be null.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).create();
    }

    public static Dialog showMessageDialog(Context context, String title, String message, String buttonText) {
        // Passes no listener, so the button only closes the dialog.
        return buildAlertDialog(context, title, message, buttonText, null);
    }

    /** A positive button only when positiveText is given; the negative button just closes. */
    public static Dialog buildDialog(Context context, String title, String message, String positiveText,
                                     String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, null);
        if (positiveText != null) {
            // Passing a null listener leaves the positive button able only to close the dialog.
            builder.setPositiveButton(positiveText, null);
        }
        return builder.create();
    }

    public static Dialog showChoiceDialog(Context context, String title, String[] entries, int checked,
                                          DialogInterface.OnClickListener listener) {
        // checked is the preselected index, and -1 selects nothing. The listener receives the
        // tapped index as which, and tapping an item does not close the dialog.
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(entries, checked, listener).create();
    }

    public static Dialog showDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener positive, String positiveText,
                                    DialogInterface.OnClickListener negative, String negativeText,
                                    DialogInterface.OnCancelListener cancel) {
        // The cancel listener runs on back or outside touch, not when either button is pressed.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative)
                .setOnCancelListener(cancel).create();
    }

    public static Dialog createProgressDialog(Context context, String title, String message,
                                              DialogInterface.OnCancelListener cancel,
                                              DialogInterface.OnDismissListener dismiss) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The cancel listener runs only on cancel, while the dismiss listener runs on every close,
        // cancel included.
        dialog.setOnCancelListener(cancel);
        dialog.setOnDismissListener(dismiss);
        return dialog;
    }
    public static Dialog buildViewDialog(Context context, String title, android.view.View view,
                                         String positiveText, DialogInterface.OnClickListener positive,
                                         String negativeText, DialogInterface.OnClickListener negative) {
        // The supplied view replaces the message area, so the view must not already have a parent.
        return new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative).create();
    }

    public static Dialog buildCancelDialog(Context context, String title, String message,
                                           DialogInterface.OnCancelListener cancel, String cancelText) {
        // The button calls cancel() rather than dismiss(), so the same OnCancelListener runs for
        // the button as for back or outside touch.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(cancelText, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(cancel).create();
    }
}
