package com.valsaro.inputmethod.setting.base.list.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the drag-sort list library (not served): a ListView whose controller reports a
 * finished drag from one position to another to the drop listener. No floating drag image.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FloatViewManager {
    }

    public DropListener dropListener;
    public boolean dragEnabled = true;
    public float dragScrollStart;
    public FloatViewManager floatViewManager;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setDragScrollStart(float start) {
        this.dragScrollStart = start;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    /** Positions count list rows without headers; a drop onto the same row is not reported. */
    public void moveItem(int from, int to) {
        int headers = getHeaderViewsCount();
        from -= headers;
        to -= headers;
        if (dragEnabled && dropListener != null && from >= 0 && to >= 0 && from != to) {
            dropListener.drop(from, to);
        }
    }
}
