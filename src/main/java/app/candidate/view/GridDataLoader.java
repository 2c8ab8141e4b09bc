/*
 * Serves the candidate view's requests for skin-built pieces: balloon list views, the composing
 * view, layout areas and drawables. Each load method first answers from the controller's
 * per-orientation caches. Otherwise it records the listener on the shared CandidateController (the
 * cache slot, panelListener, pendingPanels or pendingDrawables) and starts a load. That load runs
 * on the calling thread when the skin already holds the data, and otherwise through
 * UiUtils.runAsync for the skin plugin. The controller's result callbacks later read that record,
 * build and cache the piece, and call the listener.
 */
package app.candidate.view;

import android.util.SparseArray;

import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.ime.callbacks.ImeThemeListener;
import app.drawable.TintableDrawable;
import widget.grid.ContainerView;
import widget.grid.InteractiveItem;
import widget.grid.SelectableListView;
import app.balloon.LayoutArea;
import app.dict.ImeUtils;
import app.keyboard.candidate.SkinDataImpl;
import app.dict.scale.LayoutMetrics;
import app.layout.tree.ContainerNode;
import app.layout.tree.ImageRenderer;
import app.layout.tree.StyleLink;
import app.layout.tree.ViewRenderer;
import app.userdata.remote.PanelLoadCallback;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.SkinData;
import app.engine.api.PluginType;
import app.ui.util.UiUtils;

public class GridDataLoader implements ImeThemeListener {
    public final CandidateController state;

    public void loadBalloon(int index, IdLoadCallback<SelectableListView> listener) {
        if (listener == null) {
            throw new NullPointerException("TypedCallbackQ<Grid> getBalloon listener is null");
        }
        // The orientation is read once here, and every later step, including the cache choice and
        // the load, uses this value.
        boolean landscape = ((DefaultInputModeManager) this.state.settingsState).mLandscape;
        SkinData skinData = this.state.dataHub.getSkinData();
        // Without skin data the listener is answered at once with null, and nothing is recorded or
        // loaded.
        if (skinData == null) {
            listener.onTypedEvent(index, landscape, null);
            return;
        }
        CandidateController candidateController = this.state;
        SelectableListView selectableListView;
        if (landscape) {
            selectableListView = candidateController.primaryPanel;
        } else {
            selectableListView = candidateController.secondaryPanel;
        }
        // A view cached for this orientation by an earlier load answers the request immediately
        // without starting a new load.
        if (selectableListView != null) {
            SkinData currentSkinData = this.state.dataHub.getSkinData();
            InputModeManager inputModeManager = this.state.settingsState;
            int keyboardFlags = ((DefaultInputModeManager) inputModeManager).keyboardFlags;
            int layoutKey = ((DefaultInputModeManager) inputModeManager).buildLayoutKey();
            // the returned metrics are not used here
            ((SkinDataImpl) currentSkinData).getMetricsFor(landscape, keyboardFlags, layoutKey);
            listener.onTypedEvent(index, landscape, selectableListView);
            return;
        }
        CandidateController controller = this.state;
        // The controller keeps a single slot, created on the first uncached request and reused
        // after that. Each call overwrites the index and listener, so only the most recent balloon
        // request can be completed.
        if (controller.cacheSlots == null) {
            controller.cacheSlots = controller.new CacheSlot<>();
        }
        CandidateController.CacheSlot cacheSlot = this.state.cacheSlots;
        cacheSlot.slotIndex = index;
        cacheSlot.slotValue = listener;
        IdLoadCallback balloonListener = this.state.candidateListener;
        SkinDataImpl skinDataImpl = (SkinDataImpl) skinData;
        if (balloonListener == null) {
            throw new NullPointerException("getBalloonData listener is null");
        }
        ImageRenderer balloonData = skinDataImpl.balloonData;
        // Balloon data that the skin already holds is delivered on the calling thread, so the slot
        // listener can be called before loadBalloon returns. Otherwise the skin loads the data in
        // the background and then calls balloonListener.
        if (balloonData != null) {
            balloonListener.onTypedEvent(index, landscape, balloonData);
        } else {
            app.util.common.UiUtils.runAsync(() -> skinDataImpl.loadBalloonData(landscape, index, balloonListener), PluginType.eSkin);
        }
    }

