/*
 * A LinearLayout that holds an ExpandableListView followed by a horizontal button bar, both built
 * and added in the constructor. onMeasure measures them in that order: the list may take at most
 * the offered height minus 71dp, and the bar then gets exactly the height the list leaves.
 * getListView hands the list to callers.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import lib.common.ui.util.helper.UiUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.valsaro.inputmethod.R;

/**
 * 用户自定义词库列表显示窗口(含按钮)
 */
public class CustomLorbeNexListView extends LinearLayout {

	public Context context;
	public ExpandableListView listView;
	public LinearLayout buttonBar;

	/**
	 * Constructor.
	 *
	 * @param context The current context.
	 * @param attrs   The attributes of the XML tag that is inflating the view.
	 */
	public CustomLorbeNexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (listView == null) {
			listView = new ExpandableListView(context);
		}
		// The fixed id 100 lets the list be looked up by id like a view inflated from XML.
		listView.setId(100);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(listView);

		if (buttonBar == null) {
			buttonBar = new LinearLayout(context);
		}
		buttonBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		buttonBar.setOrientation(HORIZONTAL);
		this.addView(buttonBar);

		Button addButton = new Button(context);
		addButton.setId(101);
		addButton.setGravity(Gravity.CENTER);
		addButton.setText(R.string.user_phrase_add_btn_text);
		addButton.setTextColor(Color.parseColor("#FFFEFF"));
		addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		addButton.setBackgroundResource(R.drawable.phrase_add_btn_bg_selector);
		// The button is 38dp tall, with 15dp margins on the left, top and right and 18dp at the
		// bottom, each converted to pixels for the current density.
		LayoutParams addBtnlp = new LayoutParams(LayoutParams.MATCH_PARENT,
			UiUtils.dpToPx(context, 38));// 设置大小
		addBtnlp.setMargins(UiUtils.dpToPx(context, 15), UiUtils.dpToPx(context, 15),
			UiUtils.dpToPx(context, 15), UiUtils.dpToPx(context, 18));
		addBtnlp.gravity = Gravity.CENTER_VERTICAL;
	}

	public ExpandableListView getListView() {
		return listView;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = MeasureSpec.getSize(heightMeasureSpec);

		//wrap content
		int listViewHeightSpec = MeasureSpec.makeMeasureSpec(height
			- UiUtils.dpToPx(context, 71), MeasureSpec.AT_MOST);
		listView.measure(widthMeasureSpec, listViewHeightSpec);

		int buttonbarHeightSpec = MeasureSpec.makeMeasureSpec((height - listView.getMeasuredHeight()), MeasureSpec.EXACTLY);
		buttonBar.measure(widthMeasureSpec, buttonbarHeightSpec);

		int buttonBarHeight = buttonBar.getMeasuredHeight();

		// The spec sizes are used whatever their mode, so this view takes the full space it was
		// offered.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
}
