/*
 * Loads, caches and saves the custom candidate-bar layout, and serves the drawables its items
 * register. loadCandidates picks a resolution folder under custom/cand and parses the bundled
 * layout; with isNightTheme true it merges the user file cand.ud over it. requestLayout returns
 * the cached layout at once, or runs LayoutLoadTask on a worker, which calls loadCandidates and
 * then dispatchResult. Results reach callers either directly or as handler messages 7 and 15.
 * cachedLayout is read and written under the object lock because the worker thread and the
 * caller's thread both touch it.
 */
package app.keyboard.candidate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import app.common.util.CommonUtils;
import app.dict.ImeUtils;
import app.dict.model.BaseLorbeNexTask;
import app.dict.scale.LayoutMetrics;
import app.drawable.TintableDrawable;
import app.engine.api.PluginType;
import app.file.FileUtils;
import app.log.Logger;
import app.report.util.ReportUtils;
import app.style.ThemeDataManager;
import app.ui.UiUtils;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.CandidateDataHolder;
import app.userdata.remote.PhraseExporter;
import app.userdata.remote.ThemeSource;
import app.userdata.remote.ValueListener;
import ime.keyboard.layout.KeyboardLayout;
import ime.keyboard.layout.LayoutConfig;
import ime.keyboard.layout.LayoutParser;

import java.io.File;
import java.util.ArrayList;

public final class CustomCandManager implements CandidateDataHolder, CandidateRequestService {

    /**
     * This is a marker type with no methods; LayoutLoadTask casts the listener to SkinDataImpl to
     * reach the theme.
     */
    protected static interface Callback {
    }

    public Context context;
    public Callback listener;
    public Handler handler;
    public ThemeSource keyboardConfig;
    public KeyboardLayout cachedLayout;
    public String sizeKey;
    public SparseArray<TintableDrawable> candidateViews;
    public LayoutParser configStore;
    public volatile boolean reloading; // 上次加载候选布局时使用的标记
    public boolean installed; // the size folder holds a custom candidate layout
    public LayoutMetrics normalResult;
    public LayoutMetrics swappedResult;

