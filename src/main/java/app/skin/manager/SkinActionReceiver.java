/*
 * Turns three skin broadcast actions into work for the owning SkinManager. A list of local skin
 * paths goes to installSkins, a skin id is passed to notifyListeners as enabled, and a
 * user-defined theme file is loaded and posted to the manager's handler as message 7. Intents
 * whose needed extras are missing or empty are ignored.
 */
package app.skin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.skin.model.SkinEntry;
import app.skin.model.SkinInfo;
import app.style.ThemeInfo;

import java.util.ArrayList;

public class SkinActionReceiver extends BroadcastReceiver {

    public final SkinManager owner;

    public SkinActionReceiver(SkinManager skinManager) {
        super();
        owner = skinManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.valsaro.inputmethod.addskin.local".equals(action)) {
            ArrayList<String> paths = intent.getStringArrayListExtra("key_local_add_skin_paths");
            // An empty list is dropped just like a null one, so installSkins always gets at least
            // one path.
            if (paths == null || paths.isEmpty()) {
                return;
            }
            owner.installSkins(paths, 280);
        } else if ("com.valsaro.inputmethod.enableskin.local".equals(action)) {
            String key = intent.getStringExtra("key_local_enable_skin_id");
            if (TextUtils.isEmpty(key)) {
                return;
            }
            owner.notifyListeners(key, true);
        } else if ("com.valsaro.inputmethod.add.userdefine.skin".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String diyName = bundle.getString("id");
                String file = bundle.getString("itpath");
                if (file != null) {
                    // A file that fails to load gives null, and then nothing is posted.
                    ThemeInfo ti = ThemeInfo.loadFromPath(file);
                    if (ti != null) {
                        SkinInfo entry = new SkinEntry(ti, file, 275);
                        // The file path is also the entry key, while the display name comes from
                        // the "id" extra and may be null.
                        entry.key = file;
                        entry.skinName = diyName;
                        owner.handler.sendMessage(owner.handler.obtainMessage(7, entry));
                    }
                }
            }
        }
    }

}
