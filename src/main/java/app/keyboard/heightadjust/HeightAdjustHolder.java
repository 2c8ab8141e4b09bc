/*
 * Keeps the context and key listener given at construction and an anchor view set later through
 * setAnchorView; the remaining public fields start null here.
 */
package app.keyboard.heightadjust;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;

public class HeightAdjustHolder {

	/**
	 * Static, so every instance shares this one array.
	 */
	public static int[] location = new int[2];

	public OnKeyListener menuConfig;
	public View contentView;
	public View anchorView;
	public OnCompositionListener holder;
	public PopupWindow popupWindow;
	public Context context;

	public HeightAdjustHolder(Context context,
			OnKeyListener menuConfig) {
		this.context = context;
		this.menuConfig = menuConfig;

	}

	public void setAnchorView(ViewGroup anchorView) {
		this.anchorView = anchorView;
	}
}
