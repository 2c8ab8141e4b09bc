/*
 * Sets Glide's caches when the app module is applied: a disk cache of at most 20 MB kept in a
 * "glide_cache" folder under the app's internal cache directory, plus an LRU memory cache and an
 * LRU bitmap pool. All sizes are fixed byte counts and are not scaled to the device's memory.
 */
package app.image.glide.config;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class CacheConfigModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 20 * 1024 * 1024 = 20,971,520 bytes and 10 * 1024 * 1024 = 10,485,760 bytes, both far
        // below the int limit, so neither product can overflow.
        int imageMaxDiskCacheSizeByte = 20 * 1024 * 1024;//最多占用20M内部存储
        int imageInMemoryCacheSizeByte = 10 * 1024 * 1024;//最多占用10M内存

        InternalCacheDiskCacheFactory diskCacheFactory = new InternalCacheDiskCacheFactory(context, "glide_cache", imageMaxDiskCacheSizeByte);
        builder.setDiskCache(diskCacheFactory);
        // The same 10 MB value sizes both the memory cache and the bitmap pool.
        builder.setMemoryCache(new LruResourceCache(imageInMemoryCacheSizeByte));
        builder.setBitmapPool(new LruBitmapPool(imageInMemoryCacheSizeByte));
    }
}
