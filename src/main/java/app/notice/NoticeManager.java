/*
 * Keeps a set of notices, saves them to a file and turns some of them into system notifications.
 * Key 0 of noticeLists holds the master list. loadNotices fills it from disk once a file exists,
 * addNotice merges new notices into it by replacement rules, the remove methods prune it, and
 * saveNotices writes it back while dirty is set. refreshActiveNotices derives lists 1 to 4 from
 * list 0, and the lookups that read list 1 or list 4 see only what the last refresh put there. The
 * lists and noticeStates are guarded by the static LOCK, and the per-notice shown flags in
 * noticeStates are reduced to one global notice state by setNoticeState.
 */
package app.notice;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import app.alarm.AlarmScheduler;
import app.alarm.AlarmScheduler.AlarmCallback;
import app.assist.bridge.AssistManager;
import app.assist.binder.AssistInfo;
import app.common.util.CommonUtils;
import app.device.info.ConfigCache;
import app.dict.ImeUtils;
import app.engine.api.PluginType;
import app.file.FileUtils;
import app.log.Logger;
import notice.listener.NoticeCallback;
import app.notify.NotificationHelper;
import app.prefs.async.PrefsStore;
import app.report.util.ReportUtils;
import assist.settings.AssistSettings;
import app.util.common.UiUtils;
import app.vibrate.NetworkUtils;
import app.vibrate.PackageUtils;
import input.update.model.UpdateItem;
import input.update.model.UpdateList;
import input.update.model.UpdateList.UpdateType;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Receives alarm callbacks through onAlarm once scheduleMenuAlarm has registered this instance
 * with an AlarmScheduler. clearAllLists and addNoticeToList take no lock and do not check
 * noticeLists for null, so their caller must hold LOCK and have done that check.
 */
public class NoticeManager implements AlarmCallback {
    public static final String TAG = "d";
    /**
     * Static, so every NoticeManager instance shares this monitor; it guards the reads and writes
     * of noticeLists and noticeStates.
     */
    public static final byte[] LOCK = new byte[0];
    /**
     * Supplies the version code that loadNotices compares with the stored one.
     */
    public AssistInfo config;
    /**
     * Told of each added notice by addNotice, and told with a null notice by refreshNotices.
     */
    public NoticeCallback listener;
    /**
     * Holds at most one notice, under the key "MenuAlarmManager.notification", until the alarm
     * fires; it is created together with alarmScheduler.
     */
    public TreeMap<String, UpdateItem> alarmNotices;
    /**
     * Maps a notice id, written as a decimal string, to whether that notice counts as shown;
     * setNoticeState reduces it to the global state.
     */
    public TreeMap<String, Boolean> noticeStates;
    /**
     * Id of the notice notification posted last; postNotification cancels it before posting the
     * next one.
     */
    public int lastNotifyId;
    /**
     * Keys 0 to 4. Key 0 is the master list read from and written to disk. refreshActiveNotices
     * rebuilds the rest: 1 holds active notices, 2 and 3 hold active kind-2002 notices, and 4
     * holds active kind-2004 notices.
     */
    public SparseArray<UpdateList> noticeLists;
    /**
     * Set whenever list 0 changes or a notice in it is marked forced; saveNotices writes the file
     * only while this is set.
     */
    public volatile boolean dirty;
    /**
     * Set by loadNotices only after a notice file was found and read; while it is false,
     * loadNotices repeats its work on every call.
     */
    public volatile boolean loaded;
    public Context context;
    /**
     * Package names of the activities that answer the home intent, filled at the end of
     * loadNotices. It stays null before that or when the query throws, and onStartInput then falls
     * back to a name check.
     */
    public List<String> homePackages;
    /**
     * Built the first time scheduleMenuAlarm needs it and reused after that.
     */
    public AlarmScheduler alarmScheduler;

    public NoticeManager(Context context, AssistManager assistManager, AssistInfo config) {
        // Keeps the application context, so the manager does not hold on to a shorter-lived
        // context passed in by the caller.
        this.context = context.getApplicationContext();
        this.config = config;
        // getInstance is called here, while cancelNoticeNotification and showNoticeNotification
        // later read NotificationHelper.instance directly.
        NotificationHelper.getInstance(context);
        UiUtils.runOn(new StartUpdateTask(this), PluginType.eDefault);
    }

