/*
 * Requests redraws of a View, calling invalidate directly on the thread whose id was recorded at
 * construction and postInvalidate from any other thread, which queues the request to the view's
 * event loop. A null view makes both methods return at once.
 */
package app.balloon;

import android.graphics.Rect;
import android.view.View;

public class ViewInvalidator {
    public long ownerThreadId;
    public View view;

    public ViewInvalidator(View view) {
        ownerThreadId = Thread.currentThread().getId();
        this.view = view;
    }

    public void invalidateRect(Rect invalidRect) {
        if (view == null) {
            return;
        }
        if (isOwnerThread()) {
            view.invalidate(invalidRect);
        } else {
            view.postInvalidate(
                    invalidRect.left, invalidRect.top,
                    invalidRect.right, invalidRect.bottom);
        }
    }

    public final boolean isOwnerThread() {
        return ownerThreadId == Thread.currentThread().getId();
    }

    public void invalidateView() {
        if (view == null) {
            return;
        }
        if (isOwnerThread()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }
}
