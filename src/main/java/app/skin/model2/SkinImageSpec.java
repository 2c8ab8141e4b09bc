/*
 * Image source path and X/Y division pairs for one skin element.
 */
package app.skin.model2;

/**
 * <p>
 *   layout图片信息（单张图片的信息）
 */

public class SkinImageSpec {
	public String src;
	public String[] xDivs;
	public String[] yDivs;
}
