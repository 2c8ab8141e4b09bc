/*
 * Keeps assist-side preferences in a named preference file behind a static PrefsAccessor. Static
 * helpers handle notice state and login data, and instance helpers handle generic keys. The
 * constructor creates the accessor, so an instance, for example from getInstance, must exist
 * before any static helper is called. Most writes go through the store's editor and commit
 * immediately.
 */
package assist.settings;

import android.content.Context;

import app.common.UiUtils;
import app.prefs.async.PrefsAccessor;
import app.prefs.async.PrefsStore;

public class AssistSettings {

    /**
     * Static and reassigned by every constructor call, so all instances share the accessor from
     * the most recent construction.
     */
    public static PrefsAccessor prefs;

    private static final String KEY_NOTICE_STATE = "key_notice_state";
    private static final String KEY_NOTICE_STATE_LASTTIME = "key_notice_state_lasttime";

    private static final String KEY_LOGIN_IS_DEVICE_REGISTERED = "key_login_is_device_registered";
    private static final String KEY_LOGIN_INFO = "key_login_info";
    private static final String KEY_LOGIN_SESSION = "key_login_session";

    public static AssistSettings instance;

    public AssistSettings(Context context) {
        PrefsStore store = new PrefsStore(context, "assistsettings.xml");
        prefs = new PrefsAccessor(context.getApplicationContext(), store);

        // Each of the four timestamp keys is read with the current time as the fallback and
        // written back with a commit. A key that yields the fallback is stamped with this moment,
        // while an existing value is rewritten unchanged.
        long time = System.currentTimeMillis();
        long lastGetNotifyTime = prefs.getLong("last_get_notify_time", time);
        prefs.store.put("last_get_notify_time", Long.valueOf(lastGetNotifyTime));
        prefs.store.editor.commit();

        long permissionLastUpdateTime = prefs.getLong("permission_last_update_time", time);
        prefs.store.put("permission_last_update_time", Long.valueOf(permissionLastUpdateTime));
        prefs.store.editor.commit();

        long terminalFirstInstallTime = prefs.getLong("terminal_first_install_time", time);
        prefs.store.put("terminal_first_install_time", Long.valueOf(terminalFirstInstallTime));
        prefs.store.editor.commit();

        long lastGetLogctrlTime = prefs.getLong("last_get_logctrl_time", time);
        prefs.store.put("last_get_logctrl_time", Long.valueOf(lastGetLogctrlTime));
        prefs.store.editor.commit();
    }

    public static void setNoticeState(int state) {
        // State 2 is recorded at most once per day: it is written, together with the current time,
        // only if the stored time is not today according to UiUtils.isToday, and a missing time
        // reads as 0. Other states are written on every call and leave the timestamp alone.
        if (state == 2) {
            boolean isSameDay = UiUtils.isToday(prefs.getLong(KEY_NOTICE_STATE_LASTTIME, 0));
            if (!isSameDay) {
                prefs.store.editor.putInt(KEY_NOTICE_STATE, state);
                prefs.store.editor.commit();
                prefs.store.editor.putLong(KEY_NOTICE_STATE_LASTTIME, System.currentTimeMillis());
                prefs.store.editor.commit();
            }
        } else {
            prefs.store.editor.putInt(KEY_NOTICE_STATE, state);
            prefs.store.editor.commit();
        }
    }

    public static void setDeviceRegistered(boolean deviceRegistered) {
        prefs.putBoolean(KEY_LOGIN_IS_DEVICE_REGISTERED, deviceRegistered);
    }

    public static void saveLoginInfo(String loginInfo) {
        prefs.store.put(KEY_LOGIN_INFO, (Object) loginInfo);
        prefs.store.editor.commit();
    }

    public static void saveLoginSession(String loginSession) {
        prefs.store.put(KEY_LOGIN_SESSION, (Object) loginSession);
        prefs.store.editor.commit();
    }

    /**
     * Lazily creates the single instance; the context is used only on the first call.
     */
    public static AssistSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AssistSettings(context);
        }
        return instance;
    }

    public void putInt(String key, int value) {
        prefs.store.editor.putInt(key, value);
        prefs.store.editor.commit();
    }

    /**
     * A missing key reads as 0 here and in getLong, and as null in getString.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.store.editor.putLong(key, value);
        prefs.store.editor.commit();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.store.put(key, (Object) value);
        prefs.store.editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Delegates to the accessor's flush, separate from the per-write commits above.
     */
    public void commit() {
        prefs.flush();
    }

    public void reset() {

    }
}
