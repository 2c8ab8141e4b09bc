/*
 * Static helpers for analytics setup, event sending, device id and channel lookup. init hands
 * Analytics an AnalyseFactoryAdapter, whose handle method later calls getVersionName and
 * getChannel for every report. getDeviceId prefers the OpenUdidStore id and otherwise builds one
 * from the telephony id and Android ID. getChannel resolves the channel once per process from
 * SharedPreferences or, after a version change, from a META-INF entry in the installed APK, and
 * caches it in a static field.
 */
package app.analyse3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.analyse.Analytics;
import app.device.OpenUdid;
import app.device.OpenUdidStore;
import app.report.util.ReportUtils;
import app.vibrate.PackageUtils;

import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.minebex.utils.SecurityUtils;

import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AnalyseUtils {

    public static void init(Context context) {
        Analytics.getInstance().init(context, new AnalyseFactoryAdapter(context));
        // batchLimit is a static field, so the value 20 applies to every user of Analytics, not
        // only this instance.
        Analytics.batchLimit = 20;
    }

    /**
     * isTestMode, isDebug and getSdkVersion return fixed values; callers of getSdkVersion discard
     * the result.
     */
    public static boolean isTestMode() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }
    public static int getSdkVersion() {
        return 1;
    }

    public static void sendClickEvent(EventParams params) {
        MineBexAnalyzer.instance.setEvent("event_click", params);
    }

    public static void sendEvent(String key, EventParams eventParams) {
        MineBexAnalyzer.instance.setEvent(key, eventParams);
    }

    public static String getVersionName(Context context)
    {
        try
        {
            // Any failure, such as the package not being found, yields "unknown"; a null
            // versionName from the package info is returned as is.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e) {}
        return "unknown";
    }


    public static String getDeviceId(Context context) {
        String imei;
        String androidId;
        String deviceId = "";
        // A store that is not ready gets one sync attempt; only if it is still not ready is a
        // fallback id built from device identifiers.
        if (!OpenUdidStore.isReady()) {//自己同步到字段中
            Log.e("dev", "OpenUDID is not ready, so sync it");
            OpenUdidStore.sync(context);
            if (!OpenUdidStore.isReady()) {
                Log.e("dev", "OpenUDID is not ready, so return older id");
                try {
                    imei = getTelephonyId(context);
                    if (imei == null)
                        imei = "NoTelephonyId";
                } catch (Exception e) {
                    e.printStackTrace();
                    imei = "NoTelephonyId";
                }
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (androidId == null)
                        androidId = "NoAndroidId";
                } catch (Exception e) {
                    e.printStackTrace();
                    androidId = "NoAndroidId";
                }
                try {
                    // If encoding fails, the raw concatenation is used: for example
                    // "NoTelephonyId" (13 chars) plus a 16-character Android ID gives 29 chars,
                    // which is not over 32, so concatPair is used instead of truncation.
                    deviceId = SecurityUtils.encode(imei + androidId, false);
                } catch (Exception e) {
                    if ((imei + androidId).length() > 32)
                        deviceId = (imei + androidId).substring(0, 32);
                    else
                        deviceId = ReportUtils.concatPair(imei, androidId);
                }
            } else {
                deviceId = OpenUdidStore.getId();
            }
        } else {
            deviceId = OpenUdidStore.getId();
        }

        // Whichever branch produced deviceId, it is always passed through OpenUdid.getOpenUdid
        // before being returned.
        deviceId = OpenUdid.getOpenUdid(context, deviceId);
        return deviceId;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted or an exception occurs; getDeviceId itself
     * may return null, which getDeviceId above replaces with "NoTelephonyId".
     */
    public static String getTelephonyId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
                deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
    /**
     * Null means the channel has not been resolved in this process; once set, getChannel returns
     * it without touching preferences or the APK.
     */
    public static String channel;
    public static String getChannel(Context context)
    {
        try {
            if(channel == null)
            {
            	// 版本变化时记录新版本号，并重新从apk读取channel
                int oldVersionCode = context.getSharedPreferences("ime_config", Context.MODE_MULTI_PROCESS).getInt("app_version_code", 0);
                // On a version change the new code is saved and the stored channel is ignored,
                // forcing a fresh read from the APK; with the same version a non-empty stored
                // channel is returned directly.
                if(PackageUtils.getAppVersionCode(context)!=oldVersionCode) {
                    int versionCode = PackageUtils.getAppVersionCode(context);

                    SharedPreferences.Editor editor = context.getSharedPreferences("ime_config", Context.MODE_MULTI_PROCESS).edit();
                    editor.putInt("app_version_code", versionCode);
                    editor.apply();
                }else{
                    // If the stored value is empty, channel is set to "" here and execution falls
                    // through to the APK scan, which overwrites it.
                    channel = context.getSharedPreferences("ime_config", Context.MODE_MULTI_PROCESS).getString("channel", "");
                    if(!TextUtils.isEmpty(channel))
                        return channel;
                }
                // 从打包apk中读取channel
                String apkPath = context.getApplicationInfo().sourceDir;
                ZipFile zipfile = null;
                Enumeration<? extends ZipEntry> entries = null;
                String result = "";

                try {
                    zipfile = new ZipFile(apkPath);
                    // Scanning stops at the first entry whose name starts with the channel prefix;
                    // names containing "../" are never taken as the result.
                    for (entries = zipfile.entries(); entries.hasMoreElements(); ) {
                        String entryName = ((ZipEntry) entries.nextElement()).getName();
                        // 跳过含 ../ 的条目
                        if (entryName.contains("../")) {
                            continue;
                        }

                        if (entryName.startsWith("META-INF/bbchannel")) {
                            result = entryName;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != zipfile)
                            zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // For an entry "META-INF/bbchannel_abc_1", split gives three parts, so the text
                // after the first "_" ("abc_1") is trimmed and URL-encoded; with no matching entry
                // result is "", split yields one part and the channel becomes "android".
                String[] ss = result.split("_");
                if (ss.length >= 2)
                    try {
                        String pf = result.substring(ss[0].length() + 1);
                        pf = pf.trim();
                        channel = URLEncoder.encode(pf, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        channel = "android";
                    }
                else
                    channel = "android";

                // The resolved channel is saved so a later process with the same version code can
                // read it from preferences instead of opening the APK.
                SharedPreferences.Editor editor = context.getSharedPreferences("ime_config", Context.MODE_MULTI_PROCESS).edit();
                editor.putString("channel", channel);
                editor.apply();
            }
        } catch (Exception e) {
            throw e;
        }
        return channel;
    }
}
