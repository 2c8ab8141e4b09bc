/*
 * Static helpers for app-wide plumbing: JSON through one shared Gson, screen and device queries,
 * background execution, download status and flag checks, and builders for intents, dialogs and
 * notifications. The two intent-taking notification overloads turn their intents into
 * PendingIntents through createPendingIntent, then hand off to the full overload that builds the
 * notification. Background work goes either to the TaskExecutor singleton or to a single-thread
 * executor per PluginType, created on first use and kept in a static map. Config text is split
 * into prefixed key/value pairs by fillMap.
 */
package app.util.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import app.engine.api.PluginType;
import app.executor.TaskExecutor;

import com.valsaro.inputmethod.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;

/**
 * 公共工具：屏幕尺寸、设备号、JSON、后台执行和下载状态判断
 */
public final class UiUtils {

    /**
     * One instance serves every call; Gson holds no per-call state, so it can be shared across the
     * background threads.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The IMEI, or null without the permission or a phone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives null here; any exception from getDeviceId, such as
            // a SecurityException, goes to the catch below.
            return manager == null ? null : manager.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static void runAsync(Runnable task) {
        // Ordering follows TaskExecutor; unlike the overload that takes a queue, no per-type
        // ordering is promised.
        TaskExecutor.getInstance().execute(task);
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Done (4), error (6), to install (7) and installed (8) end a download.
     */
    public static boolean isTerminalStatus(int status) {
        return status == 4 || status == 6 || status == 7 || status == 8;
    }

    /**
     * Bit 0x20 of a download's flags asks for wifi.
     */
    public static boolean requiresWifi(int require) {
        // For example, require 0x60 masks to 0x20 and gives true, while 0x40 masks to 0 and gives
        // false; other bits do not count.
        return (require & 0x20) == 0x20;
    }

    public static Intent createUrlIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // One queue per plugin type: its tasks (theme and layout loads for eSkin) run one after another.
    private static final EnumMap<PluginType, ExecutorService> queues = new EnumMap<>(PluginType.class);

    public static void runAsync(Runnable task, PluginType queue) {
        ExecutorService executor;
        // The lock covers only lookup and creation, so two threads asking for a new type at once
        // still share one executor; execute runs outside it, so a submit never waits on another
        // queue. Tasks of one type run in submission order on that executor's single thread, while
        // different types run in parallel.
        synchronized (queues) {
            executor = queues.get(queue);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                queues.put(queue, executor);
            }
        }
        executor.execute(task);
    }

    public static void runOn(Runnable task, PluginType queue) {
        runAsync(task, queue);
    }

    public static String getDataDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String formatString(Context context, int formatId, Object... args) {
        return context.getString(formatId, args);
    }

    /**
     * The wifi bit (0x20) of the 0x60 pair: a download that waits for wifi runs without notifications,
     * one started at once (0x40, DownloadHelper's default) shows them.
     */
    public static boolean isFlagSet(int flags) {
        return (flags & 0x20) != 0;
    }

    /**
     * The text shown for a download result code.
     */
    public static String getStateText(Context context, int errorCode) {
        // Known codes map to fixed messages; 0 falls to default and gives the done text, and any
        // other code, such as 123, gives the generic error string with the code as its format
        // argument.
        switch (errorCode) {
            case 900:
                return context.getString(R.string.download_error_no_network);
            case 801801:
                return context.getString(R.string.download_error_no_storage);
            case 801704:
                return context.getString(R.string.download_error_busy);
            default:
                return errorCode == 0 ? context.getString(R.string.download_state_done) : context.getString(R.string.download_error_other, errorCode);
        }
    }

    public static Dialog buildDialog(Context context, String title, String message, String negative) {
        // The button has no listener; AlertDialog dismisses itself on any button press, so this
        // button only closes it.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(negative, null).create();
    }

    public static Dialog buildDialog(Context context, String title, String message, DialogInterface.OnClickListener listener,
                                     String positive, String negative) {
        // One listener receives both buttons and tells them apart by its which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener).create();
    }

    public static Dialog buildDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener,
                                     String positive, DialogInterface.OnClickListener negativeListener, String negative,
                                     DialogInterface.OnCancelListener cancelListener) {
        // The cancel listener runs when the dialog is cancelled, for example by Back, not when a
        // button is pressed.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener)
                .setOnCancelListener(cancelListener).create();
    }

    public static PendingIntent createPendingIntent(Context context, Intent intent, int requestCode) {
        // A null PendingIntent reaches the builder, which then sets no click or delete action.
        if (intent == null) {
            return null;
        }
        // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent and replaces its extras with
        // this intent's, so a repeat for the same id carries the newest data.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Notification buildNotification(Context context, int smallIcon, Bitmap largeIcon, Intent clickIntent, Intent cancelIntent,
                                                 String title, String content, String info, boolean alertOnce, int id) {
        // Ongoing false and when 0 mean the notification auto-cancels on tap and keeps the
        // builder's default timestamp.
        Notification notification = buildNotification(context, smallIcon, largeIcon, title, content, info, false, 0L, null,
                createPendingIntent(context, clickIntent, id), createPendingIntent(context, cancelIntent, id));
        if (alertOnce) {
            // Set on the built object since this overload has no builder; later updates under the
            // same notification id then stay silent after the first alert.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        return notification;
    }

    public static Notification buildNotification(Context context, int smallIcon, Bitmap largeIcon, Intent clickIntent, Intent actionIntent,
                                                 String title, String content, String info, boolean ongoing, long when, int id) {
        // Unlike the overload above, ongoing and when come from the caller, no alert-once flag is
        // set, and the second intent becomes the delete intent.
        return buildNotification(context, smallIcon, largeIcon, title, content, info, ongoing, when, null,
                createPendingIntent(context, clickIntent, id), createPendingIntent(context, actionIntent, id));
    }

    /**
     * A notification on channel "defaultBbIme"; bigPicture, when given, shows expanded.
     */
    public static Notification buildNotification(Context context, int smallIcon, Bitmap largeIcon, String title, String content, String info,
                                                 boolean ongoing, long when, Bitmap bigPicture, PendingIntent click, PendingIntent delete) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "defaultBbIme") : new Notification.Builder(context);
        builder.setSmallIcon(smallIcon).setContentTitle(title).setContentText(content).setOngoing(ongoing)
                .setAutoCancel(!ongoing).setContentIntent(click).setDeleteIntent(delete);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (info != null) {
            builder.setContentInfo(info);
        }
        if (when > 0) {
            builder.setWhen(when);
        }
        if (bigPicture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture));
        }
        return builder.build();
    }

    /**
     * The address table as read: one "key=value" per line.
     */
    public static ConfigText parseConfig(String text) {
        // No parsing happens here; the text is stored as given and read back through getText.
        return new ConfigText(text);
    }

    public static void fillMap(String prefix, Map<String, String> map, String text) {
        // Each line with '=' after its first character becomes prefix plus key mapped to value,
        // both trimmed; lines with no '=' or starting with '=' are skipped, and a repeated key
        // overwrites the earlier one. Example: prefix "dl." and line " host = a=b \r" give
        // "dl.host" mapped to "a=b", as only the first '=' splits and trim drops the carriage
        // return.
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                map.put(prefix + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /**
     * Holds the raw config text; getRoot returns this same object.
     */
    public static final class ConfigText {
        private final String text;

        ConfigText(String text) {
            this.text = text;
        }

        public ConfigText getRoot() {
            return this;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The external storage root that data paths start from.
     */
    public static String getPrefix() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
