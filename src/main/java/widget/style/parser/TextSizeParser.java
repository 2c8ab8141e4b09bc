/*
 * Fills a ShapeElement with a float weight from TEXT_SIZE_RATIO and a locked flag from
 * PINYIN_LETTER_LOWERCASE. Other keys go to the shared base handling.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.style.ShapeElement;

public class TextSizeParser extends StyledElementParser {
    @Override
    public boolean putValue(String key, String value) {
        // locked becomes true only when the value parses to 1, so "0" and "2" both give false.
        if (key.equalsIgnoreCase("TEXT_SIZE_RATIO")) {
            ((ShapeElement) element).weight = Float.parseFloat(value);
        } else if (key.equalsIgnoreCase("PINYIN_LETTER_LOWERCASE")) {
            ((ShapeElement) element).locked = ImeUtils.parseInt(value) == 1;
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new ShapeElement();
    }
}
