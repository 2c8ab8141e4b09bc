/*
 * Same four skin callbacks as SkinOperationListener, declared without RemoteException and with no
 * Binder stub or proxy.
 */
package app.userdata.remote;

/**
 * Skin related operations listener
 */
public interface SkinOperationContract {
    void onSkinApplied(String skinName, int skinType, String skinPath);

    void onSkinToggled(String skinName, boolean isEnabled);

    void onNightModeChanged(boolean isNightMode);

    void onSkinStateChanged(boolean isEnabled, int skinType);
}
