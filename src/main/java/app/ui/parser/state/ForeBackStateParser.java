/*
 * Builds a LayoutBuilder from two ChannelSet references looked up by name with code 21. FORE_STATE
 * goes into group and BACK_STATE into source. reset creates the builder, and lookups that return
 * null leave the field unchanged.
 */
package app.ui.parser.state;

import app.cache.loader.base.TemplateLoader;
import app.style.ChannelSet;
import app.style.LayoutBuilder;
import config.loader.ConfigManager;

public class ForeBackStateParser extends TemplateLoader {

   public LayoutBuilder foreBackState;

   @Override
   public boolean putValue(String key, String value) {
      if (key.equalsIgnoreCase("FORE_STATE")) {
         ChannelSet set = (ChannelSet) source.resolveValue(21, value,null);
         if (set != null) {
            foreBackState.group = set;

         }
      } else if (key.equalsIgnoreCase("BACK_STATE")) {
         ChannelSet set = (ChannelSet) source.resolveValue(21, value,null);
         if (set != null) {
            foreBackState.source = set;
         }
      }
      // Other keys are accepted and ignored.
      return true;
   }


   @Override
   public Object build() {
      return foreBackState;
   }

   @Override
   public void reset() {
      foreBackState = new LayoutBuilder();
   }

}
