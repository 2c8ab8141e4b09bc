/*
 * Touch state for the phase before pinyin input begins. It forwards every touch event to the host
 * and tracks whether a touch is open, so that cancel can close it. Lifting or cancelling the touch
 * returns the host to Idle, and startPinyin moves it to Pinyin.
 */
package com.valsaro.inputmethod.input.view.display.hcr;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valsaro.util.common.log.DebugLog;
import com.valsaro.inputmethod.input.view.display.common.InputMode;
import com.valsaro.inputmethod.input.view.display.callback.DisplayHost;
import com.valsaro.inputmethod.input.view.display.callback.TouchState;

public final class PrePinyinState extends TouchState {
  /**
   * True between a down or move and the following up or cancel; it decides whether cancel sends
   * anything.
   */
  private boolean touching;
  private DisplayHost host;

  public PrePinyinState(DisplayHost host) {
    this.host = host;
    this.touching = false;
  }

  @Override
  public final void cancel() {
    // With no open touch this does nothing, so repeated cancels send only one synthetic event.
    if (this.touching) {
      // Reset state first
      this.touching = false;
      long now;
      // The cancel closes the touch the host still treats as open.
      MotionEvent cancelEvent = MotionEvent.obtain(now = SystemClock.uptimeMillis(), now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);

      // Call onTouchDown on the host
      this.host.onTouchDown(cancelEvent);

      // Recycle the event
      cancelEvent.recycle();
    }
}

  @Override
  public final void onTouch(MotionEvent event) {
    // Any action other than up or cancel marks a touch in progress.
    if(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
         this.touching = true;
      } else {
         if(DebugLog.isEnabled()) {
            DebugLog.debug("PrePinyinState", "switchState : PrePinyin -> Idle(onTouchUP & CANCEL)");
         }

         this.touching = false;
         // The host switches to Idle before it receives this up or cancel event below.
         this.host.setMode(InputMode.Idle);
      }

      this.host.onTouchDown(event);
   }

  @Override
  public final void startPinyin() {
    if(DebugLog.isEnabled()) {
      DebugLog.debug("PrePinyinState", "switchState : PrePinyin -> Pinyin(startPinyin)");
    }

    // touching is left as it is, so an open touch carries into the next state without a cancel.
    this.host.setMode(InputMode.Pinyin);
  }

  @Override
  public final void reset() {
    // Unlike cancel, this clears the flag without sending anything to the host.
    this.touching = false;
  }
}
