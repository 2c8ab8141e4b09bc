package app.layout.parser;

import app.cache.loader.base.AbstractLoader;
import app.dict.ImeUtils;

/**
 * 布局列表解析器
 */
public class LayoutListParser extends AbstractLoader<int[]> {

  public int[] layoutList;

  @Override
  public int[] build() {
    return layoutList;
  }

  /**
   * Clears the list, so a build without a Layout_List entry returns null.
   */
  @Override
  public void reset() {
    layoutList = null;
  }

  @Override
  public boolean putValue(String elementName, String value) {
    if (elementName.equalsIgnoreCase("Layout_List")) {
      layoutList = ImeUtils.splitToInts(value, ",");
    }
    return true;
  }

}
