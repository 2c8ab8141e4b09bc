/*
 * Assembles a ShapeStyle from many keys. LAYOUT, KEYBOARD, AREA_SET and KEY_SET each take a
 * comma-separated name list; every name is resolved through source with its own lookup code and
 * stored by name in a map. BALLOON and COMPOSING keep only the first name that resolves. The theme
 * keys and the text size ratio are parsed directly into scalar fields. reset must run first to
 * create the ShapeStyle, and source must be set before any name-list key is parsed.
 */
package app.ui.parser.state;

import java.util.HashMap;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.DrawableRenderer;
import app.style.ExtraFactory;
import app.style.LayoutBuilder;
import app.style.ShapeBuilder;
import app.style.ShapeFactory;
import app.style.ShapeStyle;
import app.style.ItemFactory;
import config.loader.ConfigManager;

public class LayoutParser extends TemplateLoader {

   public ShapeStyle layoutStyle;

   @Override
   public boolean putValue(String key, String value) {
      if (key.equalsIgnoreCase("LAYOUT")) {
         // Names that do not resolve are skipped. If none resolve, renderers stays null.
         String[] names = ImeUtils.splitEscaped(value, ',');
         if (names != null) {
            if (names.length > 0) {
               for (int i = 0; i < names.length; i++) {
                  DrawableRenderer renderer = (DrawableRenderer) source.resolveValue(31, names[i],null);
                  if (renderer != null) {
                     if (layoutStyle.renderers == null) {
                        layoutStyle.renderers = new HashMap<>();
                     }
                     // A name listed twice resolves twice and the later result replaces the
                     // earlier one. Maps persist across keys until reset, so a second LAYOUT entry
                     // adds to the first.
                     layoutStyle.renderers.put(names[i], renderer);
                  }
               }
            }
         }
      } else if (key.equalsIgnoreCase("KEYBOARD")) {
         String[] names = ImeUtils.splitEscaped(value, ',');
         if (names != null) {
            if (names.length > 0) {
               for (int i = 0; i < names.length; i++) {
                  ItemFactory factory = (ItemFactory) source.resolveValue(17, names[i],null);
                  if (factory != null) {
                     if (layoutStyle.layers == null) {
                        layoutStyle.layers = new HashMap<>();
                     }
                     layoutStyle.layers.put(names[i], factory);
                  }
               }
            }
         }
      } else if (key.equalsIgnoreCase("BALLOON")) {
         // Example: for "a,b", where a fails and b resolves, root becomes b and the loop stops
         // early.
         String[] names = ImeUtils.splitEscaped(value, ',');
         if (names != null) {
            if (names.length > 0) {
               for (int i = 0; i < names.length; i++) {
                  ShapeBuilder builder = (ShapeBuilder) source.resolveValue(36, names[i],null);
                  if (builder != null) {
                     layoutStyle.root = builder;
                     return true;
                  }
               }
            }
         }
      } else if (key.equalsIgnoreCase("COMPOSING")) {
         // Same first-match rule as BALLOON. With no match, colorSet keeps its previous value.
         String[] names = ImeUtils.splitEscaped(value, ',');
         if (names != null) {
            if (names.length > 0) {
               for (int i = 0; i < names.length; i++) {
                  ExtraFactory factory = (ExtraFactory) source.resolveValue(20, names[i],null);
                  if (factory != null) {
                     layoutStyle.colorSet = factory;
                     return true;
                  }
               }
            }
         }
      } else if (key.equalsIgnoreCase("AREA_SET")) {
         // Same map pattern as LAYOUT, stored in models.
         String[] names = ImeUtils.splitEscaped(value, ',');
         if (names != null) {
            if (names.length > 0) {
               for (int i = 0; i < names.length; i++) {
                  ShapeFactory factory = (ShapeFactory) source.resolveValue(18, names[i],null);
                  if (factory != null) {
                     if (layoutStyle.models == null) {
                        layoutStyle.models = new HashMap<>();
                     }
                     layoutStyle.models.put(names[i], factory);
                  }
               }
            }
         }
      } else if (key.equalsIgnoreCase("KEY_SET")) {
         // Same map pattern, with LayoutBuilder values stored in groups.
         String[] names = ImeUtils.splitEscaped(value, ',');
         if (names != null) {
            if (names.length > 0) {
               for (int i = 0; i < names.length; i++) {
                  LayoutBuilder builder = (LayoutBuilder) source.resolveValue(22, names[i],null);
                  if (builder != null) {
                     if (layoutStyle.groups == null) {
                        layoutStyle.groups = new HashMap<>();
                     }
                     layoutStyle.groups.put(names[i], builder);

                  }
               }
            }
         }
      } else if (key.equalsIgnoreCase("THEME_COLOR")) {
         // These three colour keys fill width, height and color, in that order.
         layoutStyle.width = ImeUtils.parseSizeDimension(value);
      } else if (key.equalsIgnoreCase("THEME_FORE_COLOR_NEW")) {
         layoutStyle.height = ImeUtils.parseSizeDimension(value);
      } else if (key.equalsIgnoreCase("THEME_FORE_PRESS_COLOR")) {
         layoutStyle.color = ImeUtils.parseSizeDimension(value);
      } else if (key.equalsIgnoreCase("TEXT_SIZE_RATIO")) {
         // Text that is not a valid float throws NumberFormatException, so the exception leaves
         // this method.
         layoutStyle.scale = Float.parseFloat(value);
      } else if (key.equalsIgnoreCase("KEYBOADR_LETTER_CAPITAL")) {
         // Only a parsed value of exactly 1 sets visible, and any other number clears it. The
         // misspelled key must be matched exactly as written here.
         layoutStyle.visible = ImeUtils.parseInt(value) == 1;
      }

      return true;
   }
   





   @Override
   public Object build() {
      return layoutStyle;
   }

   @Override
   public void reset() {
      layoutStyle = new ShapeStyle();
   }
}
