/*
 * Gathers the header keys of an ini section into a LayoutConfig. reset creates a fresh config,
 * putValue fills it key by key, and build returns it to the loader. config stays null until reset
 * runs, and putValue writes straight into it.
 */
package ime.keyboard.layout;

import app.cache.loader.base.AbstractLoader;
import app.image.bitmap.StringSplitUtils;
import app.dict.ImeUtils;

public class ConfigParser extends AbstractLoader {

    public LayoutConfig config;

    public ConfigParser() {
        super();
    }

    @Override
    public boolean putValue(String key, String value) {
        // DEFAULT_RES is accepted and ignored: it reports true but leaves config unchanged.
        if(key.equalsIgnoreCase("DEFAULT_RES")) {
        }
        else if(key.equalsIgnoreCase("RESOLUTION")) {
            this.config.resArray = StringSplitUtils.splitWithEscape(value, ',');
        }
        else if(key.equalsIgnoreCase("VERSION")) {
            this.config.version = ImeUtils.parseInt(value);
        }
        else {
            return false;
        }

        return true;
    }

    @Override
    public Object build() {
        return this.config;
    }

    @Override
    public void reset() {
        this.config = new LayoutConfig();
    }
}
