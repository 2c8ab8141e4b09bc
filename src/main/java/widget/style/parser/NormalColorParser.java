/*
 * Builds a ColorStyle from a parsed NM_Color and sends every other key to the shared base
 * handling. StateColorParser inherits this handling for its normal color.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.model.ColorStyle;

public class NormalColorParser extends StyledElementParser {

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("NM_Color")) {
            int color = ImeUtils.parseColor(value);
            ((ColorStyle) element).color = color;
            return true;
        }
        super.putValue(key, value);
        return true;
    }

    @Override
    public void reset() {
        element = new ColorStyle();
    }
}
