/*
 * Wraps a single child item and can tint what that child draws. createDrawable asks the child for
 * its drawable using the inherited layer, then applies opacity as the tint for key 0 when opacity
 * is set. mergeWith returns a copy with a new opacity when a color style with flags 11 arrives.
 * clearCache drops both caches and the child's cached data.
 */
package app.model;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.ArrayList;

import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public class GroupStyle extends BaseDrawable {

    public DrawableItem child;
    // 4178531 marks an unset value
    public int opacity = 4178531;

    @Override
    public void clearCache() {
        if (secondaryCache != null) {
            secondaryCache.clear();
            secondaryCache = null;
        }
        if (primaryCache != null) {
            primaryCache.clear();
            primaryCache = null;
        }
        if (child != null) {
            child.clearCache();
        }
    }

    @Override
    public BaseDrawable mergeWith(BaseDrawable style) {
        if (style instanceof GroupStyle || style instanceof LayeredDrawable || style instanceof TextStyle || style instanceof TextDrawable) {
            return style;
        }
        if (style instanceof ColorStyle || style instanceof StyleDrawable) {
            ColorStyle s = (ColorStyle) style;
            // flags 11 marks the color as an opacity override for this group; with other flag
            // values the color style replaces the group outright.
            if (s.flags == 11) {
                GroupStyle copy = copy();
                copy.opacity = s.color;
                return copy;
            }
            return style;
        }
        return this;
    }

    @Override
    public GroupStyle copy() {
        GroupStyle copy = new GroupStyle();
        // The child reference is shared, so clearCache or setScale on either group reaches the
        // same child.
        copy.child = child;
        copy.setAlpha(opacity);
        super.copyTo(copy);
        return copy;
    }

    /**
     * Passes scale to a nine-patch child, or to each nine-patch among a composite child's direct
     * children. Other kinds of children and deeper nesting are left alone.
     */
    public void setScale(float scale) {
        if (child == null) {
            return;
        }
        if (child instanceof NinePatchNode) {
            ((NinePatchNode) child).scaleOnce(scale);

        } else if (child instanceof CompositeDrawable) {
            ArrayList<DrawableItem> items = ((CompositeDrawable) child).children;
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    DrawableItem item = items.get(i);
                    if (item != null && item instanceof NinePatchNode) {
                        ((NinePatchNode) item).scaleOnce(scale);
                    }
                }
            }
        }
    }

    @Override
    public TintableDrawable createDrawable(Context c, CandidateRequestService manager, boolean isFont, boolean loadFromCache, float scale) {
        TintableDrawable drawable = createChildDrawable(child, c, manager, layer, loadFromCache);
        // A null child gives a null drawable, which is returned without tinting.
        if (opacity != 4178531 && drawable != null) {
            SparseIntArray map = new SparseIntArray();
            map.put(0, opacity);
            drawable.applyTint(map);
        }
        return drawable;
    }

    public TintableDrawable createChildDrawable(DrawableItem child, Context c, CandidateRequestService manager, int layer,
                                                boolean loadFromCache) {
        TintableDrawable drawable;
        if (child == null) {
            drawable = null;
        } else {
            // The layer argument becomes the child's cache index.
            drawable = child.createDrawable(c, manager, layer, loadFromCache);
        }
        return drawable;
    }

    public void setAlpha(int i) {
        opacity = i;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
