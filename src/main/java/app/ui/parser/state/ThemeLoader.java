/*
 * Builds an ElementMap for a theme folder under basePath. loadTheme registers style.ini under
 * processor 5 (ParserFactory) and image.ini under processor 6 (ElementDispatcher). It then
 * collects the results of processor 5 and files each drawable by the ids in its key; a
 * ShapeElement instead sets the map's enabled flag and scale. After that it clears the base class
 * caches. When asked, it also reads offset.ini and offset-land.ini from the theme folder into the
 * portrait and landscape offset tables. Here, unlike in OffsetLoader, loadOffsetFiles also accepts
 * three-id keys.
 */
package app.ui.parser.state;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import app.cache.loader.base.AbstractLoader;
import app.cache.reader.StreamConfigReader;
import app.dict.ImeUtils;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;
import app.style.ElementMap;
import app.style.ShapeElement;
import config.loader.ConfigManager;
import widget.style.parser.ElementDispatcher;
import widget.style.parser.ParserFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThemeLoader extends ConfigManager {
    public Context context;
    /**
     * Root folder that loadTheme prefixes to the theme name to form the theme path.
     */
    public String basePath;
    /**
     * Returned from usesContext and also passed as the flag to StreamConfigReader.loadDefault when
     * offset files are read.
     */
    public boolean useCache;

    public ThemeLoader(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public boolean usesContext() {
        return this.useCache;
    }

    @Override
    public void init() {
        registerProcessor(5, new ParserFactory());
        registerProcessor(6, new ElementDispatcher());
    }

    public ElementMap loadTheme(String themeName, boolean loadOffsets) {
        ElementMap elementMap = new ElementMap();
        String root = this.basePath;
        String themePath = ReportUtils.appendStrings(new StringBuilder().append(root), File.separator, themeName);
        // Key paths registered by an earlier call are dropped, so only this theme's style.ini and
        // image.ini are registered.
        this.keyPaths.clear();
        StringBuilder sb = new StringBuilder();
        sb.append(themePath);
        sb.append(File.separator);
        sb.append("style.ini");
        addKey(5, sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append(themePath);
        sb2.append(File.separator);
        sb2.append("image.ini");
        addKey(6, sb2.toString());
        // Only the processor 5 (style.ini) results are walked here; each pair holds a key string
        // and a BaseDrawable.
        ArrayList<Pair<String, Object>> values = collectValues(5);
        ArrayList<Pair<String, Object>> list = values == null ? null : values;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String key = (String) ((Pair) list.get(i)).first;
                BaseDrawable baseDrawable = (BaseDrawable) ((Pair) list.get(i)).second;
                // A ShapeElement carries map-wide settings: locked becomes enabled and weight
                // becomes scale, and the entry is not added as an element.
                if (baseDrawable instanceof ShapeElement) {
                    ShapeElement shapeElement = (ShapeElement) baseDrawable;
                    elementMap.enabled = shapeElement.locked;
                    elementMap.scale = shapeElement.weight;
                } else if (key.contains(",")) {
                    int[] ints = ImeUtils.splitToInts(key, ",");
                    if (ints != null) {
                        // Key "3,7" files the drawable under 3 with state 7, and key "3,1,7" files
                        // it in the nested table under 3 and 1 with state 7; the last number
                        // always becomes stateId, and other lengths are skipped.
                        if (ints.length == 2) {
                            baseDrawable.stateId = ints[1];
                            elementMap.addElementAt(ints[0], ints[1], baseDrawable, false);
                        } else if (ints.length == 3) {
                            baseDrawable.stateId = ints[2];
                            elementMap.addNestedElement(ints[0], ints[1], ints[2], baseDrawable, false);
                        }
                    }
                } else {
                    // A plain key such as "4" serves both as stateId and as the addElement slot.
                    int stateId = ImeUtils.parseInt(key);
                    baseDrawable.stateId = stateId;
                    elementMap.addElement(stateId, baseDrawable, false);
                }
            }
        }
        // The cached results and the stored values are cleared once all elements have been copied
        // into elementMap.
        clearCache();
        this.valueCache.store.clear();
        if (loadOffsets) {
            loadOffsetFiles(elementMap, themePath, false);
            loadOffsetFiles(elementMap, themePath, true);
        }
        return elementMap;
    }

    /**
     * Offset sections keyed by one or two ids go through addArray and addNestedArray; three-id
     * keys are written straight into the nested SparseArray tables of elementMap.
     */
    public final void loadOffsetFiles(ElementMap elementMap, String dir, boolean landscape) {
        String path;
        if (landscape) {
            path = ReportUtils.appendStrings(ReportUtils.startBuilder(dir), File.separator, "offset-land.ini");
        } else {
            path = ReportUtils.appendStrings(ReportUtils.startBuilder(dir), File.separator, "offset.ini");
        }
        HashMap<String, HashMap<String, String>> maps = new StreamConfigReader().loadDefault(this.context, path, Boolean.valueOf(this.useCache));
        if (maps != null) {
            AbstractLoader offsetParser = new OffsetParser();
            for (Map.Entry<String, HashMap<String, String>> entry : maps.entrySet()) {
                String key = entry.getKey();
                int[] array = (int[]) offsetParser.load(entry.getValue(), null);
                if (array != null) {
                    int[] ints = ImeUtils.splitToInts(key, ",");
                    if (ints == null) {
                        continue;
                    }
                    if (ints.length == 1) {
                        elementMap.addArray(ints[0], array, landscape);
                    } else {
                        if (ints.length == 2) {
                            elementMap.addNestedArray(ints[0], ints[1], array, landscape);
                        } else if (ints.length == 3) {
                            int firstId = ints[0];
                            int secondId = ints[1];
                            int stateId = ints[2];
                            // Three-id offsets go into nestedOverlayArrays for landscape and
                            // nestedArrays for portrait, and each table is created on first use.
                            SparseArray arrays = landscape ? elementMap.nestedOverlayArrays : elementMap.nestedArrays;
                            if (arrays == null) {
                                arrays = new SparseArray();
                                if (landscape) {
                                    elementMap.nestedOverlayArrays = arrays;
                                } else {
                                    elementMap.nestedArrays = arrays;
                                }
                            }
                            // pack both ids into one key
                            if (secondId != -1) {
                                // For example, ids 3 and 1 give the key (3 << 16) | 1 = 196609,
                                // while a secondId of -1 keeps firstId alone as the key; secondId
                                // must fit in 0..65535, or it spills into firstId's bits.
                                firstId = (firstId << 16) | secondId;
                            }
                            // Each packed key maps to a SparseArray from stateId to the offset
                            // pair, created the first time that key appears.
                            SparseArray stateArrays = (SparseArray) arrays.get(firstId);
                            if (stateArrays == null) {
                                stateArrays = new SparseArray();
                                arrays.put(firstId, stateArrays);
                            }
                            // A repeated state id under the same packed key replaces the earlier
                            // offset pair.
                            stateArrays.put(stateId, array);
                        }
                    }
                }
            }
        }
    }
}
