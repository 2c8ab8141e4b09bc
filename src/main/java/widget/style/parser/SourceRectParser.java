/*
 * Fills a BitmapStyle with a file name, a crop rectangle, a level and the Type and Scale_Type
 * flags.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.BitmapStyle;

public class SourceRectParser extends ElementParser {
    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("SRC")) {
            ((BitmapStyle) element).fileName = value;
        } else if (key.equalsIgnoreCase("Rect")) {
            ((BitmapStyle) element).cropRect = ImeUtils.parseRect(value);
        } else if (key.equalsIgnoreCase("Layout_Type")) {
            ((BitmapStyle) element).setLevel(ImeUtils.parseInt(value));
        } else if (key.equalsIgnoreCase("Type")) {
            // super.putValue is never called here, so these two branches repeat the base handling
            // of Type and Scale_Type. Any other key is ignored.
            element.widthFlags = ImeUtils.parseInt(value);
        } else if (key.equalsIgnoreCase("Scale_Type")) {
            element.heightFlags = ImeUtils.parseInt(value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new BitmapStyle();
    }
}
