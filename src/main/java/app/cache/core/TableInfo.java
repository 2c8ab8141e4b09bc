/*
 * Builds a table description for an entity class by reflection: the builder clamps level and
 * capacity, reads the Table annotation, and gathers Column fields from the class and all its
 * superclasses. It then decides whether rows go to the database cache, the memory cache or both.
 * CacheConfig.Builder.register creates the builder and keys the result by name, which is the
 * entity's class name. A class that gives neither cache fails with StoreException.
 */
package app.cache.core;

import android.text.TextUtils;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.error.StoreException;
import app.util.UiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;

/**
 * the cache table description of an entity class.
 */
public final class TableInfo{

    public int capacity;


    public int level;


    public String name;


    public String tableName;


    public int delCount;


    public int maxCount;


    public String[] columns;


    public String[] memKeys;


    public HashMap<String, ColumnInfo> columnMap;


    public boolean dbCacheEnabled;


    public boolean memoryCacheEnabled;

    public TableInfo(TableOptions builder) {
    }

    public TableInfo() {
    }

    /**
     * Lookup is by column name, not field name; it returns null when build set no columnMap or the
     * name is unknown.
     */
    public ColumnInfo getColumn(String name) {
        if (columnMap == null)
            return null;
        return columnMap.get(name);
    }

    static class Builder {

        public int capacity;

        public int level;

        public Class<?> entityClass;

        public String className;


        public Builder(Class<?> entityClass) {
            this.entityClass = entityClass;
        }

        public TableInfo build() {
            // Fields not set below keep Java defaults: without a Table annotation, tableName stays
            // null and maxCount and delCount stay 0.
            TableInfo table = new TableInfo(null);

            //a level outside -2..1 falls back to 0
            if (level < -2 || level > 1) {
                table.level = 0;
            } else {
                table.level = level;
            }

            // Negative capacities are clamped to 0; for example, -3 gives 0 and 7 stays 7.
            if (capacity < 0) {
                table.capacity = 0;
            } else {
                table.capacity = capacity;
            }

            table.name = entityClass.getName();

            //the entityClass has table annotation.
            Table annotation = entityClass.getAnnotation(Table.class);
            if (annotation != null) {
                table.tableName = annotation.name();
                table.maxCount = annotation.maxCount();
                table.delCount = annotation.delCount();
            }

            //get all field include super.
            Class<?> temp = entityClass;
            ArrayList<Field> fields = new ArrayList<>();
            // Walking up until getSuperclass returns null picks up inherited fields such as
            // BaseModel's id column.
            do {
                for (Field field : temp.getDeclaredFields()) {
                    fields.add(field);
                }
                temp = temp.getSuperclass();
            } while (temp != null);


            //collect the annotated columns and memory keys
            if (!UiUtils.isEmpty(fields)) {
                ArrayList<String> columnList = new ArrayList<>();
                // The order of memKeys follows the queue's internal heap layout, not the order in
                // which fields are declared.
                PriorityQueue<String> memKeyList = new PriorityQueue<>();
                table.columnMap = new HashMap<>();

                for (Field field : fields) {
                    Column annotation1 = field.getAnnotation(Column.class);
                    if (annotation1 == null)
                        continue;
                    ColumnInfo column = new ColumnInfo(annotation1, field.getName(), field.getType());
                    String columnName = column.columnName;
                    // Columns with an empty name are skipped; ColumnInfo has already thrown for
                    // unsupported field types, even on ignored fields.
                    if (TextUtils.isEmpty(columnName))
                        continue;

                    // Ignored columns still enter columnMap and may be memory keys; they are only
                    // left out of the columns array.
                    table.columnMap.put(columnName, column);
                    if (!column.ignored) {
                        columnList.add(columnName);
                    }
                    if (column.memKey) {
                        memKeyList.add(columnName);
                    }
                }
                // Without a table name no columns array is made, so the database cache stays off.
                if (!columnList.isEmpty() && table.tableName != null) {
                    table.columns = columnList.toArray(new String[0]);
                }
                if (!memKeyList.isEmpty()) {
                    table.memKeys = memKeyList.toArray(new String[0]);
                }
            }

            //database cache needs both a table name and columns
            table.dbCacheEnabled = table.tableName != null && table.columns != null;

            //memory cache when capacity is 2 or memory keys exist
            table.memoryCacheEnabled = capacity == 2 || table.memKeys != null;

            String clazzName = className;
            // For example, an entity with no Table annotation, no memkey column and capacity 1
            // reaches this throw.
            if (!table.dbCacheEnabled && !table.memoryCacheEnabled) {
                throw new StoreException("neither support memery cache nor support database cache");
            }

            return table;
        }
    }
}
