/*
 * Plain holder for a table's name, its SQL statements, and its index and unique-key arrays.
 */
package app.cache.core;

public class TableSchema{


    public String tableName;


    public String createSql;


    public String dropSql;


    public String upgradeSql;


    public String[] indexes;


    public String[] uniqueKeys;

    public TableSchema(TableSchemaOptions options) {

    }
}
