/*
 * This is the worker body behind requestLayout. It makes sure a theme is loaded and reuses the
 * cached layout if it was loaded with the same dark flag. Otherwise it reloads the layout and
 * resets plugin flags, then dispatches it as a portrait async result through the handler.
 */
package app.keyboard.candidate;

import app.userdata.remote.ValueListener;
import ime.keyboard.layout.KeyboardLayout;

public class LayoutLoadTask implements Runnable {
    public final ValueListener callback;
    public final CustomCandManager manager;

    public LayoutLoadTask(CustomCandManager manager, ValueListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The settings' candidate page can ask before the keyboard ever loaded a theme.
        ((SkinDataImpl) manager.listener).ensureTheme();
        boolean dark = ((SkinDataImpl) manager.listener).themeManager.themeInfo.enabled;
        KeyboardLayout layout = manager.getCachedLayout();
        if (dark == manager.reloading && layout != null) {
            manager.dispatchResult(layout, true, callback, false);
        } else {
            layout = manager.loadCandidates(dark, false);
            manager.resetPluginFlags(layout);
            manager.dispatchResult(layout, true, callback, false);
        }
    }
}
