/*
 * Wraps a GoldTipView in the PopupWindow that BasePopup provides, set up to take neither touches
 * nor focus and to draw on a transparent background with the popup animation. createContentView
 * creates the view and keeps it in a field, and the view is reset whenever the window closes,
 * whether through dismiss or onDismiss.
 */
package app.menu.goldtip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.InputModeManager;
import app.handwrite.settings.ImeListener;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;

import com.valsaro.inputmethod.R;

public class GoldTaskPopupWindow
  extends BasePopup
{
  public GoldTipView popupView;
  
  public GoldTaskPopupWindow(Context context, OnKeyListener onKeyListener, PanelHost panelHost, OnSelectionListener selectionListener, OnCompositionListener compositionListener, InputModeManager inputModeManager, ImeKeyHandler keyHandler, AssistServiceProxy assistService, TipsHost tipsHost, int mode)
  {
    super(context, onKeyListener, panelHost, selectionListener, compositionListener, inputModeManager, keyHandler, assistService, tipsHost, mode, null);
    // The window takes no touches and no focus, so the tip does not take input away from the
    // keyboard beneath it.
    this.popupWindow.setTouchable(false);
    this.popupWindow.setFocusable(false);
    // A transparent background, so only the content view is drawn.
    this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
  }
  
  @Override
  public View createContentView(Context context, OnKeyListener onKeyListener, PanelHost panelHost, OnSelectionListener selectionListener, OnCompositionListener compositionListener, InputModeManager inputModeManager, ImeKeyHandler keyHandler, AssistServiceProxy assistService, TipsHost tipsHost, ImeListener imeListener)
  {
    // The view is created only by this call; dismiss and onDismiss use the field and need this to
    // have run first.
    this.popupView = new GoldTipView(context, panelHost, selectionListener, compositionListener, inputModeManager, keyHandler, assistService, tipsHost);
    return this.popupView;
  }
  
  @Override
  public void dismiss()
  {
    this.popupWindow.dismiss();
    // Resets the view after closing the window; onDismiss resets it as well.
    this.popupView.reset();
  }
  
  @Override
  public void onDismiss()
  {
    this.popupView.reset();
  }
  
  /**
   * Empty, because this popup needs no start step.
   */
  @Override
  public void start() {}
}
