/*
 * Shows a horizontally scrolling strip of candidate words, each a BalloonView built by the inner
 * adapter from a CandidateStore, and keeps one balloon selected. onBind points the adapter at the
 * controller's active data source and requests two icons, which arrive later through onTypedEvent.
 * trackMotionScroll shifts the children, adds items at the edges through fillGap, detaches those
 * scrolled out and then moves the selection to the nearest fully visible item. selectItem is the
 * one path that changes selectedIndex and selectedItem, toggles the sticky state and notifies the
 * listener set by setListener. The adapter asks the store for more candidates when the last known
 * position is requested.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.valsaro.inputmethod.R;

import app.cache.api2.CacheListener;
import app.cache.api2.CandidateItem;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.candidate.view.GridDataLoader;
import app.common.util.CommonUtils;
import app.dict.ImeUtils;
import app.dict.model.PreferenceSettings;
import app.drawable.FitTextDrawable;
import app.drawable.TextDrawable;
import app.drawable.TintableDrawable;
import app.handwrite.settings.ImeListener;
import app.handwrite.settings.InputMethodHandler;
import app.menu.overlay.SelectionHost;
import app.menu.overlay.ValueRange;
import app.ui.base.MutablePair;
import app.ui.grid.touch.Dimens;
import app.userdata.remote.IdLoadCallback;
import app.log.Logger;
import ui.layout.LayoutHelper;
import ui.layout.LayoutMarker;
import ui.layout.TouchListener;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import widget.grid.SpacedPager;

public class CandidateArea extends SpacedPager<CandidateArea.CandidateAdapter> implements SelectionHost, ValueRange, TouchListener, IdLoadCallback {
   /**
    * Assigned in onTypedEvent when the widget with type 2002 arrives; stays null until then.
    */
   public TintableDrawable headerView;
   /**
    * Assigned in onTypedEvent for type 2001 and used as the end icon of flagged candidates;
    * balloons bound before it arrives get no icon.
    */
   public TintableDrawable footerView;

   /**
    * Adapter position of the selection (firstIndex plus child index), not a child index; -1 means
    * nothing is selected.
    */
   public int selectedIndex = -1;
   public BalloonView selectedItem;
   public LayoutMarker selectionListener;

   /**
    * Upper width for each candidate's text drawable, 80% of the screen width; for example, 1080 px
    * gives 864.
    */
   public float maxWidth;

   public CandidateArea(Context context) {
      super(context);

      setAdapter(new CandidateAdapter());
      location = new int[]{1};
      maxWidth = CommonUtils.getScreenWidth(context) * 0.8f;
   }

   @Override
   public void resetScroll() {
      // Resets scroll state and clears the selection. This lets the later selectItem(0, ...) in
      // fillGrids pass the same-position check and notify the listener again.
      attachAllChildren();
      firstIndex = 0;
      dataChanged = false;

      offsetX = 0;
      offsetY = 0;

      setStartShadowVisible(true, false);
      setEndShadowVisible(true, false);

      selectItem(-1, null);
   }

   @Override
   public void fillGrids(boolean first) {
      // Only the first pass lays out pages across the area between the padded edges; later passes
      // just reselect.
      if (first) {
         int begin = left + padding.left + margin.left;
         int end = left + width - padding.right;
         fillPages(0, begin, end);
      }

      if (childCount > 0) {
         // Selects the leftmost attached child. selectItem ignores a repeat of the current
         // position, so this does nothing if item 0 is already selected.
         selectItem(0, (BalloonView) getChildAt(0));
      }
   }

   /**
    * Called when the position and dimensions of this view change.
    */
   @Override
   public void onBoundsChanged(int l, int t, int r, int b) {
      requestLayout();
      // maxScroll is recomputed because the content width follows the new bounds.
      maxScroll = getContentWidth();
      maxFlingVelocity = Dimens.getInstance(context).minSize;
   }

   @Override
   public boolean isExpanded() {
      if (selectedItem == null) {
         return false;
      }

      if (container == null) {
         return false;
      }
      if (visibility != View.VISIBLE) {
         return false;
      }

      // Returns false on every missing precondition. Otherwise it hands the selected balloon's
      // primary action (action 0, set in obtainView) to the host and returns the host's answer.
      ImeListener l = layoutListener.viewHost;
      if (l == null) {
         return false;
      }

      BalloonMessage msg = selectedItem.getAction(0);
      if (msg == null) {
         return false;
      }

      return ((InputMethodHandler) l).onKeyAction(msg);
   }

   @Override
   public int getMaxValue() {
      // firstIndex is the adapter position of the first attached child.
      return firstIndex;
   }

   @Override
   public int getSelectedIndex() {
      // A detached or hidden strip reports no selection even if selectedIndex is set.
      if (container == null) {
         return -1;
      }

      if (visibility != View.VISIBLE) {
         return -1;
      }

      if (selectedIndex >= 0) {
         return selectedIndex;
      }

      return -1;
   }

   @Override
   public boolean isReady() {
      return (visibility == View.VISIBLE) && (childCount > 0);
   }

   @Override
   public boolean isPositionSelectable(int position) {
      return false;
   }

   @Override
   public int getCurrentValue() {
      // Number of attached children, not the total item count.
      return childCount;
   }

   @Override
   public boolean trackMotionScroll(int deltaX, int deltaY) {
      if (Logger.DEBUG) {
         Logger.log("AbsHorizontalListGrid", "trackMotionScroll childCount = " + childCount);
      }

      // Returns true when there are no children or a boundary stopped a non-zero motion. In those
      // cases the selection is left alone.
      int oldChildCount = childCount;
      boolean result = false;
      if (oldChildCount != 0) {
         // Outer edges of the attached run, margins included, shifted by the current offset so
         // they compare with the fixed begin/end bounds.
         int first = getChildAt(0).left - offsetX - margin.left;
         int last = getChildAt(oldChildCount - 1).getRight() - offsetX + margin.right;

         int begin = left + padding.left;
         int end = left + width - padding.right;

         // minDelta is how far laid-out content reaches past the leading bound, and maxDelta past
         // the trailing bound.
         int minDelta = begin - first;
         int maxDelta = last - end;
         int contentWidth = getContentWidth();
         if (deltaX < 0) {
            Math.max(-(contentWidth - 1), deltaX);
         } else {
            Math.min(contentWidth - 1, deltaX);
         }
         int disp;
         // The displacement comes from deltaY and is clamped to less than one content width; with
         // contentWidth 500, deltaY -800 gives disp -499.
         if (deltaY < 0) {
            disp = Math.max(-(contentWidth - 1), deltaY);
         } else {
            disp = Math.min(contentWidth - 1, deltaY);
         }

         // sticky1 means the first item is loaded, its edge is already at or after begin, and the
         // motion pulls further back. sticky2 is the mirror case at the last item.
         boolean sticky1 = (firstIndex == 0) && (first >= begin) && (disp >= 0);
         boolean sticky2 = (firstIndex + oldChildCount >= itemCount) && (last <= end) && (disp
               <= 0);
         if (sticky1 || sticky2) {
            // at boundaries
            if (sticky1) {
               setStartShadowVisible(true, false);
            }
            if (sticky2) {
               setEndShadowVisible(true, false);
            }

            // A zero displacement at a boundary leaves result false, so the selection update below
            // still runs.
            if (disp != 0) {
               result = true;
            }
         } else {
            // Gather enough data
            boolean shouldScrollRight = disp < 0;
            int distance = Math.abs(disp);
            // fillGap runs only when one side lacks enough laid-out content to cover the scroll
            // distance.
            if ((minDelta < distance) || (maxDelta < distance)) {
               fillGap(shouldScrollRight, disp);
               if (Logger.DEBUG) {
                  Logger.log("AbsHorizontalListGrid", "fillGap, direction : " + (shouldScrollRight ? "down" : "up")
                        + ", start : " + firstIndex + ", count : " + (childCount - oldChildCount));
               }
            }

            // Scroll all items
            int newChildCount = childCount;
            // A negative disp moves toward later items. While more items exist the full amount is
            // used. Once the last item is attached, the delta is capped so its edge stops at end;
            // for example, edge 30, offsetX 10, disp -50 gives delta min(20, 50) = 20.
            if (shouldScrollRight) {
               LayoutItem child = getChildAt(newChildCount - 1);
               int prevEdge = child.getRight() + margin.right;
               int edge = prevEdge - end;
               int delta;
               if (firstIndex + newChildCount < itemCount) {
                  delta = -disp;
               } else {
                  delta = Math.min(edge - offsetX, -disp);
               }
               scrollBy(delta, 0);

               if (delta > 0) {
                  setStartShadowVisible(false, false);
               }

               // A delta smaller than the requested distance means the cap applied, so the end has
               // been reached.
               if (delta < distance) {
                  setEndShadowVisible(true, false);
               }
            } else {
               LayoutItem child = getChildAt(0);
               int prevEdge = child.left - margin.left;
               int edge = prevEdge - begin;
               int delta;
               // Mirror case: the delta is capped only when the first item is attached. With edge
               // 0, offsetX 25 and disp 60, delta is max(-25, -60) = -25.
               if (firstIndex > 0) {
                  delta = -disp;
               } else {
                  delta = Math.max(edge - offsetX, -disp);
               }
               scrollBy(delta, 0);

               if (delta < 0) {
                  setEndShadowVisible(false, false);
               }

               if (delta > -distance) {
                  setStartShadowVisible(true, false);
               }
            }

            // Remove grids
            int startIndex = 0;
            int count = 0;
            if (shouldScrollRight) {
               // Moving forward removes a run of children from the front whose right edge lies
               // before the visible start. The loop stops at the first child still visible, so
               // only a contiguous prefix goes.
               int limit = begin + offsetX;
               int i;
               for (i = 0; i < newChildCount; ++i) {
                  LayoutItem child = getChildAt(i);
                  if (child.getRight() < limit) {
                     ++count;
                     // Each leaving child's bounds are invalidated before it is detached so its
                     // old area is redrawn.
                     parent.invalidateChild(child, child.bounds);
                  } else {
                     break;
                  }
               }
            } else {
               int limit = end + offsetX;
               int i;
               // Moving backward removes a contiguous tail past the visible end; startIndex ends
               // at the lowest removed child.
               for (i = newChildCount - 1; i >= 0; --i) {
                  LayoutItem child = getChildAt(i);
                  if (child.left > limit) {
                     ++count;
                     parent.invalidateChild(child, child.bounds);
                     startIndex = i;
                  } else {
                     break;
                  }
               }
            }

            if (count > 0) {
               for (int i = startIndex; i < startIndex + count; ++i) {
                  detachChild(children[i]);
               }

               // deleteRange compacts the children array after the detached run is dropped.
               deleteRange(startIndex, count);

               if (Logger.DEBUG) {
                  Logger.log("AbsHorizontalListGrid",
                        "trackMotionScroll removeGrid start: " + (firstIndex + startIndex)
                              + ", count : " + count);
               }
            }

            if (shouldScrollRight) {
               // Only removal from the front changes which adapter position child 0 holds;
               // removing the tail leaves firstIndex unchanged.
               firstIndex += count;
            }
         }
      } else {
         result = true;
      }

      // Move the selection to the first item that is fully inside the visible range
      int newChildCount = childCount;
      // Selection follows the scroll. For deltaY < 0 it searches forward from the current
      // selection (or child 0) for the first child whose left edge is visible. Otherwise it
      // searches backward (from the last child when nothing is selected) for a child whose right
      // edge is visible.
      if ((newChildCount > 0) && !result) {
         if (deltaY < 0) {
            int min = left + padding.left;
            int index = selectedIndex != -1 ? selectedIndex - firstIndex : 0;
            for (; index < newChildCount; ++index) {
               BalloonView candidate = (BalloonView) getChildAt(index);
               if ((candidate.left - offsetX) >= min) {
                  selectItem(firstIndex + index, (BalloonView) getChildAt(index));
                  break;
               }
            }
         } else {
            int max = left + width - padding.right;
            int index = (selectedIndex == -1 ? (newChildCount - 1) : selectedIndex - firstIndex);
            for (; index >= 0; --index) {
               BalloonView candidate = (BalloonView) getChildAt(index);
               if ((candidate.getRight() - offsetX) <= max) {
                  selectItem(firstIndex + index, (BalloonView) getChildAt(index));
                  break;
               }
            }
         }
      }

      return result;
   }

   @Override
   public void onBind(int type, Object data) {
      // Only bind types with bit 1 set refresh the data.
      if (app.common.UiUtils.hasFlag(type, 1)) {
         Logger.log("CandidateArea", "CandidateArea: notifyInputDataChanged: " + type);

         CandidateController cache = (CandidateController) layoutListener.cache;
         CacheListener dataSource = cache.activeSkin;
         CandidateAdapter candidateAdapter = adapter;
         // The adapter reads all counts and words from the controller's activeSkin from now on;
         // notifyChanged triggers a relayout.
         candidateAdapter.dataSource = dataSource;
         candidateAdapter.notifyChanged();

         GridDataLoader l = (GridDataLoader) cache.keyListener;
         // Icons are requested only while still null, so repeated binds do not reload them;
         // results come back through onTypedEvent.
         if (headerView == null) {
            l.loadWidget(2002, this);
         }
         if (footerView == null) {
            l.loadWidget(2001, this);
         }
      }
   }

   @Override
   public void onTypedEvent(int type, boolean async, Object result) {
      // Types other than 2001 and 2002 are ignored; the result is cast before the check.
      TintableDrawable d = (TintableDrawable) result;
      if (type == 2001) {
         footerView = d;
      } else if (type == 2002) {
         headerView = d;
      }
   }

   @Override
   public boolean onTouch(LayoutItem item, MotionEvent ev) {
      BalloonView balloon = (BalloonView) item;
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
         // The tag holds the adapter position set in obtainView, so a touch-down selects exactly
         // the touched balloon before the event is forwarded to it.
         int position = (Integer) balloon.tag;
         selectItem(position, balloon);
      }
      return balloon.onTouch(balloon, ev);
   }

   public final void selectItem(int position, BalloonView item) {
      // An unchanged position returns early even if a different item is passed.
      if (selectedIndex == position) {
         return;
      }

      // The old balloon loses its sticky state before the new one is set, so at most one balloon
      // is sticky.
      if (selectedItem != null) {
         selectedItem.setSticky(false);
         selectedItem = null;
      }

      // The index is stored even when item is null. In that case selectedItem stays null and the
      // listener is not called.
      selectedIndex = position;
      if (item != null) {
         selectedItem = item;
         selectedItem.setSticky(true);

         if (selectionListener != null) {
            ((InputMethodHandler) selectionListener).focusCandidate(this, selectedItem,
                  selectedIndex);
         }
      }
   }

   @Override
   public void setListener(LayoutMarker listener) {
      selectionListener = listener;
   }

   protected class CandidateAdapter extends LayoutHelper {
      public CacheListener dataSource;

      public CandidateAdapter() {
      }

      /**
       * Reports two span types, although getSpanIndex always answers 0 once the word exists.
       */
      @Override
      public int getSpanCount() {
         return 2;
      }

      @Override
      public int getCount() {
         // Without a data source the strip has no items.
         if (dataSource != null) {
            return ((CandidateStore) dataSource).getCandidateCount();
         } else {
            return 0;
         }
      }

      @Override
      public int getSpanIndex(int index) {
         // Throws if the store has no word at the index; obtainView and layoutChild call it for
         // this check.
         CandidateItem candidate = ((CandidateStore) dataSource).getCandidateWord(index);
         if (candidate == null) {
            throw new IllegalAccessError(
                  "the candidate word is null, position = " + index + ", cacheCount = " + itemCount
                        + ", currentCount = " + ((CandidateStore) dataSource).getCandidateCount());
         }
         return 0;
      }

      @Override
      public LayoutItem obtainView(int position, LayoutItem item, ContainerView parent) {
         // Requesting the last known position asks the store for more. itemCount grows only if the
         // store reports more and its count actually rose; for example, 20 items and position 19
         // with the store growing to 40 gives itemCount 40.
         if (position == (itemCount - 1)) {
            int oldItemCount = itemCount;
            boolean hasMore = ((CandidateStore) dataSource).loadMoreCandidates(oldItemCount);
            int currentCount = ((CandidateStore) dataSource).getCandidateCount();
            if (hasMore && currentCount > oldItemCount) {
               if (itemCount >= currentCount) {
                  throw new IllegalArgumentException(
                        "the new item count is less than before, before: " + itemCount + ", new: "
                              + currentCount);
               }

               itemCount = currentCount;
            }
         }

         getSpanIndex(position);
         BalloonView balloon;
         TextDrawable prev;
         // A recycled balloon keeps the text drawable built for it earlier. A new one is built
         // once with an ellipsizing FitTextDrawable, a TextDrawable wrapper and two action slots.
         if (item != null) {
            balloon = (BalloonView) item;
            prev = (TextDrawable) balloon.getItem(0).second;
         } else {
            balloon = new BalloonView(context);
            balloon.index = 12;
            balloon.setFocusable(false);
            balloon.setBackground(overlay);

            // Roughly 2 dp in pixels; at density 3 this gives (int) 6.5 = 6.
            int margin = (int) (2 * context.getResources().getDisplayMetrics().density + 1 * 0.5f);
            FitTextDrawable preview = new FitTextDrawable();
            preview.margin = margin;
            preview.maxWidth = maxWidth;

            preview.ellipsizeEnd = true;
            preview.setEllipsis("...");
            preview.setLineSpacing((int) context.getResources().getDimension(R.dimen.DIP_2));

            prev = new TextDrawable(preview);
            prev.copyFrom(scaleHelper, true);
            prev.setAlign(1);

            balloon.addItem(new MutablePair<Rect, TintableDrawable>(new Rect(), prev));
            balloon.putAction(0, new BalloonMessage());
            balloon.putAction(1, new BalloonMessage());
         }

         PreferenceSettings settings = ((CandidateController) layoutListener.cache).dataHub.userData;
         // The user's ratio is a percentage of the base size; base 40 at 110 gives 44.
         prev.setTextSize(
               scaleHelper.getTextSize() * settings.candidateTextSizeRatio / 100.0f);

         FitTextDrawable preview = (FitTextDrawable) prev.resolve();
         // The first candidate may wrap to two lines; all others stay on one line.
         if (position == 0) {
            preview.maxLines = 2;
         } else {
            preview.maxLines = 1;
         }

         balloon.tag = position;
         // Routes the balloon's touches to the outer onTouch, which selects it first.
         balloon.touchListener = CandidateArea.this;

         CandidateItem entry = ((CandidateStore) dataSource).getCandidateWord(position);
         CharSequence text = a.c.e.a.b_2.a().a(entry.getText());
         if (prev.delegate == null) {
            // Without a delegate, the text is replaced and marked dirty only when it differs; two
            // nulls count as equal.
            if ((text == null || !text.equals(prev.text)) && (text != null || prev.text != null)) {
               prev.text = text;
               prev.dirty = true;
            }
         } else {
            prev.delegate.setText(text);
         }

         TintableDrawable endIcon;
         int flags = entry.getWeight();
         // Flagged candidates show footerView at the end, which may still be null.
         if (ImeUtils.isFlagSet(flags)) {
            endIcon = footerView;
         } else {
            ImeUtils.isFeatureEnabled();
            endIcon = null;
         }
         balloon.setEndIcon(endIcon);

         // Masked candidates get a fixed type-3 primary action and a cleared secondary one. Others
         // get type 4 and type 10 actions, both carrying the position.
         if (ImeUtils.isMaskedFlag(flags)) {
            BalloonMessage left = balloon.getAction(0);
            left.type = 3;
            left.value = -1110;

            BalloonMessage right = balloon.getAction(1);
            right.reset();
         } else {
            BalloonMessage left = balloon.getAction(0);
            left.type = 4;
            left.offset = position;

            BalloonMessage right = balloon.getAction(1);
            right.type = 10;
            right.offset = position;
         }

         return balloon;
      }

      @Override
      public void layoutChild(
            int position, LayoutItem item, int left, int top, int right, int bottom) {
         BalloonView balloon = (BalloonView) item;
         balloon.setBounds(left, top, right, bottom);

         // The first candidate gets 1.3 times the horizontal insets; inset.left 10 becomes 13.
         int padding = (int) (left + (position == 0 ? inset.left * 1.3f : inset.left));
         int paddingTop = top + inset.top;
         int paddingBottom = bottom - inset.bottom;
         int paddingEnd = (int) (position == 0 ? inset.right * 1.3f : inset.right);

         Drawable endIcon = balloon.getEndIconDrawable();
         int endIconWidth;
         if (endIcon != null) {
            endIconWidth = endIcon.getIntrinsicWidth();
         } else {
            endIconWidth = 0;
         }
         // The end area is as wide as the larger of the icon and the end padding, and the text
         // rect stops at its start. Icon 24 with padding 13 gives endLeft = right - 24.
         int endLeft = right - Math.max(endIconWidth, paddingEnd);

         if (endIcon != null) {
            int endRight = endIconWidth + endLeft;
            // The icon keeps its intrinsic size and is top-aligned to the padded top.
            int endBottom = endIcon.getIntrinsicHeight() + paddingTop;
            MutablePair endBounds = balloon.endIcon;
            // Icon bounds are written only when the balloon already holds an endIcon pair.
            if (endBounds != null) {
               ((Rect) endBounds.first).set(endLeft, paddingTop, endRight, endBottom);
               balloon.invalidateBounds();
            }
         }

         getSpanIndex(position);
         Rect contentRect = balloon.getItem(0).first;
         // The text drawable fills the space between the start padding and the end area.
         contentRect.set(padding, paddingTop, endLeft, paddingBottom);
      }

      @Override
      public void onViewAttached(int position, LayoutItem item, int left, int top) {
         BalloonView balloon = (BalloonView) item;

         Drawable background = balloon.getItem(0).second;
         Drawable endIcon = balloon.getEndIconDrawable();

         // Measured width is left inset plus text width plus the larger of icon width and right
         // inset, capped at the content width. With insets 10, text 100 and icon 24, that is 134.
         int bgWidth = background.getIntrinsicWidth();
         int minWidth;
         int paddingEnd;
         if (position == 0) {
            minWidth = (int) (inset.left * 1.3f + bgWidth);
            paddingEnd = (int) (inset.right * 1.3f);
         } else {
            minWidth = inset.left + bgWidth;
            paddingEnd = inset.right;
         }
         int minEndWidth = endIcon != null ? endIcon.getIntrinsicWidth() : 0;
         int maxEndWidth = Math.max(minEndWidth, paddingEnd);
         minWidth += maxEndWidth;

         balloon.setMeasuredSize(Math.min(minWidth, CandidateArea.this.getContentWidth()), 0);
      }
   }

   @Override
   public void onChildRemoved(LayoutItem item) {
      // A removed selected balloon clears the selection, so no detached view stays sticky or
      // referenced.
      if (selectedItem == item) {
         selectItem(-1, null);
      }
   }
}
