package app.ime.manager;

import app.userdata.remote.SymbolChangeListener;

/**
 * Forwards the trigger to the popup manager's cache slots.
 */
public class ImeHideHandler implements SymbolChangeListener {
    public final ImeManager service;

    public ImeHideHandler(ImeManager service) {
        this.service = service;
    }

    @Override
    public void onTrigger() {
        // 16777216 is 1 << 24, a single bit; the show handler passes 1 << 22.
        service.popupManager.onEvent(16777216, null);
    }
}
