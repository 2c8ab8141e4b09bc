package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import app.cache.core.ColumnInfo;
import app.cache.core.TableInfo;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

/**
 * Shared helpers: emptiness checks, field lookup and the SQL text the cache tables are built from.
 */
public final class UiUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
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
}
