/*
 * Creates and migrates the SQLite schema for every cache-enabled table in a CacheConfig, taking
 * the database name and version from that config. onCreate builds each table. onUpgrade compares
 * each configured table with the columns found on disk and then adds columns, rebuilds the table
 * through a temporary copy, or creates it when it is absent. Tables on disk that no enabled entry
 * claims are dropped, but only after every enabled table was migrated without failure.
 */
package app.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache.core.CacheConfig;
import app.cache.core.TableInfo;
import app.error.StoreError;
import db.schema.TableUtils;
import app.util.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {

    public CacheConfig config;

    public DatabaseHelper(Context context, CacheConfig config) {
        super(context, config.dbName, null, config.version);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Collection<TableInfo> icls = config.getTableInfos();
        for (TableInfo icl : icls) {
            if (!icl.dbCacheEnabled) {
                continue;
            }

            // Stops at the first failing statement, leaving later tables uncreated.
            if (!TableUtils.execSqlSafely(UiUtils.buildCreateTableSql(icl, true), db)){
                break;
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CacheConfig config = this.config;
        List<String> tableNames;
        try {
            // If the existing table names cannot be read, the upgrade changes nothing at all.
            tableNames = TableUtils.listTableNames(db);
        } catch (StoreError e) {
            e.printStackTrace();
            return;
        }

        boolean completed = true;
        for (TableInfo icl : config.getTableInfos()) {
            if (!icl.dbCacheEnabled) {
                continue;
            }
            String tableName = icl.tableName;
            if (!tableNames.contains(tableName)) {
                // 新表，直接建表
                if (!TableUtils.execSqlSafely(UiUtils.buildCreateTableSql(icl, true), db)) {
                    completed = false;
                    break;
                }
                continue;
            }

            ColumnMap columnMap;
            try {
                columnMap = TableUtils.getTableInfo(tableName, db, false);
            } catch (StoreError e) {
                completed = false;
                break;
            }
            Map<String, String> existing = columnMap.columns;
            Set<String> existingNames = existing.keySet();
            // added starts as every configured column, and each column also found on disk is taken
            // out of it, so what remains are the columns new to the table.
            List<String> added = new ArrayList<>(Arrays.asList(icl.columns));
            List<String> removed = new ArrayList<>();
            List<String> changed = new ArrayList<>();
            List<String> kept = new ArrayList<>();
            for (String column : existingNames) {
                if (UiUtils.contains(added, column)) {
                    added.remove(column);
                    String oldType = existing.get(column);
                    String newType = icl.getColumn(column).sqlType;
                    // LONG 与 INTEGER 视为同一类型
                    boolean typeChanged;
                    // Types compare case-insensitively, and LONG and INTEGER count as the same: an
                    // old INTEGER with a new LONG is kept, while an old TEXT with a new INTEGER is
                    // changed.
                    if (oldType.equalsIgnoreCase(newType)) {
                        typeChanged = false;
                    } else if (oldType.equalsIgnoreCase("LONG")) {
                        typeChanged = !newType.equalsIgnoreCase("INTEGER");
                    } else if (oldType.equalsIgnoreCase("INTEGER")) {
                        typeChanged = !newType.equalsIgnoreCase("LONG");
                    } else {
                        typeChanged = true;
                    }
                    if (typeChanged) {
                        changed.add(column);
                    } else {
                        kept.add(column);
                    }
                } else if (!UiUtils.isIdColumn(column)) {
                    // Columns on disk that are no longer configured are removed, except id
                    // columns, which are never listed for removal.
                    removed.add(column);
                }
            }

            String[] statements;
            if (removed.isEmpty() && changed.isEmpty() && added.isEmpty()) {
                statements = new String[0];
            } else if (removed.isEmpty() && changed.isEmpty()) {
                // 只有新增列，逐个 alter table add column
                List<String> alters = new ArrayList<>();
                for (String column : added) {
                    String type = icl.getColumn(column).sqlType;
                    alters.add("alter table " + tableName + " add column " + column + " " + type);
                }
                statements = alters.toArray(new String[0]);
            } else {
                // 有删除或类型变化的列：旧表改名、建新表、拷贝保留的列、删除旧表
                String rename = "alter table " + tableName + " rename to " + UiUtils.getTempTableName(tableName);
                // Changed columns are not in kept, so their data is not copied and they start
                // empty in the rebuilt table; removed columns disappear along with the temporary
                // table.
                String create = UiUtils.buildCreateTableSql(icl, true);
                String copy;
                if (!kept.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    // For kept [name, age] in table user this builds insert into user(name, age)
                    // select name, age from the temporary table.
                    builder.append("insert into ").append(tableName).append("(");
                    for (int i = 0; i < kept.size(); i++) {
                        if (i != 0) {
                            builder.append(", ");
                        }
                        builder.append(kept.get(i));
                    }
                    builder.append(") ");
                    builder.append("select ");
                    for (int i = 0; i < kept.size(); i++) {
                        if (i != 0) {
                            builder.append(", ");
                        }
                        builder.append(kept.get(i));
                    }
                    copy = builder.append(" from ").append(UiUtils.getTempTableName(tableName)).toString();
                } else {
                    // With no kept columns there is nothing to copy, so this entry of the
                    // statement list is null.
                    copy = null;
                }
                statements = new String[]{rename, create, copy,
                        UiUtils.buildDropTableSql(UiUtils.getTempTableName(tableName))};
            }

            // Statements run in order and stop at the first failure. A failure also ends the loop
            // over tables and skips the final drop pass.
            boolean ok = true;
            for (String statement : statements) {
                if (!TableUtils.execSqlSafely(statement, db)) {
                    ok = false;
                    break;
                }
            }
            if (!ok) {
                completed = false;
                break;
            }
            // Removing each handled table leaves in tableNames only the tables that no enabled
            // entry matched. This includes the tables of disabled entries, since those entries
            // were skipped before reaching this line.
            tableNames.remove(tableName);
        }

        if (completed) {
            // 删除已不再配置的表
            for (String name : tableNames) {
                // The result is not checked; each drop is tried on its own.
                TableUtils.execSqlSafely(UiUtils.buildDropTableSql(name), db);
            }
        }
    }

}
