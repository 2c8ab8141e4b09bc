/*
 * Loader that reads the candidate-bar layout from an ini file. It registers three section kinds:
 * 12 for the config header, 13 for the supported-key list and 14 for single keys, plus style kinds
 * 5 and 6. SupportParser resolves key names through kind 14, and KeyParser resolves style names
 * through kind 5, so all these processors cooperate through this loader.
 */
package ime.keyboard.layout;

import android.content.Context;

import config.loader.ConfigManager;
import widget.style.parser.ElementDispatcher;
import widget.style.parser.ParserFactory;

public class LayoutParser extends ConfigManager implements ConfigHost {
    public Context context;
    public String defaultPath;

    public LayoutParser(Context context) {
        super();
        // Kinds 12, 13 and 14 all read the same file.
        this.addKey(12, "custom/cand/custom.ini");
        this.addKey(13, "custom/cand/custom.ini");
        this.addKey(14, "custom/cand/custom.ini");
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public boolean isCacheEnabled() {
        // Caching is off, so each load parses the file again.
        return false;
    }

    @Override
    public boolean usesContext() {
        return true;
    }

    @Override
    public void init() {
        this.registerProcessor(12, new ConfigParser());
        this.registerProcessor(13, new SupportParser());
        this.registerProcessor(14, new KeyParser());
        this.registerProcessor(5, new ParserFactory());
        this.registerProcessor(6, new ElementDispatcher());
    }
}
