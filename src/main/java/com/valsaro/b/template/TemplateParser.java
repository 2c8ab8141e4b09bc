package com.valsaro.b.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.valsaro.config.listener.Listener;
import com.valsaro.config.listener.LoadTask;
import com.valsaro.config.loader.Options;
import com.valsaro.config.model.ConfigData;
import com.valsaro.config.model.ErrorFlags;
import com.valsaro.config.model.ReadMode;
import com.valsaro.config.reader.ConfigCache;
import com.valsaro.config.reader.SimpleReader;
import com.valsaro.config.reader.source.ConfigSourceReader;
import com.valsaro.common.util.file.PackageUtils;
import com.valsaro.inputmethod.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * TemplateParser manages the loading of configurations made of templates.
 * Subclasses register the template paths and the renderers for each type,
 * while the reading ({@link com.valsaro.config.reader.source.ConfigSourceReader})
 * and the caching of raw data and results are handled here.
 */
public abstract class TemplateParser {

    private static final String TAG = TemplateParser.class.getSimpleName();

    /**
     * The paths whose parse errors are collected and reported
     * when reading their templates fails.
     */
    protected static HashSet<String> skippedPaths = new HashSet<>();

    /**
     * Default call back handed to the renderers of this parser
     */
    protected DataResolver callback = new DataResolver();

    private Context context;

    /**
     * The {@link ConfigSourceReader} for reading the config data
     */
    private ConfigSourceReader dataSource = new SimpleReader();

    /**
     * The parse and render strategies of this configuration type, which
     * is used to construct the {@link ConfigData}
     */
    private SparseArray<LoadTask<?>> renderers = new SparseArray<>();

    /**
     * The cache of rendered results, by template and key
     */
    public Options cache = new Options();

    /**
     * The raw data cache for the parsed template
     */
    private ConfigCache resultCache = new ConfigCache();

    /**
     * The paths(the names of templates) that this configuration type
     * depends on, which lays out the main structure of whole configuration
     */
    public SparseArray<ArrayList<String>> pathsByType = new SparseArray<>();

    /**
     * init runs before subclass field initializers, so it must not rely on the subclass's own
     * fields; this class's fields are already set.
     */
    public TemplateParser() {
        init();
    }


    public abstract void init();

    /**
     * @return true to read the templates through the context from {@link #getContext()},
     * otherwise false to read them by file path.
     */
    public abstract boolean useContext();

    public boolean isCacheEnabled() {
        return true;
    }

    /**
     * Parsers whose useContext returns true must override this. It is fetched once, on the first
     * context read, and then kept.
     */
    public Context getContext() {
        return null;
    }

    protected static int getDefaultMode() {
        return ReadMode.SYNC;
    }

    /**
     *  Default callback to handle {@link Listener}
     */
    private final class DataResolver implements Listener {

