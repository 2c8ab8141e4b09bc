/*
 * Adds SHOW_MODE and ZOOM_RECT to StyleParser, filling a DrawableRenderer that reset creates.
 * ZOOM_RECT is a comma list of plain floats without the "%p" suffix that SrcRectParser requires.
 * STYLE and Type still go to the base. build and getRectSource return the same renderer.
 */
package app.ui.parser.state;

import android.graphics.RectF;

import app.dict.ImeUtils;
import app.layout.tree.DrawableRenderer;
import app.style.ItemFactory;

public class ZoomParser extends StyleParser {

   @Override
   public boolean putValue(String key, String value) {
      if (key.equalsIgnoreCase("SHOW_MODE")) {
         ((DrawableRenderer) stateStyle).showMode = ImeUtils.parseInt(value);
      } else if (key.equalsIgnoreCase("ZOOM_RECT")) {
         // Every part must parse as a float, or NumberFormatException is thrown. Exactly four
         // values become RectF(left, top, right, bottom); for example "0,0,1.5,2" gives
         // RectF(0,0,1.5,2). Any other count clears zoomRect to null.
         String[] parts = ImeUtils.splitEscaped(value, ',');
         float[] values;
         if (parts != null && parts.length > 0) {
            values = new float[parts.length];
            for (int i = 0; i < values.length; i++) {
               values[i] = Float.parseFloat(parts[i]);
            }
         } else {
            values = null;
         }
         ((DrawableRenderer) stateStyle).zoomRect = values != null && values.length == 4 ? new RectF(values[0], values[1], values[2], values[3]) : null;
      } else {
         super.putValue(key, value);
      }
      return true;
   }

   @Override
   public Object build() {
      return (DrawableRenderer) stateStyle;
   }

   @Override
   public void reset() {
      stateStyle = new DrawableRenderer();
   }

   @Override
   public ItemFactory getRectSource() {
      return (DrawableRenderer) stateStyle;
   }
}
