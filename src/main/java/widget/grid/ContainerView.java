/*
 * Holds an ordered, growable array of child layout items and passes drawing, touch, scaling,
 * alpha, visibility and attach/detach calls on to them. It is the ParentHost of its children, so
 * an invalidated area climbs from child to parent. At each step the area is shifted by this
 * container's scroll offset and cut to its padded content box, until it reaches the root. Children
 * are drawn in array order and hit-tested in reverse, so later children lie on top. A layout
 * request only sets a flag and invalidates; the next draw runs onLayout and then clears the
 * request while inLayout is set, so bounds changes made during that step send no invalidations.
 */
package widget.grid;


import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.drawable.TextDrawable;
import app.drawable.TintableDrawable;
import app.ui.grid.touch.Dimens;

public class ContainerView extends LayoutItem implements ParentHost
{
    static {
        ContainerView.class.getSimpleName();
    }

    /**
     * The base rects keep unscaled values and the plain ones keep the scaled copies that scale()
     * recomputes. EMPTY_RECT is compared by identity to mean "unset", and scale() skips any rect
     * whose base is still EMPTY_RECT.
     */
    public Rect basePadding = EMPTY_RECT;
    public Rect baseMargin = EMPTY_RECT;
    public Rect baseInset = EMPTY_RECT;
    public Rect padding = EMPTY_RECT;
    public Rect margin = EMPTY_RECT;
    public Rect inset = EMPTY_RECT;

    /**
     * When set, setScale resizes this drawable's text instead of forwarding the scale, and scale()
     * no longer recurses into the children.
     */
    public TextDrawable scaleHelper;

    public TintableDrawable overlay;

    /**
     * Scroll offset of the content: children are drawn translated by (-offsetX, -offsetY), and
     * touch coordinates have the offset added before hit-testing.
     */
    public int offsetX;
    public int offsetY;

    /**
     * Only the first childCount slots are live; deleteRange nulls the freed tail. The array starts
     * with 5 slots and grows in steps of 5.
     */
    public int childCount;
    public LayoutItem[] children = new LayoutItem[5];
    /**
     * Child that receives the rest of a gesture after ACTION_DOWN. It is cleared on UP or CANCEL,
     * when the DOWN goes unhandled, or when that child is detached.
     */
    public LayoutItem touchTarget;

    public int[] location;

