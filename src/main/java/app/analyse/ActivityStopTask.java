/*
 * Runnable that lowers the tracker's count of running activities and, when it reaches zero,
 * records exactly one stop event: sys_out with a type attribute if the activity supplies a
 * non-empty stop type, otherwise sys_stop.
 */
package app.analyse;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.analyse.listener.StopTypeProvider;

public class ActivityStopTask implements Runnable {

    public final Analytics owner;
    public final Activity activity;

    public ActivityStopTask(final Analytics owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        Analyser analyse = owner.tracker;
        analyse.activityCount--;
        // Only the step onto zero fires; a count that is already below zero keeps falling and
        // records nothing.
        if (analyse.activityCount == 0) {
            if (activity instanceof StopTypeProvider) {
                String stopType = ((StopTypeProvider) activity).stopEventType();
                if (!TextUtils.isEmpty(stopType)) {
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("type", stopType);
                    analyse.track("sys_out", attributes, null);
                    // Returning here keeps sys_stop from also being tracked.
                    return;
                }
            }
            analyse.track("sys_stop", null, null);
        }
    }
}
