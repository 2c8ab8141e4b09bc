/*
 * Buffers insert, update and delete requests for cached models and applies them to SQLite in one
 * transaction per flush. Each enqueue method wraps its arguments in an Op subclass tagged with a
 * kind code, appends it to pending and calls flushIfDue. flushIfDue flushes once enough time has
 * passed since the last successful flush or enough operations are waiting. flush replays pending
 * in order through the static insertRow, updateRows and deleteRows helpers, which find the table
 * from the model class in the CacheConfig, and clears the list only after the transaction is
 * marked successful.
 */
package app.db.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.core.BaseModel;
import app.cache.core.CacheConfig;
import app.cache.core.TableInfo;
import db.schema.TableUtils;
import app.util.UiUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 写入缓存对象
 *
 */
public class WriteQueue {

    public DatabaseHelper helper;
    public CacheConfig config;

    /**
     * Operations in the order they were enqueued; flush applies them in the same order.
     */
    public List<Op> pending;
    /**
     * Starts at 0, so unless timeout exceeds the current epoch time the first enqueue flushes at
     * once; it is updated only after a successful flush.
     */
    public long lastFlushTime;

    private class Op {
        /**
         * 1 is a single insert, 2 a collection insert, 3 an update and 4 a delete; flush switches
         * on this value and casts to the matching subclass, so kind and subclass must agree.
         */
        public int kind;
    }

    private class InsertOp extends Op {
        /** 
         * insertRow: BaseModel 
         * insertAll: Collection<T> 
         */
        public Object row;
    }

    private class DeleteOp extends Op {
        public Class<?> type;
        public String[] whereArgs;
    }

    private class UpdateOp extends Op {
        public Class<?> type;
        public ContentValues values;
        public String[] whereArgs;
    }

    public WriteQueue(CacheConfig config, DatabaseHelper helper) {
        this.helper = helper;
        this.config = config;
        pending = new LinkedList<Op>();
    }

    /**
     * Only the row reference is stored and its fields are read at flush time, so changes made to
     * the row before the flush are the ones written.
     */
    public void enqueueInsert(BaseModel row) {
        if (row == null) {
            return;
        }
        InsertOp op = new InsertOp();
        op.kind = 1;
        op.row = row;
        pending.add(op);
        flushIfDue();
    }

    public void enqueueInsertAll(Collection<? extends BaseModel> rows) {
        if (UiUtils.isEmpty(rows)) {
            return;
        }
        InsertOp op = new InsertOp();
        op.kind = 2;
        op.row = rows;
        pending.add(op);
        flushIfDue();
    }

    public void enqueueUpdate(BaseModel row, String... whereArgs) {
        if (row == null) {
            return;
        }
        Class<?> type = row.getClass();
        String typeName = type.getName();
        TableInfo icl = config.tables.get(typeName);
        if (icl == null || !icl.dbCacheEnabled) {
            return;
        }
        // Unlike inserts, the values are captured now, so the update writes the row as it was when
        // enqueued. If any field cannot be copied, the whole update is dropped without notice.
        ContentValues values = new ContentValues();
        for (String column : icl.columns) {
            if (UiUtils.isIdColumn(column)) {
                continue;
            }
            if (!TableUtils.putFieldValue(values, row, icl.getColumn(column).fieldName, column)) {
                return;
            }
        }

        UpdateOp op = new UpdateOp();
        op.kind = 3;
        op.type = type;
        op.values = values;
        op.whereArgs = whereArgs;
        pending.add(op);
        flushIfDue();
    }

    /**
     * values is stored as given, not copied, and the call is ignored when values is null or empty.
     */
    public void enqueueUpdateRows(Class<?> type, ContentValues values, String... whereArgs) {
        if (values == null || values.size() == 0) {
            return;
        }

        UpdateOp op = new UpdateOp();
        op.kind = 3;
        op.type = type;
        op.values = values;
        op.whereArgs = whereArgs;
        pending.add(op);
        flushIfDue();
    }

    /**
     * No table check happens here; an unconfigured or disabled type is skipped later by
     * deleteRows.
     */
    public void enqueueDelete(Class<?> type, String... whereArgs) {
        DeleteOp op = new DeleteOp();
        op.kind = 4;
        op.type = type;
        op.whereArgs = whereArgs;
        pending.add(op);
        flushIfDue();
    }

    /**
     * For example, with timeout 5000 and threadCount 10, a flush happens once 5 s have passed
     * since the last successful flush or once 10 operations are pending, whichever comes first.
     */
    public final void flushIfDue() {
        if ((System.currentTimeMillis() - lastFlushTime) >= config.timeout) {
            flush();
        } else if (pending.size() >= config.threadCount) {
            flush();
        }
    }

