/*
 * Turns the transparency seek bar's progress into an alpha that is stored in the skin parameters
 * and applied to the big preview.
 */
package app.skin.ui;

import android.widget.SeekBar;

public class SkinAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final UserDefSkinSettingView activity;

    public SkinAlphaSeekListener(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Inverted mapping: progress 0 gives 255, 40 gives 153, 100 gives 0.
        int alpha = 255 - (int) (progress / 100f * 255);
        UserDefSkinSettingView.getSkinParams(activity).alpha = alpha;
        UserDefSkinSettingView.getBigPreview(activity).setUserDefSkinAlpha(alpha);
    }
}
