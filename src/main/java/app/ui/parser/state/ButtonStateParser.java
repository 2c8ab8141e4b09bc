/*
 * Fills a ChannelSet with one TintSpec for each button state: normal, pressed, selected, focused
 * and disabled. Each value is resolved through source with lookup code 23. A null lookup keeps the
 * state's earlier value, and unknown keys are ignored. reset must run first, since it creates the
 * ChannelSet.
 */
package app.ui.parser.state;

import app.cache.loader.base.TemplateLoader;
import app.model.TintSpec;
import app.style.ChannelSet;
import config.loader.ConfigManager;

public class ButtonStateParser extends TemplateLoader {

   public ChannelSet buttonState;


   @Override
   public boolean putValue(String key, String value) {

      if (key.equalsIgnoreCase("NORMAL")) {
         // source must be set before putValue runs, because it is dereferenced here without a
         // check.
         TintSpec tintSpec = (TintSpec) source.resolveValue(23, value,null);
         if (tintSpec != null) {
            buttonState.normal = tintSpec;
         }
      } else if (key.equalsIgnoreCase("PRESSED")) {
         TintSpec set = (TintSpec) source.resolveValue(23, value,null);
         if (set != null) {
            buttonState.pressed = set;
         }
      } else if (key.equalsIgnoreCase("SELECTED")) {
         TintSpec set = (TintSpec) source.resolveValue(23, value,null);
         if (set != null) {
            buttonState.selected = set;
         }
      } else if (key.equalsIgnoreCase("FOCUSED")) {
         TintSpec set = (TintSpec) source.resolveValue(23, value,null);
         if (set != null) {
            buttonState.focused = set;
         }
      } else if (key.equalsIgnoreCase("DISABLED")) {
         TintSpec set = (TintSpec) source.resolveValue(23, value,null);
         if (set != null) {
            buttonState.disabled = set;
         }
      }

      return true;

   }

   @Override
   public Object build() {

      return buttonState;
   }


   @Override
   public void reset() {
      // A new ChannelSet for each entry keeps the objects returned earlier by build unchanged.
      buttonState = new ChannelSet();
   }

}
