/*
 * Controls a short-lived gold tip popup. showPopup creates the GoldTaskPopupWindow on first use,
 * anchors it at the top right of the parent through the popup manager, and schedules a dismiss
 * message one second later. DismissHandler runs that message on the main looper and holds the
 * controller only weakly. onDismiss clears any pending message, so an early close leaves nothing
 * queued.
 */
package app.menu.goldtip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.exec.ViewUtils;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;

import java.lang.ref.WeakReference;

public class GoldTaskPopup
  extends BasePopupController
{
  public DismissHandler dismissHandler = new DismissHandler(this);
  
  public GoldTaskPopup(Context context, OnKeyListener owner, int mode)
  {
    super(context, owner, mode);
  }
  
  @Override
  public BasePopup createPopup()
  {
    return new GoldTaskPopupWindow(this.context, this.owner, this.service, this.inputService, this.viewConfig, this.listener, this.inputConfig, this.dataHolder, this.host, this.mode);
  }
  
  @Override
  public void onDismiss()
  {
    dismissPopup();
    this.dismissHandler.removeCallbacksAndMessages(null);
  }
  
  @Override
  public boolean showPopup()
  {
    if (this.popup == null) {
      this.popup = new GoldTaskPopupWindow(this.context, this.owner, this.service, this.inputService, this.viewConfig, this.listener, this.inputConfig, this.dataHolder, this.host, this.mode);
    }
    // A popup already on screen counts as shown, and no new dismiss timer is scheduled.
    if (this.popup.isShowing()) {
      return true;
    }
    int barHeight = ((ImePopupController)this.viewConfig).getGoldBarHeight();
    int[] location = new int[2];
    // 53 is Gravity.TOP | Gravity.RIGHT; the gold bar height is passed negated as the vertical
    // offset.
    ViewUtils.computeLocation(this.parent, location, 53, ((ImePopupController)this.viewConfig).getDisplayOffset(), -barHeight);
    boolean shown = ((PopupManager)this.owner).showPopupWindow(this.parent, this.popup.popupWindow, this.mode, 53, location[0], location[1], this);
    if (shown) {
      // Only a successful show starts the one-second timer.
      this.dismissHandler.sendEmptyMessageDelayed(1, 1000L);
    }
    return shown;
  }
  
  public static class DismissHandler
    extends Handler
  {
    public WeakReference<GoldTaskPopup> popupRef;
    
    public DismissHandler(GoldTaskPopup popup)
    {
      super(Looper.getMainLooper());
      // The weak reference lets the controller be collected even while a message is pending.
      this.popupRef = new WeakReference<>(popup);
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      GoldTaskPopup popup = this.popupRef.get();
      if (popup == null) {
        return;
      }
      if (msg.what == 1)
      {
        popup.dismissPopup();
        // Clears any other queued messages once the popup has closed.
        popup.dismissHandler.removeCallbacksAndMessages(null);
      }
    }
  }
}