    public CustomCandManager(Context context, Callback listener, ThemeSource keyboardConfig, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
        this.keyboardConfig = keyboardConfig;
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public TintableDrawable requestCandidates(int candidateId, int pluginId, boolean skin, int style) {
        TintableDrawable candidateView = null;
        if (candidateViews != null && candidateViews.size() != 0) {
            // The lookup is keyed by candidateId, which matches the drawableId used when storing.
            // pluginId, skin and style are ignored.
            candidateView = candidateViews.get(candidateId);
        }
        return candidateView;
    }

    @Override
    public boolean isEnabled(int type) {
        if (type == 1) {
            return ((ThemeDataManager) keyboardConfig).useCustomTheme;
        }
        return true;
    }

    @Override
    public String getPath(PhraseExporter.ExportFormat format, boolean skin, int kind) {
        if (kind == 1) {
            return ((ThemeDataManager) keyboardConfig).getBasePath(format, skin);
        }

        // Any kind other than 1 gets a path under custom/cand chosen by the format's ordinal. The
        // first constant adds the sizeKey resource folder set by loadCandidates, the second gives
        // the bare root, and any other constant gives null.
        switch (format.ordinal()) {
            case 0:
                return ReportUtils.startBuilder("custom/cand/").append(sizeKey + File.separator + "res").append(File.separator).toString();
            case 1:
                return "custom/cand/";
        }
        return null;
    }

    @Override
    public void notifyCandidates(TintableDrawable drawable, int drawableId, int drawableKind, boolean skin,
                                 int state) {
        if (drawable == null) {
            return;
        }
        if (candidateViews == null) {
            candidateViews = new SparseArray<TintableDrawable>();
        }
        candidateViews.put(drawableId, drawable);
    }

    /**
     * Clears plugin state on a resolved layout. Each item with a pluginId loses valid, and one
     * that was also selected is unselected and marked loaded. An item without a plugin whose
     * itemId is 4009 is made invalid and unselected unless the screen counts as large. A null or
     * empty layout is left untouched.
     */
    public void resetPluginFlags(KeyboardLayout keyboardLayout) {
        if (keyboardLayout != null && !keyboardLayout.isEmpty()) {
            KeyboardLayout.KeyItem key;
            int keyCode;
            String plugin;
            for (int pos = keyboardLayout.size() - 1; pos >= 0; pos--) {
                key = keyboardLayout.getItem(pos);
                plugin = key.pluginId;
                keyCode = key.itemId;
                if (!TextUtils.isEmpty(plugin)) {
                    if (Logger.DEBUG) {
                        Logger.log("CustomCandManager",
                                ReportUtils.startBuilder("checkPlugin 1: ").append(key.name).append("  ")
                                        .append(key.selected).append(" ")
                                        .append(key.pluginId).append(" ")
                                        .append(key.valid).append(" ")
                                        .append(key.isLoaded()).toString());
                    }
                    if (key.selected) {
                        key.valid = false;
                        key.selected = false;
                        key.loaded = true;
                    } else {
                        key.valid = false;
                    }
                    if (Logger.DEBUG) {
                        Logger.log("CustomCandManager",
                                ReportUtils.startBuilder("checkPlugin 2: ").append(key.name).append("  ")
                                        .append(key.selected).append(" ")
                                        .append(key.pluginId).append(" ")
                                        .append(key.valid).append(" ")
                                        .append(key.isLoaded()).toString());
                    }
                } else if (keyCode == 4009 && !CommonUtils.isLargeScreen(context)) {
                    key.valid = false;
                    key.selected = false;
                }
            }
        }
    }

    public void requestLayout(ValueListener<KeyboardLayout> callback) {
        // Landscape selects the direct callback path in dispatchResult; portrait goes through the
        // handler.
        boolean swapped = context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        KeyboardLayout layout = getCachedLayout();
        // A cached layout is re-resolved and reset on the calling thread. It is not cached again,
        // because async is false.
        if (layout != null) {
            layout.resolveItems(context, this, false, keyboardConfig);
            resetPluginFlags(layout);
            dispatchResult(layout, false, callback, swapped);
        } else {
            // With no cache yet, the layout is loaded on a worker. LayoutLoadTask always
            // dispatches as portrait, so the reply arrives through handler message 7.
            app.util.common.UiUtils.runAsync(new LayoutLoadTask(this, callback), PluginType.eSkin);
        }
    }

    /**
     * Returns scale metrics for one orientation, computing them once from the screen size and the
     * layout's resource names and caching them. Returns null while no layout is cached.
     */
    public LayoutMetrics getLayoutResult(boolean swapped) {
        LayoutMetrics result = swapped ? swappedResult : normalResult;
        if (result != null) {
            return result;
        }

        KeyboardLayout layout = getCachedLayout();

        if (layout == null) {
            return null;
        }
        int[] size = new int[2];
        size[0] = UiUtils.getScreenWidth(context);
        size[1] = UiUtils.getScreenHeight(context);
        // Sorts the pair so that size[0] is the short side; a 2400x1080 screen becomes {1080,
        // 2400}.
        if (size[0] > size[1]) {
            size = new int[]{size[1], size[0]};
        }
        LayoutConfig config = layout.config;
        String[] loadName = new String[]{"1280", "720"};
        if (config != null) {
            loadName = config.resArray;
        }
        if (swapped) {
            // Landscape passes the long side first, e.g. (2400, 1080), then copies the portrait
            // defaultScale so both orientations share one default scale. normalResult is computed
            // here if it is still missing.
            result = ImeUtils.resolveScaleInfo(size[1], size[0], null, loadName);
            if (normalResult == null) {
                normalResult = ImeUtils.resolveScaleInfo(size[0], size[1], null, loadName);
            }
            result.defaultScale = normalResult.defaultScale;
            swappedResult = result;
        } else {
            result = ImeUtils.resolveScaleInfo(size[0], size[1], null, loadName);
            normalResult = result;
        }
        return result;
    }

    public final synchronized KeyboardLayout getCachedLayout() {
        return cachedLayout;
    }

    public final String getCustomDir(Context context) {
        String cacheFileDir = FileUtils.getFilesDirectory(context).getAbsolutePath() + File.separator
                + "custom" + File.separator;
        return cacheFileDir;
    }

    public synchronized void setCachedLayout(KeyboardLayout layout) {
        this.cachedLayout = layout;
    }

    /**
     * Replaces cand.ud with json, re-resolves candidateLayout against this manager, signals
     * handler message 8 and hands the layout to callback if one is given. The folder is created
     * when FileUtils.isValidPath rejects it, and an existing file is deleted before writing.
     */
    public void saveCandidateData(String json, KeyboardLayout candidateLayout, ValueListener callback) {
        String saveDir = getCustomDir(context);
        if (!FileUtils.isValidPath(saveDir)) {
            File file = new File(saveDir);
            file.mkdirs();
        }

        String savePath = ReportUtils.concatPair(saveDir, "cand.ud");
        if (FileUtils.isValidPath(savePath)) {
            FileUtils.deleteFile(savePath);
        }

        FileUtils.writeText(json, savePath, true);
        candidateLayout.resolveItems(context, CustomCandManager.this, false, keyboardConfig);
        handler.obtainMessage(8).sendToTarget();
        if (callback != null) {
            callback.onValue(candidateLayout);
        }
    }

    /**
     * Builds the candidate layout for the current screen and returns it resolved, or null when
     * none is found. sizeKey comes from the config's matched size and defaults to 720, and the
     * parser is pointed at that folder's image.ini and style.ini before entry 13 is read.
     */
    public final KeyboardLayout loadCandidates(boolean isNightTheme, boolean init) {
        if (candidateViews != null) {
            candidateViews.clear();
            candidateViews = null;
        }
        if (configStore == null) {
            configStore = new LayoutParser(context);
        }
        LayoutConfig config = (LayoutConfig) configStore.getValue(12, "CONFIG");
        sizeKey = "720";
        if (config != null) {
            int[] size = new int[2];
            size[0] = UiUtils.getScreenWidth(context);
        size[1] = UiUtils.getScreenHeight(context);
            // Here the width and height are passed unsorted, unlike in getLayoutResult.
            sizeKey = config.findResource(size[0], size[1]).matchedSize;
        }

        configStore.defaultPath = sizeKey;
        configStore.addKey(6, "custom/cand" + File.separator + sizeKey + File.separator + "image.ini");
        configStore.addKey(5, "custom/cand" + File.separator + sizeKey + File.separator + "style.ini");
        KeyboardLayout candidateLayout = (KeyboardLayout) configStore.getValue(13, "SUPPORT");
        KeyboardLayout result = null;
        if (candidateLayout != null && !candidateLayout.isEmpty()) {
            candidateLayout.config = config;
            result = candidateLayout;

        }
        // This is set from the bundled layout alone, before any user file is merged.
        installed = result != null;
        if (!isNightTheme && result != null) {
            // This is a shallow copy: a new list holding the same item objects, so changing an
            // item changes it in both lists.
            KeyboardLayout copy = new KeyboardLayout();
            copy.config = result.config;
            copy.items = new ArrayList<KeyboardLayout.KeyItem>();

            for (KeyboardLayout.KeyItem out : result.items) {
                copy.items.add(out);
            }
            result = copy;
        } else if (isNightTheme) {
            String path = getCustomDir(context);
            path = path + "cand.ud";
            if (FileUtils.isValidPath(path)) {
                byte[] bytes = FileUtils.readFileBytes(path);
                if (bytes != null) {
                    // Any exception while decoding or merging is swallowed, and result stays as it
                    // was, either the bundled layout or null.
                    try {
                        String data = new String(bytes, "utf-8");
                        KeyboardLayout userLayout = new KeyboardLayout();
                        userLayout.fromJson(data);
                        userLayout.mergeFrom(result);
                        userLayout.config = result.config;
                        result = userLayout;
                    } catch (Exception e) {
                    }
                }
            }
        }

        // LayoutLoadTask compares this with the current dark flag to decide whether cachedLayout
        // can be reused.
        reloading = isNightTheme;
        if (result != null) {
            result.resolveItems(context, CustomCandManager.this, init, keyboardConfig);
        }
        return result;
    }

    /**
     * With swapped true, the callback runs on the calling thread, and an async layout is cached
     * here. Otherwise, the layout and callback travel to the handler as message 7, and an async
     * layout is also sent as message 15 without being cached in this method.
     */
    public final void dispatchResult(KeyboardLayout layout, boolean async, ValueListener<KeyboardLayout> callback, boolean swapped) {
        if (swapped) {
            callback.onValue(layout);
            if (async) {
                setCachedLayout(layout);
            }
        } else {
            BaseLorbeNexTask.ValueHolder holder = new BaseLorbeNexTask.ValueHolder();
            holder.value = layout;
            holder.callback = callback;
            handler.obtainMessage(7, holder).sendToTarget();
            if (async) {
                handler.obtainMessage(15, layout).sendToTarget();
            }
        }
    }

    /**
     * When a layout is found, it is sent to the handler as message 15, as async dispatches do.
     */
    public void reload(boolean isNightTheme, boolean init) {
        KeyboardLayout tempLayout = loadCandidates(isNightTheme, init);
        if (tempLayout != null) {
            handler.obtainMessage(15, tempLayout).sendToTarget();
        }
    }
}
