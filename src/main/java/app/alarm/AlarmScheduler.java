/*
 * Schedules one-shot wake-up alarms that arrive as broadcasts keyed by an action string, and
 * reports each firing to an AlarmCallback. Callers must add every action with addAction before
 * register, because the shared IntentFilter cannot be extended once the receiver is registered,
 * and schedule does nothing until register has run. Each pending alarm is tracked in
 * pendingIntents under lock. When the broadcast arrives, the receiver drops that entry through
 * cancel and then calls the callback with the action, so the same action can be scheduled again.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.log.Logger;

import java.util.TreeMap;

/**
 * 用于闹钟的调度管理。
 */
public class AlarmScheduler {

    public static final String TAG = "b";

    public interface AlarmCallback {
        void onAlarm(String alarmType);
    }

    public AlarmManager alarmManager;

    public TreeMap<String, PendingIntent> pendingIntents;
    public Context context;
    public AlarmCallback callback;

    public IntentFilter filter;
    public AlarmReceiver receiver;
    /**
     * Volatile because the receiver reads it on the broadcast thread without taking lock.
     */
    public volatile boolean registered;

    /**
     * 实例内的调度锁，保护 pendingIntents。
     */
    public byte[] lock = new byte[0];

    public AlarmScheduler(Context context, AlarmCallback callback) {
        this.context = context;
        this.callback = callback;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntents = new TreeMap<String, PendingIntent>();
        filter = new IntentFilter();
    }

    /**
     * Elapsed time outside 0..interval counts as a timeout: lastActive 1000, ts 1500 and interval
     * 400 give skip 500, so true; ts 900 gives skip -100, which is also true.
     */
    public static boolean isTimeout(long lastActive, long ts, long interval) {
        long skip = ts - lastActive;
        if (skip > interval || skip < 0) {
            return true;
        }
        return false;
    }

    public void register() {
        if (registered == false) {
            if (null == receiver) {
                receiver = new AlarmReceiver(null);
            }
            try {
                context.registerReceiver(receiver, filter);
            } catch (Exception ex) {
            }
        // Set even when registerReceiver threw, so later calls neither retry registration nor
        // accept new actions.
        registered = true;
        }
    }

    public void schedule(String action, long time) {
        if (registered == false) {
            return;
        }
        synchronized (lock) {
            try {
                // An action that is already pending keeps its first time; a repeat call does not
                // move the alarm.
                if (!hasPending(action)) {
                    Intent intent = new Intent(action);
                    PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    pendingIntents.put(action, pending);

                    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
                }
            } catch (Exception ex) {
                // Removes the map entry so hasPending does not report an alarm that was never set.
                pendingIntents.remove(action);
            }
        }
    }

    public boolean addAction(String action) {
        if (registered == true) {
            return false;
        }
        filter.addAction(action);
        return true;
    }

    public void cancel(String action) {
        synchronized (lock) {
            if (pendingIntents.isEmpty()) {
                return;
            }
            if (pendingIntents.containsKey(action)) {
                alarmManager.cancel(pendingIntents.get(action));
                pendingIntents.remove(action);
            }
        }
    }

    public boolean hasPending(String action) {
        synchronized (lock) {
            return pendingIntents.containsKey(action);
        }
    }

    /**
     * 供内部类 AlarmReceiver 使用。
     */
    public static boolean isRegistered(AlarmScheduler alarmScheduler) {
        return alarmScheduler.registered;
    }

    public static byte[] getLock(AlarmScheduler alarmScheduler) {
        return alarmScheduler.lock;
    }

    public static AlarmCallback getCallback(AlarmScheduler alarmScheduler) {
        return alarmScheduler.callback;
    }

    private class AlarmReceiver extends BroadcastReceiver {

        public AlarmReceiver(AlarmReceiverHolder holder) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isRegistered(AlarmScheduler.this) == false) {
                return;
            }
            synchronized (getLock(AlarmScheduler.this)) {
                String action = intent.getAction();
                if (Logger.DEBUG) {
                    Logger.d(TAG, "action = " + action);
                }
                // Clears the fired alarm's entry before the callback runs; lock is reentrant, so
                // the callback may call schedule for the same action.
                cancel(action);
                if (getCallback(AlarmScheduler.this) != null) {
                    getCallback(AlarmScheduler.this).onAlarm(action);
                }
            }
        }
    }
}
