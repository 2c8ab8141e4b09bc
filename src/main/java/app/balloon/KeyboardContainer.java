/*
 * Holds one keyboard panel at a time and swaps panels either at once or with a timed slide.
 * switchPage first fits the container to the incoming panel. With a valid direction and both an
 * old and a new panel, it appends the new one as a second child and posts the slide to the shared
 * LayoutItem handler; otherwise it clears the children and inserts the new panel alone. The
 * animation callbacks bracket the slide: start sets slideRunning, so touches are refused, and end
 * removes the outgoing page. Touches also feed a gesture detector whose swipes can switch sub
 * layouts.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import app.hcr.swype.ImePopupController;
import widget.grid.LayoutItem;
import widget.grid.SlideTransitionView;
import app.common.UiUtils;

// 键盘容器
// 用于切换 KeyboardPanel，支持页面切换动画和滑动手势
public class KeyboardContainer extends SlideTransitionView implements Animation.AnimationListener, SwipeGestureListener.SwipeListener {
	public GestureDetector gestureDetector;
	public SwipeGestureListener gestureListener;
	public float touchDownY;
	public boolean slideRunning;

	public KeyboardPanel currentPage;
	public KeyboardPanel previousPage;

	public KeyboardContainer(Context context) {
		super(context);
		// Start and end then toggle slideRunning and drop the outgoing page.
		this.animationListener = this;
		gestureListener = new SwipeGestureListener(this, true);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	/**
	 * Bounds are refreshed before the same-page check, so calling this again with the current page
	 * still resizes the container; a null page collapses it to an empty rect and removes all
	 * children.
	 */
	public void switchPage(KeyboardPanel page, int direction) {
		stopAnimation();
		// 更新容器边界
		if (page != null) {
			final Rect bounds = page.bounds;
			this.initBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
			final int l = page.left;
			final int t = page.top;
			final int r = l + page.width;
			final int b = t + page.height;
			this.setBounds(l, t, r, b);
		} else {
			this.setBounds(0, 0, 0, 0);
		}
		if (currentPage == page) return;
		// A slide needs a valid direction and a panel on both sides; any other case swaps without
		// animation.
		final boolean animated = UiUtils.isValidDirection(direction) && currentPage != null && page != null;
		if (animated) {
			previousPage = currentPage;
			currentPage = page;
			insertChild(page, childCount);
			if (!UiUtils.isValidDirection(direction)) {
				throw new IllegalArgumentException("direction : " + direction + " is not incorrent.");
			}
			// start the slide: show the next child and post the transition
			if (!animating && childCount >= 2) {
				animating = true;
				animationType = direction;
				startTime = SystemClock.uptimeMillis();
				LayoutItem.HANDLER.post(animationRunner);
				// With currentIndex 0 and two children, nextIndex is (0 + 1) % 2 = 1, the page
				// appended just above, which is made visible before the slide draws it.
				nextIndex = (currentIndex + 1) % childCount;
				getChildAt(nextIndex).setVisibility(View.VISIBLE);
				// Calling the listener directly cancels the active touch and sets slideRunning
				// before the first animation frame.
				animationListener.onAnimationStart(null);
				this.notifyBoundsChanged(this.left, this.top,
						this.left + this.width, this.top + this.height, false);
			}
		} else {
			previousPage = null;
			currentPage = page;
			// Without a slide nothing needs the old page later, so every child is removed and
			// previousPage stays null.
			removeChildRange(0, childCount);
			if (page != null) {
				insertChild(page, childCount);
			}
		}
		this.notifyBoundsChanged(this.left, this.top,
				this.left + this.width, this.top + this.height, false);
	}
	
	public boolean handleSwipe(int direction) {
		// Only swipes that began in the lower quarter count: with height 400, 400 / 4 * 3 = 300,
		// so a touch that went down 299 pixels below top is ignored.
		if (touchDownY - top < height / 4 * 3) {
			return false;
		}
		switch (direction) {
			case 0: {
				((ImePopupController) layoutListener.gridState).switchToNextSubLayout(0);
				return true;
			}
			case 2: {
				((ImePopupController) layoutListener.gridState).switchToNextSubLayout(2);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motion) {
		// While a slide runs, touches are neither fed to the detector nor sent to children.
		if (slideRunning) {
			return false;
		}
		if (motion.getAction() == MotionEvent.ACTION_DOWN) {
			// handleSwipe reads this value, which is kept from the down event because later events
			// move.
			touchDownY = motion.getY();
		}
		gestureDetector.onTouchEvent(motion);
		// The detector only watches; the event still reaches the children either way.
		return this.dispatchTouchEvent(motion);
	}

	/**
	 * Children change only through switchPage, so the generic add and remove methods throw.
	 */
	@Override
	@Deprecated 
	public void addChildAt(LayoutItem grid, int position) {
		throw new UnsupportedOperationException("addGrid(Grid,int) is not supported in KeyboardContainer");
	}

	@Override
	@Deprecated 
	public void addChild(LayoutItem grid) {
		throw new UnsupportedOperationException("addGrid(Grid) is not supported in KeyboardContainer");
	}

	@Override
	@Deprecated 
	public void detachRange(int startIndex, int endIndex) {
		throw new UnsupportedOperationException("removeGrids(int, int) is not supported in KeyboardContainer");
	}

	@Override
	@Deprecated 
	public void detachAllChildren() {
		throw new UnsupportedOperationException("removeAllGrids() is not supported in KeyboardContainer");
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		slideRunning = false;
		// The outgoing page stays attached until the slide ends, so both pages can be drawn while
		// it runs.
		removeChild(previousPage);
		previousPage = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		cancelTouch((MotionEvent) null);
		slideRunning = true;
	}

}
