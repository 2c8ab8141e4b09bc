/*
 * Builds a share panel anchored to the bottom of the screen. show turns a type string into
 * parallel label and icon id arrays and returns that entry's share type at once when exactly one
 * entry results. Otherwise it inflates a dialog with an optional custom view and a header above a
 * grid driven by ShareAdapter. Set columns, customView and headerView before calling show; every
 * call overwrites menuIds and menuIcons. Picks reach the callback given to show, and dismissal
 * goes to a DialogDismissListener built with that same callback.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog { 
	 
	
	/**
	 * Zero or less lets show choose by orientation: 6 columns when the screen is wider than tall,
	 * 4 otherwise.
	 */
	public int columns = 0;
	public Integer[] menuIds;
	public Integer[] menuIcons;
	public View customView;
	public View headerView;
	
 
 

 

	/**
	 * 显示分享面板，只有一个分享渠道时直接返回其分享类型，否则返回0
	 */
	public int show(Context context, String type, ShareAdapter.ShareCallback listener){  
		// When the config's enabled flag is true, qzone and qq entries are left out of every list
		// below, including the custom one.
		boolean hideQq = ShareConfig.getInstance().enabled;
		// A null or empty type gives the default list, which ends with copy; "all" is the same
		// list without copy; "all_home" adds copy and home.
		if(TextUtils.isEmpty(type)){ 
			if(hideQq){  
				menuIds = new Integer[]{ShareStringIds.share_menu_timeline,ShareStringIds.share_menu_weixin,ShareStringIds.share_menu_weibo,ShareStringIds.share_menu_copy};
				menuIcons = new Integer[]{ShareIconIds.ic_share_pengyouquan,ShareIconIds.ic_share_weixin,ShareIconIds.ic_share_weibo,ShareIconIds.ic_share_copy};
			}else{  
				menuIds = new Integer[]{ShareStringIds.share_menu_timeline,ShareStringIds.share_menu_weixin,ShareStringIds.share_menu_qzone,ShareStringIds.share_menu_qq,ShareStringIds.share_menu_weibo,ShareStringIds.share_menu_copy};
				menuIcons = new Integer[]{ShareIconIds.ic_share_pengyouquan,ShareIconIds.ic_share_weixin,ShareIconIds.ic_share_kongjian,ShareIconIds.ic_share_qq,ShareIconIds.ic_share_weibo,ShareIconIds.ic_share_copy};
			}
		}else{
			if(TextUtils.equals(type, "all")){
				if(hideQq){  
					menuIds = new Integer[]{ShareStringIds.share_menu_timeline,ShareStringIds.share_menu_weixin,ShareStringIds.share_menu_weibo};
					menuIcons = new Integer[]{ShareIconIds.ic_share_pengyouquan,ShareIconIds.ic_share_weixin,ShareIconIds.ic_share_weibo};
				}else{ 
					menuIds = new Integer[]{ShareStringIds.share_menu_timeline,ShareStringIds.share_menu_weixin,ShareStringIds.share_menu_qzone,ShareStringIds.share_menu_qq,ShareStringIds.share_menu_weibo};
					menuIcons = new Integer[]{ShareIconIds.ic_share_pengyouquan,ShareIconIds.ic_share_weixin,ShareIconIds.ic_share_kongjian,ShareIconIds.ic_share_qq,ShareIconIds.ic_share_weibo};
				} 
			} else if(TextUtils.equals(type, "all_home")){ 
				if(hideQq){  
					menuIds = new Integer[]{ShareStringIds.share_menu_timeline,ShareStringIds.share_menu_weixin,ShareStringIds.share_menu_weibo,ShareStringIds.share_menu_copy,ShareStringIds.share_menu_home};
					menuIcons = new Integer[]{ShareIconIds.ic_share_pengyouquan,ShareIconIds.ic_share_weixin,ShareIconIds.ic_share_weibo,ShareIconIds.ic_share_copy,ShareIconIds.ic_share_home};
				}else{ 
					menuIds = new Integer[]{ShareStringIds.share_menu_timeline,ShareStringIds.share_menu_weixin,ShareStringIds.share_menu_qzone,ShareStringIds.share_menu_qq,ShareStringIds.share_menu_weibo,ShareStringIds.share_menu_copy,ShareStringIds.share_menu_home};
					menuIcons = new Integer[]{ShareIconIds.ic_share_pengyouquan,ShareIconIds.ic_share_weixin,ShareIconIds.ic_share_kongjian,ShareIconIds.ic_share_qq,ShareIconIds.ic_share_weibo,ShareIconIds.ic_share_copy,ShareIconIds.ic_share_home};
				} 
			}else{ 
				// Custom list built from underscore-separated tokens, e.g. "weixin_copy" yields
				// weixin then copy in that order. Unknown tokens are skipped, and a repeated token
				// produces a repeated cell.
				List<Integer> ids = new ArrayList<Integer>();
				List<Integer> icons = new ArrayList<Integer>();
				String[] types = type.split("_");
				for (String s : types) {
					// Trimming lets spaced input such as "weixin _ copy" still match.
					s = s.trim();
					if(s.equals("timeline")){
						ids.add(ShareStringIds.share_menu_timeline);
						icons.add(ShareIconIds.ic_share_pengyouquan);
					}else if(s.equals("weixin")){
						ids.add(ShareStringIds.share_menu_weixin);
						icons.add(ShareIconIds.ic_share_weixin);
					}else if(s.equals("qzone") && !hideQq){
						ids.add(ShareStringIds.share_menu_qzone);
						icons.add(ShareIconIds.ic_share_kongjian);
					}else if(s.equals("qq") && !hideQq){
						ids.add(ShareStringIds.share_menu_qq);
						icons.add(ShareIconIds.ic_share_qq);
					}else if(s.equals("weibo")){
						ids.add(ShareStringIds.share_menu_weibo);
						icons.add(ShareIconIds.ic_share_weibo);
					}else if(s.equals("copy")){
						ids.add(ShareStringIds.share_menu_copy);
						icons.add(ShareIconIds.ic_share_copy);
					}else if(s.equals("home")){
						ids.add(ShareStringIds.share_menu_home);
						icons.add(ShareIconIds.ic_share_home);
					} else if(s.equals("sms")){
						ids.add(ShareStringIds.share_menu_message);
						icons.add(ShareIconIds.ic_share_message);
					} else if(s.equals("erweima")){
						ids.add(ShareStringIds.share_menu_erweima);
						icons.add(ShareIconIds.c2c_ic_share_erweima);
					}else if(s.equals("saveimage")){
						ids.add(ShareStringIds.share_menu_savepicture);
						icons.add(ShareIconIds.ic_share_save_imge);
					}else if(s.equals("miniprogram")){
						ids.add(ShareStringIds.share_menu_weixinxiaochengxu);
						icons.add(ShareIconIds.ic_share_weixin);
					}else if(s.equals("openwx")){
						ids.add(ShareStringIds.share_menu_open_wechat);
						icons.add(ShareIconIds.ic_share_weixin);
					}else if(s.equals("longcapture")){
						ids.add(ShareStringIds.share_menu_long_screenshoot);
						icons.add(ShareIconIds.ic_share_long_screen_capture);
					}
				}
				// Every branch adds to both lists together, so the arrays keep the equal lengths
				// that ShareAdapter relies on.
				menuIds = ids.toArray(new Integer[ids.size()]);
				menuIcons = icons.toArray(new Integer[icons.size()]);
			}
		}
		
		// A single entry shows no dialog and fires no callback: the caller gets that entry's type
		// straight away. An empty custom list has length 0, so it falls through and shows an empty
		// grid.
		if(menuIds.length == 1){
			return ShareAdapter.getShareType(menuIds[0]);
		}
		
		final Dialog dialog = new Dialog(context, ShareStyleIds.dialog_dim);
		View contentView = null;

		if(customView != null){ 
			// A custom view selects a different layout, one that has a top area to hold it.
			contentView = LayoutInflater.from(context).inflate(ShareLayoutIds.dialog_share_custom, null); 
		}else{ 
			contentView = LayoutInflater.from(context).inflate(ShareLayoutIds.dialog_share, null); 
		}
		LinearLayout ll_header = (LinearLayout) contentView.findViewById(ShareViewIds.ll_header);
		
		if(customView != null){
			LinearLayout ll_top_custom = (LinearLayout) contentView.findViewById(ShareViewIds.ll_top_custom);
			// Tapping the custom area closes the dialog.
			ll_top_custom.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// A view can have only one parent, so customView is detached from any earlier
			// container before it is added; this lets the same view be reused across show calls.
			if(customView.getParent() instanceof ViewGroup) ((ViewGroup) customView.getParent()).removeView(customView);
			ll_top_custom.addView(customView);
		}
		if(headerView != null){
			// Same detaching as for customView, so the header view can also be reused across
			// calls.
			if(headerView.getParent() instanceof ViewGroup) ((ViewGroup) headerView.getParent()).removeView(headerView);
			ll_header.addView(headerView);
		}else{
			// Without a header view, the default header layout is inflated fresh on each call.
			int headerResId = ShareLayoutIds.header_default_share;
			View child = LayoutInflater.from(context).inflate(headerResId, null);
			ll_header.addView(child);
		} 

		GridView gv_dialog_share = (GridView) contentView.findViewById(ShareViewIds.gv_dialog_share); 

		// The content spans the full screen width in pixels, and its height wraps the content.
		dialog.setContentView(contentView, new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow(); 
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int width = context.getResources().getDisplayMetrics().widthPixels;
		if(columns > 0){
			gv_dialog_share.setNumColumns(columns);
		}else{
			// Example: a 1920-wide, 1080-tall display gives 6 columns; the same device held
			// upright gives 4.
			gv_dialog_share.setNumColumns(height < width ? 6 : 4);
		}
		
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(ShareStyleIds.WindowDialogAnimation);
		// The adapter is given the dialog so that a cell click can dismiss it after reporting the
		// choice.
		gv_dialog_share.setAdapter(new ShareAdapter(dialog, menuIds, menuIcons, listener));
		contentView.findViewById(ShareViewIds.tv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogDismissListener(this, listener));
		// For an activity that is already finishing, the dialog is built but never shown, and 0 is
		// returned.
		if(context instanceof Activity && ((Activity)context).isFinishing()){
			return 0;
		}
		dialog.show();
		// 0 means any choice arrives later through the callback.
		return 0;
	}
	
	
 
}
