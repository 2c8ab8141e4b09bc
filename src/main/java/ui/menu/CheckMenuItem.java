/*
 * Menu row with a checkbox. The checked state and the listener are kept in fields, so they can be
 * set before createView and are applied once the view exists.
 */
package ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valsaro.inputmethod.R;

public class CheckMenuItem extends BaseMenuItem {

	public CheckBox checkBox;
	
	public CompoundButton.OnCheckedChangeListener checkedListener;
	public boolean checked;
	
	@Override
	public View createView(Context context, ViewGroup itemView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rightView = inflater.inflate(R.layout.menu_right_cb, itemView, false);
		checkBox = (CheckBox) rightView.findViewById(R.id.vArrow);
		this.itemView.addView(rightView);
		
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(checkedListener);
		return this.itemView;
	}
	
	/**
	 * The listener is removed while the box is updated, so a change made in code never fires
	 * checkedListener. Before createView, only the field changes.
	 */
	public CheckMenuItem setChecked(boolean checked) {
		this.checked = checked;
		if (checkBox != null) {
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(checked);
			checkBox.setOnCheckedChangeListener(checkedListener);
		}
		return this;
	}

	@Override
	public void bindView(Context context) {
		// Nothing to do
	}
	
}
