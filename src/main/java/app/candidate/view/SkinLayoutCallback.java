/*
 * Builds each layout area from a parsed node. It positions the area from the node's bounds, the
 * metrics' scales and the theme offsets, then builds its two grids. It corrects the area for the
 * current display width, applies the theme alpha, and drops the parsed node from the skin's
 * per-orientation cache. The controller's pendingPanels map links this class to
 * GridDataLoader.loadSkin. The key's entry is removed after its listener runs, whether the build
 * gave an area or null.
 */
package app.candidate.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import app.balloon.LayoutArea;
import app.dict.ImeUtils;
import app.dict.model.PreferenceSettings;
import app.keyboard.candidate.SkinDataImpl;
import app.dict.scale.LayoutMetrics;
import app.layout.tree.ContainerNode;
import app.layout.tree.PanelLayout;
import app.style.ThemeDataManager;
import app.userdata.remote.PanelLoadCallback;
import app.userdata.remote.ThemeSource;
import app.report.util.ReportUtils;
import app.ui.util.UiUtils;

/**
 * Turns a parsed container node into a LayoutArea and caches it through putView. It then calls the
 * listener that loadSkin registered under makeViewKey(keyboardType, layoutType), and removes that
 * entry.
 */
public class SkinLayoutCallback implements PanelLoadCallback {
    public final CandidateController state;

