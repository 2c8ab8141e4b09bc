/*
 * Fills a TintSpec from key/value entries: BG_COLOR and TEXT_COLOR pass through
 * ImeUtils.parseSizeDimension into color and alpha, and IMAGE is stored as name. build returns
 * that same object. colorStyle starts null, so reset must run before putValue.
 */
package app.ui.parser.image;

import app.cache.loader.base.AbstractLoader;
import app.dict.ImeUtils;
import app.model.TintSpec;

public class ColorParser extends AbstractLoader {

   public TintSpec colorStyle;


   @Override
   public boolean putValue(String key,String value)
   {
      // Key matching ignores case, and unknown keys leave the TintSpec unchanged.
      if (key.equalsIgnoreCase("BG_COLOR"))
      {
         colorStyle.color = ImeUtils.parseSizeDimension(value);
      }
      else if (key.equalsIgnoreCase("IMAGE"))
      {
         colorStyle.name = value;
      }
      else if (key.equalsIgnoreCase("TEXT_COLOR"))
      {
         colorStyle.alpha = ImeUtils.parseSizeDimension(value);
      }

      return false;
   }



   @Override
   public Object build() {
      return colorStyle;
   }


   @Override
   public void reset()
   {
      colorStyle=new TintSpec();
   }
}
