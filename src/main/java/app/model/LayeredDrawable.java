/*
 * Multi-state style node: its main child draws the default state, and four extra items draw the
 * highlighted, pressed, disabled and selected states of a MultiStateDrawable. setScale scales
 * nine-patch insets across the child, the nine-patch items of a composite child, and the four
 * items. clearCache empties this node's caches and then those of each non-null item. mergeWith
 * gives way to a LayeredDrawable, StyleDrawable or TextDrawable argument and ignores anything
 * else.
 */
package app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import app.drawable.MultiStateDrawable;
import app.drawable.TintableDrawable;
import app.ime.composing.state.ViewState;
import app.userdata.remote.CandidateRequestService;

import java.util.ArrayList;

public class LayeredDrawable extends GroupStyle {

    public DrawableItem leftItem;
    public DrawableItem bottomItem;
    public DrawableItem rightItem;
    public DrawableItem topItem;
    /**
     * Optional colour per state, keyed by the state keys of the built MultiStateDrawable; a value
     * of 4178531 means no filter for that state.
     */
    public SparseIntArray colorFilters;

    public LayeredDrawable() {

    }

    @Override
    public BaseDrawable mergeWith(BaseDrawable baseDrawable) {
        if ((baseDrawable instanceof LayeredDrawable) || (baseDrawable instanceof StyleDrawable) || (baseDrawable instanceof TextDrawable)) {
            return baseDrawable;
        }
        return this;
    }

    @Override
    public void setScale(float scale) {
        if (child != null) {
            if (child instanceof NinePatchNode) {
                ((NinePatchNode) child).scaleOnce(scale);
            } else if (child instanceof CompositeDrawable) {
                // Only direct children of a composite child are visited, and only the
                // NinePatchNode ones among them.
                ArrayList<DrawableItem> items = ((CompositeDrawable) this.child).children;
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        DrawableItem d = items.get(i);
                        if (d != null && (d instanceof NinePatchNode)) {
                            ((NinePatchNode) d).scaleOnce(scale);
                        }
                    }
                }
            }
        }
        if (this.topItem != null && (this.topItem instanceof NinePatchNode)) {
            ((NinePatchNode) this.topItem).scaleOnce(scale);
        }
        if (this.leftItem != null && (this.leftItem instanceof NinePatchNode)) {
            ((NinePatchNode) this.leftItem).scaleOnce(scale);
        }
        if (this.rightItem != null && (this.rightItem instanceof NinePatchNode)) {
            ((NinePatchNode) this.rightItem).scaleOnce(scale);
        }
        if (this.bottomItem != null && (this.bottomItem instanceof NinePatchNode)) {
            ((NinePatchNode) this.bottomItem).scaleOnce(scale);
        }
    }


    public TintableDrawable createDrawable(Context context,CandidateRequestService provider, boolean allowLowercase, boolean showHints, float scale) {
        // Items map to states as follows: child to default, bottomItem to highlighted, topItem to
        // pressed, leftItem to disabled and rightItem to selected.
        MultiStateDrawable d = new MultiStateDrawable();
        int[] states = ViewState.DEFAULT_STATE;
        TintableDrawable childDrawable = super.createChildDrawable(this.child, context,provider, this.layer, showHints);
        // opacity is applied as a one-entry tint at key 0, only when it differs from 4178531 and
        // the child drawable was built.
        if (!(this.opacity == 4178531 || childDrawable == null)) {
            SparseIntArray opacity = new SparseIntArray();
            opacity.put(0, this.opacity);
            childDrawable.applyTint(opacity);
        }
        d.setStateDrawable(states, childDrawable);
        d.setStateDrawable(ViewState.HIGHLIGHTED_STATE, super.createChildDrawable(this.bottomItem, context,provider, this.layer, showHints));
        d.setStateDrawable(ViewState.PRESSED_STATE, super.createChildDrawable(this.topItem, context,provider, this.layer, showHints));
        d.setStateDrawable(ViewState.DISABLED_STATE, super.createChildDrawable(this.leftItem, context,provider, this.layer, showHints));
        d.setStateDrawable(ViewState.SELECTED_STATE, super.createChildDrawable(this.rightItem, context,provider, this.layer, showHints));
        if (this.colorFilters != null && d.stateDrawables != null && d.stateDrawables.size() > 0) {
            // Filters are applied after every state is set, so each entry in stateDrawables is
            // matched against colorFilters by its own state key.
            for (int i = 0; i < d.stateDrawables.size(); i++) {
                int state = d.stateDrawables.keyAt(i);
                Drawable stateDrawable = (Drawable) d.stateDrawables.valueAt(i);
                int solid = this.colorFilters.get(state, 4178531);
                if (solid != 4178531) {
                    stateDrawable.setColorFilter(d.createColorFilter(solid));
                }
            }
        }
        return d;
    }

    public void clearCache() {
        // Same cache release as BaseDrawable.clearCache, followed by the child and the four items.
        if (this.secondaryCache != null) {
            this.secondaryCache.clear();
            this.secondaryCache = null;
        }
        if (this.primaryCache != null) {
            this.primaryCache.clear();
            this.primaryCache = null;
        }
        if (this.child != null) {
            this.child.clearCache();
        }
        if (this.topItem != null) {
            this.topItem.clearCache();
        }
        if (this.rightItem != null) {
            this.rightItem.clearCache();
        }
        if (this.leftItem != null) {
            this.leftItem.clearCache();
        }
        if (this.bottomItem != null) {
            this.bottomItem.clearCache();
        }
    }

    public void setBottomItem(DrawableItem item) {
        this.bottomItem = item;
    }


}
