/*
 * Turns download records into grouped system notifications, one per category: active (1001), error
 * (1002), finished (1003), theme (1004), AiTalk (1005), plugin (1006) and expression (1007).
 * Records live in downloadInfos keyed by URL. updateNotification and refreshNotifications store
 * active ones there, and cancelNotification removes one by URL; each then calls the update* method
 * of the affected category. That method filters the map with the matching is* predicate and hands
 * the matches to showNotifications. showNotifications builds one NotificationItem per category,
 * holding at most two titles plus a count, and posts it through NotificationHelper or cancels the
 * category when nothing matched. notificationStartTime is shared by every post until
 * cancelAllNotifications resets it and clears downloadInfos.
 */
package app.download.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.beidian.BeidianDownloadActivity;

import app.util.common.UiUtils;
import app.download.impl.DownloadInfo;
import app.notify.NotificationHelper;
import app.report.util.ReportUtils;
import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DownloadNotificationManager
        implements DownloadNotifier {

    /**
     * Both maps start empty and notificationStartTime starts at 0, which showNotifications reads
     * as "no post yet".
     */
    public DownloadNotificationManager(Context context) {
        mContext = context;
        notifier = NotificationHelper.getInstance(context);
        notificationItems = new TreeMap();
        downloadInfos = new TreeMap();
    }

    /**
     * Every is* predicate here returns false for null and also requires isWifiOnly(), the bit that
     * the notification switch (setWifiOnly) sets. Active means status 0, 1 or 3.
     */
    public final boolean isActiveDownload(DownloadInfo info) {
        return info != null && info.isWifiOnly() && (info.status == 0 || info.status == 1 || info.status == 3);
    }

    /**
     * Rebuilds and posts the notification for category id from downloads, a list already filtered
     * by that category's predicate. For example, id 1001 with active downloads A at 40%, B at 70%
     * and C at 10% gives an item with titles "A40%" and "B70%" and count 3. The posted title is
     * then the running-count text followed by "(A40%, B70%...)".
     */
    public final void showNotifications(Collection downloads, int id) {
        if (downloads.isEmpty()) {
            // An empty category cancels its notification under TAG and the category id and leaves
            // notificationItems untouched.
            Logger.logWarn(TAG, (new StringBuilder()).append("updateNotifications return: ").append(id).toString());
            notifier.cancelNotification(TAG, id);
        } else {
            // Drops the item from the previous call, so titles and count are rebuilt only from
            // this collection.
            notificationItems.remove(Integer.valueOf(id));
            DownloadInfo download;
            for (Iterator iterator = downloads.iterator(); iterator.hasNext(); ) {
                download = (DownloadInfo) iterator.next();
                if (Logger.DEBUG) {
                    ReportUtils.appendAndLog(ReportUtils.startBuilder("DownloadInfo type : ").append(download.type).append(" , visibility : ").append(download.isWifiOnly()).append(" , status : "), download.status, TAG);
                }
                // True for the first download and also while a null item is stored; either way a
                // fresh item is built from this download.
                if (notificationItems.get(Integer.valueOf(id)) == null) {
                    NotificationItem item = null;
                    // If the download is not shown (isWifiOnly), item stays null and null is stored
                    // under id. The next download then tries to build the item again.
                    boolean clearable =  download.isWifiOnly();
                    if (clearable) {
                        // The category comes from the first predicate that matches, and the status
                        // 8 ones are told apart by type. A download that matches none keeps 0.
                        int notifyId = 0;
                        if (isActiveDownload(download)) {
                            notifyId = 1001;
                        } else if (isErrorDownload(download)) {
                            notifyId = 1002;
                        } else if (isFinishedDownload(download)) {
                            notifyId = 1003;
                        } else if (isAiTalkInstalled(download)) {
                            notifyId = 1005;
                        } else if (isThemeInstalled(download)) {
                            notifyId = 1004;
                        } else if (isPluginInstalled(download)) {
                            notifyId = 1006;
                        } else if (isExpressionInstalled(download)) {
                            notifyId = 1007;
                        }

                        String name = download.title;
                        if (name == null) {
                            name = fallbackTitle(download.type);
                        }
                        int percent = download.percent;
                        // The percent is appended with no separator, e.g. title "Skin" at 45 gives
                        // "Skin45%".
                        name = ReportUtils.startBuilder(name).append(percent).append("%").toString();
                        String description = null;
                        Intent clickIntent = null;
                        Intent actionIntent = null;
                        boolean running = false;
                        int status = download.status;
                        // Only active downloads are marked running; only type 22 gets a click
                        // intent here, from createClickIntent.
                        if (isActiveDownload(download)) {
                            description = mContext.getString(R.string.download_notification_click_to_view);
                            clickIntent = createClickIntent(download);
                            running = true;
                        } else if (status == 6 || status == 5) {
                            description = mContext.getString(R.string.download_notification_click_to_view);
                            clickIntent = createClickIntent(download);
                        } else if (status == 4) { //下载成功可安装
                            description = mContext.getString(R.string.download_finished);
                            int downloadType = download.type;
                            // Only types 3, 8 and 22 get an install intent; other finished types
                            // show the finished text with no intents.
                            if (downloadType != 3 && downloadType != 8 && downloadType != 22) {
                                actionIntent = null;
                                clickIntent = null;
                            } else {
                                // intent that opens the package installer for the downloaded apk
                                String filePath = download.filePath;
                                // Without a path or a context, the item gets no click intent.
                                if (!TextUtils.isEmpty(filePath) && mContext != null) {
                                    clickIntent = new Intent("android.intent.action.VIEW");
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        clickIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                                        // FLAG_ACTIVITY_NEW_TASK is required
                                        // to start an activity from a non-activity context.
                                        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } else {
                                        // These grant read and write access to the content URI
                                        // to the activity that handles the intent.
                                        clickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        clickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        String packageName = mContext.getPackageName();
                                        if (!TextUtils.isEmpty(packageName)) {
                                            // The authority is the package name plus
                                            // ".fileprovider" and must match a provider the app
                                            // declares; getUriForFile throws
                                            // IllegalArgumentException for a file outside that
                                            // provider's configured paths.
                                            clickIntent.setDataAndType(FileProvider.getUriForFile(mContext, packageName.concat(".fileprovider"), new File(filePath)), "application/vnd.android.package-archive");
                                        } else {
                                            // With no package name no authority can be formed, so
                                            // the click intent is dropped.
                                            clickIntent = null;
                                        }
                                    }
                                } else {
                                    clickIntent = null;
                                }
                            }
                        } else if (status == 7) { //下载成功待安装
                            // The waiting text is formatted from the download type, and no intents
                            // are attached.
                            description = UiUtils.formatString(mContext, R.string.message_install_waiting_format, download.type);
                            actionIntent = null;
                            clickIntent = null;

                        } else {
                            // Any other status gets no description and no intents.
                            actionIntent = null;
                            clickIntent = null;
                        }
                        item = new NotificationItem();
                        item.type = notifyId;
                        item.icon = R.drawable.app_high_icon;
                        item.description = description;
                        item.clickIntent = clickIntent;
                        item.actionIntent = actionIntent;
                        item.running = running;
                        // This call always passes addTitle's type check, because item.type was
                        // just set to notifyId; the item starts with count 1.
                        item.addTitle(notifyId, name);
                    }

                    notificationItems.put(Integer.valueOf(id), item);
                } else {
                    // Later downloads add a title in the same "title+percent%" form under id.
                    // addTitle ignores it when the item's type is set and differs from id. While
                    // only one title is held, a name equal to it ignoring case is dropped.
                    notificationItems.get(Integer.valueOf(id)).addTitle(id, (new StringBuilder()).append(download.title != null ? download.title : fallbackTitle(download.type)).append(download.percent).append("%").toString());
                }
            }

            NotificationItem notificationItem = notificationItems.get(Integer.valueOf(id));
            StringBuilder descriptionBuilder;
            String text = null;
            // Nothing is posted when no download in the collection was shown, and this method
            // leaves any earlier notification for the category as it was.
            if (notificationItem == null || notificationItem.count == 0) {
                return;
            }

            descriptionBuilder = new StringBuilder();
            // Cases 1001 to 1003 format the count. The install categories pass fixed types 1, 13,
            // 14 and 15 to the install-succeeded format, the same types their predicates test
            // (theme uses 1 for both 1 and 7).
            switch (notificationItem.type) {
                case 1001:
                    text = String.format(mContext.getString(R.string.download_notification_download_running), new Object[]{Integer.valueOf(notificationItem.count)});
                    break;

                case 1002:
                    text = String.format(mContext.getString(R.string.download_notification_download_error), new Object[]{Integer.valueOf(notificationItem.count)});
                    break;

                case 1003:
                    text = String.format(mContext.getString(R.string.download_notification_download_finished), new Object[]{Integer.valueOf(notificationItem.count)});
                    break;

                case 1004:
                    text = UiUtils.formatString(mContext, R.string.message_install_succeed_format, 1);
                    break;

                case 1005:
                    text = UiUtils.formatString(mContext, R.string.message_install_succeed_format, 13);
                    break;

                case 1006:
                    text = UiUtils.formatString(mContext, R.string.message_install_succeed_format, 14);
                    break;
                case 1007:
                    text = UiUtils.formatString(mContext, R.string.message_install_succeed_format, 15);
                    break;

            }
            // The title is the text, then the first title, then a second after ", " when count
            // exceeds 1, then "..." when count exceeds 2.
            descriptionBuilder.append(text);
            descriptionBuilder.append("(");
            descriptionBuilder.append(notificationItem.titles[0]);
            if (notificationItem.count > 1) {
                descriptionBuilder.append(", ");
                descriptionBuilder.append(notificationItem.titles[1]);
                if (notificationItem.count > 2) {
                    descriptionBuilder.append("...");
                }
            }
            String title = descriptionBuilder.append(")").toString();
            if (Logger.DEBUG) {
                Logger.log(TAG, ReportUtils.buildStringTriple("NotificationItem title : ", title, " , description : ").append(notificationItem.description).append(" , id : ").append(notificationItem.type).append(", running : ").append(notificationItem.running).toString());
            }
            // The start time is set on the first post and reused for every later post until
            // cancelAllNotifications resets it to 0.
            if (notificationStartTime <= 0L) {
                notificationStartTime = System.currentTimeMillis();
            }

            NotificationHelper helper = notifier;
            String tag = TAG;
            int type = notificationItem.type;
            Context context = mContext;
            int icon = notificationItem.icon;
            Intent clickIntent = notificationItem.clickIntent;
            Intent actionIntent = notificationItem.actionIntent;
            String description = notificationItem.description;
            boolean running = notificationItem.running;
            long startTime = notificationStartTime;

            // The id given to notify is obtained from the helper for TAG and the category type.
            int newId = helper.obtainNotificationId(tag, type);
            if (Logger.DEBUG) {
                Logger.log(NotificationHelper.TAG, (new StringBuilder()).append("postNotification: ").append(type).append(" title: ").append(title).append(" clickIntent： ").append(clickIntent).append(" newId: ").append(newId).toString());
            }
            Notification notification = UiUtils.buildNotification(context, icon, null, clickIntent, actionIntent, title, description, null, running, startTime, newId);
            // A failed post is printed and swallowed, so callers carry on.
            try {
                helper.manager.notify(newId, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 6 counts as an error. Status 5 gets the same text in showNotifications but matches no
     * category predicate.
     */
    public final boolean isErrorDownload(DownloadInfo info) {
        return info != null && info.isWifiOnly() && info.status == 6;
    }

    /**
     * Any status 4 download counts, whatever its type.
     */
    public final boolean isFinishedDownload(DownloadInfo info) {
        return info != null && info.isWifiOnly() && info.status == 4;
    }

    /**
     * The status 8 predicates split by type: 1 or 7 here, then 13, 14 and 15 below, so each such
     * record falls into at most one category.
     */
    public final boolean isThemeInstalled(DownloadInfo info) {
        return info != null && info.isWifiOnly() && info.status == 8 && (info.type == 1 || info.type == 7);
    }

    public final boolean isAiTalkInstalled(DownloadInfo info) {
        return info != null && info.isWifiOnly() && info.status == 8 && info.type == 13;
    }

    public final boolean isPluginInstalled(DownloadInfo info) {
        return info != null && info.isWifiOnly() && info.status == 8 && info.type == 14;
    }

    public final boolean isExpressionInstalled(DownloadInfo info) {
        return info != null && info.isWifiOnly() && info.status == 8 && info.type == 15;
    }

    /**
     * Only type 22 gets an explicit intent for BeidianDownloadActivity; every other type returns
     * null, so no click intent is passed.
     */
    public final Intent createClickIntent(DownloadInfo info) {
        if (info.type == 22) {
            return new Intent(mContext, BeidianDownloadActivity.class);
        }
        return null;
    }

    /**
     * Supplies the name used when a download has no title. Types 1 and 7 share the theme label,
     * and unlisted types get the unknown label.
     */
    private String fallbackTitle(int type) {
        switch (type) {
            case 1: case 7: return mContext.getString(R.string.downloadType_theme_package);
            case 3: return mContext.getString(R.string.downloadType_application);
            case 8: return mContext.getString(R.string.downloadType_mmp_application);
            case 6: return mContext.getString(R.string.downloadType_hotword_dictionary);
            case 13: return mContext.getString(R.string.downloadType_aitalk_package);
            case 14: return mContext.getString(R.string.downloadType_plugin_package);
            case 5: return mContext.getString(R.string.downloadType_stroke_package);
            case 15: return mContext.getString(R.string.downloadType_expression_package);
            case 9: return mContext.getString(R.string.downloadType_layout_package);
            case 4: return mContext.getString(R.string.downloadType_user_dictionary);
            case 2: return mContext.getString(R.string.classdict_desc);
            default: return mContext.getString(R.string.downloadType_unknown);
        }
    }

    public void cancelAllNotifications() {
        if (Logger.DEBUG) {
            Logger.log(TAG, "cancelAllNotification");
        }
        // Copies the helper's tag-to-id map first, so the cancel loop does not walk the helper's
        // own map while calling back into the helper.
        TreeMap temp = new TreeMap();
        TreeMap<String, Integer> notificationIds = notifier.notificationIds;
        if (notificationIds != null && !notificationIds.isEmpty()) {
            Iterator iterator = notificationIds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                temp.put(entry.getKey(), entry.getValue());
            }
        }
        if (!temp.isEmpty()) {
            for (Iterator iterator1 = temp.entrySet().iterator(); iterator1.hasNext(); ) {
                Map.Entry entry1 = (Map.Entry) iterator1.next();
                notifier.cancelNotificationById((String) entry1.getKey(), (Integer) entry1.getValue());
            }
        }
        // Forgets the shared start time and every tracked download. notificationItems is kept,
        // because showNotifications replaces each entry on its next call for that category.
        notificationStartTime = 0L;
        downloadInfos.clear();
    }

    /**
     * Removes the record tracked under this URL, then reposts or cancels the category that record
     * belonged to, judged by its state when removed. An unknown URL yields null, which no
     * predicate matches, so nothing is updated.
     */
    public void cancelNotification(String notificationUrl) {
        TreeMap<String, DownloadInfo> downloadInfos;
        downloadInfos = this.downloadInfos;
        if (Logger.DEBUG) {
            ReportUtils.logConcatStrings("cancelNotification id = ", notificationUrl, TAG);
        }
        if (downloadInfos != null) {
            DownloadInfo info = downloadInfos.get(notificationUrl);
            // Removal comes before the update, so the rebuilt category no longer includes this
            // download.
            downloadInfos.remove(notificationUrl);
            if (isActiveDownload(info)) {
                updateActiveNotifications();
            } else if (isErrorDownload(info)) {
                updateErrorNotifications();
            } else if (isFinishedDownload(info)) {
                updateFinishedNotifications();
            } else if (isAiTalkInstalled(info)) {
                updateAiTalkNotifications();
            } else if (isExpressionInstalled(info)) {
                updateExpressionNotifications();
            } else if (isPluginInstalled(info)) {
                updatePluginNotifications();
            } else if (isThemeInstalled(info)) {
                updateThemeNotifications();
            }
        }
    }

    /**
     * Downloads are skipped when isFlagSet reports flag & 0x60. Active downloads are stored by URL
     * and shown together. Other shown ones (isWifiOnly) follow one by one after the active
     * category, and the rest drop any entry under their URL.
     */
    public void refreshNotifications(Collection downloads) {
        // A null or empty collection changes nothing.
        if (downloads != null && !downloads.isEmpty()) {
            List needShow = new ArrayList();
            TreeMap<String, DownloadInfo> downloadInfos;
            downloadInfos = this.downloadInfos;
            DownloadInfo download;
            for (Iterator iterator = downloads.iterator(); iterator.hasNext(); ) {
                download = (DownloadInfo) iterator.next();
                if (download != null && !UiUtils.isFlagSet(download.flag & 0x60)) {
                    if (isActiveDownload(download)) {
                        // Replaces any earlier record under the same URL.
                        downloadInfos.put(download.url, download);
                    } else if (download.isWifiOnly()) {
                        needShow.add(download);
                    } else {
                        // Drops the record stored under this URL and refreshes the category of
                        // that stored record.
                        cancelNotification(download.url);
                    }
                }
            }

            // The active category is posted first, covering every active download of this batch,
            // before the other shown downloads go through updateNotification one by one.
            updateActiveNotifications();
            for (Iterator iterator = needShow.iterator(); iterator.hasNext(); updateNotification(download)) {
                download = (DownloadInfo) iterator.next();
            }

        }
    }

    /**
     * An active download is stored before the error category is rebuilt. Because it replaces any
     * error record under the same URL, the error notification stops counting it. Every other state
     * refreshes the active category first and then its own category, each built from
     * downloadInfos.
     */
    public void updateNotification(DownloadInfo downloadIfo) {
        DownloadInfo info;
        if (Logger.DEBUG) {
            Logger.log(TAG, "updateNotification");
        }
        if (downloadIfo != null) {
            info = downloadIfo;
            // Flagged downloads (flag & 0x60) and type 6 downloads are never handled here.
            if (!UiUtils.isFlagSet(info.flag & 0x60) && info.type != 6) {
                if (isActiveDownload(info)) {
                    downloadInfos.put(info.url, info);
                    updateErrorNotifications();
                    updateActiveNotifications();
                } else if (isFinishedDownload(info)) {
                    updateActiveNotifications();
                    updateFinishedNotifications();
                } else if (isErrorDownload(info)) {
                    updateActiveNotifications();
                    updateErrorNotifications();
                } else if (isAiTalkInstalled(info)) {
                    updateActiveNotifications();
                    updateAiTalkNotifications();
                } else if (isThemeInstalled(info)) {
                    updateActiveNotifications();
                    updateThemeNotifications();
                } else if (isPluginInstalled(info)) {
                    updateActiveNotifications();
                    updatePluginNotifications();
                } else if (isExpressionInstalled(info)) {
                    updateActiveNotifications();
                    updateExpressionNotifications();
                }
            }
        }
    }

    /**
     * Every update* method follows this shape: filter downloadInfos by one predicate and pass the
     * matches to showNotifications under the category id, so no matches cancels that category.
     * Values come in URL order, so the two titles shown belong to the smallest matching URLs.
     */
    public final void updateActiveNotifications() {
        List notifications = new ArrayList();
        for (Iterator iterator = downloadInfos.values().iterator(); iterator.hasNext(); ) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (isActiveDownload(info)) {
                notifications.add(info);
            }
        }

        if (Logger.DEBUG) {
            Logger.log(TAG, ReportUtils.startBuilder("active download size : ").append(notifications.size()).toString());
        }
        showNotifications(notifications, 1001);
    }

    /**
     * AiTalk installs, category 1005.
     */
    public final void updateAiTalkNotifications() {
        List notifications = new ArrayList();
        for (Iterator iterator = downloadInfos.values().iterator(); iterator.hasNext(); ) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (isAiTalkInstalled(info)) {
                notifications.add(info);
            }
        }

        showNotifications(notifications, 1005);
    }
    /**
     * Expression installs, category 1007.
     */
    public final void updateExpressionNotifications() {
        List notifications = new ArrayList();
        for (Iterator iterator = downloadInfos.values().iterator(); iterator.hasNext(); ) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (isExpressionInstalled(info)) {
                notifications.add(info);
            }
        }

        showNotifications(notifications, 1007);
    }

    /**
     * Error downloads, category 1002.
     */
    public final void updateErrorNotifications() {
        List notifications = new ArrayList();
        for (Iterator iterator = downloadInfos.values().iterator(); iterator.hasNext(); ) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (isErrorDownload(info)) {
                notifications.add(info);
            }
        }

        if (Logger.DEBUG) {
            Logger.log(TAG, ReportUtils.startBuilder("error download size : ").append(notifications.size()).toString());
        }
        showNotifications(notifications, 1002);
    }

    /**
     * Finished downloads, category 1003.
     */
    public final void updateFinishedNotifications() {
        List notificationInfos = new ArrayList();
        for (Iterator iterator = downloadInfos.values().iterator(); iterator.hasNext(); ) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (isFinishedDownload(info)) {
                notificationInfos.add(info);
            }
        }

        if (Logger.DEBUG) {
            Logger.log(TAG, ReportUtils.startBuilder("finished download size : ").append(notificationInfos.size()).toString());
        }
        showNotifications(notificationInfos, 1003);
    }

    /**
     * Plugin installs, category 1006.
     */
    public final void updatePluginNotifications() {
        List needNotification;
        needNotification = new ArrayList();
        DownloadInfo info;
        for (Iterator iterator = downloadInfos.values().iterator(); iterator.hasNext();) {
            info = (DownloadInfo) iterator.next();
            if (isPluginInstalled(info)) {
                needNotification.add(info);
            }
        }

        if (Logger.DEBUG) {
            Logger.log(TAG, ReportUtils.startBuilder("finished download size : ").append(needNotification.size()).toString());
        }
        showNotifications(needNotification, 1006);
    }

    /**
     * Theme installs, category 1004.
     */
    public final void updateThemeNotifications() {
        List needNotification = new ArrayList();
        for (Iterator iterator = downloadInfos.values().iterator(); iterator.hasNext(); ) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (isThemeInstalled(info)) {
               needNotification.add(info);
            }
        }

        if (Logger.DEBUG) {
            Logger.log(TAG, ReportUtils.startBuilder("finished download size : ").append(needNotification.size()).toString());
        }
        showNotifications(needNotification, 1004);
    }

    /**
     * Used both as the log tag and as the notification tag for posting and cancelling.
     */
    public static final String TAG = "l";
    public Context mContext;
    public NotificationHelper notifier;
    /**
     * Keyed by category id; it can hold null for a category whose last build showed nothing.
     */
    public TreeMap<Integer, NotificationItem> notificationItems;
    /**
     * 0 means nothing has been posted since creation or the last cancelAllNotifications.
     */
    public long notificationStartTime;
    /**
     * Tracked downloads keyed by URL, iterated in URL order.
     */
    public TreeMap<String, DownloadInfo> downloadInfos;

    /**
     * One category's notification contents. Only two titles are kept, and count tracks how many
     * additions were accepted.
     */
    static class NotificationItem {

        /**
         * Category id; 0 until a title fixes it.
         */
        public int type;
        public int count;
        public String titles[];
        public int icon;
        public String description;
        public Intent clickIntent;
        public Intent actionIntent;
        public boolean running;

        /**
         * For example, adding "A", "a", "B", "C" gives titles A and B with count 3. "a" is dropped
         * because it equals titles[0] ignoring case while count is 1, and "C" only raises count.
         * Once the type is set, a call with a different type is ignored.
         */
        public void addTitle(int type, String title) {
            if (type != this.type && this.type != 0) {
                return;
            }
            this.type = type;
            if (count < 2) {
                if (count <= 0 || !titles[0].equalsIgnoreCase(title)) {
                    titles[count] = title;
                } else {
                    return;
                }
            }
            count++;
        }

        public NotificationItem() {
            count = 0;
            titles = new String[2];
        }
    }

}
