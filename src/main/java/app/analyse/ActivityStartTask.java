/*
 * Runnable that, when run, passes its activity to the owner's tracker through handleLaunchIntent;
 * both fields are fixed at construction.
 */
package app.analyse;

import android.app.Activity;

public class ActivityStartTask implements Runnable {

    public final Analytics owner;
    public final Activity activity;

    public ActivityStartTask(final Analytics owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        owner.tracker.handleLaunchIntent(activity);
    }
}
