/*
 * Holds an adapter and keeps itemCount and dataChanged in step with it through an observer
 * registered while attached or after setAdapter. A requested layout is carried out during draw,
 * which calls onLayout, then clearRequestLayout and the subclass's layoutChildren. draw then
 * paints the background, the children clipped to the padding and shifted by the scroll offsets,
 * and the edge shadows. The shadow flags are kept by setStartShadowVisible and setEndShadowVisible
 * and reported to stateListener. Adding or removing children directly throws, as children come
 * from the adapter through scrapRecycler.
 */
package widget.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import app.balloon.KeyboardPanel;
import ui.layout.ChangeListener;
import ui.layout.LayoutHelper;
import ui.layout.LayoutTag;

public abstract class AdapterGrid<T extends LayoutHelper> extends ContainerView {

    /**
     * On an adapter change it refreshes the count, marks the data changed for the next layout,
     * requests one and stops any fling.
     */
    private class AdapterObserver implements ChangeListener {
        @Override
        public void onChanged() {
            AdapterGrid.this.itemCount = AdapterGrid.this.getAdapter().getCount();
            AdapterGrid.this.dataChanged = true;
            AdapterGrid.this.requestLayout();
            AdapterGrid.this.cancelFling();
        }
    }

    public T adapter;
    public AdapterGrid<T>.AdapterObserver adapterObserver = new AdapterObserver();
    public boolean dataChanged;
    public int firstIndex = 0;
    public int itemCount = 0;
    /**
     * Cast to KeyboardPanel whenever a shadow flag changes, so it must be one.
     */
    public LayoutTag stateListener;
    /**
     * 0 lays shadows along the left and right edges; any other value lays them along the top and
     * bottom.
     */
    public int orientation;
    public ScrapRecycler scrapRecycler = new ScrapRecycler();
    /**
     * True marks the start edge as reached; draw paints startShadow only when this is false.
     */
    public boolean startShadowVisible = true;
    public Drawable startShadow;
    public int startShadowSize;
    public boolean endShadowVisible = true;
    public Drawable endShadow;
    public int endShadowSize;

    public AdapterGrid(Context context) {
        super(context);
        this.orientation = 0;
    }

    public void cancelFling() {
    }