    public void flush() {
        if (pending.isEmpty()) {
            return;
        }

        SQLiteDatabase db;
        try {
            // If the database cannot be opened, pending is kept for the next attempt.
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return;
        }
        boolean ok = false;
        try {
            db.beginTransaction();

            // One ContentValues is reused for every insert in this flush, and insertRow clears it
            // before filling it.
            ContentValues values = new ContentValues();
            for (Op top : pending) {
                switch (top.kind) {
                    case 1: { // insert single
                        InsertOp op = (InsertOp) top;
                        BaseModel row = (BaseModel) op.row;
                        insertRow(row, values, db, config);
                        break;
                    }
                    case 2: { // insert all
                        InsertOp op = (InsertOp) top;
                        @SuppressWarnings("unchecked")
                        Collection<BaseModel> rows = (Collection<BaseModel>) op.row;
                        for (BaseModel row : rows) {
                            insertRow(row, values, db, config);
                        }
                        break;
                    }
                    case 3: { // update
                        UpdateOp op = (UpdateOp) top;
                        updateRows(op.type, op.values, op.whereArgs, db, config);
                        break;
                    }
                    case 4: { // delete
                        DeleteOp op = (DeleteOp) top;
                        deleteRows(op.type, op.whereArgs, db, config);
                        break;
                    }
                }
            }

            // Reached only if no exception escaped; otherwise endTransaction rolls back the whole
            // batch and every operation stays pending. The helpers catch most of their own errors
            // and return false or -1, which is not checked here, so such an operation is cleared
            // along with the rest.
            db.setTransactionSuccessful();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
        if (ok) {
            pending.clear();
            lastFlushTime = System.currentTimeMillis();
        }
    }

    public static boolean insertRow(BaseModel row, ContentValues values,
            SQLiteDatabase db, CacheConfig config) {
        Class<?> type = row.getClass();
        String typeName = type.getName();
        TableInfo icl = config.tables.get(typeName);
        if (icl == null || !icl.dbCacheEnabled) {
            return false;
        }

        // Clearing is needed because values is shared across calls and may still hold columns from
        // the previous row, possibly of another table.
        values.clear();
        final long id = row.id;
        // A positive id means the row was stored before, so it is updated by id; 0 or a negative
        // id leads to an insert.
        final boolean update = (id > 0);
        for (String column : icl.columns) {
            if (UiUtils.isIdColumn(column)) {
                continue;
            }
            if (!TableUtils.putFieldValue(values, row, icl.getColumn(column).fieldName, column)) {
                return false;
            }
        }

        if (update) {
            final String[] whereArgs = {
                    "id = " + id
            };
            // Returns true only if the update touched at least one row; -1 from updateRows also
            // gives false.
            return (updateRows(type, values, whereArgs, db, config) > 0);
        } else {
            final String tableName = icl.tableName;
            long newId = db.insert(tableName, null, values);
            if (newId < 0) {
                return false;
            }
            // The row object takes the new id, so inserting the same object again later becomes an
            // update.
            row.id = newId;

            // 超出上限时清除最旧的记录
            Class<Integer> type2 = int.class;

            Cursor cursor = null;
            Object count = null;
            try {
                final String[] columns = { "count(1)" };
                cursor = db.query(tableName, columns,
                        TableUtils.firstArg((String[]) null),
                        TableUtils.dropFirstArg((String[]) null),
                        null, null, null);
                if (cursor.moveToFirst()) {
                    final String getter = TableUtils.getCursorGetter(type2);
                    Method getMethod = cursor.getClass().getMethod(getter, int.class);
                    count = getMethod.invoke(cursor, 0);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Trimming happens only when the count exceeds maxCount and delCount is positive. For
            // example, with maxCount 100, delCount 10 and 101 rows after the insert, the 10 rows
            // with the smallest ids are deleted, leaving 91.
            if ((Integer) count > icl.maxCount) {
                int delCount = icl.delCount;
                if (delCount > 0) {
                    // select id from tableName order by id asc limit 0,n
                    StringBuilder sql = new StringBuilder();
                    sql.append("select id from ").append(tableName)
                            .append(" order by id asc")
                            .append(" limit 0,").append(delCount);
                    String queryStmt = sql.toString();

                    sql.delete(0, sql.length());
                    sql.append("delete from ").append(tableName)
                            .append(" where id in ").append("(");
                    boolean collected = false;
                    cursor = null;
                    try {
                        cursor = db.rawQuery(queryStmt, null);
                        if (cursor.moveToFirst()) {
                            int colIdx = cursor.getColumnIndexOrThrow("id");
                            do {
                                sql.append(cursor.getLong(colIdx));
                                sql.append(",");
                            } while (cursor.moveToNext());
                            // Drops the trailing comma, so where id in (3,4,5, becomes where id in
                            // (3,4,5).
                            sql.delete(sql.length() - 1, sql.length());
                            sql.append(")");
                            collected = true;
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // collected stays false when the id query found no rows or failed, so no
                    // delete with an empty list is run.
                    if (collected) {
                        String deleteStmt = sql.toString();

                        try {
                            // delete from tableName where id in (...)
                            db.execSQL(deleteStmt);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                    }
                }
            }

            // Trim failures are only reported, so a successful insert still returns true.
            return true;
        }
    }

    /**
     * Returns the number of deleted rows, or -1 when the type has no enabled table or the delete
     * throws. TableUtils.firstArg(whereArgs) gives the where clause and dropFirstArg gives its
     * bound arguments, the same path insertRow uses for its single id = n clause.
     */
    public static int deleteRows(Class<?> type, String[] whereArgs, SQLiteDatabase db,
            CacheConfig config) {
        String typeName = type.getName();
        TableInfo icl = config.tables.get(typeName);
        if (icl == null || !icl.dbCacheEnabled) {
            return -1;
        }
        try {
            return db.delete(icl.tableName,
                    TableUtils.firstArg(whereArgs),
                    TableUtils.dropFirstArg(whereArgs));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return -1;
        }
    }

    /**
     * Uses the same lookup and error handling as deleteRows and returns the number of updated
     * rows, or -1.
     */
    public static int updateRows(Class<?> type, ContentValues values, String[] whereArgs,
            SQLiteDatabase db, CacheConfig config) {
        String typeName = type.getName();
        TableInfo icl = config.tables.get(typeName);
        if (icl == null || !icl.dbCacheEnabled) {
            return -1;
        }

        try {
            return db.update(icl.tableName, values,
                    TableUtils.firstArg(whereArgs),
                    TableUtils.dropFirstArg(whereArgs));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return -1;
        }
    }
}