    public void loadComposing(IdLoadCallback<InteractiveItem> listener) {
        if (listener == null) {
            throw new NullPointerException("TypedCallbackQ<Grid> getComposing listener is null");
        }
        boolean landscape = ((DefaultInputModeManager) this.state.settingsState).mLandscape;
        SkinData skinData = this.state.dataHub.getSkinData();
        if (skinData == null) {
            // The composing view has no index, so -1 is passed where the other requests pass
            // theirs.
            listener.onTypedEvent(-1, landscape, null);
            return;
        }
        CandidateController candidateController = this.state;
        // A cached view from either orientation is accepted, secondaryLayout first, so a view
        // built for the other orientation can be returned.
        InteractiveItem interactiveItem = candidateController.secondaryLayout;
        if (interactiveItem == null) {
            interactiveItem = candidateController.primaryLayout;
        }
        if (interactiveItem != null) {
            listener.onTypedEvent(-1, landscape, interactiveItem);
            return;
        }
        CandidateController candidateController2 = this.state;
        // Only the latest listener is held. A second call before the load finishes replaces the
        // first listener, and there is no pending check, so each uncached call starts its own
        // background load.
        candidateController2.panelListener = listener;
        IdLoadCallback<ViewRenderer> composingListener = candidateController2.settingsListener;
        SkinDataImpl skinDataImpl = (SkinDataImpl) skinData;
        if (composingListener == null) {
            throw new NullPointerException("getComposingData listener is null");
        }
        app.util.common.UiUtils.runAsync(new app.keyboard.candidate.ComponentLoader(skinDataImpl, landscape, composingListener), PluginType.eSkin);
    }

    /**
     * Drops the held composing listener when it is the given one, so a hidden popup gets no late
     * result.
     */
    public void recycle(IdLoadCallback<InteractiveItem> listener) {
        // The comparison is by reference, so a different listener leaves the held one in place.
        if (this.state.panelListener == listener) {
            this.state.panelListener = null;
        }
    }

    /**
     * Views are keyed by makeViewKey(keyboardType, layoutType) in a separate cache per
     * orientation. A cached area is rescaled for the current scale and screen size before it is
     * returned.
     */
    public void loadSkin(int keyboardType, int layoutType, PanelLoadCallback<ContainerView> listener) {
        if (listener == null) {
            throw new NullPointerException("TypedCallbackM<GridGroup> listener is null");
        }
        boolean landscape = ((DefaultInputModeManager) this.state.settingsState).mLandscape;
        LayoutArea layoutArea = null;
        // Landscape areas are looked up in highlightedViews and portrait ones in candidateViews.
        SparseArray<LayoutArea> sparseArray = landscape ? this.state.highlightedViews : this.state.candidateViews;
        if (sparseArray != null && sparseArray.size() != 0) {
            layoutArea = sparseArray.get(SkinDataImpl.makeViewKey(keyboardType, layoutType));
        }
        LayoutMetrics metrics = null;
        if (layoutArea != null) {
            LayoutMetrics areaMetrics = layoutArea.layoutMetrics;
            CandidateController candidateController = this.state;
            float baseScale = areaMetrics.scale;
            // Outside the raw-bits check, the base scale is multiplied by the average of the
            // computed scale and 1. For example, a computed scale of 1.2 and a base of 0.8 give
            // (2.2 / 2) × 0.8 = 0.88.
            float computeScale = candidateController.computeScale(landscape);
            if (Float.floatToRawIntBits(computeScale) == 1) {
                layoutArea.setScale(baseScale);
            } else {
                layoutArea.setScale(((computeScale + 1.0f) / 2.0f) * baseScale);
            }
            // layoutMode holds the screen width the area was built for. If the current display
            // side differs (the long side in landscape, the short side in portrait), x is scaled
            // by the ratio, so a 1080 build shown on 2160 gets 2.0. If the sizes match, a leftover
            // x scale is reset to 1, and the y scale is kept either way.
            int landscapeSize = landscape ? UiUtils.getDisplayLongSide(this.state.hostPackageOwner) : UiUtils.getDisplayShortSide(this.state.hostPackageOwner);
            int builtSize = layoutArea.layoutMode;
            if (landscapeSize != builtSize) {
                float widthRatio = (float) landscapeSize / builtSize;
                if (!ImeUtils.isNearlyEqual(widthRatio, 1.0f)) {
                    layoutArea.scale(widthRatio, layoutArea.scaleY);
                }
            } else if (!ImeUtils.isNearlyEqual(layoutArea.scaleX, 1.0f)) {
                layoutArea.scale(1.0f, layoutArea.scaleY);
            }
            // A cached area is handed back with setExpanded(false), while SkinLayoutCallback gives
            // a freshly built one setExpanded(true).
            layoutArea.setExpanded(false);
            metrics = layoutArea.layoutMetrics;
        } else {
            SkinData skinData = this.state.dataHub.getSkinData();
            if (skinData != null) {
                // pendingPanels uses the same key as the view caches. A repeated request for a key
                // that is still loading returns with no callback, so only the first listener is
                // ever answered.
                if (this.state.pendingPanels == null) {
                    this.state.pendingPanels = new SparseArray<>();
                }
                int makeViewKey = SkinDataImpl.makeViewKey(keyboardType, layoutType);
                if (this.state.pendingPanels.indexOfKey(makeViewKey) >= 0) {
                    return;
                }
                this.state.pendingPanels.put(makeViewKey, listener);
                PanelLoadCallback<ContainerNode> skinListener = this.state.skinListener;
                SkinDataImpl skinDataImpl = (SkinDataImpl) skinData;
                if (skinListener == null) {
                    throw new NullPointerException("getSkinData listener is null");
                }
                // LayoutLoader takes layoutType before keyboardType.
                app.util.common.UiUtils.runAsync(new app.keyboard.candidate.LayoutLoader(skinDataImpl, landscape, layoutType, keyboardType, skinListener), PluginType.eSkin);
                return;
            }
        }
        // This is reached either with a cached area and its metrics, or, when there is no skin
        // data, with null for both.
        listener.onTypedRequest(keyboardType, layoutType, landscape, layoutArea, metrics);
    }

