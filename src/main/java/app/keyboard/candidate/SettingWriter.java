/*
 * Installs the theme called name from value into the skin theme path on a worker, passing sink to
 * resourceCache.installTheme as its request listener.
 */
package app.keyboard.candidate;

import app.layout.tree.SkinPaths;
import input.net.listener.RequestListener;

public class SettingWriter implements Runnable {
    public final SkinDataImpl host;
    public final String name;
    public final String value;
    public final RequestListener sink;

    public SettingWriter(SkinDataImpl host, String name, String value, RequestListener sink) {
        this.host = host;
        this.name = name;
        this.value = value;
        this.sink = sink;
    }

    @Override
    public void run() {
        host.themeManager.resourceCache.installTheme(name, value, SkinPaths.getThemePath(), sink, true);
    }
}
