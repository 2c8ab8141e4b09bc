/*
 * Drives the touch sequence of a single balloon key, whose target must be set before handleTouch
 * runs. A down pins the key and schedules a long press after 500 ms when action 1 exists, and a
 * repeat after 800 ms when flag 4 and action 0 are present; it also notifies and vibrates. A move
 * picks a direction id from where the finger lies around the key. An up sends the current action
 * and a key-up, and a cancel clears everything. Both tasks run on the shared LayoutItem handler
 * and recheck the target before acting.
 */
package app.balloon;

import android.view.MotionEvent;
import android.view.View;

import app.report.util.ReportUtils;
import app.vibrate.VibrateUtil;
import app.candidate.view.CandidateController;
import app.handwrite.settings.ImeListener;
import app.handwrite.settings.InputMethodHandler;
import app.inputmode.DefaultInputModeManager;
import app.ime.manager.ImeManager;
import widget.grid.LayoutItem;

// balloon key touch handling controller (long-press / repeat / drag direction)
public class TouchController {
	public static TouchController sInstance;
	public static int sPendingId = 0;

	public boolean longPressFired = false;
	public BalloonView target;
	public float downX, downY;
	public LongPressTask pressTask = null;
	public RepeatTask repeatTask = null;

	public TouchController linked;

	private class LongPressTask implements Runnable {

		@Override
		public void run() {
			final BalloonView target = TouchController.this.target;
			if (target == null) return;
			// The long press acts only if the key is still pinned, attached and visible when the
			// delay ends.
			if (target.isPinned() && target.parent != null && target.visibility == View.VISIBLE) {
				target.currentActionId = 1;
				target.showBalloon();
				longPressFired = true;
				cancelRepeatTask();
				// flag 0x100 skips sending the long press action
				final boolean noHighlight = ((target.flags & 0x100) == 0x100);
				if (noHighlight) return;

				final ImeListener window = target.getWindow();
				if (window == null) return;
				final BalloonMessage action1 = target.getAction(1);
				final BalloonMessage action2 = target.getAction(1);
				final boolean caught = ((InputMethodHandler) window).onKeyAction(action2);
				// cancelPressTask clears longPressFired, so it is set again right after to keep
				// later moves ignored.
				cancelPressTask();
				longPressFired = true;
				// If the window handles the long-press action, the key keeps it as pendingAction
				// with id -1, so the up sends its key-up; otherwise the key falls back to action
				// 0.
				if(!caught) {
                    target.currentActionId = 0;
                    target.pendingAction = null;
                } else {
					target.currentActionId = -1;
					target.pendingAction = action1;
				}
			}
		}
	};

	private class RepeatTask implements Runnable {

		@Override
		public void run() {
			final BalloonView target = TouchController.this.target;
			if (target == null) return;
			if (target.isPinned() && target.parent != null && ((target.flags & 4) == 4) && target.visibility == View.VISIBLE) {
				final ImeListener window = target.getWindow();
				final BalloonMessage action = target.getAction(0);
				if (action != null && window != null) {
					((InputMethodHandler) window).onKeyAction(action);
					// Reposts every 50 ms until the key is unpinned, hidden, loses flag 4, or the
					// action or window becomes null.
					LayoutItem.HANDLER.postDelayed(this, 50);
				}
			}
		}
	};

