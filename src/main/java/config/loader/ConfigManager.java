/*
 * Resolves typed configuration values from config files: each integer type maps to an ordered list
 * of file paths and to a ConfigLoader, both registered by the subclass's init() during
 * construction. loadConfig reads a file either through the app context or from the file system, as
 * chosen by usesContext(), tries up to three times, and keeps parsed ConfigData in memoryCache by
 * path. getValue, collectValues and LoaderCallback.resolveValue take the raw key map from the
 * first file that has it, or merge maps across files when getLoadMode() is not none, and hand it
 * to the type's loader. Before each load, the loader is given LoaderCallback as its source, so it
 * can resolve further values through this manager; results are kept per file and key in
 * valueCache.
 */
package config.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import app.file.FileUtils;
import app.cache.api.ConfigLoader;
import app.cache.api.ConfigSource;
import app.cache.loader.base.DataStore;
import app.cache.model.ConfigData;
import app.cache.model.CoverMode;
import app.cache.model.LoadFlags;
import app.cache.reader.ConfigCache;
import app.cache.reader.ConfigReader;
import app.cache.reader.StreamConfigReader;
import app.diagnostics.CrashReporter;
import app.lang.text.builder.StringConcat;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class ConfigManager {

    /**
     * The app context.
     */
    public Context appContext;

    /**
     * Ordered candidate file paths per type; the first path wins both in none mode and in
     * mergeMaps. A list passed to registerKeys is stored as is, so a later addKey appends to that
     * same list.
     */
    public SparseArray<ArrayList<String>> keyPaths;

    /**
     * Loader per type; a type that lacks either a loader or a path list resolves to null in every
     * lookup.
     */
    public SparseArray<ConfigLoader<?>> processors;

    /**
     * Shared source given to each loader before it loads; as an inner instance it reads this
     * manager's maps and modes.
     */
    public LoaderCallback defaultCallback = new LoaderCallback();
    /**
     * Processed values keyed by file path, then by key; only resolveValue fills it, in none mode
     * with caching on, and removeCache and clearCache leave it untouched.
     */
    public DataStore valueCache;
    public ConfigCache memoryCache;
    public ConfigReader loader;

    /**
     * Paths whose load failures go to crash reporting; static, so every manager shares it, and it
     * starts empty.
     */
    public static HashSet<String> errorPaths;

    static {
        ConfigManager.class.getSimpleName();
        errorPaths = new HashSet<>();
    }

    /**
     * The fields are built before init() runs because init() registers into processors and
     * keyPaths; a subclass's own field initializers have not yet run at that point.
     */
    public ConfigManager() {
        loader = new StreamConfigReader();
        processors = new SparseArray<>();
        valueCache = new DataStore();
        memoryCache = new ConfigCache();
        keyPaths = new SparseArray<>();
        init();
    }

    /**
     * Drops only the parsed file; processed values for that path in valueCache stay.
     */
    public void removeCache(String path) {
        memoryCache.entries.remove(path);
    }

    public void clearCache() {
        memoryCache.entries.clear();
    }

    /**
     * Processes every top-level key of the first path in the type's list that loads, so later
     * files are ignored once one loads; e.g. paths [a, b] with a loadable give only a's keys.
     * Entries whose loader result is null are left out, and null is returned when the type is
     * unregistered or no file loads.
     */
    public ArrayList<Pair<String, Object>> collectValues(int type) {
        ArrayList<String> pathList = keyPaths.get(type);
        ConfigLoader<?> processor = processors.get(type);
        if (processor == null || pathList == null) {
            return null;
        }
        ConfigData configData = null;
        for (String filePath : pathList) {
            configData = loadConfig(filePath);
            if (configData != null) {
                break;
            }
        }
        if (configData == null) {
            return null;
        }
        HashMap<String, HashMap<String, String>> data = configData.data;
        if (data == null) {
            return null;
        }
        ArrayList<Pair<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, String>> entry : data.entrySet()) {
            processor.setSource(defaultCallback);
            Object value = processor.load(entry.getValue(), null);
            if (value != null) {
                result.add(new Pair<>(entry.getKey(), value));
            }
        }
        return result;
    }


    /**
     * Loads a config file, trying up to three times; failures of paths in
     * {@code errorPaths} are reported.
     */
    public final ConfigData loadConfig(String filePath) {
        if (filePath == null) {
            return null;
        }

        // FileUtils checks the path only for file-system reads; an invalid path also evicts any
        // cached entry for it.
        if (usesContext() || FileUtils.isValidPath(filePath)) {
            ConfigData data = memoryCache.get(filePath);
            if (data != null) {
                return data;
            } else {
                // Failure flags are gathered only for paths in errorPaths; for other paths
                // tempFlag stays null.
                boolean reportError = errorPaths.contains(filePath);
                ArrayList<LoadFlags> errorFlags = null;
                if (reportError) {
                    errorFlags = new  ArrayList<>();
                }
                HashMap<String, HashMap<String, String>> jsonData = null;
                // At most three attempts; each failed attempt adds its flags when reporting is on.
                for (int i = 0; i < 3; i++) {
                    LoadFlags tempFlag = null;
                    if (reportError) {
                        tempFlag = new LoadFlags();
                    }
                    if (usesContext()) {
                        if (appContext == null) {
                            // The context is fetched once and kept for later loads.
                            appContext = getContext();
                        }
                        jsonData = loader.load(appContext, filePath, true, tempFlag);
                    } else {
                        jsonData = loader.loadFile(filePath, tempFlag);
                    }
                    if (jsonData != null) {
                        break;
                    } else if (reportError) {
                        errorFlags.add(tempFlag);
                    }
                }
                if (jsonData == null) {
                    if (reportError) {
                        reportParseErrors(errorFlags, filePath);
                    }
                    return null;
                } else {
                    // A success that came after two failed attempts is still reported; a success
                    // after a single failure is not.
                    if (reportError && errorFlags.size() > 1) {
                        reportParseErrors(errorFlags, filePath);
                    }
                    // Failed loads are not cached, so the next call reads the file again.
                    data = new ConfigData(jsonData);
                    memoryCache.put(filePath, data);
                    return data;
                }
            }
        } else {
            memoryCache.entries.remove(filePath);
            return null;
        }
    }

    /**
     * Returns the map under one top-level key, or null when the file doesn't load or lacks the
     * key.
     */
    public HashMap<String, String> getConfigMap(String filePath, String key) {
        ConfigData data = loadConfig(filePath);
        if (data == null) {
            return null;
        }
        return data.data != null ? data.data.get(key) : null;
    }

    /**
     * Sends one exception only once CrashReporter is initialized, otherwise nothing; e.g. two
     * failed attempts give "parse error:<flags1>,<flags2>,with path:<path>".
     */
    public static void reportParseErrors(ArrayList<LoadFlags> errorFlags,
                                          String filePath) {
        if (CrashReporter.initialized) {
            StringBuilder sb = StringConcat.startBuilder("parse error:");
            for (LoadFlags flag : errorFlags) {
                sb.append(flag.flags)
                        .append(",");
            }
            sb = sb.append("with path:")
                    .append(filePath);
            CrashReport.postCatchedException(new Throwable(sb.toString()));
        }
    }



    /**
     * Gets the context.
     *
     * @return the context
     */
    public Context getContext() {
        // Default returns null; loadConfig calls it only when usesContext() is true and appContext
        // is still unset.
        return null;
    }

    /**
     * Returns the loadMode, default described none.
     *
     * @return the LoadMode
     */
    public CoverMode getLoadMode() {
        return CoverMode.none;
    }

    /**
     * Whether processed values are cached per file and key. The cache only takes effect
     * when the load mode is {@code CoverMode.none}.
     *
     * @return true if it set cache
     */
    public boolean isCacheEnabled() {
        return true;
    }



    /**
     * Should initialize the key and value processor. Tips use
     * {@code registerProcessor(..)} and {@code registerKeys(..)}.
     */
    public abstract void init() ;

    /**
     * True reads files through the context; false reads them as file-system paths checked by
     * FileUtils.
     */
    public abstract boolean usesContext();




    /**
     * Uses the first path in the type's list whose file holds target as a top-level key and loads
     * that map with null configs; unlike resolveValue it ignores the load mode and valueCache.
     */
    @SuppressWarnings("unchecked")
    public Object getValue(int type, String target) {

        ArrayList<String> pathList = keyPaths.get(type);
        ConfigLoader<?> processor = processors.get(type);
        if (processor == null || pathList == null) {
            return null;
        }
        HashMap<String, String> rawData = null;
        for (String filePath : pathList) {
            rawData = getConfigMap(filePath, target);
            if (rawData != null) {
                break;
            }
        }
        if (rawData == null) {
            return null;
        }
        processor.setSource(defaultCallback);
        return processor.load(rawData, null);
    }

    /**
     * Resolves a keyed value of any registered type for a loader, with the same path lookup as
     * getValue plus load-mode merging and value caching.
     */
    public class LoaderCallback implements ConfigSource {
        public Object resolveValue(int type, String key,
                                   HashMap<String, String> configs) {
            ArrayList<String> pathList =  keyPaths.get(type);
            ConfigLoader<?> processor =  processors.get(type);
            if (pathList == null || processor == null) {
                return null;
            }

            String filePath = null;
            HashMap<String, String> rawData = null;
            ArrayList<HashMap<String, String>> mergeList = null;
            CoverMode loadMode =  getLoadMode();
            boolean cacheEnabled =  isCacheEnabled();
            // In none mode the first file holding the key wins, and its path enables caching.
            if (loadMode == CoverMode.none) {
                for (String path : pathList) {
                    rawData = getConfigMap(path, key);
                    if (rawData != null) {
                        filePath = path;
                        break;
                    }
                }
            } else {
                // Other modes merge every file's map for the key into configs; filePath stays
                // null, so the result is neither looked up in nor stored to valueCache.
                mergeList = new ArrayList<>();
                for (String path : pathList) {
                    HashMap<String, String> tempMap  = getConfigMap(path, key);
                    if (tempMap != null) {
                        mergeList.add(tempMap);
                    }
                }
                if (mergeList.size() > 0) {
                    rawData = mergeMaps(configs, mergeList);
                }
            }
            // The cache is checked only after the raw map is found, so the file is still loaded or
            // taken from memoryCache even on a hit.
            if (filePath != null && cacheEnabled) {
                HashMap<String, Object> typeMap =  valueCache.store.get(filePath);
                Object value = typeMap != null ? typeMap.get(key) : null;
                if (value != null) {
                    return value;
                }
            }

            if (rawData != null) {
                processor.setSource(defaultCallback);
                if (filePath != null) {
                    // Only in none mode does the caller's configs reach the loader; merged data is
                    // loaded with null since configs already holds the merge.
                    Object result = processor.load(rawData, configs);
                    if (result != null && cacheEnabled) {
                        DataStore cache =  valueCache;
                        HashMap<String, Object> map = cache.store.get(filePath);
                        if (map == null) {
                            map = new HashMap<>();
                            cache.store.put(filePath, map);
                        }
                        map.put(key, result);
                    }
                    return result;
                } else {
                    return processor.load(rawData, null);
                }
            }
            return null;
        }
    }

    /**
     * Merge maps.
     *
     * @param base  the configs in last
     * @param input the maps in listed file
     * @return the merged map
     */
    public HashMap<String, String> mergeMaps(HashMap<String, String> base,
                                              ArrayList<HashMap<String, String>> input) {
        if (base == null) {
            base = new HashMap<>();
        }
        if (input != null && input.size() != 0) {
            // Applies the maps from last to first, so earlier maps override later ones and all
            // override base, which is changed in place and returned; e.g. base {x=0,y=0} with
            // input [{x=1}, {x=2,y=2}] gives {x=1,y=2}.
            for (int i = input.size() - 1; i >= 0; i--) {
                base.putAll(input.get(i));
            }
        }
        return base;
    }

    /**
     * Register a {@code ConfigLoader} and its target.
     *
     * @param target    what this ConfigLoader deals with. Defined in sub-class.
     * @param processor ConfigLoader
     */

    public void registerProcessor(int target, ConfigLoader<?> processor) {
        // Null loaders are ignored; registering a target again replaces its loader.
        if (processor != null) {
            processors.append(target, processor);
        }
    }

    /**
     * Register keys for target.
     *
     * @param target the target defined for register processor.
     * @param keys   the config file paths the target refers to.
     */

    public void registerKeys(int target, ArrayList<String> keys) {
        // Null or empty lists are ignored; a new list replaces the old one for that target.
        if (keys != null && keys.size() > 0) {
            keyPaths.append(target, keys);
        }
    }

    /**
     * Append a key to target.
     *
     * @param target the target defined for register processor.
     * @param key    the key that target refers to.
     */

    public void addKey(int target, String key) {
        // Null or empty keys are skipped; the target's list is created on first use.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ArrayList<String> list =  keyPaths.get(target);
        if (list == null) {
            list = new ArrayList<>();
            keyPaths.put(target, list);
        }
        list.add(key);
    }
}
