/*
 * Builds the cache configuration for ime_cache.db, registering thirteen DAO classes, each with two
 * integer arguments, and passes the built config with the context to CacheManager.init.
 */
package app.cache.dao;

import android.content.Context;

import app.cache.core.CacheConfig;
import app.cache.core.CacheManager;

public class ImeCacheDatabase extends CacheManager {
    public ImeCacheDatabase(Context context) {
        CacheConfig.Builder builder = new CacheConfig.Builder();
        // ime_cache.db at version 20. SymbolDataDao, LorbeNexDao and PhraseGroupDao are also
        // registered in LorbeNexDatabase with the same arguments; only SymbolDataDao and EmoticonEntryDao
        // use -2, 2.
        builder.dbName = "ime_cache.db";
        builder.version = 20;
        builder.register(SymbolDataDao.class, -2, 2);
        builder.register(EmojiInfoDao.class, 0, 0);
        // EmailEntryDao is the only registration here with -2, 0.
        builder.register(EmailEntryDao.class, -2, 0);
        builder.register(LorbeNexDao.class, 0, 0);
        builder.register(PhraseGroupDao.class, 0, 0);
        builder.register(EmoticonEntryDao.class, -2, 2);
        builder.register(CustomEmoticonDao.class, 0, 0);
        builder.register(SkinDao.class, 0, 0);
        builder.register(ClipboardRecordDao.class, 0, 0);
        builder.register(GoldEntryDao.class, 0, 0);
        builder.register(SignForPasteDao.class, 0, 0);
        builder.register(NewEmojiTableDao.class, 0, 0);
        builder.register(EmojiDao.class, 0, 0);
        // expireMillis is set to 0, the same value LorbeNexDatabase uses.
        builder.expireMillis = 0L;
        // init runs last, after every builder field and registration has been set.
        init(context, builder.build());
    }
}
