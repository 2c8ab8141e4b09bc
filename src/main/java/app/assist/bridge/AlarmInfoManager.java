/*
 * Wires an AlarmScheduler to six named actions and serves as its callback, so when an alarm of a
 * given type fires, that type's entries are dropped from the AssistManager's blockedUntil and
 * nextRunTimes collections.
 */
package app.assist.bridge;

import android.content.Context;

import app.alarm.AlarmScheduler;
import app.log.Logger;

/**
 * Registers the periodic assist alarms and clears the stored schedule state of an alarm once it fires.
 */
public class AlarmInfoManager implements AlarmScheduler.AlarmCallback {
    public static final String TAG = "d";
    public AssistManager pendingStore;
    public AlarmScheduler      alarmClient;

    @Override
    public void onAlarm(String type) {
        if (Logger.DEBUG) Logger.d(TAG, "type = " + type);
        // Both collections are cleared under the same type key, so a fired alarm leaves no block
        // or next-run entry for that type.
        pendingStore.blockedUntil.remove(type);
        pendingStore.nextRunTimes.remove(type);
    }

    public AlarmInfoManager(Context context, AssistManager store) {
        this.pendingStore = store;

        alarmClient = new AlarmScheduler(context, this);
        alarmClient.addAction("BlcAlarmManager.getNotice");

        alarmClient.addAction("BlcAlarmManager.getConfig");
        alarmClient.addAction("BlcAlarmManager.wake_linxi");
        alarmClient.addAction("BlcAlarmManager.permission_update");

        alarmClient.addAction("BlcAlarmManager.getLogCtrl");
        alarmClient.addAction("BlcAlarmManager.clientinfo");
        alarmClient.register();
    }

    public boolean isRegistered(String key) {
        return alarmClient.hasPending(key);
    }
}
