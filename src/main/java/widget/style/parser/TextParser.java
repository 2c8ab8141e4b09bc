/*
 * Fills a TextStyle with a font name, size, color, text and alignment, and sends other keys to the
 * shared base. ShapeColorParser extends this class, so these branches also fill its TextDrawable.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.TextStyle;

public class TextParser extends StyledElementParser {
    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Font")) {
            ((TextStyle) element).fontName = value;
        } else if (key.equalsIgnoreCase("Font_Size")) {
            // Integer.valueOf throws NumberFormatException for a size that is not a plain integer,
            // such as "12sp".
            int fontSize = Integer.valueOf(value);
            ((TextStyle) element).textSize = fontSize;
        } else if (key.equalsIgnoreCase("NM_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextStyle) element).color = color;
        } else if (key.equalsIgnoreCase("Text")) {
            // Decode escaped unicode sequences
            if (value.contains("\\u")) {
                // A value without a backslash-u sequence is stored unchanged.
                value = ImeUtils.unescapeUnicode(value);
            }

            ((TextStyle) element).text = value;
        } else if (key.equalsIgnoreCase("Text_Align")) {
            ((TextStyle) element).alignment = ImeUtils.parseInt(value);
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new TextStyle();
    }
}
