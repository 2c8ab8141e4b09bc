/*
 * Routes the IME's configuration calls to the phrase loader from the controller's data hub:
 * recording an item with its offset, loading phrase tables, and setting the loader's maximum
 * count.
 */
package app.candidate.view;

import java.util.ArrayList;

import app.inputmode.DefaultInputModeManager;
import app.ime.callbacks.ImeResultHandler;
import app.dict.model.LorbeNexLoader;
import app.symbol.SymbolTable;
import app.userdata.remote.PhraseListSource;
import app.userdata.remote.LoadResultCallback;

public class ConfigSetter implements ImeResultHandler {
    public final CandidateController state;

    @Override
    public void setConfig(String content, int offset) {
        ((LorbeNexLoader) this.state.dataHub.getLorbeNexLoader()).userDbHelper.recordItem(content, offset);
    }

    @Override
    public void setDataList(LoadResultCallback<ArrayList<SymbolTable>> resultCallback) {
        PhraseListSource phraseLoader = this.state.dataHub.getLorbeNexLoader();
        // The orientation is read when the call is made, so phrases load for the orientation in
        // effect at request time.
        boolean landscape = ((DefaultInputModeManager) this.state.settingsState).mLandscape;
        ((LorbeNexLoader) phraseLoader).loadPhrases(landscape, resultCallback);
    }

    @Override
    public void setMode(int maxCount) {
        ((LorbeNexLoader) this.state.dataHub.getLorbeNexLoader()).maxCount = maxCount;
    }

    public ConfigSetter(CandidateController candidateController) {
        this.state = candidateController;
    }
}
