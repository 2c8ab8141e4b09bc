/*
 * Worker body for ThemeLoader that runs its sources in a fixed order, checking cancelled before
 * each. The order is import entries, user themes, asset themes, installed theme, stock themes,
 * then the download scan. The installed theme is added only if nothing matched yet and its name
 * equals targetName exactly, which is case-sensitive unlike the other checks. If still unmatched,
 * the default asset theme's name is saved under key 20496 and onFinished(0) follows; a cancel
 * skips both.
 */
package app.theme.loader;

import app.skin.model.SkinInfo;

public class ThemeRunnable implements Runnable {

    public final ThemeLoader loader;

    @Override
    public void run() {
        ThemeLoader.addSourceItems(this.loader);
        if (!this.loader.cancelled) {
            this.loader.loadUserThemes();
        }
        if (!this.loader.cancelled) {
            this.loader.loadAssetThemes();
        }
        if (!this.loader.cancelled && !this.loader.matched) {
            SkinInfo installedTheme = this.loader.loadThemeInfo();
            if (installedTheme != null && installedTheme.getSkinName().equals(this.loader.targetName)) {
                this.loader.matched = true;
                if (!(this.loader.listener == null || this.loader.cancelled)) {
                    this.loader.listener.onItem(0, installedTheme);
                }
            }
        }
        if (!this.loader.cancelled) {
            this.loader.loadSkinThemes();
        }
        if (!this.loader.cancelled) {
            ThemeLoader.runDownloadScan(this.loader);
        }
        if (this.loader.cancelled) {
            return;
        }
        if (!this.loader.matched && this.loader.defaultTheme != null) {
            this.loader.settings.setStringValue(20496, this.loader.defaultTheme.getSkinName());
        }
        if (this.loader.listener != null) {
            this.loader.listener.onFinished(0);
        }
    }


    public ThemeRunnable(ThemeLoader themeLoader) {
        this.loader = themeLoader;
    }
}
