/*
 * Forwards touch events to a single listener while tracking only one active pointer. Extra
 * pointers are turned into a synthetic up for the old pointer and a down for the new one, so the
 * listener only ever sees single-pointer gestures. ACTION_DOWN returns the listener's answer;
 * every other action returns true.
 */
package widget.grid;

import android.view.MotionEvent;

import app.log.Logger;

public class TouchDispatcher {
	public static final String TAG = "w";
	
	public TouchListener listener;
	public TouchListener currentListener;
	public int activePointerId;
	
	public interface TouchListener {
		boolean onTouch(MotionEvent event);
	}
	
	public TouchDispatcher(TouchListener listener) {
		activePointerId = -1;
		
		if (listener == null) {
			throw new NullPointerException("listener can't be null.");
		}
		
		this.listener = listener;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (Logger.debugEnabled) Logger.logDebug(TAG, "onTouchEvent : " + event.getActionMasked());
		
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				// An unfinished gesture is sent a CANCEL first; the event's action is changed and
				// then restored so the same object can still be delivered as a DOWN.
				if (currentListener != null) {
					TouchListener ref = currentListener;
					currentListener = null;
					int originAction = event.getAction();
					event.setAction(MotionEvent.ACTION_CANCEL);
					ref.onTouch(event);
					event.setAction(originAction);
				}
			
				currentListener = listener;
				activePointerId = event.getPointerId(0);
				boolean success = dispatchToListener(currentListener, event);
				// A declined DOWN clears the listener, so later events of this gesture go nowhere.
				if (!success) {
					currentListener = null;
				}
				return success;
			}
			
			case MotionEvent.ACTION_MOVE: {
				final int pointersCount = event.getPointerCount();
				// Moves are ignored while more than one pointer is down.
				if (pointersCount != 1) {
					return true;
				}
				
				dispatchToListener(currentListener, event);
				break;
			}
			
			case MotionEvent.ACTION_POINTER_UP: {
				int pointerIndex = event.findPointerIndex(activePointerId);
				final int pointerIndexReq = event.getActionIndex();

				// Only lifting the tracked pointer ends the gesture for the listener.
				if (pointerIndex >= 0  && pointerIndex == pointerIndexReq) {
					MotionEvent upEvent = copyPointerEvent(event, pointerIndex, MotionEvent.ACTION_UP);
					dispatchToListener(currentListener, upEvent);
					upEvent.recycle();
				}
				
				break;
			}
			
			case MotionEvent.ACTION_POINTER_DOWN: {
				int pointerIndex = event.findPointerIndex(activePointerId);
				if (pointerIndex >= 0) {
					// The old pointer is ended with an up at its own position, then the new
					// pointer starts as a fresh down.
					MotionEvent upEvent = copyPointerEvent(event, pointerIndex, MotionEvent.ACTION_UP);
					dispatchToListener(currentListener, upEvent);
					upEvent.recycle();
				}
				
				activePointerId = event.getPointerId(event.getActionIndex());
				MotionEvent downEvent = copyPointerEvent(event, event.getActionIndex(), MotionEvent.ACTION_DOWN);
				boolean success = dispatchToListener(currentListener, downEvent);
				downEvent.recycle();
				if (!success) {
					activePointerId = -1;
				}
				break;
			}
			
			case MotionEvent.ACTION_UP: {
				TouchListener ref = currentListener;
				currentListener = null;
				
				// The listener is cleared in any case, but the up is delivered only if it still
				// contains the tracked pointer.
				int pointerIndex = event.findPointerIndex(activePointerId);
				if (pointerIndex < 0) {
					break;
				}

				dispatchToListener(ref, event);
				break;
			}
			
			case MotionEvent.ACTION_CANCEL: {
				TouchListener ref = currentListener;
				currentListener = null;
				dispatchToListener(ref, event);
				break;
			}
		}
		
		return true;
	}

	/**
	 * Builds a single-pointer event that keeps the original down time; callers must recycle it.
	 */
	public static MotionEvent copyPointerEvent(MotionEvent event, final int index, final int action) {
		return MotionEvent.obtain(
				event.getDownTime(),
				event.getEventTime(),
				action,
				event.getX(index),
				event.getY(index),
				event.getMetaState());
	}
	
	/**
	 * A null listener counts as declining the event.
	 */
	public static boolean dispatchToListener(TouchListener listener, MotionEvent event) {
		if (listener != null) {
			return listener.onTouch(event);
		}
		return false;
	}
}
