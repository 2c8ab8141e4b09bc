package app.keyboard.candidate;

import app.userdata.remote.SkinOperationContract;

public class SettingReader implements Runnable {
    public final SkinDataImpl host;
    public final String name;
    public final SkinOperationContract callback;

    public SettingReader(SkinDataImpl host, String name, SkinOperationContract callback) {
        this.host = host;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The entry is removed and the result reported. Its stored value is not read.
        boolean exists = host.themeManager.resourceCache.isValidDir(name);
        callback.onNightModeChanged(exists);
    }
}
