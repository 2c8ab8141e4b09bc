/*
 * Tracks a Pinyin gesture with three flags, so the machine returns to Idle only after endPinyin
 * has been called and the finger is up, in whichever order these happen. Every touch is still
 * passed to the target, including the UP that ends the state. close injects a synthetic cancel
 * when a press is still open.
 */
package app.handwriting.trace;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.log.Logger;
import app.hcr.swype.SwypePopupController;
import app.ime.composing.state.ComposingState;
import app.menu.overlay.BaseInputState;
import app.menu.overlay.OverlayState;

public class PinyinState extends BaseInputState {
    public OverlayState stateMachine;

    public boolean released = true;
    public boolean pressed;
    public boolean ended;

    public PinyinState(OverlayState sw) {
        stateMachine = sw;
        resetFlags();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Any action other than UP or CANCEL, such as DOWN or MOVE, counts as still pressed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                released = true;
                pressed = false;
                // If endPinyin came earlier while the finger was down, this release completes the
                // exit.
                if (ended) {
                    if (Logger.DEBUG) Logger.log("PinyinState",
                            "switchState: "
                                    + "Pinyin"
                                    + " -> "
                                    + "Idle(onTouchUP & CANCEL)");
                    resetFlags();
                    ((SwypePopupController) stateMachine).switchState(ComposingState.Idle);
                }
                break;
            default:
                pressed = true;
                released = false;
                break;
        }
        ((SwypePopupController) stateMachine).dispatchToTarget(event);
    }

    @Override
    public void close() {
        if(pressed){
            resetFlags();

            long eventTime = SystemClock.uptimeMillis();
            // A cancel at (0, 0) with no meta state ends the target's gesture. It is recycled
            // straight after dispatch, so the target must not keep it.
            MotionEvent shutevt = MotionEvent.obtain(
                    eventTime, eventTime
                    , MotionEvent.ACTION_CANCEL,0.0f, 0.0f
                    , 0);
            ((SwypePopupController) stateMachine).dispatchToTarget(shutevt);
            shutevt.recycle();
        }
    }

    @Override
    public void endPinyin() {
        ended = true;
        // While the finger is down the exit is deferred, and the next UP or CANCEL in onTouch
        // finishes it.
        if (released) {
            // reset state
            if (Logger.DEBUG) Logger.log("PinyinState",
                    "switchState: "
                            + "Pinyin"
                            + " -> "
                            + "Idle(endPinyin)");
            resetFlags();

            ((SwypePopupController) stateMachine).switchState(ComposingState.Idle);
        }
    }

    public final void resetFlags() {
        ended = false;
        released = true;
        pressed = false;
    }

    @Override
    public void reset() {
        resetFlags();
    }
}
