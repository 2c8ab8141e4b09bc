/*
 * Hooks CacheConfigModule into Glide. The constructor builds that module once, and three overrides
 * forward registration, builder options and the manifest-parsing switch to it.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import app.image.glide.config.CacheConfigModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated Glide module, under the name Glide looks up. Every override forwards to
 * delegate, so behaviour changes belong in CacheConfigModule.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    public final CacheConfigModule delegate;

    public GeneratedAppGlideModuleImpl() {
        this.delegate = new CacheConfigModule();
        // 3 equals Log.DEBUG, so the discovery message is printed only when the Glide tag is
        // loggable at debug level.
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
    Set<Class<?>> getExcludedModuleClasses() {
        // Returns an empty set, so none of the modules Glide discovers are excluded.
        return Collections.emptySet();
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return this.delegate.isManifestParsingEnabled();
    }
}
