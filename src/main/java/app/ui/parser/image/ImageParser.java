/*
 * Parses one image entry in two phases. loadValues reads IMG_TYPE, maps it to an internal type
 * code, picks a sub-parser from that code and from whether X_DIVS or Y_DIVS are present, then
 * resets it and feeds it all attributes. build then takes the result from that sub-parser and
 * stamps the type code on it. Sub-parsers are cached and reused across entries, but each reset
 * creates a fresh result object, so earlier results are not overwritten.
 */
package app.ui.parser.image;

import android.util.SparseArray;

import java.util.HashMap;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.model.DrawableItem;

public class ImageParser extends TemplateLoader {

   /**
    * The rect parser chosen by the last loadValues call. It is left unchanged when that call picks
    * the image-set path.
    */
   public SrcRectParser current;

   public ImageSetParser imageSetParser;
   public int type;

   /**
    * Cache of sub-parsers by slot: 0 is DivisionParser, 1 is SrcRectParser, 2 is TileModeParser, 3
    * is ScaleModeParser.
    */
   public SparseArray<SrcRectParser> parsers = new SparseArray<SrcRectParser>();


   @Override
   public void loadValues(HashMap attrs) {

      String typeVal = (String) attrs.get("IMG_TYPE");
      // A missing or unrecognised IMG_TYPE leaves type 0, and type 0 takes the same path as types
      // 6 and 7 below.
      type = 0;


      // map the declared image type onto the internal type code
      if (typeVal != null) {
         int typeInt = ImeUtils.parseInt(typeVal);
         if (typeInt == 1)
            type = 4;
         else if (typeInt == 2)
            type = 2;
         else if (typeInt == 3)
            type = 3;
         else if (typeInt == 4)
            type = 6;
         else if (typeInt == 5)
            type = 7;
      }

      if (type != 0) {
         if (type == 2) {
            current = parsers.get(2);
            if (current == null) {
               current = new TileModeParser();
               parsers.put(2, current);
            }
            current.reset();
            current.applyEntries(attrs);
            return;
         } else if (type == 3) {
            current = parsers.get(3);
            if (current == null) {
               current = new ScaleModeParser();
               parsers.put(3, current);
            }
            current.reset();
            current.applyEntries(attrs);
            return;
         } else if (type == 4) {
            // Before its attributes are applied, the image-set parser receives this loader's
            // source, so it can resolve the names listed in IMG_SET.
            if (imageSetParser == null) {
               imageSetParser = new ImageSetParser();
            }
            imageSetParser.reset();
            imageSetParser.source = source;
            imageSetParser.applyEntries(attrs);
            return;
         }
         else if (type != 6 && type != 7)
         {
            return;
         }
      }



      // Types 0, 6 and 7 arrive here. If neither division key is present, a plain SrcRectParser is
      // used, otherwise a DivisionParser.
      String xdivs = (String) attrs.get("X_DIVS");
      String ydivs = (String) attrs.get("Y_DIVS");
      if (xdivs == null && ydivs == null) {
         current = parsers.get(1);
         if (current == null) {
            current = new SrcRectParser();
            parsers.put(1, current);
         }
      } else {
         current = parsers.get(0);
         if (current == null) {
            current = new DivisionParser();
            parsers.put(0, current);
         }
      }
      current.reset();
      current.applyEntries(attrs);
   }


   @Override
   public Object build() {
      DrawableItem rect = null;
      // For type 4 without an image-set parser, the result stays null, because the current branch
      // excludes type 4.
      if (type == 4 && imageSetParser != null) {
         rect = imageSetParser.getImageSet();
      } else if (current != null) {
         if (type != 4) {
            rect = current.getRectSource();
         }
      }
      // The internal code goes into widthFlags, not the declared one. For example, IMG_TYPE 4 yields
      // flags 6.
      if (rect != null)
         rect.widthFlags = type;


      return rect;
   }



   @Override
   public void reset() {

   }


   /**
    * Entries are consumed in loadValues through the chosen sub-parser, so per-key calls here store
    * nothing.
    */
   @Override
   public boolean putValue(String name, String value) {
      return true;
   }
}
