/*
 * Gathers device and app details once in the constructor: package version, an id from
 * UiUtils.getImei, an id from OpenUdidStore, a manufacturer, model, product and OS string, and the
 * screen size. These are then served through the AssistInfo getters. getImei returns the
 * resolution, getNetworkType the fingerprint, getLanguage the carrier, getChannel the imei and
 * getSessionId the OpenUdid id. refreshIds re-reads the ids while either is blank. The network
 * getters query NetworkUtils on every call and keep the last answer in a field.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.Locale;

import app.assist.binder.AssistInfo;
import app.report.util.ReportUtils;
import app.device.OpenUdidStore;
import app.util.common.UiUtils;
import app.vibrate.NetworkUtils;

public class DeviceInfo implements AssistInfo {

    public Context context;

    public DeviceInfo(Context context) {
        // Stores the application context, which the getters pass to NetworkUtils and system
        // services.
        this.context = context.getApplicationContext();

        String packageName = context.getPackageName();
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_META_DATA);
            String apk = pInfo.applicationInfo.sourceDir;
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (Exception e) {
            // If the package lookup fails, the version falls back to code 0 and name "1.1.0".
            versionCode = 0;
            versionName = "1.1.0";
        }

        imei = UiUtils.getImei(this.context);
        // The id is read only after sync has run with the application context.
        OpenUdidStore.sync(this.context);
        deviceId = OpenUdidStore.getId();
        getBuildProperty("MODEL").toLowerCase(Locale.getDefault()).startsWith("oms");
        // For example, "M|D|P|ANDROID12", built from Build's MANUFACTURER, MODEL and PRODUCT plus
        // the release string.
        systemInfo = getBuildProperty("MANUFACTURER") + "|" + getBuildProperty("MODEL") + "|" + getBuildProperty("PRODUCT") + "|ANDROID" + Build.VERSION.RELEASE;
        // RefreshTask runs through UiUtils.runAsync and reads no field of this object.
        UiUtils.runAsync(new RefreshTask(this));
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        float densityDpi = metrics.density;
        int w = UiUtils.getScreenWidth(this.context);
        int h = UiUtils.getScreenHeight(this.context);
        // For example, "1080*1920", width first.
        screenResolution = w + "*" + h;

        fingerprint = systemInfo + "|" + screenResolution;
    }

    @Override
    public String getImei() {
        return screenResolution;
    }

    @Override
    public String getMacAddress() {
        return null;
    }

    @Override
    public String getAndroidId() {
        return null;
    }

    @Override
    public String getRegion() {
        // Answers "wifi" when connected over Wi-Fi, otherwise NetworkUtils.getNetworkType with
        // false. getBrand does the same with true.
        if (NetworkUtils.isWifiConnected(context)) {
            networkType = "wifi";
        } else {
            networkType = NetworkUtils.getNetworkType(context, false);
        }
        return networkType;
    }

    @Override
    public String getCarrier() {
        return null;
    }

    @Override
    public String getLanguage() {
        carrier = NetworkUtils.getCarrier(context);
        return carrier;
    }

    @Override
    public String getNetworkType() {
        return fingerprint;
    }

    @Override
    public String getCountry() {
        return null;

    }

    @Override
    public String getUserName() {
        return null;

    }

    @Override
    public String getChannel() {
        refreshIds();

        // Whitespace-only ids such as "  " count as missing and give "".
        if (!TextUtils.isEmpty(imei) && (imei == null || imei.trim().length() >= 1)) {
            return imei;
        }

        return "";
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getDeviceModel() {
        return null;

    }

    @Override
    public String getOsVersion() {
        return null;
    }

    @Override
    public String getSessionId() {
        refreshIds();

        if (!TextUtils.isEmpty(deviceId) && (deviceId == null || deviceId.trim().length() >= 1)) {
            return deviceId;
        }

        // Fall back to the Wi-Fi MAC address when no device id is available
        String mac = macAddress;
        if (macAddress == null || macAddress.length() < 1) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                this.macAddress = wifiInfo.getMacAddress();
            }
            mac = macAddress;
        }
        return ReportUtils.startBuilder("mac:").append(mac).toString();
    }

    @Override
    public int getScreenDensity() {
        NetworkInfo activeNetInfo = NetworkUtils.getActiveNetworkInfo(context);
        if (activeNetInfo != null) {
            // Returns -1 on Wi-Fi, the mobile subtype on other networks, and 0 with no active
            // network.
            return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI ? -1 : activeNetInfo.getSubtype();
        } else
            return 0;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getBrand() {
        if (NetworkUtils.isWifiConnected(context)) {
            mobileNetworkType = "wifi";
        } else {
            mobileNetworkType = NetworkUtils.getNetworkType(context, true);
        }
        return mobileNetworkType;
    }

    /**
     * Reads a public static field of Build by name through reflection; an unknown name or a null
     * value ends in the catch and gives "".
     */
    public final String getBuildProperty(String name) {
        try {
            Class<?> clazz = Build.class;
            Field field = clazz.getField(name);
            Build access = new Build();
            if (field != null) {
                Object obj = field.get(access);
                return obj.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public final void refreshIds() {
        // If either id is empty or whitespace-only, both are fetched again.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(imei) || ((deviceId != null && deviceId.trim().length() < 1) || (imei != null && imei.trim().length() < 1))) {
            imei = UiUtils.getImei(context);
            deviceId = OpenUdidStore.getId();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // True only when both the imei and the OpenUdid id are non-blank.
        if (!TextUtils.isEmpty(imei) && (imei == null || imei.trim().length() >= 1) && !TextUtils.isEmpty(deviceId)
                && (deviceId == null || deviceId.trim().length() >= 1)) {
            return true;
        }

        return false;
    }

    public int versionCode;
    public String versionName;
    public String systemInfo;
    public String imei;
    public String deviceId;
    public String fingerprint;
    public String mobileNetworkType;
    public String screenResolution;
    public String networkType;
    public String macAddress;
    public String carrier;
}