    @Override
    public void onTypedRequest(int keyboardType, int layoutType, boolean landscape, Object o, LayoutMetrics metrics) {
        ContainerNode containerNode = (ContainerNode) o;
        // If no listener is pending for the key, because it was already answered or never
        // registered, the result is dropped and nothing is cached.
        PanelLoadCallback<ContainerView> listener = this.state.pendingPanels.get(SkinDataImpl.makeViewKey(keyboardType, layoutType));
        if (listener != null) {
            SparseArray<PanelLoadCallback<ContainerView>> pendingPanels;
            int viewKey;
            // A null node answers the listener with null area and metrics and caches nothing, so a
            // later loadSkin can request the key again once the entry is gone.
            if (containerNode == null) {
                listener.onTypedRequest(keyboardType, layoutType, landscape, null, null);
                pendingPanels = this.state.pendingPanels;
                viewKey = SkinDataImpl.makeViewKey(keyboardType, layoutType);
            } else {
                // The computed scale is the vertical factor here: the area is scaled by 1
                // horizontally and by computeScale vertically.
                float computeScale = this.state.computeScale(landscape);
                CandidateController candidateController = this.state;
                float scaleX = metrics.scaleX;
                float scaleY = metrics.scaleY;
                float scale = metrics.scale;
                int screenWidth = metrics.screenWidth;
                Context context = candidateController.hostPackageOwner;
                ThemeSource skinCallback = candidateController.dataHub.getThemeManager();
                if (containerNode.bounds == null) {
                    throw new NullPointerException("layout data rect is null");
                }
                LayoutArea layoutArea = new LayoutArea(context);
                layoutArea.scale(1.0f, computeScale);
                // themeSize is looked up with styleId and themeSize2 with styleAttr. Both stay
                // null without a theme source, which makes every offset 0.
                int[] themeSize = null;
                int[] themeSize2;
                if (skinCallback != null) {
                    int themeType = containerNode.defaultStyleAttr;
                    int themeSubType = containerNode.defaultStyleRes;
                    int primarySize = containerNode.styleId;
                    ThemeDataManager themeDataManager = (ThemeDataManager) skinCallback;
                    themeSize = themeDataManager.getThemeSize(themeType, themeSubType, primarySize, landscape);
                    themeSize2 = themeDataManager.getThemeSize(containerNode.defaultStyleAttr, containerNode.defaultStyleRes, containerNode.styleAttr, landscape);
                } else {
                    themeSize2 = null;
                }
                // With bounds left 10, scaleX 1.5 and a theme offset of 4, left is 19. With bounds
                // top 20, bottom 60, scaleY 2 and offsets 3 and 5, top is 43 and bottom is 125.
                int left = (int) ((containerNode.bounds.left * scaleX) + (themeSize == null ? 0 : themeSize[0]));
                int top = (int) ((containerNode.bounds.top * scaleY) + (themeSize2 != null ? themeSize2[0] : 0));
                int bottom = (int) ((containerNode.bounds.bottom * scaleY) + (themeSize2 == null ? 0 : themeSize2[1]));
                // The width is screenWidth and is not scaled. For example, a left of 19 with screenWidth
                // 300 gives a right of 319.
                int right = left + screenWidth;
                // A negative width or height fails here, and the message lists all four edges.
                if (right < left || bottom < top) {
                    throw new IllegalArgumentException(ReportUtils.appendIntStringInt(ReportUtils.buildStringWithNumbers("initBound error :\t", left, ", ", top, ", "), right, ", ", bottom));
                }
                // EMPTY_RECT is a shared sentinel compared by identity. The area gets its own Rect
                // before the edges are written so the sentinel itself is never modified.
                if (layoutArea.bounds == LayoutItem.EMPTY_RECT) {
                    layoutArea.bounds = new Rect();
                }
                Rect rect = layoutArea.bounds;
                rect.left = left;
                rect.top = top;
                rect.right = right;
                rect.bottom = bottom;
                // areaWidth and areaHeight hold the unscaled size, while setBounds applies the computed
                // scale to top and bottom only.
                layoutArea.areaWidth = right - left;
                layoutArea.areaHeight = bottom - top;
                layoutArea.setBounds(left, (int) (top * computeScale), right, (int) (bottom * computeScale));
                containerNode.apply(layoutArea, scale, 1.0f, computeScale, landscape);
                Rect rect3 = containerNode.bounds3;
                // bounds3 is copied before scaling, so the node's own rect stays unchanged. Its x
                // edges use scaleX and its y edges use scaleY.
                if (rect3 != null) {
                    Rect rect2 = new Rect(rect3);
                    rect2.set((int) (rect2.left * scaleX), (int) (rect2.top * scaleY), (int) (rect2.right * scaleX), (int) (rect2.bottom * scaleY));
                    layoutArea.areaRect = rect2;
                }
                layoutArea.gravity = containerNode.depth;
                PanelLayout panelLayout = containerNode.primary;
                if (panelLayout != null) {
                    layoutArea.secondaryGrid = panelLayout.buildView(context, scaleX, scaleY, scale, 1.0f, computeScale, landscape, skinCallback);
                }
                PanelLayout panelLayout2 = containerNode.secondary;
                if (panelLayout2 != null) {
                    layoutArea.primaryGrid = panelLayout2.buildView(context, scaleX, scaleY, scale, 1.0f, computeScale, landscape, skinCallback);
                }
                // Recording the build width lets loadSkin compare it with the display when it
                // reuses the area. The correction below is the same one loadSkin applies to cached
                // areas.
                layoutArea.layoutMode = screenWidth;
                layoutArea.layoutMetrics = metrics;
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
                PreferenceSettings preferenceSettings = this.state.dataHub.userData;
                layoutArea.setAlpha(preferenceSettings.getThemeAlpha(preferenceSettings.themeId));
                layoutArea.setExpanded(true);
                // The parsed node for this key is removed from the skin's cache for this
                // orientation. The area stored by putView is what loadSkin looks up next time.
                SkinDataImpl skinData = (SkinDataImpl) this.state.dataHub.getSkinData();
                if (landscape) {
                    SparseArray<ContainerNode> sparseArray2 = skinData.primaryViewCache;
                    if (sparseArray2 != null) {
                        sparseArray2.remove(SkinDataImpl.makeViewKey(keyboardType, layoutType));
                    }
                } else {
                    SparseArray<ContainerNode> sparseArray3 = skinData.secondaryViewCache;
                    if (sparseArray3 != null) {
                        sparseArray3.remove(SkinDataImpl.makeViewKey(keyboardType, layoutType));
                    }
                }
                this.state.putView(keyboardType, layoutType, landscape, layoutArea);
                listener.onTypedRequest(keyboardType, layoutType, landscape, layoutArea, layoutArea.layoutMetrics);
                pendingPanels = this.state.pendingPanels;
                viewKey = SkinDataImpl.makeViewKey(keyboardType, layoutType);
            }
            // The entry is removed only after the listener returns. A loadSkin call for the same
            // key made from inside that listener therefore still finds it pending and returns with
            // no callback.
            pendingPanels.remove(viewKey);
        }
    }

    public SkinLayoutCallback(CandidateController candidateController) {
        this.state = candidateController;
    }
}
