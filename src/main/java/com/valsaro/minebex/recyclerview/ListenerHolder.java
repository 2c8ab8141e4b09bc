/*
 * Holds the long-click callback that BaseRecyclerAdapter checks before its item long-click
 * listener.
 */
package com.valsaro.minebex.recyclerview;

public final class ListenerHolder {

	public interface LongClickCallback {
		public boolean onLongClick();
	}
}
