package app.candidate.view;

import java.util.ArrayList;

import app.inputmode.DefaultInputModeManager;
import app.ime.callbacks.ImeResultHandler;
import app.dict.model.LorbeNexLoader;
import app.symbol.SymbolTable;
import app.userdata.remote.PhraseListSource;
import app.userdata.remote.LoadResultCallback;

/**
 * Passes phrase settings to the user phrase loader, which is looked up from dataHub on every call.
 */
public class ConfigSetter implements ImeResultHandler {
    public final CandidateController state;

    @Override
    public void setConfig(String str, int i) {
        ((LorbeNexLoader) this.state.dataHub.getLoginInfo()).userDbHelper.recordItem(str, i);
    }

    @Override
    public void setDataList(LoadResultCallback<ArrayList<SymbolTable>> resultCallback) {
        PhraseListSource phraseLoader = this.state.dataHub.getLoginInfo();
        // Phrases are loaded for the orientation in effect at the time of the call.
        boolean z = ((DefaultInputModeManager) this.state.settingsState).mLandscape;
        ((LorbeNexLoader) phraseLoader).loadPhrases(z, resultCallback);
    }

    @Override
    public void setMode(int i) {
        ((LorbeNexLoader) this.state.dataHub.getLoginInfo()).maxCount = i;
    }

    public ConfigSetter(CandidateController candidateController) {
        this.state = candidateController;
    }
}
