/*
 * Builds a LayeredDrawable with four state images, each resolved through the inherited loadImage.
 * NM_Image is handled by ImageParser, which casts this same element to GroupStyle.
 */
package widget.style.parser;

import app.model.DrawableItem;
import app.model.LayeredDrawable;

public class StateImageParser extends ImageParser {
    @Override
    public boolean putValue(String key, String value) {
        // PS sets topItem, SL sets leftItem, FS sets rightItem and DS sets bottomItem. A null
        // lookup result is stored as is, which clears that slot.
        if (key.equalsIgnoreCase("PS_Image")) {
            DrawableItem subItem = loadImage(value, null);
            ((LayeredDrawable) element).topItem = subItem;
        } else if (key.equalsIgnoreCase("SL_Image")) {
            DrawableItem subItem = loadImage(value, null);
            ((LayeredDrawable) element).leftItem = subItem;
        } else if (key.equalsIgnoreCase("FS_Image")) {
            DrawableItem subItem = loadImage(value, null);
            ((LayeredDrawable) element).rightItem = subItem;
        } else if (key.equalsIgnoreCase("DS_Image")) {
            DrawableItem subItem = loadImage(value, null);
            ((LayeredDrawable) element).bottomItem = subItem;
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new LayeredDrawable();
    }
}
