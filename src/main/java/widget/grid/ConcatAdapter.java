/*
 * Wraps one FixedLayoutHelper delegate and routes each call by position: positions below count go
 * to the delegate's per-position methods, while any position at or past count goes to the
 * delegate's single-item methods (layoutSingle, onLayoutStart, onLayoutAt). count and extraCount
 * cache the delegate's item count and span count. setAdapter and notifyChanged refresh them. The
 * delegate reaches notifyChanged through a DataSetObserverProxy installed as its changeListener.
 * Positions past count get a span index of their own, one past the delegate's span count.
 */
package widget.grid;

import ui.layout.ChangeListener;
import ui.layout.FixedLayoutHelper;
import ui.layout.LayoutHelper;

public class ConcatAdapter extends FixedLayoutHelper
{
    /**
     * Cached delegate.getCount(); it is the boundary between per-position and single-item routing,
     * and 0 while no delegate is set.
     */
    public int count;
    public FixedLayoutHelper delegate;
    /**
     * Cached delegate.getSpanCount(); it also serves as the span index returned for positions at
     * or past count.
     */
    public int extraCount;
    /**
     * Created once here and handed to each delegate set through setAdapter, so delegate changes
     * call back into notifyChanged.
     */
    public ChangeListener observer;
    
    public ConcatAdapter() {
        this.observer = (ChangeListener)new DataSetObserverProxy(this);
    }
    
    @Override
    public LayoutItem obtainView(final int position, LayoutItem recycled, final ContainerView parent) {
        // With count 3, positions 0 to 2 go to the delegate and position 3 takes the else branch.
        if (position < this.count) {
            recycled = this.delegate.obtainView(position, recycled, parent);
        }
        else {
            recycled = this.delegate.layoutSingle(recycled);
        }
        return recycled;
    }
    
    @Override
    public void onViewAttached(final int position, final LayoutItem layoutItem, final int width, final int height) {
        if (position < this.count) {
            this.delegate.onViewAttached(position, layoutItem, width, height);
        }
        else {
            this.delegate.onLayoutStart(layoutItem, width, height);
        }
    }
    
    @Override
    public LayoutItem layoutSingle(final LayoutItem layoutItem) {
        return this.delegate.layoutSingle(layoutItem);
    }
    
    @Override
    public void onLayoutStart(final LayoutItem layoutItem, final int width, final int height) {
        this.delegate.onLayoutStart(layoutItem, width, height);
    }
    
    @Override
    public void onLayoutAt(final LayoutItem layoutItem, final int left, final int top, final int right, final int bottom) {
        this.delegate.onLayoutAt(layoutItem, left, top, right, bottom);
    }
    
    @Override
    public void layoutChild(final int position, final LayoutItem layoutItem, final int left, final int top, final int right, final int bottom) {
        if (position < this.count) {
            this.delegate.layoutChild(position, layoutItem, left, top, right, bottom);
        }
        else {
            this.delegate.onLayoutAt(layoutItem, left, top, right, bottom);
        }
    }
    
    @Override
    public int getCount() {
        return this.count;
    }
    
    @Override
    public int getSpanCount() {
        // The extra span is added here: a delegate span count of 2 gives 3, and index 2
        // (extraCount) is left for positions at or past count.
        return this.extraCount + 1;
    }
    
    @Override
    public int getSpanIndex(int position) {
        if (position < this.count) {
            position = this.delegate.getSpanIndex(position);
        }
        else {
            position = this.extraCount;
        }
        return position;
    }
    
    @Override
    public void notifyChanged() {
        // The caches are refreshed only when a delegate is set, but the wrapper's own listener is
        // told of the change either way.
        final LayoutHelper delegate = this.delegate;
        if (delegate != null) {
            this.count = delegate.getCount();
            this.extraCount = this.delegate.getSpanCount();
        }
        if (this.changeListener != null) {
            this.changeListener.onChanged();
        }
    }
    
    public void setAdapter(final FixedLayoutHelper delegate) {
        final LayoutHelper oldDelegate = this.delegate;
        // Re-setting the same delegate refreshes and notifies now; the steps below still run,
        // clearing and then reinstalling the observer on it.
        if (this.delegate == delegate) {
            this.notifyChanged();
        }
        // The previous delegate stops reporting changes to this wrapper.
        if (oldDelegate != null) {
            oldDelegate.changeListener = null;
        }
        this.delegate = delegate;
        if (this.delegate != null) {
            this.count = this.delegate.getCount();
            this.extraCount = this.delegate.getSpanCount();
            this.delegate.changeListener = this.observer;
        }
        else {
            // With no delegate both caches reset, so getSpanCount reports 1.
            this.count = 0;
            this.extraCount = 0;
        }
    }
}
