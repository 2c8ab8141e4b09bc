/*
 * Forwards skin-toggle and night-mode callbacks to the SkinManager handler, adding the group value
 * from toMessageType(256) to each message; the apply and state callbacks do nothing.
 */
package app.skin.manager;

import app.userdata.remote.SkinOperationContract;

public class SkinDownloadListener implements SkinOperationContract {

    public final SkinManager owner;

    public SkinDownloadListener(SkinManager skinManager) {
        owner = skinManager;
    }

    @Override
    public void onSkinToggled(String key, boolean enabled) {
        int curGroup = owner.toMessageType(256);
        // The flag travels in arg1 as 1 or 0 and the skin key as obj, under subtype 3.
        owner.handler.sendMessage(owner.handler.obtainMessage(curGroup | 3, enabled ? 1 : 0, 0, key));
    }

    @Override
    public void onNightModeChanged(boolean enabled) {
        int curGroup = owner.toMessageType(256);
        owner.handler.sendMessage(owner.handler.obtainMessage(curGroup | 4, Boolean.valueOf(enabled)));
    }

    @Override
    public void onSkinApplied(String skinId, int response, String extra) {
    }

    @Override
    public void onSkinStateChanged(boolean enabled, int extra) {
    }
}
