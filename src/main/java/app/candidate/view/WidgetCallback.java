package app.candidate.view;

import android.util.SparseArray;

import app.inputmode.DefaultInputModeManager;
import app.drawable.TintableDrawable;
import app.keyboard.candidate.SkinDataImpl;
import app.dict.scale.AnimationHelper;
import app.layout.tree.StyleLink;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.SkinData;

/**
 * Finishes the pending drawable request for index i. A result that has no pending listener is
 * ignored.
 */
public class WidgetCallback implements IdLoadCallback {
    public final CandidateController state;

    @Override
    public void onTypedEvent(int i, boolean z, Object o) {
        StyleLink styleLink = (StyleLink) o;
        SparseArray<IdLoadCallback<TintableDrawable>> sparseArray = this.state.pendingDrawables;
        if (sparseArray == null || sparseArray.get(i) == null) {
            return;
        }
        // A null style gives the caller a null drawable, and nothing is cached.
        if (styleLink == null) {
            this.state.pendingDrawables.get(i).onTypedEvent(i, z, null);
        } else {
            int buildLayoutKey = ((DefaultInputModeManager) this.state.settingsState).buildLayoutKey();
            SkinData skinData = this.state.dataHub.getAppInfo();
            AnimationHelper metricsFor = ((SkinDataImpl) skinData).getMetricsFor(z, ((DefaultInputModeManager) this.state.settingsState).keyboardFlags, buildLayoutKey);
            // If the current orientation has no metrics, those for orientation flag false are
            // used.
            if (metricsFor == null) {
                SkinData fallbackSkinData = this.state.dataHub.getAppInfo();
                metricsFor = ((SkinDataImpl) fallbackSkinData).getMetricsFor(false, ((DefaultInputModeManager) this.state.settingsState).keyboardFlags, buildLayoutKey);
            }
            float f = metricsFor.scale;
            TintableDrawable createDrawable = styleLink.createScaledImage(styleLink.linkedStyle, f, 1.0f, 1.0f, z);
            // The drawable is cached before the listener runs.
            this.state.putDrawable(createDrawable, z, i);
            this.state.pendingDrawables.get(i).onTypedEvent(i, z, createDrawable);
        }
        // The entry is removed in both branches, so a later loadWidget for i can start a new load.
        this.state.pendingDrawables.remove(i);
    }

    public WidgetCallback(CandidateController candidateController) {
        this.state = candidateController;
    }
}
