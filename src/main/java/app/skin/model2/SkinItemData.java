/*
 * State for one style option list: row params, selected row, typefaces, background mode, row
 * entries.
 */
package app.skin.model2;

import android.graphics.Typeface;
import android.widget.AbsListView;

/**
 * <p>
 *   皮肤信息
 */
public class SkinItemData {
	public AbsListView.LayoutParams itemLayoutParams;
	public int selectedIndex;
	public Typeface[] typefaces;
	public boolean useImageBackground;
	public String[] rects;
}
