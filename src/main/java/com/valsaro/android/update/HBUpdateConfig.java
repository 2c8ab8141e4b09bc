/*
 * Holds process-wide update settings in static fields, plus two SharedPreferences values in the
 * "update" file. One value is a per-version prompt timestamp and the other is the ignored MD5.
 * HBUpdateAgent reads the force, silent, check-only and https flags on each check, and it sets
 * force and silent while computing a status. The static flags reset when the process restarts,
 * while the stored preferences persist.
 */
package com.valsaro.android.update;

import android.content.Context;
import android.text.TextUtils;

public class HBUpdateConfig {
    /**
     * The preferences file used by every accessor below.
     */
    public final static String PREFS_UMENG_UPDATE = "update";

    /**
     * Suffixed with the version code, so version 105 uses key "show_time_105".
     */
    public final static String KEY_SHOW_TIME = "show_time_";// 弹框的时间
    public final static String KEY_IGNORE_MD5S = "ignore";//已忽略的MD5字符串

    public static boolean mDisableMarketDownload = false;//是否设置禁止应用市场内更新
    public static boolean mUpdateIgnoreNotShown = false;//是否无视不显示过的版本

    public static boolean mSendUpdateDialogBroadcast;  // whether can send broadcast after update dialog show or dismiss

    public static boolean mUpdateSilent = false;// 是否需要静默更新（不提示一天最多提示一次
    public static boolean mUpdateForce = false;// 是否需要强制更新(提示之后不可忽略,一直提示)

    /**
     * When true, HBUpdateAgent reports the status to its listener and launches no UI.
     */
    public static boolean mIsCheck = false;//是否只检测版本号
    public static boolean mIsOpenYybUpdate = false; //是否打开应用宝渠道更新
    public static String mYybVia ; // 应用宝渠道from
    public static String mTmastUri ; //跳转应用宝的tmast协议地址
    public static boolean mHttpsSupport=false;

    /**
     * Returns 0 when no time was saved, which handleSuccess treats as never shown.
     */
    public static long getShowTime(Context context, int versionCode) {
        return context.getApplicationContext().getSharedPreferences(PREFS_UMENG_UPDATE, Context.MODE_PRIVATE)
                .getLong(KEY_SHOW_TIME + versionCode, 0);
    }

    /**
     * commit() writes synchronously, so the value is stored before the dialog launches.
     */
    public static void saveShowTime(Context context, int versionCode, long currentTime) {
        context.getApplicationContext().getSharedPreferences(PREFS_UMENG_UPDATE, Context.MODE_PRIVATE).edit().putLong(KEY_SHOW_TIME +
                versionCode, currentTime).commit();
    }

    /**
     * An empty stored string is returned as null, like a missing one.
     */
    public static String getIgnoreMd5(Context context) {
        String md5 = context.getApplicationContext().getSharedPreferences(PREFS_UMENG_UPDATE,
                0).getString(KEY_IGNORE_MD5S, null);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        return md5;
    }

    /**
     * Overwrites any earlier value; only one MD5 is kept.
     */
    public static void saveIgnoreMd5(Context context, String md5) {
        context.getApplicationContext().getSharedPreferences(PREFS_UMENG_UPDATE, Context.MODE_PRIVATE).edit().putString(KEY_IGNORE_MD5S,
                md5).commit();
    }

    public static void setDisableMarketDownload(boolean mDisableMarketDownload) {
        HBUpdateConfig.mDisableMarketDownload = mDisableMarketDownload;
    }

    public static void canSendUpdateDialogBroadcast(boolean mSendUpdateDialogBroadcast) {
        HBUpdateConfig.mSendUpdateDialogBroadcast = mSendUpdateDialogBroadcast;
    }

    /**
     * 是否对检测的版本进行意见该显示的提示，即第一次不提示的二次再提示
     */
    public static void setUpdateIgnoreNotShown(boolean mUpdateIgnoreNotShown) {
        HBUpdateConfig.mUpdateIgnoreNotShown = mUpdateIgnoreNotShown;
    }

    /**
     * 是否设置静默更新，如果设置了静默更新则只有在检测到版本更新的情况下
     * 才会在后台进行下载，下次进入会进行检测提示
     */
    public static void setUpdateSilent(boolean mUpdateSilent) {
        HBUpdateConfig.mUpdateSilent = mUpdateSilent;
    }

    public static void setUpdateForce(boolean mUpdateForce) {
        HBUpdateConfig.mUpdateForce = mUpdateForce;
    }

    public static void setIsCheck(boolean mIsCheck) {
        HBUpdateConfig.mIsCheck = mIsCheck;
    }

    public static void setIsOpenYybUpdate(boolean mIsOpenYybUpdate) {
        HBUpdateConfig.mIsOpenYybUpdate = mIsOpenYybUpdate;
    }

    public static String getmYybVia() {
        return mYybVia;
    }

    public static void setmYybVia(String mYybVia) {
        HBUpdateConfig.mYybVia = mYybVia;
    }

    public static String getmTmastUri() {
        return mTmastUri;
    }

    public static void setmTmastUri(String mTmastUri) {
        HBUpdateConfig.mTmastUri = mTmastUri;
    }

    public static boolean isDisableMarketDownload() {
        return mDisableMarketDownload;
    }

    public static boolean isUpdateIgnoreNotShown() {
        return mUpdateIgnoreNotShown;
    }

    public static boolean isSendUpdateDialogBroadcast() {
        return mSendUpdateDialogBroadcast;
    }

    public static boolean isUpdateSilent() {
        return mUpdateSilent;
    }

    public static boolean isUpdateForce() {
        return mUpdateForce;
    }

    public static boolean isCheck() {
        return mIsCheck;
    }

    public static boolean isIsOpenYybUpdate() {
        return mIsOpenYybUpdate;
    }

    public static boolean isHttpsSupport() {
        return mHttpsSupport;
    }

    public static void setHttpsSupport(boolean mHttpsSupport) {
        HBUpdateConfig.mHttpsSupport = mHttpsSupport;
    }
}
