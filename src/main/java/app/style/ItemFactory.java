/*
 * Turns a single TintSpec, value, into either a TextStyle built from its alpha or a drawable built
 * from its image name or colour. Either way the result is stamped with the caller's level as
 * stateId.
 */
package app.style;

import app.model.BaseDrawable;
import app.model.ColorStyle;
import app.model.DrawableItem;
import app.model.GroupStyle;
import app.model.TextStyle;
import app.model.TintSpec;

import java.util.HashMap;

public class ItemFactory
{
    public TintSpec value;

    /**
     * Returns null when value is missing or its alpha is 0x3FC263. Otherwise the alpha is copied
     * raw into color.
     */
    public TextStyle createText(int level)
    {
        if (value != null) {
            if (value.alpha != 0x3FC263) {
                TextStyle result = new TextStyle();
                result.color = value.alpha;
                result.stateId = level;
                return result;
            }
        }
        return null;
    }

    /**
     * An image name wins only when images is non-null; a name with no map falls through to the
     * colour. A name absent from the map still yields a GroupStyle whose child is null. A colour
     * of 0x3FC263 yields null.
     */
    public BaseDrawable createItem(int level, HashMap<String, DrawableItem> images)
    {
        BaseDrawable item;
        if (value != null) {
            if (value.name != null && images != null) {
                GroupStyle groupStyle = new GroupStyle();
                groupStyle.stateId = level;
                groupStyle.child = images.get(value.name);
                item = groupStyle;
            } else {
                int color = value.color;
                if (color != 0x3FC263) {
                    item = new ColorStyle(color);
                    item.stateId = level;
                } else {
                    item = null;
                }
            }
        } else {
            item = null;
        }

        return item;
    }

    public void setIndex(int index)
    {
    }
}
