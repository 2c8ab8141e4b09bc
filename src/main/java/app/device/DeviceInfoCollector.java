/*
 * Fills a caller-supplied map with device and network details: telephony id, carrier, connection
 * type and subtype, manufacturer, CPU ABI, model, device id, screen size and OS version. handle
 * writes straight into the given map, replacing entries with the same keys, and keeps no state
 * except the Context passed in.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.analyse.listener.ParamsHandler;
import app.analyse3.AnalyseUtils;

import java.util.Map;

public class DeviceInfoCollector implements ParamsHandler {
    /**
     * handle dereferences this for system services, resources and the AnalyseUtils lookups, so it
     * must be non-null.
     */
    public Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    @Override
    public void handle(Map<String, Object> paramsMap) {
        String tmdi = AnalyseUtils.getTelephonyId(context);
        // The telephony id is stored as returned, with no empty check, unlike the Build values
        // below.
        paramsMap.put("imei", tmdi);
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String carrier = telephonyManager.getNetworkOperatorName();
            // An empty operator name leaves the "carrier" key absent rather than blank.
            if (!TextUtils.isEmpty(carrier)) {
                paramsMap.put("carrier", carrier);
            }
        }

        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // "access" gets the type name, or "net_error" when nothing is connected; it is absent
            // if ConnectivityManager is unavailable or the type name is empty.
            String mobileType = "access";
            if (netInfo != null && netInfo.isConnected()) {
                String type = netInfo.getTypeName();
                if (!TextUtils.isEmpty(type)) {
                    paramsMap.put(mobileType, type);
                }
                final String subname = netInfo.getSubtypeName();
                if (!TextUtils.isEmpty(subname)) {
                    paramsMap.put("access_subtype", subname);
                }
            } else {
                paramsMap.put(mobileType, "net_error");
            }
        }
        String brand = Build.MANUFACTURER;
        // These Build fields are normalised to "", so the keys are always present with a non-null
        // string.
        paramsMap.put("brand", TextUtils.isEmpty(brand) ? "":brand);
        String cpu = Build.CPU_ABI;
        paramsMap.put("cpu", TextUtils.isEmpty(cpu) ? "":cpu);
        String deviceModel = Build.MODEL;
        paramsMap.put("device_model", TextUtils.isEmpty(deviceModel) ? "":deviceModel);
        paramsMap.put("device_id", AnalyseUtils.getDeviceId(context));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Height comes first, e.g. a 1920-pixel-high, 1080-pixel-wide display gives "1920*1080".
        paramsMap.put("resolution", displayMetrics.heightPixels+"*"+displayMetrics.widthPixels);
        String osVersion = Build.VERSION.RELEASE;
        paramsMap.put("os_version", TextUtils.isEmpty(osVersion) ? "":osVersion);
        paramsMap.put("os", "android");
    }

}
