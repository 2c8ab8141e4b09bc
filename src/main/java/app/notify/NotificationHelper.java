/*
 * Posts and cancels system notifications, turning a caller's tag and long id into an int
 * notification id that this instance keeps unique. obtainNotificationId is the shared step: both
 * post methods and cancelNotification resolve their id through it, while cancelNotificationById
 * uses the raw id. getInstance keeps one instance built from the first context passed in. On
 * Android O and later, the constructor creates the notification channel before anything is posted.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.common.UiUtils;

import app.log.Logger;

import java.util.Random;
import java.util.TreeMap;

public class NotificationHelper {

    public static final String TAG = "a";

    /**
     * Maps the string tag+id to its assigned notification id; obtainNotificationId keeps the
     * values distinct.
     */
    public TreeMap<String, Integer> notificationIds;

    public NotificationManager manager;
    public Random random;

    public static NotificationHelper instance;

    public NotificationHelper(Context context) {
        random = new Random();
        notificationIds = new TreeMap<String, Integer>();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("defaultBbIme", "默认", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
    }

    public static NotificationHelper getInstance(Context context) {
        if (null == instance) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void cancelNotification(String tag, long id) {
        if (Logger.DEBUG) {
            Logger.d(TAG, "cancelNotification id = " + id);
        }
        try {
            // Resolving the id adds a mapping if none exists, and the removal below then drops it.
            manager.cancel(obtainNotificationId(tag, id));
        } catch (Exception ex) {
        }
        notificationIds.remove(tag + id);
    }

    public void cancelNotificationById(String tag, long id) {
        if (Logger.DEBUG) {
            Logger.d(TAG, "cancelNotification id = " + id);
        }

        // The long id is cast straight to int, and the map entry removed is the one keyed by the
        // bare tag, not by tag+id.
        manager.cancel((int) id);
        notificationIds.remove(tag);
    }

    public void postNotification(String tag, long id, Context context, int smallIconId, Intent onClickIntent, Intent onCancelIntent, String titleText,
            String contentText) {
        if (Logger.DEBUG) {
            Logger.d(TAG, "postNotification");
        }
        int notificationId = obtainNotificationId(tag, id);
        try {
            Notification notification = UiUtils.buildNotification(context, smallIconId, null, onClickIntent, onCancelIntent, titleText, contentText, null, false, notificationId);
            manager.notify(notificationId, notification);
        } catch (Exception ex) {
        }
    }

    /**
     * @param tag 删除时使用
     */
    public void postNotificationWithTag(String tag, long id, Context context, int smallIconId, Intent onClickIntent, Intent onCancelIntent, String titleText,
            String contentText, String contentInfo, boolean alertOnce) {
        if (Logger.DEBUG) {
            Logger.d(TAG, "postNotification");
        }
        int notificationId = obtainNotificationId(tag, id);
        // Unlike in postNotification, building the notification sits outside the try, so its
        // exceptions reach the caller.
        Notification notification = UiUtils.buildNotification(context, smallIconId, null, onClickIntent, onCancelIntent, titleText, contentText, contentInfo, alertOnce, notificationId);
        try {
            manager.notify(notificationId, notification);
        } catch (Exception ex) {
        }
    }

    public final int obtainNotificationId(String tag, long id) {
        String key = tag + id;
        Integer value = notificationIds.get(key);
        if (null == value) {
            // Example: tag "dl" with id 42 gives key "dl42" and first tries 42; if another key
            // already holds 42, random ints are drawn until a free one is found. The cast
            // truncates ids beyond int range.
            int newId = (int) id;
            // 若 id 已被占用，随机选取直到找到未使用的 id
            while (notificationIds.containsValue(newId)) {
                newId = random.nextInt();
            }
            notificationIds.put(key, newId);
            return newId;
        } else {
            return value;
        }
    }

}
