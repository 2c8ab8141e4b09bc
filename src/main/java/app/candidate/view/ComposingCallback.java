/*
 * Completes the composing-view request that GridDataLoader.loadComposing starts. It turns the
 * loaded renderer into an interactive view sized by the skin's layout metrics for the given
 * orientation, flags and layout key. It stores the view per orientation and hands it to the
 * listener that loadComposing left in the controller's panelListener field.
 */
package app.candidate.view;

import android.content.Context;

import app.inputmode.DefaultInputModeManager;
import widget.grid.InteractiveItem;
import app.keyboard.candidate.SkinDataImpl;
import app.dict.scale.LayoutMetrics;
import app.layout.tree.ViewRenderer;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.SkinData;
import app.userdata.remote.ThemeSource;

public class ComposingCallback implements IdLoadCallback {
    public final CandidateController state;

    @Override
    public void onTypedEvent(int index, boolean landscape, Object o) {
        ViewRenderer viewRenderer = (ViewRenderer) o;
        CandidateController candidateController = this.state;
        IdLoadCallback<InteractiveItem> listener = candidateController.panelListener;
        // With no held listener, because recycle dropped it or nothing is waiting, the loaded
        // renderer is discarded and nothing is cached.
        if (listener != null) {
            // A null renderer is forwarded as a null view with no caching, so a later
            // loadComposing call tries again.
            if (viewRenderer == null) {
                listener.onTypedEvent(index, landscape, null);
                return;
            }
            int buildLayoutKey = ((DefaultInputModeManager) candidateController.settingsState).buildLayoutKey();
            SkinData skinData = this.state.dataHub.getSkinData();
            int keyboardFlags = ((DefaultInputModeManager) this.state.settingsState).keyboardFlags;
            LayoutMetrics metrics = ((SkinDataImpl) skinData).getMetricsFor(landscape, keyboardFlags, buildLayoutKey);
            Context context;
            float scaleX;
            float scaleY;
            float scale;
            ThemeSource skinCallback;
            // Both branches take the same context and theme source. Only the three scale factors
            // differ, and they fall back to 1 when the skin has no metrics for this combination.
            if (metrics == null) {
                CandidateController controller = this.state;
                context = controller.hostPackageOwner;
                scaleX = 1.0f;
                scaleY = 1.0f;
                scale = 1.0f;
                skinCallback = controller.dataHub.getThemeManager();
            } else {
                CandidateController controller = this.state;
                context = controller.hostPackageOwner;
                scaleX = metrics.scaleX;
                scaleY = metrics.scaleY;
                scale = metrics.scale;
                skinCallback = controller.dataHub.getThemeManager();
            }
            InteractiveItem createView = viewRenderer.createView(context, scaleX, scaleY, scale, 1.0f, 1.0f, landscape, skinCallback);
            // loadComposing checks secondaryLayout first and then primaryLayout, so the view
            // stored here answers later requests in either orientation.
            if (landscape) {
                this.state.primaryLayout = createView;
            } else {
                this.state.secondaryLayout = createView;
            }
            this.state.panelListener.onTypedEvent(index, landscape, createView);
        }
    }

    public ComposingCallback(CandidateController candidateController) {
        this.state = candidateController;
    }
}
