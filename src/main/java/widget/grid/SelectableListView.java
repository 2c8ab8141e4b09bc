package widget.grid;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.drawable.MultiStateDrawable;
import app.drawable.ResourceDrawable;
import app.drawable.TextDrawable;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.ime.composing.state.ViewState;
import app.report.util.ReportUtils;
import app.ui.base.MutablePair;
import app.log.Logger;
import com.valsaro.inputmethod.R;
import ui.layout.LayoutHelper;

import java.util.List;

/**
 * Horizontal pager of balloon items. A down or move touch selects the item under the finger, and
 * any other action copies the selected item's text into message.
 */
public class SelectableListView extends SpacedPager<SelectableListView.ItemAdapter> {
  public static final String TAG = "g";
  public int spacing;
  
  public int extraWidth;
  
  public int extraHeight;
  
  public int selectedIndex = -1;
  
  public BalloonMessage message;
  
  public SelectableListView(Context paramContext) {
    super(paramContext);
    setAdapter(new ItemAdapter());
    // Gap between items, read once from the DIP_10 dimension when the view is created.
    this.spacing = (int)this.context.getResources().getDimension(R.dimen.DIP_10);
  }
  
  public static int getSelectedIndex(SelectableListView view) {
    return view.selectedIndex;
  }
  
