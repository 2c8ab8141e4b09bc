/*
 * Loads a keyword-to-URL table once from the encoded asset named address and answers lookups from
 * it. The constructor schedules the load in the background; getAddress returns null until a load
 * succeeds and schedules another attempt on each miss. A failed or empty load leaves loaded false,
 * so the next getAddress retries.
 */
package app.assist.bridge;

import android.content.Context;
import android.text.TextUtils;
import app.codec.CodecUtils;
import app.file.FileUtils;
import app.engine.api.PluginType;
import app.util.common.UiUtils;
import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过关键字获取接口地址
 */

public class UrlAddressManager {
    public Context context;
    public HashMap<String, String> addresses;
    public volatile boolean loaded;

    public UrlAddressManager(Context context) {
        // Keeps the application context so the manager holds no shorter-lived context.
        this.context = context.getApplicationContext();
        UiUtils.runAsync(new AddressInitTask(this), PluginType.eDefault);
    }

    public synchronized String getAddress(String key) {
        // Once loaded, a key absent from the table also yields null.
        if (loaded) {
            return addresses != null ? addresses.get(key) : null;
        }
        // Each call before loading finishes queues another AddressInitTask; surplus tasks return
        // at once after loaded becomes true.
        UiUtils.runAsync(new AddressInitTask(this), PluginType.eDefault);
        return null;
    }

    public final synchronized void loadAddresses() {
        // Checked inside the synchronized method, so queued duplicate tasks do nothing after the
        // first success.
        if (loaded) {
            return;
        }

        String options = CodecUtils.decode(FileUtils.openAsset(context, "address"));
        HashMap<String, String> data = null;
        if (!TextUtils.isEmpty(options)) {
            data = new HashMap<>();
            try {
                UiUtils.fillMap("", data, UiUtils.parseConfig(options).getRoot().getText());
            } catch (Exception ex) {
                // 配置文件无法解析
                data = null;
            }
        }
        // Parse failure, an empty asset or an empty table all leave loaded false for a later
        // retry.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Replaces the whole table, so entries added by putAddress before this point are dropped.
        addresses = data;
        loaded = true;

        // for debug only
        if(Logger.DEBUG) {
            StringBuilder out = new StringBuilder();
            for(Map.Entry<String,String> addr : addresses.entrySet()) {
                out.append(addr.getKey()).append(":").append(addr.getValue()).append("; ");
            }
            Logger.log("UrlAddresses", out.toString());
        }
    }

    public synchronized void putAddress(String methodId,String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Works before loading too, creating the table lazily; an empty url is ignored.
        if (addresses == null) {
            addresses = new HashMap<>();
        }
        addresses.put(methodId,url);
    }

}
