/*
 * Shows a MagnifierView in a popup that ignores touch and may draw past the screen edges, with its
 * own animation style.
 */
package app.ime.composing.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import ime.composing.api.MagnifierCallback;
import ime.composing.ui.MagnifierView;

import com.valsaro.inputmethod.R;

public class MagnifierPopup extends PopupWindow {
	
	public View anchorView;
    public MagnifierView magnifierView;
	public int[] locationOnScreen ;
	public int[] locationInWindow ;
	public MagnifierPopup(Context context, MagnifierCallback callb) {
		super(context);
		this.setTouchable(false);
		this.setClippingEnabled(false);
		this.setBackgroundDrawable(null);
		this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
		locationInWindow = new int[2];
		locationOnScreen = new int[2];
		magnifierView = new MagnifierView(context,callb);
		this.setAnimationStyle(R.style.MagnifierAnimation);
		this.setContentView(magnifierView);
	}
	
	/**
	 * Size comes from the view's own measurements, so getWidth and getHeight report the
	 * magnifier's size rather than any value set on the window.
	 */
	@Override
	public int getHeight() {
		return magnifierView.getMagnifierViewHeight();
	}

	@Override
	public int getWidth() {
		return magnifierView.getMagnifierViewWidth();
	}
}
