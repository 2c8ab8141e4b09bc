/*
 * Builds a GroupStyle whose child is the image that the source resolves from the NM_Image value.
 * StateImageParser reuses loadImage for its four extra images.
 */
package widget.style.parser;

import app.model.DrawableItem;
import app.model.GroupStyle;
import app.report.util.ReportUtils;
import config.loader.ConfigManager;

import java.util.HashMap;

public class ImageParser extends StyledElementParser {

    public DrawableItem loadImage(String value, HashMap<String, String> params) {
        // Returns null when source is unset. The lookup kind comes from getImageType, so a
        // subclass can change it by overriding that method.
        return source != null ? (DrawableItem) source.resolveValue(getImageType(), ReportUtils.concatPair("Image", value), params) : null;
    }

    public int getImageType() {
        return 6;
    }

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("NM_Image")) {
            DrawableItem subItem = loadImage(value, null);
            ((GroupStyle) element).child = subItem;
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new GroupStyle();
    }
}
