package com.valsaro.inputmethod.input.view.display.hcr;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valsaro.util.common.log.DebugLog;
import com.valsaro.inputmethod.input.view.display.common.InputMode;
import com.valsaro.inputmethod.input.view.display.callback.DisplayHost;
import com.valsaro.inputmethod.input.view.display.callback.TouchState;

/**
 * Touch state for Pinyin mode. It switches to Idle only once pinyin has ended and no touch is in
 * progress, whichever of the two happens last.
 */
public final class PinyinState extends TouchState {
  private DisplayHost host;

  private boolean pinyinEnded;
  private boolean touchReleased = true;
  private boolean touching;

  public PinyinState(DisplayHost host) {
    this.host = host;
    this.pinyinEnded = false;
    this.touchReleased = true;
    this.touching = false;
  }

  private void resetFlags() {
    this.pinyinEnded = false;
    this.touchReleased = true;
    this.touching = false;
  }

  @Override
  public final void cancel() {
    if (this.touching) {
      // Reset state first
      resetFlags();
      // Send an ACTION_CANCEL for the touch still in progress
      long now;
      // It goes through the host so the gesture still open when this state is cancelled gets
      // closed.
      MotionEvent cancelEvent = MotionEvent.obtain(now = SystemClock.uptimeMillis(), now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
      this.host.onTouchDown(cancelEvent);
      cancelEvent.recycle();
    }
  }

  @Override
  public final void onTouch(MotionEvent event) {
    switch (event.getAction()) {
      // Up and cancel end the touch; every other action counts as touching.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        touchReleased = true;
        touching = false;
        if (pinyinEnded) {
            if (DebugLog.isEnabled()) {
              DebugLog.debug("PinyinState", "switchState: Pinyin -> Idle(onTouchUP & CANCEL)");
            }

            // Reset state first
            pinyinEnded = false;
            touchReleased = true;
            touching = false;

            // Then setMode
            this.host.setMode(InputMode.Idle);
          }
        break;
      default:
        touchReleased = false;
        touching = true;
        break;
    }

    // Every event still reaches the host, even the up or cancel that just switched the mode to
    // Idle.
    this.host.onTouchDown(event);
  }

  @Override
  public final void reset() {
    resetFlags();
  }

  @Override
  public final void endPinyin() {
    // If a finger is still down, the switch to Idle waits for the up or cancel handled in onTouch.
    this.pinyinEnded = true;
    if (this.touchReleased) {
      // Reset state first
      resetFlags();

      // Then setMode
      if (DebugLog.isEnabled()) {
        DebugLog.debug("PinyinState", "switchState: Pinyin -> Idle(endPinyin)");
      }
      this.host.setMode(InputMode.Idle);
    }
  }
}
