/*
 * Describes one annotated entity field as a cache column, copying the Column flags and mapping the
 * field's Java type name to an SQL type string.
 */
package app.cache.core;

import app.cache.annotation.Column;
import app.error.StoreException;

import java.util.Locale;

public class ColumnInfo{


    public String columnName;


    public String fieldName;


    public String sqlType;


    public boolean ignored;


    public boolean memKey;

    public ColumnInfo(Column column, String fieldName, Class<?> fieldType) {
        this.columnName = column.name();
        this.ignored = column.ignore();
        this.memKey = column.memkey();
        this.fieldName = fieldName;

        String typeName = fieldType.getName();
        // Matching is on Class.getName(), so primitives appear as "int" and boxed types fully
        // qualified; Date and boolean fields are stored as INTEGER too.
        if (typeName.equals("int")
                || typeName.equals("java.lang.Integer")
                || typeName.equals("short")
                || typeName.equals("java.lang.Short")
                || typeName.equals("java.util.Date")
                || typeName.equals("boolean")
                || typeName.equals("java.lang.Boolean")
                ) {
            sqlType = "INTEGER";
        }

        else if (typeName.equals("long")
                || typeName.equals("java.lang.Long")) {
            sqlType = "LONG";

        } else if (typeName.equals("float") || typeName.equals("java.lang.Float")
                || typeName.equals("double") || typeName.equals("java.lang.Double")) {
            sqlType = "REAL";

        } else if (typeName.equals("char") || typeName.equals("java.lang.Character")
                || typeName.equals("java.lang.String")) {
            sqlType = "TEXT";

        } else if (typeName.equals("[B")) {
            sqlType = "BOLB";

        } else {

            // Any other type, such as a List or a custom class, aborts the table build with a
            // StoreException.
            throw new StoreException(String.format(Locale.CHINA, "not support cache data field tyep : %s", typeName));
        }


    }
}
