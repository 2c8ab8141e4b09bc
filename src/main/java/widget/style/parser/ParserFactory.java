/*
 * Picks a styled element parser from the map's Type entry and hands the load to it. Related type
 * numbers are first folded onto one representative, and the parser cached for that number is
 * fetched or created. The parser gets this loader's source, and its load result is returned, or
 * null when the type has no parser. This loader's own putValue, reset, loadValues and build do
 * nothing.
 */
package widget.style.parser;

import android.util.SparseArray;

import app.cache.loader.base.TemplateLoader;
import app.model.BaseDrawable;

import java.util.HashMap;

public class ParserFactory extends TemplateLoader<BaseDrawable> {
    public SparseArray<StyledElementParser> parsers = new SparseArray<>();

    public BaseDrawable load(HashMap<String, String> map, HashMap<String, String> extraParams) {
        String typeStr = map.get("Type");
        // A map without Type gets 0, so ShapeColorParser handles it.
        int type = typeStr != null ? Integer.valueOf(typeStr) : 0;

        // Related types share the parser of one representative type
        switch (type) {
            case 1:
            case 4:
            case 18:
            case 20:
                // For example, Type 18 becomes 1 and shares one StateImageParser with types 1, 4
                // and 20. Numbers with no case here, such as 6, 7 and 13, keep their own value.
                type = 1;
                break;
            case 0:
            case 2:
            case 3:
            case 5:
                type = 0;
                break;
            case 9:
            case 10:
                type = 9;
                break;
            case 11:
            case 17:
                type = 17;
                break;
            case 12:
            case 19:
            case 21:
                type = 19;
                break;
            case 8:
            case 16:
                type = 8;
                break;
            default:
                break;
        }

        StyledElementParser parser = parsers.get(type);
        if (parser == null) {
            parser = createParser(type);
            // A number that has no parser, such as 14, caches null here, so the check below
            // returns null on every call.
            parsers.put(type, parser);
        }

        if (parser == null) {
            return null;
        }

        parser.source = source;

        // The map is passed on unchanged, so its Type entry still holds the original number, such
        // as 18, not the folded 1.
        return (BaseDrawable) parser.load(map, extraParams);

    }

    public StyledElementParser createParser(int type) {
        StyledElementParser parser = null;

        switch (type) {
            case 0: {
                parser = new ShapeColorParser();
            }
            break;
            case 1: {
                parser = new StateImageParser();
            }
            break;
            case 6: {
                parser = new ColorElementParser();
            }
            break;
            case 7: {
                parser = new TextParser();
            }
            break;
            case 8: {
                parser = new ImageParser();
            }
            break;
            case 9: {
                parser = new AnimImageParser();
            }
            break;
            case 13:
                parser = new TextSizeParser();
                break;
            case 17: {
                parser = new NormalColorParser();
            }
            break;
            case 19: {
                parser = new StateColorParser();
            }
            break;
        }

        return parser;
    }

    @Override
    public boolean putValue(String key, String value) {
        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public void loadValues(HashMap map) {

    }

    @Override
    public BaseDrawable build() {
        return null;
    }
}
