/*
 * Builds the list of installed apps that accept an ACTION_SEND share and sends a share to one of
 * them. getShareTargets queries the package manager once per MIME type, merges the hits by package
 * plus activity class, and orders them by a package list. shareToTarget fills a send intent
 * through setShareType. It hands the two WeChat share activities to shareToWeChat, which sends
 * through the static api that WeChatHelper.isWeChatAvailable creates.
 */
package app.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import app.report.util.ReportUtils;
import app.common.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ShareHelper {

    /**
     * Returns entries whose title holds the package name and whose url holds the activity class.
     * The sorted argument is overwritten. A non-null targetPackages keeps only the found apps that
     * match it, in list order. A null targetPackages uses the configured package array and then
     * appends every unmatched app. Example: found apps a.b.x and c.d with the list {"a.b"} give
     * [a.b.x]; with {"a.b"} as the configured array they give [a.b.x, c.d].
     */
    public static List<ShareContent> getShareTargets(Context context, String[] mimeTypes, String[] targetPackages, boolean sorted) {
        String[] shareTargetPackages = null;
        if (targetPackages != null) {
            shareTargetPackages = targetPackages;
            sorted = true;
        } else {
            shareTargetPackages = context.getResources().getStringArray(ShareSettingIds.setting_share_apps_packages);
            sorted = false;
        }

        // Keyed by package name joined with activity class, so an activity found under several
        // MIME types yields one entry.
        Map<String, ShareContent> apps = new HashMap<String, ShareContent>();
        try {
            PackageManager pm = context.getPackageManager();
            for (String mimeType : mimeTypes) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
                shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                shareIntent.setType(mimeType);
                List<ResolveInfo> resInfor = context.getPackageManager().queryIntentActivities(shareIntent, 0);

                if (resInfor != null) {
                    for (ResolveInfo resolveInfo : resInfor) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        String className = resolveInfo.activityInfo.name;
                        String key = packageName + className;

                        String appname = null;
                        // put runs after the label and icon loads, so an UnsatisfiedLinkError from
                        // them skips the activity without adding it to the map.
                        try {
                            if (apps.containsKey(key)) {
                                ShareContent content = apps.get(key);
                                content.setTitle(packageName);
                            } else {
                                ShareContent content = new ShareContent();
                                content.title = packageName;
                                content.url = className;
                                appname = resolveInfo.loadLabel(pm).toString();
                                Drawable appIcon = resolveInfo.loadIcon(pm);

                                apps.put(key, content);
                            }
                        } catch (UnsatisfiedLinkError loadErr) {
                            continue;
                        }

                        if (context.getString(ShareStringIds.setting_qq_package).equalsIgnoreCase(packageName)
                                && context.getString(ShareStringIds.setting_qq_to_friend_classname).equalsIgnoreCase(className)) {
                            appname = context.getString(ShareStringIds.share_to_qq_friend);
                        }

                        if (context.getString(ShareStringIds.setting_renren_package).equalsIgnoreCase(packageName)) {
                            appname = context.getString(ShareStringIds.share_to_renren);

                        }

                        if (context.getString(ShareStringIds.setting_qzone_package).equalsIgnoreCase(packageName)) {
                            appname = context.getString(ShareStringIds.share_to_qzone);
                        }

                        // Packages in this first group are left as found. The package in the else
                        // branch is removed even when its entry came from an earlier MIME type.
                        if (context.getString(ShareStringIds.setting_sina_weibo_package).equalsIgnoreCase(packageName)
                                || context.getString(ShareStringIds.setting_tencent_wblog_package).equalsIgnoreCase(packageName)
                                || context.getString(ShareStringIds.setting_qzone_package).equalsIgnoreCase(packageName)
                                || context.getString(ShareStringIds.setting_momo_package).equalsIgnoreCase(packageName)) {
                        } else if (context.getString(ShareStringIds.setting_sougou_ime_package).equalsIgnoreCase(packageName)) {
                            // 不让搜狗输入法出现在列表中
                            apps.remove(key);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        // values() is a live view of the map, so the removeAll below also takes the matched
        // entries out of apps.
        Collection<ShareContent> allApps = apps.values();
        List<ShareContent> lstResult = new ArrayList<ShareContent>();
        // The outer loop sets the result order. A title matches an entry when it is equal ignoring
        // case or starts with the entry exactly, and an app matching two entries is added twice.
        for (int i = 0; i < shareTargetPackages.length; ++i) {
            for (ShareContent app : allApps) {
                if (app != null && (shareTargetPackages[i].equalsIgnoreCase(app.title) || app.title.startsWith(shareTargetPackages[i]))) {
                    lstResult.add(app);
                }
            }
        }

        // Unmatched apps are appended, in HashMap order, only when the configured array was used.
        if (!sorted) {
            allApps.removeAll(lstResult);
            lstResult.addAll(allApps);
        }
        return lstResult;
    }

    enum ShareType {
        TEXT,
        WEBPAGE,
        IMAGE
    }

    /**
     * Picks TEXT when imgPath is empty, IMAGE when only imgPath is set, and WEBPAGE when openUrl
     * is set too. Example: imgPath "/a.png" with openUrl "" sends the image, and imgPath "" sends
     * shareUrl as text. Returns the sendReq result, or false when nothing is sent.
     */
    public static boolean shareToWeChat(String imgPath, int scene, String extraTitle, String shareUrl, String openUrl) {
        ShareType type = ShareType.TEXT;
        if (imgPath != null && imgPath.length() > 0) {
            type = ShareType.IMAGE;
            if (openUrl != null && openUrl.length() > 0) {
                type = ShareType.WEBPAGE;
            }
        }

        switch (type) {
            case TEXT:
                return WeChatHelper.shareText(shareUrl, scene);
            case WEBPAGE:
                // In a chat session the subject becomes the message title and shareUrl its
                // description; for other scenes the two trade places.
                if (scene == SendMessageToWX.Req.WXSceneSession) {
                    if (openUrl != null && openUrl.length() != 0) {
                        return WeChatHelper.shareWebpage(openUrl, extraTitle, shareUrl, imgPath, 200, 200, scene);
                    } else {
                        return WeChatHelper.shareText(shareUrl, scene);
                    }
                } else {
                    if (openUrl != null && openUrl.length() != 0) {
                        return WeChatHelper.shareWebpage(openUrl, shareUrl, extraTitle, imgPath, 200, 200, scene);
                    } else {
                        return WeChatHelper.shareText(shareUrl, scene);
                    }
                }
            case IMAGE:
                // Sending needs WeChatHelper.api to have been created beforehand, as
                // isWeChatAvailable does. The file must also exist, because the SDK gets it by
                // path.
                if (WeChatHelper.api == null) {
                    return false;
                }

                String appId = "YOUR_WECHAT_APP_ID";
                WeChatHelper.api.registerApp(appId);

                if (imgPath == null || imgPath.length() == 0)
                    return false;
                if (!ReportUtils.fileExists(imgPath)) {
                    return false;
                }

                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(imgPath);
                // The thumbnail comes from CommonUtils.compressImageFile with 200 by 200 and a
                // size of 32 * 1000 = 32,000 bytes.
                int compressFileSize = 32 * 1000;
                byte[] thumbData = (compressFileSize > 0) ? CommonUtils.compressImageFile(imgPath, 200, 200, compressFileSize) : null;
                WXMediaMessage msg = WeChatHelper.buildMessage(imgObj, null, null, thumbData);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WeChatHelper.generateTransaction("img");
                req.message = msg;
                req.scene = scene;
                return WeChatHelper.api.sendReq(req);
            default:
                return false;
        }
    }

    /**
     * Shares shareUrl as text, also as sms_body, to the named activity, and activityName must be
     * non-null. When WeChat is available, its two share screens are not started; shareToWeChat
     * sends to a session or the timeline instead. An ActivityNotFoundException from the start is
     * caught and ignored.
     */
    public static void shareToTarget(Context context, String packageName, String activityName, String mimeType, String subject,
            String shareUrl, String openUrl, String imgPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        shareIntent.putExtra("sms_body", shareUrl);

        setShareType(shareIntent, context, mimeType, imgPath);

        ComponentName componentName = null;
        if (WeChatHelper.isWeChatAvailable(context)) {
            if (activityName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
                shareToWeChat(imgPath, SendMessageToWX.Req.WXSceneSession, subject, shareUrl, openUrl);
                return;
            } else if (activityName.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                shareToWeChat(imgPath, SendMessageToWX.Req.WXSceneTimeline, subject, shareUrl, openUrl);
                return;
            } else {
                componentName = new ComponentName(packageName, activityName);
            }
        } else {
            componentName = new ComponentName(packageName, activityName);
        }

        shareIntent.setComponent(componentName);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
        }

    }

    @SuppressLint("NewApi")
    private static void setShareType(Intent shareIntent, Context context, String mimeType, String imgPath) {
        if (!(context instanceof Activity)) {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        shareIntent.setType(mimeType);
        if (imgPath != null && imgPath.length() > 0) {
            File file = new File(imgPath);
            if (mimeType != null && mimeType.equals("image/*") && (file != null && file.exists() && file.length() > 0)) {
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.example.inputmethod.fileprovider", file) : Uri
                        .fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }

    }

    static Pattern PATTERN_HTTP = Pattern.compile("(http:)|(https:)|(www\\.)");
}
