/*
 * Reads and writes cached model objects in SQLite for the types listed in a CacheConfig. Reads go
 * straight to the database through DatabaseHelper. Every write is handed to a WriteQueue that
 * batches it, and query flushes that queue first, so a read sees the writes enqueued before it.
 * Rows are turned into objects by reflection, using each TableInfo's mapping from column to field.
 */
package app.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.core.BaseModel;
import app.cache.core.CacheConfig;
import app.cache.core.TableInfo;
import app.cache.core.TableSchema;
import db.schema.TableUtils;
import app.util.UiUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Dao {

    /**
     * The same helper is passed to the WriteQueue built in the constructor, so reads and queued
     * writes use one database.
     */
    public DatabaseHelper helper;
    public WriteQueue queue;
    public CacheConfig config;

    public Dao(Context context, CacheConfig config) {
        this.helper = new DatabaseHelper(context, config);
        this.queue = new WriteQueue(config, helper);
        this.config = config;
    }

    public <T extends BaseModel> List<T> query(Class<T> tclass, TableSchema schema) {
        String typeName = tclass.getName();
        TableInfo icl = config.tables.get(typeName);
        if (icl == null || !icl.dbCacheEnabled) {
            return null;
        }
        // Pending writes must reach the table before the read; without this, rows inserted or
        // updated moments ago would be missing from the result.
        queue.flush();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (schema == null) {
                cursor = db.query(
                        icl.tableName, null,
                        null, null, null, null, null);
            } else {
                // orderBy comes from createSql, and groupBy from schema.tableName. When upgradeSql
                // is null, dropSql alone is the limit. Otherwise the limit is upgradeSql + "," +
                // dropSql, with dropSql defaulting to Long.MAX_VALUE (no row bound), so "20" and
                // "40" give "20,40".
                String orderBy = schema.createSql,
                        limit = schema.upgradeSql;
                if (limit == null) {
                    limit = schema.dropSql;
                } else {
                    String offset = schema.dropSql;
                    if (offset == null) {
                        offset = String.valueOf(Long.MAX_VALUE);
                    }
                    limit += ("," + offset);
                }
                // Arguments are in the order of SQLiteDatabase.query: indexes is the column list,
                // the result of TableUtils.firstArg(uniqueKeys) is the selection and
                // dropFirstArg(uniqueKeys) gives the selection arguments.
                cursor = db.query(
                        icl.tableName, schema.indexes,
                        TableUtils.firstArg(schema.uniqueKeys),
                        TableUtils.dropFirstArg(schema.uniqueKeys),
                        schema.tableName, null, orderBy, limit);
            }
            // No rows yields null rather than an empty list. A disabled table, a missing field or
            // any exception also yields null, so callers cannot tell these cases apart.
            if (!cursor.moveToFirst()) {
                return null;
            }

            List<T> result = new ArrayList<T>();
            do {
                // newInstance needs a no-argument constructor it can call; if that fails, the
                // exception reaches the catch below and the whole query returns null.
                T row = tclass.newInstance();
                Field field = null;
                for (String column : icl.columns) {
                    int colIdx = cursor.getColumnIndexOrThrow(column);
                    field = UiUtils.findField(tclass, icl.getColumn(column).fieldName);
                    if (field == null) {
                        return null;
                    }

                    Class<?> fieldType = field.getType();
                    // The Cursor getter name is picked from the field's Java type and then called
                    // by reflection with the column index, so each column is read with the getter
                    // that matches its field.
                    final String cursorGetter = TableUtils.getCursorGetter(fieldType);
                    final Method getMethod = cursor.getClass().getMethod(cursorGetter, int.class);
                    Object value = getMethod.invoke(cursor, colIdx);
                    field.setAccessible(true);

                    // Booleans are stored as numbers: a value whose string form is "0" becomes
                    // false and "1" becomes true, while anything else is passed on to field.set
                    // unchanged.
                    if (fieldType == boolean.class || fieldType == Boolean.class) {
                        // 数据库存数字，而输出Boolean
                        String strValue = String.valueOf(value);
                        if ("0".equals(strValue)) {
                            value = false;
                        } else if ("1".equals(String.valueOf(value))) {
                            value = true;
                        }
                    } else if (fieldType == char.class || fieldType == Character.class) {
                        // Chars are read as a string and only the first character is kept, so "x"
                        // gives 'x'.
                        value = ((String) value).charAt(0);
                    }
                    field.set(row, value);
                }
                result.add(row);
            } while (cursor.moveToNext());

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes only enqueue, so the result is always true and does not say whether the row reaches
     * the database; flushIfDue may still write it right away.
     */
    public <T extends BaseModel> boolean insert(T row) {
        queue.enqueueInsert(row);
        return true;
    }

    public <T extends BaseModel> boolean insertAll(Collection<T> rows) {
        queue.enqueueInsertAll(rows);
        return true;
    }

    /**
     * Always returns 0, whatever the number of rows that change, because the update runs later
     * when the queue flushes.
     */
    public <T extends BaseModel> int update(T row, String... whereArgs) {
        queue.enqueueUpdate(row, whereArgs);
        return 0;
    }

    public <T extends BaseModel> int update(Class<T> tclass,
            ContentValues values, String... whereArgs) {
        queue.enqueueUpdateRows(tclass, values, whereArgs);
        return 0;
    }

    public <T extends BaseModel> int delete(
            Class<T> tclass, String... whereArgs) {
        queue.enqueueDelete(tclass, whereArgs);
        return 0;
    }
}
