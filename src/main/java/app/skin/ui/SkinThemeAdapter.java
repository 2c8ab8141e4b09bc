/*
 * Backs a style option list whose rows all come from one shared SkinItemData: rects sets the row
 * count, typefaces give each row's sample font, and selectedIndex marks one row. Row views are
 * reused through a holder kept in the view tag.
 */
package app.skin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.skin.model2.SkinItemData;

import com.valsaro.inputmethod.R;

// 样式选项列表适配器
public class SkinThemeAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		// rects must be non-null, and its length is the row count.
		return skinModel.rects.length;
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
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_user_define_skin_item, null);
			// Layout params are applied only when a row is first inflated; reused rows keep
			// theirs.
			if (skinModel.itemLayoutParams != null) {
				convertView.setLayoutParams(skinModel.itemLayoutParams);
			}
			holder = new ItemViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.setting_user_define_skin_item_text);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.setting_user_define_skin_item_selected);
			holder.backgroundView = (ImageView) convertView.findViewById(R.id.setting_user_define_skin_item_backimg);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Text rows show the sample "Aa"; image rows leave the text as inflated.
		if (!skinModel.useImageBackground) {
			holder.textView.setText("Aa");
		}
		// A non-empty typefaces array is indexed by position, so it needs an entry for every row.
		if (skinModel.typefaces != null && skinModel.typefaces.length > 0) {
			holder.textView.setTypeface(skinModel.typefaces[position]);
		}
		if (skinModel.useImageBackground) {
			// Row 0 gets the first style image and every other row the second.
			if (position == 0) {
				holder.backgroundView.setBackgroundResource(R.drawable.style_1_ic);
			} else {
				holder.backgroundView.setBackgroundResource(R.drawable.style_2_ic);
			}
		}
		holder.selectedView.setVisibility(skinModel.selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Shared with the click listeners, which change selectedIndex and then call
	 * notifyDataSetChanged.
	 */
	public SkinItemData skinModel;
	public LayoutInflater inflater;

	public SkinThemeAdapter(Context context, SkinItemData skinModel) {
		inflater = LayoutInflater.from(context);
		this.skinModel = skinModel;
	}

	private class ItemViewHolder {
		public TextView		textView;
		public ImageView	selectedView;
		public ImageView	backgroundView;
	}
}
