/*
 * Performs the splash screen's timed exit: message 1 finishes the controller's activity and starts
 * SettingsMainActivity with the controller's launch intent; other codes are ignored.
 */
package app.splash;

import android.os.Handler;
import android.os.Message;

import com.valsaro.inputmethod.setting.view.SettingsMainActivity;

public class SplashHandler extends Handler {
    public final SplashController controller;

    public SplashHandler(SplashController lockScreenController) {
        this.controller = lockScreenController;
    }

    @Override
    public void handleMessage(Message message) {
        SplashController controller;
        if (message.what == 1) {
            controller = this.controller;
            // The launch intent is read when the message runs, not when it was queued.
            controller.activity.finish();
            SettingsMainActivity.start(controller.activity, controller.launchIntent);
        }
    }
}