    /**
     * Set by requestLayout and cleared in draw. While inLayout is true, notifyBoundsChanged and
     * invalidateChild send nothing upward.
     */
    public boolean layoutRequested;
    public boolean inLayout;
    /**
     * Depth-first search: returns this item on a match, otherwise the first match found among the
     * children in array order, or null when nothing matches.
     */
    @Override
    public LayoutItem findByPosition(int position)
    {
        if (this.position == position) {
            return this;
        }
        for(int i = 0, count = childCount; i < count; i++) {
            LayoutItem item = children[i].findByPosition(position);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Runs removeChildRange over every child, so each child is detached (recycled if attached,
     * unparented) and the array is emptied.
     */
    public void attachAllChildren()
    {
        removeChildRange(0, childCount);
    }

    /**
     * Like attachAllChildren, except that detachRange also invalidates each child's bounds as it
     * is removed.
     */
    public void detachAllChildren()
    {
        detachRange(0, childCount);
    }

    /**
     * Sends the box to the parent only when not in layout, attached to both a parent and a
     * container, and either the size changed or this item is visible.
     */
    @Override
    public void notifyBoundsChanged(int left, int top, int right, int bottom, boolean sizeChanged)
    {
        if (!inLayout && parent != null && container != null &&
                (sizeChanged || visibility == View.VISIBLE)) {
            tempRect.set(left, top, right, bottom);
            parent.invalidateChild(this, tempRect);
        }
    }

    public LayoutItem getChildAt(int index)
    {
        return index >= 0 && index < childCount ? children[index] : null;
    }

    /**
     * Adds up negated scroll offsets along the parent chain: scrolled 10 under a parent scrolled 5
     * gives -15. The chain ends at the root, which returns 0.
     */
    @Override
    public int getOffsetX()
    {
        return parent == null ? -offsetX : -offsetX + parent.getOffsetX();
    }

    @Override
    public int getOffsetY()
    {
        return parent == null ? -offsetY : -offsetY + parent.getOffsetY();
    }

    public void scrollBy(int dx, int dy)
    {
        scrollTo(offsetX + dx, offsetY + dy);
    }
    /**
     * An unchanged position returns early, so repeated scrolls to the same spot do not invalidate.
     */
    public void scrollTo(int x, int y)
    {
        if (offsetX != x || offsetY != y) {
            offsetX = x;
            offsetY = y;
            invalidateBounds();
        }
    }

    /**
     * Changes area in place. It moves the area from scrolled child space into this item's space,
     * clips it to the padded content box, and stops if nothing is left or container.bounds already
     * covers it. Example: area (0,0,50,50) with offsetY 20 becomes (0,-20,50,30), which clips to
     * (0,0,50,30) at top 0 with no padding.
     */
    @Override
    public void invalidateChild(LayoutItem child, Rect area)
    {
        if (inLayout) return;
        if (container == null || parent == null) return;
        area.offset(-offsetX, -offsetY);
        if (!area.intersect(left + padding.left, top + padding.top,
                left + width - padding.right, top + height - padding.bottom))
            return;
        if (container.bounds.contains(area)) {
            return;
        }
        parent.invalidateChild(child, area);
    }

    /**
     * Padding is subtracted without a floor, so padding larger than the size gives a negative
     * result.
     */
    public int getContentWidth()
    {
        return width - padding.left - padding.right;
    }
    public int getContentHeight()
    {
        return height - padding.top - padding.bottom;
    }

    /**
     * Drops array references only; it neither detaches nor recycles. The start is clamped to 0 and
     * the end to childCount. Example with 5 children, deleteRange(1, 2): end1 = 3, slots 3..4 are
     * copied to 1..2, slots 3..4 are nulled, and childCount becomes 3.
     */
    public final void deleteRange(int start, int count)
    {
        LayoutItem[] children = this.children;
        int nChildren = childCount;
        int start1 = Math.max(0, start);
        int end1 = Math.min(nChildren, start1 + count);
        if (start1 == end1) {
            return;
        }
        if (end1 == nChildren) {
            for (int i = start1; i < end1; i++) {
                children[i] = null;
            }
        } else {
            for (int i = start1; i < end1; i++) {
            }
            // shift the remaining children left over the removed range
            System.arraycopy(children, end1, children, start1, nChildren - end1);
            // clear the vacated tail
            for (int i = nChildren - (end1 - start1); i < nChildren; i++) {
                children[i] = null;
            }
        }
        childCount -= end1 - start1;
    }

    @Override
    public void dispatchVisibility(int visibility)
    {
        // This item is notified before its children, depth-first.
        onVisibility(visibility);
        for(int i = 0, count = childCount; i < count; i++) {
            children[i].dispatchVisibility(visibility);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // onLayout runs on every draw, before any pending request is cleared.
        onLayout();
        if (layoutRequested) {
            // inLayout stays set around clearRequestLayout, so invalidations caused by overrides
            // of it are dropped; the flag is reset afterwards whatever the override did.
            inLayout = true;
            clearRequestLayout();
            inLayout = false;
            layoutRequested = false;
        }
        drawBackground(canvas);
        // -1 marks that nothing was saved, so there is nothing to restore.
        int priorCount;
        // The content box is clipped only when padding has been set and the static enabled flag is
        // on; the scroll translation is applied in both branches.
        if (padding == EMPTY_RECT || !enabled) {
            if (offsetX != 0 || offsetY != 0) {
                priorCount = canvas.save();
                canvas.translate(-offsetX, -offsetY);
            } else {
                priorCount = -1;
            }
        } else {
            priorCount = canvas.save();
            Rect clipRect = tempRect;
            clipRect.left = left + padding.left;
            clipRect.top = top + padding.top;
            clipRect.right = left + width - padding.right;
            clipRect.bottom = top + height - padding.bottom;
            canvas.clipRect(clipRect);
            if (offsetX != 0 || offsetY != 0) {
                canvas.translate(-offsetX, -offsetY);
            }
        }
        drawChildren(canvas);
        if (priorCount != -1) {
            canvas.restoreToCount(priorCount);
        }
    }

    /**
     * Later children are drawn over earlier ones. Debug outlines are drawn for every child,
     * visible or not, and shrunk by one pixel so the stroke stays inside the bounds.
     */
    public void drawChildren(Canvas canvas)
    {
        for(int i = 0, count = childCount; i < count; i++) {
            LayoutItem child = children[i];
            if (child.visibility == View.VISIBLE) {
                drawChild(canvas, child);
            }
            if (debugBounds) {
                child.getBounds(tempRect);
                tempRect.right--;
                tempRect.bottom--;
                canvas.drawRect(tempRect, getPaintWithColor(Color.BLUE));
            }
        }
    }

    /**
     * When enabled, the current clip is intersected with the child's box in the already-translated
     * space. A child that falls outside the clip is skipped, and otherwise it draws under that
     * tighter clip.
     */
    public void drawChild(Canvas canvas, LayoutItem child)
    {
        canvas.getClipBounds(tempRect);
        if (enabled) {
            if (!tempRect.intersect(child.left, child.top,
                    child.left + child.width, child.top + child.height))
                return;
            int priorCount = canvas.save();
            canvas.clipRect(tempRect);
            child.draw(canvas);
            canvas.restoreToCount(priorCount);
        } else {
            child.draw(canvas);
        }
    }

    @Override
    public void scale(float x, float y)
    {
        // The base rects are scaled as left/top plus scaled width/height. Example basePadding
        // (4,2,10,6), x 1.5, y 2: left 6, top 4, width 9 gives right 15, height 8 gives bottom 12.
        super.scale(x, y);
        if (basePadding != EMPTY_RECT) {
            int left = (int)(basePadding.left * x);
            int top = (int)(basePadding.top * y);
            int right = (int)(basePadding.width() * x);
            int bottom = (int)(basePadding.height() * y);
            padding.set(left, top, left + right, top + bottom);
            // Each changed rect requests layout, so the flag is set before the next draw.
            requestLayout();
        }
        if (baseMargin != EMPTY_RECT) {
            int left = (int)(baseMargin.left * x);
            int top = (int)(baseMargin.top * y);
            int right = (int)(baseMargin.width() * x);
            int bottom = (int)(baseMargin.height() * y);
            margin.set(left, top, left + right, top + bottom);
            requestLayout();
        }
        if (baseInset != EMPTY_RECT) {
            int left = (int)(baseInset.left * x);
            int top = (int)(baseInset.top * y);
            int right = (int)(baseInset.width() * x);
            int bottom = (int)(baseInset.height() * y);
            inset.set(left, top, left + right, top + bottom);
            requestLayout();
        }
        if (scaleHelper != null) {
            // children are not scaled while a text drawable is set
        } else if (children != null) {
            for(int i = 0, count = childCount; i < count; i++) {
                children[i].scale(x, y);
            }
        }
    }

    @Override
    public void setScale(float scale)
    {
        // A delegate, when present, takes the scale instead of the text size, and children are
        // never reached while scaleHelper is set.
        if (scaleHelper != null) {
            if (scaleHelper.delegate != null) {
                scaleHelper.delegate.setScale(scale);
            } else {
                // Text size derives from baseTextSize, so base 14 at scale 1.5 gives 21. Changes
                // under 0.01 leave the dirty flag unset.
                float oldTextSize = scaleHelper.textSize;
                scaleHelper.textSize = scaleHelper.baseTextSize * scale;
                if (Math.abs(scaleHelper.textSize - oldTextSize) >= 0.01) {
                    scaleHelper.dirty = true;
                }
            }
            // Layout is requested even when the text size did not change enough to mark the
            // drawable dirty.
            requestLayout();
        } else if (children != null) {
            for (int i = 0, count = childCount; i < count; i++) {
                children[i].setScale(scale);
            }
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Only a background change invalidates here; the overlay's alpha is set without an
        // invalidation from this method.
        if (background != null) {
            background.setAlpha(alpha);
            invalidateBounds();
        }
        if (overlay != null) {
            overlay.setAlpha(alpha);
        }
        for(int i = 0, count = childCount; i < count; i++) {
            children[i].setAlpha(alpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion)
    {
        return dispatchTouchEvent(motion);
    }

    /**
     * On DOWN the topmost visible child containing the point wins. If none contains it, the
     * nearest visible child wins, but only within Dimens.smallGap; later events go to touchTarget.
     * Coordinates are shifted into content space for the child and shifted back before returning,
     * so the caller sees the event unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent motion)
    {
        LayoutItem child = null;
        int action = motion.getAction();
        boolean processed = false;
        if (action == MotionEvent.ACTION_DOWN) {
            // Called before the shift because cancelTouch does its own shift and restores it.
            cancelTouch(motion);
            motion.offsetLocation(offsetX, offsetY);
            float x = motion.getX();
            float y = motion.getY();
            int childIndex = -1;
            for(int i = childCount - 1; i >= 0; i--) {
                LayoutItem item = children[i];
                if (item.visibility == View.VISIBLE && item.contains(x, y)) {
                    childIndex = i;
                    break;
                }
            }
            if (childIndex < 0) {
                // pick the nearest visible child within the allowed distance
                float mindist = Float.MAX_VALUE;
                for(int i = childCount - 1; i >= 0; i--) {
                    float distance = Float.MAX_VALUE;
                    LayoutItem item = children[i];
                    if (item.visibility != View.VISIBLE) continue;
                    int left = item.left;
                    int top = item.top;
                    int right = left + item.width;
                    int bottom = top + item.height;
                    // A point inside the horizontal span measures to the nearer top/bottom edge.
                    // One inside the vertical span measures to the nearer side, and otherwise to
                    // the nearest corner. Example: box (0,0,100,50) and point (50,58) give
                    // distance 8, accepted if smallGap is at least 8.
                    if (left <= x && x <= right) {
                        distance = Math.min(Math.abs(top - y), Math.abs(bottom - y));
                    } else if (top <= y && y <= bottom) {
                        distance = Math.min(Math.abs(left - x), Math.abs(right - x));
                    } else {
                        float minx = Math.min(Math.abs(left - x), Math.abs(right - x));
                        float miny = Math.min(Math.abs(top - y), Math.abs(bottom - y));
                        distance = (float) Math.sqrt(Math.pow(minx, 2) + Math.pow(miny, 2));
                    }
                    if (distance < mindist) {
                        mindist = distance;
                        childIndex = i;
                    }
                }
                if (mindist > Dimens.getInstance(context).smallGap) {
                    childIndex = -1;
                }
            }
            if (childIndex >= 0) {
                touchTarget = child = children[childIndex];
            }
        } else {
            motion.offsetLocation(offsetX, offsetY);
            child = touchTarget;
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                touchTarget = null;
            }
        }
        if (child != null) {
            processed = child.onTouchEvent(motion);
        }
        // An unhandled DOWN leaves no target, so the MOVE and UP events of that gesture reach no
        // child.
        if (!processed && action == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
        }
        motion.offsetLocation(-offsetX, -offsetY);
        return processed;
    }

    /**
     * A given event is reused: its action is set to CANCEL and it is shifted for the child, then
     * both are restored. With null, a synthetic CANCEL at (0,0) is obtained and recycled.
     */
    public void cancelTouch(MotionEvent motion)
    {
        LayoutItem child = touchTarget;
        if (child == null) return;
        touchTarget = null;
        if (motion != null) {
            int action = motion.getAction();
            motion.setAction(MotionEvent.ACTION_CANCEL);
            motion.offsetLocation(offsetX, offsetY);
            child.onTouchEvent(motion);
            motion.offsetLocation(-offsetX, -offsetY);
            motion.setAction(action);
        } else {
            long now = SystemClock.uptimeMillis();
            motion = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            child.onTouchEvent(motion);
            motion.recycle();
        }
    }

    /**
     * index may be 0..childCount inclusive. When full, capacity grows to the next multiple-of-5
     * step above what is needed: length 5 with 4 children plus 3 gives total 7 and newSize 5 +
     * (2/5 + 1) * 5 = 10. Children are attached only after they are placed in the array.
     */
    public void addChildren(List<LayoutItem> list, int index)
    {
        if (index > childCount || index < 0) {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + childCount);
        }
        Object[] array = list.toArray();
        int addedCount = array.length;
        if (addedCount != 0) {
            LayoutItem[] children = this.children;
            int totalCount = childCount + addedCount;
            if (totalCount <= children.length) {
                // open a gap for the new items
                System.arraycopy(children, index, children, index + addedCount, childCount - index);
            } else {
                // allocate new one
                int newSize = children.length + (((totalCount - children.length) / 5) + 1) * 5;
                LayoutItem[] newChildren = new LayoutItem[newSize];
                System.arraycopy(children, 0, newChildren, 0, index);
                System.arraycopy(children, index, newChildren, index + addedCount, childCount - index);
                this.children = newChildren;
                children = newChildren;
            }
            System.arraycopy(array, 0, children, index, addedCount);
            childCount = totalCount;
        }
        for(int i = 0; i < list.size(); i++) {
            LayoutItem child = list.get(i);
            attachChild(child);
        }
    }

    public void addChild(LayoutItem child)
    {
        addChildAt(child, childCount);
    }

    /**
     * Attaches before inserting and then invalidates the child; insertChild uses the opposite
     * order and does not invalidate.
     */
    public void addChildAt(LayoutItem child, int index)
    {
        attachChild(child);
        insertChildRaw(child, index);
        child.invalidateBounds();
    }

    public void insertChild(LayoutItem layoutItem, int index)
    {
        insertChildRaw(layoutItem, index);
        attachChild(layoutItem);
    }

    /**
     * Grows capacity by 5 only when it is full. index == count appends, a larger index throws, and
     * a negative index reaches System.arraycopy, which throws.
     */
    public final void insertChildRaw(LayoutItem child, int index)
    {
        LayoutItem[] children = this.children;
        int count = this.childCount;
        int capacity = children.length;
        if (index == count) {
            if (capacity == count) {
                children = new LayoutItem[capacity + 5];
                System.arraycopy(this.children, 0, children, 0, capacity);
                this.children = children;
            }
            children[childCount++] = child;
        } else if (index >= count) {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
        } else {
            if (capacity == count) {
                children = new LayoutItem[capacity + 5];
                System.arraycopy(this.children, 0, children, 0, index);
                System.arraycopy(this.children, index, children, index + 1, count - index);
                this.children = children;
            } else {
                System.arraycopy(children, index, children, index + 1, count - index);
            }
            children[index] = child;
            childCount++;
        }
    }

    /**
     * Matches by identity, removes only the first occurrence and does nothing if the child is
     * absent.
     */
    public void removeChild(LayoutItem view)
    {
        int childPos = -1;
        for(int i = 0, count = childCount; i < count; i++) {
            if (children[i] == view) {
                childPos = i;
                break;
            }
        }
        if (childPos >= 0) {
            removeChildRange(childPos, 1);
        }
    }

    /**
     * A child that was the touch target first gets a synthetic CANCEL so its gesture ends. It is
     * recycled only if it is attached to a container.
     */
    public final void detachChild(LayoutItem child)
    {
        if (touchTarget != null && touchTarget == child) {
            touchTarget = null;
            long now = SystemClock.uptimeMillis();
            MotionEvent motion = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            child.onTouchEvent(motion);
            motion.recycle();
        }
        if(child.container != null) {
            child.recycle();
        }
        child.setParent(null);
        onChildRemoved(child);
    }

    public void onChildRemoved(LayoutItem child)
    {
    }

    /**
     * The child inherits this item's layout listener and container only if they are set; later
     * setLayoutListener and setCallback calls pass them on down.
     */
    public final void attachChild(LayoutItem child)
    {
        child.setParent(this);
        PagerHolder layoutListener = this.layoutListener;
        if (layoutListener != null) {
            child.setLayoutListener(layoutListener);
        }
        GridSlot container = this.container;
        if (container != null) {
            child.setCallback(container);
        }
        onChildAdded(child);
    }

    public void onChildAdded(LayoutItem child)
    {
    }

    /**
     * start and count must lie within the live children, because the detach loop reads children[i]
     * without the clamping that deleteRange applies.
     */
    public void removeChildRange(int start, int count)
    {
        for(int i = start; i < start + count; i++) {
            LayoutItem view = children[i];
            detachChild(view);
        }
        deleteRange(start, count);
    }

    public void detachRange(int start, int count)
    {
        for(int i = start; i < start + count; i++) {
            LayoutItem view = children[i];
            detachChild(view);
            view.invalidateBounds();
        }
        deleteRange(start, count);
    }

    /**
     * Replaces the shared EMPTY_RECT with its own Rect before writing any non-zero padding.
     * basePadding is captured only on the first call, so later calls leave the base used by
     * scale() unchanged. Returns true and requests layout only when a value changed.
     */
    public boolean setPadding(int left, int top, int right, int bottom)
    {
        Rect myPadding = this.padding;
        if (this.padding == EMPTY_RECT && (left | top | right | bottom) != 0) {
            myPadding = this.padding = new Rect();
        }
        int oleft = myPadding.left;
        int otop = myPadding.top;
        int oright = myPadding.right;
        int obottom = myPadding.bottom;
        myPadding.set(left, top, right, bottom);
        this.padding = myPadding;
        if (this.basePadding == EMPTY_RECT) {
            this.basePadding = new Rect();
            this.basePadding.set(this.padding);
        }
        if (oleft != left || otop != top || oright != right || obottom != bottom) {
            requestLayout();
            return true;
        }
        return false;
    }

    /**
     * The first listener stays: once one is set, later calls return early and do not reach the
     * children.
     */
    @Override
    public void setLayoutListener(PagerHolder layoutListener)
    {
        if (this.layoutListener != null) {
            return;
        }
        this.layoutListener = layoutListener;
        for(int i = 0, count = childCount; i < count; i++) {
            children[i].setLayoutListener(layoutListener);
        }
    }

    /**
     * The container is stored and onAttached runs before the children are given it.
     */
    @Override
    public final void setCallback(GridSlot container)
    {
        this.container = container;
        onAttached();
        for(int i = 0, count = childCount; i < count; i++) {
            children[i].setCallback(container);
        }
    }

    /**
     * Ends any gesture with a synthetic cancel, recycles the children, then runs onDetached and
     * drops the container; children keep their parent link.
     */
    @Override
    public final void recycle()
    {
        cancelTouch(null);
        for(int i = 0, count = childCount; i < count; i++) {
            children[i].recycle();
        }
        onDetached();
        container = null;
    }

    public void requestLayout()
    {
        layoutRequested = true;
        invalidateBounds();
    }

    public void onLayout()
    {
    }

    public void clearRequestLayout()
    {
        layoutRequested = false;
    }

    public ContainerView(Context context)
    {
        super(context);
    }

    /**
     * Every descendant is offset by the same delta, since child positions share this item's
     * coordinate space.
     */
    @Override
    public void move(int offsetx, int offsety)
    {
        offset(offsetx, offsety);
        for(int i = 0, count = childCount; i < count; i++) {
            children[i].move(offsetx, offsety);
        }
    }

    public void onBind(int bindCode, Object data)
    {
    }
}
