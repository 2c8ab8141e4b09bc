/*
 * Base class for parsers whose element is a DrawableItem. Type fills widthFlags, Scale_Type fills
 * heightFlags, and build returns the element. Subclasses assign element in reset, and it must be
 * non-null before putValue runs.
 */
package widget.style.parser;

import app.dict.ImeUtils;
import app.cache.loader.base.TemplateLoader;
import app.model.DrawableItem;

public abstract class ElementParser extends TemplateLoader {
    public DrawableItem element;

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Type")) {
            element.widthFlags = ImeUtils.parseInt(value);
        } else if (key.equalsIgnoreCase("Scale_Type")) {
            element.heightFlags = ImeUtils.parseInt(value);
        }

        return true;
    }

    @Override
    public Object build() {
        return element;
    }
}
