/*
 * Shows one child of the container at a time and, while animating is set, slides from the child at
 * currentIndex to the one at nextIndex. Progress is the time since startTime divided by duration.
 * It is run through the interpolator and scaled by width or height into offset, and onLayout, draw
 * and AnimationRunner each recompute it and stop the slide once it reaches 1. stopAnimation hides
 * the old child, advances currentIndex with wrap-around and shows the new one. Inserts and
 * removals stop any slide and move currentIndex so it keeps pointing at the shown child, or at a
 * neighbour if that child was removed.
 */
package widget.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import app.ime.composing.state.ViewState;

public class SlideTransitionView extends ContainerView {

	// 0 and 2 slide horizontally, 1 and 3 slide vertically
	public int animationType = 0;
	/**
	 * Uptime in milliseconds, from SystemClock.uptimeMillis, from which slide progress is
	 * measured.
	 */
	public long startTime;
	public AnimationRunner animationRunner = new AnimationRunner();
	public boolean animating;
	public int currentIndex;
	public int nextIndex;
	/**
	 * Pixels slid so far, from 0 toward width or height; stopAnimation resets it to 0.
	 */
	public int offset;
	public Interpolator interpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Slide length in milliseconds; with 0, f is Infinity or NaN, never below 1, so the first
	 * update ends the slide.
	 */
	public int duration = 500;
	/**
	 * Receives onAnimationEnd with a null Animation whenever stopAnimation ends a slide.
	 */
	public Animation.AnimationListener animationListener;
	
	public SlideTransitionView(Context context) {
		super(context);
	}
	
	@Override
	public void insertChild(LayoutItem child, int index) {
		attachChild(child);
		insertChildRaw(child, index);
		child.invalidateBounds();
		// Only a first child starts visible; later ones stay GONE until setCurrentIndex shows
		// them.
		child.setVisibility(childCount == 1 ? View.VISIBLE : View.GONE);
		
		if (index >= 0 && index <= this.currentIndex) {	
			// Saved because stopAnimation, when animating, advances currentIndex itself; with
			// currentIndex 2 and an insert at 1, the shown child moves to 3.
			int current = currentIndex;
			stopAnimation();
			setCurrentIndex(current + 1);
		}
	}
	
	@Override
	public void removeChildRange(int index, int length) {
		for (int i = index; i < index + length; i++) {
			detachChild(children[i]);
		}
		
		deleteRange(index, length);
		
		if (childCount == 0) {
			stopAnimation();
			currentIndex = 0;

		} else if (currentIndex > index) {
			// Computed before stopAnimation: the current child shifts left by the removed count, or, if it
			// was removed, the child now at the removed position (or the last one) is shown.
			int current = Math.min(Math.max(currentIndex - length, index), childCount - 1);
			// With currentIndex 5, index 1, length 2 and 6 children left, current is 3, the same
			// child; with currentIndex 2, index 1, length 3, current is max(-1, 1) = 1.
			stopAnimation();
			setCurrentIndex(current);

		} else if (currentIndex >= childCount) {
			// Here currentIndex was at or after index, and the removed tail held it, so the last
			// child is shown.
			stopAnimation();
			setCurrentIndex(childCount - 1);

		} else if (currentIndex == index) {
			// The shown child was the first one removed; the child that moved into its slot is
			// made visible.
			int current = currentIndex;
			stopAnimation();
			setCurrentIndex(current);
		}
	}
	
	public final void setCurrentIndex(int index) {
		currentIndex = index;

		// Wraps, so childCount becomes 0 and -1 becomes the last index.
		if (index >= childCount) {
			currentIndex = 0;
		} else if (index < 0) {
			currentIndex = childCount - 1;
		}
		
		nextIndex = currentIndex;

		LayoutItem layoutItem = getChildAt(currentIndex);
		if (layoutItem != null) {
			layoutItem.setVisibility(View.VISIBLE);
		}
		// Passes the view's own unchanged bounds, so only the notification itself matters.
		notifyBoundsChanged(left, top, left + width, top + height, false);
	}
	
