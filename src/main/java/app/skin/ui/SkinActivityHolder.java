/*
 * Wraps a UserDefSkinActivity as a ThemeCallback; the skin UI classes cast the skin config to this
 * type to finish that activity.
 */
package app.skin.ui;

import app.skin.callback.ThemeCallback;

import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefSkinActivity;

public class SkinActivityHolder implements ThemeCallback {

    public final UserDefSkinActivity activity;

    public SkinActivityHolder(UserDefSkinActivity activity) {
        this.activity = activity;
    }
}
