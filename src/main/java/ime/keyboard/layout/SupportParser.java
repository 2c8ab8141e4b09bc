/*
 * Builds a KeyboardLayout from the SUPPORT key of an ini section. reset creates an empty layout.
 * putValue splits the comma list of key names and resolves each one into a KeyItem through the
 * loader's kind 14, which LayoutParser binds to KeyParser, and build returns the layout. The
 * resulting item order follows the names in the SUPPORT value.
 */
package ime.keyboard.layout;

import java.util.ArrayList;

import app.image.bitmap.StringSplitUtils;
import app.cache.loader.base.TemplateLoader;
import config.loader.ConfigManager;

public class SupportParser extends TemplateLoader {

    public KeyboardLayout layout;

    public SupportParser() {
        super();
    }

    @Override
    public boolean putValue(String key, String value) {
        boolean handled = true;
        // Unlike the other parsers, this key is matched case-sensitively.
        if(key.equals("SUPPORT")) {
            String[] itemNames = StringSplitUtils.splitWithEscape(value, ',');
            if(itemNames != null) {
                if(itemNames.length > 0) {
                    ArrayList<KeyboardLayout.KeyItem> items = new ArrayList<KeyboardLayout.KeyItem>(itemNames.length);
                    int count = itemNames.length;

                    int index;
                    for(index = 0; index < count; ++index) {
                        // A name that resolves to nothing adds a null entry, so the list keeps one
                        // slot per name.
                        items.add(((KeyboardLayout.KeyItem)(((ConfigManager.LoaderCallback)this.source).resolveValue(14, itemNames[index], null))));
                    }

                    // The item list is replaced only when at least one name was given; an empty
                    // value leaves the layout's items null.
                    this.layout.items = items;
                }
            }
        }
        else {
            // Any other key reports false, so the loader knows it was not consumed.
            handled = false;
        }

        return handled;
    }

    @Override
    public Object build() {
        return this.layout;
    }

    @Override
    public void reset() {
        this.layout = new KeyboardLayout();
    }
}
