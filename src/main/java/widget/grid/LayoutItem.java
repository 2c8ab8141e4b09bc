/*
 * Provides a lightweight drawable item, not a View, that keeps its geometry in
 * left/top/width/height, plus a separate bounds Rect written by initBounds. Once it has both a
 * ParentHost and a GridSlot container, notifyBoundsChanged reports dirty rectangles to the parent.
 * setBounds is the main geometry path: it validates and stores the new edges and calls the
 * onBoundsChanged hook with the old ones. It may request layout of a wrap-content host, then
 * invalidates the union of old and new rectangles. setParent, setCallback and recycle handle
 * attachment. tempRect and outlinePaint are static scratch objects shared by every item.
 */
package widget.grid;


import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.drawable.TintableDrawable;
import app.ime.composing.state.ViewState;
import app.report.util.ReportUtils;
import ui.layout.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局项
 */
public class LayoutItem {
  /**
   * Shared sentinel; initBounds allocates a private Rect before its first write, so it does not
   * write into this instance.
   */
  public static final Rect EMPTY_RECT = new Rect();
  
  /**
   * A no-argument Handler binds to the looper of the thread that first loads this class, and
   * throws if that thread has none.
   */
  public static final Handler HANDLER = new Handler();
  
  public static Paint outlinePaint;
  
  /**
   * A mutable static, so setting it affects every LayoutItem.
   */
  public static boolean enabled = true;
  
  /**
   * 是否画矩形边框
   */
  public static boolean debugBounds;
  
  /**
   * Scratch rect shared by every item; its contents last only until the next call that writes it.
   */
  public static final Rect tempRect = new Rect();
  
  public static final List<LayoutItem> pool = new ArrayList<>(5);
  
  /**
   * This geometry drives drawing, hit testing and setBounds; it is separate from the bounds Rect.
   */
  public int width, height, left, top;
  
  /**
   * 布局监听器。
   */
  public PagerHolder layoutListener;
  
  public int position;
  
  /**
   * 矩形区域
   */
  public Rect bounds = EMPTY_RECT;
  
  /**
   * 背景
   */
  public TintableDrawable background;
  
  /**
   * 上下文
   */
  public Context context;
  
  /**
   * 所在的容器
   */
  public ParentHost parent;

  /**
   * 插槽
   */
  public GridSlot container;
  
  public AbsListGrid.GridInfo gridInfo;
  
  /**
   * 项的tag
   */
  public Object tag;
  
  /**
   * 视图可见性
   */
  public int visibility;
  
  /**
   * 测量时的大小
   */
  public Point measuredSize;

  public int index;
  
  /**
   * 处理点击事件
   */
  public TouchListener touchListener;
  
  public int[] spans;
  
  public int[] sizes;
  
  public LayoutItem(Context context) {
    this.context = context;
    // Items start visible.
    visibility = View.VISIBLE;
  }
  
  /**
   * Creates one shared 1-pixel stroke paint on first use and recolors it on each call, so a caller
   * holding the returned paint sees later color changes.
   */
  public static Paint getPaintWithColor(int color) {
    if (outlinePaint == null) {
      outlinePaint = new Paint();
      outlinePaint.setAntiAlias(false);
      outlinePaint.setStyle(Paint.Style.STROKE);
      outlinePaint.setStrokeWidth(1.0F);
    } 
    outlinePaint.setColor(color);
    return outlinePaint;
  }
  
  /**
   * Only invalidates when a background exists.
   */
  public void setAlpha(int alpha) {
    Drawable background = this.background;
    if (background != null) {
      background.setAlpha(alpha);
      invalidateBounds();
    }
  }
  
  public void setScale(float scale) {}
  
  /**
   * 使项移动
   * @param cx        移动的x距离
   * @param cy        移动的y距离
   */
  public void move(int cx, int cy) {
    offset(cx, cy);
  }
  
  /**
   * 指定初始化矩形区域
   * @param left            左边位置
   * @param top             顶部位置
   * @param right           右边位置
   * @param bottom          底部位置
   */
  public void initBounds(int left, int top, int right, int bottom) {
    // Zero width or height is accepted, but inverted edges are not: initBounds(10, 0, 5, 8) throws
    // IllegalArgumentException.
    if (right >= left && bottom >= top) {
      // The first write swaps the shared sentinel for a Rect owned by this item.
      if (this.bounds == EMPTY_RECT)
        this.bounds = new Rect(); 
      Rect rect = this.bounds;
      rect.left = left;
      rect.top = top;
      rect.right = right;
      rect.bottom = bottom;
      return;
    } 
    throw new IllegalArgumentException(
        ReportUtils.appendIntStringInt(
            ReportUtils.buildStringWithNumbers("initBound error :\t", left, ", ", top, ", "), 

            right, ", ", bottom));
  }
  
