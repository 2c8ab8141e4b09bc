/*
 * Fills a LayoutStyle that describes one row of keys. reset creates a fresh LayoutStyle, each
 * putValue call sets one field by a case-insensitive name match, and build returns the object.
 * Style names resolve through parseStyle, and Key_Num_Range pulls in key layouts under id 4, both
 * through the shared source. Unknown names are ignored, and every call returns true.
 */
package app.layout.parser;

import app.ui.util.UiUtils;
import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.LayoutStyle;
import app.layout.tree.OverlayLayout;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析Key的行样式的解析器
 */
public class KeyRowParser extends TemplateLoader {

  public LayoutStyle layout;

  /**
   * Looks up "Style" joined with value under getStyleType(), and on a hit stamps the number from
   * value as stateId. Returns null when source is null or nothing resolves; callers store that
   * null, which replaces any earlier style.
   */
  public BaseDrawable parseStyle(String value, HashMap<String, String> sptyle) {
    String key;
    if (source != null) {
      key = ReportUtils.concatPair("Style", value);
      BaseDrawable style =
          (BaseDrawable) source
              .resolveValue(getStyleType(), key, sptyle);
      if (style != null) {
        style.stateId = UiUtils.toInteger(value);
        return style;
      }
    }
    return null;
  }

  @Override
  public Object build() {
    return layout;
  }

  @Override
  public boolean putValue(String elementName, String value) {
    boolean canSave = true;
    if (elementName.equalsIgnoreCase("Back_Style")) {
      BaseDrawable style = parseStyle(value, null);
      layout.style = style;
    } else if (elementName.equalsIgnoreCase("Key_Back_Style")) {
      BaseDrawable style = parseStyle(value, null);
      layout.primaryStyle = style;
    } else if (elementName.equalsIgnoreCase("Key_Fore_Style")) {
      BaseDrawable style = parseStyle(value, null);
      layout.secondaryStyle = style;
    } else if (elementName.equalsIgnoreCase("Rect")) {
      layout.bounds = ImeUtils.parseRect(value);
    } else if (elementName.equalsIgnoreCase("Layout_Type")) {
      // Enabled only when Layout_Type is exactly 0; any other number disables, and a non-numeric
      // value throws NumberFormatException.
      layout.setEnabled(Integer.valueOf(value) == 0 ? true : false);
    } else if (elementName.equalsIgnoreCase("Key_Num")) {
      layout.spacingX = Integer.valueOf(value);
    } else if (elementName.equalsIgnoreCase("Line_Length")) {
      layout.spacingY = Integer.valueOf(value);
    } else if (elementName.equalsIgnoreCase("Texts")) {
      layout.labels = ImeUtils.splitEscaped(value, ',');
    } else if (elementName.equalsIgnoreCase("Line_Style")) {
      BaseDrawable style = parseStyle(value, null);
      layout.focusStyle = style;
    } else if (elementName.equalsIgnoreCase("Line_Margin")) {
      layout.clipBounds = ImeUtils.parseRect(value);
    } else if (elementName.equalsIgnoreCase("Top_Style")) {
      BaseDrawable style = parseStyle(value, null);
      layout.prefixDrawable = style;
    } else if (elementName.equalsIgnoreCase("Bottom_Style")) {
      BaseDrawable style = parseStyle(value, null);
      layout.suffixDrawable = style;
    } else if (elementName.equalsIgnoreCase("List_Type")) {
      layout.gravity = Integer.valueOf(value);
    }
    // key间的padding
    else if (elementName.equalsIgnoreCase("Padding")) {
      layout.hitBounds = ImeUtils.parseRect(value);
    } else if (elementName.equalsIgnoreCase("Key_Margin")) {
      layout.margins = ImeUtils.parseRect(value);
    } else if (elementName.equalsIgnoreCase("Key_Padding")) {
      layout.paddings = ImeUtils.parseRect(value);
    } else if (elementName.equalsIgnoreCase("Mode")) {
      int[] modes = ImeUtils.splitToInts(value, ",");
      // A null split leaves the earlier widths in place rather than clearing them.
      if (modes != null) {
        layout.widths = modes;
      }
    } else if (elementName.equalsIgnoreCase("Extra_Mode")) {
      int[] extramodes = ImeUtils.splitToInts(value, ",");
      if (extramodes != null) {
        layout.heights = extramodes;
      }
    } else if (elementName.equalsIgnoreCase("Key_Num_Range")) {
      int[] iNumRange = ImeUtils.splitToInts(value, ",");
      // Needs at least two numbers; extra numbers are ignored, and a short or unparsable range
      // still reports success.
      if (iNumRange == null || iNumRange.length < 2) {
        return canSave;
      }
      // The range is inclusive: "3,5" resolves j = 3, 4 and 5. If the first number is larger,
      // nothing is looked up.
      for (int j = iNumRange[0]; j < iNumRange[1] + 1; j++) {
        String childKey = ReportUtils.concatInt("Key", j);
        OverlayLayout stkLout =
            (OverlayLayout) source
                .resolveValue(4, childKey, null);
        if (stkLout != null) {
          // The list is created only on the first resolved key, so children stays null when no key
          // in the range resolves. Repeated Key_Num_Range entries append to the same list.
          if (layout.children == null)
            layout.children = new ArrayList<OverlayLayout>();
          layout.children.add(stkLout);
        }
      }
    } else if (elementName.equalsIgnoreCase("ID")) {
      layout.defaultStyleRes = ImeUtils.parseInt(value);
    } else if (elementName.equalsIgnoreCase("X_Offset"))
      layout.styleId = ImeUtils.parseInt(value);
    else if (elementName.equalsIgnoreCase("Y_Offset"))
      layout.styleAttr = ImeUtils.parseInt(value);
    else if (elementName.equalsIgnoreCase("Key_X_Offset")) {
      // key x方向的偏移
      layout.leftRef = ImeUtils.parseInt(value);
    } else if (elementName.equalsIgnoreCase("Key_Y_Offset")) {
      // key y方向的偏移
      layout.rightRef = ImeUtils.parseInt(value);
    } else if (elementName.equalsIgnoreCase("Key_Padding_X_offset")) {
      layout.topRef = ImeUtils.parseInt(value);
    } else if (elementName.equalsIgnoreCase("Key_Padding_Y_offset")) {
      layout.bottomRef = ImeUtils.parseInt(value);
    }
    return canSave;
  }

  @Override
  public void reset() {
    this.layout = new LayoutStyle();
  }

  /**
   * Id 5 is the one LayoutDataParser registers with ParserFactory and the style.ini files;
   * overriding this changes the id every parseStyle lookup uses.
   */
  public int getStyleType() {
    return 5;
  }

}
