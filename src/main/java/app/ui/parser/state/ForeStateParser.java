/*
 * Extends StyleParser with FORE_STATE, which resolves a ColorSet through lookup code 19 and stores
 * it in ExtraFactory.colors. reset creates the ExtraFactory that the casts rely on. STYLE and Type
 * go to the base.
 */
package app.ui.parser.state;

import app.style.ColorSet;
import app.style.ExtraFactory;
import app.style.ItemFactory;
import config.loader.ConfigManager;

public class ForeStateParser extends StyleParser
{

   @Override
   public boolean putValue(String key, String value)
   {

      if (key.equalsIgnoreCase("FORE_STATE")) {
         // A null lookup leaves colors unchanged.
         ColorSet set = (ColorSet) source.resolveValue(19, value,null);
         if (set != null) {
            ((ExtraFactory) stateStyle).colors = set;

         }
      } else {
         super.putValue(key,value);
      }
      return true;

   }

   @Override
   public ItemFactory getRectSource() {
      return (ExtraFactory) stateStyle;
   }

   @Override
   public Object build() {

      return (ExtraFactory) stateStyle;
   }


   @Override
   public void reset() {
      stateStyle = new ExtraFactory();
   }

}