  /**
   * 通知项的边界改变
   * @param left                  左边位置
   * @param top                   顶部位置
   * @param right                 右边位置
   * @param bottom                底部位置
   * @param evenIfHidden          为true时不可见也通知
   */
  public void notifyBoundsChanged(int left, int top, int right, int bottom, boolean evenIfHidden) {
    // Does nothing unless attached to both a parent and a slot. Hidden items are skipped unless
    // evenIfHidden forces it.
    if (this.parent == null)
      return; 
    if (this.container == null)
      return; 
    if (!evenIfHidden && this.visibility != View.VISIBLE)
      return;
    tempRect.set(left, top, right, bottom);
    // The parent invalidates the given area for this child.
    this.parent.invalidateChild(this, tempRect);
  }
  
  /**
   * 绘画项
   * 
   * @param canvas
   */
  public void draw(Canvas canvas) {
    drawBackground(canvas);
  }
  
  /**
   * 绘画项
   * 
   * @param canvas
   * @param rect
   * @param drawable
   * @param backgroundState      背景当前的状态
   */
  public void drawDrawable(Canvas canvas, Rect rect, Drawable drawable, int backgroundState) {
    if (drawable == null)
      return; 
    if (rect == null)
      return; 
    if (rect.isEmpty())
      return; 
    // Stateful drawables get the state derived from backgroundState before drawing.
    if (drawable.isStateful())
    	// 支持多状态drawable 获取当前的状态drawable
      drawable.setState(ViewState.getState(backgroundState)); 
    drawable.setBounds(rect);
    drawable.draw(canvas);
    if (debugBounds) {
    	// 开启调试模式下绘画矩形区域
      tempRect.set(rect);
      Rect r = tempRect;
      // Shrinking the right and bottom edges by one pixel keeps the 1-pixel outline inside the
      // drawn rect.
      r.right--;
      r.bottom--;
      canvas.drawRect(r, getPaintWithColor(-65536));
    } 
  }
  
  public void drawBackground(Canvas canvas) {
    if (this.background != null) {
      // The background is stretched over left/top/width/height, not over bounds, and its state is
      // reset to DEFAULT_STATE on each draw.
      this.background.setBounds(this.left, this.top, this.left + this.width, this.top + this.height);

      if (this.background.isStateful())
        this.background.setState(ViewState.DEFAULT_STATE); 
      this.background.draw(canvas);
    } 
  }
  
  /**
   * 给项设置背景
   * 
   * @param background
   */
  public void setBackground(TintableDrawable background) {
    // Setting the same drawable again does not invalidate.
    if (this.background == background)
      return; 
    this.background = background;
    invalidateBounds();
  }
  
  public void setCallback(GridSlot GridSlot) {
    // onAttached runs after the slot is stored, even when the slot is null.
    this.container = GridSlot;
    onAttached();
  }

  public void invalidateBounds() {
    notifyBoundsChanged(this.left, this.top, this.left + this.width, this.top + this.height, false);
  }
  
