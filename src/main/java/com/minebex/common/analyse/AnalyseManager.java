/*
 * Forwards analytics calls from the app to a page tracker. Each lifecycle or track call is wrapped
 * in a Runnable and handed to the worker, so in this class the tracker is changed only inside
 * worker tasks. Click events that carry a string item_track_data value are also sent at once, on
 * the calling thread, to an item-track reporter. The public worker and pageTracker fields must be
 * assigned before the first lifecycle or track call, because every such call dereferences them.
 */
package com.minebex.common.analyse;

import android.app.Activity;
import android.text.TextUtils;

import com.valsaro.minebex.track.ItemTrackReporter;
import com.valsaro.minebex.track.ItemTrackReporter$1;
import com.minebex.common.analyse.callback.StopEventProvider;

import java.util.HashMap;
import java.util.Map;

public final class AnalyseManager implements Analyser {

    private static AnalyseManager instance;

    public static synchronized AnalyseManager getInstance() {
        if (instance == null) instance = new AnalyseManager();
        return instance;
    }

    /**
     * Returns the singleton without creating it, so the result is null until getInstance has run.
     */
    public static Analyser getAnalyser() {
        return instance;
    }

    public static int batchSize = 100;

    public static boolean enabled = true;

    public Worker worker;
    public PageTracker pageTracker;

    @Override
    public final void onResume(final Activity activity) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                pageTracker.onResume(activity);
            }
        });
    }

    @Override
    public final void track(final String eventName, final Map<String, Object> params) {
        track(eventName, params, null);
    }

    @Override
    public final void track(final String eventName, final Map<String, Object> params, final String pageName) {
        // A null or empty event name is dropped before any forwarding or queuing.
        if (TextUtils.isEmpty(eventName)) return;
        // Only event_click and ad_click events with non-null params reach the reporter, and only
        // when the item_track_data value is a String.
        if (params != null && ("event_click".equals(eventName) || "ad_click".equals(eventName))) {
            Object trackDataObj = params.get("item_track_data");
            if (trackDataObj instanceof String) {
                ItemTrackReporter reporter = ItemTrackReporter.Holder.getInstance();
                String trackData = trackDataObj.toString();
                // The reporter task runs only when the reporter has both a config and a dispatcher
                // and the track data is non-empty. It is dispatched to config.target.
                if (reporter.config != null && reporter.dispatcher != null && !TextUtils.isEmpty(eventName)
                        && !TextUtils.isEmpty(trackData)) {
                    reporter.dispatcher.dispatch(new ItemTrackReporter$1(reporter, eventName, trackData),
                            reporter.config.target);
                }
            }
        }
        // The event is queued for the tracker whether or not it was also sent to the reporter.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                pageTracker.track(eventName, params, pageName);
            }
        });
    }

    @Override
    public final void onPause(final Activity activity) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Each pause lowers the tracker's activity count and clears its current activity.
                // When the count reaches zero, it sends one exit event. For example, with a count
                // of 1, a pause makes it 0 and sends sys_stop, or sys_out when the activity
                // supplies a non-empty stop type.
                PageTracker tracker = pageTracker;
                tracker.activityCount--;
                tracker.currentActivity = null;
                // the last visible page is gone: report leaving the app
                if (tracker.activityCount == 0) {
                    if (activity instanceof StopEventProvider) {
                        String stopEventType = ((StopEventProvider) activity).stopEventType();
                        if (!TextUtils.isEmpty(stopEventType)) {
                            Map<String, Object> outParams = new HashMap<>();
                            outParams.put("type", stopEventType);
                            tracker.track("sys_out", outParams, null);
                            // Returning here keeps sys_stop from also being sent after sys_out.
                            return;
                        }
                    }
                    tracker.track("sys_stop", null, null);
                }
            }
        });
    }

    @Override
    public final void trackEventClick(String eventName, Map<String, Object> params) {
        // e_name is put first and params are copied over it. So a params entry named e_name
        // replaces eventName: eventName "share" with params {e_name: "x"} sends e_name "x".
        Map<String, Object> newParams = new HashMap<>();
        newParams.put("e_name", eventName);
        if (params != null) newParams.putAll(params);
        track("event_click", newParams, null);
    }

    /**
     * Reads the state on the calling thread, not through the worker.
     */
    public final State getState() {
        return pageTracker.state;
    }
}
