/*
 * Input state for handwriting: touches are forwarded to the SwypePopupController's dispatchMotion,
 * and reset clears the drawn stroke before switching the controller to the Idle composing state.
 * The stateMachine passed in must be a SwypePopupController, or both methods fail on the cast.
 */
package app.handwriting.trace;

import android.view.MotionEvent;

import app.hcr.swype.SwypePopupController;
import app.ime.composing.state.ComposingState;
import app.menu.overlay.BaseInputState;
import app.menu.overlay.OverlayState;
import app.log.Logger;

public class HandwritingState extends BaseInputState {

  public OverlayState stateMachine;

  public HandwritingState(OverlayState stateMachine) {
    super();
    this.stateMachine = stateMachine;
  }

  @Override
  public void reset() {
    if (Logger.DEBUG) {
      Logger.info("HcrState", "endHcr");
    }
    SwypePopupController controller = (SwypePopupController) stateMachine;
    controller.traceDrawer.clearStroke();
    ((SwypePopupController) stateMachine).switchState(ComposingState.Idle);
  }

  @Override
  public void onTouch(MotionEvent event) {
    ((SwypePopupController) stateMachine).dispatchMotion(event);
  }
}
