/*
 * Builds a CompositeDrawable from an IMG_SET list of names. Each name is resolved through source
 * as a DrawableItem, and each hit is appended to the children list. reset creates the composite,
 * and ImageParser assigns source after reset and before the entries are applied.
 */
package app.ui.parser.image;

import java.util.ArrayList;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.model.CompositeDrawable;
import app.model.DrawableItem;
import config.loader.ConfigManager;

public class ImageSetParser extends TemplateLoader {

   public CompositeDrawable imageSet;


   @Override
   public boolean putValue(String key, String value) {

      if (key.equalsIgnoreCase("IMG_SET")) {
         // Names that do not resolve are skipped, and without a source nothing is added. A
         // repeated IMG_SET key appends to the existing children instead of replacing them.
         String [] list=ImeUtils.splitEscaped(value, ',');
         if (list!=null)
         {
            if (list.length>0)
            {
               for (int i=0;i<list.length;i++)
               {
                  if (source!=null)
                  {
                     DrawableItem item = (DrawableItem) source.resolveValue(24, list[i],null);
                     if (item!=null)
                     {
                        if (imageSet.children==null)
                        {
                           // The children list is created only when the first item resolves, so an
                           // empty set leaves it null.
                           imageSet.children=new ArrayList<>();
                        }
                        imageSet.children.add(item);
                     }
                  }
               }
            }
         }

      }

      return true;
   }

   @Override
   public Object build() {
      return imageSet;
   }

   @Override
   public void reset() {
      imageSet=new CompositeDrawable();
   }


   /**
    * Returns the same object as build, typed as CompositeDrawable for ImageParser.
    */
   public CompositeDrawable getImageSet() {
      return imageSet;
   }
}
