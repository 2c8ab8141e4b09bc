/*
 * Extends a ListView with a header hidden above the first row, which the user drags down to ask
 * for a refresh. Touch events move a state field between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH
 * and REFRESHING. updateHeaderView redraws the arrow, spinner and tip text for the new state.
 * onScroll records the first visible position, and a drag can start only while that position is 0.
 * Dragging is active only once a listener is set. Only resetHeader leaves REFRESHING and hides the
 * header again.
 */
package com.valsaro.dropfresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

public final class DropRefreshListView extends ListView implements
		OnScrollListener {

	/**
	 * The values the state field takes; the header starts in DONE and returns to it after a
	 * cancelled drag, a short release or resetHeader.
	 */
	private static final int DONE = 3;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;

	private static final int REFRESHING = 2;
	/**
	 * Written by onScroll; position 0 is the header row, so 0 means the list is scrolled to its
	 * top.
	 */
	private int firstVisibleItem;
	private LinearLayout headerView;

	/**
	 * True from the start of a drag at the top until ACTION_UP or ACTION_CANCEL; startY is set
	 * only when this turns from false to true.
	 */
	private boolean isTouching;
	private ImageView arrowView;
	private TextView tipView;
	private ProgressBar progressBar;
	private int startY;
	private int state;
	private RotateAnimation arrowUpAnimation;
	private RotateAnimation arrowDownAnimation;
	/**
	 * Set on entering RELEASE_TO_REFRESH so that a later drop back to PULL_TO_REFRESH plays
	 * arrowDownAnimation to turn the arrow back.
	 */
	private boolean flipPending;
	private OnDropRefreshListener dropListener;
	/**
	 * Header top padding runs from -refreshHeight (hidden) to 0 (fully shown while refreshing).
	 */
	private int refreshHeight;

	protected DropRefreshListView(Context context) {
		super(context);
		// The header is measured before it is attached, so a top padding of -refreshHeight hides it.
		headerView = (LinearLayout) View.inflate(context, R.layout.lorbenex_listview_header, null);
		arrowView = (ImageView) headerView.findViewById(R.id.custom_head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.custom_head_progressBar);
		tipView = (TextView) headerView.findViewById(R.id.custom_head_tipsTextView);
		// A spec of 0 is MeasureSpec.UNSPECIFIED, so the header reports its natural height.
		headerView.measure(0, 0);
		refreshHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * refreshHeight, 0, 0);
		// Added as a non-selectable header, so it takes list position 0.
		addHeaderView(headerView, null, false);
		// The list listens to its own scrolling to keep firstVisibleItem current.
		setOnScrollListener(this);
		// The arrow turns half a turn about its centre and stays turned.
		arrowUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowUpAnimation.setDuration(250);
		arrowUpAnimation.setFillAfter(true);
		arrowDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnimation.setDuration(200);
		arrowDownAnimation.setFillAfter(true);
		state = DONE;
	}

	/**
	 * update header view for the current state
	 */
	private void updateHeaderView() {
		// Only REFRESHING and DONE set the padding here; for the two drag states onTouchEvent sets
		// it after this call.
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);

			// Clearing first restarts the rotation from its start value even if one is still
			// running.
			arrowView.clearAnimation();
			arrowView.startAnimation(arrowUpAnimation);

			tipView.setText(getResources().getString(
					R.string.refresh_loosen));
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();

			arrowView.setVisibility(View.VISIBLE);
			// is returning from releasing state or not refresh until now
			// (false).
			if (flipPending) {
				flipPending = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(arrowDownAnimation);
				tipView.setText(getResources().getString(
						R.string.refresh_down));
			} else {
				tipView.setText(getResources().getString(
						R.string.refresh_down));
			}
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipView.setText(getResources().getString(R.string.refreshing));
			break;
		case DONE:
			headerView.setPadding(0, -1 * refreshHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView
					.setImageResource(R.drawable.lorbenex_arrow_down);
			tipView.setText(getResources()
					.getString(R.string.refresh_down));
			break;
		}
	}

	/**
	 * The only way out of REFRESHING.
	 */
	public final void resetHeader() {
		state = DONE;
		updateHeaderView();
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (getLastVisiblePosition() == getCount() - 1
					&& dropListener != null) {
				getLastVisiblePosition();
			}
			break;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// With no listener every event goes straight to ListView and no pull can begin.
		if (dropListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0
						&& !isTouching) {
					isTouching = true;
					startY = (int) event.getY();
				}
				break;
			// Up clears the drag flags only; REFRESHING and DONE are left as they are.
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag hides the header again without starting a refresh, and the next
				// gesture measures from its own start point.
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					state = DONE;
					updateHeaderView();
				}
				isTouching = false;
				flipPending = false;
				break;
			case MotionEvent.ACTION_UP:
				if (state != REFRESHING && state != 4
						&& state != DONE) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						updateHeaderView();
					} else if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						updateHeaderView();
						if (dropListener != null) {
						dropListener.onDropRefresh();
						}
					}
				}
				isTouching = false;
				flipPending = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int mMoveY = (int) event.getY();
				// A drag can also begin here when the DOWN came while the list was not yet at its
				// top.
				if (!isTouching && firstVisibleItem == 0) {
					isTouching = true;
					startY = mMoveY;
				}
				if (state != REFRESHING && isTouching && state != 4) {
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						// pulling or done state
						if ((mMoveY - startY) / 3 < refreshHeight
								&& mMoveY - startY > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderView();
						} else if (mMoveY - startY <= 0) { // done state
							state = DONE;
							updateHeaderView();
						}
					}
					// These checks are separate ifs, so one move can go from RELEASE_TO_REFRESH to
					// PULL_TO_REFRESH and get its padding in the same event.
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// releasing state
						if ((mMoveY - startY) / 3 >= refreshHeight) {
							state = RELEASE_TO_REFRESH;
							flipPending = true;
							updateHeaderView();
						} else if (mMoveY - startY <= 0) { // done state
							state = DONE;
							updateHeaderView();
						}
					}
					// done state
					if (state == DONE && mMoveY - startY > 0) {
						state = PULL_TO_REFRESH;
						updateHeaderView();
					}
					if (state == PULL_TO_REFRESH) {
						headerView.setPadding(0, -1 * refreshHeight
								+ (mMoveY - startY) / 3, 0, 0);
					} else if (state == RELEASE_TO_REFRESH) {
						headerView.setPadding(0, (mMoveY - startY) / 3
								- refreshHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling goes on alongside the pull.
		return super.onTouchEvent(event);
	}

	public final void setOnDropRefreshListener(
			OnDropRefreshListener dropForRefreshListener) {
		dropListener = dropForRefreshListener;
	}

	public final void setRefreshDate(long time) {

	}

	public static interface OnDropRefreshListener {
		void onDropRefresh();
	}

}
