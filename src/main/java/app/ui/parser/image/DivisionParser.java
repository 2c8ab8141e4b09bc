/*
 * Extends the plain source-rectangle parser with X_DIVS and Y_DIVS. Each must hold exactly two
 * numbers, which fill either the stretch rectangle or the inset rectangle of a NinePatchNode.
 * Every other key goes to SrcRectParser. reset creates the NinePatchNode that the casts in
 * putValue rely on.
 */
package app.ui.parser.image;

import android.graphics.Rect;

import app.dict.ImeUtils;
import app.model.NinePatchNode;

public class DivisionParser extends SrcRectParser {

   @Override
   public boolean putValue(String key, String value) {
      if (key.equalsIgnoreCase("X_DIVS")) {
         // If splitToInts yields null or a count other than two, the key is ignored. For example,
         // "3,5" sets insetRect.left to 3 and right to 5.
         int[] divs = ImeUtils.splitToInts(value, ",");
         if (divs != null && divs.length == 2) {
            // When both numbers read as 0, the same text is read again with parseDimensionValues,
            // and that result fills stretchRect instead of insetRect.
            if (divs[0] == 0 && divs[1] == 0) {
               int[] offsets = ImeUtils.parseDimensionValues(value, ",");
               NinePatchNode node = (NinePatchNode) rectSource;
               // Both rectangles are created on first use and then kept, so X_DIVS and Y_DIVS can
               // arrive in either order and fill separate sides of the same Rect.
               if (node.stretchRect == null) {
                  node.stretchRect = new Rect();
               }
               node.stretchRect.left = offsets[0];
               node.stretchRect.right = offsets[1];
            } else {
               NinePatchNode node = (NinePatchNode) rectSource;
               if (node.insetRect == null) {
                  node.insetRect = new Rect();
               }
               node.insetRect.left = divs[0];
               node.insetRect.right = divs[1];
            }
         }
      } else if (key.equalsIgnoreCase("Y_DIVS")) {
         // Mirrors X_DIVS for the vertical sides: top and bottom instead of left and right.
         int[] divs = ImeUtils.splitToInts(value, ",");
         if (divs != null && divs.length == 2) {
            if (divs[0] == 0 && divs[1] == 0) {
               int[] offsets = ImeUtils.parseDimensionValues(value, ",");
               NinePatchNode node = (NinePatchNode) rectSource;
               if (node.stretchRect == null) {
                  node.stretchRect = new Rect();
               }
               node.stretchRect.top = offsets[0];
               node.stretchRect.bottom = offsets[1];
            } else {
               NinePatchNode node = (NinePatchNode) rectSource;
               if (node.insetRect == null) {
                  node.insetRect = new Rect();
               }
               node.insetRect.top = divs[0];
               node.insetRect.bottom = divs[1];
            }

         }
      } else {
         // SRC and RECT are handled by the SrcRectParser base.
         super.putValue(key, value);
      }

      return true;
   }

   @Override
   public void reset() {
      rectSource = new NinePatchNode();
   }


}
