/*
 * Base class for the parsers that ParserFactory creates. Theme_Type sets the element's variant,
 * Type sets its flags, and build returns the element. Subclasses assign element in reset, and it
 * must be non-null before putValue runs.
 */
package widget.style.parser;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.model.BaseDrawable;

public abstract class StyledElementParser extends TemplateLoader {
    public BaseDrawable element;

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Theme_Type")) {
            element.variant = ImeUtils.parseInt(value);
        } else if (key.equalsIgnoreCase("Type")) {
            element.flags = ImeUtils.parseInt(value);
        }

        return true;
    }

    @Override
    public Object build() {
        return element;
    }
}
