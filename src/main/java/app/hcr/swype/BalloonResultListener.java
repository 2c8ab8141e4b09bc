/*
 * Turns a typed event on a balloon list into a balloon: if the event's index is the manager's
 * selected index, it asks the stored SkinResultListener for a drawable for the pending key and
 * shows the balloon when that drawable arrives still current.
 */
package app.hcr.swype;

import app.userdata.remote.SkinResultListener;
import app.userdata.remote.IdLoadCallback;
import app.log.Logger;
import widget.grid.SelectableListView;

public class BalloonResultListener
  implements IdLoadCallback<SelectableListView>
{
  public final BalloonManager manager;
  
  public BalloonResultListener(BalloonManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onTypedEvent(final int index, final boolean fromBottom, final SelectableListView balloonList)
  {
    // A stale index only closes the popup directly, leaving pendingKey and selectedIndex as they
    // are.
    if (manager.selectedIndex != index)
    {
      if ((manager.popup != null) && (manager.popup.isShowing())) {
        manager.popup.dismiss();
      }
      return;
    }
    Logger.debug("BalloonManager", "show balloon ResultListener: " + index);
    BalloonManager.BalloonParams params = manager.params;
    SkinResultListener resultCallback = params.resultCallback;
    if (resultCallback != null) {
      // pendingKey is recorded before the request. The callback drops the result if setParams has
      // since stored another key or dismiss has cleared pendingKey, so only the latest request can
      // show a balloon.
      resultCallback.onSkinResult(manager.pendingKey = params.pendingKey, false, (key, success, drawable) -> {
        if (!key.equals(manager.params.pendingKey)) {
          return;
        }
        if (drawable == null) {
          return;
        }
        String pendingKey = manager.pendingKey;
        if ((pendingKey != null) && (pendingKey.equals(key))) {
          manager.showBalloon(drawable, balloonList, fromBottom);
        }
      });
    }
  }
}
