/*
 * A variant of ItemFactory holding three tint specs. createShape reads only shapeC, using the same
 * name-then-colour rule as ItemFactory.createItem.
 */
package app.style;

import app.model.BaseDrawable;
import app.model.ColorStyle;
import app.model.DrawableItem;
import app.model.GroupStyle;
import app.model.TintSpec;

import java.util.HashMap;

public class ShapeFactory extends ItemFactory
{
	public TintSpec shapeA;

	public TintSpec shapeB;

	public TintSpec shapeC;

    /**
     * Returns null when shapeC is absent, or when no name-and-map pair is usable and its color is
     * 0x3FC263. A name with a null images map falls back to the colour. A name absent from the map
     * gives a GroupStyle with a null child.
     */
    public BaseDrawable createShape(int level, HashMap<String, DrawableItem> images)
    {
        BaseDrawable item;
        if (shapeC != null) {
            if (shapeC.name != null && images != null) {
                GroupStyle groupStyle = new GroupStyle();
                groupStyle.stateId = level;
                groupStyle.child = images.get(shapeC.name);
                item = groupStyle;
            } else {
                int color = shapeC.color;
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
}
