/*
 * Provides the pull-to-refresh header: an arrow image that flips 180 degrees when the pull passes
 * the release point and flips back when pulled under it. While refreshing, the arrow is replaced
 * by an indeterminate progress bar. Both flip animations are built once in the constructor, and
 * the pull callbacks only switch between them and the spinner. reset puts the arrow back and hides
 * the progress bar.
 */
package com.valsaro.inputmethod.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import android.support.v4.content.ContextCompat;
import app.refresh.view.PullToRefresh.Mode;
import app.refresh.view.PullToRefresh.Orientation;
import app.pulltorefresh.layout.LoadingLayout;

import com.valsaro.inputmethod.R;

/**
 * loading layout
 */
public class BdPtrLoadingLayout extends LoadingLayout {

	public static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	/**
	 * Length in milliseconds of each flip animation.
	 */
	public static final int FLIP_ANIMATION_DURATION = 150;

	public final Animation mResetRotateAnimation;
	public final Animation mRotateAnimation;
	public final ImageView mHeaderImage;
	public final ProgressBar mHeaderProgress;

	public FrameLayout mInnerLayout;

	/**
	 * BdPtrLoadingLayout
	 *
	 * @param context 上下文
	 * @param mode 模式
	 * @param scrollDirection 方向
	 * @param attrs 属性
	 */
	public BdPtrLoadingLayout(Context context,
	                          Mode mode,
	                          Orientation scrollDirection,
	                          AttributeSet attrs) {

		super(context, mode, scrollDirection, attrs);

		// Every orientation inflates the same vertical header layout.
		switch (scrollDirection) {
			case VERTICAL:
			default:
				LayoutInflater.from(context).inflate(R.layout.bd_ptr_viewheader, this);
				break;
		}
		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		setBackgroundResource(R.color.white);
		mHeaderProgress.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R
				.drawable.global_pull_2_refresh_progress_bar));

		mHeaderImage.setVisibility(View.VISIBLE);
		// Runs before the animations are built; it only uses the image and progress views, which
		// are already assigned.
		reset();

		float rotationDeg = 180;
		// The flip turns the other way for headers pulled from the start: -180 instead of 180
		// degrees.
		if (mode == Mode.PULL_FROM_START) {
			rotationDeg = -180;
		}

		mRotateAnimation = new RotateAnimation(0, rotationDeg, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
		// Fill-after keeps the arrow at its final angle after the animation ends, instead of
		// snapping back.
		mRotateAnimation.setFillAfter(true);

		mResetRotateAnimation = new RotateAnimation(rotationDeg, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
		mResetRotateAnimation.setFillAfter(true);

		mHeaderImage.setVisibility(View.VISIBLE);
	}

	@Override
	public final int getContentSize() {
		int result = 0;
		// The size is the inner frame's height for every orientation.
		switch (scrollDirection) {
			case VERTICAL:
			default:
				result = mInnerLayout.getHeight();
				break;
		}

		return result;
	}

	@Override
	public void reset() {
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void onPull(float scale) {

	}

	@Override
	public void headerScroll(Orientation pullToRefreshScrollDirection, int chX) {

	}

	@Override
	public void pullToRefresh() {
		// The reverse flip only plays if the arrow is currently held by the forward flip, so
		// pulling back below the threshold without a prior flip does not animate.
		if (mRotateAnimation == mHeaderImage.getAnimation()) {
			mHeaderImage.startAnimation(mResetRotateAnimation);
		}
	}

	@Override
	public void refreshing() {
		// Clears any held flip so the arrow starts upright the next time it is shown.
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void releaseToRefresh() {
		mHeaderImage.startAnimation(mRotateAnimation);
		mHeaderImage.setVisibility(View.INVISIBLE);
	}

}
