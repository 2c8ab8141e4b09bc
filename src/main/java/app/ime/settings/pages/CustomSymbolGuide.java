/*
 * Builds a tutorial page. onCreatePage inflates the layout, fills a ListView with numbered steps
 * through GuideAdapter and wires the back and try buttons, and getView returns the inflated root.
 * Each row pairs a title from a string array with a background and a foreground image, taken from
 * parallel arrays by position. The back button returns through the page manager.
 */
package app.ime.settings.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.page.contract.PageMarker;
import app.report.util.ReportUtils;
import app.setting.base.BaseSettingView;
import app.setting.container.SettingViewManager;

import com.valsaro.inputmethod.R;

/**
 *  引导教程页
 */
public class CustomSymbolGuide extends BaseSettingView implements
		View.OnClickListener {
	public PageMarker controller;

	/**
	 * Stays null until onCreatePage runs, so getView returns null before then.
	 */
	public View guideView;

	public ImageView backButton = null;

	public ListView contentList = null;

	public Button tryButton = null;

	public CustomSymbolGuide(Activity activity, PageMarker controller) {
		super(activity);
		this.controller = controller;
	}

	@Override
	public void onStart() {
		// nothing
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public int getViewType() {
		return 9984;
	}

	@Override
	public void onCreatePage(Intent intent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// layout列表界面主要layout
		guideView = inflater.inflate(
				R.layout.custom_symbol_setting_guide, null);
		// This array sets the row count. It must have at most five entries, the length of both
		// image arrays, or getView indexes past them.
		String[] menu = activity.getResources().getStringArray(
				R.array.settings_custom_symbol_guide_title_values);
		// An entry of -1 means the row gets no background drawable. Positions line up with the
		// titles, so the second and fifth rows have none.
		final int[] res = { R.drawable.setting_punctuation_3, -1,
				R.drawable.setting_punctuation_1,
				R.drawable.setting_punctuation_1, -1 };
		final int[] images = { R.drawable.setting_punctuation_hand_3,
				R.drawable.setting_punctuation_1,
				R.drawable.setting_punctuation_hand_2,
				R.drawable.setting_punctuation_hand_1,
				R.drawable.setting_punctuation_done };
		contentList = (ListView) guideView
				.findViewById(R.id.guide_content_listview);
		// Argument order matters here: res goes to the backgrounds parameter and images to the
		// foreground.
		GuideAdapter adapter = new GuideAdapter(activity, menu, res, images);
		contentList.setAdapter(adapter);

		backButton = (ImageView) guideView.findViewById(R.id.back_btn);
		tryButton = (Button) guideView.findViewById(R.id.try_btn);
		// A color state list lets the text color follow the button's pressed and enabled states.
		tryButton.setTextColor(activity.getResources().getColorStateList(
				R.color.custom_symbol_try_btn_text_color));

		backButton.setOnClickListener(this);
		tryButton.setOnClickListener(this);
	}

	@Override
	public void destroy() {

	}

	@Override
	public View getView() {

		return guideView;
	}

	@Override
	public void onClick(View v) {
		// Only the back button acts here; any other click does nothing.
		if (v == backButton) {
			((SettingViewManager) controller).goBack(null);
		}
	}
	
	/**
	 * 列表内容适配器
	 */
	public class GuideAdapter extends BaseAdapter {
		public Context context;
		public String[] titles;
		public int[] images;
		public int[] backgrounds;

		public GuideAdapter(Context context, String[] titles,
				int[] backgrounds, int[] images) {
			this.context = context;
			this.titles = titles;
			this.backgrounds = backgrounds;
			this.images = images;
		}

		@Override
		public int getCount() {
			// titles drives the count, so backgrounds and images must be at least as long.
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuideViewHolder holder;
			View view = convertView;

			// Rows are inflated once and then reused. The holder stored as the tag saves repeated
			// findViewById calls on recycled views.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.custom_symbol_setting_guide_item, null);

				holder = new GuideViewHolder();
				holder.numberView = (TextView) view.findViewById(R.id.guide_item_num_textview);
				holder.titleView = (TextView) view.findViewById(R.id.guide_item_title_textview);
				holder.imageView = (ImageView) view.findViewById(R.id.guide_item_imageview);
				view.setTag(holder);
			} else {
				holder = (GuideViewHolder) view.getTag();
			}
			// Shows a 1-based step number; for example, position 0 displays 1.
			holder.numberView.setText(ReportUtils.startBuilder("").append(position + 1)
					.toString());
			holder.titleView.setText(titles[position]);
			// A recycled view may still carry an earlier row's background. Clearing it before the
			// -1 check keeps rows without a background blank.
			holder.imageView.setBackgroundDrawable(null);
			if (-1 != backgrounds[position]) {
				holder.imageView.setBackgroundResource(backgrounds[position]);
			}
			holder.imageView.setImageResource(images[position]);
			return view;
		}
	}

	/**
	 * Caches the three child views of one row so getView can rebind them directly.
	 */
	public static class GuideViewHolder {
		public TextView numberView;
		public TextView titleView;
		public ImageView imageView;
	}
}
