/*
 * Completes drawable requests that GridDataLoader.loadWidget left in the controller's
 * pendingDrawables map. It scales the style link's image by the skin's metrics scale, caches the
 * drawable per orientation through putDrawable, and then calls the waiting listener.
 */
package app.candidate.view;

import android.util.SparseArray;

import app.inputmode.DefaultInputModeManager;
import app.drawable.TintableDrawable;
import app.keyboard.candidate.SkinDataImpl;
import app.dict.scale.LayoutMetrics;
import app.layout.tree.StyleLink;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.SkinData;

/**
 * Finishes the pending drawable request for an index. A result that has no pending listener is
 * ignored.
 */
public class WidgetCallback implements IdLoadCallback {
    public final CandidateController state;

    @Override
    public void onTypedEvent(int index, boolean landscape, Object o) {
        StyleLink styleLink = (StyleLink) o;
        SparseArray<IdLoadCallback<TintableDrawable>> sparseArray = this.state.pendingDrawables;
        if (sparseArray == null || sparseArray.get(index) == null) {
            return;
        }
        // A null link is forwarded as a null drawable and nothing is cached.
        if (styleLink == null) {
            this.state.pendingDrawables.get(index).onTypedEvent(index, landscape, null);
        } else {
            int buildLayoutKey = ((DefaultInputModeManager) this.state.settingsState).buildLayoutKey();
            SkinData skinData = this.state.dataHub.getSkinData();
            LayoutMetrics metricsFor = ((SkinDataImpl) skinData).getMetricsFor(landscape, ((DefaultInputModeManager) this.state.settingsState).keyboardFlags, buildLayoutKey);
            // When the skin has no metrics for this orientation, the lookup is repeated with
            // landscape false, so the portrait metrics serve as the fallback.
            if (metricsFor == null) {
                SkinData fallbackSkinData = this.state.dataHub.getSkinData();
                metricsFor = ((SkinDataImpl) fallbackSkinData).getMetricsFor(false, ((DefaultInputModeManager) this.state.settingsState).keyboardFlags, buildLayoutKey);
            }
            TintableDrawable createDrawable = styleLink.createScaledImage(styleLink.linkedStyle, metricsFor.scale, 1.0f, 1.0f, landscape);
            // The drawable is cached before the listener runs. A loadWidget call made from inside
            // the listener checks the cache before the pending map, so it is answered from the
            // cache.
            this.state.putDrawable(createDrawable, landscape, index);
            this.state.pendingDrawables.get(index).onTypedEvent(index, landscape, createDrawable);
        }
        // The entry is removed in both branches, so a later loadWidget for it can start a new load.
        this.state.pendingDrawables.remove(index);
    }

    public WidgetCallback(CandidateController candidateController) {
        this.state = candidateController;
    }
}
