/*
 * A LayoutItem that draws only its background and hands touch events to its touchListener,
 * returning false when none is set. Its own methods do not read touchPoints or textStyle.
 */
package widget.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.model.TextStyleState;
import ui.layout.TouchListener;

public class InteractiveItem extends LayoutItem {
  public int[] touchPoints;
  
  public TextStyleState textStyle;
  
  public InteractiveItem(Context context) {
    super(context);
  }
  
  @Override
  public void draw(Canvas canvas) {
    drawBackground(canvas);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    TouchListener touchListener = this.touchListener;
    if (touchListener != null)
      return touchListener.onTouch(this, event); 
    return false;
  }
}
