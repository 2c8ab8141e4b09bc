package b.c.a;

import android.content.Context;
import android.util.Log;

import app.image.glide.config.CacheConfigModule;

/**
 * Every override forwards to delegate, so behaviour changes belong in CacheConfigModule.
 */
public final class b_2 extends a_2 {
    public final CacheConfigModule delegate;

    public b_2() {
        this.delegate = new CacheConfigModule();
        // Level 3 is Log.DEBUG, so the message is written only when the Glide tag allows debug
        // output.
        if (Log.isLoggable("Glide", 3)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: com.valsaro.libimageloader.config.GlideModuleConfig");
        }

    }

    @Override
    public void a(Context context, e_2 glide, k registry) {
        this.delegate.a(context, glide, registry);
    }

    @Override
    public void a(Context context, f_2 builder) {
        this.delegate.a(context, builder);
    }

    @Override
    public boolean a() {
        return this.delegate.a();
    }
}
