/*
 * Implements AssistInfo entirely from local sources: shared preferences through
 * AssistSettings.prefs, a cached app resource, a DeviceInfo built at construction, and public
 * fields that callers may set. No binder is involved, so no getter here has to handle
 * RemoteException.
 */
package app.assist.bridge;

import android.content.Context;

import app.assist.binder.AssistInfo;
import assist.settings.AssistSettings;
import app.device.info.DeviceInfo;
import app.vibrate.NetworkUtils;

import com.valsaro.inputmethod.R;

public class LocalInfoProvider implements AssistInfo {
    public Context appContext;

    public String channelId;
    public String nicknameCache = "";
    public String channelSource;

    public DeviceInfo  localCache;

    public String sourceTag = "";
    public String sessionToken;

    public LocalInfoProvider(Context context) {
        // Keeping the application context means the provider does not hold on to a shorter-lived
        // context passed in.
        this.appContext = context.getApplicationContext();
        this.localCache = new DeviceInfo(context);
    }

    public String getAppId() {
        // When the key is absent, the empty-string default is returned.
        return AssistSettings.prefs.getString("terminal_login_sid", "");
    }

    public String getUserName() {
        return AssistSettings.prefs.getString("setting_user_account", "");
    }

    public String getChannel() {
        return localCache.getChannel();
    }

    public String getDeviceModel() {
        // Loads the channel_id resource lazily on the first call and reuses it afterwards. The
        // field is public, so a value set beforehand skips the lookup.
        if (channelId == null) {
            channelId = appContext.getString(R.string.channel_id);
        }
        return channelId;
    }

    public String getOsVersion() {
        // channelSource and sessionToken are never assigned in this class, so these getters return
        // null unless a caller sets the public fields.
        return channelSource;
    }

    public String getToken() {
        return sessionToken;
    }

    public String getSessionId() {
        return localCache.getSessionId();
    }

    public String getRegion() {
        return localCache.getRegion();
    }

    public boolean isLoggedIn() {
        return localCache.isLoggedIn();
    }

    public String getLanguage() {
        // refresh the cached value from the context before returning it
        return localCache.getLanguage();
    }

    public String getCountry() {
        return AssistSettings.prefs.getString("setting_user_id", "");
    }

    public String getCarrier() {
        return nicknameCache;
    }

    public String getNetworkType() {
        return localCache.networkType;
    }

    public int getVersionCode() {
        return localCache.versionCode;
    }

    public String getBrand() {
        return localCache.getBrand();
    }

    public int getScreenDensity() {
        return localCache.getScreenDensity();
    }

    public String getAndroidId() {
        return sourceTag;
    }

    public String getImei() {
        return localCache.imei;
    }
    public String getMacAddress() {
        return localCache.macAddress;
    }
}
