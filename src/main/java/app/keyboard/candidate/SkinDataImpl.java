/*
 * Holds the keyboard's skin state and serves it to the input method: the theme through
 * ThemeDataManager, the layout set with its resolution metrics, parsed keyboard views, widget
 * links, the balloon box and layout drawables. Work on skin files is handed to UiUtils.runAsync
 * with PluginType.eSkin. This covers theme parsing, switching, installing and removing skins, and
 * saving custom candidates. Results go back through the inherited handler to callbacks and to the
 * renderer. A successful theme switch drops the cached views, widget links, balloon and layout
 * drawables, so each is rebuilt against the new theme when next asked for.
 */
package app.keyboard.candidate;

import app.base.ime.business.dict.data.skin.SkinPreview;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import app.cache.dao.SkinDao;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.dict.ImeUtils;
import app.dict.model.BaseLorbeNexTask;
import app.dict.model.SymbolCache;
import app.dict.scale.LayoutMetrics;
import app.drawable.TintableDrawable;
import app.engine.api.PluginType;
import app.layout.tree.ContainerNode;
import app.layout.tree.ImageRenderer;
import app.layout.tree.LayoutProvider;
import app.layout.tree.LayoutSet;
import app.layout.tree.SkinPaths;
import app.layout.tree.StyleLink;
import app.layout.tree.ViewRenderer;
import app.skin.entity.SkinChangeRow;
import app.style.ThemeDataManager;
import app.style.ThemeInfo;
import app.style.ThemeVariant;
import app.theme.manifest.ThemeStore;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.SkinData;
import app.userdata.remote.PhraseExporter;
import app.userdata.remote.ImeEventSink;
import app.userdata.remote.SkinOperationContract;
import app.userdata.remote.PanelLoadCallback;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.ValueListener;
import app.ui.base.MutablePair;
import app.util.common.UiUtils;
import ime.keyboard.layout.KeyboardLayout;
import input.net.listener.RequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Skin data (business type 1): the current theme, the keyboard layout set and the parsed keyboard
 * views per keyboard type and layout type. Loading runs on the eSkin task runner through the
 * Runnables of this package; their results come back on the main thread.
 */