        @Override
        public final Object onEvent(int type, String path) {
            Object result = null;
            ArrayList<String> templates = pathsByType.get(type);
            LoadTask<?> render = renderers.get(type);
            if (templates != null && render != null) {
                HashMap<String, String> data = null;
                int mode = getDefaultMode();
                boolean useCache = isCacheEnabled();
                // The template that produced the data, the key that use to cache this result
                String template = null;
                // Templates are tried in registration order, and the first one containing the key
                // wins.
                if(mode == ReadMode.SYNC) {
                    for (String temp : templates) {
                        data = lookup(temp, path);
                        if (data != null) {
                            template = temp;
                            break;
                        }
                    }
                } else {
                    ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
                    for (String temp : templates) {
                        lookup(temp, path);
                    }
                    if (dataList.size() > 0) {
                        data = mergeMaps(dataList);
                    }
                }
                // try to use cached result
                if(template != null && useCache) {
                    HashMap<String, Object> cachedValues = cache.results.get(template);
                    Object cachedResult = cachedValues != null ? cachedValues.get(path) : null;
                    if (cachedResult != null) {
                        return cachedResult;
                    }
                }
                // result cache missed or not available
                if(data != null) {
                    render.setListener(callback);
                    if (template != null) {
                        result = render.execute(data, null);
                        if (result != null && useCache) {
                            HashMap<String, Object> values = cache.results.get(template);
                            if (values == null) {
                                values = new HashMap<>();
                                cache.results.put(template, values);
                            }
                            values.put(path, result);
                        }
                    } else {
                        result = render.execute(data, null);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Clear the cache of rendered results, they will be rendered again
     * on the next request.
     */
    public void clearValueCache() {
        // Only DataResolver results live here; getValue never uses this cache.
        cache.results.clear();
    }

    /**
     * Clear all raw data cache, {@link #loadTemplate(String)} will read
     * every template used by this configuration again.
     */
    public final void clearResultCache() {
        resultCache.entries.clear();
    }

    public final void addPath(int type, String path) {
        // Null or empty paths are ignored. Duplicates are appended, and the list for a type is
        // created on first use.
        if (!TextUtils.isEmpty(path)) {
            ArrayList<String> templates = pathsByType.get(type);
            if (templates == null) {
                templates = new ArrayList<>();
                pathsByType.put(type, templates);
            }
            templates.add(path);
        }
    }


    /**
     * Register the template of this type to this parser
     * @param type the type of the config
     * @param paths the template to parse
     */
    public final void registerPaths(int type, ArrayList<String> paths) {
        // The caller's list is stored as is and replaces any list of this type, so later addPath
        // calls modify it. Empty lists are ignored, and a null list throws.
        if (paths.size() > 0)
            pathsByType.append(type, paths);
    }

    /**
     * Register the parser and the job to load the configuration of this type to this parser
     * @param type the type of the config
     * @param handler parse and render strategies of this configuration type
     */
    public final void registerRenderer(int type, LoadTask<?> handler) {
        // A null handler is ignored; a later handler for the same type replaces the earlier one.
        if (handler != null)
            renderers.append(type, handler);
    }


    /**
     * Since we use raw data cache to reduce file reading
     * by {@link #loadTemplate(String)}, removing this path will cause a new
     * reading of raw data of this template file.
     * NOTE: removing a template does not clear any result cache,
     * so it has no effect until the result cache is cleared too
     * @param path the path of the template file to be remove
     */
    public final void removeTemplate(String path) {
        resultCache.entries.remove(path);
    }


    /**
     * Maps are applied last to first, so earlier maps win, e.g. [{a=1}, {a=2}] gives {a=1}. An
     * empty list gives an empty map.
     */
    protected static HashMap<String, String> mergeMaps(ArrayList<HashMap<String, String>> dataList) {
        HashMap<String, String>map = new HashMap<>();
        if (dataList.size() == 0)
            return map;
        for (int i = dataList.size() - 1 ; i >= 0 ; i--) {
            HashMap<String , String> data = dataList.get(i);
            map.putAll(data);
        }
        return map;
    }


    /**
     * Add a path whose parse errors are reported when its template fails to load
     * @param path the path to report errors for
     */
    public static void addSkipPath(String path) {
        // The set is static, so it is shared by every parser, and it is not synchronized.
        skippedPaths.add(path);
    }

    /**
     * Clear the whole skip paths
     */
    public static void clearSkipPaths() {
        skippedPaths.clear();
    }

    /**
     * @param path the path of the template file
     * @return the {@link ConfigData} for this template file
     * @see #removeTemplate(String)
     */
    private ConfigData loadTemplate(String path) {
        ConfigData data = null;

        if (path == null)
            return data;

        // When reading by file path, a missing file also drops its cached raw data, so a recreated
        // file is read again.
        if (!useContext() && !PackageUtils.exists(path)) {
            removeTemplate(path);
            return data;
        }

        // An empty path is neither looked up in nor stored in the raw cache, so it is read on
        // every call.
        ConfigData template = TextUtils.isEmpty(path) ? null : resultCache.entries.get(path);
        if (template != null) {
            data = template;
        } else {
            boolean needLog = skippedPaths.contains(path);
            ArrayList<ErrorFlags> flags = needLog ? new ArrayList<ErrorFlags>() : null;
            HashMap<String, HashMap<String, String>> maps = null;
            // try to read the template
            for(int i = 0; i < 3; i++) {
                ErrorFlags flag = needLog ? new ErrorFlags() : null;
                if(useContext()) {
                    if (context == null)
                        context = getContext();
                    maps = dataSource.load(context, path, true, flag);
                } else {
                    maps = dataSource.loadPath(path, flag);
                }
                if (maps != null) {
                    break;
                } else {
                    if (needLog)
                        flags.add(flag);
                }
            }
            if (maps == null) {
                if (needLog) {
                    logParseErrors(flags, path);
                }

                return data;
            }
            // Errors are also reported on success when at least two attempts failed first; a
            // single failure followed by success is not reported.
            if (needLog && flags.size() > 1) {
                logParseErrors(flags, path);
            }
            data = new ConfigData(maps);
            if (!TextUtils.isEmpty(path)) {
                resultCache.entries.put(path, data);
            }
        }
        return data;
    }


    private static void logParseErrors(ArrayList<ErrorFlags> flags, String path) {
        // Reported only when debug logging is on, as "parse error:" followed by each flag and a
        // comma, then "with path:" and the path.
        if (DebugLog.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("parse error:");
            for (ErrorFlags flag : flags) {
                builder.append(flag.flags).append(",");
            }
            builder.append("with path:").append(path);
            DebugLog.report(new Throwable(builder.toString()));
        }
    }


    /**
     * Lookup a the configuration of a template by path and key
     * @param path the path of the template file to lookup the key
     * @param key to find the configuration
     * @return the result of this key in the template
     */
    protected final HashMap<String, String> lookup(String path, String key) {
        // Null when the template cannot be loaded, has no sections or lacks the key.
        ConfigData data = loadTemplate(path);
        HashMap<String, String> result = null;
        if (data != null && data.sections != null) {
            result = data.sections.get(key);
        }
        return result;
    }

    /**
     * Get the value of the configuration
     * @param type a type of the configuration
     * @param key to find the configuration
     * @return the value of the configuration
     */
    public final Object getValue(int type, String key) {
        // Like the SYNC path of DataResolver, but it never reads or fills the result cache, so it
        // renders on every call.
        Object result = null;
        ArrayList<String> templates = pathsByType.get(type);
        LoadTask<?> render = renderers.get(type);
        if (render != null && templates != null) {
            HashMap<String, String> data = null;
            for (String template : templates) {
                data = lookup(template, key);
                if (data != null) {
                    break;
                }
            }
            if (data != null) {
                render.setListener(callback);
                result = render.execute(data, null);
            }
        }
        return result;
    }

    /**
     * Get all the value of the configuration
     * @param type a type of the configuration
     * @return the value of the configuration
     */
    public final ArrayList<Pair<String, Object>> getValues(int type) {
        // Only the first loadable template is used; sections of later templates are ignored.
        // Returns null when the type has no renderer or templates, or when none of its templates
        // loads. Null renders are skipped, and the order follows HashMap iteration.
        ArrayList<Pair<String, Object>> values = null;
        ArrayList<String> templates = pathsByType.get(type);
        LoadTask<?> render = renderers.get(type);
        if (render != null && templates != null) {
            ConfigData data = null;
            for (String template : templates) {
                data = loadTemplate(template);
                if (data != null) {
                    break;
                }
            }
            if (data != null && data.sections != null) {
                values = new ArrayList<>();
                HashMap<String, HashMap<String, String>> dataMap = data.sections;
                for (Map.Entry<String, HashMap<String, String>> entry : dataMap.entrySet()) {
                    render.setListener(callback);
                    Object value = render.execute(entry.getValue(), null);
                    if (value != null)
                        values.add(new Pair<String, Object>(entry.getKey(), value));
                }
            }
        }
        return values;
    }

}
