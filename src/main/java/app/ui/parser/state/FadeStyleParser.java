/*
 * Adds three fade and separator styles to StyleParser, each resolved through source as a TintSpec.
 * UP, DOWN and SEPARATOR fill shapeA, shapeB and shapeC of a ShapeFactory. STYLE and Type are
 * still handled by the base. build and getRectSource both return the same ShapeFactory.
 */
package app.ui.parser.state;

import app.model.TintSpec;
import app.style.ItemFactory;
import app.style.ShapeFactory;
import config.loader.ConfigManager;

public class FadeStyleParser extends StyleParser {

   @Override
   public boolean putValue(String key, String value) {

      if (key.equalsIgnoreCase("UP_FADE_STYLE")) {
         // If the lookup returns null, the slot keeps whatever it held before.
         TintSpec tintSpec = (TintSpec) source.resolveValue(23, value,null);
         if (tintSpec != null) {
            ((ShapeFactory) stateStyle).shapeA = tintSpec;
         }
      } else if (key.equalsIgnoreCase("DOWN_FADE_STYLE")) {
         TintSpec tintSpec = (TintSpec) source.resolveValue(23, value,null);
         if (tintSpec != null) {
            ((ShapeFactory) stateStyle).shapeB = tintSpec;
         }
      } else if (key.equalsIgnoreCase("SEPARATOR_STYLE")) {
         TintSpec tintSpec = (TintSpec) source.resolveValue(23, value,null);
         if (tintSpec != null) {
            ((ShapeFactory) stateStyle).shapeC = tintSpec;
         }
      } else {
         super.putValue(key, value);
      }
      return true;
   }

   @Override
   public ItemFactory getRectSource() {
      return (ShapeFactory) stateStyle;
   }

   @Override
   public Object build() {

      return (ShapeFactory) stateStyle;
   }


   @Override
   public void reset() {
      // Creating a ShapeFactory here is what makes the ShapeFactory casts in putValue and build
      // succeed.
      stateStyle = new ShapeFactory();
   }


}
