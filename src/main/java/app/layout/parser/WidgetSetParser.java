/*
 * Collects the StyleLink entries named in a Widget_Set value into a SparseArray keyed by each
 * link's defaultStyleRes; reset makes a new array and build returns it.
 */
package app.layout.parser;

import android.util.SparseArray;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.StyleLink;

/**
 * 控件集合的解析器
 */
public class WidgetSetParser extends TemplateLoader {

  public SparseArray<StyleLink> widgets;

  @Override
  public boolean putValue(String elementName, String value) {
    boolean isPut = true;
    if (elementName.equalsIgnoreCase("Widget_Set")) {
      String[] widgetKeys = ImeUtils.splitEscaped(value, ',');
      if (widgetKeys != null && widgetKeys.length > 0 && source != null) {
        for (int j = 0; j < widgetKeys.length; j++) {
          String childKey = widgetKeys[j];
          StyleLink chileLout =
              (StyleLink) source.resolveValue(
                  29, childKey, null);
          // Keys go to id 29 unchanged, with no prefix. Two links with the same defaultStyleRes
          // leave only the later one, because SparseArray.put replaces.
          if (chileLout != null) widgets.put(chileLout.defaultStyleRes, chileLout);
        }
      }
    }
    return isPut;
  }

  @Override
  public Object build() {
    return widgets;
  }

  @Override
  public void reset() {
    widgets = new SparseArray<StyleLink>();
  }

}
