/*
 * Receives editor and theme events for the IME manager. Selection changes go to the popup manager,
 * and supported-layout arrays go to the input mode manager. A theme change empties every cached
 * candidate view, panel and drawable on the candidate controller, then resets popup state, so
 * these are rebuilt with the new theme.
 */
package app.ime.manager;

import android.util.SparseArray;

import app.balloon.LayoutArea;
import app.candidate.view.CandidateController;
import app.drawable.TintableDrawable;
import app.userdata.remote.ImeEventSink;
import app.userdata.remote.PanelLoadCallback;
import app.userdata.remote.IdLoadCallback;
import app.log.Logger;
import widget.grid.ContainerView;

/**
 * Forwards selection, theme and layout callbacks to the IME manager.
 */
public class ImeEventHandler implements ImeEventSink {
    public final ImeManager service;

    public ImeEventHandler(ImeManager service) {
        this.service = service;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        service.popupManager.onSelectionChanged(selStart, selEnd);
    }

    public void onThemeChange() {
        if (Logger.debugEnabled) {
            Logger.logDebug("ImeManager", "onThemeChange");
        }
        // Each map may be null, so it is cleared only when present; the maps are kept for reuse,
        // while panels, layouts and cache slots are set to null.
        CandidateController cm = service.imeSession;
        SparseArray<LayoutArea> lMap;
        if (null != (lMap = cm.candidateViews))
            lMap.clear();
        if (null != (lMap = cm.highlightedViews))
            lMap.clear();
        SparseArray<PanelLoadCallback<ContainerView>> aMap;
        // Pending panel and drawable load callbacks are dropped too, so loads started under the
        // old theme are no longer tracked here.
        if (null != (aMap = cm.pendingPanels))
            aMap.clear();
        cm.primaryPanel = null;
        cm.secondaryPanel = null;
        cm.panelListener = null;
        cm.cacheSlots = null;
        cm.primaryLayout = null;
        cm.secondaryLayout = null;
        SparseArray<TintableDrawable> rMap;
        if (null != (rMap = cm.highlightedDrawables))
            rMap.clear();
        SparseArray<TintableDrawable> map;
        if (null != (map = cm.drawableCache))
            map.clear();
        SparseArray<IdLoadCallback<TintableDrawable>> dMap;
        if (null != (dMap = cm.pendingDrawables))
            dMap.clear();
        // Popup state is reset only after the controller caches are emptied.
        service.popupManager.resetState();
    }

    public void onCandidatesUpdate(int[] opt) {
        // The array is passed on unchanged, including null or empty.
        service.inputModeManager.setSupportedLayouts(opt);
    }

}
