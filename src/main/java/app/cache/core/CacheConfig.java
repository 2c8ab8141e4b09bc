package app.cache.core;

import app.error.StoreException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;

/**
 * use <b>timeout</b> to clear cache item.
 */
public final class CacheConfig{

    public HashMap<String, TableInfo> tables;

    public HashMap<String, BaseDao<?>> daos;

    public String dbName;

    public int memorySize;

    public int threadCount;

    public long timeout;

    public int version;

    public CacheConfig(ConfigOptions builder) {

    }

    public Collection<TableInfo> getTableInfos() {
        return tables.values();
    }

    public static class Builder {

        /**
         * One minute, which CacheManager passes on as the DelayedTask timeout.
         */
        public long expireMillis = 1 * 60 * 1000L;
        /**
         * 数据库名称
         */
        public String dbName;
        /**
         * ＃内存缓存数量
         */
        public int memorySize = 100;
        /**
         * ＃数据库cache_support数据表
         */
        public HashMap<String, TableInfo> tables = new HashMap<>();

        public HashMap<String, BaseDao<?>> daos = new HashMap<>();
        /**
         * #缓存支持的数据库版本
         */
        public int version;
        /**
         * #线程数量
         */
        public int threadCount = 5;


        /**
         * register the dao class, you can access data from dao.
         * failures are ignored.
         *
         * @param clazz the dao class
         * @param level the storage level of the table
         * @param capacity the capacity of the table
         * @return this builder
         */
        public Builder register(Class<? extends BaseDao<?>> clazz, int level, int capacity) {
            //get the entity class generic type
            try {
                // The dao must extend BaseDao<Entity> directly, otherwise the cast fails and the
                // registration is silently dropped.
                Type genericSuperclass = clazz.getGenericSuperclass();
                ParameterizedType p = (ParameterizedType) genericSuperclass;
                Class<?> entityClazz = (Class<?>) p.getActualTypeArguments()[0];


                TableInfo.Builder tableInfo = new TableInfo.Builder(entityClazz);
                tableInfo.level = level;
                tableInfo.capacity = capacity;
                tableInfo.className = clazz.getName();
                TableInfo table = tableInfo.build();

                // Tables are keyed by entity class name, and daos by dao class name.
                tables.put(table.name,table);

                // Needs an accessible no-arg constructor; if this fails, the table stays
                // registered but the dao does not.
                BaseDao<?> baseDao = clazz.newInstance();

                daos.put(clazz.getName(), baseDao);
            } catch (Exception e) {

            }
            return this;
        }

        /**
         * build the Config
         *
         * @return the Config
         * @see CacheConfig
         */
        public CacheConfig build() {
            // Empty when every register call failed.
            if (tables.isEmpty()) {
                throw new StoreException("not set cache_support data");
            }
            CacheConfig config = new CacheConfig(null);
            config.dbName = dbName;
            config.memorySize = memorySize;
            config.timeout = expireMillis;
            config.tables = tables;
            // The maps are shared with the builder, not copied, so later register calls also
            // change this config.
            config.daos = daos;
            config.version = version;
            config.threadCount = threadCount;
            return config;
        }
    }
}
