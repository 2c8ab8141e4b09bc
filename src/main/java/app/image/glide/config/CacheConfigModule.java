package app.image.glide.config;

import android.content.Context;

import b.c.a.c.b.a.k;
import b.c.a.c.b.b.g;
import b.c.a.c.b.b.j;
import b.c.a.e.a_2;
import app.image.glide.f_2;

public class CacheConfigModule extends a_2 {

    @Override
    public void a(Context context, f_2 builder) {
        // 20 * 1024 * 1024 = 20971520 bytes, and 10 MB below is 10485760; both fit easily in an
        // int.
        int imageMaxDiskCacheSizeByte = 20 * 1024 * 1024;//最多占用20M内部存储
        int imageInMemoryCacheSizeByte = 10 * 1024 * 1024;//最多占用10M内存

        g diskCacheFactory = new g(context, "glide_cache", imageMaxDiskCacheSizeByte);
        builder.h = diskCacheFactory;
        // The same 10 MB value sizes both j and k.
        builder.e = new j(imageInMemoryCacheSizeByte);
        builder.c = new k(imageInMemoryCacheSizeByte);
    }
}
