/*
 * Configuration manager that registers ThemeInfoParser under processor id 15; it hands its stored
 * Context to the base class and returns the enabled flag from usesContext.
 */
package app.ui.parser.state;

import android.content.Context;
import config.loader.ConfigManager;

public class ThemeInfoLoader extends ConfigManager {
    public Context context;
    public boolean enabled;
    public String name;

    public ThemeInfoLoader(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public boolean usesContext() {
        return this.enabled;
    }

    @Override
    public void init() {
        registerProcessor(15, new ThemeInfoParser());
    }
}
