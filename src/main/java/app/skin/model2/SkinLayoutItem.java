/*
 * One skin element: image and text specs, rectangle, text pair, line style.
 */
package app.skin.model2;

/**
 * <p>
 *   layout文件信息
 */
public class SkinLayoutItem {
	public SkinImageSpec imageSpec;
	public String lineStyle;
	public SkinTextSpec textSpec;

	public String[] rect;

	public String[] text;
	public int[] colors;
}
