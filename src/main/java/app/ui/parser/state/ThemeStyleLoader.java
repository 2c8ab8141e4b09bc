/*
 * Configuration manager that registers ThemeStyleParser under processor id 27; usesContext always
 * returns false.
 */
package app.ui.parser.state;

import config.loader.ConfigManager;

public class ThemeStyleLoader extends ConfigManager {
    public String styleName;

    @Override
    public boolean usesContext() {
        return false;
    }

    @Override
    public void init() {
        registerProcessor(27, new ThemeStyleParser());
    }
}
