/*
 * Adds a density read from Scale_Mode to the nine-patch parser's keys. It builds a
 * SlicedBitmapStyle, which the inherited handlers also cast to NinePatchNode and BitmapStyle.
 */
package widget.style.parser;

import app.model.SlicedBitmapStyle;

public class ScaleModeParser extends PaddingScaleParser {
    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Scale_Mode")) {
            ((SlicedBitmapStyle) element).density = Integer.valueOf(value);
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new SlicedBitmapStyle();
    }
}
