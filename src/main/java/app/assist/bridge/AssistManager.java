/*
 * Coordinates the assist background work. The constructor loads server addresses from ConfigCache
 * into the address map, builds the operation handler, alarm store, notice manager and message
 * handler, and then starts an anonymous login. checkAlarms and sendClientInfo decide when named
 * jobs should run and hand them to the alarm client, while scheduleIfDue keeps per-job state in
 * nextRunTimes and blockedUntil across calls until a job is due. Notices reach the user through
 * the main-thread handler, either as a status-bar notification or by opening AssistActivity.
 * Connectivity broadcasts trigger client-info sending, which is retried 10 seconds later while the
 * address map is not yet loaded.
 */
package app.assist.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.alarm.AlarmScheduler;
import app.assist.binder.AssistInfo;
import assist.settings.AssistSettings;
import app.util.common.UiUtils;
import app.device.info.ConfigCache;
import app.device.info.NoticeBase;
import app.dict.ImeUtils;
import app.download.ipc.StatusListener;
import app.notice.NoticeManager;
import app.notify.NotificationHelper;
import app.prefs.async.PrefsStore;
import app.report.util.ReportUtils;
import app.ime.install.ImeServiceClient;
import app.log.Logger;
import operation.OperationFactory;
import operation.OperationHandler;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.external.impl.AssistActivity;
import com.valsaro.inputmethod.service.assist.external.impl.AssistService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public final class AssistManager implements StatusListener {
    /**
     * Runs on the main looper: message 1 shows a notice, 2 sends client info, and 3 schedules a
     * job alarm.
     */
    public AssistMessageHandler handler;
    public Context context;
    /**
     * Holds the alarm client that schedules named jobs and reports whether one is already
     * registered or pending.
     */
    public AlarmInfoManager alarmCache;
    public NoticeManager notifier;
    public OperationHandler scheduler;
    /**
     * Maps a job name to the randomized delay, in ms after the job's last run, chosen on the first
     * scheduleIfDue call of a cycle; the entry is removed once the job runs, so the next cycle
     * draws a new delay.
     */
    public HashMap<String, Long> nextRunTimes;
    /**
     * Address map filled from decoded configuration values; its loaded flag decides in onBroadcast
     * whether client info is sent at once.
     */
    public UrlAddressManager config;
    public AssistInfo accountInfo;
    /**
     * Maps a job name to a time in ms before which scheduleIfDue returns false; it is set when a
     * due run is pushed out of the early-morning window.
     */
    public HashMap<String, Long> blockedUntil;

    public AssistManager(Context context, AssistInfo deviceInfo, UrlAddressManager config, OperationFactory operationFactory) {
        // Keeps the application context rather than the one passed in; the operation handler below
        // still receives the original parameter.
        this.context = context.getApplicationContext();
        this.config = config;
        if (AssistSettings.instance == null) {
            AssistSettings.instance = new AssistSettings(this.context);
        }
        // Initialised before the configuration reads below.
        ConfigCache.init(this.context);
        this.accountInfo = deviceInfo;

        String url;
        // Each address follows the same pattern: read the value, URL-decode it as UTF-8 and store
        // it under its key. A missing value, or a failed decode where decodeUrl returns null,
        // leaves that key unset.
        String encoded = ConfigCache.getStringValue("300001");
        if (encoded != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mBaseUrl:", url, "AssistHandler");
            }
            this.config.putAddress("base", url);
        }
        if ((encoded = ConfigCache.getStringValue("300002")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mUplogUrl:", url, "AssistHandler");
            }
            this.config.putAddress("uplog", url);
        }
        if ((encoded = ConfigCache.getStringValue("300003")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mLoginUrl:", url, "AssistHandler");
            }
            this.config.putAddress("login", url);
        }
        if ((encoded = ConfigCache.getStringValue("300004")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mRegisterUrl:", url, "AssistHandler");
            }
            this.config.putAddress("register", url);
        }
        // Unlike the others, a decode failure here is ignored and the undecoded value is still
        // stored.
        if ((encoded = ConfigCache.getStringValue("300005")) != null) {
            try {
                encoded = URLDecoder.decode(encoded, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mPycldUrl:", encoded, "AssistHandler");
            }
            this.config.putAddress("pinyincloud", encoded);
        }

        if ((encoded = ConfigCache.getStringValue("300006")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mPycldUrl:", url, "AssistHandler");
            }
            this.config.putAddress("notice", url);
        }
        if ((encoded = ConfigCache.getStringValue("300007")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mNoticeUrl:", url, "AssistHandler");
            }
            this.config.putAddress("upmd", url);
        }
        if ((encoded = ConfigCache.getStringValue("300008")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mUplog2_0Url:", url, "AssistHandler");
            }
            this.config.putAddress("redirect", url);
        }
        if ((encoded = ConfigCache.getStringValue("300009")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mRediectUrl:", url, "AssistHandler");
            }
            this.config.putAddress("operationblc", url);
        }
        if ((encoded = ConfigCache.getStringValue("300010")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mOperationBlcUrl:", url, "AssistHandler");
            }
            this.config.putAddress("speechdig", url);
        }
        if ((encoded = ConfigCache.getStringValue("300011")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mDefMspAddrUrl:", url, "AssistHandler");
            }
            this.config.putAddress("defmspaddr", url);
        }
        if ((encoded = ConfigCache.getStringValue("300012")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mSpeechTutorialAddrUrl:", url, "AssistHandler");
            }
            this.config.putAddress("speechtutorialaddr", url);
        }
        if ((encoded = ConfigCache.getStringValue("300014")) != null && (url = AssistManager.decodeUrl(encoded)) != null) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mTencentAddUrl:", url, "AssistHandler");
            }
            this.config.putAddress("tencentapkurl", url);
        }
        // This address is stored only when the account info reports a non-empty country.
        if ((encoded = ConfigCache.getStringValue("410001")) != null && (url = AssistManager.decodeUrl(encoded)) != null
                && !TextUtils.isEmpty(this.accountInfo.getCountry())) {
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("mPersionalizeSpeechUrl:", url, "AssistHandler");
            }
            this.config.putAddress("persionalizespeechaddr", url);
        }

        // Built from the parameter context, not the application context, with this manager as its
        // callback target.
        this.scheduler = operationFactory.createHandler(context, this);
        this.handler = new AssistMessageHandler(this);
        this.alarmCache = new AlarmInfoManager(this.context, this);
        NotificationHelper.getInstance(this.context);
        this.notifier = new NoticeManager(this.context, this, this.accountInfo);
        this.nextRunTimes = new HashMap<String, Long>();
        this.blockedUntil = new HashMap<String, Long>();
        new ImeServiceClient(this.context);
        // Runs last, after every field of the manager is assigned.
        this.scheduler.loginAnonymously();
    }

    /**
     * The throttle timestamp is saved and committed before any job is checked, so a later call
     * inside the window returns even if scheduling below throws.
     */
    public void checkAlarms() {
        if (!ConfigCache.enabled) {
            return;
        }

        long now = System.currentTimeMillis();
        // at most one check every 15 minutes
        if (!AlarmScheduler.isTimeout(AssistSettings.prefs.getLong("last_check_blc_time", 0L), now, 60000L * 15)) {
            return;
        }

        // The value is put into the store and then persisted through the store's editor.
        PrefsStore.Editor editor = AssistSettings.prefs.store.editor;
        AssistSettings.prefs.store.put("last_check_blc_time", Long.valueOf(now));
        editor.commit();
        this.scheduleIfDue("BlcAlarmManager.getConfig", now, AssistSettings.prefs.getLong("last_get_config_time", 0L), 1, true);
        if (ConfigCache.isEnabled("010023")) {
            // The value of 110086, read as hours, replaces the randomized notice schedule when it
            // is 2 to 23. For example, 6 gives 6 × 3,600,000 = 21,600,000 ms, and once that much
            // time has passed since the last notice fetch, any deferral and stored delay for the
            // notice job are dropped.
            if (ConfigCache.getConfigValue("110086") >= 2 && ConfigCache.getConfigValue("110086") < 24) {
                if (now - AssistSettings.prefs.getLong("last_get_notify_time", 0L) >= ConfigCache.getConfigValue("110086") * 3600000L) {
                    this.blockedUntil.remove("BlcAlarmManager.getNotice");
                    this.nextRunTimes.remove("BlcAlarmManager.getNotice");
                }
            } else {
                // Any other value, such as 0 or 24, falls back to scheduleIfDue with a one-day
                // interval.
                this.scheduleIfDue("BlcAlarmManager.getNotice", now, AssistSettings.prefs.getLong("last_get_notify_time", 0L), 1, false);
            }
        }
        ConfigCache.getConfigValue("110049");
    }

    @Override
    public void onStatusUpdate(String name, int status, long time, String message, String extra) {
    }

    /**
     * Sends nothing directly: it posts message 3 with the client-info job name, and the handler
     * registers an alarm for that job if none exists yet.
     */
    public final void sendClientInfo() {
        if (!ConfigCache.enabled) {
            return;
        }
        this.handler.sendMessage(this.handler.obtainMessage(3, "BlcAlarmManager.clientinfo"));
    }

    public final void showNotification(NoticeBase notice) {
        // A notice without a prompt, which becomes the notification text, is ignored; the title
        // falls back to the app name when the notice has no name.
        if (notice == null || notice.prompt == null) {
            return;
        }

        Intent clickIntent = null;
        int notify = notice.kind;
        // Kind 3001 opens the notice URL only when one is present; otherwise code 1018 picks
        // launch flag 512 and every other code picks 256.
        if (notify == 3001 && notice.url != null) {
            clickIntent = UiUtils.createUrlIntent(this.context, notice.url);
        }
        else if (notice.code == 1018) {
            clickIntent = ImeUtils.buildLaunchIntent(this.context, null, 512);
        }
        else {
            clickIntent = ImeUtils.buildLaunchIntent(this.context, null, 256);
        }
        // NEW_TASK is required because the intent starts from a non-activity context; SINGLE_TOP
        // with CLEAR_TOP reuses a running instance instead of stacking a new one.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationHelper inst = NotificationHelper.getInstance(this.context);
        // Cancels the earlier notification with the same tag and id 0 before posting the new one.
        inst.cancelNotification(AssistService.class.getSimpleName(), 0L);
        inst.postNotification(AssistService.class.getSimpleName(), 0L, this.context, R.drawable.app_high_icon, clickIntent, null, notice.name == null ? this.context.getString(R.string.app_name) : notice.name, notice.prompt);
    }

    public final void startAssistActivity(NoticeBase notice) {
        if (notice == null || notice.prompt == null) {
            return;
        }

        Intent intent = new Intent(this.context, AssistActivity.class);
        // NEW_TASK is required to start an activity from the application context held here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_assist_prompt", notice.prompt);
        intent.putExtra("extra_assist_url", notice.url);
        this.context.startActivity(intent);
    }

    /**
     * Returns null instead of throwing, for example on a malformed percent escape, so callers
     * treat null as "skip this value".
     */
    public static String decodeUrl(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        }
        catch(Exception | NoSuchMethodError ignored) {
            return null;
        }
    }

    /**
     * Returns true only when the job may run now, and then clears its stored delay and deferral; a
     * false result keeps state, so repeated calls converge on the same due time. The delay is
     * drawn once per cycle: intervalDays 3 gives (3 − 1) × 24 + 16 = 64 h plus up to 16 h, and an
     * interval below 1 counts as 1.
     */
    public final boolean scheduleIfDue(String jobName, long now, long lastRun, int intervalDays, boolean checkWifi) {
        Long blocked = this.blockedUntil.get(jobName);
        // A job pushed out of the early-morning window stays refused until its deferral time
        // passes.
        if (now < (blocked == null ? 0L : blocked.longValue())) {
            return false;
        }

        Long next = this.nextRunTimes.get(jobName);
        long delay = next == null ? 0L : next.longValue();
        // A stored delay exists only for a job already scheduled this cycle; without one, a new
        // delay is drawn and saved.
        boolean firstRun = delay <= 0L;
        if (firstRun) {
            // 16 to 32 hours after the last run, plus one day for each further interval day
            int hours = ((intervalDays < 1 ? 1 : intervalDays) - 1) * 24 + 16;
            delay = hours * 3600000L + (long) (((double) (16 * 3600000L)) * Math.random());
            // With lastRun 0 the morning adjustment is skipped, and dueAt is just the delay in ms
            // since the epoch, which lies in the past, so the job counts as due at once.
            if (lastRun > 0L) {
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTimeInMillis(delay + lastRun);
                // most runs that would fall before 08:00 are moved to 08:00 plus up to 16 hours
                if (calendar.get(Calendar.HOUR_OF_DAY) < 8 && !(Math.random() < 0.4)) {
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    delay = calendar.getTimeInMillis() - lastRun + (long) (Math.random() * 16.0 * 3.6E06);
                }
            }

            this.nextRunTimes.put(jobName, Long.valueOf(delay));
        }

        long dueAt = lastRun + delay;
        if (now < dueAt) {
            // The alarm is set only when the delay is first drawn and none is pending, so later
            // calls before the due time add no alarms.
            if (firstRun && !this.alarmCache.alarmClient.hasPending(jobName)) {
                this.alarmCache.alarmClient.schedule(jobName, dueAt);
            }

            return false;
        }

        // Calendar.getInstance with a locale uses the default time zone, so the hours below are
        // local device time.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        long deferredUntil = -1L;
        // between 06:00 and 08:00, most runs outside minutes 5-25 and 35-55 are moved to a random
        // point in the half hour starting at the nearest full or half hour
        if (hour >= 6 && hour < 8) {
            int minute = calendar.get(Calendar.MINUTE);
            // For example, at 06:03 the slot starts at 06:00, at 06:28 it starts at 06:30 and at
            // 06:57 at 07:00, each plus up to 30 minutes of jitter. Minutes 5–25 and 35–55 run at
            // once, and elsewhere a call still runs at once with probability 0.1.
            if ((minute < 5 || minute > 25) && (minute < 35 || minute > 55) && !(Math.random() < 0.1)) {
                double slotStart = now + (minute < 5 ? -minute : minute > 25 && minute < 35 ? 30 - minute : 60 - minute) * 60 * 1000;
                double jitter = Math.random() * 30.0 * 60.0 * 1000.0;
                deferredUntil = (long) (jitter + slotStart);
            }
        }

        // Not deferred: the job runs now, and its state is cleared so the next cycle draws a fresh
        // delay from the new last-run time.
        if (deferredUntil < 0L) {
            this.blockedUntil.remove(jobName);
            this.nextRunTimes.remove(jobName);
            return true;
        }

        // The deferral is stored before the alarm is scheduled, so calls until then return false
        // at the first check.
        this.blockedUntil.put(jobName, Long.valueOf(deferredUntil));
        this.alarmCache.alarmClient.schedule(jobName, deferredUntil);
        return false;
    }

    /**
     * Only connectivity changes are handled. Before the address map is loaded, any pending retry
     * is removed and a new one posted, so a burst of broadcasts yields a single message 2, 10
     * seconds after the last one; message 2 calls sendClientInfo without checking loaded again.
     */
    public void onBroadcast(String action, Bundle extras) {
        if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            if(this.config.loaded) {
                this.sendClientInfo();
            }
            else {
                this.handler.removeMessages(2);
                this.handler.sendEmptyMessageDelayed(2, 10000L);
            }
        }
    }

    /**
     * Holds its manager weakly, so queued messages do not keep it alive; a message arriving after
     * the manager is collected is dropped.
     */
    private static class AssistMessageHandler extends Handler {
        public WeakReference<AssistManager> ownerRef;

        public AssistMessageHandler(AssistManager owner) {
            // Bound to the main looper, so notices are shown and alarms scheduled on the UI thread
            // whichever thread sent the message.
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AssistManager owner;
            if ((owner = this.ownerRef.get()) == null) {
                return;
            }

            NoticeBase notice;
            switch(msg.what) {
                case 1: {
                    notice = (NoticeBase)msg.obj;
                    // Expects obj to be a NoticeBase: action 2001 posts a notification, 2003 opens
                    // AssistActivity, and any other action is ignored.
                    if(notice.action == 2001) {
                        owner.showNotification(notice);
                    }
                    else if(notice.action == 2003) {
                        owner.startAssistActivity(notice);
                    }

                    break;
                }

                case 2: {
                    owner.sendClientInfo();
                    break;
                }

                case 3: {
                    String jobName = (String)msg.obj;
                    // A job already registered in the alarm store keeps its existing alarm.
                    if(!owner.alarmCache.isRegistered(jobName)) {
                        // 12 to 36 hours from now
                        long jitter = ((long)(((double)86400000)*Math.random()));
                        // 43,200,000 ms is 12 h, and the jitter adds up to 86,400,000 ms (24 h).
                        long runAt = 43200000L + System.currentTimeMillis() + jitter;
                        owner.alarmCache.alarmClient.schedule(jobName, runAt);
                    }

                    break;
                }
            }
        }
    }
}
