/*
 * Runs host.switchTheme on a worker and reports the result. On a change, the callback gets the
 * folder name of the theme now held by the host's theme manager, together with true; otherwise it
 * gets null and false.
 */
package app.keyboard.candidate;

import app.userdata.remote.SkinOperationContract;

public class SwitchTask implements Runnable {
    public final SkinDataImpl host;
    public final String primaryName;
    public final String secondaryName;
    public final boolean forceSwitch;
    public final boolean autoSwitch;
    public final SkinOperationContract callback;

    public SwitchTask(SkinDataImpl host, String primaryName, String secondaryName, boolean forceSwitch,
               boolean autoSwitch, SkinOperationContract callback) {
        this.host = host;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.forceSwitch = forceSwitch;
        this.autoSwitch = autoSwitch;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean hasChanged = host.switchTheme(primaryName, secondaryName, forceSwitch, autoSwitch);
        if (hasChanged) {
            // The folder name is read after switchTheme returns, so it reflects the new theme.
            callback.onSkinToggled(host.themeManager.themeInfo.folderName, true);
        } else {
            callback.onSkinToggled(null, false);
        }
    }
}
