/*
 * Runnable that, when run, shows the manager activity's long-text dialog; it holds the activity
 * and does nothing else.
 */
package lorbenex.menu;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexManagerActivity;

public class ManagerRefreshRunnable implements Runnable {
    public final LorbeNexManagerActivity activity;

    public ManagerRefreshRunnable(LorbeNexManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LorbeNexManagerActivity.showLongTextDialog(activity);
    }
}
