/*
 * Adds IMAGE_COLOR to StyleParser: the value is parsed with parseSizeDimension and passed to
 * ShapeBuilder.setLevel. reset supplies the ShapeBuilder. build is inherited and returns it
 * through getRectSource.
 */
package app.ui.parser.state;

import app.dict.ImeUtils;
import app.style.ShapeBuilder;

public class ImageColorParser extends StyleParser
{

   @Override
   public void reset() {
      stateStyle = new ShapeBuilder();
   }

   @Override
   public boolean putValue(String key,String value)
   {
      if (key.equalsIgnoreCase("IMAGE_COLOR"))
      {
         ((ShapeBuilder)stateStyle).setLevel(ImeUtils.parseSizeDimension(value));
         return true;
      }
      else
      {
         super.putValue(key,value);
      }
      return true;
   }

}
