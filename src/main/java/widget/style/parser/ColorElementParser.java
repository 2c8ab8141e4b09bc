/*
 * Fills a TextStyleState with normal, FX and IV colors and a font size. Other keys, such as
 * Theme_Type and Type, go to the shared base handling.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.TextStyleState;

public class ColorElementParser extends StyledElementParser {
    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("NM_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextStyleState) element).color = color;
        } else if (key.equalsIgnoreCase("FX_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextStyleState) element).fxColor = color;
        } else if (key.equalsIgnoreCase("IV_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextStyleState) element).ivColor = color;
        } else if (key.equalsIgnoreCase("Font_Size")) {
            ((TextStyleState) element).textSize = ImeUtils.parseInt(value);
        } else {
            // Font_Size is read with ImeUtils.parseInt in this parser, while TextParser uses
            // Integer.valueOf for the same key.
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new TextStyleState();
    }
}
