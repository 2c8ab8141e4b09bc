package app.candidate.view;

import app.inputmode.DefaultInputModeManager;
import app.ime.callbacks.ImeCallback;
import app.balloon.FightPanelLayout;
import app.hcr.swype.ImePopupController;
import app.keyboard.candidate.CustomCandManager;

/**
 * The scale is the custom layout scale for the current orientation times the scale of the popup's
 * display container. A factor of 1 is used when there is no popup view.
 */
public class ScaleProvider implements ImeCallback {
    public final CandidateController state;

    @Override
    public float getScale() {
        float popupScale;
        boolean landscape = ((DefaultInputModeManager) this.state.settingsState).mLandscape;
        float layoutScale = ((CustomCandManager) this.state.dataHub.getCustomCandManager()).getLayoutResult(landscape).scale;
        FightPanelLayout fightPanelLayout = ((ImePopupController) this.state.panelHost).popupView;
        if (fightPanelLayout == null) {
            popupScale = 1.0f;
        } else {
            popupScale = fightPanelLayout.getDisplayContainer().scale;
        }
        return layoutScale * popupScale;
    }

    public ScaleProvider(CandidateController candidateController) {
        this.state = candidateController;
    }
}
