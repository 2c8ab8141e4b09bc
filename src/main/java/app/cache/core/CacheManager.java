package app.cache.core;

import android.content.Context;

import app.db.cache.Dao;
import app.store.CacheStore;
import app.task2.CleanupTask;
import app.task2.DelayedTask;

public abstract class CacheManager{


    public volatile boolean initialized;


    public CacheConfig config;


	public <T extends BaseDao<? extends BaseModel>> T getDao(Class<T> daoClazz) {
        // Returns null before init; afterwards it looks the dao up by the class name used in
        // register.
        if (!initialized)
            return null;
        return (T) config.daos.get(daoClazz.getName());
    }
    /**
     * initialize storage system and attach the storage, database and executor
     * to every registered dao.
     *
     * @param context          the context for use.
     * @param mConfig the config
     */
	public void init(Context context, CacheConfig mConfig) {
        // A second init is ignored, even when it is given a different config.
        if (initialized)
            return;

        CacheStore stg = new CacheStore(mConfig);
        Dao dao = new Dao(context, mConfig);
        DelayedTask submit = new DelayedTask(mConfig.timeout, new CleanupTask(stg, dao));
        for (BaseDao base : mConfig.daos.values()) {
            base.executor = submit;
            base.storage = stg;
            base.config = dao;
        }
        config = mConfig;
        // Set last, so a thread that sees initialized through this volatile write also sees
        // config.
        initialized = true;
    }
}
