/*
 * Keeps the user's custom symbols in a SymbolStore backed by the file symbol.ud in the app's
 * files/custom directory. SymbolLoadTask, SymbolSaveTask and SymbolClearTask do the file work off
 * the main thread, and the load and clear tasks report back through handler on the main looper.
 * onStorageChanged needs storage to be set first. After a successful add, it notifies the listener
 * and writes the whole store as JSON in the background.
 */
package app.dict.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.engine.api.PluginType;
import app.file.FileUtils;
import app.ime.manager.ImeHideHandler;
import app.ui.base.WeakHandler;
import app.userdata.remote.SymbolDataApi;
import app.userdata.remote.SymbolChangeListener;
import app.util.UiUtils;
import symbol.store.SymbolItem;
import symbol.store.SymbolStore;

import java.io.File;

/**
 * 自定义符号存储管理
 **/
public class SymbolCache implements SymbolDataApi, app.userdata.remote.CustomSymbolStore {
    public Context context;
    public SymbolStore storage;
    public SymbolChangeListener listener;
    public Handler handler;

    public SymbolCache(Context context) {
        this.context = context;
        // The handler is bound to the main looper; the load task posts message 0 to it and the
        // clear task posts message 2.
        handler = new CacheHandler(this);
    }

    public void loadSymbols() {
        UiUtils.runAsync(new SymbolLoadTask(this), PluginType.eSkin);
    }

    public final void onStorageChanged(SymbolItem item) {
        // Only an add that storage accepts triggers the notification and the save.
        boolean add = storage.addItem(item);
        if (add) {
            SymbolChangeListener listener = this.listener;
            if (listener != null) {
                // 通知符号数据已变更
                ((ImeHideHandler) listener).onTrigger();
            }
            // The JSON is taken here, before the background task runs, so the saved text includes
            // this add.
            final String content = storage.toJson();
            UiUtils.runAsync(new SymbolSaveTask(this, content), PluginType.eSkin);
        }
    }

    public final boolean clearSymbolFile() {
        String file = getCustomDir(context) + "symbol.ud";
        // Returns false without deleting anything when the path check fails.
        if (FileUtils.isValidPath(file)) {
            FileUtils.deleteFile(file);
        } else return false;
        return true;
    }

    /**
     * The result ends with a separator, as in files/custom/, so callers append the file name
     * directly.
     */
    public final String getCustomDir(Context context) {
        return FileUtils.getFilesDirectory(context).getAbsolutePath()
                + File.separator + "custom" + File.separator;
    }

    public static class CacheHandler extends WeakHandler<SymbolCache> {

        public CacheHandler(SymbolCache cache) {
            super(cache, Looper.getMainLooper());
        }
    }
}
