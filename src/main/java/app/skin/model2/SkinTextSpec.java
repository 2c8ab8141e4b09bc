package app.skin.model2;

import android.view.Gravity;

/**
 * <p>
 *   layout文字信息（单个文字的信息）
 */

public class SkinTextSpec {
	public int textSize;
	public boolean autoSize;
	public String textColor;

	public float scale = 1f;
	public int gravity = Gravity.CENTER_HORIZONTAL;

	public String fontName;
	/**
	 * The style and scale listeners derive width from textSize and scale.
	 */
	public int width;
	/** 1: the first text (lower case letters), else the second. */
	public int mode;

	public void setScale(float scale) {
		this.scale = scale;
	}
}
