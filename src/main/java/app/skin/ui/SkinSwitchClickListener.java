/*
 * Toggles the capital switch: it flips the view's enabled flag, swaps the switch image, and
 * derives mode 1 for on and 0 for off. The flag and image change even without a preview renderer.
 * Only with a renderer is the mode stored as capitalMode and the resource map rebuilt through
 * resolveItems(mode) and pushed to the big preview.
 */
package app.skin.ui;

import android.view.View;

import com.valsaro.inputmethod.R;

public class SkinSwitchClickListener implements View.OnClickListener {

    public final UserDefSkinSettingView activity;

    public SkinSwitchClickListener(UserDefSkinSettingView activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int mode = 0;
        if (UserDefSkinSettingView.isEnabled(activity)) {
            UserDefSkinSettingView.setEnabled(activity, false);
            UserDefSkinSettingView.getCapitalToggleImage(activity).setImageResource(R.drawable.switch_off);
            mode = 0;
        } else {
            UserDefSkinSettingView.setEnabled(activity, true);
            UserDefSkinSettingView.getCapitalToggleImage(activity).setImageResource(R.drawable.switch_on);
            mode = 1;
        }
        if (UserDefSkinSettingView.getPreviewRenderer(activity) != null) {
            UserDefSkinSettingView.getSkinParams(activity).capitalMode = mode;

            UserDefSkinSettingView.setResourceMap(activity, UserDefSkinSettingView.getPreviewRenderer(activity).resolveItems(mode));
            UserDefSkinSettingView.getBigPreview(activity).setUserDefSkinDataMap(UserDefSkinSettingView.getResourceMap(activity));
        }
    }
}
