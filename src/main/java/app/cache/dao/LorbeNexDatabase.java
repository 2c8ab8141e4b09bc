/*
 * Configures user_phrase.db at version 5 with three DAO registrations, which carry the same
 * arguments as in ImeCacheDatabase, and a single thread, then initializes the cache manager.
 */
package app.cache.dao;

import android.content.Context;

import app.cache.core.CacheConfig;
import app.cache.core.CacheManager;

public class LorbeNexDatabase extends CacheManager {
    public LorbeNexDatabase(Context context) {
        CacheConfig.Builder builder = new CacheConfig.Builder();
        builder.dbName = "user_phrase.db";
        builder.version = 5;
        builder.register(SymbolDataDao.class, -2, 2);
        builder.register(LorbeNexDao.class, 0, 0);
        builder.register(PhraseGroupDao.class, 0, 0);
        builder.threadCount = 1;
        builder.expireMillis = 0L;
        init(context, builder.build());
    }
}