    /**
     * Drawables are cached per orientation under their index. A second request for an index that is
     * still pending returns without a callback.
     */
    public void loadWidget(int index, IdLoadCallback<TintableDrawable> listener) {
        if (listener == null) {
            throw new NullPointerException("TypedCallbackQ<AbsDrawable> getWidgetData listener is null");
        }
        boolean landscape = ((DefaultInputModeManager) this.state.settingsState).mLandscape;
        SkinData skinData = this.state.dataHub.getSkinData();
        TintableDrawable tintableDrawable = null;
        if (skinData == null) {
            listener.onTypedEvent(index, landscape, null);
            return;
        }
        CandidateController candidateController = this.state;
        // Landscape drawables come from highlightedDrawables and portrait ones from drawableCache.
        SparseArray<TintableDrawable> sparseArray = landscape ? candidateController.highlightedDrawables : candidateController.drawableCache;
        if (sparseArray != null) {
            tintableDrawable = sparseArray.get(index);
        }
        if (tintableDrawable != null) {
            listener.onTypedEvent(index, landscape, tintableDrawable);
            return;
        }
        if (this.state.pendingDrawables == null) {
            this.state.pendingDrawables = new SparseArray<>();
        }
        if (this.state.pendingDrawables.indexOfKey(index) >= 0) {
            return;
        }
        // The listener is registered before the load starts, because a synchronous answer from
        // widgetListener looks it up in pendingDrawables.
        this.state.pendingDrawables.put(index, listener);
        IdLoadCallback<StyleLink> widgetListener = this.state.stateListener;
        SkinDataImpl skinDataImpl = (SkinDataImpl) skinData;
        if (widgetListener == null) {
            throw new NullPointerException("getWidgetData listener is null");
        }
        SparseArray<StyleLink> widgetData = skinDataImpl.getWidgetData();
        if (widgetData != null) {
            // Widget data that is already loaded is answered on the calling thread. A missing
            // entry for index reaches WidgetCallback as null.
            widgetListener.onTypedEvent(index, landscape, widgetData.get(index));
        } else {
            app.util.common.UiUtils.runAsync(new app.keyboard.candidate.WidgetLoader(skinDataImpl, index, widgetListener, landscape), PluginType.eSkin);
        }
    }

    public GridDataLoader(CandidateController candidateController) {
        this.state = candidateController;
    }
}
