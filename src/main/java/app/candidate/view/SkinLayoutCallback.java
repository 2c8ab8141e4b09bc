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
import app.dict.scale.AnimationHelper;
import app.layout.tree.ContainerNode;
import app.layout.tree.PanelLayout;
import app.style.ThemeDataManager;
import app.userdata.remote.PanelLoadCallback;
import app.userdata.remote.ThemeSource;
import app.report.util.ReportUtils;
import app.ui.util.UiUtils;

/**
 * Turns a parsed container node into a LayoutArea and caches it through putView. It then calls the
 * listener that loadSkin registered under makeViewKey(i, i2), and removes that entry.
 */
public class SkinLayoutCallback implements PanelLoadCallback {
    public final CandidateController state;

    @Override
    public void onTypedRequest(int i, int i2, boolean z, Object o, AnimationHelper animationHelper) {
        ContainerNode containerNode = (ContainerNode) o;
        PanelLoadCallback<ContainerView> listener = this.state.pendingPanels.get(SkinDataImpl.makeViewKey(i, i2));
        if (listener != null) {
            SparseArray<PanelLoadCallback<ContainerView>> pendingPanels;
            int viewKey;
            if (containerNode == null) {
                // A null node is reported with a null area and helper, and the pending entry is
                // still removed so the key can be requested again.
                listener.onTypedRequest(i, i2, z, null, null);
                pendingPanels = this.state.pendingPanels;
                viewKey = SkinDataImpl.makeViewKey(i, i2);
            } else {
                float computeScale = this.state.computeScale(z);
                CandidateController candidateController = this.state;
                float f = animationHelper.scaleX;
                float f2 = animationHelper.scaleY;
                float f3 = animationHelper.scale;
                int i3 = animationHelper.screenWidth;
                Context context = candidateController.hostPackageOwner;
                ThemeSource skinCallback = candidateController.dataHub.getUserInfo();
                // A node without its layout rect throws before any area is built.
                if (containerNode.bounds == null) {
                    throw new NullPointerException("layout data rect is null");
                }
                LayoutArea layoutArea = new LayoutArea(context);
                // The vertical scale is the computed scale; the horizontal scale stays 1 until the
                // screen-size check below.
                layoutArea.scale(1.0f, computeScale);
                int[] themeSize = null;
                int[] themeSize2;
                if (skinCallback != null) {
                    int layoutType = containerNode.defaultStyleAttr;
                    int keyboardType = containerNode.defaultStyleRes;
                    int primarySize = containerNode.styleId;
                    ThemeDataManager themeDataManager = (ThemeDataManager) skinCallback;
                    themeSize = themeDataManager.getThemeSize(layoutType, keyboardType, primarySize, z);
                    themeSize2 = themeDataManager.getThemeSize(containerNode.defaultStyleAttr, containerNode.defaultStyleRes, containerNode.styleAttr, z);
                } else {
                    themeSize2 = null;
                }
                // Left and top are base bounds times scaleX and scaleY, plus theme offsets taken
                // from primarySize and secondarySize. For example, left 10, scaleX 1.5 and offset
                // 4 give 19.
                int i4 = (int) ((containerNode.bounds.left * f) + (themeSize == null ? 0 : themeSize[0]));
                int i5 = (int) ((containerNode.bounds.top * f2) + (themeSize2 != null ? themeSize2[0] : 0));
                int i6 = (int) ((containerNode.bounds.bottom * f2) + (themeSize2 == null ? 0 : themeSize2[1]));
                // The width is screenWidth and is not scaled. For example, a left of 19 with screenWidth
                // 300 gives a right of 319.
                int i7 = i4 + i3;
                // Rejects a negative width or a bottom above the top, reporting all four edges.
                if (i7 < i4 || i6 < i5) {
                    throw new IllegalArgumentException(ReportUtils.appendIntStringInt(ReportUtils.buildStringWithNumbers("initBound error :\t", i4, ", ", i5, ", "), i7, ", ", i6));
                }
                // EMPTY_RECT is compared by identity as a shared sentinel. It is replaced by the
                // area's own Rect so the writes below never touch it.
                if (layoutArea.bounds == LayoutItem.EMPTY_RECT) {
                    layoutArea.bounds = new Rect();
                }
                Rect rect = layoutArea.bounds;
                rect.left = i4;
                rect.top = i5;
                rect.right = i7;
                rect.bottom = i6;
                // areaWidth and areaHeight hold the unscaled size, while setBounds applies the computed
                // scale to top and bottom only.
                layoutArea.areaWidth = i7 - i4;
                layoutArea.areaHeight = i6 - i5;
                layoutArea.setBounds(i4, (int) (i5 * computeScale), i7, (int) (i6 * computeScale));
                containerNode.apply(layoutArea, f3, 1.0f, computeScale, z);
                // The secondary rect is scaled by scaleX and scaleY with no theme offset.
                Rect rect3 = containerNode.bounds3;
                if (rect3 != null) {
                    Rect rect2 = new Rect(rect3);
                    rect2.set((int) (rect2.left * f), (int) (rect2.top * f2), (int) (rect2.right * f), (int) (rect2.bottom * f2));
                    layoutArea.areaRect = rect2;
                }
                layoutArea.gravity = containerNode.depth;
                PanelLayout panelLayout = containerNode.primary;
                if (panelLayout != null) {
                    layoutArea.secondaryGrid = panelLayout.buildView(context, f, f2, f3, 1.0f, computeScale, z, skinCallback);
                }
                PanelLayout panelLayout2 = containerNode.secondary;
                if (panelLayout2 != null) {
                    layoutArea.primaryGrid = panelLayout2.buildView(context, f, f2, f3, 1.0f, computeScale, z, skinCallback);
                }
                // This becomes the built size that loadSkin compares against the screen size on
                // later cache hits.
                layoutArea.layoutMode = i3;
                layoutArea.animationHelper = animationHelper;
                int landscapeSize = z ? UiUtils.getDisplayLongSide(this.state.hostPackageOwner) : UiUtils.getDisplayShortSide(this.state.hostPackageOwner);
                int i8 = layoutArea.layoutMode;
                if (landscapeSize != i8) {
                    float f6 = (float) landscapeSize / i8;
                    if (!ImeUtils.isNearlyEqual(f6, 1.0f)) {
                        float f7 = layoutArea.scaleY;
                        layoutArea.scale(f6, f7);
                    }
                } else if (!ImeUtils.isNearlyEqual(layoutArea.scaleX, 1.0f)) {
                    layoutArea.scale(1.0f, layoutArea.scaleY);
                }
                PreferenceSettings preferenceSettings = this.state.dataHub.userData;
                layoutArea.setAlpha(preferenceSettings.getThemeAlpha(preferenceSettings.themeId));
                layoutArea.setExpanded(true);
                SkinDataImpl skinData = (SkinDataImpl) this.state.dataHub.getAppInfo();
                if (z) {
                    // The parsed node is dropped from the skin data cache once its area has been
                    // built.
                    SparseArray<ContainerNode> sparseArray2 = skinData.primaryViewCache;
                    if (sparseArray2 != null) {
                        sparseArray2.remove(SkinDataImpl.makeViewKey(i, i2));
                    }
                } else {
                    SparseArray<ContainerNode> sparseArray3 = skinData.secondaryViewCache;
                    if (sparseArray3 != null) {
                        sparseArray3.remove(SkinDataImpl.makeViewKey(i, i2));
                    }
                }
                // The area is cached before the listener runs, so a loadSkin for the same key made
                // from inside the listener gets a cache hit.
                this.state.putView(i, i2, z, layoutArea);
                listener.onTypedRequest(i, i2, z, layoutArea, layoutArea.animationHelper);
                pendingPanels = this.state.pendingPanels;
                viewKey = SkinDataImpl.makeViewKey(i, i2);
            }
            pendingPanels.remove(viewKey);
        }
    }

    public SkinLayoutCallback(CandidateController candidateController) {
        this.state = candidateController;
    }
}
