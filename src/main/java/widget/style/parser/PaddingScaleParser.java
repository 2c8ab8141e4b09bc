/*
 * Adds Padding and Scale rectangles on a NinePatchNode to the source-rect parser's keys. The
 * inherited keys cast this same element to BitmapStyle.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.NinePatchNode;

public class PaddingScaleParser extends SourceRectParser {
    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Padding")) {
            ((NinePatchNode) element).paddingRect = ImeUtils.parseRect(value);
        } else if (key.equalsIgnoreCase("Scale")) {
            ((NinePatchNode) element).insetRect = ImeUtils.parseRect(value);
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new NinePatchNode();
    }
}
