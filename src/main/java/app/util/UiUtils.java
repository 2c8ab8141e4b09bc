package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.widget.Toast;
import app.cache.core.ColumnInfo;
import app.cache.core.TableInfo;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

/**
 * Shared helpers: emptiness checks, field lookup, the SQL text the cache tables are built from, and
 * the parsing, path and toast helpers of the layout and skin code.
 */
public final class UiUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The first visible position of a recycler's staggered grid (the smallest of its spans' first
     * positions); -1 when none is shown.
     */
    public static int findFirstVisiblePosition(RecyclerView.LayoutManager manager) {
        int first = -1;
        if (manager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)) {
                if (position >= 0 && (first < 0 || position < first)) {
                    first = position;
                }
            }
        }
        return first;
    }

    /**
     * Finds a declared field of the class or of one of its superclasses; null when there is none.
     */
    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static boolean contains(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    public static boolean isIdColumn(String column) {
        return "id".equalsIgnoreCase(column);
    }

    public static String getTempTableName(String tableName) {
        return tableName + "_temp";
    }

    public static String buildDropTableSql(String tableName) {
        return "drop table if exists " + tableName;
    }

    /**
     * create table [if not exists] name (id INTEGER PRIMARY KEY AUTOINCREMENT, column type, ...)
     */
    public static String buildCreateTableSql(TableInfo table, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("create table ");
        if (ifNotExists) {
            sql.append("if not exists ");
        }
        sql.append(table.tableName).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : table.columns) {
            if (isIdColumn(column)) {
                continue;
            }
            ColumnInfo info = table.getColumn(column);
            sql.append(", ").append(column).append(' ').append(info.sqlType);
        }
        return sql.append(')').toString();
    }

    /**
     * True on screens of the large size class or bigger.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen's physical width and height in inches.
     */
    public static double[] getScreenSizeInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new double[]{dm.widthPixels / (double) dm.xdpi, dm.heightPixels / (double) dm.ydpi};
    }

    /** Writes the screen's width and height in pixels into out. */
    public static void getScreenSize(Context context, int[] out) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        out[0] = dm.widthPixels;
        out[1] = dm.heightPixels;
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

    /**
     * The analyse_data preferences, opened once and shared by the analytics store and tracker.
     */
    public static SharedPreferences analysePrefs;

    /**
     * Local date and time of a millisecond timestamp, as the wallet lists show it.
     */
    public static String formatTime(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(millis));
    }

    public static void runAsync(Runnable task) {
        a.c.b.a.a.UiUtils.runAsync(task);
    }

    public static void runAsync(Runnable task, app.engine.api.PluginType type) {
        a.c.b.a.a.UiUtils.runAsync(task, type);
    }

    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    public static void runInBackground(Runnable task) {
        runAsync(task);
    }

    /**
     * Unzips the package at zipPath into destDir (only entries under prefix when one is given).
     * Returns destDir, or null when the package cannot be read.
     */
    public static String copyAssert(String zipPath, String destDir, String prefix) {
        java.util.zip.ZipInputStream zis = null;
        try {
            zis = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipPath));
            java.util.zip.ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                if (prefix != null && !name.startsWith(prefix)) {
                    continue;
                }
                java.io.File out = new java.io.File(destDir, name);
                String destPath = new java.io.File(destDir).getCanonicalPath() + java.io.File.separator;
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                java.io.OutputStream os = new java.io.FileOutputStream(out);
                try {
                    int n;
                    while ((n = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            return destDir;
        } catch (java.io.IOException e) {
            return null;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (java.io.IOException e) {
                }
            }
        }
    }

    public static void execute(Runnable task) {
        a.c.b.a.a.UiUtils.runAsync(task);
    }

    /** The decimal value of the text, or 0 when it is not a number. */
    public static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void executeTask(Runnable task, app.engine.api.PluginType type) {
        a.c.b.a.a.UiUtils.runAsync(task, type);
    }

    /**
     * Places a width x height box in container the way an ImageView with scaleType places its
     * image: CENTER keeps the size (cut to the container), the other types scale it to fit. The
     * box is centred and written to out, which may be container itself; scaleOut[0] gets the scale.
     */
    public static void fitRect(android.graphics.Rect out, int width, int height,
                               android.widget.ImageView.ScaleType scaleType, android.graphics.Rect container, float[] scaleOut) {
        int containerWidth = container.width();
        int containerHeight = container.height();
        float scale = 1.0f;
        if (scaleType != android.widget.ImageView.ScaleType.CENTER && width > 0 && height > 0) {
            scale = Math.min((float) containerWidth / width, (float) containerHeight / height);
        }
        int w = Math.min(containerWidth, (int) (width * scale));
        int h = Math.min(containerHeight, (int) (height * scale));
        int left = container.left + (containerWidth - w) / 2;
        int top = container.top + (containerHeight - h) / 2;
        out.set(left, top, left + w, top + h);
        if (scaleOut != null) {
            scaleOut[0] = scale;
        }
    }

    /** The bounds of drawable placed in container by scaleType, written to out. */
    public static void drawDrawable(android.graphics.Rect out, android.graphics.drawable.Drawable drawable,
                                    android.widget.ImageView.ScaleType scaleType, android.graphics.Rect container) {
        fitRect(out, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), scaleType, container, null);
    }
}
