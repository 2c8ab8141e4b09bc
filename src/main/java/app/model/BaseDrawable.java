/*
 * Holds the shared state of a skin style node (layer, variant, stateId, flags) and two caches of
 * built drawables keyed by packed ints. Subclasses supply copy, createDrawable and mergeWith.
 * clone routes through copy, and copyTo lets a subclass reuse the base field copy. Lookups start
 * in findDrawable, which picks the cache order and defers to findInCache for the key fallback.
 * clearCache drops both caches, so later lookups return null until the caches are filled again.
 */
package app.model;

import android.content.Context;
import android.util.SparseArray;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public abstract class BaseDrawable {

    public int layer;
    public int variant;
    public int stateId;
    public int flags;
    public SparseArray<TintableDrawable> primaryCache;
    public SparseArray<TintableDrawable> secondaryCache;

    /**
     * Copies the four base fields only; the caches stay with the source. layer goes through
     * setLayer, so a subclass override of setLayer also runs.
     */
    public void copyTo(BaseDrawable dest) {
        dest.setLayer(this.layer);
        dest.stateId = this.stateId;
        dest.flags = this.flags;
        dest.variant = this.variant;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setLayer(int value) {
        this.layer = value;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public abstract BaseDrawable copy();

    public abstract TintableDrawable createDrawable(Context context, CandidateRequestService provider, boolean allowLowercase, boolean compactMode, float scale);

    /**
     * With preferPrimary set, primaryCache is searched first and secondaryCache is the fallback;
     * without it, only secondaryCache is searched.
     */
    public TintableDrawable findDrawable(int stateId, int variant, boolean preferPrimary) {
        TintableDrawable drawable = this.findInCache(preferPrimary ? this.primaryCache : this.secondaryCache, stateId, variant);
        if (preferPrimary && drawable == null) {
            drawable = this.findInCache(this.secondaryCache, stateId, variant);
        }
        return drawable;
    }

    // Lookup order: combined (state, variant) key, then variant, then state, then the -1 fallback.
    public final TintableDrawable findInCache(SparseArray<TintableDrawable> cache, int stateId, int variant) {
        TintableDrawable drawable;
        if (cache != null) {
            if (variant == -1) {
                drawable = cache.get(-1);
            } else {
                // Example: stateId 2 and variant 5 give key (2 << 16) | 5 = 131077.
                drawable = cache.get((stateId << 16) | variant);
                if (drawable == null) {
                    drawable = cache.get(variant);
                    if (drawable == null) {
                        drawable = cache.get(stateId);
                    }
                    if (drawable == null) {
                        drawable = cache.get(-1);
                    }
                }
            }
        } else {
            drawable = null;
        }
        return drawable;
    }

    public boolean isUnbounded() {
        return this.stateId == -1;
    }

    public abstract BaseDrawable mergeWith(BaseDrawable child);

    public void clearCache() {
        if (this.secondaryCache != null) {
            this.secondaryCache.clear();
            this.secondaryCache = null;
        }
        if (this.primaryCache != null) {
            this.primaryCache.clear();
            this.primaryCache = null;
        }
    }
}
