/*
 * Tracks a suggestion cycle: the array, the shown index and text, and the editor and decoder it
 * touches. clear() resets it and cancels the timeout message.
 */
package app.handwrite.settings;

import android.os.Handler;

import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.cache.engine.ImeEngineFacade;

public class ComposingState {
    public String currentSuggestion;

    public PanelHost editor;

    public ImeEngineFacade decodeResult;

    public int index;

    public String[] suggestions;

    public Handler timeoutHandler = new ResetHandler(this);

    public void clear() {
        // The editor and decoder are reset only while a suggestion is shown; index -1 marks no
        // selection.
        if (this.currentSuggestion != null) {
            ((ImeManager) this.editor).clearComposing();
            this.decodeResult.reset();
        }
        this.currentSuggestion = null;
        this.index = -1;
        this.suggestions = null;
        this.timeoutHandler.removeMessages(0);
    }
}
