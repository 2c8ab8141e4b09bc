/*
 * Fills an ImageRenderer from the key/value pairs of one config section. reset creates the
 * renderer, putValue is called once per pair and writes into it, and build returns that same
 * object. putValue dereferences box, so reset must run first. Style keys resolve a drawable
 * through the shared source in category 5, and every key, known or not, returns true.
 */
package app.layout.parser;

import app.cache.api.ConfigSource;
import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.ImageRenderer;
import app.model.GroupStyle;
import app.model.TextStyle;
import app.report.util.ReportUtils;

public class BoxParser extends TemplateLoader {
    public ImageRenderer box;

    @Override
    public boolean putValue(String key, String value) {
        // The numeric value names the style to resolve and also becomes its stateId. A non-numeric
        // value that still resolves makes Integer.valueOf throw NumberFormatException.
        if (key.equalsIgnoreCase("Back_Style")) {
            ConfigSource fileCache = this.source;
            if (fileCache != null) {
                GroupStyle style = (GroupStyle) fileCache.resolveValue(5, ReportUtils.concatPair("Style", value), null);
                if (style != null) {
                    style.stateId = Integer.valueOf(value);
                    box.style = style;
                }
            }
            return true;
        }
        if (key.equalsIgnoreCase("Fore_Style")) {
            TextStyle style = (TextStyle) this.source.resolveValue(5, ReportUtils.concatPair("Style", value), null);
            if (style != null) {
                style.stateId = Integer.valueOf(value);
                box.imageData = style;
            }
            return true;
        }
        if (key.equalsIgnoreCase("Padding")) {
            box.setBounds(ImeUtils.parseRect(value));
            return true;
        }
        if (key.equalsIgnoreCase("Pos")) {
            // Only an exact pair is used: "4,6" sets paddingRight to 4 and paddingBottom to 6. One
            // value or three leave both fields unchanged.
            int[] values = ImeUtils.splitToInts(value, ",");

            if (values != null && values.length == 2) {
                box.paddingRight = values[0];
                box.paddingBottom = values[1];
            }

            return true;
        }
        if (key.equalsIgnoreCase("Min_Size")) {
            int[] values = ImeUtils.splitToInts(value, ",");

            if (values != null && values.length == 2) {
                box.paddingLeft = values[0];
                box.paddingTop = values[1];
            }

            return true;
        }
        return true;
    }

    @Override
    public Object build() {
        return box;
    }

    @Override
    public void reset() {
        box = new ImageRenderer();
    }
}