  @Override
  public void onBoundsChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    // Any bounds change, including a size-only change, asks for a fresh layout.
    requestLayout();
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    Object localObject = TAG;
    StringBuilder stringBuilder = ReportUtils.startBuilder("touchEvent:  event: ");
    stringBuilder.append(paramMotionEvent.getX());
    Logger.logDebug((String)localObject, stringBuilder.toString());
    // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. Up, cancel and every other action go to the
    // else branch.
    if (paramMotionEvent.getAction() == 0 || paramMotionEvent.getAction() == 2) {
      int i1 = this.childCount;
      int i2 = 0;
      while (true) {
        boolean bool = false;
        if (i2 < i1) {
          localObject = getChildAt(i2);
          String str = TAG;
          stringBuilder = ReportUtils.startBuilder("touchEvent: ");
          stringBuilder.append(((LayoutItem)localObject).left);
          stringBuilder.append(" abx: ");
          ParentHost parentHost = ((LayoutItem)localObject).parent;
          int absoluteX;
          if (parentHost == null) {
            absoluteX = ((LayoutItem)localObject).left;
          } else {
            absoluteX = ((LayoutItem)localObject).left + parentHost.getOffsetX();
          } 
          stringBuilder.append(absoluteX);
          stringBuilder.append(" scollx:  ");
          stringBuilder.append(this.left);
          stringBuilder.append(" ");
          stringBuilder.append(this.offsetX);
          Logger.logError(str, stringBuilder.toString());
          // The hit test uses the child's own left and width with inclusive edges. A point on a
          // shared edge matches both neighbours, and the later child wins.
          float f = paramMotionEvent.getX();
          if (f >= ((LayoutItem)localObject).left && f <= ((LayoutItem)localObject).left + ((LayoutItem)localObject).width)
            bool = true; 
          // Selection changes only when there are at least two items. With a single item, the text
          // is taken from index 0 instead.
          if (bool && this.adapter.getCount() > 1) {
            Logger.logInfo(TAG, "select index: " + i2);
            setSelectedIndex(i2);
          } 
          i2++;
          continue;
        } 
        break;
      } 
    } else {
      // 抬起时把当前选中项的文字写入消息
      if (this.adapter.getCount() == 1) {
        message.text = adapter.items.get(0);
      } else if (selectedIndex >= 0 && selectedIndex < this.adapter.getCount()) {
        // Only a valid selectedIndex is used. It starts at -1, so nothing is copied until a down
        // or move has selected an item.
        message.text = adapter.items.get(selectedIndex);
      } 
    } 
    // Every event still reaches the pager, so scrolling works alongside selection.
    return super.onTouchEvent(paramMotionEvent);
  }
  
  /**
   * Does nothing if the index is unchanged. Otherwise only the child at the new index is set
   * compact and all other children are cleared.
   */
  public void setSelectedIndex(int paramInt) {
    if (selectedIndex != paramInt) {
      selectedIndex = paramInt;
      paramInt = this.childCount;
      for (int i1 = 0; i1 < paramInt; i1++) {
        // Every child must be a BalloonView, which is what ItemAdapter builds.
        BalloonView balloonView = (BalloonView)getChildAt(i1);
        if (selectedIndex == i1) {
          balloonView.setCompact(true);
        } else {
          balloonView.setCompact(false);
        } 
      } 
    } 
  }
  
  /**
   * Builds one BalloonView per string in items. A null list counts as zero items.
   */
  public class ItemAdapter extends LayoutHelper {
    public List<String> items;
    
    public PlainTextDrawable itemDrawable;
    
    public int itemWidth;
    
    public void setItemDrawable(TintableDrawable param1TintableDrawable) {
      // The drawable must really be a PlainTextDrawable, or this cast throws ClassCastException.
      this.itemDrawable = (PlainTextDrawable)param1TintableDrawable;
    }
    
    @Override
    public int getCount() {
      List<String> list = this.items;
      if (list == null)
        return 0; 
      return list.size();
    }
    
    @Override
    public LayoutItem obtainView(int param1Int, LayoutItem param1LayoutItem, ContainerView param1ContainerView) {
      // Builds a view only when none is recycled. Item 0 is the text and item 1 is the
      // selected-state background, and obtainView and layoutChild rely on that order.
      if (param1LayoutItem == null) {
        BalloonView balloonView = new BalloonView(SelectableListView.this.context);
        TextDrawable textDrawable = new TextDrawable(null);
        Paint paint = this.itemDrawable.getPaint();
        PlainTextDrawable textDrawable2 = textDrawable.delegate;
        // The paint goes to the delegate when one exists, otherwise onto the TextDrawable itself.
        if (textDrawable2 == null) {
          textDrawable.paint = paint;
        } else {
          textDrawable2.setPaint(paint);
        } 
        textDrawable.setTextSize(this.itemDrawable.getBaseTextSize());
        textDrawable.setStateValue(ViewState.DEFAULT_STATE, this.itemDrawable.color);
        // -1 is opaque white as an ARGB int, used for the text of the selected item.
        textDrawable.setStateValue(ViewState.SELECTED_STATE, -1);
        MutablePair<Rect, TintableDrawable> pair2 = new MutablePair<Rect, TintableDrawable>(new Rect(), (TintableDrawable)textDrawable);
        balloonView.addItem(pair2);
        ResourceDrawable resourceDrawable = new ResourceDrawable(SelectableListView.this.context, R.drawable.rect_red_fa163c);
        MultiStateDrawable multiStateDrawable = new MultiStateDrawable();
        multiStateDrawable.setStateDrawable(ViewState.SELECTED_STATE, resourceDrawable);
        pair2 = new MutablePair<Rect, TintableDrawable>(new Rect(), multiStateDrawable);
        balloonView.addItem(pair2);
        param1LayoutItem = balloonView;
      } 
      List<String> list = items;
      String str = list.get(param1Int);
      MutablePair<Rect, TintableDrawable> pair = ((BalloonView)param1LayoutItem).getFirstItem();
      TextDrawable textDrawable;

      textDrawable = (TextDrawable) pair.second;
      textDrawable.setText(str);
      // tag holds the adapter position this view currently shows.
      param1LayoutItem.tag = param1Int;
      // The compact state is reset on every bind, so a recycled view does not keep another
      // position's selection.
      boolean bool = (param1Int == SelectableListView.getSelectedIndex(SelectableListView.this));
      ((BalloonView)param1LayoutItem).setCompact(bool);
      return param1LayoutItem;
    }
    
    @Override
    public void onViewAttached(int param1Int1, LayoutItem param1LayoutItem, int param1Int2, int param1Int3) {
      param1LayoutItem = (BalloonView)param1LayoutItem;
      getCount();
      // Width is always itemWidth; height is whatever the caller passes in.
      param1LayoutItem.setMeasuredSize(this.itemWidth, param1Int3);
    }
    
    @Override
    public void layoutChild(int param1Int1, LayoutItem param1LayoutItem, int param1Int2, int param1Int3, int param1Int4, int param1Int5) {
      BalloonView balloonView = (BalloonView)param1LayoutItem;
      // The view and both of its layers share the same bounds.
      balloonView.setBounds(param1Int2, param1Int3, param1Int4, param1Int5);

      balloonView.getItem(0).first.set(param1Int2, param1Int3, param1Int4, param1Int5);

      balloonView.getItem(1).first.set(param1Int2, param1Int3, param1Int4, param1Int5);
    }
  }
}
