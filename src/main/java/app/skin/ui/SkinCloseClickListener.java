/*
 * Finishes the host activity on click; the activity is reached by casting the view's skin config
 * to SkinActivityHolder.
 */
package app.skin.ui;

import android.view.View;

public class SkinCloseClickListener implements View.OnClickListener {

    public final UserDefSkinSettingView activity;

    public SkinCloseClickListener(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((SkinActivityHolder) UserDefSkinSettingView.getSkinConfig(activity)).activity.finish();
    }

}
