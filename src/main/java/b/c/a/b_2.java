package b.c.a;

import android.content.Context;
import android.util.Log;

import app.image.glide.config.CacheConfigModule;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Every override forwards to delegate, so behaviour changes belong in CacheConfigModule.
 */
public final class b_2 extends AppGlideModule {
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
    public void registerComponents(Context context, Glide glide, Registry registry) {
        this.delegate.registerComponents(context, glide, registry);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        this.delegate.applyOptions(context, builder);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return this.delegate.isManifestParsingEnabled();
    }
}
