/*
 * A FrameLayout that reads and sets the scroll position of the list wrapped by the PullToRefresh
 * in refreshView. The two private helpers unwrap the refreshable view and branch on its type:
 * ListView, or RecyclerView with its layout manager. For any other view type, reading gives 0 and
 * moving does nothing. refreshView must be assigned before either helper runs.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.refresh.view.PullToRefresh;
import app.util.UiUtils;

public class BackToTopButton extends FrameLayout {

	public interface OnShowListener {
	}

	public interface OnBackTopListener {
	}

	/**
	 * The helpers dereference this without a null check, so the owner must set it first.
	 */
	public PullToRefresh refreshView;

	public BackToTopButton(Context context) {
		this(context, null, 0);
	}

	public BackToTopButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackToTopButton(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Alpha 0 to 1 is a fade-in, and the next line is the matching fade-out.
		AlphaAnimation showBnAnimation = new AlphaAnimation(0, 1);
		AlphaAnimation hideBnAnimation = new AlphaAnimation(1, 0);

	}

	/**
	 * 得到第一个可见项
	 */
	private int getFirstVisiblePosition() {
		View view = refreshView.getRefreshableView();
		// Stays 0 for unknown view types, unknown layout managers or a RecyclerView with no
		// manager.
		int firstVisibleItemPosition = 0;
		if (view instanceof ListView) {
			ListView refreshableView = (ListView) view;
			firstVisibleItemPosition = refreshableView.getFirstVisiblePosition();
		} else if(view instanceof RecyclerView) {
			RecyclerView refreshableView = (RecyclerView) view;
			RecyclerView.LayoutManager layoutManager = refreshableView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				firstVisibleItemPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
			}else if (layoutManager instanceof GridLayoutManager) {
				firstVisibleItemPosition = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
			}else if (layoutManager instanceof StaggeredGridLayoutManager) {
				// A staggered grid reports one first position per span, so the single value comes
				// from UiUtils.
				firstVisibleItemPosition = UiUtils.findFirstVisiblePosition(layoutManager);
			}
		}
		return firstVisibleItemPosition;
	}

	/**
	 * ListView jumps by selection and RecyclerView by scrollToPosition, which does not animate.
	 * Other view types are ignored.
	 */
	private void setSelection(int location) {
		View view = refreshView.getRefreshableView();
		if (view instanceof ListView) {
			ListView refreshableView = (ListView) view;
			refreshableView.setSelection(location);
		} else if(view instanceof RecyclerView) {
			RecyclerView refreshableView = (RecyclerView) view;
			refreshableView.scrollToPosition(location);
		}

	}

	public void setOnShowListener(OnShowListener l) {
	}

	public void setOnBackTopListener(OnBackTopListener l) {
	}
}
