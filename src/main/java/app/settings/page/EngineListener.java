package app.settings.page;

import app.userdata.remote.SkinOperationContract;

/**
 * State listener registered for a layout switch; notifies the layout page
 * handler when the state changes.
 */
public class EngineListener implements SkinOperationContract {

    public final LayoutSettingsPage page;

    public EngineListener(LayoutSettingsPage p) {
        this.page = p;
    }

    /**
     * Any state change posts message 2 (MSG_DIALOG_DISMISS), whatever valid and value are, so the
     * wait dialog closes and the titles refresh on the handler's looper.
     */
    @Override
    public void onSkinStateChanged(boolean valid, int value) {
        LayoutSettingsPage.getHandler(page).sendEmptyMessage(2);
    }

    @Override
    public void onSkinApplied(String fullPath, int id, String position) {
        //ignore
    }

    @Override
    public void onSkinToggled(String type, boolean night) {
        //ignore
    }

    @Override
    public void onNightModeChanged(boolean night) {
        //ignore
    }
}
