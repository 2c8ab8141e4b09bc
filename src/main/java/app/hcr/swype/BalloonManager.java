/*
 * Builds, sizes and places a balloon popup of candidate items over an anchor view. setParams
 * stores the anchor geometry, shifts, result callback, key and message; BalloonResultListener
 * later calls showBalloon, which turns a drawable's text into list items, sizes a
 * SelectableListView, computes a window position into location, and then shows or updates the
 * AnchoredPopup. onTouch reuses that stored x to move touches into the grid's own coordinates.
 * showBalloon reads params and anchorView without null checks, so both must be set before a
 * balloon is requested. dismiss clears pendingKey and selectedIndex so late results are ignored.
 */
package app.hcr.swype;

import ui.layout.tracker.AnchorTracker;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.balloon.BalloonMessage;
import app.candidate.view.CandidateController;
import app.drawable.TextDrawable;
import app.drawable.TintableDrawable;
import app.dict.model.PreferenceSettings;
import app.handwrite.settings.ImeListener;
import app.handwrite.settings.InputMethodHandler;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.image.bitmap.StringSplitUtils;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.input.listener.OnCandidateListener;
import app.input.listener.OnCompositionListener;
import app.userdata.remote.SkinResultListener;
import app.userdata.remote.IdLoadCallback;
import app.dict.ImeUtils;
import app.log.Logger;
import ui.popup.AnchoredPopup;
import widget.grid.ComposingContainer;
import widget.grid.SelectableListView;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class BalloonManager
  implements OnCandidateListener
{
  public View anchorView;
  public AnchorTracker anchorTracker;
  public AnchoredPopup popup;
  public ComposingContainer contentGrid;
  /**
   * Window x and y of the popup, allocated on the first showBalloon and rewritten on each one;
   * onTouch reads only the x.
   */
  public int[] location;
  public BalloonParams params;
  public String pendingKey;
  /**
   * -1 means no selection; BalloonResultListener shows a balloon only for an event whose index
   * equals this value.
   */
  public int selectedIndex = -1;
  public String lastKey = null;
  public IdLoadCallback<SelectableListView> resultListener = new BalloonResultListener(this);
  public Context context;
  public ImeKeyHandler host;
  public InputModeManager settings;
  public ImeListener layoutService;
  public PreferenceSettings textStyle;
  public OnCompositionListener owner;
  public final PanelHost eventSource;
  
  public BalloonManager(Context context, ImeKeyHandler host, InputModeManager settings, ImeListener layoutService, OnCompositionListener owner, PanelHost eventSource)
  {
    this.context = context;
    this.host = host;
    this.settings = settings;
    this.layoutService = layoutService;
    // This cast requires host to be a CandidateController, or construction throws
    // ClassCastException.
    this.textStyle = ((CandidateController)this.host).dataHub.userData;
    this.owner = owner;
    this.eventSource = eventSource;
  }
  
  /**
   * Returns an entry from lines only when mode state 4 is 1 and mode state 256 is 3; the pending
   * index plus one picks the entry, falling back to entry 0 when out of range. With three lines,
   * pending index 1 gives lines[2], while pending index 2 or -1 gives lines[0].
   */
  public final String getDisplayText(BalloonMessage message)
  {
    String text = message.text;
    String[] lines = message.lines;
    if ((lines != null) && (lines.length != 0))
    {
      boolean modeMatches = ((DefaultInputModeManager)settings).getModeState(4) == 1;
      boolean layoutMatches = ((DefaultInputModeManager)settings).getModeState(256) == 3;
      if (modeMatches && layoutMatches)
      {
        int index = ((InputMethodHandler)layoutService).inputProcessor.pendingState.index + 1;
        return lines[(index <= 0) || (index >= lines.length) ? 0 : index];
      }
    }
    return text;
  }
  
  @Override
  public boolean onTouch(MotionEvent event) {
    if ((popup != null) && (popup.isShowing()))
    {
      ComposingContainer localComposingContainer = (ComposingContainer)popup.getContentView();
      // This moves the event left by the popup's left edge for the grid, then restores it, so
      // callers see the original coordinates.
      event.offsetLocation(-location[0], 0.0F);
      localComposingContainer.getContentGrid().onTouchEvent(event);
      event.offsetLocation(location[0], 0.0F);
    }
    return true;
  }
  
  public final void showBalloon(TintableDrawable drawable, SelectableListView balloonList, boolean fromBottom)
  {
    // Two parts mean a run of characters, each becoming its own item, plus a highlight index; for
    // parts "abc" and "1", items are a, b and c with item 1 highlighted. One part becomes a single
    // item with no highlight, and any other count returns without showing.
    String[] parts = StringSplitUtils.splitWithEscape(((TextDrawable)drawable).getText().toString(), '\\');
    List<String> items = new ArrayList<>();
    int highlightIndex;
    if (parts.length == 2)
    {
      highlightIndex = ImeUtils.parseInt(parts[1]);
      String chars = parts[0];
      for (int k = 0; k < chars.length(); k++) {
        items.add(String.valueOf(chars.charAt(k)));
      }
    }
    else
    {
      if (parts.length != 1) {
        return;
      }
      items.add(parts[0]);
      highlightIndex = -1;
    }
    // The popup is created once and reused across balloons.
    if (popup == null) {
      popup = new AnchoredPopup(context);
    }
    View currentAnchor = popup.mAnchor;
    // The anchor is replaced only when there is none or it sits in a different window; the popup
    // is dismissed at once before switching.
    if ((currentAnchor == null) || (currentAnchor.getWindowToken() != anchorView.getWindowToken()))
    {
      AnchoredPopup target = popup;
      View newAnchor = anchorView;
      if (target.mAnchor != newAnchor)
      {
        target.dismissDelayed(0L);
        target.mAnchor = newAnchor;
      }
    }
    // The container is made and installed only once; later calls just swap the grid inside it.
    if (contentGrid == null)
    {
      contentGrid = new ComposingContainer(context);
      contentGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      popup.setContentView(contentGrid);
    }
    int itemWidth = balloonList.extraWidth;
    int singleWidth = balloonList.spacing * 2 + itemWidth;
    int cellWidth = (int)context.getResources().getDimension(R.dimen.DIP_30);
    int height = (int)context.getResources().getDimension(R.dimen.DIP_60);
    int width;
    // A single item takes extraWidth plus spacing on both sides; several items take a DIP_30 cell
    // each plus that spacing. For example, 3 items with a 30 px cell and 4 px spacing give 3 * 30
    // + 8 = 98 px.
    if (items.size() == 1) {
      width = singleWidth;
    } else {
      width = items.size() * cellWidth + balloonList.spacing * 2;
    }
    balloonList.setBounds(0, 0, width, height);
    int adapterItemWidth = items.size() == 1 ? singleWidth : cellWidth;
    SelectableListView.ItemAdapter adapter = balloonList.adapter;
    adapter.itemWidth = adapterItemWidth;
    adapter.items = items;
    adapter.notifyChanged();
    // The single-item width already includes both side spacings, so that case pads only top and
    // bottom.
    if (items.size() > 1)
    {
      int padding = balloonList.spacing;
      balloonList.setPadding(padding, padding, padding, padding);
    }
    else
    {
      int padding = balloonList.spacing;
      balloonList.setPadding(0, padding, 0, padding);
    }
    balloonList.message = params.contents;
    balloonList.setSelectedIndex(highlightIndex);
    contentGrid.setContentGrid(balloonList);
    popup.setWidth(width);
    popup.setHeight(height);
    if (location == null) {
      location = new int[2];
    }
    AnchoredPopup window = popup;
    int[] position = location;
    position[0] = 0;
    position[1] = 0;
    int anchorX = params.anchorX;
    int popupWidth = window.getWidth();
    // Centres the popup on a span of balloonWidth starting at anchorX, then adds xShift and clamps
    // at 0; anchorX 100, popup width 98 and balloonWidth 40 give 100 - 29 = 71.
    int x = anchorX - (popupWidth - params.balloonWidth) / 2 + params.xShift;
    if (x < 0) {
      x = 0;
    }
    int anchorY = params.anchorY;
    int offsetY = balloonList.offsetY;
    LinearLayout bar = ((ImePopupController)owner).placeholderLayout;
    // Subtracts the placeholder bar's height when one exists; this cast requires owner to be an
    // ImePopupController.
    int verticalOffset = offsetY - (bar == null ? 0 : bar.getHeight());
    int y;
    // Measured from the top on KITKAT and later unless fromBottom is set; otherwise y counts up
    // from the bottom of the anchor, matching the BOTTOM gravity used when showing.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (!fromBottom))
    {
      y = anchorY - height - verticalOffset - params.yShift;
    }
    else
    {
      View anchor = window.mAnchor;
      y = (anchor != null ? anchor.getHeight() - anchorY : anchorY) + verticalOffset + params.yShift;
    }
    // keep the balloon within the anchor's width
    int left = window.mAnchor.getWidth() - width;
    // An x that leaves the popup inside the anchor is kept; a larger one is replaced by the
    // right-aligned position. With an anchor 300 wide and a popup 98 wide, x 71 stays 71 and x 250
    // becomes 202.
    if (x <= left) {
      left = x < 0 ? 0 : x;
    }
    position[0] = left;
    position[1] = y;
    // A showing popup is redrawn and moved in place rather than shown again; any pending work
    // queued on its handler is cancelled first.
    if (popup.isShowing())
    {
      Logger.debug("BalloonManager", "delayedUpdate: " + balloonList);
      AnchoredPopup shown = popup;
      int[] coords = location;
      // With no attached anchor, the new size and position are not applied here.
      if (shown.isAnchoredAttached())
      {
        View contentView = shown.getContentView();
        if (contentView != null) {
          contentView.invalidate();
        }
        AnchoredPopup.PopupHandler pending = shown.handler;
        if (pending.pending) {
          pending.cancelPending();
        }
        shown.update(coords[0], coords[1], width, height);
      }
    }
    else
    {
      Logger.debug("BalloonManager", "delayedShow: " + balloonList);
      AnchoredPopup shown = popup;
      int[] coords = location;
      if (shown.isAnchoredAttached())
      {
        AnchoredPopup.PopupHandler pending = shown.handler;
        if (pending.pending) {
          pending.cancelPending();
        }
        int gravity;
        // Gravity must match how y was computed above, TOP for a y measured from the top and
        // BOTTOM for a y measured from the bottom.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (!fromBottom)) {
          gravity = Gravity.TOP | Gravity.LEFT;
        } else {
          gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        shown.showAtLocation(shown.mAnchor, gravity, coords[0], coords[1]);
      }
    }
  }
  
  public void dismiss(int reason)
  {
    // Cleared even when nothing is showing, so any skin result still in flight fails the key check
    // in BalloonResultListener; reason is used only for logging.
    pendingKey = null;
    selectedIndex = -1;
    if ((popup == null) || (!popup.isShowing())) {
      return;
    }
    Logger.debug("BalloonManager", "dismiss: " + reason);
    popup.dismiss();
  }
  
  /**
   * The fourth int is not stored. params is created once and every other field is overwritten on
   * each call.
   */
  public final void setParams(int anchorX, int anchorY, int balloonWidth, int unusedValue, int xShift, int yShift, SkinResultListener resultCallback, String pendingKey, BalloonMessage contents)
  {
    if (params == null) {
      params = new BalloonParams(null);
    }
    params.anchorX = anchorX;
    params.anchorY = anchorY;
    params.balloonWidth = balloonWidth;
    params.xShift = xShift;
    params.yShift = yShift;
    params.resultCallback = resultCallback;
    params.pendingKey = pendingKey;
    params.contents = contents;
  }
  
  public class BalloonParams
  {
    public BalloonMessage contents;
    public int anchorX;
    public int anchorY;
    public int balloonWidth;
    public int xShift;
    public int yShift;
    public SkinResultListener resultCallback;
    public String pendingKey;
    
    /**
     * The listener argument is ignored; setParams passes null.
     */
    public BalloonParams(BalloonResultListener listener) {}
  }
}
