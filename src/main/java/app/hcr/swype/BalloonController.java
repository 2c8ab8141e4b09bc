/*
 * Keeps a composing popup for the balloon and answers touch routing and hit tests for it, while a
 * nested Handler runs deferred popup work chosen by message code. Both dispatchTouchEvent and
 * hitTestBalloon act only for action 2, the value of MotionEvent.ACTION_MOVE, and do nothing while
 * balloonPopup is null. The handler reads balloonPopup when a message is handled, not when it is
 * posted, so it acts on whatever popup is set at that moment.
 */
package app.hcr.swype;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.candidate.view.CandidateController;
import app.candidate.view.GridDataLoader;
import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.composing.popup.ComposingPopup;
import app.ime.composing.style.ComposingStyleContext;
import app.ime.manager.PanelHost;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnLayoutListener;
import app.input.listener.OnScrollListener;
import app.input.listener.OnStateListener;
import app.input.listener.OnTapListener;
import app.input.listener.OnTouchListener;

import java.lang.ref.WeakReference;

public class BalloonController
  implements OnTapListener, OnStateListener, OnTouchListener, OnLayoutListener, OnScrollListener
{
  public ViewGroup container;
  public ImeKeyHandler host;
  public BalloonHandler handler;
  public Context context;
  public OnCompositionListener owner;
  public final PanelHost tracker;
  public ComposingPopup balloonPopup;
  public boolean visible;
  public InputModeManager settings;
  
  public BalloonController(Context context, PanelHost tracker, ImeKeyHandler host, OnCompositionListener owner, ImeListener layoutService, InputModeManager settings)
  {
    this.context = context;
    this.host = host;
    this.owner = owner;
    this.tracker = tracker;
    // Handler's no-argument constructor binds to the Looper of the thread running this
    // constructor, so that thread must have one, and messages are handled there.
    this.handler = new BalloonHandler(this);
    this.settings = settings;
  }
  
  public void onAttach() {}
  
  public void dispatchTouchEvent(final MotionEvent event, final int action) {
    if (action == 2) {
      if (balloonPopup != null) {
        balloonPopup.dispatchTouch(event, action);
      }
    }
  }
  
  public void onDetach() {}
  
  /**
   * Coordinates are relative to the popup with y negative upward. A hit needs action 2, a showing
   * popup, x within [offset, offset + view width] and y within [-composingHeight, 0]; for example
   * offset 10, width 100, height 40 accepts (50, -20) but rejects (50, 5) and (120, -20).
   */
  public boolean hitTestBalloon(final int action, final float x, final float y) {
    if (action != 2) {
      return false;
    }
    ComposingPopup popup = balloonPopup;
    if (popup != null) {
      boolean hit;
      if (popup.isShowing()) {
        int left = ((ComposingStyleContext)popup.presenter).getDisplayOffset();
        int right = popup.composingView.getComposingViewSize()[0] + left;
        int top = -popup.composingHeight;
        hit = (x >= left) && (x <= right) && (y <= 0) && (y >= top);
      } else {
        hit = false;
      }
      if (hit) {
        return true;
      }
    }
    return false;
  }
  
  public void onRelease() {}
  
  static class BalloonHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the controller alive; once it is collected,
     * handleMessage returns without doing anything.
     */
    public WeakReference<BalloonController> controllerRef;
    
    public BalloonHandler(BalloonController controller) {
      controllerRef = new WeakReference<>(controller);
    }
    
    @Override
    public void handleMessage(Message msg) {
      BalloonController controller = controllerRef.get();
      if (controller == null) {
        return;
      }
      int what = msg.what;
      // Code 1 repositions only when the display offset has drifted from the popup's xOffset, and
      // hides the popup instead if its anchor is no longer visible.
      if (what == 1) {
        ComposingPopup popup = controller.balloonPopup;
        if ((popup != null) && (popup.isShowing()) && (((ComposingStyleContext)popup.presenter).getDisplayOffset() != popup.xOffset)) {
          if (popup.isAnchorVisible()) {
            popup.updatePosition();
          } else {
            popup.hidePopup();
          }
        }
      } else if (what == 2) {
        ComposingPopup popup = controller.balloonPopup;
        if (popup != null) {
          if (popup.isShowing()) {
            popup.hidePopup();
            popup.composingView.reset();
            ((GridDataLoader)((CandidateController)((ComposingStyleContext)popup.presenter).keyHandler).keyListener).recycle(popup);
          } else {
            popup.composingView.reset();
          }
        }
      } else if (what == 3) {
        ComposingPopup popup = controller.balloonPopup;
        if (popup != null) {
          popup.hidePopup();
          popup.updateFlags(2);
        }
      }
    }
  }
}
