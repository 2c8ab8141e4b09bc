/*
 * Tracks one drag per gesture: a down on a row's handle records that row, and an up over a
 * different row moves the item there.
 */
package app.ime.main.setting.base.list.dslv;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.valsaro.inputmethod.setting.base.list.dslv.DragSortListView;

/**
 * Stand-in for the drag-sort library's controller: a press on a row's drag handle starts a drag,
 * and lifting over another row moves the item there.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public final DragSortListView listView;
    public final int handleId;
    public boolean removeEnabled;
    public boolean sortEnabled = true;
    public int backgroundColor;
    public int dragFrom = AdapterView.INVALID_POSITION;

    /**
     * The four mode and id arguments are ignored, unlike the drag-sort library's controller, which
     * uses them to set how drags start and rows are removed.
     */
    public DragSortController(DragSortListView listView, int handleId, int dragInitMode, int removeMode,
                              int clickRemoveId, int flingHandleId) {
        this.listView = listView;
        this.handleId = handleId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = onHandle(x, y) ? listView.pointToPosition(x, y) : AdapterView.INVALID_POSITION;
                return false;
            case MotionEvent.ACTION_UP:
                int to = listView.pointToPosition(x, y);
                boolean moved = sortEnabled && dragFrom != AdapterView.INVALID_POSITION
                        && to != AdapterView.INVALID_POSITION && to != dragFrom;
                if (moved) {
                    listView.moveItem(dragFrom, to);
                }
                dragFrom = AdapterView.INVALID_POSITION;
                return moved;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = AdapterView.INVALID_POSITION;
                return false;
            default:
                return dragFrom != AdapterView.INVALID_POSITION;
        }
    }

    public boolean onHandle(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(handleId);
        if (handle == null) {
            return row != null;
        }
        int left = row.getLeft() + handle.getLeft();
        int top = row.getTop() + handle.getTop();
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }
}
