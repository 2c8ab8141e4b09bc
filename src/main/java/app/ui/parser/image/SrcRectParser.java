/*
 * Base parser for bitmap images. SRC sets the file name and RECT sets bounds. Subclasses override
 * reset to put their own BitmapStyle subtype into rectSource, so the base putValue keeps writing
 * into the subclass object.
 */
package app.ui.parser.image;

import app.cache.loader.base.AbstractLoader;
import app.dict.ImeUtils;
import app.model.BitmapStyle;

public class SrcRectParser extends AbstractLoader {

   public BitmapStyle rectSource;


   public SrcRectParser() {


   }


   @Override
   public boolean putValue(String key, String value) {

      if (key.equalsIgnoreCase("SRC")) {
         rectSource.fileName = value;
      } else if (key.equalsIgnoreCase("RECT")) {
         // Example: "10%p,20%p,5" gives [10.0, 20.0, 0.0]. Text before "%p" that is not a number
         // throws NumberFormatException. A null or empty split passes null to setBounds.
         String[] parts = ImeUtils.splitEscaped(value, ',');
         float[] rectValues;
         if (parts != null && parts.length > 0) {
            rectValues = new float[parts.length];
            for (int i = 0; i < rectValues.length; i++) {
               String part = parts[i];
               // only values given with the "%p" suffix are read, all others count as 0
               rectValues[i] = part != null && part.endsWith("%p") ? Float.parseFloat(part.substring(0, part.length() - 2)) : 0.0F;
            }
         } else {
            rectValues = null;
         }
         rectSource.setBounds(rectValues);

      }
      return true;
   }

   @Override
   public Object build() {

      return rectSource;
   }

   @Override
   public void reset() {
      rectSource = new BitmapStyle();
   }

   /**
    * Used by ImageParser.build to take the result without a cast from build's Object.
    */
   public BitmapStyle getRectSource() {
      return rectSource;
   }
}
