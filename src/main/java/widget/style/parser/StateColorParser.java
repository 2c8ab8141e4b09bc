package widget.style.parser;

import app.dict.ImeUtils;
import app.model.StyleDrawable;

/**
 * Adds four state colors on a StyleDrawable. "NM_Color" is still handled by NormalColorParser.
 */
public class StateColorParser extends NormalColorParser {
    @Override
    public boolean putValue(String key, String value) {
        // PS, SL, FS and DS go to colorA, colorB, colorC and colorD in that order, so SL fills B
        // and FS fills C.
        if (key.equalsIgnoreCase("PS_Color")) {
            int purple = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorA = purple;
        } else if (key.equalsIgnoreCase("FS_Color")) {
            int purple = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorC = purple;
        } else if (key.equalsIgnoreCase("SL_Color")) {
            int purple = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorB = purple;
        } else if (key.equalsIgnoreCase("DS_Color")) {
            int purple = ImeUtils.parseColor(value);
            ((StyleDrawable) element).colorD = purple;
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
