/*
 * Fills a ThemeInfo from the key/value pairs of a theme description. Keys are matched without
 * regard to case, unknown keys are ignored, and putValue always returns true. reset creates the
 * ThemeInfo that putValue writes into and build returns, so reset must come before the first
 * putValue.
 */
package app.ui.parser.state;

import app.cache.loader.base.AbstractLoader;
import app.dict.ImeUtils;
import app.image.bitmap.StringSplitUtils;
import app.style.ThemeInfo;
import app.ui.util.UiUtils;

public class ThemeInfoParser extends AbstractLoader {
    public ThemeInfo info;

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Platform")) {
            this.info.platform = value;
        } else if (key.equalsIgnoreCase("Author")) {
            this.info.author = value;
        } else if (key.equalsIgnoreCase("Name")) {
            this.info.name = value;
        } else if (key.equalsIgnoreCase("Version")) {
            // Version and Protocol_Version both go through UiUtils.parseVersion rather than being
            // stored as text.
            this.info.version = UiUtils.parseVersion(value);
        } else if (key.equalsIgnoreCase("Protocol_Version")) {
            this.info.protocolVersion = UiUtils.parseVersion(value);
        } else if (key.equalsIgnoreCase("Preview_Image")) {
            this.info.previewImage = value;
        } else if (key.equalsIgnoreCase("Resolution")) {
            // Resolution is split on commas by splitWithEscape into an array of names.
            this.info.resolutions = StringSplitUtils.splitWithEscape(value, ',');
        } else if (key.equalsIgnoreCase("Tone")) {
            // Tone is parsed as an int and applied through setLevel instead of being assigned to a
            // field.
            this.info.setLevel(ImeUtils.parseInt(value));
        } else if (key.equalsIgnoreCase("ID")) {
            // The ID key is stored as folderName.
            this.info.folderName = value;
        } else if (key.equalsIgnoreCase("THEME_ALPHA")) {
            this.info.alpha = ImeUtils.parseInt(value);
        } else if (key.equalsIgnoreCase("DESCRIPTION")) {
            this.info.description = value;
        } else if (key.equalsIgnoreCase("THEME_FROM")) {
            // THEME_FROM is kept as a plain int in flags.
            this.info.flags = ImeUtils.parseInt(value);
        } else if (key.equalsIgnoreCase("DEFAULT_OFFSET_SUPPORT")) {
            // Only the exact value 1 sets defaultOffsetSupport. Every other value clears it.
            this.info.defaultOffsetSupport = ImeUtils.parseInt(value) == 1;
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
