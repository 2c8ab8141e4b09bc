/*
 * Reads the map's Type entry to choose a bitmap element parser, then gives that parser this
 * loader's source and the maps. The calls run in the order applyMaps, loadValues, build, and the
 * built element is returned. Parsers are kept per type and reused. This loader's own reset,
 * loadValues, putValue and build do nothing.
 */
package widget.style.parser;

import android.util.SparseArray;

import app.cache.loader.base.TemplateLoader;
import app.model.DrawableItem;

import java.util.HashMap;

public class ElementDispatcher extends TemplateLoader {
    /**
     * Parsers stay in this array between load calls, which is why load sets source again each
     * time.
     */
    public SparseArray<ElementParser> parsers = new SparseArray<>();

    @Override
    public void reset() {

    }

    @Override
    public void loadValues(HashMap map) {

    }

    @Override
    public Object load(HashMap map, HashMap extraParams) {
        String typeStr = (String) map.get("Type");
        // A missing Type selects 0, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int type = typeStr != null ? Integer.valueOf(typeStr) : 0;

        ElementParser parser = parsers.get(type);
        if (parser == null) {
            switch (type) {
                case 0: {
                    parser = new PaddingScaleParser();
                }
                break;
                case 1: {
                    parser = new SourceRectParser();
                }
                break;
                case 2: {
                    parser = new TileModeParser();
                }
                break;
                case 3: {
                    parser = new ScaleModeParser();
                }
                break;
                case 5: {
                    parser = new ZRectParser();
                }
                break;
            }

            // A type with no case, such as 4, stores null here. The switch then runs again on each
            // later call, and load returns null.
            parsers.put(type, parser);
        }

        if (parser != null) {
            parser.source = source;
            parser.applyMaps(map, extraParams);
            parser.loadValues(map);
            return (DrawableItem) parser.build();
        }

        return null;
    }

    @Override
    public boolean putValue(String key, String value) {
        return true;
    }

    @Override
    public Object build() {
        return null;
    }
}
