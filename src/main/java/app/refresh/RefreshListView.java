/*
 * ListView with a pull-to-refresh header and a load-more callback at the bottom. The header is
 * inflated, measured and hidden by a top padding of minus its height. onTouchEvent runs a state
 * machine from DONE through PULL and LOOSEN to REFRESHING, showing the header as one third of the
 * drag distance. Releasing in LOOSEN calls onRefresh, and the listener must call finishRefresh to
 * hide the header again. onScroll records the first visible item so a drag only arms at the top,
 * and a stop with the last row visible calls onLoadMore. Without a listener, touches pass straight
 * to ListView.
 */
package app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	// /-----下拉头部回弹---------------------
	public LinearLayout headerLayout;
	public ImageView arrowImage;
	public ProgressBar progressBar;
	public TextView tipsText;
	/**
	 * flipUpAnim points the arrow up when the header may be released; flipDownAnim turns it back.
	 */
	public RotateAnimation flipUpAnim, flipDownAnim;

	private final static int PULL = 1; // 下拉
	private final static int LOOSEN = 0; // 释放刷新
	private final static int REFRESHING = 2; // 正在刷新
	private final static int DONE = 3; // 完成
	/**
	 * Holds one of the four constants above; the constructor starts it at DONE.
	 */
	public int state;

	public OnDropRefreshListener dropListener; // 下拉刷新接口

	public boolean rotateBack; // 箭头旋转动画标识
	public boolean pulling; // 拖动标识（第一个可见时的第一次拖动）
	public int startY; // 手指按下时的Y坐标
	public int firstVisibleItem; // 第一个可见项目
	public int headerHeight; // 头部布局高度
	// -------------------------------

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);

		// 设置分割线
		this.setDivider(context.getResources().getDrawable(R.drawable.divider));
		this.setDividerHeight((int) context.getResources().getDimension(
				R.dimen.px_1)); // 加载分割线的高度

		// 添加头部回弹布局
		headerLayout = (LinearLayout) inflater.inflate(R.layout.lorbenex_listview_header, null);
		arrowImage = (ImageView) headerLayout
				.findViewById(R.id.custom_head_arrowImageView);
		progressBar = (ProgressBar) headerLayout
				.findViewById(R.id.custom_head_progressBar);
		tipsText = (TextView) headerLayout
				.findViewById(R.id.custom_head_tipsTextView);

		// The header is not laid out yet, so it must be measured here or getMeasuredHeight would
		// return 0.
		measureView(headerLayout);

		headerHeight = headerLayout.getMeasuredHeight(); // 头部布局高度
		// A top padding of minus its own height keeps the header fully above the list's first row.
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		// Added as a non-selectable header, so it counts in getCount and position 0 is the header.
		this.addHeaderView(headerLayout, null, false);

		this.setOnScrollListener(this);

		// Both animations rotate about the arrow's center; setFillAfter keeps the final angle
		// after the animation ends.
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		state = DONE;

	}

	/**
	 * Measures a view that has no parent yet. A positive fixed height is measured exactly;
	 * otherwise the height is unconstrained, so the header takes its natural height.
	 */
	private void measureView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;
		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		v.measure(width, childHeightSpec);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

	}

	/**
	 * getCount includes the header, so the last position is count - 1 with the header counted.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当滑动到最底部时,回调onLoadMore方法来加载更多内容
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {

			if (dropListener != null) {
				dropListener.onLoadMore(getLastVisiblePosition());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dropListener == null) {
			return super.onTouchEvent(event);
		}

		int y = (int) event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 将第一次拖动标识设为true
			if (firstVisibleItem == 0 && pulling == false) {
				pulling = true;
				startY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:

			// Arms during a move too, so a scroll that reaches the top and keeps going can turn
			// into a pull.
			if (pulling == false && firstVisibleItem == 0) {
				pulling = true;
				startY = y;
			}

			if (state == REFRESHING || pulling == false || state == 4) {
				break;
			}

			// setSelection(0) pins the list to the top while the header is dragged.
			if (state == LOOSEN) {
				this.setSelection(0);
				// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
				if (((y - startY) / 3 < headerHeight) && (y - startY > 0)) {
					state = PULL;
					updateHeader();
				}
				// 一下子推到顶了
				else if (y - startY <= 0) {
					state = DONE;
					updateHeader();
				}
			}

			if (state == PULL) {

				this.setSelection(0);
				// 下拉到可以释放状态
				if ((y - startY) / 3 >= headerHeight) {
					state = LOOSEN;
					// Set so that a later return to PULL plays flipDownAnim and turns the arrow
					// back down.
					rotateBack = true;
					updateHeader();
				} else if (y - startY <= 0) { // 推到顶了
					state = DONE;
					updateHeader();
				}
			}

			// 从完成状态重新开始下拉
			if (state == DONE && y - startY > 0) {
				state = PULL;
				updateHeader();
			}

			// Padding is drag / 3 minus headerHeight: with header 60, a 90 px drag gives -30, half
			// visible; 180 px gives 0, fully visible; more stretches space above it.
			if (state == PULL) {
				headerLayout.setPadding(0, -1 * headerHeight
						+ (y - startY) / 3, 0, 0);

			}

			if (state == LOOSEN) {
				headerLayout.setPadding(0, (y - startY) / 3 - headerHeight, 0,
						0);
			}

			break;

		case MotionEvent.ACTION_UP:

			// Releasing in PULL hides the header without refreshing; releasing in LOOSEN starts a
			// refresh.
			if (state != REFRESHING && state != 4 && state != DONE) {
				if (state == PULL) {
					state = DONE;
					updateHeader();
				} else if (state == LOOSEN) {
					state = REFRESHING;
					updateHeader();
					if (dropListener != null) {
						dropListener.onRefresh();
					}

				}
			}
			// Cleared so the next gesture must arm again with a fresh startY.
			pulling = false;
			rotateBack = false;

			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture hides the header again without starting a refresh.
			if (state == PULL || state == LOOSEN) {
				state = DONE;
				updateHeader();
			}
			pulling = false;
			rotateBack = false;

			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Callers set state first; the switch shows the arrow, progress bar, text and padding for that
	 * state.
	 */
	public final void updateHeader() {
		switch (state) {
		case LOOSEN:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnim);

			tipsText.setText(getResources().getString(R.string.refresh_loosen));

			break;

		case PULL:
			
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			if (rotateBack == true) {
				rotateBack = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnim);

			}
			tipsText.setText(getResources().getString(R.string.refresh_down));
			
			break;

		case REFRESHING:
			// Zero padding holds the header fully visible while the refresh runs.
			headerLayout.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getResources().getString(R.string.refreshing));

			break;

		case DONE:
			// Restores the hiding padding and resets the arrow image.
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage
					.setImageResource(R.drawable.lorbenex_arrow_down);
			tipsText.setText(getResources().getString(R.string.refresh_down));

			break;
		}
	}

	public void setOnDropRefreshListener(OnDropRefreshListener listener) {
		this.dropListener = listener;
	}

	public void setRefreshDate(long dateTime) {

	}

	/**
	 * Until this is called, MOVE ignores drags and UP changes nothing, because state stays
	 * REFRESHING.
	 */
	public void finishRefresh() {
		state = DONE;
		updateHeader();
	}

	/**
	 * onRefresh runs on release past the threshold; onLoadMore gets the last visible position when
	 * scrolling stops at the end.
	 */
	public interface OnDropRefreshListener {
		void onRefresh();
		void onLoadMore(int position);
	}
}