public class SkinDataImpl extends BaseLorbeNexTask<Object, SkinData, SkinDao>
        implements SkinData, CandidateRequestService, CustomCandManager.Callback {

    /**
     * Cast to BusinessHub wherever settings or userData are needed, so the listener passed as hub
     * must be a BusinessHub.
     */
    public BusinessListener businessHub;
    public SkinDao skinStorage;
    /**
     * Set by setDataProvider. loadBalloonData casts its value to LayoutProvider, so it must be set
     * before a balloon is first requested.
     */
    public app.userdata.remote.ValueHolder skinDataHolder;

    public ThemeDataManager themeManager;
    public CustomCandManager customCandManager;
    public SymbolCache resourceLoader;

    /**
     * Built lazily by getLayoutInfo; null until the first call.
     */
    public LayoutSet layoutInfo;
    /**
     * Portrait and landscape metrics cached by loadLayoutMetrics. Each stays null until first
     * resolved and is replaced by a forced reload.
     */
    public LayoutMetrics defaultMetrics;
    public LayoutMetrics landscapeMetrics;

    // parsed keyboard views by makeViewKey, portrait and landscape
    public SparseArray<ContainerNode> primaryViewCache;
    public SparseArray<ContainerNode> secondaryViewCache;
    // view keys whose landscape view comes from real landscape data
    public ArrayList<Integer> landscapeKeys = new ArrayList<Integer>();
    /**
     * Set from outside through setDynamicViews and reset to null by a successful theme switch.
     */
    public SparseArray<StyleLink> dynamicViews;
    /**
     * Drawn once by loadBalloonData and reused until switchTheme sets it to null.
     */
    public ImageRenderer balloonData;
    /**
     * Drawables of levels other than 1, keyed by id alone. They are filled through
     * notifyCandidates and emptied on a theme switch.
     */
    public SparseArray<TintableDrawable> layoutDrawables;

    public HashMap<String, SkinChangeRow> itemCache;
    public SkinOperationContract enableResult;
    public boolean isLoaded;
    public boolean firstEnableDone;

    /**
     * Acted on only when it is an ImeEventHandler. In that case theme changes and candidate
     * updates are posted to it.
     */
    public ImeEventSink renderer;
    public SkinPreview pendingPreview;

    /**
     * The hub is cast to BusinessHub right away, so any other BusinessListener fails here. The
     * candidate manager shares this object, the theme manager and the handler.
     */
    public SkinDataImpl(Context context, BusinessListener options, BusinessListener hub, SkinDao dao) {
        super(context, options, dao);
        this.businessHub = hub;
        this.skinStorage = dao;
        this.themeManager = new ThemeDataManager(context, ((BusinessHub) hub).settings);
        this.customCandManager = new CustomCandManager(context, this, themeManager, handler);
        this.resourceLoader = new SymbolCache(context);
        // The user's custom symbols, which the symbol keyboard and the symbol editor use.
        this.resourceLoader.loadSymbols();
        // The theme is parsed first on the skin queue, so the layout tasks queued after it find it.
        UiUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // ensureTheme is synchronized, so a caller such as loadLayoutMetrics that reaches
                // it during this load waits until it ends.
                ensureTheme();
            }
        }, PluginType.eSkin);
    }

    /** One key per keyboard type and layout type: the keyboard type in the high half. */
    public static int makeViewKey(int keyboardType, int layoutType) {
        // Only the low 16 bits of layoutType count, so types that differ only above them share a
        // key. Example: keyboard type 2 and layout type 5 give 0x00020005 = 131077.
        return (keyboardType << 16) | (layoutType & 0xFFFF);
    }

    @Override
    public SkinData get() {
        // The object is its own SkinData value.
        return this;
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder source) {
        this.skinDataHolder = source;
    }

    /**
     * Message 7: a candidate layout for its callback; 15: a loaded candidate layout to cache;
     * 14: the settings' custom candidates with their callback, saved and cached on the skin queue.
     */
    @Override
    public void handleMainThreadMessage(int which, Message msg) {
        switch (which) {
            case 14: {
                // The unchecked cast expects msg.obj to hold the new layout first and its listener
                // second.
                final MutablePair<KeyboardLayout, ValueListener> pair = (MutablePair<KeyboardLayout, ValueListener>) msg.obj;
                UiUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardLayout cached = customCandManager.getCachedLayout();
                        // The new layout takes over the config of the cached layout, or null when
                        // nothing is cached. So the saved JSON keeps the current config, not the
                        // one the settings sent.
                        pair.first.config = cached == null ? null : cached.config;
                        customCandManager.saveCandidateData(pair.first.toJson(), pair.first, pair.second);
                        // The cache is replaced only after saving, so the config read above still
                        // came from the previous layout.
                        customCandManager.setCachedLayout(pair.first);
                    }
                }, PluginType.eSkin);
                break;
            }
            case 7: {
                // The holder pairs a value with the callback waiting for it; the callback is run
                // here, inside the handler's message handling.
                BaseLorbeNexTask.ValueHolder holder = (BaseLorbeNexTask.ValueHolder) msg.obj;
                holder.callback.onValue(holder.value);
                break;
            }
            case 15:
                customCandManager.setCachedLayout((KeyboardLayout) msg.obj);
                break;
        }
    }

    public void notifyState(int state, Object data) {
        // Forwards to options, the listener given to the base class in the constructor.
        options.onEvent(state, data);
    }

    // ---- theme -------------------------------------------------------------------------------

    /** Loads the theme in folderName (null: the built-in theme). */
    public void loadTheme(String folderName) {
        // getScreenSize puts the short side first, so the theme is loaded for portrait dimensions
        // whatever the current orientation.
        int[] size = getScreenSize();
        themeManager.clearCaches();
        // A null or empty folderName makes the first argument false, which selects the built-in
        // theme.
        themeManager.setTheme(!TextUtils.isEmpty(folderName), folderName);
        themeManager.loadTheme(size[0], size[1]);
    }

    public synchronized void ensureTheme() {
        // Nothing happens while a parsed theme exists. Otherwise the user's saved theme is tried,
        // then the built-in one, then the manifest default, each only when the previous step left
        // themeInfo null.
        if (themeManager.parsedTheme == null) {
            loadTheme(((BusinessHub) businessHub).userData.themeId);
            if (themeManager.themeInfo == null) {
                loadTheme(null);
            }
            if (themeManager.themeInfo == null) {
                loadTheme(getDefaultTheme());
            }
        }
    }

    /** The folder of the theme that theme/thememanifest.ini in the assets marks default. */
    public String getDefaultTheme() {
        // The manifest is read once and kept on the theme manager for later calls.
        if (themeManager.themeStyle == null) {
            themeManager.themeStyle = new ThemeStore(context).loadManifest();
        }
        ThemeVariant variant = themeManager.themeStyle.getActiveVariant();
        // Null when the manifest has no active variant; loadTheme(null) then loads the built-in
        // theme.
        return variant == null ? null : variant.path;
    }

    /**
     * Loads primaryName, or secondaryName when it fails, or the built-in theme last. Returns false
     * when primaryName is already current and no switch is forced.
     */
    public synchronized boolean switchTheme(String primaryName, String secondaryName, boolean forceSwitch, boolean autoSwitch) {
        ThemeInfo current = themeManager.themeInfo;
        // Example: with "blue" current, switchTheme("blue", x, false, ...) returns false at once,
        // while forceSwitch true reloads "blue".
        if (!forceSwitch && current != null && TextUtils.equals(current.folderName, primaryName)) {
            return false;
        }
        loadTheme(primaryName);
        if (themeManager.themeInfo == null && secondaryName != null) {
            // A skin package (.it) is unpacked into the theme folder and loads from there.
            boolean unpacked = new File(secondaryName).isFile() && themeManager.resourceCache.applyThemeFiles(
                    secondaryName, new File(ImeUtils.getThemeDir(context)).getParent(), null, null);
            // Reached only when the primary load failed. After a successful unpack, loadTheme gets
            // null. When secondaryName is not a file or unpacking fails, secondaryName is tried as
            // a folder name; isFile short-circuits, so applyThemeFiles runs only for an existing
            // file.
            loadTheme(unpacked ? null : secondaryName);
        }
        // The same fallback chain as ensureTheme. False is returned only when even the manifest
        // default fails, and then the caches and the saved theme id are left as they were.
        if (themeManager.themeInfo == null) {
            loadTheme(null);
            if (themeManager.themeInfo == null) {
                loadTheme(getDefaultTheme());
            }
            if (themeManager.themeInfo == null) {
                return false;
            }
        }
        // Views, widget links, the balloon and layout drawables were built for the old theme, so
        // they are dropped here and rebuilt on demand.
        removeUnusedViews();
        dynamicViews = null;
        balloonData = null;
        if (layoutDrawables != null) {
            layoutDrawables.clear();
        }
        // An automatic switch leaves the saved theme id unchanged; only a switch asked for by the
        // user is stored.
        if (!autoSwitch) {
            ((BusinessHub) businessHub).userData.setThemeId(themeManager.themeInfo.folderName);
        }
        // The renderer is told through the handler, after every cache above has been cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (renderer instanceof app.ime.manager.ImeEventHandler) {
                    ((app.ime.manager.ImeEventHandler) renderer).onThemeChange();
                }
            }
        });
        return true;
    }

    /** The settings' delete (SkinManager.removeSkin): the skin package at path is removed, the result to callback. */
    public void selectSkin(final String path, SkinOperationContract callback) {
        // Queued with PluginType.eSkin like the other skin file work, so the caller does not wait.
        UiUtils.runAsync(new SettingReader(this, path, callback), PluginType.eSkin);
    }

    public void installSkin(String name, String fallbackName, boolean forceSwitch, boolean autoSwitch, SkinOperationContract callback) {
        UiUtils.runAsync(new SwitchTask(this, name, fallbackName, forceSwitch, autoSwitch, callback), PluginType.eSkin);
    }

    /** A downloaded skin package: read and announced by KeyboardLoadTask. */
    public void postLoadSkin(String path) {
        UiUtils.runAsync(new KeyboardLoadTask(this, path), PluginType.eSkin);
    }

    /** A user-defined skin package: installed into the theme folder, the result to callback. */
    public void postLoadCustom(final String name, final String path, final RequestListener callback) {
        UiUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // The add broadcast is sent only when the install result's first value is 0. It
                // carries the name as "id" and the package path as "itpath".
                if (themeManager.resourceCache.installTheme(name, path, SkinPaths.getThemePath(), callback, true).first == 0) {
                    Intent intent = new Intent("com.valsaro.inputmethod.add.userdefine.skin");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", name);
                    bundle.putString("itpath", path);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            }
        }, PluginType.eSkin);
    }

    public SkinChangeRow buildItem(String path, ThemeInfo theme, boolean enabled) {
        SkinChangeRow row = new SkinChangeRow();
        row.skinId = theme.folderName;
        row.skinFileName = path;
        row.config = theme;
        // enableTime 0 marks a row that was not enabled when it was built.
        row.enableTime = enabled ? System.currentTimeMillis() : 0;
        return row;
    }

    public void applyLocalSkin(SkinChangeRow row, SkinOperationContract callback, boolean forceSwitch, boolean notify, boolean autoSwitch) {
        // changed is false when the skin was already current and no switch was forced, or when
        // every fallback failed. The row is updated and stored only when the switch happened.
        boolean changed = switchTheme(row.skinId, null, forceSwitch, autoSwitch);
        if (changed) {
            row.enableTime = System.currentTimeMillis();
            // The stored row is matched by skin_id, so its enable time moves to now.
            skinStorage.update(row, "skin_id = ?", row.skinId);
        }
        if (notify) {
            // The same flag serves as both success and changed, so the local-enable broadcast goes
            // out only after a real switch.
            notifySkinEnabled(changed, Boolean.valueOf(changed), callback, row.skinId, autoSwitch);
        }
    }

    public void notifySkinEnabled(boolean success, Boolean changed, SkinOperationContract callback, String skinId, boolean autoSwitch) {
        if (callback != null) {
            // The callback hears every outcome, failures included.
            callback.onSkinToggled(skinId, success);
        }
        // changed is unboxed here, so it must not be null once success is true and skinId is set.
        if (success && changed.booleanValue() && skinId != null) {
            context.sendBroadcast(new Intent("com.valsaro.inputmethod.enableskin.local").putExtra("key_local_enable_skin_id", skinId));
        }
    }

    public void broadcastAddSkin(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        // The single path travels as a one-element ArrayList under key_local_add_skin_paths.
        context.sendBroadcast(new Intent("com.valsaro.inputmethod.addskin.local").putStringArrayListExtra("key_local_add_skin_paths", paths));
    }

    // ---- layouts -----------------------------------------------------------------------------

    public LayoutSet getLayoutInfo() {
        if (layoutInfo == null) {
            layoutInfo = new app.layout.parser.LayoutLoader(context).loadLayoutInfo();
            int saved = ((BusinessHub) businessHub).settings.currentLayoutId;
            // The saved layout id replaces the file's default only when it is non-zero and names
            // an existing item. Otherwise the default read from the layout file stays.
            if (saved != 0 && layoutInfo.itemsById != null && layoutInfo.itemsById.get(saved) != null) {
                layoutInfo.defaultId = saved;
            }
        }
        return layoutInfo;
    }

    public void postLayoutInfo(final LayoutSet info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when no layout is current or the renderer is not an ImeEventHandler.
                if (renderer instanceof app.ime.manager.ImeEventHandler && info.getCurrent() != null) {
                    ((app.ime.manager.ImeEventHandler) renderer).onCandidatesUpdate(info.getCurrent().getValues());
                }
            }
        });
    }

    public int[] getScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1080x2340 screen reports 2340x1080 in landscape and still yields {1080,
        // 2340}, so callers always get the short side first.
        return new int[]{Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels)};
    }

    /** Resolves the layout resolution for the screen (short side first in portrait). */
    public LayoutMetrics loadLayoutMetrics(boolean landscape, Object unused, boolean force) {
        // The theme must exist before resolving; this call may wait for a theme load in progress.
        ensureTheme();
        // Cached per orientation; force re-resolves even when a cached value exists.
        if (force || (landscape ? landscapeMetrics : defaultMetrics) == null) {
            int[] size = getScreenSize();
            // Landscape swaps the arguments. With {1080, 2340}, landscape resolves (2340, 1080)
            // and portrait resolves (1080, 2340).
            LayoutMetrics metrics = landscape ? getLayoutInfo().resolveLayout(size[1], size[0])
                    : getLayoutInfo().resolveLayout(size[0], size[1]);
            if (landscape) {
                landscapeMetrics = metrics;
            } else {
                defaultMetrics = metrics;
            }
        }
        return landscape ? landscapeMetrics : defaultMetrics;
    }

    public LayoutMetrics getLayoutMetrics(boolean landscape) {
        LayoutMetrics metrics = landscape ? landscapeMetrics : defaultMetrics;
        // An empty cache triggers a non-forced load.
        return metrics != null ? metrics : loadLayoutMetrics(landscape, null, false);
    }

    /** The metrics of a keyboard: landscape ones only where the view has real landscape data. */
    public LayoutMetrics getMetricsFor(boolean landscape, int keyboardFlags, int layoutKey) {
        // keyboardFlags is not read. Example: layoutKey 0x00030105 gives layout type 0x105 = 261,
        // a panel, so portrait metrics are used even in landscape.
        return getLayoutMetrics(landscape && !isSpecialKey(layoutKey & 0xFFFF));
    }

    public LayoutMetrics resolveItem(boolean landscape, ContainerNode node, boolean portraitData) {
        // Views built from portrait data get portrait metrics even in landscape.
        return getLayoutMetrics(landscape && !portraitData);
    }

    /** Panel layouts (candidates, speech, digits, symbols, emoticons ...) have portrait data only. */
    public boolean isSpecialKey(int layoutType) {
        // Example: type 255 counts as a keyboard layout, while 256 and above count as panels.
        return layoutType >= 256;
    }

    public boolean isLayoutSupported(ThemeDataManager manager, int layoutType) {
        // False while no theme is parsed, and false for every panel type.
        return manager.parsedTheme != null && !isSpecialKey(layoutType);
    }

    public ContainerNode getView(int keyboardType, int layoutType, boolean landscape) {
        SparseArray<ContainerNode> cache = landscape ? secondaryViewCache : primaryViewCache;
        // Null when that orientation has cached nothing yet or the key is absent.
        return cache == null ? null : cache.get(makeViewKey(keyboardType, layoutType));
    }

    /**
     * Each map is created on the first store, and a node stored under an existing key replaces the
     * old one.
     */
    public void putView(int keyboardType, int layoutType, boolean landscape, ContainerNode node) {
        if (landscape) {
            if (secondaryViewCache == null) secondaryViewCache = new SparseArray<ContainerNode>();
            secondaryViewCache.put(makeViewKey(keyboardType, layoutType), node);
        } else {
            if (primaryViewCache == null) primaryViewCache = new SparseArray<ContainerNode>();
            primaryViewCache.put(makeViewKey(keyboardType, layoutType), node);
        }
    }

    public void removeUnusedViews() {
        if (primaryViewCache != null) primaryViewCache.clear();
        if (secondaryViewCache != null) secondaryViewCache.clear();
        // landscapeKeys is emptied together with the views, so it lists no key of a dropped view.
        landscapeKeys.clear();
    }

    public void postLayoutUpdate(final ContainerNode node, final PanelLoadCallback callback, final boolean landscape,
                                 final int keyboardType, final int layoutType, final LayoutMetrics metrics) {
        // The view is cached before the callback is posted, so a lookup made from the callback
        // already finds it.
        putView(keyboardType, layoutType, landscape, node);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTypedRequest(keyboardType, layoutType, landscape, node, metrics);
            }
        });
    }

    public void postCandidateLoad(final boolean landscape, final ViewRenderer renderer, final IdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Candidate results are reported with id -1.
                callback.onTypedEvent(-1, landscape, renderer);
            }
        });
    }

    public void postThemeLayout(final int widgetId, final boolean landscape, final StyleLink link, final IdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTypedEvent(widgetId, landscape, link);
            }
        });
    }

    public SparseArray<StyleLink> getDynamicViews() {
        return dynamicViews;
    }

    /**
     * Returns the same map as getDynamicViews.
     */
    public SparseArray<StyleLink> getWidgetData() {
        return dynamicViews;
    }

    public void setDynamicViews(SparseArray<StyleLink> views) {
        this.dynamicViews = views;
    }

    /** The balloon box of the layout's global.ini, drawn once with the theme. */
    public void loadBalloonData(final boolean landscape, final int index, final IdLoadCallback callback) {
        // Built once per theme; switchTheme sets balloonData to null, which brings this block
        // back.
        if (balloonData == null) {
            LayoutProvider provider = (LayoutProvider) skinDataHolder.get();
            if (provider.switchView == null) {
                // The portrait loader is created lazily on the provider from the portrait folder
                // size: matchedSize "720" gives 720. A non-numeric size throws
                // NumberFormatException.
                provider.switchView = new app.layout.parser.PortLayoutLoader(provider.context,
                        Integer.valueOf(getLayoutMetrics(false).matchedSize));
            }
            Object value = provider.switchView.getValue(11, "Balloon");
            // Without a Balloon entry, balloonData stays null, the callback gets null and the next
            // call tries again.
            if (value != null) {
                ImageRenderer box = (ImageRenderer) value;
                box.drawWithState(context, this, false, themeManager, false, 1f);
                balloonData = box;
            }
        }
        // Copied to a final local so the posted callback gets this call's value even if a later
        // switch clears the field first.
        final ImageRenderer result = balloonData;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTypedEvent(index, landscape, result);
            }
        });
    }

    // ---- CandidateRequestService: drawables of the theme (kind 1) and of the layout ----------

    @Override
    public TintableDrawable requestCandidates(int type, int id, boolean square, int level) {
        // Level 1 asks the theme manager's cache. Any other level looks up the layout map by id
        // alone, ignoring type and square.
        if (level == 1) {
            return themeManager.getDrawable(type, id, square);
        }
        return layoutDrawables == null ? null : layoutDrawables.get(id);
    }

    @Override
    public void notifyCandidates(TintableDrawable drawable, int type, int id, boolean square, int level) {
        // A null drawable is not stored, so a later request returns the earlier entry or null.
        if (drawable == null) {
            return;
        }
        if (level == 1) {
            themeManager.putDrawable(drawable, type, id, square);
        } else {
            if (layoutDrawables == null) layoutDrawables = new SparseArray<TintableDrawable>();
            layoutDrawables.put(id, drawable);
        }
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public boolean isEnabled(int type) {
        // Only type 1 depends on whether a custom theme is in use; every other type is always
        // enabled.
        if (type == 1) {
            return themeManager.useCustomTheme;
        }
        return true;
    }

    /** Kind 1 paths come from the theme; the layout's own files lie under layout/<size>/. */
    @Override
    public String getPath(PhraseExporter.ExportFormat format, boolean skin, int kind) {
        if (kind == 1) {
            return themeManager.getBasePath(format, skin);
        }
        // Example with matchedSize "720": ordinal 0 gives layout/720/res/ and ordinal 1 gives
        // layout/; any other ordinal gives null.
        switch (format.ordinal()) {
            case 0:
                return "layout" + File.separator + getLayoutMetrics(false).matchedSize + File.separator + "res" + File.separator;
            case 1:
                return "layout" + File.separator;
        }
        return null;
    }
}
