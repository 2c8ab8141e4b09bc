/*
 * Adds a zoom rectangle parsed from Z_Rect to the source-rect parser's keys. It builds a
 * BitmapNode, which the inherited handlers also cast to BitmapStyle.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.BitmapNode;

public class ZRectParser extends SourceRectParser {
    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Z_Rect")) {
            ((BitmapNode) element).zoomRect = ImeUtils.parseRect(value);
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new BitmapNode();
    }
}
