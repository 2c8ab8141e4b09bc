/*
 * Adds SCALE_MODE, read as an int into density, on top of the division handling. reset swaps in a
 * SlicedBitmapStyle as the result object, and other keys fall through to DivisionParser.
 */
package app.ui.parser.image;

import app.dict.ImeUtils;
import app.model.SlicedBitmapStyle;

public class ScaleModeParser extends DivisionParser {

   @Override
   public boolean putValue(String key, String value) {
      if (key.equalsIgnoreCase("SCALE_MODE")) {
         ((SlicedBitmapStyle) rectSource).density = ImeUtils.parseInt(value);
         return true;
      } else {
         super.putValue(key, value);
      }
      return true;
   }

   @Override
   public void reset() {
      rectSource = new SlicedBitmapStyle();
   }
}
