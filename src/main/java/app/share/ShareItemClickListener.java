/*
 * Handles a tap on one share cell: it first reports the cell's share type to the adapter's
 * callback if one is set, then dismisses the adapter's dialog if one is set.
 */
package app.share;

import android.view.View;

public class ShareItemClickListener implements View.OnClickListener{
	public final ShareAdapter adapter;
	public final int position;
	
	public ShareItemClickListener(ShareAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if(ShareAdapter.getListener(adapter) != null){
			ShareAdapter.getListener(adapter).onSelect(ShareAdapter.getShareType(ShareAdapter.getIds(adapter)[position]));
		}
		
		if(ShareAdapter.getDialog(adapter) != null){
			ShareAdapter.getDialog(adapter).dismiss();
		}
	}
	
}
