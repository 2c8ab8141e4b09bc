/*
 * Holds static helpers for the skin and theme screens. They read the IME window's position and
 * immersive flags, screen metrics and orientation, and build or show toasts, alert, progress and
 * permission dialogs. They also parse numbers leniently, unzip theme packages into a folder,
 * request media scans, and build launch intents. None of the helpers keep state, and each one
 * works only on the arguments it is given.
 */
package app.ui.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.common.util.CommonUtils;
import app.executor.TaskExecutor;

/**
 * UI, dialog, parsing and file helpers of the skin and theme code.
 */
public final class UiUtils {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private UiUtils() {
    }

    /** Where the IME's window lies on the screen; location stays as given for other contexts. */
    public static void getLocationInWindow(Context context, int[] location) {
        // For any other context the method writes nothing, so the caller's array keeps its earlier
        // contents.
        if (context instanceof android.inputmethodservice.InputMethodService
                && ((android.inputmethodservice.InputMethodService) context).getWindow() != null) {
            ((android.inputmethodservice.InputMethodService) context).getWindow().getWindow()
                    .getDecorView().getLocationInWindow(location);
        }
    }

    /** Whether the IME's window hides the system bars in immersive mode. */
    public static boolean isImmersive(Context context) {
        if (context instanceof android.inputmethodservice.InputMethodService
                && ((android.inputmethodservice.InputMethodService) context).getWindow() != null) {
            int flags = ((android.inputmethodservice.InputMethodService) context).getWindow().getWindow()
                    .getDecorView().getSystemUiVisibility();
            // Either immersive flag counts. For example, flags carrying only IMMERSIVE_STICKY
            // still return true.
            return (flags & (android.view.View.SYSTEM_UI_FLAG_IMMERSIVE | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != 0;
        }
        return false;
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static boolean isSdCardAvailable() {
        // Only a read-write mount counts. A read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showToast(Context context, int resId, boolean shortTime) {
        // When shortTime is true, the toast is short. showAlert takes the opposite flag.
        Toast.makeText(context, resId, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static Dialog createDialog(Context context, String title, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener);
        // With no negative text, the dialog has one button and negativeListener is ignored.
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        // The dialog is created but not shown. The caller shows it.
        return builder.create();
    }

    public static void runInBackground(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }

    /** Parses "1.2"-style versions; a missing or bad value is 0. */
    public static float parseVersion(String value) {
        // Same rules as parseFloat: "1.2" gives 1.2f, while "1.2.3" and null give 0.
        return parseFloat(value);
    }

    public static float parseFloat(String value) {
        try {
            // Trimming lets " 2.5 " parse as 2.5f.
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int toInteger(String value) {
        try {
            // Catching RuntimeException covers both null input and non-numeric text such as
            // "0x10", and both give 0.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Unpacks the zip at zipPath into the folder destDir and returns the name of its first top-level
     * entry (the theme folder), or null when nothing could be unpacked.
     */
    public static String joinThree(String zipPath, String destDir, String platform) {
        String top = null;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            // The trailing separator keeps a sibling folder with the same prefix, such as
            // "themes2" beside "themes", from passing the check.
            String root = new File(destDir).getCanonicalPath() + File.separator;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Entries whose resolved path falls outside destDir, such as "../a.png", are
                // skipped and not written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                // The name is taken from the first entry that passes the check. "theme/res/a.png"
                // gives "theme", and a root file "a.png" gives "a.png".
                if (top == null) {
                    String name = entry.getName();
                    int slash = name.indexOf('/');
                    top = slash > 0 ? name.substring(0, slash) : name;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry may come before, or
                // without, its folder entry.
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // that file.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns null, but files already written stay on disk.
            return null;
        }
        return top;
    }

    public static Dialog createProgressDialog(Context context, String title, String message,
                                              DialogInterface.OnCancelListener cancelListener, String cancelText) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Back-press cancel is only possible when a listener is given.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        if (cancelText != null) {
            // The button just cancels the dialog, which reaches cancelListener, if one is set.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (d, which) -> d.cancel());
        }
        return dialog;
    }

    public static Dialog showProgressDialog(Context context, String title, String message,
                                            DialogInterface.OnCancelListener cancelListener, String cancelText) {
        Dialog dialog = createProgressDialog(context, title, message, cancelListener, cancelText);
        dialog.show();
        return dialog;
    }

    public static Dialog createConfirmDialog(Context context, String title, String message, String buttonText) {
        // A null listener means the button only dismisses the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, null).create();
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String okText,
                                           DialogInterface.OnClickListener okListener, String cancelText,
                                           DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).create();
    }

    public static void showAlert(Context context, String message, boolean longTime) {
        // When longTime is true, the toast is long, the reverse of showToast's flag.
        Toast.makeText(context, message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs onGranted when external storage may be written; otherwise explains why it is needed
     * (the second text after a denial) and asks for it under requestCode.
     */
    public static void showPermissionDialog(Activity activity, String title, String message, String buttonText,
                                            String againMessage, int requestCode, int deniedCount, Runnable onGranted) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Before Android M the permission is granted at install, so onGranted runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        // Once deniedCount is above 0, the second text is shown. The user's answer comes back to
        // the activity's permission result callback under requestCode.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(deniedCount > 0 ? againMessage : message)
                .setPositiveButton(buttonText, (d, which) -> activity.requestPermissions(new String[]{permission}, requestCode))
                .create().show();
    }

    /** Has the media scanner index the file at path. */
    public static void scanFile(Context context, String path, boolean notify) {
        if (path == null) {
            return;
        }
        // The file URI is built from the path as given, and the broadcast asks the media scanner
        // to index it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getDisplayLongSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The result does not depend on orientation. For example, 1080x1920 returns 1920 in both
        // portrait and landscape.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getDisplayShortSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The screen's diagonal, width and height in inches.
     */
    public static double[] getScreenDimensions(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each side is pixels divided by that axis's dpi. 1080 px at 400 dpi gives 2.7 in, 1920 px
        // at 400 dpi gives 4.8 in, and the diagonal is sqrt(7.29 + 23.04) ≈ 5.51 in.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return new double[]{Math.sqrt(w * w + h * h), w, h};
    }

    /**
     * The screen width in dp.
     */
    public static int getDpWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The cast truncates: 1080 px at density 2.625 gives 411.4, so 411 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * The launch intent of an installed package; the notices' open action (3001) hands in a URL,
     * which opens in the app that views it.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        // Text containing "://" becomes a view intent. Otherwise the package manager returns null
        // when the package has no launch activity or is not installed.
        Intent intent = packageName.contains("://") ? new Intent(Intent.ACTION_VIEW, Uri.parse(packageName))
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets the intent be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean canResolve(Context context, Intent intent) {
        // Returns false for a null intent or when no activity can handle it.
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static String getExternalDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The folder of the app's own config files.
     */
    public static String getConfigDir(Context context) {
        // This is internal app storage, so no storage permission is needed.
        return context.getFilesDir().getPath();
    }
}
