package app.db.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库表中列名到列类型的映射
 *
 */
public class ColumnMap {
    /**
     * 列名 -> 列类型
     */
    public Map<String, String> columns = new HashMap<>();
}
