/*
 * Registers the theme at layoutName with the host on a worker and completes a pending first
 * enable. A modern theme gets one cached SkinChangeRow per name, which is inserted into
 * skinStorage only when first built, and the theme is broadcast as added. A missing or legacy
 * theme instead reports a failed enable, and only a legacy one is broadcast.
 */
package app.keyboard.candidate;

import app.skin.entity.SkinChangeRow;
import app.style.ThemeInfo;

import java.util.HashMap;

public class KeyboardLoadTask implements Runnable {
    public final SkinDataImpl host;
    public final String layoutName;

    public KeyboardLoadTask(SkinDataImpl host, String layoutName) {
        this.host = host;
        this.layoutName = layoutName;
    }

    @Override
    public void run() {
        ThemeInfo theme = ThemeInfo.loadFromPath(layoutName);
        if (theme != null && !theme.isLegacy()) {
            SkinChangeRow result;
            if (host.itemCache == null) {
                host.itemCache = new HashMap<String, SkinChangeRow>();
            }
            if (!host.itemCache.containsKey(layoutName)) {
                result = host.buildItem(layoutName, theme, false);
                host.itemCache.put(layoutName, result);
                host.skinStorage.insert(result);
            } else {
                result = host.itemCache.get(layoutName);
            }
            // The pending enable result fires only while firstEnableDone is still false; both
            // branches then set it.
            if (host.enableResult != null && !host.isLoaded) {
                if (!host.firstEnableDone) {
                    host.applyLocalSkin(result, host.enableResult, true, true, false);
                }
                host.firstEnableDone = true;
            }
            host.broadcastAddSkin(layoutName);
        } else {
            if (host.enableResult != null && !host.isLoaded) {
                if (!host.firstEnableDone) {
                    host.notifySkinEnabled(false, Boolean.valueOf(false), host.enableResult, null, false);
                }
                host.firstEnableDone = true;
            }
            if (theme != null && theme.isLegacy()) {
                host.broadcastAddSkin(layoutName);
            }
        }
    }
}
