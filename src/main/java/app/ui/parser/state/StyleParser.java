/*
 * Base style parser. STYLE resolves a TintSpec with lookup code 23 into value, and Type is read as
 * an int and passed to setIndex. build returns getRectSource, so a subclass that overrides
 * getRectSource and reset changes both the object that is filled and the one that is returned.
 */
package app.ui.parser.state;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.model.TintSpec;
import app.style.ItemFactory;
import config.loader.ConfigManager;

public class StyleParser extends TemplateLoader
{
   public ItemFactory stateStyle;


   @Override
   public boolean putValue(String key,String value)
   {
      // The "Type" key also matches ignoring case, and a null lookup leaves value unchanged.
      if (key.equalsIgnoreCase("STYLE"))
      {
         TintSpec tintSpec = (TintSpec) source.resolveValue(23,value,null);
         if (tintSpec!=null)
         {
            stateStyle.value = tintSpec;
         }
      }
      else if (key.equalsIgnoreCase("Type"))
      {
         stateStyle.setIndex(ImeUtils.parseInt(value));
      }
      return true;
   }

   @Override
   public Object build() {
      return getRectSource();
   }

   @Override
   public void reset() {
      stateStyle=new ItemFactory();
   }

   public ItemFactory getRectSource()
   {
      return stateStyle;
   }
}
