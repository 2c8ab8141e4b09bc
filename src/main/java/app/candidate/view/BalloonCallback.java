/*
 * Completes the balloon request that GridDataLoader.loadBalloon starts. When a renderer arrives
 * for the index held in the controller's single cache slot, it builds a list view scaled by the
 * skin's layout metrics. It caches that view per orientation so later loadBalloon calls can answer
 * at once, and passes it to the listener stored in the slot.
 */
package app.candidate.view;

import app.inputmode.DefaultInputModeManager;
import widget.grid.SelectableListView;
import app.keyboard.candidate.SkinDataImpl;
import app.dict.scale.LayoutMetrics;
import app.layout.tree.ImageRenderer;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.SkinData;

public class BalloonCallback implements IdLoadCallback {
    public final CandidateController state;

    @Override
    public void onTypedEvent(int index, boolean landscape, Object o) {
        ImageRenderer imageRenderer = (ImageRenderer) o;
        SelectableListView selectableListView;
        CandidateController candidateController = this.state;
        CandidateController.CacheSlot cacheSlot = candidateController.cacheSlots;
        // A result whose index differs from slotIndex was replaced by a later loadBalloon call
        // that overwrote the slot, so it is dropped. A result that arrives before any slot exists
        // is dropped too.
        if (cacheSlot == null || cacheSlot.slotIndex != index) {
            return;
        }
        IdLoadCallback listener = cacheSlot.slotValue;
        if (listener != null) {
            // A null renderer reaches the listener as a null view and nothing is cached, so the
            // next loadBalloon call starts another load.
            if (imageRenderer == null) {
                selectableListView = null;
            } else {
                int buildLayoutKey = ((DefaultInputModeManager) candidateController.settingsState).buildLayoutKey();
                SkinData skinData = this.state.dataHub.getSkinData();
                LayoutMetrics metrics = ((SkinDataImpl) skinData).getMetricsFor(false, ((DefaultInputModeManager) this.state.settingsState).keyboardFlags, buildLayoutKey);
                // Without metrics, the panel is built at scale 1 on all three factors.
                if (metrics == null) {
                    selectableListView = this.state.createPanel(imageRenderer, 1.0f, 1.0f, 1.0f);
                } else {
                    selectableListView = this.state.createPanel(imageRenderer, metrics.scaleX, metrics.scaleY, metrics.scale);
                }
                CandidateController candidateController2 = this.state;
                // Landscape views go to primaryPanel and portrait ones to secondaryPanel, which
                // are the same fields loadBalloon reads before it starts a load.
                if (landscape) {
                    candidateController2.primaryPanel = selectableListView;
                } else {
                    candidateController2.secondaryPanel = selectableListView;
                }
            }
            listener.onTypedEvent(index, landscape, selectableListView);
        }
    }

    public BalloonCallback(CandidateController candidateController) {
        this.state = candidateController;
    }
}
