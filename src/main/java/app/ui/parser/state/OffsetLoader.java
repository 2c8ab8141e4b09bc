/*
 * Loads per-element offset pairs for a named offset set into an ElementMap. loadOffsetInfo reads
 * offset/<name>/info.ini and takes the resolution list from its Offset_Info section. It picks the
 * entry that matches the given width and height and records it in folder. It then calls
 * loadOffsetFiles twice on that folder: once for portrait offset.ini and once for landscape
 * offset-land.ini. Each section of those files is keyed by comma-separated ids and parsed by an
 * OffsetParser.
 */
package app.ui.parser.state;

import android.content.Context;
import app.cache.loader.base.AbstractLoader;
import app.cache.reader.StreamConfigReader;
import app.dict.ImeUtils;
import app.report.util.ReportUtils;
import app.style.ElementMap;
import app.style.NameList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OffsetLoader {
    /**
     * Resolution subfolder chosen by the last loadOffsetInfo call that found an Offset_Info
     * section; otherwise it keeps its earlier value.
     */
    public String folder;

    public final void loadOffsetFiles(Context context, ElementMap elementMap, String dir, boolean landscape) {
        String path;
        if (landscape) {
            path = ReportUtils.appendStrings(ReportUtils.startBuilder(dir), File.separator, "offset-land.ini");
        } else {
            path = ReportUtils.appendStrings(ReportUtils.startBuilder(dir), File.separator, "offset.ini");
        }
        HashMap<String, HashMap<String, String>> maps = new StreamConfigReader().load(context, path, Boolean.valueOf(true), null);
        if (maps != null) {
            AbstractLoader offsetParser = new OffsetParser();
            for (Map.Entry<String, HashMap<String, String>> entry : maps.entrySet()) {
                String key = entry.getKey();
                // Sections whose parse returns null add nothing, and neither do keys that
                // splitToInts cannot turn into ints.
                int[] array = (int[]) offsetParser.load(entry.getValue(), null);
                if (array != null) {
                    int[] ints = ImeUtils.splitToInts(key, ",");
                    if (ints == null) {
                        continue;
                    }
                    // A key such as "12" goes to addArray and a key such as "12,3" goes to
                    // addNestedArray; keys with three or more ids are ignored here.
                    if (ints.length == 1) {
                        elementMap.addArray(ints[0], array, landscape);
                    } else if (ints.length == 2) {
                        elementMap.addNestedArray(ints[0], ints[1], array, landscape);
                    }
                }
            }
        }
    }

    public void loadOffsetInfo(Context context, ElementMap elementMap, String name, int width, int height) {
        if (elementMap != null) {
            NameList dataSet = null;
            // The info file is read from offset/<name>/info.ini.
            HashMap<String, HashMap<String, String>> maps = new StreamConfigReader().load(context, ReportUtils.appendStrings(ReportUtils.startBuilder("offset").append(File.separator).append(name), File.separator, "info.ini"), Boolean.valueOf(true), null);
            if (maps != null) {
                AbstractLoader<NameList> infoParser = new OffsetInfoParser();
                HashMap offsetInfoMap = (HashMap) maps.get("Offset_Info");
                if (offsetInfoMap != null) {
                    infoParser.loadValues(offsetInfoMap);
                    dataSet = infoParser.build();
                }
            }
            // Without an info file or an Offset_Info section, no folder is chosen and no offsets
            // are loaded.
            if (dataSet != null) {
                String[] resolutions = dataSet.names;
                // The matchedSize of the resolved scale info names the subfolder, so offsets come
                // from offset/<name>/<matchedSize>.
                this.folder = ImeUtils.resolveScaleInfo(width, height, null, resolutions).matchedSize;
                String offsetDir = ReportUtils.startBuilder("offset").append(File.separator).append(name).append(File.separator).append(this.folder).toString();
                loadOffsetFiles(context, elementMap, offsetDir, false);
                loadOffsetFiles(context, elementMap, offsetDir, true);
            }
        }
    }
}
