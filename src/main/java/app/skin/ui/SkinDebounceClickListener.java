/*
 * Starts theme generation only when more than 1000 ms have passed since the last click. Every
 * click, ignored or not, resets the timer, so clicks at 0, 800 and 1500 ms run at most the first.
 */
package app.skin.ui;

import android.view.View;

public class SkinDebounceClickListener implements View.OnClickListener {

    public final UserDefSkinSettingView activity;

    public SkinDebounceClickListener(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - UserDefSkinSettingView.getLastTime(activity)) <= 1000) {
            UserDefSkinSettingView.setLastTime(activity, currentTime);
            return;
        } else {
            UserDefSkinSettingView.setLastTime(activity, currentTime);
            UserDefSkinSettingView.generateThemeFrom(activity);
        }
    }
}
