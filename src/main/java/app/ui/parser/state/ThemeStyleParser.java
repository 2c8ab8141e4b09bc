/*
 * Fills a ThemeInfo from a style description, matching keys without regard to case and ignoring
 * unknown ones. Its key set differs from ThemeInfoParser's: THEME_ALPHA accepts a percentage, and
 * Default_Res and LAYOUT_SUPPORT are read here. reset must run before putValue, which writes into
 * the ThemeInfo that reset creates and build returns.
 */
package app.ui.parser.state;

import app.cache.loader.base.AbstractLoader;
import app.dict.ImeUtils;
import app.image.bitmap.StringSplitUtils;
import app.style.ThemeInfo;
import app.ui.util.UiUtils;

public class ThemeStyleParser extends AbstractLoader {
    public ThemeInfo info;

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Platform")) {
            this.info.platform = value;
        } else if (key.equalsIgnoreCase("Name")) {
            this.info.name = value;
        } else if (key.equalsIgnoreCase("Author")) {
            this.info.author = value;
        } else if (key.equalsIgnoreCase("Version")) {
            this.info.version = UiUtils.parseVersion(value);
        } else if (key.equalsIgnoreCase("Resolution")) {
            this.info.resolutions = StringSplitUtils.splitWithEscape(value, ',');
        } else if (key.equalsIgnoreCase("ID")) {
            this.info.folderName = value;
        } else if (key.equalsIgnoreCase("THEME_ALPHA")) {
            // A null value keeps the default alpha of 255, and so does a bare "%", because a
            // one-character value skips the conversion.
            int alpha = 255;
            ThemeInfo themeInfo = this.info;
            if (value != null) {
                if (value.endsWith("%")) {
                    int length = value.length();
                    // For example, "50%" gives 50 * 255 / 100 = 127 with integer division, and
                    // "100%" gives 255.
                    if (length > 1) {
                        // percentage of full opacity
                        alpha = (ImeUtils.parseInt(value.substring(0, length - 1)) * 255) / 100;
                    }
                } else {
                    // A value without a trailing % is taken as a raw alpha number.
                    alpha = ImeUtils.parseInt(value);
                }
            }
            themeInfo.alpha = alpha;
        } else if (key.equalsIgnoreCase("DESCRIPTION")) {
            this.info.description = value;
        } else if (key.equalsIgnoreCase("Default_Res")) {
            // Default_Res is stored as given, with no splitting or parsing.
            this.info.defaultResolution = value;
        } else if (key.equalsIgnoreCase("LAYOUT_SUPPORT")) {
            boolean z = false;
            // Only the exact value 1 sets supported; any other parsed value clears it.
            if (ImeUtils.parseInt(value) == 1) {
                z = true;
            }
            this.info.supported = z;
        } else if (key.equalsIgnoreCase("THEME_FROM")) {
            this.info.flags = ImeUtils.parseInt(value);
        }
        return true;
    }

    @Override
    public void reset() {
        this.info = new ThemeInfo();
    }

    @Override
    public Object build() {
        return this.info;
    }
}
