/*
 * Static helpers for device and build identifiers used by the analytics callbacks. Most return ""
 * or a fixed fallback instead of throwing. getDeviceId tries the OpenUDID value first, syncing
 * once if it is not ready. Failing that, it signs IMEI plus Android ID, or uses their joined text
 * capped at 32 characters. The result then goes through DeviceIdCache.get.
 */
package com.valsaro.inputmethod.analyse.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.minebex.utils.SecurityUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class DeviceUtils {
    public static String getDeviceModel() {
        String value = Build.MODEL;
        value = TextUtils.isEmpty(value) ? "" : value;
        return value;
    }

    public static String getMacAddress(Context context) {
        String[] permissions = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE};
        String value = "";
        // Below API 23 the MAC address comes from WifiInfo. From API 23 on, the code reads the
        // wlan0 interface directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }
            if (wifiInfo != null) {
                value = wifiInfo.getMacAddress();
            }
            value = value == null ? "" : value;
            return value;
        } else {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the interface named wlan0 is used, compared without regard to case.
                    if (!nif.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // On this path a wlan0 interface with no hardware address gives null, not
                        // "".
                        return null;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X formats a negative byte as unsigned, so {0x02, 0xAB} builds
                        // "02:AB:", and the trailing colon is removed to give "02:AB".
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached when there is no wlan0 or enumeration throws; the result is "".
            return value;
        }
    }

    public static String getOsVersion() {
        String value = android.os.Build.VERSION.RELEASE;
        value = TextUtils.isEmpty(value) ? "" : value;
        return value;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // The device id is read only when this check returns PERMISSION_GRANTED. Any
            // exception, such as a null TelephonyManager, falls through to "".
            if (android.support.v4.a.a_2.a(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return telephonyManager.getDeviceId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        return DeviceIdCache.get(context, getStableDeviceId(context));
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (Exception ex) {
            // Falls back to "unknown" if the package lookup throws.
            versionName = "unknown";
        }
        return versionName;
    }

    private static String getStableDeviceId(Context context) {
        String stableDeviceId;
        // First choice is the OpenUDID value. If it is not ready, one sync is tried, and then the
        // IMEI plus Android ID fallback is used.
        if (OpenUdidManager.isInitialized()) {
            stableDeviceId = OpenUdidManager.getOpenUdid();
        } else {
            Log.e("DeviceUtils", "OpenUDID is not ready, so sync it");
            OpenUdidManager.sync(context);
            if (OpenUdidManager.isInitialized()) {
                stableDeviceId = OpenUdidManager.getOpenUdid();
            } else {
                Log.e("DeviceUtils", "OpenUDID is not ready, so return older id");
                String telephonyDevicId;
                try {
                    telephonyDevicId = getImei(context);
                    // getDeviceId on TelephonyManager can return null, which becomes
                    // "NoTelephonyId".
                    if (telephonyDevicId == null) {
                        telephonyDevicId = "NoTelephonyId";
                    }
                } catch (Exception e) {
                    telephonyDevicId = "NoTelephonyId";
                    e.printStackTrace();
                }
                String androidId;
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (androidId == null) {
                        androidId = "NoAndroidId";
                    }
                } catch (Exception e) {
                    androidId = "NoAndroidId";
                    e.printStackTrace();
                }
                try {
                    stableDeviceId = SecurityUtils.sign(telephonyDevicId + androidId, false);
                } catch (Exception e) {
                    // If signing throws, the joined text is capped at 32 characters. A 15-digit
                    // IMEI plus a 16-character Android ID (31 characters) is kept whole; 36
                    // characters keep the first 32.
                    stableDeviceId = (telephonyDevicId + androidId).length() > 32 ? (telephonyDevicId + androidId).substring(0, 32) : telephonyDevicId + androidId;
                }
            }
        }
        return stableDeviceId;
    }
}
