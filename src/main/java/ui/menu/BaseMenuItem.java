/*
 * A menu row that subclasses give an icon, a title and their own view creation and binding.
 * inflateItem builds the row from a shared layout at 44 dp high and styles it by its place in a
 * group. A click listener set before inflation is applied by inflateItem, and one set afterwards
 * is applied by setClickListener.
 */
package ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

import app.common.ui.UiUtils;

public abstract class BaseMenuItem {

	public ViewGroup itemView;
	
	public int iconResId;
	public int titleResId;
	
	public View.OnClickListener clickListener;

	public BaseMenuItem setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (this.itemView != null) {
			itemView.setOnClickListener(clickListener);
		}
		return this;
	}

	// position selects the background: 0 top, 1 middle, 2 bottom, 3 top and bottom
	public void inflateItem(Context context, ViewGroup parent, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		itemView = (RelativeLayout) inflater.inflate(R.layout.menu_item_view, parent, false);
		// The inflated row already carries layout params because inflate was given the parent;
		// edits to them take effect only through setLayoutParams at the end.
		RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
		containerLp.height = UiUtils.dpToPx(context, 44);

		View iconView = itemView.findViewById(R.id.vIcon);
		// A zero or negative id means no icon, and the icon view is removed from the layout.
		if (iconResId > 0) {
			iconView.setBackgroundResource(iconResId);
		} else {
			iconView.setVisibility(View.GONE);
		}

		TextView textView = (TextView) itemView.findViewById(R.id.vTitle);
		textView.setText(titleResId);
		
		itemView.setOnClickListener(clickListener);

		// Positions 2 and 3 end a group, so they drop the divider and add a 12 dp bottom gap;
		// values outside 0 to 3 keep the layout's own background and divider.
		if (position == 0) {
			itemView.setBackground(context.getResources().getDrawable(R.drawable.menu_list_item_top_bg));
		} else if (position == 1) {
			itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else if (position == 2) {
			itemView.setBackground(context.getResources().getDrawable(R.drawable.menu_list_item_bottom_bg));
			itemView.findViewById(R.id.vDivider).setVisibility(View.GONE);
			containerLp.bottomMargin = UiUtils.dpToPx(context, 12);
		} else if (position == 3) {
			itemView.setBackground(context.getResources().getDrawable(R.drawable.menu_list_item_top_also_bottom_bg));
			itemView.findViewById(R.id.vDivider).setVisibility(View.GONE);
			containerLp.bottomMargin = UiUtils.dpToPx(context, 12);
		}
		itemView.setLayoutParams(containerLp);
	}

	public abstract View createView(Context context, ViewGroup itemView);

	public abstract void bindView(Context context);

}