	@Override
	public void onLayout() {
		if (animating) {
			// If a removal left either index without a child, the slide ends at once.
			if (getChildAt(currentIndex) == null 
				|| getChildAt(nextIndex) == null) {
				stopAnimation();
				return;
			}

			long time = SystemClock.uptimeMillis();
			// With duration 500 and 250 ms elapsed, f is 0.5, which the default interpolator maps
			// to 0.5, so offset is half the width or height.
			float f = (time - startTime) * 1.0f / duration;
			
			if (f < 1.0f) {
				switch (animationType) {
				case 0:
					offset = (int)(interpolator.getInterpolation(f) * width);
					break;
				case 2:
					offset = (int)(interpolator.getInterpolation(f) * width);
					break;
				case 1:
					offset = (int)(interpolator.getInterpolation(f) * height);
					break;
				case 3:
					offset = (int)(interpolator.getInterpolation(f) * height);
					break;
				}
				
				notifyBoundsChanged(left, top, left + width, top + height, false);
				
			} else {
				// At f >= 1 the slide completes through stopAnimation, which moves on to the next
				// child.
				stopAnimation();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Repeats the onLayout update so the frame uses the offset for the current time.
		if (animating) {
			if (getChildAt(currentIndex) == null 
				|| getChildAt(nextIndex) == null) {
				stopAnimation();
			} else {
				long time = SystemClock.uptimeMillis();
				float f = (time - startTime) * 1.0f / duration;
				
				if (f < 1.0f) {
					switch (animationType) {
					case 0:
						offset = (int)(interpolator.getInterpolation(f) * width);
						break;
					case 2:
						offset = (int)(interpolator.getInterpolation(f) * width);
						break;
					case 1:
						offset = (int)(interpolator.getInterpolation(f) * height);
						break;
					case 3:
						offset = (int)(interpolator.getInterpolation(f) * height);
						break;
					}
					
					notifyBoundsChanged(left, top, left + width, top + height, false);
					
				} else {
					stopAnimation();
				}
			}
		}
		
		Drawable background = this.background;
		if (background != null) {
			background.setBounds(left, top, left + width, top + height);
			
			if (background.isStateful()) {
				background.setState(ViewState.stateSet);
			}
			
			background.draw(canvas);
		}

		if (animating) {
			int saveCount = canvas.save();
			Rect r = LayoutItem.tempRect;
			getBounds(r);
			// Clipping keeps the two shifted children from drawing outside this view.
			canvas.clipRect(r);
			int dx = 0, dy = 0, dx2 = 0, dy2 = 0;
			
			// Type 0 with width 100 and offset 30 draws the current child at -30 and the next at
			// 70; type 2 draws them at 30 and -70.
			switch (animationType) {
			case 0:
				dx = -offset;
				dx2 = width;
				break;
			case 2:
				dx = offset;
				dx2 = -width;
				break;
			case 1:
				dy = -offset;
				dy2 = height;
				break;
			case 3:
				dy = offset;
				dy2 = -height;
				break;
			}

			canvas.translate(dx, dy);
			LayoutItem layoutItem = getChildAt(currentIndex);
			
			if (layoutItem != null) {
				drawChild(canvas, layoutItem);
			}

			// Translations add up, so this is relative to the first shift.
			canvas.translate(dx2, dy2);
			layoutItem = getChildAt(nextIndex);

			if (layoutItem != null) {
				drawChild(canvas, layoutItem);
			}
			
			canvas.restoreToCount(saveCount);
			
		} else {
			LayoutItem layoutItem = getChildAt(currentIndex);
			
			// When idle, an INVISIBLE or GONE current child is not drawn.
			if (layoutItem != null 
				&& layoutItem.visibility == View.VISIBLE) {
				drawChild(canvas, layoutItem);
			}
		}
	}
	
	@Override
	public void onVisibility(int visibility) {
		if (visibility != View.VISIBLE) {
			stopAnimation();
		}
	}
	
	@Override
	public void onDetached() {
		stopAnimation();
	}
	
	public void stopAnimation() {
		if (animating) {
			animating = false;
			offset = 0;
			// Drops any pending AnimationRunner posts.
			HANDLER.removeCallbacks(animationRunner);

			LayoutItem layoutItem = getChildAt(currentIndex);
			if (layoutItem != null) {
				layoutItem.setVisibility(View.INVISIBLE);	
			}
			// Wraps to 0 past the last child.
			setCurrentIndex(currentIndex + 1);

			layoutItem = getChildAt(currentIndex);
			if (layoutItem != null) {
				layoutItem.setVisibility(View.VISIBLE);	
			}
			
			if (animationListener != null) {
				animationListener.onAnimationEnd(null);
			}
		}
	}
	
	private class AnimationRunner implements Runnable {
		
		@Override
		public void run() {
			// The same per-frame update as onLayout, run from HANDLER.
			if (getChildAt(currentIndex) == null 
				|| getChildAt(nextIndex) == null) {
				stopAnimation();
				
			} else {
				long time = SystemClock.uptimeMillis();
				float f = (time - startTime) * 1.0f / duration;
				
				if (f < 1.0f) {
					switch (animationType) {
					case 0:
						offset = (int)(interpolator.getInterpolation(f) * width);
						break;
					case 2:
						offset = (int)(interpolator.getInterpolation(f) * width);
						break;
					case 1:
						offset = (int)(interpolator.getInterpolation(f) * height);
						break;
					case 3:
						offset = (int)(interpolator.getInterpolation(f) * height);
						break;
					}
					
					notifyBoundsChanged(left, top, left + width, top + height, false);
					
				} else {
					stopAnimation();
				}
			}
		}
	}
}