  /**
   * Copies the other item's bounds Rect, not its left/top geometry, and invalidates nothing;
   * copyBounds copies the geometry through setBounds instead.
   */
  public void copyBoundsFrom(LayoutItem item) {
    Rect bounds = item.bounds;
    initBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  public final void setParent(ParentHost parentHost) {
	  // Attaching to a new parent while one is set throws RuntimeException; passing null detaches.
	  if (this.parent != null) {
		  if (parentHost != null) {
 	          throw new RuntimeException("grid " + this + " being added, but it already has a parent");
		  }
		  parentHost = null;
	  }
    this.parent = parentHost;
  }

  public void setLayoutListener(PagerHolder layoutListener) {
    this.layoutListener = layoutListener;
  }

  /**
   * Edges are inclusive: x equal to left + width still counts as inside.
   */
  public final boolean contains(float x, float y) {
    if (x < this.left) {
      return false;
    }
    if (x > this.left+this.width) {
      return false;
    }
    if (y < this.top) {
      return false;
    }
    if (y > this.top+this.height) {
      return false;
    }
    return true;
  }

  public boolean onTouchEvent(MotionEvent motionEvent) {
	if (touchListener != null) {
		return touchListener.onTouch(this, motionEvent);
	}
    return false;
  }
  
  /**
   * 获取项的矩形区域
   * @param rect          矩形对象，用做返回结果
   * @return              返回矩形对象
   */
  public Rect getBounds(Rect rect) {
    rect.set(this.left, this.top, this.left + this.width, this.top + this.height);
    return rect;
  }
  
  /**
   * 缩放项
   * @param sx        宽度缩放倍数
   * @param sy        高度缩放倍数
   */
  public void scale(float sx, float sy) {
    // Scales the bounds rect's origin and size separately, truncating toward zero. Bounds (10, 20,
    // 30, 60) with sx 2 and sy 0.5 give left 20, top 10, right 20 + 40 = 60 and bottom 10 + 20 =
    // 30. The result goes through setBounds, not into bounds.
    int left = (int)(this.bounds.left * sx);
    int top = (int)(this.bounds.top * sy);
    int right = (int)(this.bounds.width() * sx) + left;
    int bottom = (int)(this.bounds.height() * sy) + top;
    setBounds(left, top, right, bottom);
  }

  /**
   * 重新设置项显示矩形区域
   * 
   * @param cx        x坐标偏移量
   * @param cy        y坐标偏移量
   */
  public void offset(int cx, int cy) {
    // Moves the item while keeping its width and height.
    setBounds(this.left + cx, this.top + cy, this.left + cx + this.width, this.top + cy + this.height);
  }

  public void updateBounds(int left, int top, int right, int bottom) {
    // Reports the given area as changed without touching the item's geometry.
    notifyBoundsChanged(left, top, right, bottom, false);
  }

  public void onBoundsChanged(int left, int top, int right, int bottom) {}
  
  public void copyBounds(LayoutItem item) {
    int left = item.left;
    int top = item.top;
    setBounds(left, top, left + item.width, top + item.height);
  }
  
  public void setBounds(Rect rect) {
    // Only reports the rect as changed; left/top/width/height stay as they are.
    notifyBoundsChanged(rect.left, rect.top, rect.right, rect.bottom, false);
  }
  
  public void setBounds(int left, int top, int right, int bottom) {
    // Same rule as initBounds: inverted edges throw.
    if (right >= left && bottom >= top) {
      int oLeft = this.left;
      int oTop = this.top;
      int oRight = this.left + this.width;
      int oBottom = this.top + this.height;
      this.left = left;
      this.top = top;
      this.width = right - left;
      this.height = bottom - top;
      // Unchanged edges skip the hook and the invalidation.
      if (oLeft == left && oTop == top && oRight == right && oBottom == bottom)
        return; 
      // The hook receives the old edges; the new ones are already in the fields.
      onBoundsChanged(oLeft, oTop, oRight, oBottom);
      if (this.container != null) {
        GridSlot container1 = this.container;
        // Only the root item of its slot's host view triggers this, and only when its size
        // changed, not merely its position.
        if (this == container1.callback.rootItem && 
          (this.width != oRight - oLeft || this.height != oBottom - oTop)) {
          ViewGroup.LayoutParams layoutParams = container1.callback.getLayoutParams();
          // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so a host sized by its content is laid out
          // again.
          if (layoutParams != null && (layoutParams.width == -2 || layoutParams.height == -2)) {
            container1.callback.requestLayout();
            container1.callback.invalidate();
          } 
        } 
      } 
      // Invalidates the union of old and new areas, so both the vacated and the newly covered
      // pixels are redrawn. Old (0, 0, 10, 10) and new (5, 5, 20, 8) give (0, 0, 20, 10).
      int left2 = (oLeft < left) ? oLeft : left;
      int top2 = (oTop < top) ? oTop : top;
      int right2 = (oRight > right) ? oRight : right;
      int bottom2 = (oBottom > bottom) ? oBottom : bottom;
      updateBounds(left2, top2, right2, bottom2);
      return;
    } 
    throw new IllegalArgumentException(
		ReportUtils.appendIntStringInt(
			ReportUtils.buildStringWithNumbers("setBound error :\t", left, ", ", top, ", "), 

			right, ", ", bottom));
  }
  
  public void dispatchVisibility(int visibility) {
    onVisibility(visibility);
  }
  
  public LayoutItem findByPosition(int position) {
    // Matches only this item itself.
    if (this.position == position)
      return this; 
    return null;
  }
  
  public void onVisibility(int visibility) {}

  /**
   * 设置项可见性。
   * 
   * @param visibility      值为：View.VISIBLE，View.GONE，View.INVISIBLE
   */
  public void setVisibility(int visibility) {
    if (this.visibility != visibility) {
      this.visibility = visibility;
      // evenIfHidden is true, so an item becoming hidden still invalidates the area it leaves.
      notifyBoundsChanged(this.left, this.top, this.left + this.width, this.top + this.height, true);
    } 
  }
  
  /**
   * 回收项
   */
  public void recycle() {
    // onDetached runs while container is still set; the parent link is not cleared here.
    onDetached();
    this.container = null;
  }
  
  /**
   * 获取项的矩形底部位置
   */
  public int getBottom() {
    return this.top + this.height;
  }
  
  public int getMeasuredHeight() {
    // Reports 0 until setMeasuredSize has been called.
    if (this.measuredSize == null)
      return 0; 
    return this.measuredSize.y;
  }
  
  public int getMeasuredWidth() {
    if (this.measuredSize == null)
      return 0; 
    return this.measuredSize.x;
  }
  
  /**
   * 获取项的矩形右边位置
   */
  public int getRight() {
    return this.left + this.width;
  }
  
  public final void setMeasuredSize(int width, int height) {
    // The Point is allocated once and then reused.
    if (this.measuredSize == null)
      this.measuredSize = new Point(); 
    Point point1 = this.measuredSize;
    point1.x = width;
    point1.y = height;
  }
  
  /**
   * 返回项的索引。
   */
  public int getIndex() {
    return this.index;
  }
  
  /**
   * 判断项是否可见。
   * 
   * @return bool
   */
  public boolean isVisible() {
    return this.visibility == View.VISIBLE;
  }
  
  public void onAttached() {}
  
  public void onDetached() {}
}
