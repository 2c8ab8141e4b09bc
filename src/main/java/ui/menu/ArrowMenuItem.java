/*
 * Menu row that adds a right-arrow layout to the inherited item view. It has nothing to bind.
 */
package ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.inputmethod.R;

public class ArrowMenuItem extends BaseMenuItem {

	@Override
	public View createView(Context context, ViewGroup itemView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated unattached and then added to this.itemView, not to the itemView
		// parameter.
		View rightView = inflater.inflate(R.layout.menu_right_arrow, itemView, false);
		this.itemView.addView(rightView);
		
		return this.itemView;
	}

	@Override
	public void bindView(Context context) {
		// Nothing to do
	}

}
