/*
 * Event callback, registered by BaseAnalyseAdapter.getCallbacks, that adds device facts to each
 * analytics event map. It puts in the IMEI, carrier name, network type and subtype, manufacturer,
 * CPU ABI, model, device id, screen resolution, OS version and a fixed "android" os value. Carrier
 * and network subtype are added only when non-empty. When there is no connected active network,
 * "access" is set to "net_error".
 */
package com.valsaro.inputmethod.analyse.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.minebex.common.analyse.callback.EventCallback;

import java.util.Map;

/**
 * 描述：填充设备信息
 *
 */
public final class DeviceInfoAppender implements EventCallback {

    private Context context;

    /**
     * @param context 设备统计类的上下文句柄
     */
    public DeviceInfoAppender(Context context) {
        this.context = context;
    }

    @Override
    public final void onEvent(Map<String, Object> params) {
        //imei
        params.put("imei", DeviceUtils.getImei(context));
        //carrier
        TelephonyManager telephonyManager = (TelephonyManager)
                this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager the "carrier" key is left out.
        if (telephonyManager != null) {
            String operatorName = telephonyManager.getNetworkOperatorName();
            if (!TextUtils.isEmpty(operatorName)) {
                params.put("carrier", operatorName);
            }
        }
        //access
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // If ConnectivityManager is null, no "access" key is written at all.
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                String type = info.getTypeName();
                if (!TextUtils.isEmpty(type)) {
                    params.put("access", type);
                }
                String subType = info.getSubtypeName();
                if (!TextUtils.isEmpty(subType)) {
                    params.put("access_subtype", subType);
                }
            } else {
                // A null active network and a network that is not connected both give "net_error".
                params.put("access", "net_error");
            }
        }
        //brand
        String brand = android.os.Build.MANUFACTURER;
        // Empty or null build values are stored as "" so the key is always present.
        params.put("brand", TextUtils.isEmpty(brand) ? "" : brand);
        //cpu
        String cpu = android.os.Build.CPU_ABI;
        params.put("cpu", TextUtils.isEmpty(cpu) ? "" : cpu);
        //device_model
        params.put("device_model", DeviceUtils.getDeviceModel());
        //device_id
        params.put("device_id", DeviceUtils.getDeviceId(context));
        //resolution
        DisplayMetrics m = this.context.getResources().getDisplayMetrics();
        // Height comes first, so a 1080×2340 portrait screen gives "2340*1080". The values follow
        // the current orientation.
        params.put("resolution", m.heightPixels + "*" + m.widthPixels);
        //os_version
        params.put("os_version", DeviceUtils.getOsVersion());
        //os
        params.put("os", "android");
    }
}