    /**
     * Only a grid with children is sent back to the start and relaid out.
     */
    public void refresh() {
        if (this.childCount > 0) {
            resetScroll();
            requestLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // onLayout runs first so a fling step lands before the frame; then a pending layout is
        // done with inLayout set.
        onLayout();
        if (this.layoutRequested) {
            this.inLayout = true;
            clearRequestLayout();
            this.inLayout = false;
            this.layoutRequested = false;
        }
        drawBackground(canvas);
        int checkpoint = -1;
        // Without padding (the shared EMPTY_RECT) or with LayoutItem.enabled false there is no
        // clip, and the canvas is saved only when it must be translated. checkpoint stays -1 when
        // nothing was saved, so no restore follows.
        if (this.padding == LayoutItem.EMPTY_RECT || !LayoutItem.enabled) {
            if (!(this.offsetX == 0 && this.offsetY == 0)) {
                checkpoint = canvas.save();
                canvas.translate(-this.offsetX, -this.offsetY);
            }
        } else {
            checkpoint = canvas.save();
            Rect _clipRect = LayoutItem.tempRect;
            _clipRect.left = this.left + this.padding.left;
            _clipRect.top = this.top + this.padding.top;
            _clipRect.right = (this.left + this.width) - this.padding.right;
            _clipRect.bottom = (this.top + this.height) - this.padding.bottom;
            canvas.clipRect(_clipRect);
            if (!(this.offsetX == 0 && this.offsetY == 0)) {
                canvas.translate(-this.offsetX, -this.offsetY);
            }
        }
        drawChildren(canvas);
        if (checkpoint != -1) {
            canvas.restoreToCount(checkpoint);
        }
        // Shadows are drawn after the restore, so they stay at the widget's edges, unscrolled and
        // unclipped. Each is drawn only when its flag is false, a drawable is set and its size is
        // positive.
        if (!this.startShadowVisible && this.startShadow != null && this.startShadowSize > 0) {
            if (getOrientation() == 0) {
                this.startShadow.setBounds(this.left, this.top, this.left + this.startShadowSize, this.top + this.height);
            } else {
                this.startShadow.setBounds(this.left, this.top, this.left + this.width, this.top + this.startShadowSize);
            }
            this.startShadow.draw(canvas);
        }
        if (!this.endShadowVisible && this.endShadow != null && this.endShadowSize > 0) {
            if (getOrientation() == 0) {
                this.endShadow.setBounds((this.left + this.width) - this.endShadowSize, this.top, this.left + this.width, this.top + this.height);
            } else {
                this.endShadow.setBounds(this.left, (this.top + this.height) - this.endShadowSize, this.left + this.width, this.top + this.height);
            }
            this.endShadow.draw(canvas);
        }
    }

    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public void onAttached() {
        // Re-registers the observer and marks the data changed, since no change calls arrive while
        // detached.
        if (this.adapter != null) {
            this.adapter.changeListener = this.adapterObserver;
            this.dataChanged = true;
            this.itemCount = this.adapter.getCount();
            requestLayout();
        }
    }

    @Override
    public void onDetached() {
        // Scrap is dropped and the observer removed, so a detached grid gets no change calls.
        this.scrapRecycler.clear2();
        if (this.adapter != null) {
            this.adapter.changeListener = null;
        }
    }

    @Override
    public void clearRequestLayout() {
        this.layoutRequested = false;
        // itemCount is refreshed right before layoutChildren, so the count check in layoutChildren
        // passes on this path; it is 0 when there is no adapter.
        this.itemCount = this.adapter == null ? 0 : this.adapter.getCount();
        layoutChildren();
    }

    public abstract void layoutChildren();

    /**
     * Returns to the start: reattaches children, clears firstIndex, dataChanged and both offsets,
     * and marks both edges as reached.
     */
    public void resetScroll() {
        attachAllChildren();
        this.firstIndex = 0;
        this.dataChanged = false;
        this.offsetX = 0;
        this.offsetY = 0;
        setStartShadowVisible(true, false);
        setEndShadowVisible(true, false);
    }

    public void setEndShadow(Drawable shadow, int size) {
        this.endShadow = shadow;
        this.endShadowSize = size;
        // A redraw is needed only while the end shadow is being drawn.
        if (!this.endShadowVisible) {
            invalidateBounds();
        }
    }

    @Override
    @Deprecated
    public void addChildAt(LayoutItem grid, int at) {
        throw new UnsupportedOperationException("addGrid(Grid,int) is not supported in AdapterGrid");
    }

    public void setEndShadowVisible(boolean visible, boolean force) {
        // Nothing happens when the flag is unchanged unless force is set. Otherwise the shadow
        // strip's bounds are refreshed and stateListener gets code 2 for horizontal or 3 for
        // vertical, while the start edge uses 0 and 1.
        if (this.endShadowVisible != visible || force) {
            this.endShadowVisible = visible;
            if (this.endShadow != null) {
                if (getOrientation() == 0) {
                    updateBounds((this.left + this.width) - this.endShadowSize, this.top, this.left + this.width, this.top + this.height);
                } else {
                    updateBounds(this.left, (this.top + this.height) - this.endShadowSize, this.left + this.width, this.top + this.height);
                }
            }
            if (this.stateListener != null) {
                LayoutTag layoutTag;
                if (getOrientation() == 0) {
                    layoutTag = this.stateListener;
                    ((KeyboardPanel) layoutTag).applyToggle(this, 2, this.endShadowVisible);
                    return;
                }
                layoutTag = this.stateListener;
                ((KeyboardPanel) layoutTag).applyToggle(this, 3, this.endShadowVisible);
            }
        }
    }

    public void setStartShadow(Drawable shadow, int size) {
        this.startShadow = shadow;
        this.startShadowSize = size;
        if (!this.startShadowVisible) {
            invalidateBounds();
        }
    }

    public void setStartShadowVisible(boolean visible, boolean force) {
        if (this.startShadowVisible != visible || force) {
            this.startShadowVisible = visible;
            if (this.startShadow != null) {
                if (getOrientation() == 0) {
                    updateBounds(this.left, this.top, this.left + this.startShadowSize, this.top + this.height);
                } else {
                    updateBounds(this.left, this.top, this.left + this.width, this.top + this.startShadowSize);
                }
            }
            if (this.stateListener != null) {
                LayoutTag layoutTag;
                if (getOrientation() == 0) {
                    layoutTag = this.stateListener;
                    ((KeyboardPanel) layoutTag).applyToggle(this, 0, this.startShadowVisible);
                    return;
                }
                layoutTag = this.stateListener;
                ((KeyboardPanel) layoutTag).applyToggle(this, 1, this.startShadowVisible);
            }
        }
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        // Any bounds change leads to a full relayout.
        requestLayout();
    }

    @Override
    @Deprecated
    public void addChild(LayoutItem grid) {
        throw new UnsupportedOperationException("addGrid(Grid) is not supported in AdapterGrid");
    }

    @Override
    @Deprecated
    public void detachRange(int firstPosition, int childCount) {
        throw new UnsupportedOperationException("removeGrids(int) is not supported in AdapterGrid");
    }

    @Override
    @Deprecated
    public void detachAllChildren() {
        throw new UnsupportedOperationException("removeAllGrids() is not supported in AdapterGrid");
    }

    public void setAdapter(T adapter) {
        // The old adapter stops reporting, and scroll and scrap are reset so its views are not
        // reused for the new one. The scrap gets one pool per span from getSpanCount, matching
        // getSpanIndex in obtainGrid.
        if (this.adapter != null) {
            this.adapter.changeListener = null;
        }
        resetScroll();
        this.scrapRecycler.clear2();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.changeListener = this.adapterObserver;
            this.itemCount = this.adapter.getCount();
            this.scrapRecycler.setGridTypeCount(this.adapter.getSpanCount());
        }
        // Layout is requested even for a null adapter, and AbsListGrid's layoutChildren then only
        // resets the scroll.
        requestLayout();
    }

    public T getAdapter() {
        return this.adapter;
    }
}
