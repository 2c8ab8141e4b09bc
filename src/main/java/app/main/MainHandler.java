/*
 * Runs MainController work on this handler's looper: message 1 saves the launch time, message 2
 * builds the tabs, and any other code is ignored.
 */
package app.main;

import android.os.Handler;
import android.os.Message;

public class MainHandler extends Handler {
    public final MainController controller;

    public MainHandler(MainController mainController) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it.
        super();
        this.controller = mainController;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                controller.saveLaunchTime();
                break;
            }
            case 2: {
                controller.initTabs();
                break;
            }
            default:
                break;
        }
    }
}
