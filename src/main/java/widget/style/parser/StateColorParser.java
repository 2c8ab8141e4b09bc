/*
 * Adds four state colors on a StyleDrawable to the normal-color parser's keys. NM_Color and the
 * base keys go up the chain, which casts the same element to ColorStyle.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.StyleDrawable;

public class StateColorParser extends NormalColorParser {
    @Override
    public boolean putValue(String key, String value) {
        // The field order does not follow the key order: PS sets colorA, SL sets colorB, FS sets
        // colorC and DS sets colorD.
        if (key.equalsIgnoreCase("PS_Color")) {
            int color = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorA = color;
        } else if (key.equalsIgnoreCase("FS_Color")) {
            int color = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorC = color;
        } else if (key.equalsIgnoreCase("SL_Color")) {
            int color = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorB = color;
        } else if (key.equalsIgnoreCase("DS_Color")) {
            int color = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorD = color;
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new StyleDrawable();
    }
}
