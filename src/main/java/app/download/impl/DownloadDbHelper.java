/*
 * Sets up the cache database that stores download tasks: one database file at version 1,
 * DownloadDao registered and one thread, passed to init at construction.
 */
package app.download.impl;

import android.content.Context;

import app.cache.core.CacheConfig;
import app.cache.core.CacheManager;

public class DownloadDbHelper extends CacheManager {

    public DownloadDbHelper(Context context) {
        CacheConfig.Builder builder = new CacheConfig.Builder();
        builder.dbName = "donwload_task.db";
        builder.version = 1;
        builder.register(DownloadDao.class, 0, 0);
        builder.threadCount = 1;
        init(context, builder.build());
    }
}
