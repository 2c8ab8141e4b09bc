/*
 * Entry point that wraps events into EventTask runnables and posts them to the worker, which later
 * feeds them to the Analyser created in init. init must run before dispatchEvent, because
 * dispatcher stays null until then. Click and ad-click events whose item_track_data is a String
 * are also reported at once through Reporter, before they are queued.
 */
package app.analyse;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.device.GzipPoster;
import app.task.Reporter;

public class Analytics implements AnalyseApi {

    public static Analytics instance;
    public Analyser tracker;
    public static boolean enabled = true;
    public AnalyseWorker dispatcher;

    public static int batchLimit = 100;

    public Analytics() {
    }

    public void init(Context context, GzipPoster config) {
        this.tracker = new Analyser(context, config);
        this.dispatcher = AnalyseWorker.instance;
    }

    /**
     * Example: trackEvent("share", {k: v}) posts event_click with {e_name: "share", k: v}; because
     * putAll runs after the put, an e_name key in params replaces the event name.
     */
    public void trackEvent(String event, Map<String, Object> params) {
        Map<String, Object> param = new HashMap<>();
        param.put("e_name", event);
        if (params != null) {
            param.putAll(params);
        }
        dispatchEvent("event_click", param, null);
    }

    public void dispatchEvent(final String eventType, final Map<String, Object> params, final String location) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }

        if (params != null && ("event_click".equals(eventType) || "ad_click".equals(eventType))) {
            Object itemTrackData = params.get("item_track_data");
            if (itemTrackData instanceof String) {
                Reporter.InstanceHolder.instance.report(eventType, String.valueOf(itemTrackData));
            }
        }

        dispatcher.post(new EventTask(this, eventType, params, location));
    }

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }
}
