/*
 * Implements AssistInfo by asking the AssistBinder for each value and catching only
 * RemoteException. On that failure, most getters fall back to the DeviceInfo built in the
 * constructor, while getAppId, getDeviceModel, getOsVersion, getToken, getUserName, getCountry and
 * getCarrier return null instead. getBrand reads only local info, and getAndroidId always returns
 * null. Remote results are not stored here, so each getter that uses the binder calls it anew.
 */
package app.assist.bridge;

import android.content.Context;
import android.os.RemoteException;

import app.assist.binder.AssistBinder;
import app.assist.binder.AssistInfo;
import app.device.info.DeviceInfo;
import app.vibrate.NetworkUtils;

/**
 * Reads info from the remote binder, falling back to local device info where the call fails.
 */
public class DelegatingInfoProvider implements AssistInfo {
    public AssistBinder remoteInfo;
    /**
     * Built from the same Context in the constructor and used only when a binder call throws
     * RemoteException, or for the brand.
     */
    public DeviceInfo  localInfo;

    public DelegatingInfoProvider(Context context, AssistBinder delegator) {
        this.remoteInfo = delegator;
        this.localInfo = new DeviceInfo(context);
    }

    public String getAppId() {
        // Starts as null, so a RemoteException yields null rather than a local value.
        String rs = null;
        try {
            rs = remoteInfo.getAppPackage();
        } catch (RemoteException e) {
        }
        return rs;
    }

    public String getChannel() {
        String rs;
        try {
            rs = remoteInfo.getChannelId();
        } catch (RemoteException re) {
            rs = localInfo.getChannel();
        }
        return rs;
    }

    public String getDeviceModel() {
        String rs = null;
        try {
            rs = remoteInfo.getDeviceModel();
        } catch (RemoteException e) {
        }
        return rs;
    }

    public String getOsVersion() {
        String rs = null;
        try {
            rs = remoteInfo.getOsVersion();
        } catch (RemoteException e) {
        }
        return rs;
    }

    public String getToken() {
        String rs = null;
        try {
            rs = remoteInfo.getUserId();
        } catch (RemoteException e) {
        }
        return rs;
    }

    public String getSessionId() {
        String rs;
        try {
            rs = remoteInfo.getSessionId();
        } catch (RemoteException e) {
            rs = localInfo.getSessionId();
        }
        return rs;
    }

    public String getUserName() {
        String rs = null;
        try {
            rs = remoteInfo.getUserName();
        } catch (RemoteException e) {
        }
        return rs;
    }

    public String getRegion() {
        String rs;
        try {
            // The remote value comes from getAppVersion, and only a RemoteException switches to
            // the locally held region.
            rs = remoteInfo.getAppVersion();
        } catch (RemoteException e) {
            rs = localInfo.getRegion();
        }
        return rs;
    }

    public boolean isLoggedIn() {
        boolean rs;
        try {
            rs = remoteInfo.isLoggedIn();
        } catch (RemoteException e) {
            rs = localInfo.isLoggedIn();
        }
        return rs;
    }

    public String getLanguage() {
        String rs;
        try {
            rs = remoteInfo.getCpuInfo();
        } catch (RemoteException e) {
            // refresh the cached value from the context before returning it
            rs = localInfo.getLanguage();
        }
        return rs;
    }

    public String getCountry() {
        String rs = null;
        try {
            rs = remoteInfo.getUid();
        } catch (RemoteException e) {
        }
        return rs;
    }

    public String getCarrier() {
        String rs = null;
        try {
            rs = remoteInfo.getSubscriberId();
        } catch (RemoteException e) {
        }
        return rs;
    }

    public String getNetworkType() {
        String rs;
        try {
            rs = remoteInfo.getNetworkName();
        } catch (RemoteException e) {
            // Network type, version code, IMEI and MAC fall back to public DeviceInfo fields
            // rather than getters, so they return whatever those fields hold at that moment.
            rs = localInfo.networkType;
        }
        return rs;
    }

    public int getVersionCode() {
        int rs;
        try {
            rs = remoteInfo.getVersionCode();
        } catch (RemoteException e) {
            rs = localInfo.versionCode;
        }
        return rs;
    }

    public String getBrand() {
        // The assist service serves no brand, so it comes from the local device info.
        return localInfo.getBrand();
    }

    public int getScreenDensity() {
        int rs;
        try {
            // Only RemoteException falls back to local density. If the remote resolution string is
            // null or not a decimal integer, parseInt throws NumberFormatException out of this
            // method: "480" gives 480, but "480dpi" throws.
            rs = Integer.parseInt(remoteInfo.getResolution());
        } catch (RemoteException e) {
            rs = localInfo.getScreenDensity();
        }
        return rs;
    }

    public String getAndroidId() {
        // Returns null unconditionally and makes no remote or local lookup.
        return null;
    }

    public String getImei() {
        String rs;
        try {
            rs= remoteInfo.getDeviceId();
        } catch (RemoteException e) {
            rs= localInfo.imei;
        }
        return rs;
    }
    public String getMacAddress() {
        String rs;
        try {
            rs= remoteInfo.getMacAddress();
        } catch (RemoteException e) {
            rs= localInfo.macAddress;
        }
        return rs;
    }
}
