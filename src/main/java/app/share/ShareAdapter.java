/*
 * Feeds the share grid: each cell shows the label and icon found at the same index of two parallel
 * resource-id arrays. A tap on a cell goes through ShareItemClickListener, which turns the cell's
 * label id into a share type number via getShareType, passes it to the callback and dismisses the
 * dialog. The static accessors give that listener the adapter's dialog, ids and callback.
 */
package app.share;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareAdapter extends BaseAdapter{
	public interface ShareCallback{
		/**
		 * Receives the number that getShareType computes for the tapped cell's label id.
		 */
		void onSelect(int type);
		void onCancel();
	}
	
	/**
	 * Label string resource ids. getCount uses their length, so menuIcons must be at least as
	 * long, because getView indexes both arrays by the same position.
	 */
	public Integer[] menuIds;
	public Integer[] menuIcons;
	public ShareCallback listener;
	public Dialog dialog;
	
	
	/**
	 * Maps a label string id to the share type number passed to onSelect; ShareDialog.show also
	 * returns it when only one entry is offered. Any id not listed here yields 0.
	 */
	public static int getShareType(int resId){
		int shareType = 0;
		if(resId == ShareStringIds.share_menu_timeline){
			shareType = 3;
		}else if(resId == ShareStringIds.share_menu_weixin){
			shareType = 2;
		}else if(resId == ShareStringIds.share_menu_qzone){
			shareType = 1;
		}else if(resId == ShareStringIds.share_menu_qq){
			shareType = 5;
		}else if(resId == ShareStringIds.share_menu_weibo){
			shareType = 4;
		}else if(resId == ShareStringIds.share_menu_copy){
			shareType = 6;
		}else if(resId  == ShareStringIds.share_menu_message){
			shareType = 8;
		}else if(resId == ShareStringIds.share_menu_home){
			shareType = 7;
		}else if(resId == ShareStringIds.share_menu_erweima){
			shareType = 13;
		}else if(resId == ShareStringIds.share_menu_savepicture){
			shareType = 11;
		}else if(resId == ShareStringIds.share_menu_weixinxiaochengxu){
			shareType = 12;
		}else if(resId == ShareStringIds.share_menu_open_wechat){
			shareType = 15;
		}else if(resId == ShareStringIds.share_menu_long_screenshoot){
			shareType = 16;
		}
		return shareType;
	}
	
	public ShareAdapter(Dialog dialog, Integer[] menuIds, Integer[] menuIcons, ShareCallback listener){
		this.menuIds = menuIds;
		this.menuIcons = menuIcons;
		this.listener = listener;
		this.dialog = dialog;
	}


	@Override
	public int getCount() {
		// A null id array gives an empty grid instead of failing.
		if(menuIds == null){
			return 0;
		}
		return menuIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are never looked up by position; clicks read menuIds through the accessors
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView,  ViewGroup parent) {
		ViewHolder viewHolder;
		 
		// Only fresh inflations do the findViewById lookups; a recycled view already carries its
		// ViewHolder in its tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(parent.getContext()).inflate(ShareLayoutIds.item_dialog_share, null);
			viewHolder.icon = (ImageView) convertView.findViewById(ShareViewIds.iv_dialog_share);
			viewHolder.label = (TextView) convertView.findViewById(ShareViewIds.tv_dialog_share);
			viewHolder.root = convertView;
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Label and icon are rebound on every call because a recycled view may still show another
		// position's data.
		viewHolder.label.setText(menuIds[position]);
		viewHolder.icon.setImageResource(menuIcons[position]);
		// A new listener per bind captures the current position, so a recycled view never reports
		// the position it showed before.
		viewHolder.root.setOnClickListener(new ShareItemClickListener(this, position));
		return convertView;
	}
	
	private static class ViewHolder{
		public ImageView icon;
		public TextView label;
		public View root;
	}

	public static Dialog getDialog(ShareAdapter shareAdapter) {
		return shareAdapter.dialog;
	}

	public static Integer[] getIds(ShareAdapter shareAdapter) {
		return shareAdapter.menuIds;
	}

	public static ShareCallback getListener(ShareAdapter shareAdapter) {
		return shareAdapter.listener;
	}
}