    public final void loadNotices() {
        // Once a file has been loaded, later calls return at once; this is what lets addNotice
        // call the method on every add.
        if (loaded) {
            return;
        }
        int currentVersion = config.getVersionCode();
        // The previous version is read from "setting_last_update_version", falling back to
        // "setting_last_version_newfeature" and then to 0, which means no version was recorded.
        int lastVersion = AssistSettings.prefs.getInt(
                "setting_last_update_version", AssistSettings.prefs.getInt("setting_last_version_newfeature", 0));
        PrefsStore.Editor editor = AssistSettings.prefs.store.editor;
        // The current version is stored before any check, so on the next call lastVersion equals
        // currentVersion and the upgrade notification is not posted again.
        AssistSettings.prefs.store.put("setting_last_update_version", Integer.valueOf(currentVersion));
        editor.commit();
        // Only an upgrade posts the notification. With last 120 and current 130 it is shown; with
        // last 0, or with a downgrade, it is not.
        if ((lastVersion > 0) && (lastVersion < currentVersion)) {
            Intent startIntent = ImeUtils.buildLaunchIntent(context, null, 256);
            // The intent is started from the application context, which Android requires to carry
            // FLAG_ACTIVITY_NEW_TASK.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // cancelNoticeNotification cancels the notifications tagged with this class name and ids 625 and 1.
            // It touches no alarm, so the new notification replaces the old one.
            cancelNoticeNotification(625);
            cancelNoticeNotification(1);
            showNoticeNotification(1, startIntent, null, context.getString(R.string.update_notification_text),
                    context.getString(R.string.update_notification_summary), null, false);

        }
        String localNoticePath = getNoticeFilePath();
        // With no notice file, loaded stays false and homePackages stays unset, so the next call
        // probes again.
        if (!ReportUtils.fileExists(localNoticePath)) {
            return;
        }
        ArrayList<UpdateItem> localList = null;
        try {
            localList = (ArrayList<UpdateItem>) FileUtils.readObject(localNoticePath);
        } catch (Exception e) {
            // An unreadable file is deleted and localList stays null, so nothing from it is
            // loaded.
            FileUtils.deleteFile(localNoticePath);
        }
        // after a version change only notices of kinds 2005, 2006 and 2007 are kept
        if (lastVersion != 0 && lastVersion != currentVersion && localList != null && !localList.isEmpty()) {
            // The check uses != so a downgrade also filters the list, while a last version of 0
            // skips filtering. When no item qualifies, aNewList stays null and nothing from the
            // file is kept.
            ArrayList<UpdateItem> aNewList = null;
            for (UpdateItem localNotice : localList) {
                if (localNotice == null) {
                    continue;
                }
                switch (localNotice.kind) {
                    case 2005:
                    case 2006:
                    case 2007:
                        if (aNewList == null) {
                            aNewList = new ArrayList<UpdateItem>();
                        }
                        aNewList.add(localNotice);
                        break;
                    default:
                        break;
                }
            }
            localList.clear();
            localList = aNewList;
        }
        // loadNotices can run while a caller already holds LOCK, as addNotice does. Java monitors
        // are reentrant, so this does not deadlock. The file's list is put at key 0 only when no
        // list is stored there yet, so a list already kept in memory is not replaced.
        synchronized (LOCK) {
            if (localList != null && !localList.isEmpty()) {
                UpdateList updateList = new UpdateList();
                updateList.items = localList;
                if (noticeLists == null) {
                    noticeLists = new SparseArray<UpdateList>();
                }
                if (noticeLists.get(0) == null) {
                    noticeLists.append(0, updateList);
                }
            }
        }
        // loaded is set before the home query, so a failing query does not make later calls read
        // the file again.
        loaded = true;
        try {
            homePackages = new ArrayList<String>();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY limits the result to activities that accept CATEGORY_DEFAULT.
            List<ResolveInfo> home = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : home) {
                homePackages.add(info.activityInfo.packageName);
            }
        } catch (Exception e) {
            homePackages = null;
        }
    }

    public void stopUpdate() {
        UiUtils.runOn(new StopUpdateTask(this), PluginType.eDefault);
    }

    public boolean isNoticeEnabled() {
        // True only when "key_notice_state" holds 2; a missing key reads as 1 and gives false.
        return (AssistSettings.prefs.getInt("key_notice_state", 1) == 2);
    }

    public boolean addNotice(UpdateItem notice) {
        synchronized (LOCK) {
            // A null notice is rejected before anything is created or loaded.
            if (notice == null) {
                return false;
            }
            if (NoticeManager.this.noticeLists == null) {
                NoticeManager.this.noticeLists = new SparseArray<UpdateList>();
            }
            // Runs under LOCK, so notices stored on disk reach list 0 before the new notice is
            // matched against them.
            loadNotices();
            UpdateList updateList = NoticeManager.this.noticeLists.get(0);
            if (updateList == null) {
                updateList = new UpdateList();
                NoticeManager.this.noticeLists.append(0, updateList);
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            // This check runs before the matching loop, so a notice whose app is installed neither
            // replaces an entry nor is appended.
            if (notice.kind == 2006 && PackageUtils.isAppInstalled(context, notice.key)) {
                return false;
            }
            // Only active existing entries can be replaced. An inactive entry with the same id
            // stays, and the new notice is appended beside it. The first match wins and keeps its
            // index in the list.
            boolean replace = false;
            final int count = list.size();
            for (int i = 0; i < count; i++) {
                UpdateItem existNotice = list.get(i);
                if (!isNoticeActive(existNotice)) {
                    continue;
                }
                // Two NOTIFY notices match when they share an id; or both are of kind 2001, 2003
                // or 2005, which keeps one entry per such kind; or the existing one is kind 2006
                // with an equal key; or both have code 1015, or both 1017; or the existing one is
                // kind 2007 with an equal tag; or both have code 1020. Other types need equal
                // type, kind and id. Example: an active NOTIFY of kind 2003 with id 7 is replaced
                // in place by a new NOTIFY of kind 2003 with id 9.
                if (notice.type == UpdateType.NOTIFY) {
                    if (existNotice != null && existNotice.type == UpdateType.NOTIFY) {
                        if (existNotice.id == notice.id
                                || (((existNotice.kind == 2001) && (notice.kind == 2001))
                                || ((existNotice.kind == 2003) && (notice.kind == 2003))
                                || ((existNotice.kind == 2005) && (notice.kind == 2005)))) {
                            list.set(i, notice);
                            replace = true;
                            break;
                        }
                        if (existNotice.kind == 2006
                                && existNotice.key != null
                                && existNotice.key.equals(notice.key)) {
                            list.set(i, notice);
                            replace = true;
                            break;
                        }
                        if (((existNotice.code == 1015) && (notice.code == 1015))
                                || ((existNotice.code == 1017) && (notice.code == 1017))) {
                            list.set(i, notice);
                            replace = true;
                            break;
                        }
                        if (existNotice.kind == 2007
                                && existNotice.tag != null
                                && existNotice.tag.equals(notice.tag)) {
                            list.set(i, notice);
                            replace = true;
                            break;
                        }
                        if (existNotice.code == 1020 && notice.code == 1020) {
                            list.set(i, notice);
                            replace = true;
                            break;
                        }
                    }
                } else if (existNotice != null && existNotice.type == notice.type
                        && existNotice.kind == notice.kind && existNotice.id == notice.id) {
                    list.set(i, notice);
                    replace = true;
                    break;
                }
            }
            // Set on replacement as well, so the next saveNotices call writes the list.
            dirty = true;
            if (!replace) {
                list.add(notice);
            }
            int type = notice.kind;
            // false is passed, so a code-1017 notice that passes canShowHotword does not store the
            // time; only refreshNotices passes true.
            boolean bNoticeState = shouldShowNotice(notice, false);
            // A false state is recorded too, and it can turn the global state to 1 when no other
            // id is still true.
            setNoticeState(String.valueOf(notice.id), bNoticeState);
            if (listener != null) {
                listener.onNotice(notice, bNoticeState);
            }
        }
        // Returns true whether the notice was appended or replaced an entry; false comes only from
        // a null notice or a kind-2006 notice whose app is installed.
        return true;
    }

    public final void scheduleMenuAlarm() {
        // This check runs outside LOCK. Once onAlarm removes the key, a later call can arm the
        // alarm again.
        if (alarmNotices != null && alarmNotices.containsKey("MenuAlarmManager.notification")) {
            return;
        }
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null || updateList.getItems().isEmpty()) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first active kind-2001 notice is handled, because the loop ends after it on
            // both branches.
            for (UpdateItem notice : list) {
                if (notice == null || notice.kind != 2001 || !isNoticeActive(notice)) {
                    continue;
                }
                long delay = notice.startTime - System.currentTimeMillis();
                // A start time that is still ahead arms the alarm for that moment; otherwise the
                // notice is shown at once.
                if (delay > 0) {
                    // The scheduler is built and registered for the action once. alarmNotices is
                    // created along with it, so it is non-null whenever the scheduler exists.
                    if (alarmScheduler == null) {
                        alarmScheduler = new AlarmScheduler(context, this);
                        alarmScheduler.addAction("MenuAlarmManager.notification");
                        alarmScheduler.register();
                        alarmNotices = new TreeMap<String, UpdateItem>();
                    }
                    alarmNotices.put("MenuAlarmManager.notification", notice);
                    alarmScheduler.schedule("MenuAlarmManager.notification", System.currentTimeMillis() + delay);
                } else {
                    // showNotice takes LOCK again, which Java allows on the same thread, and it
                    // removes a kind-2001 entry from this list. The break right after keeps the
                    // loop from reading the changed list.
                    showNotice(notice);
                }
                break;
            }
        }
    }

    public final void removeExpiredNotices() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return;
            }
            boolean removed = false;
            ArrayList<UpdateItem> activeList = null;
            long now = System.currentTimeMillis();
            // An item is kept when its endTime is in the future; or it has no endTime and no
            // interval; or it has no endTime and fewer whole minutes have passed since
            // lastShownTime than intervalMinutes. Unlike isNoticeActive, startTime is not checked,
            // so a notice that has not started yet is kept. Example: endTime 0, interval 30 and a
            // last show 45 minutes ago give 45 < 30, false, so the item is removed.
            for (UpdateItem notice : list) {
                long endTime = notice.endTime;
                long lastShownTime = notice.lastShownTime;
                long intervalMinutes = notice.intervalMinutes;
                if (endTime > now || (endTime == 0 && intervalMinutes == 0)
                        || (endTime == 0 && ((now - lastShownTime) / 60000 < intervalMinutes))) {
                    if (activeList == null) {
                        activeList = new ArrayList<UpdateItem>();
                    }
                    activeList.add(notice);
                } else {
                    removed = true;
                    // Dropping the state entry stops setNoticeState from counting a removed notice
                    // as shown.
                    if (noticeStates != null) {
                        noticeStates.remove(String.valueOf(notice.id));
                    }
                }
            }
            if (removed) {
                dirty = true;
                // If every item was removed, activeList is still null, and list 0's items become
                // null rather than an empty list.
                updateList.items = activeList;
            }
        }
    }

    public final void showNotice(UpdateItem notice) {
        // A null notice, which onAlarm can pass, shows nothing but still reaches the removals at
        // the end.
        if (notice != null) {
            String title = notice.appName;
            String content = notice.description;
            // The local names cross the field names: url holds notice.iconUrl and iconUrl holds
            // notice.imageUrl.
            String url = notice.iconUrl;
            String iconUrl = notice.imageUrl;
            if ((notice.type == (UpdateType.NOTIFY) && content != null && notice.subtype == 3001 && notice.packageName != null)
                    || (notice.type == UpdateType.HOTWORD)
                    || (notice.code == 1017)
                    || (notice.type == UpdateType.NOTIFY
                    && (notice.code == 1009
                    || notice.code == 1002) && notice.subtype == 3004)) {
            }
            NotificationHelper helper = NotificationHelper.getInstance(context);
            // With neither address set, the notification is posted right away with the app icon,
            // and a null appName falls back to the app name string.
            if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(url)) {
                if (Logger.DEBUG) {
                    Logger.d(TAG, "updateNotification picUrl is null");
                }
                NoticeManager.this.postNotification(helper, notice, R.drawable.app_high_icon, null, null, title == null ? context.getString(R.string.app_name) : title,
                        content, null);
            } else {
                if (Logger.DEBUG) {
                    Logger.d(TAG, "updateNotification picUrl = " + iconUrl + ", iconUrl = " + url);
                }
                // The iconUrl field wins over imageUrl when both are set. The loaded image is
                // handed to IconLoadCallback together with the notice, helper, title and content.
                String loadUrl = url != null ? url : iconUrl;
                CommonUtils.loadBitmap(context, loadUrl, new IconLoadCallback(this, url, helper, notice, null, title, content));
            }
        }
        // These run whether or not anything was shown: the first kind-2001 entry of list 0 is
        // dropped, then expired notices are pruned.
        removeNoticeByType(0, 2001);
        removeExpiredNotices();
    }

    public boolean isNoticeActive(UpdateItem notice) {
        if (notice == null) {
            return false;
        }
        // A notice is active when now lies between startTime (inclusive) and endTime (exclusive);
        // or it has no window and no interval; or it has no window and fewer whole minutes have
        // passed since lastShownTime than intervalMinutes. Example: start 1000, end 5000 and now
        // 3000 is active. With start and end 0 and interval 30, a last show 29.9 minutes ago gives
        // 1794000 / 60000 = 29 < 30 and is active; exactly 30 minutes ago is not.
        long now = System.currentTimeMillis();
        long startTime = notice.startTime;
        long endTime = notice.endTime;
        long lastShownTime = notice.lastShownTime;
        long intervalMinutes = notice.intervalMinutes;
        return (startTime <= now && endTime > now)
                || (intervalMinutes == 0 && startTime == 0 && endTime == 0)
                || (startTime == 0 && endTime == 0 && (now - lastShownTime) / 60000 < intervalMinutes);
    }

    public final boolean isNoticeOfType(UpdateItem notice, int type) {
        // kind is compared first, so isNoticeActive runs only for items of the requested kind.
        if (notice == null || notice.kind != type) {
            return false;
        }
        return isNoticeActive(notice);
    }

    public UpdateItem pollPendingNotice() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return null;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return null;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return null;
            }
            // Only the first active kind-2003 item decides the result. If it is neither an UPDATE
            // notice nor code 1015, it is returned and removed; otherwise null is returned and
            // later items are not examined.
            for (UpdateItem notice : list) {
                if (!isNoticeOfType(notice, 2003)) {
                    continue;
                }
                if (notice.type != UpdateType.UPDATE && notice.code != 1015) {
                    // Drops the first kind-2003 entry of each list while this loop is open;
                    // returning right after keeps the loop from reading the changed list.
                    removeNoticesOfType(2003);
                    return notice;
                }
                return null;
            }
        }
        return null;
    }

    public UpdateItem findNoticeById(int id) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return null;
            }
            // Reads list 4, which refreshActiveNotices fills, and compares the argument with each
            // item's size field, not its id.
            UpdateList updateList = noticeLists.get(4);
            if (updateList == null) {
                return null;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return null;
            }
            for (UpdateItem notice : list) {
                if (notice == null || notice.size != id) {
                    continue;
                }
                return notice;
            }
            return null;
        }
    }

    public UpdateItem getUpdateNotice() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return null;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return null;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return null;
            }
            // Returns the first active code-1015 item of list 0, the same code that
            // removeHotwordNotice removes and pollPendingNotice will not hand out.
            for (UpdateItem notice : list) {
                if (notice == null || notice.code != 1015 || !isNoticeActive(notice)) {
                    continue;
                }
                return notice;
            }
        }
        return null;
    }


    public UpdateItem getSettingsNotice() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return null;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return null;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return null;
            }
            // Returns the first active code-1020 item of list 0, the code for which addNotice
            // keeps a single NOTIFY entry.
            for (UpdateItem notice : list) {
                if (notice == null || notice.code != 1020 || !isNoticeActive(notice)) {
                    continue;
                }
                return notice;
            }
        }
        return null;
    }

    public void clearNoticesByKindIndex(int kindIndex) {
        // kindIndex is an ordinal of UpdateType; a value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException before anything is removed.
        UpdateType type = UpdateType.values()[kindIndex];
        // List 0 loses every item of this type, while lists 1 to 4 lose only the first one (see
        // removeNoticesByKind).
        removeNoticesByKind(0, type);
        removeNoticesByKind(1, type);
        removeNoticesByKind(2, type);
        removeNoticesByKind(3, type);
        removeNoticesByKind(4, type);
        removeExpiredNotices();
    }

    public void removeNoticesOfType(int type) {
        // Each call takes LOCK on its own, so another thread can see lists 0 to 4 partly cleared.
        // Only the first item of the kind goes from each list.
        removeNoticeByType(0, type);
        removeNoticeByType(1, type);
        removeNoticeByType(2, type);
        removeNoticeByType(3, type);
        removeNoticeByType(4, type);
        removeExpiredNotices();
    }

    public void removeHotwordNotice() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return;
            }
            ArrayList<UpdateItem> localList = updateList.getItems();
            UpdateItem hotwordItem = null;
            if (localList != null && localList.size() > 0) {
                // Only the first code-1015 item is taken, and dirty is set only when one is found.
                for (UpdateItem notice : localList) {
                    if (1015 == notice.code) {
                        hotwordItem = notice;
                        dirty = true;
                        break;
                    }
                }
            }
            if (hotwordItem != null) {
                // The removal happens after the loop has ended, so the list is not changed while
                // it is being iterated.
                localList.remove(hotwordItem);
                localList.isEmpty();
            }
        }
    }

    public final void removeNoticeByType(int listIndex, int type) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(listIndex);
            if (updateList == null) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            boolean removed = false;
            // Removes only the first item whose kind equals type. The removal goes through the
            // list, not the iterator, and the loop breaks at once, so the iterator is never
            // advanced after the change; advancing it would throw ConcurrentModificationException.
            Iterator<UpdateItem> itr = list.iterator();
            while (itr.hasNext()) {
                UpdateItem notice = itr.next();
                if (type == notice.kind) {
                    removed = true;
                    dirty = true;
                    list.remove(notice);
                    break;
                }
            }
            if (removed) {
                list.isEmpty();
            }
        }
    }

    public final void removeNoticeById(int listIndex, int id) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(listIndex);
            if (updateList == null) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            boolean removed = false;
            // Follows the same pattern as removeNoticeByType but matches the id field: only the
            // first match goes, and the loop breaks before the iterator moves on.
            Iterator<UpdateItem> itr = list.iterator();
            while (itr.hasNext()) {
                UpdateItem notice = itr.next();
                if (id == notice.id) {
                    removed = true;
                    dirty = true;
                    list.remove(notice);
                    break;
                }
            }
            if (removed) {
                list.isEmpty();
            }
        }
    }

    public final void removeNoticeByAction(int listIndex, int code) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(listIndex);
            if (updateList == null) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            boolean removed = false;
            // Follows the same pattern but matches the code field, removing only the first item
            // with that code.
            Iterator<UpdateItem> itr = list.iterator();
            while (itr.hasNext()) {
                UpdateItem notice = itr.next();
                if (code == notice.code) {
                    removed = true;
                    dirty = true;
                    list.remove(notice);
                    break;
                }
            }
            if (removed) {
                list.isEmpty();
            }
        }
    }

    public boolean shouldShowNotice(UpdateItem notice, boolean notUpdateForLimit) {
        // A forced notice is never shown. refreshActiveNotices sets forced on each active notice,
        // so those notices report false here from then on.
        if (notice.forced) {
            return false;
        }
        boolean result = false;
        // Kinds with no case, such as 2000, 2001 and 2003, give false.
        switch (notice.kind) {
            case 2002:
                // Because of &&, canShowHotword, which may store a timestamp, runs only for an
                // active notice; for any code other than 1017 it returns true.
                result = isNoticeActive(notice) && canShowHotword(notice, notUpdateForLimit);
                break;
            case 2005:
                result = isNoticeActive(notice);
                break;
            case 2006:
                // If the app named by the notice's key is installed, the kind-2006 notice is
                // hidden whatever its times.
                if (PackageUtils.isAppInstalled(context, notice.key)) {
                    result = false;
                } else {
                    result = isNoticeActive(notice);
                }
                break;
            case 2007:
                result = isNoticeActive(notice);
                break;
            case 2004:
                // Only code 1017 is rate-limited here; other kind-2004 notices depend on their
                // times alone.
                if (notice.code == 1017) {
                    result = isNoticeActive(notice) && canShowHotword(notice, notUpdateForLimit);
                } else {
                    result = isNoticeActive(notice);
                }
                break;
        }
        return result;
    }

    public boolean hasNoticeOfType(int type) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return false;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return false;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return false;
            }
            // Looks at list 0 and ignores times, so an expired item still counts until
            // removeExpiredNotices drops it.
            for (UpdateItem notice : list) {
                if (notice == null) {
                    continue;
                }
                if (notice.kind == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasNoticeOfCode(int code) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return false;
            }
            UpdateList updateList = noticeLists.get(4);
            if (updateList == null) {
                return false;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return false;
            }
            for (UpdateItem notice : list) {
                if (notice == null) {
                    continue;
                }
                // Matches only list-4 items whose size field is -16 and whose code equals the
                // argument.
                if (notice.size == -16 && notice.code == code) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<UpdateItem> getNoticeList() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return null;
            }
            UpdateList updateList = noticeLists.get(4);
            if (updateList == null) {
                return null;
            }
            // The list returned is whatever getItems gives, and the caller uses it after LOCK has
            // been released.
            return updateList.getItems();
        }
    }

    public List<UpdateItem> getSecondaryNotices(int type) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return null;
            }
            UpdateList updateList = noticeLists.get(1);
            if (updateList == null) {
                return null;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return null;
            }
            // Filters list 1 by kind. Null comes back both when list 1 is missing or empty and
            // when nothing matches, never an empty list.
            ArrayList<UpdateItem> subList = null;
            for (UpdateItem notice : list) {
                if (notice == null || notice.kind != type) {
                    continue;
                }
                if (subList == null) {
                    subList = new ArrayList<UpdateItem>();
                }
                subList.add(notice);
            }
            return subList;
        }
    }

    public boolean hasNoticeWithId(int id) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return false;
            }
            UpdateList updateList = noticeLists.get(4);
            if (updateList == null) {
                return false;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return false;
            }
            for (UpdateItem notice : list) {
                // Like findNoticeById, this compares the size field of list-4 items with the
                // argument.
                if (notice == null || notice.size != id) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public final String getNoticeFilePath() {
        // loadNotices reads this path, and saveNotices writes or deletes it.
        return UiUtils.getDataDirPath(context) + "list_menu.bak";
    }

    public final void refreshNotices() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return;
            }
            UpdateItem noticeForMenu = null;
            UpdateList highList = noticeLists.get(1);
            ArrayList<UpdateItem> highNotices = null;
            if (highList != null) {
                highNotices = highList.getItems();
            }
            // highSize is 0 when list 1 is missing or empty, and then every showable notice is
            // marked shown.
            int highSize = ((highNotices == null || highNotices.isEmpty()) ? 0 : highNotices.size());
            boolean isNoticeForMenu = false;
            for (UpdateItem notice : list) {
                if (notice == null) {
                    continue;
                }
                // true lets canShowHotword store the current time when a code-1017 notice passes,
                // which starts a new waiting period.
                boolean isNoticeActive = shouldShowNotice(notice, true);

                if (isNoticeActive) {
                    if (highSize > 0) {
                        // a notice already present in list 1 with the same type and code is skipped
                        for (UpdateItem highNotice : highNotices) {
                            if (highNotice == null || notice.type != highNotice.type || notice.code != highNotice.code) {
                                noticeForMenu = notice;
                            } else {
                                noticeForMenu = null;
                                break;
                            }
                        }
                        // A notice matched in list 1 keeps its previous state entry; it is set
                        // neither true nor false.
                        if (noticeForMenu == null) {
                            continue;
                        }
                        setNoticeState(String.valueOf(notice.id), true);
                    } else {
                        setNoticeState(String.valueOf(notice.id), true);
                        noticeForMenu = notice;
                    }
                    // isNoticeForMenu becomes true for any showable notice that got through.
                    // noticeForMenu reflects only the last showable notice examined, so the
                    // listener below fires only when that one was not matched in list 1.
                    isNoticeForMenu = true;
                } else {
                    setNoticeState(String.valueOf(notice.id), false);
                }
            }

            if (noticeForMenu != null) {
                if (listener != null) {
                    // The listener receives no notice here, only the flag saying that some notice
                    // is showable.
                    listener.onNotice(null, isNoticeForMenu);
                }
            }
        }
    }

    public final boolean canShowHotword(UpdateItem notice, boolean notUpdateForLimit) {
        if (notice.code == 1017) {
            // Config "110031" gives the waiting period. The 86400000L factor makes the product a
            // long, so a large day count does not overflow int.
            int INTERVAL = ConfigCache.getConfigValue("110031");
            long now = System.currentTimeMillis();
            long last = AssistSettings.prefs.getLong("hotword_notice_key", 0L);
            long interval = now - last;
            // INTERVAL is a number of days
            if (interval > INTERVAL * 86400000L) {
                // Example: with 3 days configured and a stored time 4 days back, 345600000 >
                // 259200000 passes, and with the flag true the current time is stored, so calls
                // within the next 3 days return false. A missing key reads as 0, so the first
                // check passes.
                if (notUpdateForLimit) {
                    PrefsStore.Editor prefs = AssistSettings.prefs.store.editor;
                    prefs.putLong("hotword_notice_key", now);
                    prefs.commit();
                }
                return true;
            } else {
                return false;
            }
        }
        // Codes other than 1017 are never limited.
        return true;
    }

    public int refreshActiveNotices() {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return 0;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                return 0;
            }
            // Runs only after list 0 is known to exist, and empties lists 1 to 4 before they are
            // refilled, so repeated calls do not add an item twice.
            clearAllLists();
            ArrayList<UpdateItem> list = updateList.getItems();

            if (list == null || list.isEmpty()) {
                return 0;
            }

            int onlineCount = 0;
            for (UpdateItem notice : list) {
                if (isNoticeActive(notice)) {
                    // Marking an active notice forced makes shouldShowNotice return false for it
                    // from now on; setting dirty carries the flag into the file.
                    if (!notice.forced) {
                        notice.forced = true;
                        dirty = true;
                    }
                    // An item can sit in list 1 and also in list 2, 3 or 4.
                    addNoticeToList(notice, 1);
                }
                // isNoticeOfType repeats the activity check, so every kind-2002 and kind-2004 item
                // placed here is also in list 1. Example: active items of kind 2002 (a NOTIFY with
                // imageUrl), 2004 and 2005 all go to list 1, the first also to list 3, the second
                // also to list 4, and the method returns 1.
                if (isNoticeOfType(notice, 2002)) {
                    boolean isMatchNewFeature = notice.type == UpdateType.NOTIFY && notice.imageUrl != null;

                    if (isMatchNewFeature) {
                        addNoticeToList(notice, 3);
                    } else {
                        addNoticeToList(notice, 2);
                    }
                    onlineCount++;
                } else if (isNoticeOfType(notice, 2004)) {
                    addNoticeToList(notice, 4);

                }

            }
            // The count covers active kind-2002 notices only.
            return onlineCount;
        }
    }

    public final void cancelNoticeNotification(long id) {
        // Uses this class's simple name as the tag, the same tag that showNoticeNotification and
        // postNotification post with, so their ids can be cancelled here.
        NotificationHelper.instance.cancelNotification(NoticeManager.class.getSimpleName(),
                id);
    }


    public void onStartInput(EditorInfo attribute) {
        String packageName = null;
        // The alarm check runs on every input start, even when attribute or its package name is
        // null.
        scheduleMenuAlarm();

        if (attribute == null || attribute.packageName == null) {
            return;
        }

        packageName = attribute.packageName;

        if (Logger.DEBUG) {
            ReportUtils.appendAndLog(ReportUtils.newBuilder("checkNoticeOnStartInput "), packageName, TAG);
        }
        synchronized (LOCK) {
            // only react when the input starts in a home screen app
            if (homePackages != null && !homePackages.contains(packageName)) {
                return;
            } else if (homePackages == null && !packageName.contains("launcher")) {
                return;
            }
            if (noticeLists == null) {
                return;
            }
            // Nothing happens without a network connection.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null || updateList.getItems().isEmpty()) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first active kind-2000 notice is handled. A NOTIFY of subtype 3001 opens
            // the app named by packageName; any other kind-2000 notice is just removed.
            for (UpdateItem notice : list) {
                if (notice == null || notice.kind != 2000
                        || !isNoticeActive(notice)) {
                    continue;
                }

                if (notice.type == UpdateType.NOTIFY && notice.subtype == 3001) {
                    String pkg = notice.packageName;
                    if (pkg != null) {
                        CommonUtils.openApp(getContext(this), pkg);
                    }
                }
                // Changes list 0 while the loop is open; the break right after keeps the loop from
                // going on.
                removeNoticesOfType(2000);
                break;
            }
        }
    }

    @Override
    public void onAlarm(String action) {
        if (Logger.DEBUG) {
            Logger.d(TAG, "onAlarmAction");
        }
        // alarmNotices stays null until scheduleMenuAlarm has built the scheduler. The action
        // argument is ignored, and the stored notice is shown whichever action fired.
        if (alarmNotices == null) {
            return;
        }
        showNotice(alarmNotices.get("MenuAlarmManager.notification"));
        // Removing the key lets scheduleMenuAlarm arm the alarm again on a later input start.
        alarmNotices.remove("MenuAlarmManager.notification");
    }

    public void setNoticeState(String id, boolean state) {
        synchronized (LOCK) {
            if (noticeStates == null) {
                noticeStates = new TreeMap<String, Boolean>();
            }
            noticeStates.put(id, state);
            boolean hasNotice = false;
            // A true value sets the global state to 2 at once. A false value scans the map and
            // keeps 2 if any id is still true, otherwise sets 1. Example: with {"5": true},
            // setting "7" false keeps 2; setting "5" false afterwards gives 1.
            if (!state) {
                Iterator<Map.Entry<String, Boolean>> iterator = noticeStates.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Boolean> entry = iterator.next();
                    hasNotice = entry.getValue();
                    if (hasNotice) {
                        break;
                    }
                }
            } else {
                hasNotice = true;
            }
            if (hasNotice) {
                AssistSettings.setNoticeState(2);
            } else {
                AssistSettings.setNoticeState(1);
            }
        }
    }

    public final void resetNoticeStates() {
        synchronized (LOCK) {
            // The map is emptied rather than dropped, and the global state becomes 1 even if the
            // map never existed.
            if (noticeStates != null) {
                noticeStates.clear();
            }
            AssistSettings.setNoticeState(1);
        }
    }

    public final void saveNotices() {
        if (!dirty) {
            return;
        }
        // dirty is cleared before LOCK is taken, so a change another thread makes while this call
        // waits sets it again and is written by the next call.
        dirty = false;
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            String filePath = getNoticeFilePath();
            // Only list 0 is saved, since refreshActiveNotices rebuilds lists 1 to 4 from it. A
            // missing or empty list 0 deletes the file, so loadNotices later finds nothing.
            UpdateList updateList = noticeLists.get(0);
            if (updateList == null) {
                FileUtils.deleteFile(filePath);
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                FileUtils.deleteFile(filePath);
            } else {
                FileUtils.writeObject(filePath, list, true);
            }
        }
    }

    public final void clearAllLists() {
        // Not synchronized, and noticeLists is used without a null check; refreshActiveNotices
        // calls it under LOCK after making that check. List 0 is left untouched.
        UpdateList updateList = noticeLists.get(4);
        if (updateList != null) {
            updateList.clear();
        }
        updateList = noticeLists.get(2);
        if (updateList != null) {
            updateList.clear();
        }
        updateList = noticeLists.get(3);
        if (updateList != null) {
            updateList.clear();
        }
        updateList = noticeLists.get(1);
        if (updateList != null) {
            updateList.clear();
        }
    }

    public final void removeNoticesByKind(int listIndex, UpdateType updadteType) {
        synchronized (LOCK) {
            if (noticeLists == null) {
                return;
            }
            UpdateList updateList = noticeLists.get(listIndex);
            if (updateList == null) {
                return;
            }
            ArrayList<UpdateItem> list = updateList.getItems();
            if (list == null || list.isEmpty()) {
                return;
            }
            boolean removed = false;
            // The loop runs from the end, so removing an item does not shift the items still to be
            // visited. In list 0 every item of the type goes; in other lists the loop stops after
            // the first. A null type removes nothing.
            for (int index = list.size() - 1; index >= 0; index--) {
                UpdateItem notice = list.get(index);
                if (updadteType != null) {
                    if (updadteType == notice.type) {
                        list.remove(notice);
                        dirty = true;
                        if (listIndex != 0) {
                            removed = true;
                            break;
                        }
                        removed = true;
                    }
                }
            }
            if (removed) {
                list.isEmpty();
            }
        }
    }

    /**
     * 添加notice到某个列表中
     *
     * @param notice
     * @param listIndex 列表索引
     */
    public final void addNoticeToList(UpdateItem notice, int listIndex) {

        // Not synchronized; refreshActiveNotices calls it while holding LOCK. A missing list is
        // created and stored under listIndex, and SparseArray.append also accepts keys below the
        // highest one present.
        UpdateList updateList = noticeLists.get(listIndex);

        if (updateList != null) {
            if (updateList.items == null) {
                updateList.items = new ArrayList<UpdateItem>();
            }
            updateList.items.add(notice);
        } else {
            updateList = new UpdateList();
            if (updateList.items == null) {
                updateList.items = new ArrayList<UpdateItem>();
            }
            updateList.items.add(notice);
            noticeLists.append(listIndex, updateList);
        }
    }

    public final void showNoticeNotification(long noticeId, Intent contentIntent, Intent clickIntent, String title,
                                        String content, String url, boolean close) {
        // A null title falls back to the app name. The notification is posted with this class's
        // simple name as tag and noticeId as id, the pair that cancelNoticeNotification takes.
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        NotificationHelper.instance.postNotificationWithTag(NoticeManager.class.getSimpleName(),
                noticeId, context, R.drawable.app_high_icon, contentIntent, clickIntent, title, content, url, close);

    }

    // 展示消息通知栏
    public final void postNotification(NotificationHelper helper, UpdateItem notice, int noticeIconResId, Bitmap icon, Intent clickIntent,
                                  String title, String content, Bitmap bitmap) {
        // The previous notice notification is cancelled, and lastNotifyId then becomes this
        // notice's id, so this one is cancelled next time.
        helper.cancelNotification(NoticeManager.class.getSimpleName(), lastNotifyId);
        lastNotifyId = notice.id;

        // A NOTIFY of subtype 3001 or 3004 with content and a package name gets a notification
        // built here that carries the bitmap; any other notice goes through
        // helper.postNotification.
        if (notice.type == UpdateType.NOTIFY && content != null && (notice.subtype == 3001 || notice.subtype == 3004)
                && notice.packageName != null) {
            String tag = NoticeManager.class.getSimpleName();
            long id = lastNotifyId;
            Context context = getContext(NoticeManager.this);
            if (Logger.DEBUG) {
                Logger.d(NotificationHelper.TAG, "postNotification");
            }
            // The helper derives notifyId from the tag and id; it also serves as the request code
            // of both pending intents, and a null clickIntent is replaced by an empty Intent.
            int notifyId = helper.obtainNotificationId(tag, id);
            Notification notification = UiUtils.buildNotification(context, noticeIconResId, icon, title, content, null, false, 0L,
                    bitmap, UiUtils.createPendingIntent(context, clickIntent == null ? new Intent() : clickIntent, notifyId),
                    UiUtils.createPendingIntent(context, null, notifyId));
            // An exception thrown by notify is swallowed, so a failed post does not reach the
            // caller.
            try {
                helper.manager.notify(notifyId, notification);
            } catch (Exception e) {
            }
        } else {
            Context context = getContext(NoticeManager.this);
            helper.postNotification(NoticeManager.class.getSimpleName(), lastNotifyId, context, noticeIconResId, clickIntent, null, title, content);
        }
        // After posting, the helper's map entry keyed by tag plus id is removed, for example
        // "NoticeManager42" for id 42.
        helper.notificationIds.remove(NoticeManager.class.getSimpleName() + lastNotifyId);
    }

    /**
     * Forwards to loadNotices. Like runPostNotification, runSaveNotices and getContext below, it
     * only passes through to the manager's own method or field and adds no logic.
     */
    public static void runLoadNotices(NoticeManager manager) {
        manager.loadNotices();
    }

    public static void runPostNotification(NoticeManager manager, NotificationHelper helper, UpdateItem notice, int noticeIconResId,
                                           Bitmap icon, Intent clickIntent, String title, String content, Bitmap bitmap) {
        manager.postNotification(helper, notice, noticeIconResId, icon, clickIntent, title, content, bitmap);
    }

    public static void runSaveNotices(NoticeManager manager) {
        manager.saveNotices();
    }

    public static Context getContext(NoticeManager manager) {
        return manager.context;
    }

}
