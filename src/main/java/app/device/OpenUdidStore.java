package app.device;

import android.content.Context;
import android.text.TextUtils;

/**
 * Keeps the OpenUDID that OpenUdid writes to the openudid_prefs preferences in memory.
 */
public class OpenUdidStore {

    private static String id;

    public static boolean isReady() {
        return !TextUtils.isEmpty(id);
    }

    public static String getId() {
        return id;
    }

    /**
     * Reads the stored id; an id that was never stored leaves the store not ready.
     */
    public static void sync(Context context) {
        id = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null);
    }

    /**
     * Called after OpenUdid has stored a new id.
     */
    public static void save(Context context) {
        sync(context);
    }
}
