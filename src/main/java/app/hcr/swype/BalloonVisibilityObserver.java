/*
 * Tracks whether a child view counts as visible, meaning the windowVisible flag is set and both
 * the view and its window are VISIBLE, and tells the owner's panel controller to refresh on
 * becoming visible and to reset on becoming hidden.
 */
package app.hcr.swype;

import android.view.View;

import app.menu.overlay.Callback;

public class BalloonVisibilityObserver
  implements Callback
{
  public final ImePopupController owner;
  public boolean visible;
  public boolean windowVisible;
  
  public BalloonVisibilityObserver(ImePopupController owner)
  {
    this.owner = owner;
    visible = false;
    windowVisible = false;
  }
  
  public final void onVisibilityChanged(View child)
  {
    boolean visible;
    // While windowVisible is false, the result is false whatever the child's state.
    if ((windowVisible) && (child.getVisibility() == View.VISIBLE) && (child.getWindowVisibility() == View.VISIBLE)) {
      visible = true;
    } else {
      visible = false;
    }
    // Only a change of state calls the panel controller; repeated calls with the same result do
    // nothing.
    if (this.visible != visible)
    {
      this.visible = visible;
      if (this.visible) {
        ImePopupController.getPanelController(owner).refresh();
      } else {
        ImePopupController.getPanelController(owner).reset();
      }
    }
  }
}
