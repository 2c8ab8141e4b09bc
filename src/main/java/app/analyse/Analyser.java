/*
 * Records analytics events in a local EventStore and uploads them in batches. track builds an
 * event, asks the filters whether to upload now and the checkers whether to keep it, stores it,
 * and calls scheduleUpload when an upload is asked for or the store holds more than
 * Analytics.batchLimit events. scheduleUpload picks one batch of same-location events and hands it
 * to a ReportTask, which serializes, encrypts and sends it on the thread pool. onPostExecute
 * deletes sent events or halves rate-limited batches, and ClearPendingRunnable then starts the one
 * deferred upload kept in pendingRunnable.
 */
package app.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.minebex.common.analyse.EventWrapper;
import com.minebex.common.analyse.JsonParser;

import app.util.UiUtils;

import app.analyse.listener.Dispatcher;
import app.analyse.listener.EventFilter;
import app.analyse.listener.ParamsHandler;
import app.analyse.model.Event;
import app.analyse3.AnalyseFactoryAdapter;
import app.device.DeviceInfoCollector;
import app.device.GzipPoster;
import app.report.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Analyser {
    /**
     * Counts handleLaunchIntent calls so far. Zero marks the first activity, which logs a
     * sys_start event.
     */
    public int activityCount;
    public final Context context;
    public final EventStore eventStore;
    /**
     * If any filter's shouldUploadNow returns true, track uploads right after storing the event.
     */
    public List<EventFilter> filters = new ArrayList();
    /**
     * Every checker must accept an event before it is stored. track casts each entry to
     * GzipPoster.DiscardFilter, so only that type may be added here.
     */
    public List<app.analyse.filter.EventFilter> checkers = new ArrayList();
    /**
     * Single slot for the upload to run after the current ReportTask finishes. A later assignment
     * replaces an earlier one, and ClearPendingRunnable posts the runnable and clears the slot.
     */
    public Runnable pendingRunnable;
    /**
     * Each provider writes its fields into the common params map built for every upload.
     */
    public List<ParamsHandler> propertyProviders = new ArrayList();
    /**
     * Sends encrypted batches through sendCompressed; its response code decides the result that
     * mapUploadResponse returns.
     */
    public final GzipPoster sdkConfig;
    /**
     * Shared analyse_data preferences holding source, source_detail and source_orig.
     */
    public final SharedPreferences prefs;
    /**
     * Callers cast this to GzipPoster.JsonCipher to use its gson and encrypt.
     */
    public final Dispatcher serializer;
    /**
     * True while a ReportTask is in flight; scheduleUpload then defers to pendingRunnable instead
     * of starting a second upload.
     */
    public boolean uploading;

    /**
     * Uploads one batch. The constructor builds the request map on the calling thread,
     * doInBackground serializes, encrypts and sends it, and onPostExecute settles the stored
     * events based on the outcome.
     */
    class ReportTask extends AsyncTask {
        // outer instance, read by the runnables posted for this task
        public final Analyser analyser = Analyser.this;
        /**
         * Kept so that a rate-limited retry can build a fresh params map for a smaller batch.
         */
        public final String paramsJson;
        public final String category;
        public final List<Event> events;
        /**
         * Null when parsing yields null. Otherwise it gains an events list and possibly a hosts
         * list.
         */
        public Map<String, Object> params;
        /**
         * Comma-terminated list of seq values, used only for the debug log.
         */
        public String eventIds;

        public ReportTask(String paramsJson, List<Event> events, String category) {
            this.paramsJson = paramsJson;
            this.category = category;
            this.events = events;
            // Each task parses its own map, so the events and hosts added below never end up in
            // the shared paramsJson string.
            this.params = (Map) JsonParser.fromJson(paramsJson);
            Map<String, Object> map = this.params;
            if (map != null) {
                List wrappers = new ArrayList();
                for (Event event : events) {
                    wrappers.add(new EventWrapper(event));
                }
                map.put("events", wrappers);
            }
            // For example, events with seq 3 and 4 give "3,4," with a trailing comma.
            StringBuilder stringBuilder = new StringBuilder();
            for (Event event : events) {
                stringBuilder.append(event.seq + ",");
            }
            this.eventIds = stringBuilder.toString();
            if (Analyser.this.isDebug()) {
                Log.d("analyse", ReportUtils.startBuilder("report:").append(this.eventIds).toString());
            }
        }

        /**
         * Lets the deferred runnables delete exactly this task's batch.
         */
        public static List<Event> getEvents(ReportTask reportTask) {
            return reportTask.events;
        }

        public Object doInBackground(Object[] objArr) {
            try{
                // Runs before serializing so the hosts list is part of the uploaded JSON.
                collectHosts();
            }catch (Exception e){
                // host collection is best effort
            }

            String jsonData = null;
            if (params != null) {
                // With null params, jsonData stays null and is still passed to encrypt below.
                jsonData = ((GzipPoster.JsonCipher) getSerializer(Analyser.this)).toJson(params);
            }

            try {
                String encrypted = ((GzipPoster.JsonCipher) getSerializer(Analyser.this)).encrypt(jsonData);
                // An empty encryption result maps to null, which onPostExecute handles the same
                // way as a successful upload.
                if (TextUtils.isEmpty(encrypted)) {
                    return mapUploadResponse(null, 0);
                }
                if (Analyser.this.isDebug()) {
                    Log.d("upload-analyse", jsonData);
                }
                // The batch's location key is passed as the upload category.
                return mapUploadResponse(jsonData, sdkConfig.sendCompressed(encrypted, category));
            } catch (Exception e) {
                // Any exception during sending counts as response code 0.
                return mapUploadResponse(jsonData, 0);
            }
        }

        /**
         * Returns null for 200, the rate-limit marker for Integer.MAX_VALUE, and json itself for
         * any other code. A failure with null json therefore also yields null.
         */
        public String mapUploadResponse(String json, int responseCode) {
            if (responseCode == 200) {
                return null;
            }
            if (responseCode == Integer.MAX_VALUE) {
                return "nignx_limit_match";
            }
            return json;
        }

        /**
         * Runs on the main thread. A null or empty result means success; any other value is the
         * rate-limit marker or the JSON that was not sent.
         */
        public void onPostExecute(Object obj) {
            String failure = (String) obj;
            Runnable clearPendingRunnable = new ClearPendingRunnable(this);
            if (TextUtils.isEmpty(failure)) {
                // When Analytics.enabled is set, the bookkeeping runs inline here; otherwise the
                // same steps are posted to the worker thread.
                if (Analytics.enabled) {
                    uploading = false;
                    eventStore.deleteEvents(events);
                    clearPendingRunnable.run();
                    return;
                }
                AnalyseWorker.instance.post(new DeferredUploadFinishRunnable(this, clearPendingRunnable));
            } else {
                // Other failures leave the events stored and pendingRunnable untouched, so those
                // events go out with a later upload.
                uploading = false;
                if ("nignx_limit_match".equals(failure) && events != null) {
                    // A rate-limited single event cannot be split further, so it is deleted from
                    // the store and the pending upload is started.
                    if (events.size() == 1) {
                        AnalyseWorker.instance.post(new DeferredUploadRunnable(this, clearPendingRunnable));
                        return;
                    }
                    // rate limited: retry with the first half of the batch
                    // Halving: a rate-limited batch of 5 retries with its first 2 events, and the
                    // rest stay stored. uploading is set back to true for the retry.
                    if (!(paramsJson == null || events == null || events.size() <= 1)) {
                        new ReportTask(paramsJson, events.subList(0, events.size() / 2), category).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        uploading = true;
                    }
                }
            }
        }
        /**
         * Groups the ip values of network_diagnosis events by host, dropping duplicates and events
         * missing either field. For example, ips x, x and y for one host give one entry with ips
         * [x, y]. If the events list is missing, this throws, and doInBackground swallows the
         * exception.
         */
        public final void collectHosts() {
            if (params != null) {
                Map<String, Object> map = params;
                ArrayList wrappers = (ArrayList) map.get("events");
                Map ipsByHost = new HashMap();
                Iterator it = wrappers.iterator();
                while (it.hasNext()) {
                    EventWrapper eventWrapper = (EventWrapper) it.next();
                    if ("network_diagnosis".equals(eventWrapper.getEventType())) {
                        try {
                            String host = (String) eventWrapper.getKv().get("host");
                            String ip = (String) eventWrapper.getKv().get("ip");
                            if (!(TextUtils.isEmpty(host) || TextUtils.isEmpty(ip))) {
                                if (!ipsByHost.containsKey(host)) {
                                    ipsByHost.put(host, new ArrayList());
                                }
                                if (!((ArrayList) ipsByHost.get(host)).contains(ip)) {
                                    ((ArrayList) ipsByHost.get(host)).add(ip);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // No hosts key is added when no event qualified.
                if (ipsByHost.size() > 0) {
                    List hosts = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) ipsByHost.entrySet()) {
                        Map hostEntry = new HashMap();
                        hostEntry.put("host", entry.getKey());
                        hostEntry.put("ips", entry.getValue());
                        hosts.add(hostEntry);
                    }
                    params.put("hosts", hosts);
                }
            }
        }
    }

    /**
     * sdkConfig must be an AnalyseFactoryAdapter or the casts throw. The adapter acts as both
     * a params provider and a filter, and ImeService is appended last.
     */
    public Analyser(Context context, GzipPoster sdkConfig) {
        // Only the application context is kept as a field, so the analyser does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.sdkConfig = sdkConfig;
        GzipPoster poster = this.sdkConfig;
        this.serializer = poster.createSerializer();
        GzipPoster adapter = (AnalyseFactoryAdapter) poster;
        List unusedProviders = new ArrayList();
        unusedProviders.add(new DeviceInfoCollector(adapter.context));
        unusedProviders.add(adapter);
        List providers = new ArrayList();
        // Device info comes before the adapter, so buildCommonParams lets the adapter overwrite
        // device fields that share a key.
        providers.add(new DeviceInfoCollector(adapter.context));
        providers.add(adapter);
        this.propertyProviders.addAll(providers);
        new ArrayList().add(adapter);
        List filterList = new ArrayList();
        filterList.add(adapter);
        this.filters.addAll(filterList);
        new ArrayList().add(new GzipPoster.DiscardFilter());
        List checkerList = new ArrayList();
        checkerList.add(new GzipPoster.DiscardFilter());
        this.checkers.addAll(checkerList);
        // StopEventFilter is asked after the adapter in track.
        this.filters.add(new StopEventFilter());
        this.eventStore = new EventStore(context);
        // The preferences are opened once per process and cached in UiUtils for later analysers.
        if (UiUtils.analysePrefs == null) {
            UiUtils.analysePrefs = context.getSharedPreferences("analyse_data", Context.MODE_PRIVATE);
        }
        this.prefs = UiUtils.analysePrefs;
    }

    /**
     * Call this for each activity start, before activityCount counts it. A URI with a detail
     * parameter sets a tracked source; otherwise only the first activity records launcher or
     * recent.
     */
    public void handleLaunchIntent(Activity activity) {
        Intent intent = activity.getIntent();
        boolean sourceProcessed = false;
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // The raw URI is saved even without a detail parameter, but the first-activity
                // branch below then overwrites it with an empty string.
                this.prefs.edit().putString("source_orig", data.toString()).apply();
                if (data.getQueryParameter("detail") != null) {
                    sourceProcessed = true;
                    String newSource = data.getQueryParameter("source");
                    // The fallback to the whole URI cannot be taken here, since detail was just
                    // checked to be non-null.
                    String newDetail = data.getQueryParameter("detail") != null ? data.getQueryParameter("detail") : data.toString();
                    String oldSource = this.prefs.getString("source", "");
                    // When the source changes, stored events are uploaded with the old source
                    // params before the new source is saved.
                    if (!TextUtils.isEmpty(oldSource) && !oldSource.equals(newSource)) {
                        scheduleUpload(((GzipPoster.JsonCipher) this.serializer).gson.toJson(buildCommonParams(oldSource, this.prefs.getString("source_detail", ""))));
                    }
                    this.prefs.edit()
                            .putString("source", newSource).putString("source_detail", newDetail)
                            .apply();
                    // sys_start is logged after the new source is stored, so any upload it
                    // triggers uses the new source.
                    if (this.activityCount == 0) {
                        track("sys_start", null, null);
                    }
                }
            }
        }
        if (this.activityCount == 0 && !sourceProcessed) {
            // A launch from recent tasks carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and gives
            // recent; a null intent or any other launch gives launcher.
            String launchSource = (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) ? "launcher" : "recent";
            this.prefs.edit().putString("source", launchSource).putString("source_detail", "")
                    .putString("source_orig", "").apply();
            track("sys_start", null, null);
        }
        if (activity instanceof AnalysePage) {
            AnalysePage page = (AnalysePage) activity;
        }
        this.activityCount++;
    }

    /**
     * Starts at most one ReportTask. Example with batchLimit 3 and stored locations a, a, b, a:
     * the list is cut to a, a, b, then to a, a at the first differing location. That batch is
     * uploaded with category a, while a FlushRunnable waits to send the rest.
     */
    public final void scheduleUpload(String paramsJson) {
        boolean trimmed;
        // During an upload the request is only remembered. The latest call wins and runs when the
        // current upload finishes.
        if (uploading) {
            this.pendingRunnable = new RetryFlushRunnable(this, paramsJson);
            return;
        }

        List<Event> events = eventStore.queryEvents();
        // An empty store returns here without touching pendingRunnable.
        if (events.isEmpty()) {
            return;
        }
        trimmed = false;
        if (events.size() > Analytics.batchLimit) {
            trimmed = true;
            events = events.subList(0, Analytics.batchLimit);
        }

        // a batch only holds events sharing the first event's key
        String key = events.get(0).location;
        int idx = -1;
        for (int i = 1; i < events.size(); i++) {
            if (!TextUtils.equals(events.get(i).location, key)) {
                idx = i;
                break;
            }
        }

        if (idx != -1) {
            trimmed = true;
            events = events.subList(0, idx);
        }

        if (!events.isEmpty()) {
            ReportTask reportTask = new ReportTask(paramsJson, events, key);
            reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            this.uploading = true;
        }
        // Any cut leaves events behind, so a follow-up flush with the same params is queued.
        if (trimmed) {
            this.pendingRunnable = new FlushRunnable(this, paramsJson);
        }
    }

    /**
     * Stores one event and may trigger an upload. A null key and null or empty keyValues become
     * empty strings.
     */
    public void track(String eventType, Map<String, Object> keyValues, String key) {
        Event event = new Event();
        event.type = eventType;
        event.time = System.currentTimeMillis();
        if (keyValues != null && !keyValues.isEmpty()) {
            event.keyValues = ((GzipPoster.JsonCipher) this.serializer).gson.toJson(keyValues);
        } else {
            event.keyValues = "";
        }
        if (key == null) {
            event.location = "";
        } else {
            event.location = key;
        }
        boolean uploadNow = false;
        // One filter returning true is enough; the loop stops at the first.
        Iterator it = this.filters.iterator();
        while (it.hasNext()) {
            if (((EventFilter) it.next()).shouldUploadNow(event)) {
                uploadNow = true;
                break;
            }
        }
        boolean accepted = true;
        // One rejection drops the event completely: it is not stored and not counted.
        for (GzipPoster.DiscardFilter accept : (List<GzipPoster.DiscardFilter>) (List) this.checkers) {
            if (!accept.accept(event)) {
                accepted = false;
                break;
            }
        }
        if (accepted) {
            long seq = this.eventStore.insertEvent(event);
            if (isDebug()) {
                NzRegistry.getInstance().addNzId(keyValues);
                Log.d("analyse", "seq:" + seq + " " + eventType + " " + event.keyValues);
            }
            // The common params use the source stored now, so every event in this upload is sent
            // under the current source.
            if (uploadNow || this.eventStore.countEvents() > Analytics.batchLimit) {
                scheduleUpload(((GzipPoster.JsonCipher) this.serializer).gson.toJson(buildCommonParams(
                        this.prefs.getString("source", ""),
                        this.prefs.getString("source_detail", ""))));
            }
        }
    }
    public static Dispatcher getSerializer(Analyser analyser) {
        return analyser.serializer;
    }
    /**
     * Providers run in list order, so a later provider overwrites an earlier one's keys. source is
     * written last and wins over any provider value; source_detail is written only when non-null.
     */
    public final Map<String, Object> buildCommonParams(String source, String sourceDetail) {
        Map<String, Object> commonParams = new HashMap();
        for (ParamsHandler handle : this.propertyProviders) {
            handle.handle(commonParams);
        }
        commonParams.put("source", source);
        if (sourceDetail != null) {
            commonParams.put("source_detail", sourceDetail);
        }
        return commonParams;
    }

    /**
     * Flag value 2 is ApplicationInfo.FLAG_DEBUGGABLE, so debug logging follows the debuggable
     * flag of the installed app.
     */
    public boolean isDebug() {
        return (this.context.getApplicationInfo().flags & 2) != 0;
    }
}
