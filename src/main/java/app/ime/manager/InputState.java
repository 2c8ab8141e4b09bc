/*
 * Bundles the panel host, the input mode manager and the key handler that make up the current
 * input state, plus a ready flag.
 */
package app.ime.manager;

import app.ime.callbacks.ImeKeyHandler;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;

/**
 * Holds the panel host, the input mode manager and the key handler.
 */
public final class InputState {

    public PanelHost listener;

    public InputModeManager session;

    public ImeKeyHandler config;

    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean ready;
    /**
     * The cast requires session to be a DefaultInputModeManager, otherwise it throws
     * ClassCastException; the result is that manager's landscape flag.
     */
    public boolean isSessionActive() { return ((DefaultInputModeManager)session).mLandscape; }

    public InputState(PanelHost listener,
                      InputModeManager session,
                      ImeKeyHandler config) {
        this.listener = listener;
        this.session = session;
        this.config = config;
    }
}
