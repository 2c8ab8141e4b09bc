package db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.cache.ColumnMap;
import app.error.StoreError;
import app.lang.text.builder.StringConcat;
import base.kit.support.util.helper.UiUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据库表工具类，提供表结构信息获取及相关辅助方法
 */
public final class TableUtils {

    /**
     * 获取数据库表信息
     *
     * @param tableName 表名
     * @param db 数据库实例
     * @param validate 是否验证表存在
     * @return 表列映射
     * @throws StoreError 查询操作失败时抛出
     */
    public static ColumnMap getTableInfo(String tableName, SQLiteDatabase db, boolean validate) {
        // Any failure while listing tables counts as the table being absent and ends in the same
        // "doesn't exist" StoreError.
        if (validate) {
            boolean exists = false;
            try {
                exists = UiUtils.containsString(listTableNames(db), tableName);
            } catch (Exception ignored) {
            }
            if (!exists) {
                throw new StoreError(StringConcat.concatPair("Table doesn't exist when executing ", tableName));
            }
        }
        ColumnMap columnMap = new ColumnMap();
        // table_info yields one row per column; its name and type fill the map, e.g. a column "id
        // INTEGER" gives id -> INTEGER.
        String sql = StringConcat.joinThree("pragma table_info(", tableName, ")");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    String columnName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String columnType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    columnMap.columns.put(columnName, columnType);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Only the message is kept; the original exception is not attached.
            throw new StoreError(e.getMessage());
        } finally {
            // The cursor is closed whether the loop finishes or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnMap;
    }


    /**
     * 获取数据库查询的游标get
     *
     * @param returnCls 返回类对象
     * @return 查询游标get
     */
    public static String getCursorGetter(Class<?> returnCls) {

        String methodName;

        // Primitive names are capitalized (int -> Int); other classes use their simple name
        // (String, Integer, byte[]).
        if (returnCls.isPrimitive()) {
            methodName = returnCls.getName();
            if (!TextUtils.isEmpty(methodName)) {
                methodName = methodName.substring(0, 1).toUpperCase(Locale.US) + methodName.substring(1);
            } else {
                methodName = "";
            }
        } else {
            methodName = returnCls.getSimpleName();
        }
        methodName = StringConcat.concatPair("get", methodName);

        // Types without a getter of their own are remapped: booleans read as int, chars as string,
        // Date as long, Integer as int and byte[] as blob; e.g. both boolean and Boolean end as
        // getInt.
        if ("getBoolean".equals(methodName)) {
            return "getInt";
        }
        if ("getChar".equals(methodName) || "getCharacter".equals(methodName)) {
            return "getString";
        }
        if ("getDate".equals(methodName)) {
            return "getLong";
        }
        if ("getInteger".equals(methodName)) {
            return "getInt";
        }
        if ("getbyte[]".equals(methodName)) {
            return "getBlob";
        }

        // Other names pass through as built, e.g. String -> getString, long or Long -> getLong.
        return methodName;
    }

    /**
     * 将对象字段值写入ContentValues
     *
     * @param values ContentValues实例
     * @param obj 数据对象
     * @param fieldName 字段名
     * @param columnName 数据库列名
     * @return 是否写入成功
     */
    public static boolean putFieldValue(ContentValues values, Object obj, String fieldName, String columnName) {
        boolean success = false;
        // Returns false instead of throwing when the field isn't found or no put overload matches.
        Field field = UiUtils.findField(obj.getClass(), fieldName);
        if (field != null) {
            try {
                field.setAccessible(true);
                // Arguments follow ContentValues.put(String key, value).
                Object[] args = new Object[]{columnName, field.get(obj)};
                Class<?> paramType = field.getType();
                if (paramType.isPrimitive()) {
                    // Primitives are swapped for wrappers because the put overloads take boxed
                    // types; byte is handled here since getBoxedType has no byte case. E.g. an int
                    // field selects put(String, Integer).
                    paramType = paramType == byte.class ? Byte.class : getBoxedType(paramType);
                }
                // A field type with no put overload, such as Date, throws NoSuchMethodException
                // and yields false.
                Method method = ContentValues.class.getDeclaredMethod("put", String.class, paramType);
                method.setAccessible(true);
                method.invoke(values, args);
                success = true;
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException ex) {
                success = false;
            }
        }
        return success;
    }

    /**
     * 列出所有表名
     *
     * @param db 数据库实例
     * @return 表名列表
     * @throws StoreError 查询操作失败时抛出
     */
    public static List<String> listTableNames(SQLiteDatabase db) {
        List<String> tableNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where type = ?", new String[]{"table"});
            if (cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(cursor.getColumnIndexOrThrow("tbl_name"));
                    // The contains check keeps each tbl_name once, in the order the rows arrive.
                    if (!tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures are rethrown as StoreError carrying only the message.
            throw new StoreError(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tableNames;
    }

    /**
     * 安全执行SQL语句
     *
     * @param sql SQL语句
     * @param db 数据库实例
     * @return 是否执行成功
     */
    public static boolean execSqlSafely(String sql, SQLiteDatabase db) {
        try {
            // Null or empty SQL returns false without touching the database; execution errors are
            // printed and also return false.
            if (!TextUtils.isEmpty(sql)) {
                db.execSQL(sql);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 去除字符串数组第一个元素
     *
     * @param array 字符串数组
     * @return 新数组（移除第一个元素）；若数组长度<=1则返回null
     */
    public static String[] dropFirstArg(String[] array) {
        // An array of length 1 also gives null rather than an empty array; e.g. {a, b, c} gives
        // {b, c}.
        if (UiUtils.isEmptyArray((Object[]) array)) {
            return null;
        }
        if (array != null && array.length > 1) {
            String[] newArray = new String[array.length - 1];
            System.arraycopy(array, 1, newArray, 0, array.length - 1);
            return newArray;
        }
        return null;
    }

    /**
     * 获取基本类型的包装类
     *
     * @param primitiveType 基本类型
     * @return 对应的包装类；若非基本类型则返回null
     */
    public static Class<?> getBoxedType(Class<?> primitiveType) {
        if (primitiveType != null && primitiveType.isPrimitive()) {
            String typeName = primitiveType.getName();
            // Matches on the primitive's name; byte and void fall through to null, as do
            // non-primitive classes.
            if ("int".equals(typeName)) {
                return Integer.class;
            }
            if ("short".equals(typeName)) {
                return Short.class;
            }
            if ("long".equals(typeName)) {
                return Long.class;
            }
            if ("float".equals(typeName)) {
                return Float.class;
            }
            if ("double".equals(typeName)) {
                return Double.class;
            }
            if ("boolean".equals(typeName)) {
                return Boolean.class;
            }
            if ("char".equals(typeName)) {
                return Character.class;
            }
        }
        return null;
    }

    /**
     * 获取字符串数组的第一个元素
     *
     * @param array 字符串数组
     * @return 第一个元素；若数组为空则返回null
     */
    public static String firstArg(String[] array) {
        // Null or empty arrays give null; otherwise element 0, which may itself be null.
        if (UiUtils.isEmptyArray((Object[]) array)) {
            return null;
        }
        return (array != null && array.length > 0) ? array[0] : null;
    }
}
