/*
 * Pairs a UserDefSkinSettingView reference with the SkinCallback type and adds no behaviour.
 */
package app.skin.ui;

import app.skin.callback.SkinCallback;

public class SkinActivityRef implements SkinCallback {

    public final UserDefSkinSettingView activity;

    public SkinActivityRef(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

}
