/*
 * Fills a ColorSet with three TintSpec lookups (code 23): VALID goes into primary, FIXED into
 * secondary and INVALID into tertiary. A null lookup keeps the old value, unknown keys are
 * ignored, and reset creates the ColorSet.
 */
package app.ui.parser.state;

import app.cache.loader.base.TemplateLoader;
import app.model.TintSpec;
import app.style.ColorSet;
import config.loader.ConfigManager;

public class ValidityParser extends TemplateLoader {

   public ColorSet validity;

   @Override
   public boolean putValue(String key, String value) {
      if (key.equalsIgnoreCase("VALID")) {
         TintSpec tintSpec = (TintSpec) source.resolveValue(23, value,null);
         if (tintSpec != null) {
            validity.primary = tintSpec;
         }
      } else if (key.equalsIgnoreCase("INVALID")) {
         TintSpec tintSpec = (TintSpec) source.resolveValue(23, value,null);
         if (tintSpec != null) {

            // INVALID maps to tertiary, not secondary; the middle slot is FIXED.
            validity.tertiary = tintSpec;
         }
      } else if (key.equalsIgnoreCase("FIXED")) {
         TintSpec tintSpec = (TintSpec) source.resolveValue(23, value,null);
         if (tintSpec != null) {
            validity.secondary = tintSpec;
         }
      }
      return true;
   }


   @Override
   public Object build() {
      return validity;
   }

   @Override
   public void reset()
   {
      validity=new ColorSet();
   }

}
