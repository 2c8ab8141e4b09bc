/*
 * Adds pressed, focused, selected and disabled colors on a TextDrawable to the text parser's keys.
 * Font, Text, NM_Color and the other text keys still reach TextParser, which casts the same
 * element to TextStyle.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.TextDrawable;

public class ShapeColorParser extends TextParser {
    @Override
    public boolean putValue(String key, String value) {
        // PS, FS, SL and DS each set the state color with the matching initial. All four values
        // are parsed with ImeUtils.parseColor.
        if (key.equalsIgnoreCase("PS_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextDrawable) element).pressedColor = color;
        } else if (key.equalsIgnoreCase("FS_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextDrawable) element).focusedColor = color;
        } else if (key.equalsIgnoreCase("SL_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextDrawable) element).selectedColor = color;
        } else if (key.equalsIgnoreCase("DS_Color")) {
            int color = ImeUtils.parseColor(value);
            ((TextDrawable) element).disabledColor = color;
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new TextDrawable();
    }
}
