package app.ime.manager;

import app.userdata.remote.EmoticonChangeListener;

/**
 * Forwards the trigger to the popup manager's cache slots.
 */
public class ImeShowHandler implements EmoticonChangeListener {
    public final ImeManager service;

    public ImeShowHandler(ImeManager service) {
        this.service = service;
    }

    @Override
    public void onTrigger() {
        // 4194304 is 1 << 22, a single bit; the hide handler passes 1 << 24.
        service.popupManager.onEvent(4194304, null);
    }
}
