/*
 * Sizes the keyboard's root grid and gates its touches. onMeasure takes its size from the content
 * grid, with fallbacks so neither side measures zero. onTouchEvent declines a touch-down while
 * some popups show, and otherwise hands the event to touchDispatcher or superDispatcher. bind
 * passes listeners to the content grid through a PagerHolder. setPopupManager must run before the
 * first touch, because onTouchEvent reads popupManager on every touch-down.
 */
package app.balloon;

import android.content.Context;
import android.view.MotionEvent;

import com.valsaro.inputmethod.R;

import app.handwrite.settings.ImeListener;
import app.hcr.swype.PopupManager;
import app.ime.callbacks.ImeKeyHandler;
import app.input.listener.OnCandidateListener;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnPageListener;
import app.report.util.ReportUtils;
import app.util.UiUtils;
import app.log.Logger;
import widget.grid.ComposingContainer;
import widget.grid.PagerHolder;

public class GridRootView extends ComposingContainer {
    public PopupManager popupManager;

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // getDefaultSize uses the grid width only for an UNSPECIFIED spec, and the spec size
        // otherwise. For example, with no grid and an UNSPECIFIED spec the result is 0, so the
        // screen width is used instead.
        int defaultWidth = getDefaultSize((getContentGrid() != null ? getContentGrid().width : 0), widthMeasureSpec);
        if (defaultWidth <= 0) {
            defaultWidth = getResources().getDisplayMetrics().widthPixels;
        }
        int defaultHeight = getDefaultSize((getContentGrid() != null ? getContentGrid().height : 0), heightMeasureSpec);
        if (defaultHeight <= 0) {
            // A zero or negative height falls back to a dimension resource, so the view never
            // measures to no height.
            defaultHeight = (int) this.getResources().getDimension(R.dimen.DIP_5);
        }
        this.setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Only touch-down events are checked. Returning false on a down means Android stops
        // sending this view the rest of that gesture. Other popup types fall through to normal
        // dispatch.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.popupManager.isPopupShowing()) {
            final PopupManager popupManager = this.popupManager;
            int popupType = -1;
            if (popupManager.isPopupShowing()) {
                popupType = popupManager.popupType;
            }
            // these popups swallow the touch
            switch (popupType) {
                case 1:
                case 2:
                case 6: {
                    return false;
                }
            }
        }
        if (Logger.DEBUG) {
            Logger.debug("GridRootView", "start onTouchEvent...");
        }
        // The start time is taken only so the debug log below can report how long dispatch took.
        final long currentTimeMillis = System.currentTimeMillis();
        // touchDispatcher takes precedence whenever it is set.
        boolean onTouchEvent = this.touchDispatcher != null ? this.touchDispatcher.onTouchEvent(motionEvent) : this.superDispatcher.onTouchEvent(motionEvent);
        if (Logger.DEBUG) {
            Logger.debug("GridRootView", "end onTouchEvent...");
        }
        if (Logger.DEBUG) {
            Logger.debug("GridRootView", ReportUtils.startBuilder("onTouchEvent:").append(System.currentTimeMillis() - currentTimeMillis).toString());
        }
        return onTouchEvent;
    }

    public GridRootView(final Context context) {
        super(context);
    }

    /** Hands the IME's listeners to every item of the content grid (their layoutListener). */
    public void bind(OnCandidateListener candidateListener, ImeListener imeListener, OnPageListener pageListener,
                     ImeKeyHandler keyHandler, OnCompositionListener compositionListener) {
        // Each listener goes into a fixed PagerHolder field. If there is no content grid, the
        // holder is simply dropped.
        PagerHolder holder = new PagerHolder();
        holder.pageState = candidateListener;
        holder.viewHost = imeListener;
        holder.gridState = pageListener;
        holder.cache = keyHandler;
        if (getContentGrid() != null) {
            getContentGrid().setLayoutListener(holder);
        }
    }

    public void setPopupManager(final PopupManager popupManager) {
        this.popupManager = popupManager;
    }
}
