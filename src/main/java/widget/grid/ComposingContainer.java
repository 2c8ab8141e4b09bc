package widget.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Android view that hosts a tree of grid items: it measures to the size of its content grid,
 * draws it, and hands touches to it. Items ask for redraws through the grid slot and the root
 * parent, which collect the dirty area in the slot's bounds.
 */
public class ComposingContainer extends View {

    /** The content grid; its width and height are the view's wrap-content size. */
    public ContainerView rootItem;

    public final GridSlot gridSlot;

    public final GridRootParent rootParent;

    /** Replaces the default touch routing when set. */
    public TouchDispatcher touchDispatcher;

    /** Routes every gesture to the content grid. */
    public TouchDispatcher superDispatcher;

    public boolean supportMultiTouch;

    /** The IME's listeners, handed to each content grid's items (their layoutListener). */
    public PagerHolder listeners;

    public ComposingContainer(Context context) {
        this(context, null);
    }

    public ComposingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridSlot = new GridSlot(this);
        rootParent = new GridRootParent(this);
        superDispatcher = new TouchDispatcher(event -> rootItem != null && rootItem.dispatchTouchEvent(event));
    }

    public static GridSlot getGridContainer(ComposingContainer container) {
        return container.gridSlot;
    }

    /** Keeps the IME's listeners for the content grid, now and for any grid set later. */
    public void configure(app.input.listener.OnCandidateListener candidateListener, app.handwrite.settings.ImeListener imeListener,
                          app.input.listener.OnPageListener pageListener, app.ime.callbacks.ImeKeyHandler keyHandler,
                          app.input.listener.OnCompositionListener compositionListener) {
        listeners = new PagerHolder();
        listeners.pageState = candidateListener;
        listeners.viewHost = imeListener;
        listeners.gridState = pageListener;
        listeners.cache = keyHandler;
        if (rootItem != null) {
            rootItem.setLayoutListener(listeners);
        }
    }

    public void setSupportMultiTouch(boolean supportMultiTouch) {
        this.supportMultiTouch = supportMultiTouch;
    }

    public ContainerView getContentGrid() {
        return rootItem;
    }

    /** Puts grid in place of the current content and lays the view out again. */
    public void setContentGrid(ContainerView grid) {
        if (rootItem == grid) {
            return;
        }
        if (rootItem != null) {
            rootItem.setParent(null);
            rootItem.setCallback(null);
        }
        rootItem = grid;
        if (grid != null) {
            grid.setParent(rootParent);
            grid.setCallback(gridSlot);
            if (listeners != null) {
                grid.setLayoutListener(listeners);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = rootItem != null ? rootItem.width : 0;
        int height = rootItem != null ? rootItem.height : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (rootItem != null) {
            rootItem.draw(canvas);
        }
        gridSlot.bounds.setEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!supportMultiTouch && event.getPointerCount() > 1) {
            return true;
        }
        return touchDispatcher != null ? touchDispatcher.onTouchEvent(event) : superDispatcher.onTouchEvent(event);
    }
}
