/*
 * Shows a list of strings as BalloonView children built by the inner ItemAdapter and tracks a
 * selected child decided by touch x alone. On down and move, each child whose horizontal span
 * holds the touch x is selected, if the list has more than one item. On any other action the
 * chosen string is copied into message.text: item 0 when there is a single item, otherwise the
 * selected item when selectedIndex is in range. setSelectedIndex marks the selection by making
 * only that child compact; ItemAdapter applies the same mark when binding.
 */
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

public class SelectableListView extends SpacedPager<SelectableListView.ItemAdapter> {
  public static final String TAG = "g";
  public int spacing;
  
  public int extraWidth;
  
  public int extraHeight;
  
  /**
   * -1 means nothing is selected yet.
   */
  public int selectedIndex = -1;
  
  /**
   * Must be non-null whenever the non-down, non-move branch writes its text.
   */
  public BalloonMessage message;
  
  public SelectableListView(Context context) {
    super(context);
    setAdapter(new ItemAdapter());
    // The dimension is truncated to whole pixels.
    this.spacing = (int)this.context.getResources().getDimension(R.dimen.DIP_10);
  }
  
  public static int getSelectedIndex(SelectableListView view) {
    return view.selectedIndex;
  }
  
  @Override
  public void onBoundsChanged(int left, int top, int right, int bottom) {
    requestLayout();
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Object localObject = TAG;
    StringBuilder stringBuilder = ReportUtils.startBuilder("touchEvent:  event: ");
    stringBuilder.append(event.getX());
    Logger.logDebug((String)localObject, stringBuilder.toString());
    // Up, cancel and every other action go to the else branch.
    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
      // Every child is checked, so when x lies exactly on a shared edge the later child index
      // wins.
      int childCount = this.childCount;
      int index = 0;
      while (true) {
        boolean bool = false;
        if (index < childCount) {
          localObject = getChildAt(index);
          String str = TAG;
          stringBuilder = ReportUtils.startBuilder("touchEvent: ");
          stringBuilder.append(((LayoutItem)localObject).left);
          stringBuilder.append(" abx: ");
          ParentHost parentHost = ((LayoutItem)localObject).parent;
          int absoluteX;
          if (parentHost == null) {
            absoluteX = ((LayoutItem)localObject).left;
          } else {
            // absoluteX only feeds the log line; the hit test below uses the raw left.
            absoluteX = ((LayoutItem)localObject).left + parentHost.getOffsetX();
          } 
          stringBuilder.append(absoluteX);
          stringBuilder.append(" scollx:  ");
          stringBuilder.append(this.left);
          stringBuilder.append(" ");
          stringBuilder.append(this.offsetX);
          Logger.logError(str, stringBuilder.toString());
          float f = event.getX();
          // Compares the event x against the child's left and right edges, both inclusive.
          if (f >= ((LayoutItem)localObject).left && f <= ((LayoutItem)localObject).left + ((LayoutItem)localObject).width)
            bool = true; 
          // With a single item nothing is selected; the other branch copies item 0 directly.
          if (bool && this.adapter.getCount() > 1) {
            Logger.logInfo(TAG, "select index: " + index);
            // The value stored is the child index.
            setSelectedIndex(index);
          } 
          index++;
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
    // The event is always passed on to the base class.
    return super.onTouchEvent(event);
  }
  
  public void setSelectedIndex(int paramInt) {
    // A repeated index does no work; otherwise every child is revisited and only the matching one
    // is made compact.
    if (selectedIndex != paramInt) {
      selectedIndex = paramInt;
      paramInt = this.childCount;
      for (int i1 = 0; i1 < paramInt; i1++) {
        // Each child must be a BalloonView, or the cast throws ClassCastException.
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
   * Binds strings to BalloonView children: itemDrawable is the template for paint, text size and
   * color, and itemWidth is the measured width given to each child.
   */
  public class ItemAdapter extends LayoutHelper {
    public List<String> items;
    
    public PlainTextDrawable itemDrawable;
    
    public int itemWidth;
    
    public void setItemDrawable(TintableDrawable drawable) {
      // The drawable must really be a PlainTextDrawable, or this cast throws ClassCastException.
      this.itemDrawable = (PlainTextDrawable)drawable;
    }
    
    @Override
    public int getCount() {
      List<String> list = this.items;
      // A null list counts as empty.
      if (list == null)
        return 0; 
      return list.size();
    }
    
    @Override
    public LayoutItem obtainView(int position, LayoutItem view, ContainerView parent) {
      // A new view is built only when none is passed in. Item 0 is the text drawable and item 1 is
      // the selection background, shown in SELECTED_STATE. Later code reads them by those indexes.
      if (view == null) {
        BalloonView balloonView = new BalloonView(SelectableListView.this.context);
        TextDrawable textDrawable = new TextDrawable(null);
        Paint paint = this.itemDrawable.getPaint();
        PlainTextDrawable delegate = textDrawable.delegate;
        // The text drawable takes the template's paint, either directly or through its delegate.
        if (delegate == null) {
          textDrawable.paint = paint;
        } else {
          delegate.setPaint(paint);
        } 
        textDrawable.setTextSize(this.itemDrawable.getBaseTextSize());
        textDrawable.setStateValue(ViewState.DEFAULT_STATE, this.itemDrawable.color);
        textDrawable.setStateValue(ViewState.SELECTED_STATE, -1);
        MutablePair<Rect, TintableDrawable> pair2 = new MutablePair<Rect, TintableDrawable>(new Rect(), (TintableDrawable)textDrawable);
        balloonView.addItem(pair2);
        ResourceDrawable resourceDrawable = new ResourceDrawable(SelectableListView.this.context, R.drawable.rect_red_fa163c);
        MultiStateDrawable multiStateDrawable = new MultiStateDrawable();
        multiStateDrawable.setStateDrawable(ViewState.SELECTED_STATE, resourceDrawable);
        pair2 = new MutablePair<Rect, TintableDrawable>(new Rect(), multiStateDrawable);
        balloonView.addItem(pair2);
        view = balloonView;
      } 
      // items must be non-null and position in range, or get throws.
      String str = items.get(position);
      MutablePair<Rect, TintableDrawable> pair = ((BalloonView)view).getFirstItem();
      TextDrawable textDrawable;

      textDrawable = (TextDrawable) pair.second;
      textDrawable.setText(str);
      // The tag records the bound position.
      view.tag = position;
      // The compact state is reset on every bind, so a view view does not keep another
      // position's selection.
      boolean bool = (position == SelectableListView.getSelectedIndex(SelectableListView.this));
      ((BalloonView)view).setCompact(bool);
      return view;
    }
    
    @Override
    public void onViewAttached(int position, LayoutItem child, int width, int height) {
      // The cast throws ClassCastException unless the child is a BalloonView.
      child = (BalloonView)child;
      getCount();
      // The width comes from itemWidth; the height is the one passed in.
      child.setMeasuredSize(this.itemWidth, height);
    }
    
    @Override
    public void layoutChild(int position, LayoutItem child, int left, int top, int right, int bottom) {
      BalloonView balloonView = (BalloonView)child;
      // The child and both inner drawable rects get the same edges, so the text and the selection
      // background cover the whole child.
      balloonView.setBounds(left, top, right, bottom);

      balloonView.getItem(0).first.set(left, top, right, bottom);

      balloonView.getItem(1).first.set(left, top, right, bottom);
    }
  }
}
