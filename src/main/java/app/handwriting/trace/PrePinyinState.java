/*
 * Holds the machine between an unrouted down and either a Pinyin start or the finger lifting. UP
 * or CANCEL returns it to Idle, startPinyin moves it to Pinyin, and every touch is passed on to
 * the target.
 */
package app.handwriting.trace;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.log.Logger;
import app.hcr.swype.SwypePopupController;
import app.ime.composing.state.ComposingState;
import app.menu.overlay.BaseInputState;
import app.menu.overlay.OverlayState;

public class PrePinyinState extends BaseInputState {
    public OverlayState stateMachine;
    public boolean touchMoved;

    public PrePinyinState(OverlayState sw) {
        stateMachine = sw;
        touchMoved = false;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // reset state
            if (Logger.DEBUG) Logger.log("PrePinyinState",
                    "switchState : "
                            + "PrePinyin"
                            + " -> "
                            + "Idle(onTouchUP & CANCEL)");
            touchMoved = false;
            ((SwypePopupController) stateMachine).switchState(ComposingState.Idle);
        } else {
            // Set for every action other than UP or CANCEL, so it marks an open touch rather than
            // only movement.
            touchMoved = true;
        }
        ((SwypePopupController) stateMachine).dispatchToTarget(event);
    }

    @Override
    public void startPinyin() {
        if (Logger.DEBUG)
            Logger.log("PrePinyinState",
                    "switchState : "
                            + "PrePinyin"
                            + " -> "
                            + "Pinyin(startPinyin)");
        ((SwypePopupController) stateMachine).switchState(ComposingState.Pinyin);
    }

    @Override
    public void close() {
        // With no open touch, close sends nothing.
        if(touchMoved) {
            touchMoved = false;

            long eventTime = SystemClock.uptimeMillis();
            // A synthetic ACTION_CANCEL at (0, 0) ends the target's gesture. It is recycled after
            // dispatch, so the target must not hold it.
            MotionEvent shutevt = MotionEvent.obtain(
                    eventTime, eventTime
                    , MotionEvent.ACTION_CANCEL,0.0f, 0.0f
                    , 0);
            ((SwypePopupController) stateMachine).dispatchToTarget(shutevt);
            shutevt.recycle();
        }
    }

    @Override
    public void reset() {
        // Unlike close, reset clears the flag without telling the target.
        touchMoved = false;
    }
}
