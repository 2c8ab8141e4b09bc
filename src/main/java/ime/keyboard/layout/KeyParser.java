/*
 * Fills one KeyboardLayout.KeyItem from the key/value pairs of an ini section. reset starts a
 * fresh item, putValue maps each recognised key (compared case-insensitively) onto an item field,
 * and build returns the item. Numeric values go through ImeUtils.parseInt. STYLE names are looked
 * up through the loader's source callback, which is how an item gets the drawables that
 * KeyboardLayout.resolveItems later binds and turns into icons.
 */
package ime.keyboard.layout;

import app.cache.loader.base.TemplateLoader;
import app.image.bitmap.StringSplitUtils;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;
import app.dict.ImeUtils;
import config.loader.ConfigManager;

public class KeyParser extends TemplateLoader {

    public KeyboardLayout.KeyItem item;

    public KeyParser() {
        super();
    }

    @Override
    public boolean putValue(String key, String value) {
        if(key.equalsIgnoreCase("KEYCODE")) {
            this.item.keyCode = ImeUtils.parseInt(value);
        }
        else if(key.equalsIgnoreCase("TYPE")) {
            this.item.type = ImeUtils.parseInt(value);
        }
        else if(key.equalsIgnoreCase("PLUGIN_ID")) {
            this.item.pluginId = value;
        }
        else if(key.equalsIgnoreCase("NAME")) {
            this.item.name = value;
        }
        else if(key.equalsIgnoreCase("DESC")) {
            this.item.description = value;
        }
        else if(key.equalsIgnoreCase("SELECT")) {
            // Only "1" or a case-insensitive "true" select the item; null, "0", "yes" or anything
            // else give false.
            boolean selected = value != null && (value.equals("1") || value.equalsIgnoreCase("true")) ? true : false;

            this.item.selected = selected;
        }
        else if(key.equalsIgnoreCase("ID")) {
            this.item.itemId = ImeUtils.parseInt(value);
        }
        else if(key.equalsIgnoreCase("LONG_PRESS")) {
            this.item.longPressCode = ImeUtils.parseInt(value);
        }
        else if(key.equalsIgnoreCase("STYLE")) {
            // The STYLE value is a comma list that may escape commas; an empty or null split
            // leaves the item's styles untouched.
            String[] styleNames = StringSplitUtils.splitWithEscape(value, ',');
            if(styleNames != null && styleNames.length > 0) {
                BaseDrawable[] styles = new BaseDrawable[styleNames.length];
                int index = 0;
                while(true) {
                    if(index >= styleNames.length) {
                        break;
                    }
                    // Each name is resolved under kind 5, the kind LayoutParser registers a
                    // ParserFactory for, using a key that ReportUtils.startBuilder builds from
                    // "STYLE" with the name appended. The result is cast to BaseDrawable.
                    styles[index] = (BaseDrawable) ((ConfigManager.LoaderCallback)this.source).resolveValue(5, ReportUtils.startBuilder("STYLE").append(styleNames[index]).toString(), null);
                    // A name that resolves to nothing leaves a null slot in the array.
                    // resolveItems copes with that: bindStyle ignores null, and the icon code
                    // checks each slot.
                    if(styles[index] != null) {
                        styles[index].setLayer(2);
                    }
                    ++index;
                }

                // The array keeps the order of the names, so the first name becomes styles[0], the
                // default style in resolveItems.
                this.item.styles = styles;
            }
        }
        else {
            // Unknown keys return false, so the loader knows this parser did not consume them.
            return false;
        }

        return true;
    }

    @Override
    public Object build() {
        return this.item;
    }

    @Override
    public void reset() {
        this.item = new KeyboardLayout.KeyItem();
    }
}