	public boolean handleTouch(MotionEvent motion) {
		final int action = motion.getAction();
		final float x = motion.getX();
		final float y = motion.getY();
		final BalloonView target = this.target;
		// A disabled key consumes every event and only unpins on up.
		if (!target.isEnabled()) {
			if (motion.getAction() == MotionEvent.ACTION_UP && target.isPinned()) {
				target.setPinned(false);
			}
			return true;
		}
		final ImeListener window = target.getWindow();
		ReportUtils.logConcat("onTouchEvent:  action->> ", action, "Key");
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				downX = x;
				downY = y;
				boolean repeatable;
				// pin the balloon
				target.setPinned(true);
				target.currentActionId = 0;
				final BalloonView pressTarget = TouchController.this.target;

				// long press task
				longPressFired = false;
				// Any earlier pending callback is removed first, so at most one of each task
				// waits; the task objects are reused.
				if (pressTask != null) {
					LayoutItem.HANDLER.removeCallbacks(pressTask);
				}
				if (pressTarget.getAction(1) != null) {
					pressTask = pressTask != null ? pressTask : new LongPressTask();
					LayoutItem.HANDLER.postDelayed(pressTask, 500);
				}

				// repeat task
				final BalloonView repeatTarget = TouchController.this.target;
				if (repeatTask != null) {
					LayoutItem.HANDLER.removeCallbacks(repeatTask);
				}
				repeatable = ((repeatTarget.flags & 4) == 4);
				if (repeatable && repeatTarget.getAction(0) != null) {
					repeatTask = repeatTask != null ? repeatTask : new RepeatTask();
					LayoutItem.HANDLER.postDelayed(repeatTask, 800);
				}
				// Without a current action there is nothing to report, but the balloon is still
				// shown below.
				if (target.getCurrentAction() == null) {
					break;
				}
				if (window != null) {
					// report the pressed key
					final int refcode = target.getCurrentAction().value;
					final int cursor = target.position;

					// effect: notify the host and vibrate
					if (!((DefaultInputModeManager) ((InputMethodHandler) window).state).isKeyboardFlagSet()) {
						((InputMethodHandler) window).host.notifyAction(refcode, cursor);
					}
					final int duration = ((CandidateController) ((InputMethodHandler) window).session).dataHub.userData.vibrateDuration;
					VibrateUtil.vibrateFor(((ImeManager) ((InputMethodHandler) window).view).inputService, duration);
					// The value -1007 also calls delete(1) at press time, before the up.
					if (refcode == -1007) ((InputMethodHandler) window).engine.delete(1);
					break;
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				int dirId;
				// After a long press fires, or once the key is unpinned, moves no longer change
				// the action.
				if (!target.isPinned() || longPressFired) {
					return true;
				}
				if (!target.isHighlighted()) {
					// With no highlight, sliding to or above the key's top edge drops the press
					// without sending anything.
					if (y <= 0.0f) {
						target.setPinned(false);
						target.dismiss(0);
					}
					return true;
				}
				final float childWidth = target.width * 1.0f;
				final float childHeight = target.height * 1.0f;
				final float ratio = 0.5f;
				// The target zone is the key grown by half its size on each side. For left 100 and
				// width 80 the left bound is 60; a point inside the zone keeps direction 0.
				float left = target.left - childWidth * ratio;
				float top = target.top - childHeight * ratio;
				float right = target.getRight() + childWidth * ratio;
				float bottom = target.getBottom() + childHeight * ratio;
				dirId = 0;
				if (x < left) {
					// Outside a corner, the axis with the larger overshoot wins: 3 for above, 5
					// for below, 2 for left, 4 for right.
					if (y < top && left - x < top - y) {
						dirId = 3;
					} else if (y > bottom && left - x < y - bottom) {
						dirId = 5;
					} else {
						dirId = 2;
					}
				} else if (x > right) {
					if (y < top && top - y > x - right) {
						dirId = 3;
					} else if (y > bottom && x - right < y - bottom) {
						dirId = 5;
					} else {
						dirId = 4;
					}
				} else if (y < top) {
					dirId = 3;
				} else if (y > bottom) {
					dirId = 5;
				}
				target.currentActionId = dirId;
				// Choosing a direction stops the long press and the repeat.
				if (target.currentActionId != 0) {
					cancelPressTask();
					cancelRepeatTask();
				}
				break;
			}

			case MotionEvent.ACTION_UP: {
                cancelPressTask();
                cancelRepeatTask();
                // The balloon is always dismissed; but an unpinned key, for example one slid off
                // its top, sends nothing.
                target.dismiss(100);
                if (!target.isPinned()) {
                    return true;
                }
                target.setPinned(false);
                if (target.visibility != View.VISIBLE || window == null) {
                    return true;
                }

                // trigger the balloons action
                final BalloonMessage current = target.getCurrentAction();
                if (current != null) {
                    // The action carries the down point and the key's position to the handler.
                    current.anchorX = downX;
                    current.anchorY = downY;
                    current.cursor = target.position;
                    ((InputMethodHandler) window).onKeyAction(current);
                    ((InputMethodHandler) window).onKeyUp(current.value);
                }
                // The pending action from a handled long press gets its own key-up.
                if (target.pendingAction != null) {
                    ((InputMethodHandler) window).onKeyUp(target.pendingAction.value);
                }
                return true;
            }

			case MotionEvent.ACTION_CANCEL: {
				target.setPinned(false);
				cancelPressTask();
				cancelRepeatTask();
				target.dismiss(0);
				return true;
			}

			default:
				return true;
		}
		// Reached after a down or a move, so the balloon shows the action currently selected.
		target.showBalloon();
		return true;
	}

	public void cancelPressTask() {
		// Resetting the flag lets the next press sequence handle moves again.
		longPressFired = false;
		if (pressTask != null) {
			LayoutItem.HANDLER.removeCallbacks(pressTask);
		}
	}

	public void cancelRepeatTask() {
		if (repeatTask != null) {
			LayoutItem.HANDLER.removeCallbacks(repeatTask);
		}
	}
}
