/*
 * Grid view measured with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a measure
 * spec can hold, so it reports the full height of all its rows instead of scrolling.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UserDefGridView extends GridView {

	public UserDefGridView(Context context) {
		super(context);
	}

	public UserDefGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// let the grid take the full height of its content
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
