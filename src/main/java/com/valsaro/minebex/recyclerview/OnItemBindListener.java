/*
 * Lets callers observe each data row's binding, receiving the data index before the adapter binds
 * the row.
 */
package com.valsaro.minebex.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface OnItemBindListener {
	
	public void onItemBind(RecyclerView.ViewHolder holder, int position);
}
